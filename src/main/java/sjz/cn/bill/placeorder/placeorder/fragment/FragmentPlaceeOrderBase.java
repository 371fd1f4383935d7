/*
 * Base fragment for order pages: it keeps a Context from whichever onAttach overload the platform
 * calls, falls back to getActivity when neither ran, and uses the subclass's getFrameContent view
 * as the fragment root, saved in mRootView. onClick does nothing unless a subclass overrides it.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

/**
 * 下单页面（同城急送、网点寄件）的基类，与 BaseFragmentMain 同一结构，
 * 但没有首页的标题栏：页面内容全部由子类的 getFrameContent 提供
 */
public abstract class FragmentPlaceeOrderBase extends Fragment implements View.OnClickListener {

    protected Gson mGson = new Gson();

    protected Context mContext;
    protected View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Older platform levels call only this Activity overload, so both overloads set mContext.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        mRootView = getFrameContent(inflater);
        return mRootView;
    }

    /**
     * 页面内容，在 onCreateView 中调用
     */
    public abstract View getFrameContent(LayoutInflater in);

    @Override
    public void onClick(View view) {
    }
}
