// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app shares to,
// each with the package of its Android client.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信朋友圈"),
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ空间"),
    SINA("com.sina.weibo", "新浪微博");

    private final String clientPackage;
    private final String showWord;

    SHARE_MEDIA(String clientPackage, String showWord) {
        this.clientPackage = clientPackage;
        this.showWord = showWord;
    }

    /** The platform as shown on a share board (its display name). */
    public String toSnsPlatform() {
        return showWord;
    }

    /** Package name of the platform's Android client. */
    public String getClientPackage() {
        return clientPackage;
    }
}
