/*
 * Signs the user in by phone and password, by phone and SMS code, or through a third-party
 * platform, and then signs in to the chat server with EMChatManager. The radio group picks which
 * input panel is visible, and the login button validates that panel and posts to a REST endpoint
 * with loginHandler. The third-party path runs through UMPlatformUtil, which calls back into
 * loginLvgg to post the platform identity with the same handler. On success LoginHandler saves the
 * token, profile and account to SharedPreferenceUtil before loginEasemob reads the account back,
 * so that order must hold. The screen finishes only when the chat login succeeds; a chat failure
 * clears the saved user info.
 */
package com.bralator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.User;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CountDownUtil;
import com.bralator.utils.RegexUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMPlatformUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.utils.WechatMD5Util;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @function 用户登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        UMPlatformUtil.LoginCallBack {

    private static RuntimeLogger logger = RuntimeLogger.getLog(LoginActivity.class);

    /**
     * Shared by all three login paths and registered with handlerManager by name; message what 0
     * marks a phone login and what 1 a third-party login.
     */
    private LoginHandler loginHandler;
    /**
     * Only carries the SMS code request; it is built with a null result class, so no response body
     * is parsed into an object.
     */
    private SMSHandler smsHandler;

    /**
     * Exactly one of the two panels is visible at a time, switched by changeLoginLayout.
     */
    private LinearLayout layoutAccount;
    private LinearLayout layoutPhone;

    private LinearLayout loginByWX;
    private LinearLayout loginByQQ;
    private LinearLayout loginBySina;

    // 登录类型
    private RadioGroup rgLoginType;

    // 账户登录
    private EditText etAccount;
    private EditText etPwd;

    // 短信登录
    private EditText etPhone;
    // 验证码
    private EditText etSmsPwd;
    // 获取验证码
    private TextView tvGetSmsPwd;
    private TextView tvForgetPwd;

    // 登录
    private Button btnLogin;
    // 注册
    private Button btnRegister;


    /**
     * Created in init; it also receives onActivityResult results, which third-party sign-in needs
     * to finish.
     */
    private UMPlatformUtil umUtil;

    /**
     * Gates the SMS request so a new code is only asked for when countDownOneMinute allows it.
     */
    private CountDownUtil countDown = new CountDownUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitle();
        init();


    }

    /**
     * Handlers are created and registered before any listener is wired, because clicks can start
     * requests that use them.
     */
    private void init() {
        umUtil = new UMPlatformUtil(this);
        smsHandler = new SMSHandler();
        loginHandler = new LoginHandler();
        handlerManager.addHandler("smsHandler", smsHandler);
        handlerManager.addHandler("loginHandler", loginHandler);

        tvGetSmsPwd = (TextView) findViewById(R.id.login_get_sms_pwd);
        tvGetSmsPwd.setOnClickListener(this);

        tvForgetPwd = (TextView) findViewById(R.id.login_forget_pwd);
        tvForgetPwd.setOnClickListener(this);

        btnLogin = (Button) findViewById(R.id.login_btn_login);
        btnLogin.setOnClickListener(this);

        btnRegister = (Button) findViewById(R.id.login_btn_register);
        btnRegister.setOnClickListener(this);

        loginByWX = (LinearLayout) findViewById(R.id.login_by_wx);
        loginByWX.setOnClickListener(this);
        loginByQQ = (LinearLayout) findViewById(R.id.login_by_qq);
        loginByQQ.setOnClickListener(this);
        loginBySina = (LinearLayout) findViewById(R.id.login_by_sina);
        loginBySina.setOnClickListener(this);

        rgLoginType = (RadioGroup) findViewById(R.id.login_rg_login_type);
        rgLoginType
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The left tab shows the account and password panel; any other checked id
                        // shows the phone and SMS panel.
                        changeLoginLayout(checkedId == R.id.login_rb_left);
                    }
                });

        layoutAccount = (LinearLayout) findViewById(R.id.login_layout_account);
        layoutPhone = (LinearLayout) findViewById(R.id.login_layout_phone);

        etAccount = (EditText) findViewById(R.id.login_account);
        etPwd = (EditText) findViewById(R.id.login_pwd);
        etPhone = (EditText) findViewById(R.id.phone_account);
        etSmsPwd = (EditText) findViewById(R.id.sms_pwd);

    }

    private void initTitle() {
        TopBar topBar = new TopBar(this);

        topBar.showRegister(getString(R.string.login_title_text));
    }

    private void changeLoginLayout(boolean isLeftTabChecked) {
        if (isLeftTabChecked) {
            layoutAccount.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.GONE);
        } else {
            layoutAccount.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.VISIBLE);
        }

        // All four fields are cleared on every switch, so text typed in one panel is gone when the
        // user comes back to it.
        etAccount.setText(null);
        etPwd.setText(null);
        etPhone.setText(null);
        etSmsPwd.setText(null);
    }

    /**
     * Shared by both login modes and the SMS request; it returns false with a toast for the first
     * failing rule (empty, then not a mobile number).
     */
    private boolean checkAccount(String account) {
        boolean flag = false;
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.account_cant_be_null,
                    Toast.LENGTH_SHORT).show();
        } else if (!RegexUtil.checkMobile(account)) {
            Toast.makeText(this, R.string.account_wrong_format,
                    Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean checkPwd(String pwd) {
        boolean flag = false;
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.pwd_cant_be_null, Toast.LENGTH_SHORT)
                    .show();
        } else if (!RegexUtil.checkPassword(pwd)) {
            Toast.makeText(this, R.string.pwd_wrong_length, Toast.LENGTH_SHORT)
                    .show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Only the regex decides here, with no separate empty check, so empty input passes or fails by
     * checkPhonePwd alone.
     */
    private boolean checkSmsPwd(String smsPwd) {
        boolean flag = false;
        if (!RegexUtil.checkPhonePwd(smsPwd)) {
            Toast.makeText(this, R.string.phone_pwd_wrong_format,
                    Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private void loginByAccount() {
        String account = etAccount.getText().toString().trim();
        // The account is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        String pwd = etPwd.getText().toString();
        // The && short-circuits, so the password is checked only for a valid account and at most
        // one toast appears.
        if (checkAccount(account) && checkPwd(pwd)) {
            login(account, pwd, false);
        }
    }

    private void loginBySMSPwd() {
        String account = etPhone.getText().toString().trim();
        String smsPwd = etSmsPwd.getText().toString().trim();
        if (checkAccount(account) && checkSmsPwd(smsPwd)) {
            login(account, smsPwd, true);
        }
    }

    /**
     * Sends the code under "smscode" or the password under "password" to the matching endpoint.
     * The message carries the account in obj for LoginHandler.success to store; arg1 is never set
     * here, so phone logins store platform 0.
     */
    private void login(String account, String pwd, boolean loginBySMS) {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        urlVar.put("mobile", account);
        urlVar.put(loginBySMS ? "smscode" : "password", pwd);
        String url = loginBySMS ? "http://203.0.113.18/api.php/Auth/qlogin.json"
                : "http://203.0.113.18/api.php/Auth/login.json";
        RestTask rt = new RestTask(url, loginHandler);
        Message msg = loginHandler.obtainMessage(0);
        msg.obj = account;
        rt.post(urlVar, msg);
    }

    /**
     * Builds the chat password as the MD5 of the stored account plus a fixed suffix, so it only
     * works after LoginHandler.success has called setAccount. EMCallBack results are moved to the
     * UI thread with runOnUiThread before touching views.
     */
    private void loginEasemob() {
        // 环信登陆
        final String account = SharedPreferenceUtil.getAccount();

        String pwdByMd5 = WechatMD5Util.MD5Encode(account + "lvgg", "UTF-8");

        logger.d("account===" + account);

        EMChatManager.getInstance().login(account, pwdByMd5, new EMCallBack() {// 回调

            @Override
            public void onSuccess() {
                logger.d("登陆聊天服务器成功！");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Groups and conversations are loaded into memory before the screen
                        // closes, so later screens find them ready.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        finish();
                        Toast.makeText(LoginActivity.this,
                                R.string.login_success, Toast.LENGTH_SHORT)
                                .show();
                        dismissProgressDialog();
                        UMStatisticUtil.onEvent(LoginActivity.this, "Login");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                logger.d("登陆聊天服务器失败！");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Removes what LoginHandler.success stored, so a REST login is not kept
                        // without a working chat session.
                        SharedPreferenceUtil.clearUserInfo();
                        Toast.makeText(LoginActivity.this,
                                R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void getSmsPwd() {
        String account = etPhone.getText().toString().trim();
        if (checkAccount(account)) {
            // The request goes out only when countDownOneMinute returns true; it posts with a null
            // message, so nothing rides along to smsHandler.
            if (countDown.countDownOneMinute(this, tvGetSmsPwd)) {
                Map<String, Object> urlVar = new HashMap<String, Object>();
                urlVar.put("mobile", account);
                urlVar.put("is_mobile", 1);
                new RestTask("http://203.0.113.18/api.php/Auth/sendSms.json", smsHandler)
                        .post(urlVar, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_get_sms_pwd:
                getSmsPwd();
                break;
            case R.id.login_forget_pwd:
                ActivityUtil.goFindPwd(this);
                break;
            case R.id.login_btn_login:
                // The login mode is read from the checked radio button at click time, not tracked
                // in a field.
                if (rgLoginType.getCheckedRadioButtonId() == R.id.login_rb_left) {
                    loginByAccount();
                } else {
                    loginBySMSPwd();
                }
                break;
            case R.id.login_btn_register:
                ActivityUtil.goRegister(this);
                break;
            case R.id.login_by_wx:
                // The result comes back through the LoginCallBack interface, which leads to
                // loginLvgg.
                umUtil.login(SHARE_MEDIA.WEIXIN, this);// 微信登录
                break;
            case R.id.login_by_qq:
                umUtil.login(SHARE_MEDIA.QQ, this);// QQ登录
                break;
            case R.id.login_by_sina:
                umUtil.login(SHARE_MEDIA.SINA, this);// 新浪微博登录
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to umUtil first so a third-party sign-in still completes; a resultCode
        // of 1 then closes this screen.
        umUtil.addToOnActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            finish();
        }
    }

    /**
     * Overrides no callbacks, so every SMS response is handled by RestHandler's own behaviour.
     */
    private class SMSHandler extends RestHandler {

        protected SMSHandler() {
            super(null, LoginActivity.this);
        }

    }

    /**
     * Third-party entry point called after platform sign-in. The openid is lowercased with the
     * default locale and stored as the account, and optional profile fields are sent only when not
     * null. platform must be a decimal integer string: "2" gives arg1 2, while a non-numeric value
     * makes parseInt throw NumberFormatException before anything is posted.
     */
    @Override
    public void loginLvgg(String openid, String platform, String nickname,
                          String sex, String head_photo) {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        openid = openid.toLowerCase(Locale.getDefault());
        urlVar.put("openid", openid);
        urlVar.put("platform", platform);
        if (nickname != null) {
            urlVar.put("nickname", nickname);
        }
        if (sex != null) {
            urlVar.put("sex", sex);
        }
        if (head_photo != null) {
            urlVar.put("head_photo", head_photo);
        }

        RestTask rt = new RestTask("http://203.0.113.18/api.php/Auth/otherLogin.json", loginHandler);
        Message msg = loginHandler.obtainMessage(1);
        msg.obj = openid;
        msg.arg1 = Integer.parseInt(platform);
        rt.post(urlVar, msg);
    }

    // 登陆回调
    private class LoginHandler extends RestHandler {

        protected LoginHandler() {
            super(User.class, LoginActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog();
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            logger.d("restMessage====" + restMessage.json);
            User me = (User) restMessage.result;
            logger.d("登录成功，进行环信登录");

            // These writes must come before loginEasemob, which reads the account back through
            // SharedPreferenceUtil.getAccount.
            SharedPreferenceUtil.setToken(me.getToken());
            SharedPreferenceUtil.setNickname(me.getNickname());
            SharedPreferenceUtil.setIcon(me.getIcon());
            // obj is the phone number for what 0 or the lowercased openid for what 1; arg1 is the
            // platform code, or 0 for phone logins.
            SharedPreferenceUtil.setAccount(restMessage.msg.obj.toString());
            SharedPreferenceUtil.setPlatform(restMessage.msg.arg1);
            loginEasemob();
            // 设置信鸽的账号
            XGPushManager.registerPush(LoginActivity.this, me.getAccount());
        }

        @Override
        public void error(int errorCode, Message msg) {
            // error and bad give the same toast, so the user cannot tell a server error from a bad
            // HTTP status.
            Toast.makeText(LoginActivity.this, R.string.login_fail,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void bad(int statusCode) {
            Toast.makeText(LoginActivity.this, R.string.login_fail,
                    Toast.LENGTH_SHORT).show();
        }

    }


}
