/*
 * Plays the bundled clip c3 with five lyric lines and sits between S2 and S4 in the screen chain:
 * previous opens S2, while the next button and the natural end of playback both open S4. getInit
 * has to run before seekUpdation in onCreate, since the refresh loop reads the player and seek bar
 * it creates. One MediaPlayer field is shared by the buttons, the seek and call listeners and the
 * timer Runnable; onDestroy removes the timer and call listener before releasing it. Lyric size,
 * line spacing and keep-screen-on are read from the private "setting" preferences.
 */
package telvoza.sotlahn.shahmive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Implementing OnClickListener lets the play and pause images use one handler, onClick, which
 * getInit attaches to both.
 */
public class S3 extends Activity implements OnClickListener {

    @SuppressWarnings("unused")
    ImageView repeatButton, nextButton, previousButton, alarm, esht,
            pause_button, play_button;
    @SuppressWarnings("unused")
    TextView titleText, lyricLine1, lyricLine2, lyricLine3,
            lyricLine4, lyricLine5, startTimeText, finalTimeText;
    SeekBar seek_bar;
    /**
     * Built in getInit with MediaPlayer.create, which hands back a prepared player, so start needs
     * no prepare call; onDestroy releases it.
     */
    private MediaPlayer player;
    private PhoneStateListener phoneStateListener;
    /**
     * Lyric size from preferences key "size", default 20, passed to setTextSize as scaled pixels.
     */
    public int size;
    /**
     * Extra line spacing in pixels from key "space", default 1, with a spacing multiplier of 1.
     */
    public int space;
    /**
     * Bound to the main thread's looper, so the timer Runnable runs there and can set view text.
     */
    Handler seekHandler = new Handler();

