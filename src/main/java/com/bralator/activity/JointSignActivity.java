/*
 * Screen for signing up to a joint trip. On creation it fetches the logged-in user's profile and
 * shows it, and the submit button posts the typed message together with the trip id from the
 * launching bundle. Both requests use the stored token and are skipped when checkNotLogin reports
 * no login. Each response is handled by its own RestHandler inner class, which shows a progress
 * dialog during the request. After a successful sign-up it opens the user's joint trip list with
 * fightourType 2 and records a statistics event.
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
import com.bralator.dto.User;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.UMStatisticUtil;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 旅行拼游报名界面
 */

public class JointSignActivity extends BaseActivity{
    private RatableImageView rivIcon;
    private TextView tvNickname,tvAge,tvConstellation,tvGender;
    private TextView tvJob,tvArea;
    private EditText etBrief;
    private Button btnSubmit;

    private UserInfoHandler userInfoHandler;
    private SignJointHandler signJointHandler;

    private RuntimeLogger logger=RuntimeLogger.getLog(JointSignActivity.class);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint_sign);

        initTitle();
        init();
        getUserInfo();
    }

    private void initTitle(){
        TopBar title=new TopBar(this);
        title.showText(getResources().getString(R.string.joint_sign));
    }
    private void init(){
        userInfoHandler=new UserInfoHandler();
        signJointHandler=new SignJointHandler();
        // Both handlers are built before any request is sent, because getUserInfo() in onCreate
        // uses userInfoHandler right after init().
        handlerManager.addHandler("userInfoHandler", userInfoHandler);
        handlerManager.addHandler("signJointHandler", signJointHandler);

        rivIcon=(RatableImageView)findViewById(R.id.joint_sign_riv_icon);
        tvNickname=(TextView)findViewById(R.id.joint_sign_tv_nickname);
        tvAge=(TextView)findViewById(R.id.joint_sign_tv_age);
        tvConstellation=(TextView) findViewById(R.id.joint_sign_tv_constellation);
        tvGender=(TextView)findViewById(R.id.joint_sign_tv_gender);
        tvJob=(TextView)findViewById(R.id.joint_sign_tv_job);
        tvArea=(TextView)findViewById(R.id.joint_sign_tv_area);
        etBrief=(EditText)findViewById(R.id.joint_sign_et_brief);
        btnSubmit=(Button)findViewById(R.id.joint_sign_btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sign();
            }
        });
    }

    private void getUserInfo(){
        String token= SharedPreferenceUtil.getToken();
        // Without a login no profile is requested, and the fields keep their layout text.
        if(checkNotLogin(token)){
            return;
        }
        Map<String,Object> map=new HashMap<>();
        map.put("token",token);
        RestTask task=new RestTask("http://203.0.113.18/api.php/User/info.json",userInfoHandler);
        task.get(map,null);
    }

    private void sign(){
        String brief=etBrief.getText().toString().trim();
        // An empty message only shows a toast and sends nothing.
        if(TextUtils.isEmpty(brief)){
            Toast.makeText(this,R.string.brief_can_not_null,Toast.LENGTH_SHORT).show();
        }else{
            String token=SharedPreferenceUtil.getToken();
            if(checkNotLogin(token)){
                return;
            }
            // If the bundle lacks jointId, Bundle.getInt returns 0 and that is sent as the id.
            int id=getBundle().getInt("jointId");
            Map<String,Object> map=new HashMap<>();
            map.put("token",token);
            map.put("id",id);
            map.put("msg",brief);

            logger.d("id="+id+"---------brief=="+brief);

            RestTask task=new RestTask("http://203.0.113.18/api.php/FightTour/join.json",signJointHandler);
            task.post(map,null);
        }
    }

    private void showInfo(User user){
        rivIcon.showImage(user.getIcon());
        tvNickname.setText(user.getNickname());
        // The age goes through a formatted string resource rather than being shown as a bare
        // number.
        tvAge.setText(getString(R.string.person_center_age_value,user.getAge()));
        tvConstellation.setText(user.getConstellation());
        // Sex code 1 shows male, 2 shows female, and any other value shows none.
        switch (user.getSex()){
            case 1:
                tvGender.setText(R.string.male);
                break;
            case 2:
                tvGender.setText(R.string.female);
                break;
            default:
                tvGender.setText(R.string.none);
                break;
        }
        tvJob.setText(user.getJob());
        tvArea.setText(user.getAddress());
    }
    private class SignJointHandler extends RestHandler{

        /**
         * A null result type fits success, which only logs the raw json and reads no parsed
         * result.
         */
        protected SignJointHandler() {
            super(null, JointSignActivity.this);
        }

        @Override public void beforeSend(Message msg) {
            showProgressDialog(true);
        }

        @Override public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override public void success(RestMessage restMessage) {
            logger.d("restMessage.json===="+restMessage.json);
            Toast.makeText(JointSignActivity.this,R.string.sign_success,Toast.LENGTH_SHORT).show();

            Bundle bundle=new Bundle();
            bundle.putInt("fightourType", 2);
            // Opens the joint trip list with type 2; this screen is not finished here.
            ActivityUtil.goMyJoint(JointSignActivity.this, bundle);

            UMStatisticUtil.onEvent(JointSignActivity.this, "Joint", "报名拼游");
        }
    }
    private class UserInfoHandler extends RestHandler{

        protected UserInfoHandler() {
            // Declaring User.class lets success cast the parsed result straight to User for
            // showInfo.
            super(User.class, JointSignActivity.this);
        }

        @Override public void beforeSend(Message msg) {
            showProgressDialog(true);
        }

        @Override public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override public void success(RestMessage restMessage) {
            User user=(User) restMessage.result;
            showInfo(user);
        }
    }
}
