/*
 * Robolectric tests for the messages tab: conversation history ordered newest first, the community
 * groups also stored in the local database, long-press deletion, and the service entries. Messages
 * are injected with EMChatManager.receiveForTest before the tab opens. The account signed in
 * decides the outcome: 13800000002 is in group g1001 and has an active mini guide service, while
 * 13800000001 gets the service dialog. Chat types seen in the intents are 2 for groups, 3 for the
 * mini guide and 4 for customer service.
 */
package com.bralator.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import android.widget.ListView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.ChatActivity;
import com.bralator.activity.GroupInfoActivity;
import com.bralator.activity.MainActivity;
import com.bralator.activity.dialog.MiniGuideDialogFragment;
import com.bralator.entity.GroupInfoEntity;
import com.bralator.modules.db.EntityTemplate;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class PaasFragmentTest extends AppHarness {

    /**
     * Signs in with the given account, starts at home and switches to the messages tab.
     */
    private MainActivity signedInAtMessages(String account) throws Exception {
        signIn(account);
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_paas, PaasFragment.class);
        return main;
    }

    @Test
    public void listsConversationsNewestFirstAndTheCommunityGroups() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        EMChatManager.getInstance().receiveForTest("13800000002", "早上好");
        // The short sleep gives the second message a later time, so its conversation must sort
        // first.
        Thread.sleep(5);
        EMChatManager.getInstance().receiveForTest("13800000003", "晚上好");

        tab(main, R.id.bottom_paas, PaasFragment.class);

        ListView history = main.findViewById(R.id.pass_lv_history);
        assertEquals(2, history.getAdapter().getCount());
        // The newest conversation, from 13800000003, is at position 0.
        assertEquals("13800000003", ((EMConversation) history.getAdapter().getItem(0)).getUserName());
        ListView groups = main.findViewById(R.id.pass_lv_group);
        waitFor("the groups", () -> groups.getAdapter().getCount() == 2);
        // Loading the groups also writes them to the GroupInfoEntity table, two rows including
        // g1002.
        assertEquals(2, EntityTemplate.getInstance(main, GroupInfoEntity.class).selectCount(null));
        assertNotNull(EntityTemplate.getInstance(main, GroupInfoEntity.class).select("group_id = ? ", "g1002"));
    }

    @Test
    public void aGroupTheMemberIsInOpensTheChatAndAnotherItsInfo() throws Exception {
        MainActivity main = signedInAtMessages("13800000002");
        ListView groups = main.findViewById(R.id.pass_lv_group);
        waitFor("the groups", () -> groups.getAdapter().getCount() == 2);

        // Position 0, g1001, is a group this account belongs to, so the click opens its group
        // chat. The view is passed as null because only the position is used.
        groups.performItemClick(null, 0, 0);
        Intent chat = waitForStarted(ChatActivity.class);
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("g1001", chat.getStringExtra("chat_to"));

        // Position 1, g1002, is not one of its groups, so the click opens the group's info
        // instead.
        groups.performItemClick(null, 1, 0);
        assertEquals("g1002", waitForStarted(GroupInfoActivity.class).getStringExtra("groupId"));
    }

    @Test
    public void longPressDeletesAConversation() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        EMChatManager.getInstance().receiveForTest("13800000002", "早上好");
        tab(main, R.id.bottom_paas, PaasFragment.class);
        ListView history = main.findViewById(R.id.pass_lv_history);

        // The long-click listener is called directly for position 0, and the first menu item
        // deletes.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(menu).clickOnItem(0);

        // Deleting removes the conversation from the chat manager and from the list adapter.
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("13800000002"));
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void theServiceEntriesOpenTheChatOrTheServiceState() throws Exception {
        MainActivity main = signedInAtMessages("13800000001");

        main.findViewById(R.id.pass_layout_custom_server).performClick();
        // The customer service entry opens a chat of type 4.
        assertEquals(4, waitForStarted(ChatActivity.class).getIntExtra("chatType", 0));

        // For this account the mini guide entry shows MiniGuideDialogFragment, found by its class
        // name as the tag.
        main.findViewById(R.id.pass_layout_donkey_guide).performClick();
        waitFor("the service state", () -> main.getSupportFragmentManager()
                .findFragmentByTag(MiniGuideDialogFragment.class.getName()) != null);
    }

    @Test
    public void theServiceStateComesBackWhenTheScreenIsRestored() throws Exception {
        signIn("13800000001");
        // startedAtHome returns the controller, so the activity can be recreated like a
        // configuration change.
        ActivityController<MainActivity> main = startedAtHome();
        tab(main.get(), R.id.bottom_paas, PaasFragment.class);
        main.get().findViewById(R.id.pass_layout_donkey_guide).performClick();
        waitFor("the service state", () -> main.get().getSupportFragmentManager()
                .findFragmentByTag(MiniGuideDialogFragment.class.getName()) != null);
        // The dialog's message text is captured so it can be compared after recreation.
        String offer = ((TextView) ((DialogFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(MiniGuideDialogFragment.class.getName())).getDialog()
                .findViewById(R.id.tv_msg_below)).getText().toString();

        // After recreate the activity is a new instance, so main.get() is read again. Idling the
        // looper lets the fragment manager restore the dialog.
        main.recreate();
        ShadowLooper.idleMainLooper();

        DialogFragment restored = (DialogFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(MiniGuideDialogFragment.class.getName());
        assertEquals(offer, ((TextView) restored.getDialog().findViewById(R.id.tv_msg_below)).getText().toString());
    }

    @Test
    public void anActiveMiniGuideServiceOpensItsChat() throws Exception {
        MainActivity main = signedInAtMessages("13800000002");

        main.findViewById(R.id.pass_layout_donkey_guide).performClick();

        Intent chat = waitForStarted(ChatActivity.class);
        // An account with an active service skips the dialog and opens a type 3 chat with the
        // "lvgonggong" account.
        assertEquals(3, chat.getIntExtra("chatType", 0));
        assertEquals("lvgonggong", chat.getStringExtra("chat_to"));
        ShadowLooper.idleMainLooper();
    }
}
