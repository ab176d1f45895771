/*
 * Lets the user change their nickname. The current name arrives in the bundle under nickName and
 * is shown in a label. The top bar's save button checks login, validates the new name and posts it
 * with the token through a RestTask. The holder finds the views and registers the response
 * handler. initTitle installs the listener before initView creates the holder, which works because
 * the listener reads holder fields only when it is clicked. The handler shows a progress dialog in
 * beforeSend, hides it in complete and closes the screen on success.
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

/***
 * Class <code>EditUserNameActivity</code> 修改昵称
 * 
 *
 */
public class EditUserNameActivity extends BaseActivity
{
    private TopBar       topBar;

    private WidghtHolder widghtHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        // The listener set here dereferences widghtHolder only at click time, by which point
        // initView below has created it.
        initTitle();
        initView();

    }

    public void initView()
    {
        widghtHolder = new WidghtHolder();
        //初始化展示昵称条
        String name = getBundle().getString("nickName");
        widghtHolder.curNameTxtVw.setText(name);
        // Making the label focusable and requesting focus keeps the initial focus off the new-name
        // edit field.
        widghtHolder.curNameTxtVw.setFocusable(true);
        widghtHolder.curNameTxtVw.setFocusableInTouchMode(true);
        widghtHolder.curNameTxtVw.requestFocus();
    }

    private void initTitle()
    {
        String title = getString(R.string.edit_user_name_title);
        topBar = new TopBar(this).showSave(title);
        //修改昵称事件
        topBar.saveText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String token = SharedPreferenceUtil.getToken();
                //判断是否登录
                if (checkNotLogin(token))
                {
                    return;
                }
                String curName = widghtHolder.newNameEdTxt.getText().toString();
                // A name rejected by checkUserName shows illegal_user_name and returns, so no
                // request is made.
                if (!RegexUtil.checkUserName(curName))
                {
                    CommonUtil.shortMakeText(EditUserNameActivity.this, R.string.illegal_user_name);
                    return;
                }
                putData(token, curName);
            }
        });
    }

    private void putData(String token, String nickName)
    {
        Map<String, Object> urlVal = new HashMap<String, Object>();
        // Sends the token and the new nickname under the keys token and name.
        urlVal.put("token", token);
        urlVal.put("name", nickName);
        RestTask task = new RestTask("http://203.0.113.10/api.php/User/updateInfo.json", widghtHolder.userNameHandler);
        task.post(urlVal, null);
    }

    /**
     * Class <code>WidghtHolder</code>
     * 
     */
    private class WidghtHolder
    {
        UserNameHandler userNameHandler = new UserNameHandler();

        TextView        curNameTxtVw;

        EditText        newNameEdTxt;

        public WidghtHolder()
        {
            // Registers the handler under the name UserNameHandler, matching how the password
            // screen registers its own handler.
            handlerManager.addHandler("UserNameHandler", userNameHandler);
            curNameTxtVw = (TextView) findViewById(R.id.current_user_name);
            newNameEdTxt = (EditText) findViewById(R.id.new_user_name);
        }
    }

    private class UserNameHandler extends RestHandler
    {
        protected UserNameHandler()
        {
            super(null, EditUserNameActivity.this);
        }

        @Override
        public void beforeSend(Message msg)
        {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage)
        {
            // Success closes the screen without showing any confirmation message.
            finish();
        }

        @Override
        public void complete(Message msg)
        {
            dismissProgressDialog();
        }
    }
}
