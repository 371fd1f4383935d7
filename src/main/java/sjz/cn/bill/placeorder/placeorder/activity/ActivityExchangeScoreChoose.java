/*
 * Lets the user choose whether to use score when paying and returns the choice to the caller under
 * the key "useScore". The starting choice comes from the Intent and is shown by two select icons.
 * Tapping either option updates the icons, sets RESULT_OK with the choice and finishes; back
 * finishes without setting a result.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;

public class ActivityExchangeScoreChoose extends BaseActivity {

    public static final String sUseScoreType = "useScore";
    public static final int sPayforbillUnuseScore = 0;
    public static final int sPayforbillUseScore = 1;

    ImageView mivUseScore;
    ImageView mivUnuseScore;

    int mCurScoreType = sPayforbillUnuseScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_score_choose);
        // Has to run before useScoreType, because the binding is what assigns both icon fields.
        ButterKnife.bind(this);
        int type = getIntent().getIntExtra(sUseScoreType, sPayforbillUnuseScore);
        useScoreType(mCurScoreType = type);
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickUseScore(View view) {
        useScoreType(sPayforbillUseScore);
        setReslutFinish();
    }

    public void onClickUnuseScore(View view) {
        useScoreType(sPayforbillUnuseScore);
        setReslutFinish();
    }

    /**
     * Exactly one icon shows as selected. Any type other than sPayforbillUseScore, including
     * unknown values, marks the "unuse" option.
     */
    private void useScoreType(int type) {
        mCurScoreType = type;
        boolean useScore = type == sPayforbillUseScore;
        mivUseScore.setImageResource(useScore ? R.drawable.box_type_select : R.drawable.box_type_not_select);
        mivUnuseScore.setImageResource(useScore ? R.drawable.box_type_not_select : R.drawable.box_type_select);
    }

    /**
     * Returns mCurScoreType under the same key the Intent used, so the caller reads the request
     * and the result the same way.
     */
    private void setReslutFinish() {
        Intent intent = new Intent();
        intent.putExtra(sUseScoreType, mCurScoreType);
        setResult(RESULT_OK, intent);
        finish();
    }

}
