/*
 * Plays one bundled audio track on a screen that also shows lyric text, a seek bar, elapsed and
 * total time labels and a volume slider. onCreate creates the player in getInit before calling
 * seekUpdation, and seekUpdation posts the run task, which calls seekUpdation again, so the bar
 * and labels refresh about every 100 ms until onDestroy removes the task. The next and previous
 * buttons and track completion start a neighbouring screen, Ra3 or Ra1, and finish this one. Text
 * size, line spacing and keep-screen-on come from the "setting" preferences, and a call-state
 * listener pauses playback when a call rings.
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Implementing OnClickListener lets getInit register the activity itself for the play and pause
 * images, which onClick tells apart by view id; the other buttons get their own anonymous
 * listeners.
 */
public class Ra2 extends Activity implements OnClickListener {

    ImageView play_button, pause_button;
    private MediaPlayer player;
    private PhoneStateListener phoneStateListener;
    SeekBar seek_bar;
    /**
     * Built with the no-argument constructor while the activity is created, so it posts to the
     * main thread's looper and run may touch views directly.
     */
    Handler seekHandler = new Handler();
    TextView titleView, currentTimeView, durationView, lyricView1, lyricView2, lyricView3, lyricView4, lyricView5;
    ImageView nextButton, previousButton, shareButton, repeatButton, alarm;
    /**
     * Playback position and duration in milliseconds, refreshed on each tick of run and cast to
     * long for formatting.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Mirrors the player's looping flag; it starts false, matching a newly created MediaPlayer,
     * and only the repeat button changes it.
     */
    private boolean isRepeat = false;
    private SharedPreferences settings;
    /**
     * size is applied through setTextSize, so it is in sp units; space is added to each line's
     * height in pixels.
     */
    public int size, space;
    boolean rushan;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba1);
        String my_message = getString(R.string.string_kw_2);
        TextView titleView = (TextView) findViewById(R.id.textView1);
        currentTimeView = (TextView) findViewById(R.id.textVo);
        durationView = (TextView) findViewById(R.id.textVp);
        titleView.setText(my_message);
        lyricView1 = (TextView) findViewById(R.id.taj1);
        lyricView1.setText(R.string.s61);
        lyricView2 = (TextView) findViewById(R.id.taj2);
        lyricView2.setText(R.string.s62);
        lyricView3 = (TextView) findViewById(R.id.taj3);
        lyricView3.setText(R.string.s63);
        lyricView4 = (TextView) findViewById(R.id.taj4);
        lyricView4.setText(R.string.u2);
        lyricView5 = (TextView) findViewById(R.id.taj5);
        lyricView5.setText(R.string.u200);
        // Hardware volume keys then adjust the music stream, the same stream the volume slider
        // controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initControls();

        // Must run before seekUpdation and every later use of player, because it is where the
        // player is created.
        getInit();
        // Starts the refresh loop: the first call posts run, and every run calls this method
        // again.
        seekUpdation();

        nextButton = (ImageView) findViewById(R.id.nexno);
        previousButton = (ImageView) findViewById(R.id.preno);
        shareButton = (ImageView) findViewById(R.id.esht);
        repeatButton = (ImageView) findViewById (R.id.rep) ;

        repeatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With looping on, the player restarts at the end instead of completing, so the
                // completion listener's jump to Ra3 does not fire.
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
        // Copies the raw track to external storage and offers it through a share chooser
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Try-with-resources closes the raw stream and the output file even when the copy
                // throws.
                try (
                    InputStream inputStream = getResources().openRawResource(R.raw.q2);
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            new File(Environment.getExternalStorageDirectory(), "q2.mp3"))) {
                    byte[] buffer = new byte[1024];
                    int length = 0;

                    // read returns -1 at the end of the stream, which ends the loop; a 3000-byte
                    // track would be written as 1024, 1024 and 952 bytes.
                    while ((length = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    inputStream.close();
                    fileOutputStream.close();

                    // getUriForFile maps the file to a content URI under this authority and throws
                    // IllegalArgumentException if no configured provider path covers it.
                    Uri outputFileUri = FileProvider.getUriForFile(
                            Ra2.this,
                            "telvoza.sotlahn.shahmive.fileprovider",
                            new File(Environment.getExternalStorageDirectory(), "/q2.mp3"));

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    // Gives the receiving app read access to the content URI for this share.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/q2.mp3"));
                    }
                    startActivity(Intent.createChooser(shareIntent, "اشتراک صدا"));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
                }

            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The next screen starts before this one finishes; stopping the player here halts
                // audio at once, while release waits for onDestroy.
                Intent i = new Intent(Ra2.this, Ra3.class);
                startActivity(i);
                finish();
                player.stop();

            }

        });
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same hand-off as next, but back to Ra1.
                Intent i = new Intent(Ra2.this, Ra1.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });
        // Playback starts automatically once the screen is built, and the status label is set to
        // match.
        player.start();
        TextView txtState = (TextView) findViewById(R.id.txtStatee);
        txtState.setText("playing...");
        // When the track ends without looping, the screen advances to Ra3 just as the next button
        // does.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent i = new Intent(Ra2.this, Ra3.class);
                startActivity(i);
                finish();

                player.stop();
            }
        });
        settings = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Defaults of 20 and 1 apply when the keys are absent.
        size = settings.getInt("size", 20);
        space = settings.getInt("space", 1);
        lyricView1.setTextSize(size);
        lyricView2.setTextSize(size);
        lyricView3.setTextSize(size);
        lyricView4.setTextSize(size);
        lyricView5.setTextSize(size);
        // With space 1 and multiplier 1, each line gets one extra pixel of height.
        lyricView5.setLineSpacing(space, 1);
        lyricView1.setLineSpacing(space, 1);
        lyricView2.setLineSpacing(space, 1);
        lyricView3.setLineSpacing(space, 1);
        lyricView4.setLineSpacing(space, 1);
        // Defaults to true, so the screen stays on unless the preference has been saved as false.
        rushan = settings.getBoolean("rushan?", true);
        if (rushan) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Pauses playback when a call rings in
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Other call states are ignored, so after the call playback stays paused until
                // play is pressed.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    player.pause();
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // If no telephony manager is available, no listener is registered and calls do not pause
        // playback.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Sets the volume slider's range to 0 through the music stream's maximum and its position to
     * the current volume; any exception is printed, leaving the slider unwired.
     */
    private void initControls() {
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar22);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flags 0 change the volume without showing the system volume panel or playing
                    // a sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * MediaPlayer.create returns an already prepared player, or null when the resource cannot be
     * prepared, so getDuration is valid right away; the seek bar's max equals the duration, making
     * progress equal to position in milliseconds, for example 0 to 185000 for a 185-second track.
     */
    public void getInit() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        player = MediaPlayer.create(this, R.raw.q2);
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
     * Each call copies the position to the bar, schedules run 100 ms later and installs a fresh
     * seek listener on the bar.
     */
    public void seekUpdation() {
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
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                // The loop's own setProgress calls also reach this listener with fromUser false,
                // so without this check each tick would seek the player to its current position.
                if (fromUser) {
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }
            }
        });
    }

    // Refreshes the seek bar and the time labels; reschedules itself through seekUpdation()
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
            // For 185000 ms, minutes is 3 and seconds is 185 minus 180, giving "3 : 5 " with no
            // zero padding.
            finalTime = player.getDuration();
            startTime = player.getCurrentPosition();
            durationView.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
            currentTimeView.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
        }
    };

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            player.seekTo(progress);
            seekBar.setProgress(progress);
        }
    }

    /**
     * Back stops playback and then ends the whole app process through System.exit.
     */
    @Override
    public void onBackPressed() {
        player.stop();
        System.exit(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop, the call listener and the player with the screen.
        seekHandler.removeCallbacks(run);
        // Unregistering keeps the call listener from calling pause on the player after it is
        // released below.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Released only after the refresh task is removed, so run cannot read the released player.
        player.release();
        super.onDestroy();
    }
}
