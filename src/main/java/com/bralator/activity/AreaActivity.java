/*
 * Edits the user's address. Tapping the top bar's save text sends the EditText contents as
 * "address", together with the login token, in a POST to the user-info update endpoint, and the
 * activity closes once the request succeeds. WidghtHolder binds the views and owns AreaHandler,
 * which is registered with handlerManager and shows a progress dialog for the duration of the
 * request.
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
import com.bralator.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class AreaActivity extends BaseActivity {

    private TopBar topBar;

    private WidghtHolder widghtHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        initView();
    }

    private void initView() {
        // Created before the save listener is attached and after setContentView, because its
        // constructor finds views and the listener reads widghtHolder.areaEtxt.
        widghtHolder = new WidghtHolder();
        topBar = new TopBar(this).showSave(getString(R.string.area));
        topBar.saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String areaStr = widghtHolder.areaEtxt.getText().toString();
                // The text is sent as typed, without trimming, so an empty field is still sent as
                // an empty address.
                putData(areaStr);
            }
        });
    }

    private void putData(String address) {
        Map<String, Object> urlVar = new HashMap<String, Object>();
        String token = SharedPreferenceUtil.getToken();
        // When the token is empty, checkNotLogin shows a toast and opens login, and no request is
        // made.
        if (checkNotLogin(token)) {
            return;
        }
        urlVar.put("token", token);
        urlVar.put("address", address);
        new RestTask("http://203.0.113.18/api.php/User/updateInfo.json", widghtHolder.areaHandler).post(urlVar, null);
    }

    private class WidghtHolder {

        AreaHandler areaHandler = new AreaHandler();

        TextView areaTxt;

        EditText areaEtxt;

        public WidghtHolder() {
            handlerManager.addHandler("areaHandler", areaHandler);
            areaTxt = (TextView) findViewById(R.id.area_txt);
            areaEtxt = (EditText) findViewById(R.id.input_area);
            // 默认获取焦点 而弹出键盘
            areaTxt.setFocusable(true);// 该背景能够获取焦点
            areaTxt.setFocusableInTouchMode(true);// 能够在 touch mode获取焦点
            areaTxt.requestFocus();
        }
    }

    private class AreaHandler extends RestHandler {

        protected AreaHandler() {
            super(null, AreaActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(true);
        }

        @Override
        public void success(RestMessage restMessage) {
            // Only a successful update closes the screen; otherwise the typed text stays for
            // another try.
            finish();
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

    }
}
