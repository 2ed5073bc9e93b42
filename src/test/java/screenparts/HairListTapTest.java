/*
 * J3: the catalog's hairs (stand-in server) are listed as rows; a tap on a row reaches
 * onItemClick with that row's position and selects that hair; tapping it again does nothing.
 */
package screenparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitglobal.activity.telririx.hair.ITelririxHairListener;
import com.dorvenor.hairfitglobal.data.StyleHair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import telririx.TelririxCatalogHairsFragment;
import testsupport.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class HairListTapTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void tapOnCatalogRowSelectsThatHair() throws Exception {
        List<Integer> selected = new ArrayList<>();
        TelririxCatalogHairsFragment fragment = new TelririxCatalogHairsFragment();
        fragment.catalogId = 1;
        fragment.setHairListener(new ITelririxHairListener() {
            public void onHairSelected(StyleHair hair) { selected.add(hair.getIdx()); }
            public void onHairReset() { }
            public int describeContents() { return 0; }
            public void writeToParcel(Parcel dest, int flags) { }
        });
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.recyclerView;
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 2));
        assertEquals("first hair selected by default", List.of(101), selected);

        Ui.tapRow(list, 2);
        assertEquals(List.of(101, 103), selected);
        Ui.tapRow(list, 2);
        assertEquals("same hair again: nothing", List.of(101, 103), selected);
        Ui.tapRow(list, 0);
        assertEquals(List.of(101, 103, 101), selected);
    }
}