    /**
     * Elapsed position and total length in milliseconds, updated every tick and cast to long when
     * formatted.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Keep-screen-on preference from key "rushan?", true when unset.
     */
    boolean rushan;
    private SharedPreferences preferences;
    /**
     * Follows the player's looping state and starts false, as a fresh player does not loop.
     */
    private boolean isRepeat = false;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba1);
        final String my_message = getString(R.string.string_kez_3);
        TextView titleText = (TextView) findViewById(R.id.textView1);
        startTimeText = (TextView) findViewById(R.id.textVo);
        finalTimeText = (TextView) findViewById(R.id.textVp);
        titleText.setText(my_message);
        lyricLine1 = (TextView) findViewById(R.id.taj1);
        lyricLine1.setText(R.string.vat1);
        lyricLine2 = (TextView) findViewById(R.id.taj2);
        lyricLine2.setText(R.string.z10);
        lyricLine3 = (TextView) findViewById(R.id.taj3);
        lyricLine3.setText(R.string.z11);
        lyricLine4 = (TextView) findViewById(R.id.taj4);
        lyricLine4.setText(R.string.z12);
        lyricLine5 = (TextView) findViewById(R.id.taj5);
        lyricLine5.setText(R.string.z13);
        // Volume keys then act on the music stream, which the volume bar from initControls also
        // sets.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // getInit has to precede seekUpdation, whose first pass reads player and seek_bar.
        initControls();
        getInit();
        seekUpdation();

        nextButton = (ImageView) findViewById(R.id.nexno);
        previousButton = (ImageView) findViewById(R.id.preno);
        esht = (ImageView) findViewById(R.id.esht);
        repeatButton = (ImageView) findViewById(R.id.rep);

        repeatButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // MediaPlayer skips the completion listener while looping, so repeat on also holds
                // this screen instead of advancing to S4.
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "تکرار خاموش شد",
                            Toast.LENGTH_SHORT).show();
                    player.setLooping(false);

                    repeatButton.setImageResource(R.drawable.repoff);
                } else {

                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "تکرار روشن شد",
                            Toast.LENGTH_SHORT).show();
                    player.setLooping(true);
                    repeatButton.setImageResource(R.drawable.repon);
                }

            }
        });

        esht.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                // Writes the raw clip to c3.mp3 at the external storage root and then shares it
                // through a chooser; the try statement closes both streams however the block
                // exits.
                try (
                    InputStream inputStream = getResources().openRawResource(R.raw.c3);
                    FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "c3.mp3"))) {
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // The loop ends when read returns -1 at end of stream, and each write copies
                    // only the bytes read into the 1024-byte buffer.
                    while ((length = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }

                    inputStream.close();
                    fos.close();
                    Uri myUri = FileProvider.getUriForFile(S3.this, "telvoza.sotlahn.shahmive.fileprovider", new File(Environment.getExternalStorageDirectory(), "/c3.mp3"));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    // Gives the chosen app temporary read access to the content URI.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        share.putExtra(Intent.EXTRA_STREAM, myUri);
                    }
                    else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/c3.mp3"));
                    }
                    startActivity(Intent.createChooser(share, "اشتراک صدا"));

                } catch (IOException e) {
                    // Any I/O failure in the copy ends up here, so no chooser is shown, only a
                    // short toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
                }

            }

        });

        nextButton.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // Next opens S4 and finishes this screen so it drops off the back stack; stop
                // silences the clip right away and onDestroy releases the player.
                Intent i = new Intent(S3.this, S4.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                // Previous goes back to S2 the same way, finishing this screen and stopping its
                // sound.
                Intent i = new Intent(S3.this, S2.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });

        // The clip starts playing once the screen is set up, and the status label shows it.
        player.start();
        TextView txtStatee = (TextView) findViewById(R.id.txtStatee);
        txtStatee.setText("playing...");

        // A clip that ends while not looping moves the chain on to S4, just like the next button.
        player.setOnCompletionListener(new OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Intent i = new Intent(S3.this, S4.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });
        preferences = getApplicationContext().getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        size = preferences.getInt("size", 20);
        space = preferences.getInt("space", 1);
        // Size and spacing read just above are applied alike to all five lyric lines.
        lyricLine1.setTextSize(size);
        lyricLine2.setTextSize(size);
        lyricLine3.setTextSize(size);
        lyricLine4.setTextSize(size);
        lyricLine5.setTextSize(size);
        lyricLine5.setLineSpacing(space, 1f);
        lyricLine1.setLineSpacing(space, 1f);
        lyricLine2.setLineSpacing(space, 1f);
        lyricLine3.setLineSpacing(space, 1f);
        lyricLine4.setLineSpacing(space, 1f);
        rushan = preferences.getBoolean("rushan?", true);
        // The display stays on only while this window is visible.
        if (rushan) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        phoneStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state pauses; nothing here restarts playback after the call, so
                // the user presses play again.
                if ((state == TelephonyManager.CALL_STATE_RINGING)) {
                    player.pause();
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            // onDestroy undoes this with LISTEN_NONE.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Ties the volume bar to the music stream: the bar spans 0 to the stream's maximum index and
     * opens at the current volume, so a maximum of 15 and a volume of 7 put the thumb near the
     * middle. Any exception is printed, and the bar then has no listener.
     */
    private void initControls() {
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar22);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar
                    .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress,
                                                      boolean arg2) {
                            // The bar's progress is the volume index as is; flag 0 sets it without
                            // showing the system volume panel or a sound.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads c3 into the player and sets the seek bar's maximum to the clip's duration, so each
     * progress unit is one millisecond.
     */
    public void getInit() {

        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        player = MediaPlayer.create(this, R.raw.c3);
        pause_button = (ImageView) findViewById(R.id.image44);
        play_button = (ImageView) findViewById(R.id.image33);

        seek_bar.setMax(player.getDuration());

        pause_button.setOnClickListener(this);
        play_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        TextView txtState = (TextView) findViewById(R.id.txtStatee);
        switch (view.getId()) {
            case R.id.image44:
                player.pause();
                txtState.setText("pause");
                break;

            case R.id.image33:
                player.start();
                txtState.setText("playing...");
                break;

        }
    }

    // Handler to update UI timer, progress bar etc,.
    public void seekUpdation() {
        // Each call refreshes the bar and posts run for 100 ms later. run calls back here, so the
        // refresh repeats every 100 ms until onDestroy removes it. The seek listener is attached again
        // on every pass.
        seek_bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);
        seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seek_bar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_bar) {

            }

            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek; the 100 ms refresh sets progress with fromUser
                // false, which is ignored, so refreshing never moves playback.
                if (fromUser) {
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }
            }
        });

    }

    /**
     * A tick calls seekUpdation first, which posts the next tick, then writes total and elapsed
     * time as minutes and leftover seconds with no zero padding: 65000 ms gives 1 minute and 65 -
     * 60 = 5 seconds, shown as "1 : 5 ".
     */
    Runnable run = new Runnable() {
        @Override
        @SuppressLint("NewApi")
        public void run() {
            seekUpdation();
            finalTime = player.getDuration();
            startTime = player.getCurrentPosition();
            finalTimeText.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes((long) finalTime))));

            startTimeText.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes((long) startTime))));

        }
    };

    /**
     * Seeks only when the change comes from the user, the same rule as the listener set in
     * seekUpdation.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        if (fromUser) {
            player.seekTo(progress);
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onBackPressed() {
        player.stop();
        System.exit(0);
        S3.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop, the call listener and the player with the screen.
        seekHandler.removeCallbacks(run);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The Runnable is removed before release, both on the main thread, so no tick can reach
        // the released player.
        player.release();
        super.onDestroy();
    }
}
