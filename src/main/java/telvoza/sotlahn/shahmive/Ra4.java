/*
 * An Android screen that plays one bundled audio track (raw resource q4) while showing five lyric
 * lines, with play, pause, seek, volume, repeat and share controls. onCreate fills the views and
 * calls initControls, getInit and seekUpdation, then wires the buttons and starts playback.
 * getInit creates the player and sizes the seek bar to the track, and seekUpdation and run then
 * refresh the bar and time labels every 100 ms through seekHandler. The next button and the end of
 * the track start Ra5, previous starts Ra3, and an incoming ringing call pauses the track. Text
 * size, line spacing and keep-screen-on come from the "setting" preferences.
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener, so the play and pause images registered in getInit share
 * one onClick that switches on the view id.
 */
public class Ra4 extends Activity implements OnClickListener {

    ImageView pause_button;
    ImageView play_button;
    ImageView alarm;
    ImageView nextButton;
    ImageView previousButton;
    ImageView esht;
    ImageView repeatButton;
    /**
     * Created in getInit; the click handlers, the refresh runnable and the lifecycle methods all
     * read it, so it must be assigned before seekUpdation or any listener runs.
     */
    private MediaPlayer player;
    private PhoneStateListener phoneStateListener;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and run may update views directly.
     */
    Handler seekHandler = new Handler();
    /**
     * Both hold player positions in milliseconds; run casts them back to long before splitting
     * them into minutes and seconds.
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
     * Text size and extra line spacing read in onCreate, falling back to 20 and 1 when the keys
     * were never stored.
     */
    public int size;
    public int space;
    boolean rushan;
    private SharedPreferences settingsPrefs;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Tracks the player's looping flag; the repeat button flips both together and swaps the icon
     * to match.
     */
    private boolean isRepeat = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba1);
        String my_message = getString(R.string.string_kw_4);
        TextView messageText = (TextView) findViewById(R.id.textView1);
        elapsedTimeText = (TextView) findViewById(R.id.textVo);
        durationText = (TextView) findViewById(R.id.textVp);
        messageText.setText(my_message);
        lyricLine1 = (TextView) findViewById(R.id.taj1);
        lyricLine1.setText(R.string.s128);
        lyricLine2 = (TextView) findViewById(R.id.taj2);
        lyricLine2.setText(R.string.s129);
        lyricLine3 = (TextView) findViewById(R.id.taj3);
        lyricLine3.setText(R.string.s130);
        lyricLine4 = (TextView) findViewById(R.id.taj4);
        lyricLine4.setText(R.string.u343);
        lyricLine5 = (TextView) findViewById(R.id.taj5);
        lyricLine5.setText(R.string.u3);
        // Routes the hardware volume keys to the music stream, the same stream the volume seek bar
        // drives.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // getInit must run before seekUpdation, because seekUpdation reads player and seek_bar,
        // which getInit assigns.
        initControls();
        getInit();
        seekUpdation();
        nextButton = (ImageView) findViewById(R.id.nexno);
        previousButton = (ImageView) findViewById(R.id.preno);
        esht = (ImageView) findViewById(R.id.esht);
        repeatButton = (ImageView)findViewById(R.id.rep);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With looping on, the player restarts the track instead of completing, so the
                // completion listener below does not fire and the screen stays on this track.
                if(isRepeat){
                    isRepeat=false;
                    Toast.makeText(getApplicationContext(),"تکرار خاموش شد",Toast.LENGTH_SHORT).show();
                    player.setLooping(false);
                    repeatButton.setImageResource(R.drawable.repoff);
                }
                else{
                    isRepeat=true;
                    Toast.makeText(getApplicationContext(),"تکرار روشن شد",Toast.LENGTH_SHORT).show();
                    player.setLooping(true);
                    repeatButton.setImageResource(R.drawable.repon);
                }

            }
        });
        esht.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                // Copies the raw track to q4.mp3 in the external storage root in 1 KB chunks, then
                // offers it through a send chooser; try-with-resources closes both streams even
                // when the copy throws.
                try (
                    InputStream in = getResources().openRawResource(R.raw.q4);
                    FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "q4.mp3"))) {
                    byte[] buff = new byte[1024];
                    int read = 0;
                    // read returns -1 at end of stream, which ends the loop, and only the bytes
                    // actually read are written, so a short final chunk is not padded.
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                    in.close();
                    out.close();

                    // The authority must match a FileProvider declared for the app and the file
                    // must lie under its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(Ra4.this, "telvoza.sotlahn.shahmive.fileprovider", new File(Environment.getExternalStorageDirectory(), "/q4.mp3"));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/q4.mp3"));
                    }
                    startActivity(Intent.createChooser(intent, "اشتراک صدا"));

                } catch (IOException e) {
                    // A failure while opening, copying or writing ends the share here with a short
                    // toast, and no chooser is shown.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens Ra5 and finishes this screen; stop halts this track until onDestroy
                // releases the player.
                Intent i = new Intent(Ra4.this, Ra5.class);
                startActivity(i);
                finish();
                player.stop();

            }
        });
        previousButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Ra4.this, Ra3.class);
                startActivity(i);
                finish();
                player.stop();

            }
        });
        player.start();

        TextView txtState = (TextView) findViewById(R.id.txtStatee);
        txtState.setText("playing...");
        // Reached only when the track ends without looping; it moves on to Ra5 exactly as the next
        // button does.
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent i = new Intent(Ra4.this, Ra5.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });

        // MODE_PRIVATE keeps the "setting" file readable only by this app; the same file supplies
        // size, space and the keep-screen-on flag.
        settingsPrefs = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        size = settingsPrefs.getInt("size", 20);
        space = settingsPrefs.getInt("space", 1);

        // The one-argument setTextSize reads the value as scaled pixels, so the default of 20
        // follows the user's font scale.
        lyricLine1.setTextSize(size);
        lyricLine2.setTextSize(size);
        lyricLine3.setTextSize(size);
        lyricLine4.setTextSize(size);
        lyricLine5.setTextSize(size);
        // space is added in pixels between lines, and the multiplier of 1 keeps normal line
        // height; with the default, each line gets one extra pixel.
        lyricLine5.setLineSpacing(space, 1);
        lyricLine1.setLineSpacing(space, 1);
        lyricLine2.setLineSpacing(space, 1);
        lyricLine3.setLineSpacing(space, 1);
        lyricLine4.setLineSpacing(space, 1);


        rushan = settingsPrefs.getBoolean("rushan?", true);
        if (rushan) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Only the ringing state pauses the player; nothing resumes it when the call ends, so
        // playback stays paused until play is pressed.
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
        // Registered here and removed with LISTEN_NONE in onDestroy, so call events reach this
        // screen only while it exists.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    /**
     * Sets the volume bar's range to 0 through the stream maximum and starts it at the current
     * volume. Every progress change, including programmatic ones, sets the music volume with flags
     * 0, so no system volume panel appears. If any step throws, the trace is printed and the bar
     * is left without a listener.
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
     * MediaPlayer.create returns a player that is already prepared, so getDuration is valid at
     * once. The seek bar range equals the duration in milliseconds, so progress and player
     * position share one unit; for example, a 185000 ms track gives a 0 to 185000 bar.
     */
    public void getInit() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        player = MediaPlayer.create(this, R.raw.q4);
        pause_button = (ImageView) findViewById(R.id.image44);
        play_button = (ImageView) findViewById(R.id.image33);
        seek_bar.setMax(player.getDuration());
        pause_button.setOnClickListener(this);
        play_button.setOnClickListener(this);
    }

    /**
     * Handles only the play (image33) and pause (image44) images; any other id falls to default
     * and does nothing. Play after pause resumes from the paused position.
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
     * Moves the bar to the current position, queues run for 100 ms later and installs the drag
     * listener again. run calls straight back into this method, so the two form the refresh loop
     * that onDestroy stops by removing run.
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
                // fromUser separates real drags from the 100 ms programmatic updates, so only a
                // drag moves the player.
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

            // The next tick is queued first, so the loop continues no matter how the label updates
            // below turn out.
            seekUpdation();
            finalTime = player.getDuration();
            startTime = player.getCurrentPosition();
            // Shows minutes and leftover seconds with no zero padding: 185000 ms gives 3 minutes
            // and 185 - 180 = 5 seconds, displayed as "3 : 5 ".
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
        // Stops playback before System.exit ends the process.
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
        // Releasing frees the native player, so it must not be touched afterwards; this is why run
        // is removed first, before a pending tick could query it.
        player.release();
        super.onDestroy();
    }
}
