/*
 * Plays the bundled clip c6 on a screen with a title and four text blocks from string resources.
 * The controls are play/pause, a position slider, a volume slider for the music stream, a repeat
 * toggle, a share button, and previous/next buttons that lead to S3 and S5. onCreate has getInit
 * build the player before seekUpdation starts a 100 ms refresh loop that keeps the slider and the
 * time labels current. Playback starts at once, and when the clip ends the screen hands over to
 * S5. Text size, line spacing and keep-screen-on come from the setting preferences, and a call
 * listener pauses playback on ringing. onDestroy tears down the loop, the listener and the player.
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

public class S4 extends Activity implements View.OnClickListener {

    ImageView pause_button, play_button,pre,nex,alarm,rep,esht;
    /**
     * Set only in getInit and released in onDestroy. The click, completion, call and refresh
     * handlers all dereference it, so getInit has to run before any of them can fire.
     */
    private MediaPlayer player;
    private PhoneStateListener phoneStateListener;
    SeekBar seek_bar;
    /**
     * Built during construction on the main thread, so run is queued on the UI thread and may
     * touch views directly.
     */
    Handler seekHandler = new Handler();
    private double startTime = 0;
    private double finalTime = 0;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    TextView finalTimeText, startTimeText,taj1,taj2,taj3,taj4,taj5,tv;
    /**
     * Mirrors the player's looping flag, which starts off, so the first tap on rep turns looping
     * on.
     */
    private boolean isRepeat = false;
    boolean rushan;
    private SharedPreferences sp;
    public int size, space;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout ba1 is shared with S5, which fills the same view ids with its own strings and
        // clip.
        setContentView(R.layout.ba1);
        String my_message = getString(R.string.string_kez_4);
        TextView titleText = (TextView) findViewById(R.id.textView1);
        startTimeText = findViewById(R.id.textVo);
        finalTimeText = findViewById(R.id.textVp);
        titleText.setText(my_message);
        taj1=findViewById(R.id.taj1);
        taj1.setText(R.string.z21);
        taj2=findViewById(R.id.taj2);
        taj2.setText(R.string.z22);
        taj3=findViewById(R.id.taj3);
        taj3.setText(R.string.z23);
        taj4=findViewById(R.id.taj4);
        taj4.setText(R.string.z24);


        taj5=findViewById(R.id.taj5);
        // Only four text blocks are used here; taj5 is hidden but still gets the size and spacing
        // settings below.
        taj5.setVisibility(View.GONE);




