// Stand-in for the ready-made adapter the app used with MagicIndicator
// (magicindicator.buildins.commonnavigator.abs.ConcreteCommonNaviatorAdapter): one
// SimplePagerTitleView per title, a line under the selected one, clicks reported by index.
package magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import magicindicator.buildins.UIUtil;
import magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public abstract class ConcreteCommonNaviatorAdapter extends CommonNavigatorAdapter {
    private final Context mContext;
    private final List<String> mTitles;

    public ConcreteCommonNaviatorAdapter(Context context, List<String> titles) {
        mContext = context;
        mTitles = titles;
    }

    public abstract void clickTitleItem(int index);

    @Override
    public int getCount() {
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(mContext);
        titleView.setText(mTitles.get(index));
        titleView.setTextSize(15);
        titleView.setNormalColor(Color.parseColor("#333333"));
        titleView.setSelectedColor(Color.parseColor("#FF7F00"));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitleItem(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(mContext);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setLineHeight(UIUtil.dip2px(mContext, 2));
        indicator.setColors(Color.parseColor("#FF7F00"));
        return indicator;
    }
}
