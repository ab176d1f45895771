/*
 * Checks the service page MiniGuideActivity as goMiniGuide opens it, with no extras. Signed in,
 * the test waits for the service name, then checks the loaded details, the latest comment and a
 * related item, and that each tappable area starts the expected screen with its extras. Signed
 * out, it checks the toast, that the page finishes, and that no relogin dialog follows.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MiniGuideActivityTest extends AppHarness {

    /**
     * Takes a View, so it works both on the decor view and inside the related-item layout.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The service page as its callers open it: goMiniGuide, no extras. */
    private MiniGuideActivity service() {
        return open(MiniGuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), MiniGuideActivity.class));
    }

    @Test
    public void showsTheServiceAndLeadsToTryingItAndItsComments() {
        signIn("13800000001");
        MiniGuideActivity page = service();
        View root = page.getWindow().getDecorView();
        // The name stays empty until the service has loaded.
        waitFor("the service", () -> text(root, R.id.tv_name).length() > 0);
        assertEquals("驴导游 · 24小时微信导游", text(root, R.id.tv_name));
        assertEquals("30.00元/天", text(root, R.id.tv_price));
        assertEquals("月销量 128", text(root, R.id.tv_sales_num));
        assertEquals("需提前预订：8小时", text(root, R.id.tv_order_time));
        assertEquals("用户评价（1）", text(root, R.id.tv_comment_num));
        assertEquals("樱花：", text(root, R.id.tv_comment_nickname));
        assertEquals("微导很耐心，推荐。", text(root, R.id.tv_comment_content));
        // Fields of the related item are looked up under its own layout rather than from the root.
        View wifi = page.findViewById(R.id.layout_other_top_right);
        assertEquals("随身WiFi", text(wifi, R.id.other_goods_name));
        assertEquals("¥15", text(wifi, R.id.other_goods_price));
        // Never tried: the free try is offered.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_experience).getVisibility());
        assertEquals("立即体验", text(root, R.id.tv_buy_now));

        page.findViewById(R.id.tv_buy_now).performClick();
        // While the user has never tried the service, both the main button and the try area open
        // the order screen with orderType 2.
        assertEquals(2, waitForStarted(MiniGuideOrderActivity.class).getIntExtra("orderType", 0));
        page.findViewById(R.id.tv_experience).performClick();
        assertEquals(2, waitForStarted(MiniGuideOrderActivity.class).getIntExtra("orderType", 0));
        page.findViewById(R.id.layout_comment).performClick();
        // The comments area opens CommentActivity with comment_sign 4, and the brief area opens
        // WebActivity with the intro page's URL.
        assertEquals(4, waitForStarted(CommentActivity.class).getIntExtra("comment_sign", 0));
        page.findViewById(R.id.layout_brief).performClick();
        assertEquals("http://www.travel-app.example/weidao/intro.html", waitForStarted(WebActivity.class).getStringExtra("web_url"));
    }

    @Test
    public void signedOutItSaysSoAndCloses() {
        MiniGuideActivity page = service();

        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // No request went out without a token, so no answer asks to sign in again.
        long later = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > later);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
