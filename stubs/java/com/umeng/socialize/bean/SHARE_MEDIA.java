// Stand-in for the Umeng social SDK's SHARE_MEDIA platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only three platforms here; the real enum lists many more.
     */
    SINA, QQ, WEIXIN
}
