/*
 * Builds a price-breakdown dialog and fetches price quotes from the server. The constructor
 * inflates the layout, binds each row view and wires the rule and cancel clicks, so the dialog
 * exists before any other call. A query method sends its request through TaskHttpPost, whose
 * callback passes the raw reply on to the caller's ResponseCallBack. dealPriceDetailResult then
 * parses that reply into a DetailPriceBean, fills the rows through refreshData and shows the
 * dialog. The isDirect flag, fixed at construction, decides whether the service-explain and
 * distance rows start hidden.
 */
package sjz.cn.bill.placeorder.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.DetailPriceBean;

public class PriceDetailUtils {

	/**
	 * Receives the raw server reply string, which may be null, because TaskHttpPost forwards
	 * whatever its request returned.
	 */
	public interface ResponseCallBack {
		public void onResponse(String str);
	}

	Context mContext;
	Dialog mDialog = null;

	TextView mtvPriceAll;
	TextView mtvPriceService;
	TextView mtvPriceServiceExplain;
	TextView mtvPriceDistance;
	TextView mtvPriceWeight;
	TextView mtvPriceWeightExplain;
	TextView mtvPriceDistanceExplain;
	TextView mtvPriceTime;
	TextView mtvPriceSum;// 合计
	LinearLayout mllPriceRule;
	RelativeLayout mrlCancel;
	TextView mtvPriceUseBox;
	TextView mtvPriceUseBoxExplain;
	LinearLayout mllPriceBaseServiceExplain;
	//优惠券
	LinearLayout mllPriceCoupon;
	TextView mtvPriceDiscount;

	LinearLayout mllPriceBase;
	LinearLayout mllPriceDistance;
	LinearLayout mllPriceWeight;
	LinearLayout mllPriceUsebox;
	LinearLayout mllPriceSpecialTime;

	/**
	 * Read only in initView, so it takes effect only if set before createDialog runs; false hides
	 * the service-explain and distance rows.
	 */
	boolean mModeIsDirect = true;


	public PriceDetailUtils(Context context){
		mContext = context;
		createDialog();
	}

	public PriceDetailUtils(Context context, boolean isDirect){
		mContext = context;
		mModeIsDirect = isDirect;
		createDialog();
	}

	private void createDialog(){

		mDialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);

