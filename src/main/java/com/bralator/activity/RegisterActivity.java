/*
 * Registers a new account by phone number, SMS code and password. The user first requests an SMS
 * code, sent only when the phone passes validation and the one-minute countdown starts; the
 * register button then reruns the phone check, adds code and password checks, and posts the
 * signup. RegisterHandler stores the returned token, nickname, icon and the phone as account in
 * shared preferences, registers the account for push, logs a statistics event, sets result 1 and
 * finishes. The agree toggle enables or disables the register button, and the protocol link
 * fetches a clause URL and opens it in a web screen.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.User;
import com.bralator.dto.Web;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CountDownUtil;
import com.bralator.utils.RegexUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText etPhone; //帐号
	private EditText etSmsPwd; //短信验证码
	private EditText etPwd; //密码
	private EditText etConfirmPwd; //确认密码
	private Button btnRegister; //注册按钮
	private ImageView ivAgree; //同意协议
	private TextView tvProtocol; //使用协议TextView
	private TextView tvGetSmsPwd; //获取短信验证码按钮
	
	private CountDownUtil countDown = new CountDownUtil(); //倒计时工具类
	private SMSHandler smsHandler; //验证码handler
	private RegisterHandler registerHandler; //注册handler
	/**
	 * Starts true, so the register button is enabled until the agree image is tapped.
	 */
	private boolean isAgreeProtocal = true; //用户是否同意协议
	private RuntimeLogger log  = RuntimeLogger.getLog(RegisterActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTitle();
		init();
	}

	private void init() {
		// Handlers are created before the click listeners are attached, so every click finds them
		// ready.
		smsHandler = new SMSHandler();
		registerHandler = new RegisterHandler();
		etPhone = (EditText) findViewById(R.id.register_et_phone);
		etSmsPwd = (EditText) findViewById(R.id.register_et_sms_pwd);
		etPwd = (EditText) findViewById(R.id.register_et_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.register_et_confirm_pwd);
		btnRegister = (Button) findViewById(R.id.register);
		ivAgree = (ImageView) findViewById(R.id.register_iv_agree);
		tvProtocol = (TextView) findViewById(R.id.register_tv_protocol);
		tvGetSmsPwd = (TextView) findViewById(R.id.register_tv_get_sms_pwd);
		btnRegister.setOnClickListener(this);
		ivAgree.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		tvGetSmsPwd.setOnClickListener(this);
	}
	

	private void initTitle() {
        new TopBar(this).showText(getString(R.string.register_title_text));
    }

	/**
	 * 注册事件
	 */
	private void register() {
		// Phone and SMS code are trimmed, passwords are not, so spaces in a password count toward
		// its checks and the confirm match.
		String phone = etPhone.getText().toString().trim();
		String smsPwd = etSmsPwd.getText().toString().trim();
		String pwd = etPwd.getText().toString();
		String confirmPwd = etConfirmPwd.getText().toString();
		boolean check = check(phone, smsPwd, pwd, confirmPwd);
		if (check) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("mobile", phone);
			data.put("password", pwd);
			data.put("smscode", smsPwd);
			RestTask rt = new RestTask("http://203.0.113.10/api.php/Auth/signup.json", registerHandler);
			// The phone rides in msg.obj; RegisterHandler reads it back from restMessage.msg.obj
			// as the stored account.
			Message msg = registerHandler.obtainMessage();
			msg.obj = phone;
			rt.post(data, msg);
		}
	}

	/**
	 * 检查帐号和密码
	 */
	private boolean check(String phone, String phonePwd, String pwd,
			String confirmPwd) {
		// Checks run in order and stop at the first failure, showing one toast; example: valid
		// phone and code with an empty password shows pwd_cant_be_null and returns false.
		boolean result = false;
		if (checkPhone(phone)) {
			if (!RegexUtil.checkPhonePwd(phonePwd)) {
				Toast.makeText(this, R.string.phone_pwd_wrong_format,
						Toast.LENGTH_SHORT).show();
			} else {
				if (pwd.length() == 0) {
					Toast.makeText(this, R.string.pwd_cant_be_null,
							Toast.LENGTH_SHORT).show();
				} else {
					if (!RegexUtil.checkPassword(pwd)) {
						Toast.makeText(this, R.string.pwd_wrong_length,
								Toast.LENGTH_SHORT).show();
					} else {
						if (!pwd.equals(confirmPwd)) {
							Toast.makeText(this, R.string.confirm_pwd_wrong,
									Toast.LENGTH_SHORT).show();
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * An empty phone shows account_cant_be_null, a non-empty one failing RegexUtil.checkMobile
	 * shows account_wrong_format; both return false.
	 */
	private boolean checkPhone(String phone) {
		boolean result = false;
		if (phone.length() == 0) {
			Toast.makeText(this, R.string.account_cant_be_null,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!RegexUtil.checkMobile(phone)) {
				Toast.makeText(this, R.string.account_wrong_format,
						Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.register_tv_get_sms_pwd: //获取短信验证码
			getSmsPwd();
			break;
		case R.id.register: //注册
			register();
			break;
		case R.id.register_tv_protocol: //使用协议
			// Each tap builds a new ProtocolHandler and sends a GET with no parameters.
			new RestTask("http://203.0.113.18/api.php/Base/clause.json", new ProtocolHandler()).get(new HashMap<String, Object>(), null);
			break;
		case R.id.register_iv_agree: //同意协议
			// Flipping the flag also swaps the check icon and the register button's enabled state,
			// keeping all three in step.
			isAgreeProtocal = !isAgreeProtocal;
			ivAgree.setImageResource(isAgreeProtocal ? R.drawable.ic_check_on : R.drawable.ic_check_off);
			btnRegister.setEnabled(isAgreeProtocal);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsPwd() {
		String phone = etPhone.getText().toString().trim();
		// The countdown is tried only after the phone check passes, and the SMS request goes out
		// only when countDownOneMinute returns true.
		if (checkPhone(phone) && countDown.countDownOneMinute(this,
						tvGetSmsPwd)) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("mobile", phone);
			data.put("is_check",1);
			RestTask rt = new RestTask("http://203.0.113.10/api.php/Auth/sendSms.json", smsHandler);
			rt.post(data, null);
		}

	}
	/**
	 * 注册handler
	 *
	 */
	private class RegisterHandler extends RestHandler {

		protected RegisterHandler() {
			super(User.class, RegisterActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			User me = (User) restMessage.result;
			// The token is saved unconditionally; nickname is saved only when present.
			SharedPreferenceUtil.setToken(me.getToken());
			String nickname = me.getNickname();
			if (nickname != null) {
				SharedPreferenceUtil.setNickname(nickname);
			}
			String icon = me.getIcon();
			// A missing icon is replaced by the default file name so an icon is always stored.
			if (icon == null) {
				icon = "head_default.jpg";
			}
			SharedPreferenceUtil.setIcon(icon);
			String account = restMessage.msg.obj.toString();
			SharedPreferenceUtil.setAccount(account);
			SharedPreferenceUtil.setPlatform(0);
			XGPushManager.registerPush(RegisterActivity.this, account); //推送注册该用户
			UMStatisticUtil.onEvent(RegisterActivity.this, "Login");
			// Result code 1 tells the caller the account was created and stored.
			setResult(1);
			finish();
		}

		@Override
		public void error(int errorCode, Message msg) {
			log.d("errorCode==========="+errorCode);
			// 4012 shows the wrong-SMS-code message and 4016 the already-registered one; every
			// other code falls back to RestHandler's error handling.
			switch (errorCode) {
			case 4012:
				Toast.makeText(RegisterActivity.this, R.string.wrong_sms_pwd, Toast.LENGTH_SHORT).show();
				break;
			case 4016:
				Toast.makeText(RegisterActivity.this, R.string.phone_has_been_registered, Toast.LENGTH_SHORT).show();
				break;

			default:
				super.error(errorCode, msg);
				break;
			}
			
		}
		
		
		
	}

	/**
	 * 使用协议handler：取得条款地址后打开网页
	 */
	private class ProtocolHandler extends RestHandler {

		protected ProtocolHandler() {
			super(Web.class, RegisterActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			Bundle bundle = new Bundle();
			bundle.putString("web_title", getString(R.string.protocol));
			// The URL comes from the Web result, paired with the protocol title for the web
			// screen.
			bundle.putString("web_url", ((Web) restMessage.result).getUrl());
			ActivityUtil.goWeb(RegisterActivity.this, bundle);
		}
	}

	/**
	 * 获取验证码handler
	 *
	 *
	 */
	private class SMSHandler extends RestHandler {
		
		protected SMSHandler() {
			super(null, RegisterActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			Toast.makeText(RegisterActivity.this, R.string.send_phone_pwd_success, Toast.LENGTH_SHORT).show();		
		}

		@Override
		public void error(int errorCode, Message msg) {
			// 4013 shows the sent-too-often message and 4016 the already-registered one; other
			// codes go to RestHandler's default handling.
			switch (errorCode) {
			case 4013:
				Toast.makeText(RegisterActivity.this, R.string.send_phone_pwd_too_often, Toast.LENGTH_SHORT).show();
				break;
				
			case 4016:
				Toast.makeText(RegisterActivity.this, R.string.phone_has_been_registered, Toast.LENGTH_SHORT).show();
				break;
				

			default:
				super.error(errorCode, msg);
				break;
			}
			
		}
	}

}
