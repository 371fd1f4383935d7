/*
 * Maps layout resource ids and root-view tags to the binding classes for seven layouts of this
 * module, and lists the base-adapters mapper and the com.l.base mapper as dependencies.
 * getDataBinder first turns the resource id into a local index through INTERNAL_LAYOUT_ID_LOOKUP,
 * then checks the view's tag against the expected "layout/<name>_0" string before it builds the
 * binding. getLayoutId does the reverse lookup from tag to resource id, and convertBrIdToString
 * gives the name for a binding variable id. Layouts not listed here give null or 0 rather than an
 * error.
 */
package sjz.cn.bill.placeorder;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sjz.cn.bill.placeorder.databinding.ActivityExpresstraceBindingImpl;
import sjz.cn.bill.placeorder.databinding.BaseListDatabindingBindingImpl;
import sjz.cn.bill.placeorder.databinding.ItemExpressTraceListBindingImpl;
import sjz.cn.bill.placeorder.databinding.VectorDetailActivityBindingImpl;
import sjz.cn.bill.placeorder.databinding.VectorFilterViewBindingImpl;
import sjz.cn.bill.placeorder.databinding.VectorListItemBindingImpl;
import sjz.cn.bill.placeorder.databinding.VectorPicViewBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYEXPRESSTRACE = 1;

  private static final int LAYOUT_BASELISTDATABINDING = 2;

  private static final int LAYOUT_ITEMEXPRESSTRACELIST = 3;

  private static final int LAYOUT_VECTORDETAILACTIVITY = 4;

  private static final int LAYOUT_VECTORFILTERVIEW = 5;

  private static final int LAYOUT_VECTORLISTITEM = 6;

  private static final int LAYOUT_VECTORPICVIEW = 7;

  /**
   * Resource id to local index, sized for the seven layouts below. It must stay in step with
   * InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(sjz.cn.bill.placeorder.R.layout.activity_expresstrace, LAYOUT_ACTIVITYEXPRESSTRACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sjz.cn.bill.placeorder.R.layout.base_list_databinding, LAYOUT_BASELISTDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sjz.cn.bill.placeorder.R.layout.item_express_trace_list, LAYOUT_ITEMEXPRESSTRACELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sjz.cn.bill.placeorder.R.layout.vector_detail_activity, LAYOUT_VECTORDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sjz.cn.bill.placeorder.R.layout.vector_filter_view, LAYOUT_VECTORFILTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sjz.cn.bill.placeorder.R.layout.vector_list_item, LAYOUT_VECTORLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(sjz.cn.bill.placeorder.R.layout.vector_pic_view, LAYOUT_VECTORPICVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.vector_list_item gives 6 and lookup goes on; a layout not registered
    // here gives 0 and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tag is required. A null tag throws RuntimeException, and a tag that does not match the
      // layout's "_0" form throws IllegalArgumentException naming the layout and the tag received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEXPRESSTRACE: {
          if("layout/activity_expresstrace_0".equals(tag)) {
            return new ActivityExpresstraceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_expresstrace is invalid. Received: " + tag);
        }
        case  LAYOUT_BASELISTDATABINDING: {
          if("layout/base_list_databinding_0".equals(tag)) {
            return new BaseListDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_list_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXPRESSTRACELIST: {
          if("layout/item_express_trace_list_0".equals(tag)) {
            return new ItemExpressTraceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_express_trace_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VECTORDETAILACTIVITY: {
          if("layout/vector_detail_activity_0".equals(tag)) {
            return new VectorDetailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vector_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_VECTORFILTERVIEW: {
          if("layout/vector_filter_view_0".equals(tag)) {
            return new VectorFilterViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vector_filter_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VECTORLISTITEM: {
          if("layout/vector_list_item_0".equals(tag)) {
            return new VectorListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vector_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VECTORPICVIEW: {
          if("layout/vector_pic_view_0".equals(tag)) {
            return new VectorPicViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vector_pic_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root form. A null or empty array gives null, and only the first view's tag is checked.
    // The switch has no cases, so even a registered layout with a tag returns null here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string. For example,
    // "layout/vector_pic_view_0" yields R.layout.vector_pic_view, and an unknown tag yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for ids outside 0 to 5.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.l.base.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Binding variable names indexed by id. 0 is "_all", and ids 1 to 5 follow the sorted order of
     * the remaining names.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "listModel");
      sKeys.put(2, "vecoter");
      sKeys.put(3, "vectorlist");
      sKeys.put(4, "viewmodel");
      sKeys.put(5, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Tag string to resource id, holding the same seven layouts as INTERNAL_LAYOUT_ID_LOOKUP, so
     * the two tables must be edited together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_expresstrace_0", sjz.cn.bill.placeorder.R.layout.activity_expresstrace);
      sKeys.put("layout/base_list_databinding_0", sjz.cn.bill.placeorder.R.layout.base_list_databinding);
      sKeys.put("layout/item_express_trace_list_0", sjz.cn.bill.placeorder.R.layout.item_express_trace_list);
      sKeys.put("layout/vector_detail_activity_0", sjz.cn.bill.placeorder.R.layout.vector_detail_activity);
      sKeys.put("layout/vector_filter_view_0", sjz.cn.bill.placeorder.R.layout.vector_filter_view);
      sKeys.put("layout/vector_list_item_0", sjz.cn.bill.placeorder.R.layout.vector_list_item);
      sKeys.put("layout/vector_pic_view_0", sjz.cn.bill.placeorder.R.layout.vector_pic_view);
    }
  }
}
