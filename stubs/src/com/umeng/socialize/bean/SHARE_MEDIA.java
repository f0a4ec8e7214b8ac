// Stand-in for the Umeng socialize SDK: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	DOUBAN, EMAIL, GENERIC, SMS, QZONE, RENREN, WEIXIN, WEIXIN_CIRCLE
}
