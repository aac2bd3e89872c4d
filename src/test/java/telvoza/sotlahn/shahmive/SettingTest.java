/*
 * Opens the setting screen and checks that its choices preview live, are stored in the "setting"
 * shared preferences and reach every player screen. The first test moves the size and spacing
 * bars, turns off the keep-lit toggle, pauses the screen, then reads the stored values and builds
 * each of the ten players to check their lyric lines and window flag. The other tests check that
 * the toggle flips its image and toast, and the defaults when nothing is stored: size 20, spacing
 * 1 and the screen kept lit. Robolectric gives each test a fresh application, so the defaults test
 * starts with empty preferences.
 */
package telvoza.sotlahn.shahmive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Every player screen whose lyric lines must follow the stored settings.
     */
    private static final List<Class<? extends Activity>> PLAYERS = Arrays.asList(
            Ra1.class, Ra2.class, Ra3.class, Ra4.class, Ra5.class, S1.class, S2.class, S3.class, S4.class, S5.class);

    private ActivityController<setting> controller;
    private setting screen;

    @Before
    public void open() {
        // The players built by expectLyrics start playing on open, so their clips need a length
        // here too.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        controller = Robolectric.buildActivity(setting.class).setup();
        screen = controller.get();
    }

    @Test
    public void choicesPreviewLiveAndReachEveryPlayerThroughTheStoredPreferences() {
        TextView preview = screen.findViewById(R.id.setting_testtext);
        ((SeekBar) screen.findViewById(R.id.setting_sb_size)).setProgress(30);
        ((SeekBar) screen.findViewById(R.id.setting_sb_space)).setProgress(6);
        // With a delta of 0, progress 30 must read back as exactly 30f from getTextSize, and
        // progress 6 as exactly 6f of extra line spacing.
        assertEquals(30f, preview.getTextSize(), 0f);
        assertEquals(6f, preview.getLineSpacingExtra(), 0f);
        // One click from the default turns keep-lit off, which the stored false under "rushan?"
        // confirms.
        screen.findViewById(R.id.setting7).performClick();
        // The stored values are read only after onPause, so they may be written when a value
        // changes or when the screen pauses.
        controller.pause();

        SharedPreferences stored = screen.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertEquals(30, stored.getInt("size", 0));
        assertEquals(6, stored.getInt("space", 0));
        assertFalse(stored.getBoolean("rushan?", true));
        // Each player is built after the preferences are stored, so it must read them when it
        // starts.
        for (Class<? extends Activity> player : PLAYERS) {
            expectLyrics(Robolectric.buildActivity(player).setup().get(), 30f, 6f, false);
        }
    }

    @Test
    public void theKeepLitToggleFlipsItsImageAndSaysSo() {
        ImageView toggle = screen.findViewById(R.id.setting7);
        toggle.performClick();
        assertEquals(R.drawable.ofh, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals("نور صفحه بعد از مدتی خاموش می شود", ShadowToast.getTextOfLatestToast());
        toggle.performClick();
        assertEquals(R.drawable.onh, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals("نور صفحه روشن می ماند", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNothingStoredSizeIs20SpacingIs1AndTheScreenStaysLit() {
        assertEquals(20, ((SeekBar) screen.findViewById(R.id.setting_sb_size)).getProgress());
        assertEquals(1, ((SeekBar) screen.findViewById(R.id.setting_sb_space)).getProgress());
        TextView preview = screen.findViewById(R.id.setting_testtext);
        assertEquals(20f, preview.getTextSize(), 0f);
        assertEquals(1f, preview.getLineSpacingExtra(), 0f);
        for (Class<? extends Activity> player : PLAYERS) {
            expectLyrics(Robolectric.buildActivity(player).setup().get(), 20f, 1f, true);
        }
    }

    /**
     * All five lyric lines are checked, including a fifth line a four-line screen hides, and the
     * keep-screen-on bit is tested on the player's window flags.
     */
    private static void expectLyrics(Activity player, float size, float spacing, boolean lit) {
        for (int id : new int[] {R.id.taj1, R.id.taj2, R.id.taj3, R.id.taj4, R.id.taj5}) {
            TextView line = player.findViewById(id);
            assertEquals(player + " text size", size, line.getTextSize(), 0f);
            assertEquals(player + " spacing", spacing, line.getLineSpacingExtra(), 0f);
        }
        int flags = player.getWindow().getAttributes().flags;
        // The mask isolates FLAG_KEEP_SCREEN_ON, so other window flags do not affect the
        // comparison.
        assertEquals(player + " keeps the screen on", lit, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
