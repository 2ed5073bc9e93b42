/*
 * The notice popup shows its three pages, "Next" pages the list forward until "Done" on the
 * last page (also with two pages); the check decides whether closing stores the notice time.
 */
package screenparts;

import static org.junit.Assert.assertEquals;
import testsupport.Ui;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.popup.PopupNoticeTelririx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import util.StyleroomUtils;

@RunWith(RobolectricTestRunner.class)
public class NoticePopupTest {
    private BaseActivity host;
    private PopupNoticeTelririx popup;

    @Before
    public void show() {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The pages are given as a mutable ArrayList of drawable ids, one page per id.
        popup = new PopupNoticeTelririx(host, new ArrayList<>(List.of(R.drawable.img_telririx_tutorial_1,
                R.drawable.img_telririx_tutorial_2, R.drawable.img_telririx_tutorial_3)));
        popup.show();
        Ui.idle();
    }

    private void click(int id) {
        popup.findViewById(id).performClick();
        // Two seconds of main-looper time run after each click, so delayed or animated steps
        // finish before the test reads the state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private int page() {
        RecyclerView pages = popup.findViewById(R.id.recycler_view);
        // The current page is taken as the first visible position, so a scroll that stops part-way
        // still counts as the earlier page.
        return ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void pagesForwardThenCheckedDoneSavesTime() {
        RecyclerView pages = popup.findViewById(R.id.recycler_view);
        assertEquals(3, pages.getAdapter().getItemCount());
        // The first child is an ImageView that already holds the first page's drawable.
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
        TextView detail = popup.findViewById(R.id.tv_detail);
        assertEquals(0, page());

        // tv_detail works as the forward button: on page 0 it moves to page 1 and still reads
        // "Next", and on page 1 it moves to page 2 and turns to "Done".
        click(R.id.tv_detail);
        assertEquals(1, page());
        assertEquals("Next", detail.getText().toString());
        click(R.id.tv_detail);
        assertEquals(2, page());
        assertEquals("Done", detail.getText().toString());

        // Tapping the check area shows the check mark.
        click(R.id.layout_check);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_check).getVisibility());
        // On the last page the button closes the popup, and because the check is set, a notice
        // time greater than 0 is stored.
        click(R.id.tv_detail);
        assertFalse(popup.isShowing());
        assertTrue(StyleroomUtils.getNoticeShownTime(host) > 0);
    }

    @Test
    public void twoPagesEndOnTheSecond() {
        // The three-page popup from setup is dismissed so that only the two-page popup is tested.
        popup.dismiss();
        popup = new PopupNoticeTelririx(host, new ArrayList<>(List.of(R.drawable.img_telririx_tutorial_1,
                R.drawable.img_telririx_tutorial_2)));
        popup.show();
        Ui.idle();
        TextView detail = popup.findViewById(R.id.tv_detail);
        // With two pages the button starts as "Next" and turns to "Done" after one step.
        assertEquals("Next", detail.getText().toString());
        click(R.id.tv_detail);
        assertEquals(1, page());
        assertEquals("Done", detail.getText().toString());
        click(R.id.tv_detail);
        assertFalse(popup.isShowing());
    }

    @Test
    public void closeWithoutCheckSavesNothing() {
        // Two taps turn the check on and then off again.
        click(R.id.layout_check);
        click(R.id.layout_check);
        // Closing with the cross while unchecked stores nothing, so the time still reads 0.
        click(R.id.iv_close);
        assertFalse(popup.isShowing());
        assertEquals(0, StyleroomUtils.getNoticeShownTime(host));
    }
}
