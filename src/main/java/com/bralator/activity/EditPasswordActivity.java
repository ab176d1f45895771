/*
 * Lets the user change their password. The top bar's save button reads the current and new
 * passwords and rejects them if either fails the format check or if they are equal. Otherwise it
 * posts them with the stored token through a RestTask. The holder looks up the edit fields and
 * registers the response handler, so it has to exist before the click listener or putData read its
 * fields. The handler shows a progress dialog in beforeSend and hides it in complete. On success
 * it shows a message and closes the screen, and bad and error both show the same failure message.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.RegexUtil;
import com.bralator.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Class <code>EditPasswordActivity</code> 编辑密码
 * 
 */
public class EditPasswordActivity extends BaseActivity
{

    /**
     * Kept from showSave so that its saveText view can take the save click listener.
     */
    private TopBar        topBar;

    private WidghtHolder  widghtHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        // Must run after setContentView, because the holder's findViewById calls search the layout
        // set just above.
        initView();
    }

    private void initView()
    {
        // Built first because the click listener reads its edit fields and putData hands its
        // passWordHandler to the request.
        widghtHolder = new WidghtHolder();
        String title = getString(R.string.password_edit_title);
        topBar = new TopBar(this).showSave(title);
        //保存按钮事件
        topBar.saveText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String curPassword = widghtHolder.curPwdEdTxt.getText().toString();
                String newPassword = widghtHolder.newPwdEdTxt.getText().toString();
                // Both passwords go through the same format check, so no request is made when the
                // current password is badly formatted, even if the new one is valid.
                if (!RegexUtil.checkPassword(newPassword) || !RegexUtil.checkPassword(curPassword))
                {
                    CommonUtil.shortMakeText(EditPasswordActivity.this, R.string.pwd_wrong_format);
                }
                else if (newPassword.equals(curPassword))
                {
                    CommonUtil.shortMakeText(EditPasswordActivity.this, R.string.new_pwd_equals_original_pwd);
                }
                else
                {
                    putData(curPassword, newPassword);
                }

            }
        });
    }

    private void putData(String curPwd, String newPwd)
    {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        String token = SharedPreferenceUtil.getToken();
        // When checkNotLogin reports no login for the stored token, nothing is sent and the method
        // simply returns.
        if (checkNotLogin(token))
        {
            return;
        }
        // The map keys are the parameter names the update request carries: the token, the current
        // password and the new password.
        urlVar.put("token", token);
        urlVar.put("password", curPwd);
        urlVar.put("new_password", newPwd);
        // The handler given here receives the request's callbacks, which drive the progress dialog
        // and the result messages.
        RestTask task = new RestTask("http://203.0.113.10/api.php/User/updatePassword.json", widghtHolder.passWordHandler);
        task.post(urlVar, null);
    }

    /**
     * Class <code>WidghtHolder</code> 定义控件
     * 
     */
    private class WidghtHolder
    {

        /**
         * Created along with the holder so that it exists before any request is posted, and
         * registered below under the name passWordHandler.
         */
        PassWordHandler passWordHandler = new PassWordHandler();

        EditText        curPwdEdTxt;

        EditText        newPwdEdTxt;

        TextView        curPwdTxt;

        public WidghtHolder()
        {
            handlerManager.addHandler("passWordHandler", passWordHandler);
            curPwdEdTxt = (EditText) findViewById(R.id.cur_password_edit);
            newPwdEdTxt = (EditText) findViewById(R.id.new_password_edit);
            curPwdTxt = (TextView) findViewById(R.id.cur_password);
            // Making the label focusable and requesting focus gives it the initial focus instead
            // of the current-password field.
            curPwdTxt.setFocusable(true);
            curPwdTxt.setFocusableInTouchMode(true);
            curPwdTxt.requestFocus();
        }
    }

    private class PassWordHandler extends RestHandler
    {
        protected PassWordHandler()
        {
            super(null, EditPasswordActivity.this);
        }

        @Override
        public void beforeSend(Message msg)
        {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage)
        {
            CommonUtil.shortMakeText(EditPasswordActivity.this, R.string.edit_pwd_success);
            // The screen closes only on success; on failure it stays open so the user can retry.
            finish();
        }

        @Override
        public void complete(Message msg)
        {
            dismissProgressDialog();
        }

        @Override
        public void bad(int statusCode)
        {
            // Both bad and error show the same failure text and ignore the status or error code.
            CommonUtil.shortMakeText(EditPasswordActivity.this, R.string.edit_pwd_faid);
        }

        @Override
        public void error(int errorCode, Message msg)
        {
            CommonUtil.shortMakeText(EditPasswordActivity.this, R.string.edit_pwd_faid);
        }
    }

}
