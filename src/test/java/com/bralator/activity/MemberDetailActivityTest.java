/*
 * Checks the member page that goMemberDetail opens with the account under "user_name": its profile
 * fields, following and unfollowing, opening a chat, a profile request that fails, and the rules
 * for one's own page. member opens the page and waits until the nickname is filled, so later
 * checks see loaded data. Opening a second page with member reads the counts back from the server
 * instead of from the page already on screen.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.entity.ChatUser;
import com.bralator.modules.db.EntityTemplate;
import com.bralator.standin.ApiStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberDetailActivityTest extends AppHarness {

    /** A member's page as its callers open it: goMemberDetail with the account as "user_name". */
    private MemberDetailActivity member(String account, boolean fromChat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class)
                .putExtra("user_name", account);
        // fromChat is put only when true, so leaving it out stands for false.
        if (fromChat) {
            intent.putExtra("fromChat", true);
        }
        MemberDetailActivity page = open(MemberDetailActivity.class, intent);
        waitFor("the member", () -> !text(page, R.id.member_nickname).isEmpty());
        return page;
    }

    private static String text(MemberDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMemberAndFollowingChangesTheCounts() {
        signIn("13800000001");
        MemberDetailActivity page = member("13800000002", false);
        assertEquals("樱花", text(page, R.id.member_nickname));
        assertEquals("27岁", text(page, R.id.member_age_txt));
        assertEquals("教师", text(page, R.id.member_profess_txt));
        // Account 13800000001 already follows 13800000002, so the page shows one fan and offers to
        // unfollow.
        assertEquals("关注 1", text(page, R.id.member_concern_num));
        assertEquals("粉丝 1", text(page, R.id.member_fun_num));
        assertEquals("取消关注", text(page, R.id.member_if_concern));

        page.findViewById(R.id.member_if_concern).performClick();
        // After unfollowing, the label switches to follow and fans drop from 1 to 0, on this page
        // and on a newly opened one; following again brings it back to 1.
        waitFor("the unfollow", () -> "+ 关注".equals(text(page, R.id.member_if_concern)));
        assertEquals("粉丝 0", text(page, R.id.member_fun_num));
        assertEquals("粉丝 0", text(member("13800000002", false), R.id.member_fun_num));

        page.findViewById(R.id.member_if_concern).performClick();
        waitFor("the follow", () -> "取消关注".equals(text(page, R.id.member_if_concern)));
        assertEquals("粉丝 1", text(member("13800000002", false), R.id.member_fun_num));
    }

    @Test
    public void whenTheProfileDoesNotComeFollowAndChatDoNothing() {
        signIn("13800000001");
        // With the server property pointed at the /missing path the profile request fails, so
        // member cannot be used: its nickname wait would never end.
        System.setProperty(ApiStandIn.SERVER_PROPERTY, api.address() + "/missing");
        MemberDetailActivity page = open(MemberDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MemberDetailActivity.class).putExtra("user_name", "13800000002"));
        // The loading dialog closing marks the failed answer as handled.
        waitFor("the failed answer", () -> !ShadowDialog.getLatestDialog().isShowing());

        page.findViewById(R.id.member_if_concern).performClick();
        page.findViewById(R.id.member_chat).performClick();

        // With no profile loaded, neither button starts any screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void chatOpensTheChatWithTheMember() throws Exception {
        signIn("13800000001");
        MemberDetailActivity page = member("13800000003", false);

        page.findViewById(R.id.member_chat).performClick();

        Intent chat = waitForStarted(ChatActivity.class);
        // The chat is opened as chatType 1 with the member's account, nickname and icon, and the
        // member is also saved as a ChatUser row under their account.
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals("13800000003", chat.getStringExtra("chat_to"));
        assertEquals("大阪吃货", chat.getStringExtra("chat_to_nickname"));
        assertEquals("head_3.jpg", chat.getStringExtra("chat_to_icon"));
        ChatUser saved = EntityTemplate.getInstance(page, ChatUser.class).select("account = ? ", "13800000003");
        assertEquals("大阪吃货", saved.getName());
    }

    @Test
    public void oneselfCannotBeFollowedOrChattedWith() {
        signIn("13800000001");
        MemberDetailActivity own = member("13800000001", false);
        own.findViewById(R.id.member_if_concern).performClick();
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.member_chat).performClick();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());

        // When the page is opened from a chat, its chat button finishes the page instead of
        // starting another chat.
        MemberDetailActivity fromChat = member("13800000002", true);
        fromChat.findViewById(R.id.member_chat).performClick();
        assertTrue(fromChat.isFinishing());
    }
}
