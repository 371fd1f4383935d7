/*
 * Shows a popup with a ViewPager holding one code picture built from a VectorBean, and lets the
 * user save that picture. initView wires the back, save and pager controls. setCode must then run,
 * because it creates the handler that save posts to and fills listImage, which the pager adapter
 * reads. The picture is loaded asynchronously with Glide and passed through
 * BitmapUtils.getPointPost. Only after that does a new MyPagerAdapter get attached.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.BitmapUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;

public class PopupWindowPic extends BasePopupWindow{

    public ViewPager mvp;
    View mbtnBack;
    TextView mtvTitle;
    TextView mbtnSave;
    View v1;
    View v2;

    /**
     * Filled only in setCode's Glide callback, with a single bitmap; it stays null until that
     * callback runs.
     */
    List<Bitmap> listImage;

    public PopupWindowPic(Context mContext) {
        super(mContext);
    }

    Handler handler;

    /**
     * Each call creates a new handler and, once the bitmap is ready, replaces listImage and the
     * adapter, so the pager shows the latest bean.
     */
    public void setCode(final VectorBean data) {
        mtvTitle.setText("向量打标码");

        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same value is passed as both size arguments of BitmapTarget.
                int w = 500;
                Glide.with(mContext).asBitmap().load(data.getImageUrl()).into(new BitmapUtils.BitmapTarget(w, w) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        // Builds the final picture from the loaded resource and the bean; this is
                        // the bitmap that save writes.
                        Bitmap bitmap = BitmapUtils.getPointPost(mContext, data, resource);
                        listImage = new ArrayList<>();
                        listImage.add(bitmap);
                        MyPagerAdapter adapter = new MyPagerAdapter();
                        // A fresh adapter is set rather than notifying an old one, since listImage
                        // was just replaced.
                        mvp.setAdapter(adapter);
                        mvp.setCurrentItem(0);
                    }
                });
            }
        });


    }


    @Override
    protected void initListener() {
        // Tapping anywhere on the content view closes the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });


    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.layout_pic_pop, null);
        mvp = (ViewPager) mContentView.findViewById(R.id.vp_pager);
        mbtnBack = mContentView.findViewById(R.id.rl_back);
        mtvTitle = (TextView) mContentView.findViewById(R.id.tv_page_title);
        mbtnSave = (TextView) mContentView.findViewById(R.id.btn_save);

        mbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        // Saving goes through the activity's storage permission check, so mContext must be a
        // BaseActivity; a refusal opens the storage dialog instead of saving.
        mbtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)mContext).checkStoragePermission(new BaseActivity.CallbackPermissionCheck() {
                    @Override
                    public void onGrant() {
                        save();
                    }

                    @Override
                    public void onRefuse() {
                        Utils.openStorageDialog(mContext);
                    }
                });
            }
        });

        mvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
    private void save() {
        // The page index is read before posting; with one image in the list it is 0.
        final int position = mvp.getCurrentItem();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Covers a save tapped before the Glide callback has filled the list.
                if (listImage == null) {
                    return;
                }
                BitmapUtils.saveBitmap(mContext,listImage.get(position));
                MyToast.showToast(mContext, "保存成功!");
            }
        });
    }


    @Override
    protected void initData() {

    }

    /**
     * Pages come straight from listImage, so this adapter must only be set after listImage is
     * assigned.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listImage.size();
        }



        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pic_adapter, null);
            ImageView iv = view.findViewById(R.id.iv_pic);
            listImage.get(position);
            iv.setImageBitmap(listImage.get(position));
            // ViewPager needs the page added to the container here and the same view returned as
            // its key, which isViewFromObject then compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container,int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }


}
