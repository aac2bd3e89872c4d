/*
 * Builds the Rast list screen and checks its adapter and click handling: thirty rows titled from
 * string_kw_1 to string_kw_30 on alternating backgrounds, taps on the first five rows opening Ra1
 * to Ra5, and every tap showing the custom upgrade toast. tap() gets a fresh row view and passes
 * it to performItemClick, which calls the list's item click listener as a real tap would.
 */
package telvoza.sotlahn.shahmive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RastTest {
    private Rast rast;
    private ListView list;

    @Before
    public void openTheList() {
        rast = Robolectric.buildActivity(Rast.class).setup().get();
        list = rast.getListView();
    }

    @Test
    public void showsThirtyTitledRowsOnAlternatingBackgrounds() {
        assertEquals(30, list.getAdapter().getCount());
        for (int position = 0; position < 30; position++) {
            View row = list.getAdapter().getView(position, null, list);
            TextView name = row.findViewById(R.id.musicName);
            // Titles are looked up by name: position 0 gives string_kw_1 and position 29 gives
            // string_kw_30. A missing name returns 0, and getString(0) throws, failing the test.
            int title = rast.getResources().getIdentifier("string_kw_" + (position + 1), "string",
                    rast.getPackageName());
            assertEquals(rast.getString(title), name.getText().toString());
            // Even positions use lst1 and odd positions use lst2, so row 0 gets lst1 and row 1
            // gets lst2.
            int background = position % 2 == 0 ? R.drawable.lst1 : R.drawable.lst2;
            assertEquals(background, shadowOf(row.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void firstFiveRowsOpenTheirTrackAndLaterRowsOpenNothing() {
        Class<?>[] tracks = {Ra1.class, Ra2.class, Ra3.class, Ra4.class, Ra5.class};
        for (int position = 0; position < 30; position++) {
            tap(position);
            // The started intent is removed as it is read, so a later row cannot see an earlier
            // row's intent.
            Intent started = shadowOf(rast).getNextStartedActivity();
            if (position < tracks.length) {
                assertEquals(tracks[position].getName(), started.getComponent().getClassName());
            } else {
                // The row number in the message is one-based, matching the title names.
                assertNull("row " + (position + 1), started);
            }
        }
    }

    @Test
    public void everyTapShowsTheUpgradeToast() {
        tap(0);
        tap(7);
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals(R.id.custom_toast_layout_id, view.getId());
        assertEquals("ارتقا به نسخه کامل!",
                ((TextView) view.findViewById(R.id.text)).getText().toString());
        // The count of two shows the toast appears both for a row that opens a track (0) and for
        // one that opens nothing (7).
        assertEquals(2, ShadowToast.shownToastCount());
    }

    private void tap(int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The item id comes from the adapter, so the listener receives the same values a real tap
        // would pass.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
