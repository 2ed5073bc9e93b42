/*
 * The notice rule (it comes back only 7 days after "don't show again", as TelririxActivity reads
 * the time StyleroomUtils keeps) and the tutorial rule (shown until its second step was seen).
 */
package util;

import static org.junit.Assert.*;

import android.content.Context;

import com.dorvenor.hairfitglobal.activity.telririx.TelririxActivity;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyleroomRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * isTutorialDue is private, so it is reached by reflection; renaming it fails only at run time
     * with NoSuchMethodException. invoke returns a boxed Boolean, which the cast unboxes.
     */
    private boolean noticeDue(TelririxActivity activity) throws Exception {
        Method due = TelririxActivity.class.getDeclaredMethod("isTutorialDue");
        due.setAccessible(true);
        return (boolean) due.invoke(activity);
    }

    @Test
    public void noticeComesBackOnlyAfterSevenDays() throws Exception {
        // get() hands back the activity without running its lifecycle, which is enough to call the
        // rule method.
        TelririxActivity activity = Robolectric.buildActivity(TelririxActivity.class).get();
        // With nothing saved the time reads 0, far more than seven days in the past, so the notice
        // is due.
        assertEquals(0, StyleroomUtils.getNoticeShownTime(ctx));
        assertTrue(noticeDue(activity));

        long now = System.currentTimeMillis();
        StyleroomUtils.saveNoticeTime(ctx, now);
        assertEquals(now, StyleroomUtils.getNoticeShownTime(ctx));
        assertFalse(noticeDue(activity));

        // Six days ago is still inside the window; seven days and one second ago is past it, so
        // the boundary lies between them.
        StyleroomUtils.saveNoticeTime(ctx, now - TimeUnit.DAYS.toMillis(6));
        assertFalse(noticeDue(activity));
        StyleroomUtils.saveNoticeTime(ctx, now - TimeUnit.DAYS.toMillis(7) - 1000);
        assertTrue(noticeDue(activity));
    }

    @Test
    public void tutorialIsShownUntilItsSecondStepWasSeen() {
        // Marking only the first step leaves the tutorial unshown; only the second step switches
        // isTutorialShown to true.
        assertFalse(StyleroomUtils.isTutorialShown(ctx));
        StyleroomUtils.markFirstTutorialSeen(ctx, true);
        assertFalse(StyleroomUtils.isTutorialShown(ctx));
        StyleroomUtils.markSecondTutorialSeen(ctx, true);
        assertTrue(StyleroomUtils.isTutorialShown(ctx));
    }
}
