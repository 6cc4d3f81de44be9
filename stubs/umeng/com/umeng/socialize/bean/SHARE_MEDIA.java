// Stands in for Umeng Share's com.umeng.socialize.bean.SHARE_MEDIA (not served by any registry):
// the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
