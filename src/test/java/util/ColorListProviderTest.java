/*
 * ColorListProvider against the stand-in server: dyes grouped by style menu, tabs and dyes in the
 * order they arrive, a missing tab index is "".
 */
package util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvenor.hairfitglobal.data.Dye;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class ColorListProviderTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Keeps list order, so comparing idx lists checks the order of the dyes as well as which dyes
     * are present.
     */
    private static List<Integer> idxOf(List<Dye> dyes) {
        List<Integer> ids = new ArrayList<>();
        for (Dye dye : dyes) ids.add(dye.getIdx());
        return ids;
    }

    @Test
    public void groupsServedDyesByStyleMenuInArrivalOrder() throws Exception {
        ColorListProvider provider = ColorListProvider.getInstance();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // done stays null until loadColors calls back; up to 1000 rounds of 10 ms (about 10 s)
        // idle the main looper so a callback posted there can run.
        provider.loadColors(RuntimeEnvironment.getApplication(), done::set);
        for (int i = 0; i < 1000 && done.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, done.get());

        // Five tab names in the order they arrived, so index 2 is Ash and index 4, the last, is
        // Blond.
        assertEquals(Arrays.asList("Brown", "Red/Orange", "Ash", "Pink/Violet", "Blond"), provider.getTabNames());
        assertEquals("Ash", provider.getTabName(2));
        // Index 5 is one past the last of the five tabs; it and -1 give "" instead of throwing.
        assertEquals("", provider.getTabName(5));
        assertEquals("", provider.getTabName(-1));
        assertEquals(Arrays.asList(1, 2), idxOf(provider.getDyes("Brown")));
        assertEquals(Arrays.asList(7, 8), idxOf(provider.getDyes("Pink/Violet")));
        // A dye list is looked up through a tab name taken by index, as the tabs would use it.
        assertEquals(Arrays.asList(9), idxOf(provider.getDyes(provider.getTabName(4))));
        // An unknown menu name gives an empty list, not null.
        assertTrue(provider.getDyes("Blue").isEmpty());
    }
}
