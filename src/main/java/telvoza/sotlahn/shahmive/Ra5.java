/*
 * An Android screen that plays the bundled track q5 with five lyric lines, play, pause, seek,
 * volume, repeat and share controls, in the same layout and flow as the q4 screen. onCreate fills
 * the views, then calls initControls, getInit and seekUpdation in that order, wires the buttons
 * and starts playback, while run and seekUpdation refresh the bar and times every 100 ms. Previous
 * opens Ra4. Next only shows a toast, and with no completion listener the track simply stops at
 * its end. Preferences set text size, spacing and keep-screen-on, and a ringing call pauses
 * playback.
 */
package telvoza.sotlahn.shahmive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClickListener so the play and pause images set up in getInit are handled by the
 * single onClick below.
 */
public class Ra5 extends Activity implements OnClickListener {

    ImageView pause_button;
    ImageView play_button;
    ImageView alarm;
    ImageView nextButton;
    ImageView previousButton;
    ImageView esht;
    ImageView repeatButton;
    /**
     * Assigned in getInit and read by every listener, the refresh loop and the lifecycle methods,
     * so getInit has to run before any of them.
     */
    private MediaPlayer player;
    private PhoneStateListener phoneStateListener;
    /**
     * Built during construction on the main thread, so posted ticks run on the UI thread and can
     * update views.
     */
    Handler seekHandler = new Handler();
    /**
     * Millisecond positions from the player, kept as doubles and cast back to long in run for the
     * minute and second split.
     */
    private double startTime = 0;
    private double finalTime = 0;
    SeekBar seek_bar;
    TextView lyricLine1;
    TextView lyricLine2;
    TextView lyricLine3;
    TextView lyricLine4;
    TextView lyricLine5;
    TextView messageText;
    TextView elapsedTimeText;
    TextView durationText;
    /**
     * Read from preferences in onCreate; absent keys give a text size of 20 and a spacing of 1.
     */
    public int size;
    public int space;
    boolean rushan;
    private SharedPreferences settingsPrefs;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Kept in step with player looping by the repeat button, which also swaps the icon.
     */
    private boolean isRepeat = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba1);
        String my_message = getString(R.string.string_kw_5);
        TextView messageText = (TextView) findViewById(R.id.textView1);
        elapsedTimeText = (TextView) findViewById(R.id.textVo);
        durationText = (TextView) findViewById(R.id.textVp);
        messageText.setText(my_message);
        lyricLine1 = (TextView) findViewById(R.id.taj1);
        lyricLine1.setText(R.string.s131);
        lyricLine2 = (TextView) findViewById(R.id.taj2);
        lyricLine2.setText(R.string.s132);
        lyricLine3 = (TextView) findViewById(R.id.taj3);
        lyricLine3.setText(R.string.u4);
        lyricLine4 = (TextView) findViewById(R.id.taj4);
        lyricLine4.setText(R.string.u5);
        lyricLine5 = (TextView) findViewById(R.id.taj5);
        lyricLine5.setText(R.string.u6);
        // Volume keys act on the music stream, which is the stream the volume bar also changes.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initControls();
        // seekUpdation uses player and seek_bar, so this call must come before it.
        getInit();
        seekUpdation();
        nextButton = (ImageView) findViewById(R.id.nexno);
        previousButton = (ImageView) findViewById(R.id.preno);
        esht = (ImageView) findViewById(R.id.esht);
        repeatButton = (ImageView) findViewById(R.id.rep);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press inverts the flag, the player's looping, the icon and the toast
                // together, so they never disagree.
                if (isRepeat) {
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(), "تکرار خاموش شد", Toast.LENGTH_SHORT).show();
                    player.setLooping(false);
                    repeatButton.setImageResource(R.drawable.repoff);
                } else {
                    isRepeat = true;
                    Toast.makeText(getApplicationContext(), "تکرار روشن شد", Toast.LENGTH_SHORT).show();
                    player.setLooping(true);
                    repeatButton.setImageResource(R.drawable.repon);
                }

            }
        });
        esht.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                // Writes the raw track to q5.mp3 in the external storage root 1 KB at a time and
                // then opens a send chooser; the resource block closes both streams on success or
                // failure.
                try (
                    InputStream in = getResources().openRawResource(R.raw.q5);
                    FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "q5.mp3"))) {
                    byte[] buff = new byte[1024];
                    int read = 0;
                    // The loop stops when read returns -1, and each write uses only the count just
                    // read.
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                    in.close();
                    out.close();

                    // The authority and path must match a FileProvider configuration for the app,
                    // otherwise getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(Ra5.this, "telvoza.sotlahn.shahmive.fileprovider", new File(Environment.getExternalStorageDirectory(), "/q5.mp3"));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/q5.mp3"));
                    }
                    startActivity(Intent.createChooser(intent, "اشتراک صدا"));

                } catch (IOException e) {
                    // Any IO failure ends the share with a toast and no chooser.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the q4 screen, next does not navigate; it only shows a toast, and
                // playback continues.
                Toast.makeText(getApplicationContext(), "ارتقا به نسخه کامل", Toast.LENGTH_SHORT).show();

            }
        });
        previousButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens Ra4 and finishes this screen; stop silences this track until onDestroy
                // releases it.
                Intent i = new Intent(Ra5.this, Ra4.class);
                startActivity(i);
                finish();
                player.stop();

            }
        });
        // Playback begins as soon as the screen is created, and the status label is set to match.
        player.start();

        TextView txtState = (TextView) findViewById(R.id.txtStatee);
        txtState.setText("playing...");

        // The private "setting" file supplies the text size, the spacing and the keep-screen-on
        // flag.
        settingsPrefs = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        size = settingsPrefs.getInt("size", 20);
        space = settingsPrefs.getInt("space", 1);

        // Without a unit argument the size is read as scaled pixels, so it follows the system font
        // scale.
        lyricLine1.setTextSize(size);
        lyricLine2.setTextSize(size);
        lyricLine3.setTextSize(size);
        lyricLine4.setTextSize(size);
        lyricLine5.setTextSize(size);
        // Adds space pixels between lines with the multiplier left at 1; the default adds one
        // pixel.
        lyricLine5.setLineSpacing(space, 1);
        lyricLine1.setLineSpacing(space, 1);
        lyricLine2.setLineSpacing(space, 1);
        lyricLine3.setLineSpacing(space, 1);
        lyricLine4.setLineSpacing(space, 1);


        rushan = settingsPrefs.getBoolean("rushan?", true);
        if (rushan) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Pauses only on the ringing state and never resumes, so the user restarts playback with
        // play.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    player.pause();
                    //Incoming call: Pause music
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // The listener stays registered until onDestroy replaces it with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    /**
     * Ranges the volume bar from 0 to the music stream maximum, starting at the current level. Any
     * progress change sets the stream volume with flags 0, so no system volume panel appears.
     * Exceptions are only printed and leave the bar unwired.
     */
    private void initControls() {
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar22);
            audioManager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar arg0, int progress,
                                                      boolean arg2) {
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create returns a prepared player, so the duration can be read at once; the bar's maximum
     * equals that duration in milliseconds, letting progress values be passed straight to seekTo.
     */
    public void getInit() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        player = MediaPlayer.create(this, R.raw.q5);
        pause_button = (ImageView) findViewById(R.id.image44);
        play_button = (ImageView) findViewById(R.id.image33);
        seek_bar.setMax(player.getDuration());
        pause_button.setOnClickListener(this);
        play_button.setOnClickListener(this);
    }

    /**
     * Play (image33) starts or resumes from the current position, pause (image44) holds it, and
     * any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        TextView txtState = (TextView) findViewById(R.id.txtStatee);
        switch (view.getId()) {
            case R.id.image33:
                player.start();
                txtState.setText("playing...");
                break;
            case R.id.image44:
                player.pause();
                txtState.setText("pause");
                break;
            default:
                break;
        }

    }

    /**
     * Sets progress from the current position, schedules run for 100 ms later and reinstalls the
     * drag listener; run calls back here, and this cycle continues until onDestroy removes run.
     */
    public void seekUpdation() {
        seek_bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seek_bar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_bar) {

            }

            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; the timer's own setProgress calls arrive
                // with fromUser false.
                if (fromUser)


                {
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }

            }
        });
    }

    public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
        if (fromUser) {
            player.seekTo(progress);
            seek_bar.setProgress(progress);

        }
    }

    // Refreshes the seek bar and time labels; seekUpdation reschedules it every 100 ms
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {

            // Scheduling comes before the label updates, so the next tick is already queued.
            seekUpdation();
            finalTime = player.getDuration();
            startTime = player.getCurrentPosition();
            // Splits milliseconds into whole minutes and remaining seconds without padding; 65000
            // ms gives 1 minute and 65 - 60 = 5 seconds, shown as "1 : 5 ".
            durationText.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes((long) finalTime))));
            elapsedTimeText.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes((long) startTime))));
        }
    };
    @Override
    public void onBackPressed() {
        // Playback is stopped before System.exit ends the process.
        player.stop();
        System.exit(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop, the call listener and the player with the screen.
        seekHandler.removeCallbacks(run);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // run was removed first so that no queued tick queries the player after this release frees
        // it.
        player.release();
        super.onDestroy();
    }
}
