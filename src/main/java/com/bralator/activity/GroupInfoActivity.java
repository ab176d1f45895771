/*
 * Shows a chat group's details and lets the logged-in user join it, leave it, open its chat, or
 * mute its notifications. onCreate reads the group id, name and icon from the launching bundle,
 * wires the views only when an account is logged in, then sends a REST GET whose GroupInfoHandler
 * fills in the member count, introduction and member icons. isMember is shared state: it is first
 * read from the chat server, then replaced after each join or exit by a recheck on a background
 * thread, applied on the UI thread. It is handed back to the caller with result code 4.
 */
package com.bralator.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.dto.GroupInfo;
import com.bralator.dto.User;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.EaseGroupUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.RatableImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {
    private RuntimeLogger log = RuntimeLogger.getLog(GroupInfoActivity.class);

    private GroupInfoHandler        groupInfoHandler;
    private TopBar                  topBar;
    private String                  groupId;
    private String                  groupName;
    private String                  groupIcon;
    private String                  account;
    private TextView                tvMemberNum;
    private TextView                tvIntroduce;
    private Button                  btnJoint;
    private TextView                tvExitGroup;
    private LinearLayout            layoutIcons;
    private RadioGroup              rgNotifyAccept;
    /**
     * The launching bundle, kept so it can be passed on to the member list after a memberType
     * entry is added to it.
     */
    private Bundle                  bundle;
    /**
     * Decides what the join button does and whether exiting is allowed, and is sent back in the
     * result on leaving.
     */
    private boolean                 isMember;
    /**
     * Ids of groups whose notifications are muted; the whole list is written back to the chat
     * options on each toggle.
     */
    private List<String>            groupIds;
    /**
     * Created on first use and reused for later exit requests.
     */
    private ExitGroupDialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        initTitle();
        init();
        initData();
    }

    /**
     * Must run before init and initData, since both use groupId taken from the bundle here.
     */
    private void initTitle() {
        bundle = getBundle();
        this.groupId = bundle.getString("groupId");
        this.groupName = bundle.getString("groupName");
        this.groupIcon = bundle.getString("groupIcon");
        this.topBar = new TopBar(this).showText(groupName);
        // The top-bar back button goes through onBack like the hardware back key, so the caller
        // always gets the membership result.
        this.topBar.back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Views are looked up and listeners attached only when checkNotLogin(account) returns false;
     * otherwise none of the buttons react.
     */
    private void init() {
        account = SharedPreferenceUtil.getAccount();
        if (!checkNotLogin(account)) {
            isMember = EaseGroupUtil.checkIsMember(account,groupId);

            groupInfoHandler = new GroupInfoHandler();
            handlerManager.addHandler("groupInfoHandler", groupInfoHandler);

            layoutIcons = (LinearLayout) findViewById(R.id.layout_icons);
            tvMemberNum = (TextView) findViewById(R.id.tv_member_num);
            tvIntroduce = (TextView) findViewById(R.id.tv_group_introduce);
            rgNotifyAccept = (RadioGroup) findViewById(R.id.rg_notify_accept);
            tvExitGroup = (TextView) findViewById(R.id.tv_exit_group);
            btnJoint = (Button) findViewById(R.id.btn_join_group);
            btnJoint.setText(isMember ? R.string.member_chat : R.string.join_group);

            groupIds = EMChatManager.getInstance().getChatOptions()
                    .getReceiveNoNotifyGroup();
            // A null list from the chat options becomes an empty one so the contains, add and
            // remove calls below always have a list to work on.
            if (groupIds == null) {
                groupIds = new ArrayList<String>();
            }
            // The muted state is set before the listener is attached, so this initial check does
            // not trigger a write back to the options.
            if (groupIds.contains(groupId)) {
                rgNotifyAccept.check(R.id.rb_not_accept);
            }
            rgNotifyAccept
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            if (checkedId == R.id.rb_not_accept) {
                                groupIds.add(groupId);
                            } else {
                                groupIds.remove(groupId);
                            }
                            EMChatManager.getInstance().getChatOptions()
                                    .setReceiveNotNoifyGroup(groupIds);
                        }
                    });

            tvExitGroup.setOnClickListener(this);
            layoutIcons.setOnClickListener(this);
            btnJoint.setOnClickListener(this);
        }
    }

    /**
     * GroupInfoHandler turns the response into a GroupInfo and passes it to showData.
     */
    private void initData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("group_id", groupId);
        new RestTask("http://203.0.113.10/api.php/IM/detail.json", groupInfoHandler).get(params, null);
    }

    /**
     * Each member icon is made square, with a height equal to its share of the screen width. For
     * example, a 1080 px screen with space_10 at 20, space_30 at 60, space_1 at 2 and five icon
     * slots gives (1080 − 20 − 60 − 2·2·5) / 5 = 196 px per icon.
     */
    private void showData(GroupInfo groupInfo) {
        tvMemberNum.setText(getString(R.string.group_member_num,
                groupInfo.getMember_num(), groupInfo.getMax_num()));
        tvIntroduce.setText(groupInfo.getContent());
        int childCount = layoutIcons.getChildCount();
        Resources res = getResources();
        int width = (RatableImageView.getScreenWidth(this)
                - res.getDimensionPixelSize(R.dimen.space_10)
                - res.getDimensionPixelSize(R.dimen.space_30) - res
                .getDimensionPixelSize(R.dimen.space_1) * childCount * 2)
                / childCount;
        List<User> memberList = groupInfo.getUsers();
        // Fills icon slots in order from the member list; the loop stops at the first slot past
        // the last member, so those slots are not touched.
        for (int i = 0; i < childCount; i++) {
            if (i < memberList.size()) {
                RatableImageView riv = (RatableImageView) layoutIcons
                        .getChildAt(i);
                riv.setHeight(width);
                riv.setVisibility(View.VISIBLE);
                User member = memberList.get(i);
                riv.showImage(member.getIcon());
            } else {
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_join_group:
            onJoinGroupClicked();
            break;
        case R.id.layout_icons:
            // memberType 1 is written into the shared bundle, so it is also present the next time
            // that bundle is used.
            bundle.putInt("memberType", 1);
            ActivityUtil.goMemberList(this, bundle);
            break;
        case R.id.tv_exit_group:
            onExitGroupClick();
            break;
        }
    }

    private void onJoinGroupClicked() {
        if (isMember) {
            // When opened from the chat screen, going back returns to that chat instead of opening
            // a second one.
            if (bundle.getBoolean("isFromChat", false)) {
                onBack();
            } else {
                // A fresh bundle that shadows the field, so the field keeps the group's original
                // extras; chatType 2 marks a group chat for the chat screen.
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 2);
                bundle.putString("chat_to", groupId);
                bundle.putString("chat_to_nickname", groupName);
                bundle.putString("chat_to_icon", groupIcon);
                ActivityUtil.goChat(this, bundle);
                finish();
            }
        } else {
            // Joining and the membership check ask the chat server, so they run off the UI
            // thread. A failed join is only logged; the outcome is decided by checking membership
            // again below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroupManager.getInstance().joinGroup(groupId);
                    } catch (EaseMobException e) {
                        log.e(e);
                    }
                    // Membership is read again whether or not joinGroup threw, so the button
                    // reflects the server's state rather than the call's outcome.
                    final boolean joined = EaseGroupUtil.checkIsMember(account, groupId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isMember and the button are changed only on the UI thread, where the
                            // click handlers also read them.
                            isMember = joined;
                            if (isMember) {

                                Toast.makeText(GroupInfoActivity.this, R.string.join_group_success,
                                        Toast.LENGTH_SHORT).show();
                                btnJoint.setText(R.string.member_chat);
                            } else {
                                Toast.makeText(GroupInfoActivity.this, R.string.join_group_failed,
                                        Toast.LENGTH_SHORT).show();
                                btnJoint.setText(R.string.join_group);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void onExitGroupClick() {
        // Leaving is offered only to members; others just get a toast.
        if (!isMember) {
            Toast.makeText(this, R.string.not_in_group, Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (dialogFragment == null) {
                dialogFragment = new ExitGroupDialogFragment();
            }
            // The class name serves as the fragment tag.
            dialogFragment.show(getSupportFragmentManager(),
                    ExitGroupDialogFragment.class.getName());
        }
    }

    private void onBack() {
        Intent data = new Intent();
        data.putExtra("isMember", isMember);
        // Result code 4 carries the current membership so the caller can update its own view.
        setResult(4, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Static and public so the system can re-create it; it reaches groupId, account and btnJoint
     * through the activity that it is attached to.
     */
    public static class ExitGroupDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The host must be a GroupInfoActivity, because the confirm action reads and writes
            // its fields.
            final GroupInfoActivity activity = (GroupInfoActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title)
                    .setMessage(getString(R.string.exit_group_dialog_message))
                    .setPositiveButton(R.string.ok_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // As with joining, the chat server is asked off the UI thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                EMGroupManager.getInstance()
                                                        .exitFromGroup(activity.groupId);
                                            } catch (EaseMobException e) {
                                                // A failed exit is only printed; the recheck below
                                                // decides what the user is told.
                                                e.printStackTrace();
                                            }
                                            final boolean stillMember = EaseGroupUtil.checkIsMember(activity.account,activity.groupId);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // If the user is still a member, the exit failed and
                                                    // the button keeps its chat label; otherwise it
                                                    // switches back to join.
                                                    activity.isMember = stillMember;
                                                    if (activity.isMember) {
                                                        Toast.makeText(activity,
                                                                R.string.exit_group_failed,
                                                                Toast.LENGTH_SHORT).show();
                                                        activity.btnJoint.setText(R.string.member_chat);
                                                    } else {
                                                        Toast.makeText(activity,
                                                                R.string.exit_group_success,
                                                                Toast.LENGTH_SHORT).show();
                                                        activity.btnJoint.setText(R.string.join_group);
                                                    }
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            })
                    .setNegativeButton(R.string.cancel_button, null);
            return builder.create();
        }
    }

    /**
     * Parses the detail response into a GroupInfo bound to this activity, shows a progress dialog
     * while the request runs, and hides it on completion.
     */
    private class GroupInfoHandler extends RestHandler {

        protected GroupInfoHandler() {
            super(GroupInfo.class, GroupInfoActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            // The flag passed to the progress dialog is true only when the message code is 1 or 2.
            showProgressDialog(msg.what == 2 || msg.what == 1);
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            log.d("json====" + restMessage.json);
            GroupInfo groupInfo = (GroupInfo) restMessage.result;
            // The parsed result is cast to GroupInfo, the class given to the RestHandler
            // constructor.
            showData(groupInfo);
        }

    }

}
