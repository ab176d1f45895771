/*
 * Robolectric tests for the travel-note detail screen, each opening a note through openNote, which
 * waits until the title has loaded before returning. They cover the header and section list, the
 * like and collect toggles and their counts, the comment entry that opens the comment list, the
 * author's icon and a section picture. Like and collect state is checked again on a second opening
 * of the same note, so it must outlast the first screen. The comment test reopens the note after
 * posting so the bottom bar shows the new comment count.
 */
package com.bralator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralator.AppHarness;
import com.bralator.R;
import com.bralator.dto.TravelNotesDetailItemInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TravelNotesDetailActivityTest extends AppHarness {

    /** TravelNotesActivity opens a note with goTravelDetail{travelId}. */
    private TravelNotesDetailActivity openNote(int id) {
        // The note id travels as the int extra "travelId", the same key the comment list later
        // receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelNotesDetailActivity.class)
                .putExtra("travelId", id);
        TravelNotesDetailActivity note = open(TravelNotesDetailActivity.class, intent);
        // The note loads asynchronously, so callers only get the screen once the title text is
        // non-empty. A note that never loads fails here rather than in the assertions that follow.
        waitFor("the note", () -> !shown(note, R.id.travel_detail_title).isEmpty());
        return note;
    }

    /**
     * Reads a TextView's text as a String, so every assertion compares plain strings.
     */
    private static String shown(TravelNotesDetailActivity note, int id) {
        return ((TextView) note.findViewById(id)).getText().toString();
    }

    /**
     * True when the view given as blue is visible and the one given as white is not. Calls swap
     * the two ids to check the opposite state, as after a like is taken back.
     */
    private static boolean blue(TravelNotesDetailActivity note, int blue, int white) {
        return note.findViewById(blue).getVisibility() == View.VISIBLE
                && note.findViewById(white).getVisibility() != View.VISIBLE;
    }

    /**
     * Signing in first matters because like and collect change the stored counts for this account.
     */
    @Test
    public void showsTheNoteAndLikeAndCollectChangeItsCounts() {
        signIn("13800000001");
        TravelNotesDetailActivity note = openNote(1);
        assertEquals("东京七日自由行全记录", shown(note, R.id.travel_detail_title));
        assertEquals("樱花", shown(note, R.id.travel_detail_head_nickname));
        assertEquals("2025-06-01", shown(note, R.id.travel_detail_head_date));
        assertEquals("评论 1", shown(note, R.id.travel_detial_bottom_command_text));
        ListView sections = note.findViewById(R.id.travel_notes_detail_listview);
        // The section rows come after the list's header views, so the count of sections is
        // getCount minus getHeaderViewsCount. Here it must reach three.
        waitFor("the sections", () -> sections.getCount() - sections.getHeaderViewsCount() == 3);
        // Position headers + 1 is the second section, because positions start after the headers.
        assertEquals("第二天：筑地和银座", ((TravelNotesDetailItemInfo) sections.getItemAtPosition(sections.getHeaderViewsCount() + 1)).getTitle());

        assertEquals("赞 56", shown(note, R.id.travel_detial_bottom_posi_text));
        note.findViewById(R.id.travel_detial_posi_space).performClick();
        // A like raises the count by one, from 56 to 57, and swaps the white icon for the blue
        // one. A second click takes it back to 56.
        waitFor("the like", () -> "赞 57".equals(shown(note, R.id.travel_detial_bottom_posi_text)));
        assertTrue(blue(note, R.id.posi_blue, R.id.posi_white));
        note.findViewById(R.id.travel_detial_posi_space).performClick();
        waitFor("the like taken back", () -> "赞 56".equals(shown(note, R.id.travel_detial_bottom_posi_text)));
        assertTrue(blue(note, R.id.posi_white, R.id.posi_blue));

        assertEquals("收藏 30", shown(note, R.id.travel_detial_bottom_store_text));
        note.findViewById(R.id.travel_detial_store_space).performClick();
        waitFor("the collect", () -> "收藏 31".equals(shown(note, R.id.travel_detial_bottom_store_text)));
        assertTrue(blue(note, R.id.store_blue, R.id.store_white));

        // A fresh screen for the same note must show the collect as kept (31, blue) and the like
        // as withdrawn (white).
        TravelNotesDetailActivity again = openNote(1);
        assertEquals("收藏 31", shown(again, R.id.travel_detial_bottom_store_text));
        assertTrue(blue(again, R.id.store_blue, R.id.store_white));
        assertTrue(blue(again, R.id.posi_white, R.id.posi_blue));
    }

    @Test
    public void theCommentsOfTheNoteOpenAndANewOneCounts() {
        signIn("13800000001");
        TravelNotesDetailActivity note = openNote(1);

        // The comment area starts CommentActivity with the note id and comment_sign 0. The WiFi
        // page sends comment_sign 1 together with a wifiId instead.
        note.findViewById(R.id.travel_detial_command_space).performClick();
        Intent comments = waitForStarted(CommentActivity.class);
        assertEquals(1, comments.getIntExtra("travelId", 0));
        assertEquals(0, comments.getIntExtra("comment_sign", -1));
        CommentActivity list = open(CommentActivity.class, comments);
        ListView shown = list.findViewById(R.id.comment_listview);
        // The comment list has header and footer views, and both are subtracted so that only the
        // note's single existing comment is counted.
        waitFor("the note's comment", () -> shown.getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount() == 1);
        ((EditText) list.findViewById(R.id.add_comment_txt)).setText("跟着这篇走了一遍，很实用。");
        list.findViewById(R.id.add_comment_commit).performClick();
        // Success is seen only through the toast text, so the test waits for that toast before
        // reopening the note.
        waitFor("the comment saved", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // The reopened note counts the new comment, so the bottom bar goes from 1 to 2.
        assertEquals("评论 2", shown(openNote(1), R.id.travel_detial_bottom_command_text));
    }

    /**
     * Runs without signing in, so opening an author's profile doesn't need a session.
     */
    @Test
    public void theAuthorsIconOpensTheirProfile() {
        TravelNotesDetailActivity note = openNote(3);

        note.findViewById(R.id.travel_detail_head_icon).performClick();

        // Note 3's author is passed as the "user_name" extra.
        assertEquals("13800000001", waitForStarted(MemberDetailActivity.class).getStringExtra("user_name"));
    }

    @Test
    public void aPictureOfASectionOpensTheViewer() {
        TravelNotesDetailActivity note = openNote(1);
        ListView sections = note.findViewById(R.id.travel_notes_detail_listview);
        waitFor("the sections", () -> sections.getCount() - sections.getHeaderViewsCount() == 3);

        // Builds the first section row straight from the adapter at the first position after the
        // headers, without the row being laid out in the list.
        View first = sections.getAdapter().getView(sections.getHeaderViewsCount(), null, sections);
        first.findViewById(R.id.travel_detail_item_img2).performClick();

        Intent pic = waitForStarted(PicActivity.class);
        // The second picture of the first section of note 1 passes its path and an img_sign of 1
        // to the picture viewer.
        assertEquals("note_1_2.jpg", pic.getStringExtra("img_path"));
        assertEquals(1, pic.getIntExtra("img_sign", 0));
    }
}
