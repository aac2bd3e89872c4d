/*
 * Plays the bundled clip c7 on the same ba1 screen that S4 uses, with four text blocks from string
 * resources. The controls are play/pause, a position slider, a music-stream volume slider, a
 * repeat toggle, a share button and a previous button back to S4. getInit builds the player before
 * seekUpdation starts the 100 ms loop that refreshes the slider and the elapsed/total labels. The
 * next button only shows a toast, and no completion listener is set, so the screen stays put when
 * the clip ends. Preferences set text size, spacing and keep-screen-on, and a call listener pauses
 * on ringing. onDestroy undoes the loop, listener and player.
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

public class S5 extends Activity implements View.OnClickListener {

    ImageView pause_button, play_button,pre,nex,alarm,rep,esht;
    /**
     * Created in getInit from raw c7 and released in onDestroy. Every handler below dereferences
     * it, so it must exist before any of them runs.
     */
    private MediaPlayer player;
    private PhoneStateListener phoneStateListener;
    SeekBar seek_bar;
    /**
     * Bound to the main thread's looper at construction, so the refresh runnable can update views.
     */
    Handler seekHandler = new Handler();
    private double startTime = 0;
    private double finalTime = 0;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    TextView finalTimeText, startTimeText,taj1,taj2,taj3,taj4,taj5,tv;
    /**
     * Tracks the player's looping flag, which starts off.
     */
    private boolean isRepeat = false;
    boolean rushan;
    private SharedPreferences sp;
    public int size, space;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba1);
        String my_message = getString(R.string.string_kez_5);
        TextView titleText = (TextView) findViewById(R.id.textView1);
        startTimeText = findViewById(R.id.textVo);
        finalTimeText = findViewById(R.id.textVp);
        titleText.setText(my_message);

        taj1=findViewById(R.id.taj1);
        taj1.setText(R.string.z25);
        taj2=findViewById(R.id.taj2);
        taj2.setText(R.string.z26);
        taj3=findViewById(R.id.taj3);
        taj3.setText(R.string.z27);
        taj4=findViewById(R.id.taj4);
        taj4.setText(R.string.z28);

        taj5=findViewById(R.id.taj5);
        // The fifth block is hidden here, though it still receives the size and spacing settings.
        taj5.setVisibility(View.GONE);



setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initControls();
        // The player has to exist before seekUpdation reads its position and before the slider max
        // is taken from its duration.
        getInit();
        seekUpdation();



        nex = (ImageView) findViewById(R.id.nexno);
        pre = (ImageView) findViewById(R.id.preno);
        esht = (ImageView) findViewById(R.id.esht);
        rep = (ImageView) findViewById(R.id.rep);
        // Each tap flips isRepeat and the player's looping flag together and swaps the icon. With
        // looping on, the clip restarts at its end instead of completing.
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRepeat){
                    isRepeat = false;
                    Toast.makeText(getApplicationContext(),"تکرار خاموش شد",Toast.LENGTH_SHORT).show();
                    player.setLooping(false);
                    rep.setImageResource(R.drawable.repoff);

                }else {

                    isRepeat = true;
                    Toast.makeText(getApplicationContext(),"تکرار روشن شد",Toast.LENGTH_SHORT).show();
                    player.setLooping(true);
                    rep.setImageResource(R.drawable.repon);


                }
            }
        });


        esht.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Copies raw clip c7 to c7.mp3 at the external storage root in 1 KB chunks, then opens a
        // share chooser for it. Both streams are closed by the try-with-resources on success or
        // failure.
        try (
            InputStream inputStream = getResources().openRawResource(R.raw.c7);

            FileOutputStream fout = new FileOutputStream(new File(
                    Environment.getExternalStorageDirectory(), "c7.mp3"))) {
            byte[] buffer = new byte[1024];

            int length = 0;
            // The loop ends when read returns -1 at end of stream, and only the bytes read in each
            // pass are written.
            while ((length = inputStream.read(buffer)) > 0) {
                fout.write(buffer, 0, length);
            }


            inputStream.close();
            fout.close();
            // getUriForFile turns the copied file into a content URI through the provider
            // registered under this authority.
            Uri uri = FileProvider.getUriForFile(S5.this, "telvoza.sotlahn.shahmive.fileprovider", new File(Environment.getExternalStorageDirectory(), "/c7.mp3"));

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.putExtra(Intent.EXTRA_STREAM, uri);
            }else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/c7.mp3"));
            }

            startActivity(Intent.createChooser(share, "اشتراک صدا"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
        }

    }
});




        // Unlike S4, next does not navigate: it only shows a toast and this screen stays open.
        nex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"ارتقا به نسخه کامل",Toast.LENGTH_SHORT).show();


            }
        });


        // Goes back to S4 and finishes this screen. Stopping first silences the clip at once, and
        // onDestroy releases it.
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(S5.this, S4.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });




        // Starts playback immediately. With no completion listener, the clip simply stops at its
        // end unless repeat is on.
        player.start();
        TextView tvPlayingState = (TextView) findViewById(R.id.txtStatee);
        tvPlayingState.setText("playing...");
        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

        // The defaults are 20 sp text and 1 pixel of extra line spacing, with multiplier 1.
        size = sp.getInt("size", 20);
        space = sp.getInt("space", 1);
        taj1.setTextSize(size);
        taj2.setTextSize(size);
        taj3.setTextSize(size);
        taj4.setTextSize(size);
        taj5.setTextSize(size);
        taj5.setLineSpacing(space, 1);
        taj1.setLineSpacing(space, 1);
        taj2.setLineSpacing(space, 1);
        taj3.setLineSpacing(space, 1);
        taj4.setLineSpacing(space, 1);
        // Keep-screen-on defaults to true; the window flag holds only while this window is
        // visible.
        rushan = sp.getBoolean("rushan?", true);
        if (rushan) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Playback pauses on ringing and is not resumed after the call.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    player.pause();

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        //register Phone Call Listener
        final TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    
 /**
  * Sets the volume slider range to the music stream's maximum index and starts it at the current
  * index. Slider moves then set that stream's volume directly. A failure is logged and leaves the
  * slider unbound.
  */
 private void initControls()
    {
        try
        {
            volumeSeekbar = (SeekBar)findViewById(R.id.seekBar22);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Set before the listener exists, so the initial value is not written back as a volume
            // change.
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flags 0 applies the new index silently, with no system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The slider max is the clip duration in milliseconds, so a 90000 ms clip yields a 0–90000
     * slider whose progress seekTo accepts directly.
     */
    public void getInit() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        player = MediaPlayer.create(this, R.raw.c7);
        pause_button = (ImageView) findViewById(R.id.image44);
        play_button = (ImageView) findViewById(R.id.image33);
        seek_bar.setMax(player.getDuration());
        pause_button.setOnClickListener(this);
        play_button.setOnClickListener(this);
    }



    /**
     * image33 starts playback and image44 pauses it, each also setting the status text; other ids
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        TextView tvPlayingState = (TextView) findViewById(R.id.txtStatee);
        switch (view.getId()) {
            case R.id.image33:
                player.start();
                tvPlayingState.setText("playing...");
                break;

            case R.id.image44:
                player.pause();
                tvPlayingState.setText("pause");
                break;
            default:
                break;
        }
    }


    /**
     * Pushes the current position into the slider and queues run after 100 ms. run calls this
     * again, so refreshing continues until onDestroy removes the callback. The seek listener is
     * set again on every pass.
     */
    public void seekUpdation() {
        seek_bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {

                // Restricting seeks to user changes keeps the loop's own setProgress from feeding
                // back into the player.
                if (fromUser) {
                    player.seekTo(progress);
                    seek_bar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_bar) {
            }
        });

    }

    /**
     * Re-arms the refresh loop, then formats duration and position as minutes and remaining
     * seconds. For example, 61000 ms shows as 1 : 1.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
            finalTime = player.getDuration();
            startTime = player.getCurrentPosition();

            finalTimeText.setText(String.format(
                    "%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));

            startTimeText.setText(String.format(
                    "%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
        }
    };




    /**
     * Seeks the player only when the user moved the slider, like the listener set in seekUpdation.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            player.seekTo(progress);
            seekBar.setProgress(progress);


        }
    }

   /**
    * Stops playback and terminates the process through System.exit(0) instead of returning to S4.
    */
   @Override
    public void onBackPressed() {
        player.stop();
        System.exit(0);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop, the call listener and the player with the screen.
        seekHandler.removeCallbacks(run);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Freed only after the refresh loop and call listener are detached, so neither can call
        // into a released player.
        player.release();
        super.onDestroy();
    }
}
