/*
 * Covers the comments screen for every kind its callers open, for posting a comment, and for
 * refusing an empty one. comments builds the caller's bundle: comment_sign picks the kind, and the
 * subject id goes under the key that kind uses, except kind 4, which has no key. Rows are read as
 * Comment items past the header views, and comment_sum shows the total after a refresh. The
 * empty-comment test takes the put handler from HandlerManager's static map to watch its result
 * message.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.Comment;
import com.bralator.modules.async.HandlerManager;
import com.bralator.modules.rest.RestHandler;
import com.bralator.view.AutoReFreshListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends AppHarness {

    /** Opens the comments as a caller does: comment_sign and the id under the caller's key (none for 4). */
    private CommentActivity comments(int sign, String key, int id) {
        Bundle b = new Bundle();
        b.putInt("comment_sign", sign);
        // Kind 4 passes a null key, so no id is put into the bundle at all.
        if (key != null) {
            b.putInt(key, id);
        }
        return open(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtras(b));
    }

    private static int rows(AutoReFreshListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Returns getContext of the item at a zero-based data index; the tests compare it with the
     * expected comment text.
     */
    private static String comment(AutoReFreshListView list, int index) {
        return ((Comment) list.getItemAtPosition(list.getHeaderViewsCount() + index)).getContext();
    }

    private static String sum(CommentActivity screen) {
        return ((TextView) screen.findViewById(R.id.comment_sum)).getText().toString();
    }

    @Test
    public void listsTheCommentsOfEachKindItsCallersOpen() {
        // Each row holds the sign, the id key, the id, the expected first comment, and the
        // expected visibility of the add-comment bar; kinds 1, 4 and 5 hide the bar.
        Object[][] kinds = {
                {0, "travelId", 1, "写得很详细，收藏了。", View.VISIBLE},
                {1, "wifiId", 1, "信号稳定，取还都方便。", View.GONE},
                {2, "enjoyId", 301, "仲见世的人形烧好吃。", View.VISIBLE},
                {3, "jointId", 1, "算我一个！", View.VISIBLE},
                {4, null, 0, "微导很耐心，推荐。", View.GONE},
                {5, "activityId", 12, "上次徒步很开心。", View.GONE},
        };
        for (Object[] kind : kinds) {
            // Unboxes the Object cells; the key cell is null for kind 4.
            CommentActivity screen = comments((Integer) kind[0], (String) kind[1], (Integer) kind[2]);
            AutoReFreshListView list = screen.findViewById(R.id.comment_listview);
            // Any loaded row is enough here; only the first is compared.
            waitFor("the comments of kind " + kind[0], () -> rows(list) > 0);
            assertEquals(kind[3], comment(list, 0));
            assertEquals(kind[4], screen.findViewById(R.id.add_comment_lin).getVisibility());
        }
    }

    @Test
    public void aPostedCommentThenShows() {
        signIn("13800000001");
        Object[][] kinds = {{0, "travelId", 1}, {2, "enjoyId", 301}, {3, "jointId", 1}};
        for (Object[] kind : kinds) {
            CommentActivity screen = comments((Integer) kind[0], (String) kind[1], (Integer) kind[2]);
            AutoReFreshListView list = screen.findViewById(R.id.comment_listview);
            waitFor("the comments", () -> rows(list) > 0);
            // The count is taken after the first load, so the post's effect is measured from it.
            int before = rows(list);

            ((EditText) screen.findViewById(R.id.add_comment_txt)).setText("很值得去 " + kind[0]);
            screen.findViewById(R.id.add_comment_commit).performClick();

            waitFor("the posted comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
            // Resets the toast so that the next kind's wait cannot pass on this kind's toast.
            ShadowToast.reset();
            screen.onRefresh();
            // The new comment must come first and the count must grow by exactly one; for example
            // 2 rows before gives 3 after.
            waitFor("the new comment first", () -> rows(list) == before + 1 && ("很值得去 " + kind[0]).equals(comment(list, 0)));
            // The sum label is built from the same number, before + 1.
            assertEquals("共" + (before + 1) + "条评论", sum(screen));
        }
    }

    @Test
    public void anEmptyCommentIsSentAndTheServerKeepsNone() throws Exception {
        signIn("13800000001");
        CommentActivity screen = comments(2, "enjoyId", 301);
        AutoReFreshListView list = screen.findViewById(R.id.comment_listview);
        waitFor("the comments", () -> rows(list) == 2);
        // Both posts answer through one handler, so the refusal is let in before the second post.
        RestHandler put = (RestHandler) ((Map<?, ?>) getStatic(HandlerManager.class, "map")).get("putCmtsHandler");

        // The commit is clicked with the text box still empty.
        screen.findViewById(R.id.add_comment_commit).performClick();
        // Waits until the handler's message contains 4001; String.valueOf turns a null message
        // into the text "null" rather than throwing.
        waitFor("the refusal", () -> String.valueOf(put.getResultMessage()).contains("4001"));
        // Runs the remaining main-looper work for the refusal before the second post is made.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.add_comment_txt)).setText("好地方");
        screen.findViewById(R.id.add_comment_commit).performClick();
        waitFor("the posted comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        screen.onRefresh();

        waitFor("only the second comment", () -> "好地方".equals(comment(list, 0)));
        // Only the second post is kept, so the two rows become three.
        assertEquals(3, rows(list));
    }
}
