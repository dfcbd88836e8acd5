/*
 * Inherits the Weibo share callback handling from the social library unchanged.
 */
package com.fenvalin;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
