/*
 * Resets a forgotten password by mobile number in two steps. First the user requests an SMS code,
 * which is sent only when the number passes validation and the one-minute countdown on the button
 * allows it. Then the code, the new password and its confirmation are checked in order, and a
 * reset is posted with the mobile number, the code and the new password. The `account` field holds
 * the trimmed number from whichever step ran last, and `check` validates that field, not its
 * arguments.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.CountDownUtil;
import com.bralator.utils.RegexUtil;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	private FindPwdHandler findPwdHandler;
	private SMSHandler smsHandler;
	private EditText etPhone;
	private EditText etSmsPwd;
	private EditText etPwd;
	private EditText etConfirmPwd;
	private TextView tvGetSmsPwd;
	private Button btnSubmit;
	private CountDownUtil countDown = new CountDownUtil();
	/**
	 * Set from the phone field by both getSmsPwd and findPwd before validation, because check()
	 * reads this field.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_find_pwd);
		initTitle();
		init();
	}

	private void initTitle() {
		TopBar topBar = new TopBar(this);
		topBar.showText(getString(R.string.find_pwd));
	}

	private void init() {
		findPwdHandler = new FindPwdHandler();
		smsHandler = new SMSHandler();

		etPhone = (EditText) findViewById(R.id.fp_et_phone);
		etSmsPwd = (EditText) findViewById(R.id.fp_et_sms_pwd);
		etPwd = (EditText) findViewById(R.id.fp_et_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.fp_et_confirm);
		tvGetSmsPwd = (TextView) findViewById(R.id.fp_get_sms_pwd);
		btnSubmit = (Button) findViewById(R.id.fp_btn_find_pwd);

		tvGetSmsPwd.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp_get_sms_pwd:
			getSmsPwd();
			break;
		case R.id.fp_btn_find_pwd:
			findPwd();
			break;
		default:
			break;
		}
	}

	private void getSmsPwd() {
		account = etPhone.getText().toString().trim();

		if (checkAccount(account)) {
			// The SMS request is sent only when countDownOneMinute returns true, so the countdown
			// also limits how often codes can be requested.
			if (countDown.countDownOneMinute(this, tvGetSmsPwd)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("mobile", account);
				// The fixed is_mobile flag is always sent with the number.
				params.put("is_mobile", 1);

				RestTask registerTask = new RestTask("http://203.0.113.18/api.php/Auth/sendSms.json", smsHandler);
				registerTask.post(params, null);
			}
		}
	}

	private void findPwd() {
		account = etPhone.getText().toString().trim();
		String smsPwd = etSmsPwd.getText().toString().trim();
		// Unlike the phone and code, the passwords are not trimmed, so leading or trailing spaces
		// stay part of them.
		String pwd = etPwd.getText().toString();
		String confirmPwd = etConfirmPwd.getText().toString();

		if (check(smsPwd, pwd, confirmPwd)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", account);
			params.put("smscode", smsPwd);
			params.put("new_password", pwd);

			RestTask findPwdTask = new RestTask("http://203.0.113.18/api.php/Auth/findPassword.json", findPwdHandler);
			findPwdTask.post(params, null);
		}
	}

	private boolean checkAccount(String account) {
		boolean valid = false;

		// The empty check runs first, so a blank field shows the "can't be null" message and not
		// the format message.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(FindPwdActivity.this, R.string.account_cant_be_null, Toast.LENGTH_SHORT).show();
		} else if (!RegexUtil.checkMobile(account)) {
			Toast.makeText(FindPwdActivity.this, R.string.account_wrong_format, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		return valid;
	}

	private boolean check(String phonePwd, String pwd, String confirmPwd) {
		boolean valid = false;

		// The first failed rule shows its own toast and stops, in this order: account, SMS code
		// format, empty password, password rule, confirmation match.
		if (checkAccount(account)) {
			if (!RegexUtil.checkPhonePwd(phonePwd)) {
				Toast.makeText(FindPwdActivity.this, R.string.phone_pwd_wrong_format, Toast.LENGTH_SHORT).show();
			} else if (pwd.length() == 0) {
				Toast.makeText(FindPwdActivity.this, R.string.pwd_cant_be_null, Toast.LENGTH_SHORT).show();
			} else if (!RegexUtil.checkPassword(pwd)) {
				Toast.makeText(FindPwdActivity.this, R.string.pwd_wrong_length, Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(confirmPwd)) {
				Toast.makeText(FindPwdActivity.this, R.string.confirm_pwd_wrong, Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}

		return valid;
	}

	private class FindPwdHandler extends RestHandler {

		protected FindPwdHandler() {
			super(null, FindPwdActivity.this);
		}

		@Override
		public void success(RestMessage restMessage) {
			Toast.makeText(FindPwdActivity.this, R.string.reset_pwd_success, Toast.LENGTH_SHORT).show();
			// Closes the screen only on success; both failure paths show the same message and
			// leave the form filled in.
			finish();
		}

		@Override
		public void bad(int statusCode) {
			Toast.makeText(FindPwdActivity.this, R.string.reset_pwd_failed, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void error(int errorCode, Message msg) {
			Toast.makeText(FindPwdActivity.this, R.string.reset_pwd_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Overrides nothing, so every callback of the SMS request uses RestHandler's default handling.
	 */
	private class SMSHandler extends RestHandler {

		protected SMSHandler() {
			super(null, FindPwdActivity.this);
		}
	}
}
