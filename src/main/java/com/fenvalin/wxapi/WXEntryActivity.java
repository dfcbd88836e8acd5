/*
 * Inherits the WeChat callback handling from the social library unchanged.
 */
package com.fenvalin.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
