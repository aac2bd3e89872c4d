/*
 * Finds every activity of this app that answers a MAIN intent in the LAUNCHER category and starts
 * each one fully with that intent aimed at it. It then checks the first thing each one shows: the
 * first list row for Rast, the title and playing state for S1, and a non-empty preview text for
 * any other. The simple names of the opened classes are collected and compared with the expected
 * three, so a launcher entry that is added or dropped fails the test.
 */
package telvoza.sotlahn.shahmive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as a launcher does: every MAIN/LAUNCHER entry of the manifest opens and shows its content. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void everyLauncherEntryOpensAndShowsItsFirstContent() throws Exception {
        // Decoding the clip is the device's part: Robolectric is told its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // setPackage limits the query to this app's own entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> opened = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            String name = info.activityInfo.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // The copy of the launcher intent gets an explicit component, so setup() runs create,
            // start and resume with the same action and category a launcher sends.
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(
                    info.activityInfo.packageName, name)).setup().get();
            opened.add(type.getSimpleName());
            if (activity instanceof Rast) {
                ListView list = ((Rast) activity).getListView();
                // A null convertView makes the adapter build row 0 fresh; the cast requires that
                // row's view to be a TextView itself.
                TextView row = (TextView) list.getAdapter().getView(0, null, list);
                assertEquals(activity.getString(R.string.string_kw_1), row.getText().toString());
            } else if (activity instanceof S1) {
                assertEquals(activity.getString(R.string.string_kez_1), text(activity, R.id.textView1));
                assertEquals("playing...", text(activity, R.id.txtStatee));
            } else {
                assertTrue(text(activity, R.id.setting_testtext).length() > 0);
            }
        }
        // Sorting by natural order makes the check independent of the order the package manager
        // returns.
        opened.sort(null);
        assertEquals(Arrays.asList("Rast", "S1", "setting"), opened);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