// Routes the hardware volume keys to the music stream, the same stream the volume slider controls.
setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initControls();
        // getInit creates the player and seekUpdation reads its position right away, so these
        // calls must stay in this order.
        getInit();
        seekUpdation();



        nex = (ImageView) findViewById(R.id.nexno);
        pre = (ImageView) findViewById(R.id.preno);
        esht = (ImageView) findViewById(R.id.esht);
        rep = (ImageView) findViewById(R.id.rep);
        // Flips isRepeat and the player's looping flag together and swaps the icon. While looping,
        // MediaPlayer replays the clip instead of reaching completion, so the completion listener
        // does not move on to S5.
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
        // Copies raw clip c6 to c6.mp3 at the root of external storage, then offers it through a
        // share chooser. The try-with-resources closes both streams even when a write fails.
        try (
            InputStream inputStream = getResources().openRawResource(R.raw.c6);

            FileOutputStream fout = new FileOutputStream(new File(
                    Environment.getExternalStorageDirectory(), "c6.mp3"))) {
            byte[] buffer = new byte[1024];

            int length = 0;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bytes actually read, so a last partial chunk of 300 bytes writes 300.
            while ((length = inputStream.read(buffer)) > 0) {
                fout.write(buffer, 0, length);
            }


            inputStream.close();
            fout.close();
            Uri uri = FileProvider.getUriForFile(S4.this, "telvoza.sotlahn.shahmive.fileprovider", new File(Environment.getExternalStorageDirectory(), "/c6.mp3"));

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.putExtra(Intent.EXTRA_STREAM, uri);
            }else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/c6.mp3"));
            }

            startActivity(Intent.createChooser(share, "اشتراک صدا"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
        }

    }
});




        // Opens S5 and finishes this screen. Stopping the player silences it at once, and
        // onDestroy later releases it.
        nex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(S4.this, S5.class);
                startActivity(i);
                finish();
                player.stop();


            }
        });


        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(S4.this, S3.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });




        player.start();
        TextView tvPlayingState = (TextView) findViewById(R.id.txtStatee);
        tvPlayingState.setText("playing...");
        // When the clip ends without looping, this advances to S5 the same way the next button
        // does, chaining the screens.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                Intent i = new Intent(S4.this, S5.class);
                startActivity(i);
                finish();
                player.stop();


            }
        });

        // Read once here, so a changed setting takes effect the next time this screen opens.
        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The defaults are text size 20 sp and one extra pixel of line spacing, with
        // multiplier 1.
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



        // Keep-screen-on defaults to true, and the window flag holds only while this window is
        // showing.
        rushan = sp.getBoolean("rushan?", true);
        if (rushan) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            
        }
        
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Playback pauses while the phone rings and does not resume afterwards.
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
     * Binds the volume slider to the music stream. Its range is the stream's maximum index and it
     * starts at the current index, so max 15 and current 7 give a 0–15 slider at 7. Any failure is
     * logged and leaves the slider unbound.
     */
    private void initControls()
    {
        try
        {
            volumeSeekbar = (SeekBar)findViewById(R.id.seekBar22);
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Progress is set before the listener is attached, so this initial value does not
            // write the volume back.
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Progress maps straight to the volume index. Flags 0 changes the level
                    // without showing the system volume panel or playing a sound.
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
     * Creates a prepared player for raw c6 and sizes the position slider to the clip's duration,
     * so slider progress and player position share millisecond units. Play and pause both route to
     * onClick.
     */
    public void getInit() {
        seek_bar = (SeekBar) findViewById(R.id.seekBar11);
        player = MediaPlayer.create(this, R.raw.c6);
        pause_button = (ImageView) findViewById(R.id.image44);
        play_button = (ImageView) findViewById(R.id.image33);
        // For a 180000 ms clip the slider runs 0–180000, and seekTo takes a progress value
        // unchanged.
        seek_bar.setMax(player.getDuration());
        pause_button.setOnClickListener(this);
        play_button.setOnClickListener(this);
    }



    /**
     * Dispatches by view id: image33 resumes and image44 pauses, each also updating the status
     * text.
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
     * Syncs the position slider to the player and schedules run 100 ms later. Since run calls back
     * into this method, the pair forms a loop of roughly ten refreshes a second that only
     * removeCallbacks in onDestroy ends. Each pass also installs the user-seek listener.
     */
    public void seekUpdation() {
        seek_bar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {

                // Only user drags seek; without this check, the loop's own setProgress calls would
                // make the player seek to where it already is.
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
     * One tick of the refresh loop: it re-arms the loop first, then shows total and elapsed time
     * as minutes and leftover seconds, without zero padding.
     */
    Runnable run = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            seekUpdation();
            finalTime = player.getDuration();
            startTime = player.getCurrentPosition();

            // Seconds are total seconds minus whole minutes, so 125000 ms gives 2 minutes and 125
            // - 120 = 5 seconds, shown as 2 : 5.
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




    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            player.seekTo(progress);
            seekBar.setProgress(progress);


        }
    }

   /**
    * Back stops playback and ends the whole process with System.exit(0) rather than returning to
    * an earlier screen.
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
        // Released last, after the refresh loop and call listener are removed, so neither can
        // reach a freed player.
        player.release();
        super.onDestroy();
    }
}
