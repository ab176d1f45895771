/*
 * Drives the shared-trip sign-up flow through Robolectric. A signed-in user opens post 4's detail
 * screen, taps sign up, and reaches JointSignActivity with their own profile filled in. post
 * builds and sets up the detail screen through a controller, so the test can later pause and
 * resume that same screen. signUpFrom carries it from the loaded detail screen to a ready sign-up
 * screen. The success case checks the toast, the MyJointActivity list and the member count, and
 * the empty-message case checks that none of these changed.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Joint;
import com.bralator.view.AutoReFreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class JointSignActivityTest extends AppHarness {

    /**
     * Casts, so id must name a TextView; returns its current text as a String.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Signed in, from the post's sign-up button (after the profile check) to the sign-up screen. */
    private JointSignActivity signUpFrom(JointDetailActivity detail) {
        // The route stays empty until the post has loaded, and tapping sign up before that would
        // act on a post with no data.
        waitFor("the post", () -> !text(detail, R.id.joint_detail_tv_route).isEmpty());
        detail.findViewById(R.id.joint_detail_btn_sign).performClick();
        JointSignActivity sign = open(JointSignActivity.class, waitForStarted(JointSignActivity.class));
        // The nickname of the signed-in account appearing is the sign that the profile request
        // answered and the form is ready.
        waitFor("my profile", () -> "小驴".equals(text(sign, R.id.joint_sign_tv_nickname)));
        return sign;
    }

    private ActivityController<JointDetailActivity> post(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JointDetailActivity.class).putExtra("jointId", id);
        return Robolectric.buildActivity(JointDetailActivity.class, intent).setup();
    }

    @Test
    public void signingUpWithAMessageCountsTheMemberAndListsThePostAsSignedUp() {
        signIn("13800000001");
        ActivityController<JointDetailActivity> screen = post(4);
        JointSignActivity sign = signUpFrom(screen.get());
        assertEquals("28岁", text(sign, R.id.joint_sign_tv_age));
        assertEquals("白羊座", text(sign, R.id.joint_sign_tv_constellation));
        assertEquals("男", text(sign, R.id.joint_sign_tv_gender));
        assertEquals("设计师", text(sign, R.id.joint_sign_tv_job));
        assertEquals("东京", text(sign, R.id.joint_sign_tv_area));

        ((EditText) sign.findViewById(R.id.joint_sign_et_brief)).setText("会说日语，可以帮忙订票");
        sign.findViewById(R.id.joint_sign_btn_submit).performClick();

        Intent mine = waitForStarted(MyJointActivity.class);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The submit opens MyJointActivity with fightourType 2; the list checked below is the one
        // that screen shows under my_joint_lv_right.
        assertEquals(2, mine.getIntExtra("fightourType", 0));
        AutoReFreshListView signed = open(MyJointActivity.class, mine).findViewById(R.id.my_joint_lv_right);
        // Header and footer rows are subtracted so that only posts are counted: two posts, and the
        // first real row, right after the headers, must be post 4.
        waitFor("the post among those I signed up for", () -> signed.getCount() - signed.getHeaderViewsCount()
                - signed.getFooterViewsCount() == 2);
        assertEquals(4, ((Joint) signed.getItemAtPosition(signed.getHeaderViewsCount())).getId());
        // Pausing and resuming the same controller lets the detail screen show fresh data: the
        // member count goes from 1 to 2 and the sign-up button is disabled.
        screen.pause().resume();
        JointDetailActivity detail = screen.get();
        waitFor("the new member", () -> "2".equals(text(detail, R.id.joint_detail_tv_member_number)));
        assertFalse(detail.findViewById(R.id.joint_detail_btn_sign).isEnabled());
    }

    @Test
    public void anEmptyMessageIsRefused() {
        signIn("13800000001");
        ActivityController<JointDetailActivity> screen = post(4);
        JointSignActivity sign = signUpFrom(screen.get());

        sign.findViewById(R.id.joint_sign_btn_submit).performClick();

        assertEquals("请填写报名留言", ShadowToast.getTextOfLatestToast());
        screen.pause().resume();
        // After a refused message the count still reads 1 and the button keeps its sign-up label,
        // so nothing reached the server.
        waitFor("the post again", () -> "1".equals(text(screen.get(), R.id.joint_detail_tv_member_number)));
        assertEquals("我要报名", text(screen.get(), R.id.joint_detail_btn_sign));
    }
}
