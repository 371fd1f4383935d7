/*
 * Configuration entry with id, path, link and title, plus fixed web paths. WEB_ROOT_PRIVACY joins
 * to "/web/place_order/privacy_version.conf".
 */
package sjz.cn.bill.placeorder.model;

import java.io.Serializable;

public class SysConfigInfo implements Serializable {

    public static final String WEB_ROOT = "/web/place_order/";
    public static final String WEB_ROOT_PRIVACY = WEB_ROOT + "privacy_version.conf";// 读取文件 前后台约定

    public int id;
    public String path = null;
    public String link = null;
    public String title = null;

    public SysConfigInfo() {
    }
}
