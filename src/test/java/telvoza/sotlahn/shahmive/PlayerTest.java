/*
 * Runs once per row of screens(): each row names a player activity, its raw clip, the base name of
 * its shared copy, its title, its lyric lines and its next and previous screens. open() gives
 * every clip a fixed length and starts the screen, and each test then works on it through clicks,
 * seek bar listeners, the main looper clock and the shadows for toasts, telephony and started
 * intents. player(), the release test and the call test read the activity's fields "player",
 * "seekHandler" and "run" by reflection, so renaming those fields fails the tests only at run
 * time.
 */
package telvoza.sotlahn.shahmive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ten player screens, each opened as its caller opens it, with its clip, title, lyric lines and neighbours. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Clip length in milliseconds, as the media info provider reports it: 65000 ms is 1 min 5 s,
     * long enough that the 61000 ms seek lands inside the clip.
     */
    private static final int LENGTH = 65000;
    /**
     * Static, so one folder is created when the class loads and is shared by every run; the share
     * test pins external storage to it.
     */
    private static final File STORAGE = temporaryFolder();

    /**
     * The "{0}" name labels each run with the screen's class name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // A null next or previous marks the end of a series; rows with four lyric ids leave the
        // fifth line hidden.
        return Arrays.asList(new Object[][] {
            {"Ra1", R.raw.q1, "q1", R.string.string_kw_1, new int[] {R.string.s58, R.string.s59, R.string.s60, R.string.s600, R.string.s700}, Ra2.class, null},
            {"Ra2", R.raw.q2, "q2", R.string.string_kw_2, new int[] {R.string.s61, R.string.s62, R.string.s63, R.string.u2, R.string.u200}, Ra3.class, Ra1.class},
            {"Ra3", R.raw.q3, "q3", R.string.string_kw_3, new int[] {R.string.s64, R.string.s65, R.string.s66, R.string.s67}, Ra4.class, Ra2.class},
            {"Ra4", R.raw.q4, "q4", R.string.string_kw_4, new int[] {R.string.s128, R.string.s129, R.string.s130, R.string.u343, R.string.u3}, Ra5.class, Ra3.class},
            {"Ra5", R.raw.q5, "q5", R.string.string_kw_5, new int[] {R.string.s131, R.string.s132, R.string.u4, R.string.u5, R.string.u6}, null, Ra4.class},
            {"S1", R.raw.c1, "c1", R.string.string_kez_1, new int[] {R.string.z1, R.string.z2, R.string.z3, R.string.z4, R.string.gas1}, S2.class, null},
            {"S2", R.raw.c2, "c2", R.string.string_kez_2, new int[] {R.string.z5, R.string.z6, R.string.z7, R.string.z8, R.string.z9}, S3.class, S1.class},
            {"S3", R.raw.c3, "c3", R.string.string_kez_3, new int[] {R.string.vat1, R.string.z10, R.string.z11, R.string.z12, R.string.z13}, S4.class, S2.class},
            {"S4", R.raw.c6, "c6", R.string.string_kez_4, new int[] {R.string.z21, R.string.z22, R.string.z23, R.string.z24}, S5.class, S3.class},
            {"S5", R.raw.c7, "c7", R.string.string_kez_5, new int[] {R.string.z25, R.string.z26, R.string.z27, R.string.z28}, null, S4.class},
        });
    }

    private final Class<? extends Activity> screen;
    private final int clip;
    private final String clipName;
    private final int title;
    private final int[] lyrics;
    private final Class<?> next;
    private final Class<?> previous;
    /**
     * Kept so the release test can drive pause, stop and destroy on the same instance that setup()
     * started.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    public PlayerTest(String name, int clip, String clipName, int title, int[] lyrics, Class<?> next,
            Class<?> previous) throws ClassNotFoundException {
        // The first column must match a class name in this package; otherwise forName or
        // asSubclass throws and construction of that run fails.
        this.screen = Class.forName(PlayerTest.class.getPackage().getName() + "." + name)
                .asSubclass(Activity.class);
        this.clip = clip;
        this.clipName = clipName;
        this.title = title;
        this.lyrics = lyrics;
        this.next = next;
        this.previous = previous;
    }

    @Before
    public void open() {
        // Robolectric does not decode mp3: every clip is given a length of 1:05, as a device would read it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        // setup() runs create, start and resume, so the clip is already playing when each test
        // starts.
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
    }

    @Test
    public void opensWithTitleLyricLinesAndPlayback() {
        assertEquals(activity.getString(title), text(R.id.textView1));
        int[] lines = {R.id.taj1, R.id.taj2, R.id.taj3, R.id.taj4, R.id.taj5};
        // Lyric ids map in order onto taj1 to taj5.
        for (int i = 0; i < lyrics.length; i++) {
            assertEquals(activity.getString(lyrics[i]), text(lines[i]));
        }
        // With only four lyric ids, taj5 must be GONE rather than showing empty text.
        if (lyrics.length < lines.length) {
            assertEquals(View.GONE, activity.findViewById(R.id.taj5).getVisibility());
        }
        assertEquals("playing...", text(R.id.txtStatee));
        assertTrue(player().isPlaying());
    }

    @Test
    public void pauseAndPlayImagesDrivePlaybackAndStateText() {
        click(R.id.image44);
        assertFalse(player().isPlaying());
        assertEquals("pause", text(R.id.txtStatee));
        click(R.id.image33);
        assertTrue(player().isPlaying());
        assertEquals("playing...", text(R.id.txtStatee));
    }

    /**
     * 65000 ms gives "1 : 5 " and 61000 ms gives "1 : 1 ": whole minutes, then the remaining
     * seconds without padding, each followed by a space.
     */
    @Test
    public void aDragSeeksAndTheTimeLabelsShowPositionAndLength() {
        SeekBar bar = activity.findViewById(R.id.seekBar11);
        assertEquals(LENGTH, bar.getMax());
        // Pausing first makes the position the seek left, not a later one from playback.
        click(R.id.image44);
        // The listener is called with fromUser true, as a drag would call it; setProgress from
        // code would report false.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 61000, true);
        // Moves the main looper clock by 100 ms, so callbacks the screen posted in that span run
        // before the labels are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(61000, player().getCurrentPosition());
        assertEquals("1 : 5 ", text(R.id.textVp));
        assertEquals("1 : 1 ", text(R.id.textVo));
        assertEquals(61000, bar.getProgress());
    }

    @Test
    public void theVolumeBarSetsTheMusicStream() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = activity.findViewById(R.id.seekBar22);
        // The volume bar spans the whole music stream range, so progress maps one to one onto
        // stream volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void repeatLoopsTheClipInsteadOfMovingOn() {
        // Repeat is turned on before the clock passes the clip's end, so the end handling must
        // loop rather than move to the next screen.
        click(R.id.rep);
        assertTrue(player().isLooping());
        assertEquals(R.drawable.repon, image(R.id.rep));
        assertEquals("تکرار روشن شد", ShadowToast.getTextOfLatestToast());
        // One second past the 65000 ms length, so the shadow player reaches the clip's end.
        ShadowLooper.idleMainLooper(LENGTH + 1000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(player().isPlaying());
        click(R.id.rep);
        assertFalse(player().isLooping());
        assertEquals(R.drawable.repoff, image(R.id.rep));
        assertEquals("تکرار خاموش شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCopiesTheClipAndOffersItThroughTheFileProvider() throws IOException {
        // FileProvider keeps the storage root it first read, as on a device, where it does not move;
        // Robolectric makes a new one per test unless it is set.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Share copies the raw clip to external storage under clipName plus ".mp3", then starts a
        // chooser around a SEND intent.
        click(R.id.esht);
        byte[] raw = read(activity.getResources().openRawResource(clip));
        File copy = new File(Environment.getExternalStorageDirectory(), clipName + ".mp3");
        // A byte-for-byte match requires the copy to hold exactly the raw resource's bytes.
        assertArrayEquals(raw, Files.readAllBytes(copy.toPath()));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("telvoza.sotlahn.shahmive.fileprovider", stream.getAuthority());
        // Only the end of the path is checked, because the provider decides the path prefix.
        assertTrue(stream.getPath().endsWith("/" + copy.getName()));
    }

    @Test
    public void nextPreviousAndTheClipsEndMoveAlongTheScreens() {
        // When a series has no next screen, the screen stays open and shows a toast; when it has
        // one, that screen starts and this one finishes.
        click(R.id.nexno);
        expectMove(next, "ارتقا به نسخه کامل");

        // A move finishes the activity, so a fresh instance is built for each of the three checks;
        // these instances are not tied to controller.
        activity = Robolectric.buildActivity(screen).setup().get();
        click(R.id.preno);
        expectMove(previous, "اولین صفحه");

        activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper(LENGTH + 1000, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // At the last screen of a series the clip's end starts nothing.
        if (next == null) {
            assertNull(started);
        } else {
            assertEquals(next.getName(), started.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aRingingCallPausesPlayback() {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Changing the shadow call state calls the listeners registered on the telephony service.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(player().isPlaying());
    }

    @Test
    public void leavingTheScreenReleasesThePlayerItsRefreshAndItsCallListener() {
        MediaPlayer player = player();
        click(R.id.nexno);
        // The screen is left as it would be on a real move, then driven through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        Handler refresh = ReflectionHelpers.getField(activity, "seekHandler");
        // A refresh still queued on the handler after destroy would keep running against a
        // released player.
        assertFalse(refresh.hasCallbacks(ReflectionHelpers.getField(activity, "run")));
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE means the screen's call listener was unregistered.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    private void expectMove(Class<?> target, String toastWhereNone) {
        // getNextStartedActivity removes the intent it returns, so each check sees only the move
        // under test.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (target == null) {
            assertNull(started);
            assertFalse(activity.isFinishing());
            assertEquals(toastWhereNone, ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(target.getName(), started.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    private MediaPlayer player() {
        return ReflectionHelpers.getField(activity, "player");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the drawable resource the image was loaded from, which can be
     * compared with the R.drawable ids.
     */
    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A static field initializer cannot throw a checked exception, so the IOException is wrapped.
     */
    private static File temporaryFolder() {
        try {
            return Files.createTempDirectory("storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the raw resource stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