		View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_price_detail, null);

		Utils.setDialogParams(mContext, mDialog, view);

		initView(view);

		initListener(mDialog);
	}

	public Dialog getDialog(){
		return mDialog;
	}

	public void showDialog(){

		if(mDialog != null)
			mDialog.show();
	}

	/**
	 * specsId 1 makes the base, distance, weight, special-time, coupon and rule rows visible, and
	 * any other value hides them all. The box-use row and the explain rows are not touched here.
	 * Because this runs at show time, it overrides the visibility set earlier by initView and
	 * refreshData for those rows.
	 */
	public void showDialog(int specsId){

		int visible = View.GONE;
		if(specsId == 1)
			visible = View.VISIBLE;

		mllPriceBase.setVisibility(visible);
		mllPriceDistance.setVisibility(visible);
		mllPriceWeight.setVisibility(visible);
		mllPriceSpecialTime.setVisibility(visible);
		mllPriceCoupon.setVisibility(visible);
		mllPriceRule.setVisibility(visible);

		if(mDialog != null)
			mDialog.show();
	}

	private void initView(View view){

		mtvPriceAll = (TextView)view.findViewById(R.id.tv_price);
		mtvPriceService = (TextView)view.findViewById(R.id.tv_price_service);
		mtvPriceServiceExplain = (TextView)view.findViewById(R.id.tv_price_service_explain);
		mtvPriceDistance = (TextView)view.findViewById(R.id.tv_price_distance);
		mtvPriceDistanceExplain = (TextView)view.findViewById(R.id.tv_price_distance_explain);
		mtvPriceWeight = (TextView)view.findViewById(R.id.tv_price_weigth);
		mtvPriceWeightExplain = (TextView)view.findViewById(R.id.tv_price_weigth_explain);
		mtvPriceTime = (TextView)view.findViewById(R.id.tv_price_time);
		mtvPriceSum = (TextView)view.findViewById(R.id.tv_price_sum);//合计
		mllPriceRule = (LinearLayout)view.findViewById(R.id.ll_price_rule);
		mrlCancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);

		mtvPriceUseBox = (TextView)view.findViewById(R.id.tv_box_price);
		mtvPriceUseBoxExplain = (TextView)view.findViewById(R.id.tv_box_price_explain);
		mllPriceBaseServiceExplain = (LinearLayout)view.findViewById(R.id.ll_price_service_explain);
		mllPriceDistance = (LinearLayout)view.findViewById(R.id.ll_price_distance);
		if(!mModeIsDirect){
			mllPriceBaseServiceExplain.setVisibility(View.GONE);
			mllPriceDistance.setVisibility(View.GONE);
		}

		//优惠券
		mllPriceCoupon = (LinearLayout)view.findViewById(R.id.ll_coupon);
		// Hidden by default. refreshData makes it visible only when the bean carries a positive
		// coupon amount, and nothing in this class hides it again.
		mllPriceCoupon.setVisibility(View.GONE);
		mtvPriceDiscount = (TextView)view.findViewById(R.id.tv_discount);



		mllPriceBase = (LinearLayout)view.findViewById(R.id.ll_price_base);
		mllPriceWeight = (LinearLayout)view.findViewById(R.id.ll_price_weight);
		mllPriceUsebox = (LinearLayout)view.findViewById(R.id.ll_price_usebox);
		mllPriceSpecialTime = (LinearLayout)view.findViewById(R.id.ll_price_specilatime);

	}

	private void initListener(final Dialog dialog){

		//查看规则
		mllPriceRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the dialog first, then opens the fee-rule page through
				// Utils.load_web_page.
				dialog.dismiss();
				Utils.load_web_page(mContext, "费用规则", "cost_rule.html", null);
			}
		});

		//取消
		mrlCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fills all price rows from one bean. The headline price and the total both show mainPrice
	 * minus couponPrice; for example, 1500 and 300 give formatMoney(1200). Any exception, such as
	 * one from a null bean, is only printed, and rows set before it keep their new text.
	 */
	public void refreshData(DetailPriceBean dpBean){
		try {
			String price = Utils.formatMoney(dpBean.mainPrice - dpBean.couponPrice);
			mtvPriceAll.setText(price);
			mtvPriceSum.setText(price+"元");

			mtvPriceService.setText(Utils.formatMoney(dpBean.basePrice)+"元");
			mtvPriceDistance.setText(Utils.formatMoney(dpBean.distancePrice)+"元");
			mtvPriceWeight.setText(Utils.formatMoney(dpBean.weightPrice)+"元");
			mtvPriceUseBox.setText(Utils.formatMoney(dpBean.boxUsePrice)+"元");
			if(dpBean.couponPrice > 0){
				mllPriceCoupon.setVisibility(View.VISIBLE);
				mtvPriceDiscount.setText("-" + Utils.formatMoney(dpBean.couponPrice)+"元");
			}
			// The special-time row is always set to zero, whatever the bean holds.
			mtvPriceTime.setText("0.00元");
			// Distances and weights are divided by 1000, and per-step prices by 100, using integer
			// division, so fractions are dropped. For example, startDistance 3500 gives 3 km and
			// distancePriceEachUnit 250 gives 2 元.
			int km = dpBean.startDistance/1000;

			int kmCostUnit = dpBean.distanceUnit/1000;//每阶梯公里数
			int kmEachUnit = dpBean.distancePriceEachUnit/100;//每阶梯价格
			int kgBase = dpBean.startWeight/1000;
			int kgCostUnit = dpBean.weightUnit/1000;
			int kgEachUnit = dpBean.weightPriceEachUnit/100;

			// A step of exactly one unit reads 每公里, while a step of 2 reads 每2公里.
			String kmCostUnitStr = (kmCostUnit==1) ? "每" : "每" + kmCostUnit;
			String kgCostUnitStr = (kgCostUnit==1) ? "每" : "每" + kgCostUnit;

			mtvPriceServiceExplain.setText("(" + km + "公里内，" + kgBase + "公斤以内)");
			mtvPriceDistanceExplain.setText("(超过" + km + "公里，" + kmCostUnitStr + "公里加" + kmEachUnit + "元)");
			mtvPriceWeightExplain.setText("(超过" + kgBase + "公斤，" + kgCostUnitStr + "公斤加" + kgEachUnit + "元)");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * modeId 2 sends a query_express_price request that carries only timeSelectId as specsId and
	 * ignores the address, distance and weight. Any other modeId sends the full query_price_direct
	 * request. String values are formatted in without escaping, so they must not contain quotes or
	 * backslashes.
	 */
	public void query_price_member_direct(int modeId, String senderProvince, String senderCity, String senderArea,
										  int distance, int weight, int timeSelectId, final ResponseCallBack responseCallBack){

		String jsonData = "";
		if(modeId == 2){
			String fmt = "{\n" +
					"\t\"interface\":\"query_express_price\",\n" +
					"\t\"specsId\":%d\n" +
					"}\n";
			jsonData = String.format(fmt, timeSelectId);

		}else{
			String fmt ="{\n" +
					"    \"interface\": \"query_price_direct\",\n" +
					"    \"targetProvince\": \"%s\",\n" +
					"    \"targetCity\": \"%s\",\n" +
					"    \"targetArea\": \"%s\",\n" +
					"    \"distance\": %d,\n" +
					"    \"goodsWeight\": %d,\n" +
					"    \"specsId\": %d\n" +
					"}";
			jsonData = String.format(fmt, senderProvince, senderCity, senderArea,
					distance, weight, timeSelectId);
		}
		// No path and no progress view are passed, so the request goes through HttpUtil.httpPost
		// with no spinner, and the reply is forwarded unchanged, null included.
		new TaskHttpPost(mContext, jsonData,null,null, new PostCallBack(){
			@Override
			public void onSuccess(String result) {
				if(responseCallBack != null)
					responseCallBack.onResponse(result);
			}
		}).execute();
	}

	/**
	 * Sends the same request as the non-express branch of query_price_member_direct.
	 */
	public void query_price_direct(String senderProvince,
												  String senderCity, String senderArea, int distance, int weight,
												  int timeSelectId, final ResponseCallBack responseCallBack){

		String jsonData = "";

		String fmt ="{\n" +
				"    \"interface\": \"query_price_direct\",\n" +
				"    \"targetProvince\": \"%s\",\n" +
				"    \"targetCity\": \"%s\",\n" +
				"    \"targetArea\": \"%s\",\n" +
				"    \"distance\": %d,\n" +
				"    \"goodsWeight\": %d,\n" +
				"    \"specsId\": %d\n" +
				"}";
		jsonData = String.format(fmt, senderProvince, senderCity, senderArea,
				distance, weight, timeSelectId);

		new TaskHttpPost(mContext, jsonData,null,null, new PostCallBack(){
			@Override
			public void onSuccess(String result) {
				if(responseCallBack != null)
					responseCallBack.onResponse(result);
			}
		}).execute();
	}

	/**
	 * Variant without the address fields, where boxSpecsId fills specsId.
	 */
	public void query_price_direct(int distance, int weight, int boxSpecsId, final ResponseCallBack responseCallBack){

		String jsonData = String.format("{\n" +
				"    \"interface\": \"query_price_direct\",\n" +
				"    \"distance\": %d,\n" +
				"    \"goodsWeight\": %d,\n" +
				"    \"specsId\": %d\n" +
				"}", distance, weight, boxSpecsId);

		new TaskHttpPost(mContext, jsonData,null,null, new PostCallBack(){
			@Override
			public void onSuccess(String result) {
				if(responseCallBack != null)
					responseCallBack.onResponse(result);
			}
		}).execute();
	}

	/**
	 * Asks the price of an existing bill by its userBillId alone.
	 */
	public void query_price_direct(int billId, final ResponseCallBack responseCallBack){

		String jsonData = String.format("{\n" +
				"    \"interface\": \"query_price_direct\",\n" +
				"    \"userBillId\": %d\n" +
				"}", billId);

		new TaskHttpPost(mContext, jsonData,null,null, new PostCallBack(){
			@Override
			public void onSuccess(String result) {
				if(responseCallBack != null)
					responseCallBack.onResponse(result);
			}
		}).execute();
	}

	/**
	 * Returns true only when the reply parses and returnCode is 0. In that case the whole reply
	 * object is mapped to DetailPriceBean, and the given priceDetailUtils instance, which need not
	 * be this one, is refreshed and shown. A null reply or a non-zero code shows a toast through
	 * this instance's context. Malformed JSON is only printed, and the method returns false.
	 */
	public boolean dealPriceDetailResult(PriceDetailUtils priceDetailUtils, Gson gson, String result){

		boolean res = false;
		if (result == null) {
			Toast.makeText(mContext, mContext.getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				int code = jo.getInt("returnCode");
				if (code == 0) {
					DetailPriceBean detailPrice = gson.fromJson(
							jo.toString(), DetailPriceBean.class);
					priceDetailUtils.refreshData(detailPrice);
					priceDetailUtils.showDialog();
					res = true;
				} else {
					Toast.makeText(mContext,"获取价格失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
}
