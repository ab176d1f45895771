/*
 * Exercises the chat screen for single, group and service chats. Incoming messages are injected
 * with EMChatManager's receiveForTest; outgoing ones are typed and sent. Messages are read back by
 * building rows from the chat list's adapter. After chatting, the Messages tab is shown again to
 * check the conversation history. Another test opens a chat right after signIn, without the home
 * screen, and expects blank text to be dropped and a real send to fail with a toast. A last test
 * expects a received message's head to open the sender's page flagged as coming from the chat.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.activity.fragment.HomeFragment;
import com.bralator.activity.fragment.PaasFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends AppHarness {

    /**
     * Builds the intent callers use: chatType picks the kind of chat (these tests use 1 for a
     * single chat and 3 for a service chat), and chat_to is the peer id; the icon extra is left
     * out when icon is null.
     */
    private static Intent chatIntent(int type, String to, String nickname, String icon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", type).putExtra("chat_to", to).putExtra("chat_to_nickname", nickname);
        return icon == null ? intent : intent.putExtra("chat_to_icon", icon);
    }

    /** Types the text and sends it. */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The text of one message row as the chat shows it. */
    private static String message(ChatActivity chat, int position) {
        ListView messages = chat.findViewById(R.id.chat_lv);
        View row = messages.getAdapter().getView(position, null, messages);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    /** Back on the Messages tab, which reloads the conversations when it shows again. */
    private static ListView conversations(MainActivity main) {
        // Runs pending main-looper work so that the tab's reload of the conversations has finished
        // before the list is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.pass_lv_history);
    }

    @Test
    public void aSingleChatShowsTheConversationAndSendsText() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        // The message arrives before the chat is opened, so the chat has to load it from the
        // existing conversation.
        EMChatManager.getInstance().receiveForTest("13800000002", "周末一起去箱根吗？");
        ChatActivity chat = open(ChatActivity.class, chatIntent(1, "13800000002", "樱花", "head_2.jpg"));
        assertEquals("樱花", ((TextView) chat.findViewById(R.id.title_txt)).getText().toString());
        ListView messages = chat.findViewById(R.id.chat_lv);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("周末一起去箱根吗？", message(chat, 0));

        send(chat, "好呀，周六出发");

        // The sent message is counted at once, with no wait.
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("好呀，周六出发", message(chat, 1));
        // Sending clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        EMChatManager.getInstance().receiveForTest("13800000002", "那就说定了");
        // A message received while the chat is open shows as the third row.
        assertEquals("那就说定了", message(chat, 2));

        tab(main, R.id.bottom_paas, PaasFragment.class);
        ListView history = conversations(main);
        assertEquals(1, history.getAdapter().getCount());
        assertNotNull(text(history.getAdapter().getView(0, null, history), "那就说定了"));
        // The conversation was shown in the open chat, so none of its messages count as unread.
        assertEquals(0, ((EMConversation) history.getAdapter().getItem(0)).getUnreadMsgCount());
    }

    @Test
    public void aGroupChatSendsToTheGroupAndShowsItsInfo() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        EMGroupManager.getInstance().joinGroup("g1001");
        tab(main, R.id.bottom_paas, PaasFragment.class);
        ListView groups = main.findViewById(R.id.pass_lv_group);
        waitFor("the groups", () -> groups.getAdapter().getCount() == 2);
        // Clicks group row 0 with id 0; the checks that follow expect this to be the group g1001.
        groups.performItemClick(null, 0, 0);
        ChatActivity chat = open(ChatActivity.class, waitForStarted(ChatActivity.class));

        send(chat, "大家好，下周到东京");

        assertEquals("大家好，下周到东京", message(chat, 0));
        // The conversation created by the send is typed as a group chat.
        assertEquals(EMConversation.EMConversationType.GroupChat,
                EMChatManager.getInstance().getConversation("g1001").getType());
        chat.findViewById(R.id.title_group_info).performClick();
        Intent info = waitForStarted(GroupInfoActivity.class);
        assertEquals("g1001", info.getStringExtra("groupId"));
        assertTrue(info.getBooleanExtra("isFromChat", false));

        // Switches to Home and back so that the Messages tab shows again.
        tab(main, R.id.bottom_home, HomeFragment.class);
        tab(main, R.id.bottom_paas, PaasFragment.class);
        ListView history = conversations(main);
        // The history row shows the group's name as well as its last message.
        assertNotNull(text(history.getAdapter().getView(0, null, history), "东京自由行"));
        assertNotNull(text(history.getAdapter().getView(0, null, history), "大家好，下周到东京"));
    }

    @Test
    public void theServiceChatsShowTheServiceAndSendToIt() throws Exception {
        signIn("13800000001");
        MainActivity main = startAtHome();
        tab(main, R.id.bottom_paas, PaasFragment.class);
        main.findViewById(R.id.pass_layout_custom_server).performClick();
        // The greeting is received after the service button is clicked but before the started chat
        // is opened, so it is already in the conversation when the chat loads.
        EMChatManager.getInstance().receiveForTest("customerService", "您好，请问有什么可以帮您？");
        ChatActivity service = open(ChatActivity.class, waitForStarted(ChatActivity.class));
        assertEquals("客服", ((TextView) service.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("您好，请问有什么可以帮您？", message(service, 0));

        send(service, "WiFi 怎么归还？");
        assertEquals("WiFi 怎么归还？", message(service, 1));

        // Opens a second service chat directly, with a null icon, so chat_to_icon is absent.
        ChatActivity guide = open(ChatActivity.class, chatIntent(3, "lvgonggong", "Lvgg客服", null));
        send(guide, "想约明天的迷你向导");
        assertEquals("想约明天的迷你向导", message(guide, 0));
        // That conversation holds exactly one message: the one just sent.
        assertEquals(1, EMChatManager.getInstance().getConversation("lvgonggong").getAllMessages().size());
    }

    @Test
    public void emptyTextIsNotSentAndWithoutTheChatPlatformSendingFails() {
        signIn("13800000001");
        ChatActivity chat = open(ChatActivity.class, chatIntent(1, "13800000002", "樱花", "head_2.jpg"));

        // Whitespace-only text adds no row.
        send(chat, "   ");
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_lv)).getAdapter().getCount());
        send(chat, "在吗");
        // A failed send shows the failure toast and, as the next line checks, adds no row either.
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_lv)).getAdapter().getCount());
    }

    @Test
    public void aReceivedHeadOpensTheSendersPageAsFromTheChat() throws Exception {
        signIn("13800000001");
        // Unlike the failing test, a chat platform login is done here before the message is
        // received.
        EMChatManager.getInstance().login("13800000001", "", null);
        EMChatManager.getInstance().receiveForTest("13800000003", "大阪见！");
        ChatActivity chat = open(ChatActivity.class, chatIntent(1, "13800000003", "大阪吃货", "head_3.jpg"));
        ListView messages = chat.findViewById(R.id.chat_lv);

        // Clicks the head image on the row of the received message.
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.iv_userhead).performClick();

        Intent member = waitForStarted(MemberDetailActivity.class);
        assertEquals("13800000003", member.getStringExtra("user_name"));
        // The member page is told through fromChat that it was opened from the chat.
        assertTrue(member.getBooleanExtra("fromChat", false));
    }
}
