/*
 * Builds a one-button dialog whose two messages and button label are chosen by the status code of
 * a MiniGuideStatus. The status travels in the fragment arguments and is read back in
 * onCreateDialog. Whichever constructor created the fragment, the dialog is built from the stored
 * arguments. A close icon dismisses the dialog. The main button first runs the activity's login
 * check; for codes 0 and 3 it then opens the mini-guide screen before dismissing.
 */
package com.bralator.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.BaseActivity;
import com.bralator.dto.MiniGuideStatus;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.DateUtil;

import java.util.Calendar;

/**
 * Suppresses the lint rule that wants fragments to have only a no-argument constructor, because
 * status arrives through the constructor. That constructor keeps status in the arguments too, so
 * the system can re-create the dialog through the no-argument one with the same status.
 */
@SuppressLint("ValidFragment")
public class MiniGuideDialogFragment extends DialogFragment {

    private MiniGuideStatus status;

    public MiniGuideDialogFragment() {
    }

    public MiniGuideDialogFragment(MiniGuideStatus status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        setArguments(args);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Re-read on every creation, so a fragment rebuilt through the no-argument constructor
        // still gets its status. That rebuild works only if the arguments were once set by the
        // other constructor.
        status = (MiniGuideStatus) getArguments().getSerializable("status");
        // A null msgAboveRes means the upper message is hidden; codes 2 and 3 leave it null.
        String msgAboveRes = null;
        String msgBelowRes = null;
        // Starts as an empty string, so codes without a label, such as 2 or an unknown value, show
        // a blank button rather than passing null.
        String btnStrRes = "";
        switch (status.getStatus()) {
            case 0:
                //首次注册,弹出领取免费体验卡
                msgAboveRes = getString(R.string.first_register);
                msgBelowRes = getString(R.string.free_experience);
                btnStrRes = getString(R.string.expericence_now);
                break;
            case 1:
                //购买完微导游,显示开启日期
                msgAboveRes = getString(R.string.order_mini_guide_success);
                Calendar calendar = Calendar.getInstance();
                // getTime is taken as seconds from now; for example, 86400 moves the calendar one
                // day ahead, and that day's date is shown.
                calendar.add(Calendar.SECOND, status.getTime());
                msgBelowRes = getString(R.string.open_time, DateUtil.format(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                btnStrRes = getString(R.string.ok_button);
                break;
            case 2:
                //不提示
                break;
            case 3:
                //弹出购买服务
                msgBelowRes = getString(R.string.welcome_use_service);
                btnStrRes = getString(R.string.buy_now);
                break;
            default:
                break;
        }

        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_mini_guide);
        TextView tvAbove = (TextView) dialog.findViewById(R.id.tv_msg_above);
        if (msgAboveRes == null) {
            tvAbove.setVisibility(View.GONE);
        } else {
            tvAbove.setVisibility(View.VISIBLE);
            tvAbove.setText(msgAboveRes);
        }
        TextView tvBelow = (TextView) dialog.findViewById(R.id.tv_msg_below);
        // Set unconditionally; for codes 2 and unknown values msgBelowRes is still null.
        tvBelow.setText(msgBelowRes);

        View ivClose = dialog.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnExperience = (Button) dialog.findViewById(R.id.btn_experience);
        btnExperience.setText(btnStrRes);
        btnExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = (BaseActivity) getActivity();
                // When checkNotLogin returns true the click stops here and the dialog stays open.
                boolean loginStatus = activity.checkNotLogin();
                if (loginStatus) {
                    return;
                }
                int statusCode = status.getStatus();
                // Only codes 0 and 3 navigate to the mini guide. Code 1 and the other codes just
                // close the dialog.
                if (statusCode == 0 || statusCode == 3) {
                    ActivityUtil.goMiniGuide(activity);
                }
                dismiss();
            }
        });
        return dialog;
    }
}
