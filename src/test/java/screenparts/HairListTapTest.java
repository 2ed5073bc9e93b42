/*
 * The catalog's hairs (stand-in server) are listed as rows; a tap on a row reaches
 * onItemClick with that row's position and selects that hair; tapping it again does nothing, and a
 * reload keeps it as the one selected hair.
 * The celebrity list ends with the reset entry, whose tap reports onHairReset.
 */
package screenparts;

import static org.junit.Assert.assertEquals;
import testsupport.Ui;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitglobal.activity.telririx.hair.ITelririxHairListener;
import com.dorvenor.hairfitglobal.data.CelebHairstyle;
import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.style.StyleHairManager;
import base.BaseActivity;
import telririx.TelririxCatalogHairsFragment;
import telririx.TelririxCelebHairstylesFragment;
import telririx.TelririxCelebViewHolder;
import testsupport.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class HairListTapTest {
    @Rule public StandInServerRule server = new StandInServerRule();
    /**
     * Listener calls are kept in order, as "hair <idx>" or "reset".
     */
    private final List<String> events = new ArrayList<>();
    private final ITelririxHairListener listener = new ITelririxHairListener() {
        public void onHairSelected(StyleHair hair) { events.add("hair " + hair.getIdx()); }
        public void onHairReset() { events.add("reset"); }
        // The listener type is also Parcelable, so these two methods must exist; nothing is
        // written to the parcel.
        public int describeContents() { return 0; }
        public void writeToParcel(Parcel dest, int flags) { }
    };

    private RecyclerView show(ExRecyclerFragment fragment, int rows) throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its recyclerView field is set when the
        // next line reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.recyclerView;
        // More than two laid-out children are needed because the tests tap rows up to position 2
        // and read their view holders.
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 2));
        return list;
    }

    /** A swipe's reload; the selected hair stays the only one marked. */
    private static void reload(ExRecyclerFragment fragment) throws Exception {
        // reload is not public, so it is reached through reflection; getDeclaredMethod finds it
        // only if ExRecyclerFragment itself declares it.
        Method reload = ExRecyclerFragment.class.getDeclaredMethod("reload");
        reload.setAccessible(true);
        reload.invoke(fragment);
        Ui.idle();
    }

    private static List<Integer> selected() {
        List<Integer> ids = new ArrayList<>();
        // Every hair in the StyleHairManager singleton is scanned, so the result shows each hair
        // marked selected, not only the tapped one.
        for (int i = 0; i < StyleHairManager.getInstance().getHairCount(); i++) {
            StyleHair hair = StyleHairManager.getInstance().getHair(i);
            if (hair.isSelected()) ids.add(hair.getIdx());
        }
        return ids;
    }

    @Test
    public void tapOnCatalogRowSelectsThatHair() throws Exception {
        TelririxCatalogHairsFragment fragment = new TelririxCatalogHairsFragment();
        fragment.catalogId = 1;
        fragment.setHairListener(listener);
        RecyclerView list = show(fragment, 4);
        // The first tap selects 103, the second tap on the same row adds no event, and the reload
        // reports 103 again; together with the "hair 101" already recorded before any tap, that
        // makes three events.
        Ui.tapRow(list, 2);
        Ui.tapRow(list, 2);
        reload(fragment);
        assertTrue(Ui.waitFor(() -> events.size() == 3));
        assertEquals(List.of(103), selected());
        Ui.tapRow(list, 0);
        // The final tap, on row 0, selects 101.
        assertEquals(List.of("hair 101", "hair 103", "hair 103", "hair 101"), events);
    }

    @Test
    public void celebListEndsWithResetEntry() throws Exception {
        TelririxCelebHairstylesFragment fragment = new TelririxCelebHairstylesFragment();
        fragment.celebHairstyles = new ArrayList<>();
        for (int idx : new int[] {101, 102}) {
            fragment.celebHairstyles.add(new CelebHairstyle().fromMap(Map.of("idx", idx, "hairstyleIdx", idx,
                    "image", server.baseUrl() + "files/hair_" + idx + "_thumb.png", "isSaved", false)));
        }
        fragment.setHairListener(listener);
        // The three rows are the two hairstyles and the reset entry at the end.
        RecyclerView list = show(fragment, 3);
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView instanceof TelririxCelebViewHolder);
        // Tapping row 1 reports 102, the reload reports it again, and the later tap on row 2, the
        // reset entry, reports reset.
        Ui.tapRow(list, 1);
        reload(fragment);
        assertEquals(List.of(102), selected());
        Ui.tapRow(list, 2);
        assertEquals(List.of("hair 101", "hair 102", "hair 102", "reset"), events);
    }
}
