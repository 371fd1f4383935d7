/*
 * Screen that shows the local app version and opens the bundled sign_rules.html and
 * privacy_rules.html pages. On builds where LocalConfig.isPublicNetwork() is false, tapping the
 * server-info view posts query_server_version_info and shows the returned productVersion with the
 * configured HTTP address in a dialog. The same isPublicNetwork() test sets the debug flag passed
 * to the version text and gates the server query. queryServiceVersion is private and called only
 * from onShowServerInfo, so public-network builds send no version request.
 */
package sjz.cn.bill.placeorder.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;

/**
 * 关于我们, 协议服务, 隐私协议均通过此Activity管理
 */
public class ActivityAboutus extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        TextView tvVersion = (TextView) findViewById(R.id.tv_version_value);
        // debug is the inverse of isPublicNetwork(), the same condition onShowServerInfo uses to
        // allow the server query.
        boolean debug = !LocalConfig.isPublicNetwork();
        tvVersion.setText(Utils.get_local_version(getApplicationContext(), debug));
    }

    public void backClick(View v){
        finish();
    }

    /***
     * 点击协议服务按钮, 读取sign_rules.html
     * @param v
     */
    public void OnClickAgreementService(View v){
        Utils.load_web_page(this, null, "sign_rules.html", null);
    }

    /***
     * 点击隐私协议按钮, 读取privacy_rules.html
     * @param v
     */
    public void OnClickAgreementPrivavy(View v){
        Utils.load_web_page(this, null, "privacy_rules.html", null);
    }

    /***
     * 如果开启Debug模式, 弹框显示服务器信息
     * @param v
     */
    public void onShowServerInfo(View v){
        /***
         * 外网版本不使用此机制
         */
        if (!LocalConfig.isPublicNetwork()) {
            queryServiceVersion();
        }
    }

    /***
     * 仅用于debug模式获得服务器版本信息
     */
    private void queryServiceVersion() {
        new TaskHttpPost(this, "{ \"interface\" : \"query_server_version_info\" }", null, null,  new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // productVersion stays empty when the response is null or has no readable
                // productVersion, and the dialog is still shown with a blank version line.
                String productVersion = "";
                if(response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        productVersion = jsonObject.getString("productVersion");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showSerInfo(productVersion);
            }

        }).execute();
    }

    /***
     * 通过弹框或toast显示服务器信息, 这里使用弹框显示
     * @param sproductVersion
     */
    private void showSerInfo(String sproductVersion) {
        String sHttpAddr = LocalConfig.getHTTPAddress();
        // Example: productVersion "1.2" gives "server version:", "1.2", "business server:" on
        // separate lines, followed by the address from LocalConfig.getHTTPAddress().
        String msg = String.format("server version:\n%s\nbusiness server:\n%s", sproductVersion, sHttpAddr);
        Utils.showBox(this, "服务器信息", msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the superclass, so back-key handling is whatever BaseActivity does.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
