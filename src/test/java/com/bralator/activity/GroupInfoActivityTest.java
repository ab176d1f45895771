/*
 * Robolectric tests that drive the group info page through joining, muting, leaving and failing,
 * checking toasts, button text, group membership in EMGroupManager and the result returned on
 * back. The first test reaches the page from the group list in PaasFragment. The others open it
 * directly with the intent that groupPage builds. Joining and leaving finish asynchronously and
 * end in a toast, so each step resets toasts and waits for a new one before it asserts. One test
 * recreates the activity between showing the leave dialog and confirming it.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.PaasFragment;
import com.bralator.dto.User;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GroupInfoActivityTest extends AppHarness {

    /** Signed in to the app and to the chat platform, as the splash leaves a signed-in user. */
    private void signedInToChat(String account) {
        signIn(account);
        // The last test skips this chat login and expects the join to fail, so tests that open the
        // page directly and must join or leave call this first.
        EMChatManager.getInstance().login(account, "", null);
    }

    /** The intent with which PaasFragment opens the page of a group the user is not in. */
    private static Intent groupPage(String id, String name, String icon) {
        // GroupInfoActivity reads each of these extras back by key, so renaming a key there means
        // renaming it here too.
        return new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("groupId", id).putExtra("groupName", name).putExtra("groupIcon", icon)
                .putExtra("isFromChat", false);
    }

    private GroupInfoActivity group(String id, String name, String icon) {
        return open(GroupInfoActivity.class, groupPage(id, name, icon));
    }

    /** Confirms the leave dialog that shows and waits for the answer. */
    private void confirmLeaving() {
        // Callers idle the main looper before calling this, so the latest dialog is the leave
        // confirmation.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing toasts first means the wait below can only see a toast produced by the leave,
        // not an earlier one.
        ShadowToast.reset();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the exit", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static String text(GroupInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void joiningShowsTheMembersAndOpensTheGroupChat() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_paas, PaasFragment.class);
        ListView groups = main.findViewById(R.id.pass_lv_group);
        // The list holds two groups, and the click at position 1 opens the second one, which later
        // asserts identify as g1002.
        waitFor("the groups", () -> groups.getAdapter().getCount() == 2);
        groups.performItemClick(null, 1, 0);
        GroupInfoActivity info = open(GroupInfoActivity.class, waitForStarted(GroupInfoActivity.class));
        // The member count stays empty until the group details arrive, so every assert below
        // depends on this wait.
        waitFor("the group", () -> !text(info, R.id.tv_member_num).isEmpty());
        assertEquals("2/300人", text(info, R.id.tv_member_num));
        assertEquals("大阪京都吃什么", text(info, R.id.tv_group_introduce));
        LinearLayout icons = info.findViewById(R.id.layout_icons);
        // With 2 of 300 members, the second icon slot is filled and the third is hidden.
        assertEquals(View.VISIBLE, icons.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, icons.getChildAt(2).getVisibility());
        Button join = info.findViewById(R.id.btn_join_group);
        assertEquals("加入该群", join.getText().toString());

        ShadowToast.reset();
        join.performClick();
        waitFor("the join", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("已加入该群", ShadowToast.getTextOfLatestToast());
        assertEquals("发消息", join.getText().toString());
        // Membership is checked in the chat group manager itself, not only in the page's text.
        assertTrue(EMGroupManager.getInstance().getGroup("g1002").getMembers().contains("13800000001"));
        icons.performClick();
        MemberListActivity members = open(MemberListActivity.class, waitForStarted(MemberListActivity.class));
        ListView rows = members.findViewById(R.id.member_lv);
        // After the join the member list grows to 3 rows, and the new member is last, at index 2.
        waitFor("the members with me", () -> rows.getAdapter().getCount() == 3);
        assertEquals("小驴", ((User) rows.getAdapter().getItem(2)).getNickname());

        // The button now reads 发消息, so a second click starts the group chat with chatType 2, the
        // group id and the group name, and finishes the info page.
        join.performClick();
        Intent chat = waitForStarted(ChatActivity.class);
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("g1002", chat.getStringExtra("chat_to"));
        assertEquals("关西美食团", chat.getStringExtra("chat_to_nickname"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void aMemberCanMuteTheGroupAndLeaveIt() throws Exception {
        signedInToChat("13800000001");
        EMGroupManager.getInstance().joinGroup("g1001");
        GroupInfoActivity info = group("g1001", "东京自由行", "group_1.jpg");

        // rb_not_accept adds the group id to the chat options' no-notify list and rb_accept
        // removes it again.
        info.findViewById(R.id.rb_not_accept).performClick();
        assertTrue(EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup().contains("g1001"));
        info.findViewById(R.id.rb_accept).performClick();
        assertFalse(EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup().contains("g1001"));

        info.findViewById(R.id.tv_exit_group).performClick();
        // Running queued main-looper work shows the confirmation dialog before confirmLeaving
        // fetches it.
        ShadowLooper.idleMainLooper();
        confirmLeaving();

        assertEquals("已退出该群", ShadowToast.getTextOfLatestToast());
        assertEquals("加入该群", ((Button) info.findViewById(R.id.btn_join_group)).getText().toString());
        assertFalse(EMGroupManager.getInstance().getGroup("g1001").getMembers().contains("13800000001"));
        info.onBackPressed();
        assertEquals(4, shadowOf(info).getResultCode());
        // The default of true makes this assert fail if the result intent lacks isMember as well
        // as if it says true.
        assertFalse(shadowOf(info).getResultIntent().getBooleanExtra("isMember", true));
    }

    @Test
    public void theLeaveDialogComesBackWhenThePageIsRestoredAndStillLeaves() throws Exception {
        signedInToChat("13800000001");
        EMGroupManager.getInstance().joinGroup("g1001");
        // The page is built with a controller instead of open so that the same activity can be
        // recreated below.
        ActivityController<GroupInfoActivity> page = Robolectric.buildActivity(GroupInfoActivity.class,
                groupPage("g1001", "东京自由行", "group_1.jpg")).setup();
        page.get().findViewById(R.id.tv_exit_group).performClick();
        ShadowLooper.idleMainLooper();

        // Recreating destroys the activity and rebuilds it from saved state. The leave dialog must
        // then be shown again, and its positive button must still leave the group.
        page.recreate();
        ShadowLooper.idleMainLooper();

        confirmLeaving();
        assertEquals("已退出该群", ShadowToast.getTextOfLatestToast());
        assertFalse(EMGroupManager.getInstance().getGroup("g1001").getMembers().contains("13800000001"));
    }

    @Test
    public void leavingAGroupOneIsNotInAndJoiningWithoutTheChatPlatformFail() {
        signIn("13800000001");
        GroupInfoActivity info = group("g1001", "东京自由行", "group_1.jpg");

        // For a non-member the exit tap toasts at once, with no dialog and no wait.
        info.findViewById(R.id.tv_exit_group).performClick();
        assertEquals("您还不是该群成员", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With no chat login the join fails: the failure toast appears and the button keeps its
        // join text.
        info.findViewById(R.id.btn_join_group).performClick();
        waitFor("the join", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("加入失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("加入该群", ((Button) info.findViewById(R.id.btn_join_group)).getText().toString());
    }
}
