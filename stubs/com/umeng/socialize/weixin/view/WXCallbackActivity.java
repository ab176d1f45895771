// Stand-in for the Umeng social SDK: the activity WeChat calls back for login and share.
// Nothing calls it here, so it adds nothing to Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
