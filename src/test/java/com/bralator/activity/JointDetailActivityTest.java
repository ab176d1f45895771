/*
 * Robolectric tests of a joint post's detail page: its fields, photos and comments, a comment
 * added through CommentActivity that shows after resume, reporting, a member's disabled sign-up,
 * and the incomplete-profile dialog, also after the page is restored. post returns the controller
 * so that tests can pause and resume or recreate the page. waitForThePost waits for the publisher
 * nickname as the sign that the post has loaded.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class JointDetailActivityTest extends AppHarness {

    /** The post as JointAdapter opens it: goJointDetail with the int jointId. */
    private ActivityController<JointDetailActivity> post(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JointDetailActivity.class).putExtra("jointId", id);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(JointDetailActivity.class, intent).setup();
    }

    private static String text(JointDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void waitForThePost(JointDetailActivity detail, String nickname) {
        waitFor("the post", () -> nickname.equals(text(detail, R.id.joint_detail_tv_nickname)));
    }

    @Test
    public void showsThePostItsPhotosAndCommentsAndANewCommentOnReturn() {
        signIn("13800000001");
        ActivityController<JointDetailActivity> screen = post(1);
        JointDetailActivity detail = screen.get();
        waitForThePost(detail, "樱花");
        assertEquals("路线：东京-箱根-京都", text(detail, R.id.joint_detail_tv_route));
        assertEquals("共6天", text(detail, R.id.joint_detail_tv_days));
        assertEquals("集合地点：日本 东京", text(detail, R.id.joint_detail_tv_address));
        assertEquals("2", text(detail, R.id.joint_detail_tv_member_number));
        assertEquals("1", text(detail, R.id.joint_detail_tv_msg_number));
        LinearLayout comments = detail.findViewById(R.id.joint_detail_layout_comment);
        assertEquals(1, comments.getChildCount());
        assertEquals("算我一个！", ((TextView) comments.getChildAt(0).findViewById(R.id.item_tv_context)).getText().toString());
        // Account 13800000001 is not a member of post 1, so sign-up stays enabled.
        assertTrue(detail.findViewById(R.id.joint_detail_btn_sign).isEnabled());

        ((LinearLayout) detail.findViewById(R.id.joint_detail_layout_images)).getChildAt(1).performClick();
        Intent photos = waitForStarted(ImagePagerActivity.class);
        // Tapping the second photo opens the pager at index 1 with all three paths.
        assertEquals(1, photos.getIntExtra("img_index", -1));
        assertEquals(3, photos.getStringArrayListExtra("img_path").size());

        detail.findViewById(R.id.joint_detail_tv_more).performClick();
        Intent more = waitForStarted(CommentActivity.class);
        assertEquals(3, more.getIntExtra("comment_sign", 0));
        CommentActivity comment = open(CommentActivity.class, more);
        ((EditText) comment.findViewById(R.id.add_comment_txt)).setText("报名了，期待同行");
        comment.findViewById(R.id.add_comment_commit).performClick();
        // Pausing and resuming makes the page reload the post, so the comment count goes from 1 to
        // 2 and the new comment is the first child.
        screen.pause().resume();
        waitFor("the new comment", () -> "2".equals(text(detail, R.id.joint_detail_tv_msg_number)));
        assertEquals("报名了，期待同行", ((TextView) comments.getChildAt(0).findViewById(R.id.item_tv_context)).getText().toString());
    }

    @Test
    public void reportingAPostSendsTheChosenReason() {
        signIn("13800000001");
        JointDetailActivity detail = post(1).get();
        waitForThePost(detail, "樱花");

        detail.findViewById(R.id.title_report).performClick();
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking a reason submits the report, and the asserts expect a confirmation toast with
        // the popup closed.
        reasons.getContentView().findViewById(R.id.tv_violation).performClick();

        waitFor("the report", () -> "举报已提交，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reasons.isShowing());
    }

    @Test
    public void aMemberCannotSignUpAgainAndAnIncompleteProfileIsSentToTheProfile() {
        // Account 13800000003 is already a member of post 1.
        signIn("13800000003");
        JointDetailActivity member = post(1).get();
        waitForThePost(member, "樱花");
        Button sign = member.findViewById(R.id.joint_detail_btn_sign);
        assertFalse(sign.isEnabled());
        assertEquals("已报名", sign.getText().toString());
        // performClick runs the click listener even on a disabled view, so the already-signed-up
        // toast can still be checked.
        sign.performClick();
        assertEquals("您已报名这个拼游", ShadowToast.getTextOfLatestToast());

        // The same test switches to account 13800000002, whose sign-up on post 2 triggers the
        // profile check.
        signIn("13800000002");
        JointDetailActivity other = post(2).get();
        waitForThePost(other, "大阪吃货");
        other.findViewById(R.id.joint_detail_btn_sign).performClick();
        waitFor("the profile check", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您的个人资料还不完整"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running queued main-looper work lets the work posted by the dialog's click start the
        // profile screen.
        ShadowLooper.idleMainLooper();
        waitForStarted(PersonalCenterActivity.class);
    }

    @Test
    public void theIncompleteProfileNoticeComesBackWhenThePostIsRestored() {
        signIn("13800000002");
        ActivityController<JointDetailActivity> screen = post(2);
        waitForThePost(screen.get(), "大阪吃货");
        screen.get().findViewById(R.id.joint_detail_btn_sign).performClick();
        waitFor("the profile check", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The dialog must be shown again after recreation, and its positive button must still open
        // the profile.
        screen.recreate();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您的个人资料还不完整"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(PersonalCenterActivity.class);
    }
}
