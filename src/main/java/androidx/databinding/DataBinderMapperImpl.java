package androidx.databinding;

/**
 * The mapper DataBindingUtil creates (the data-binding compiler writes this class into each app):
 * it merges the app module's mapper, which brings in the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new sjz.cn.bill.placeorder.DataBinderMapperImpl());
  }
}
