/*
 * Plays one bundled raw audio track on a screen that also shows five text blocks, with play/pause,
 * a position bar, a volume bar, a loop toggle and sharing of the track. onCreate sets up the
 * views, then calls initControls for volume, getInit to create the player, and seekUpdation to
 * start the refresh loop; only then does it start playback. getInit must run before seekUpdation
 * and before the listeners fire, because the player and seek bar are created there. The Runnable
 * run and seekUpdation repost each other through the Handler to refresh the position bar and time
 * labels until onDestroy removes the callback. An incoming call pauses the player, and the end of
 * the track or the next button opens Ra2 and closes this screen.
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

/**
 * 功能：音频播放界面，实现播放、暂停、拖动进度、重复播放、音量调节以及分享
 * 接电话时暂停播放
 */
public class Ra1 extends Activity implements View.OnClickListener {
    /**
     * The five taj views get their text from s58 through s700, and later their size and line
     * spacing from the saved settings.
     */
    TextView lyricView1, lyricView2, lyricView3, lyricView4, lyricView5, titleView, currentTimeView, durationView;
    ImageView playButton, pauseButton, repeatButton, shareButton, nextButton, previousButton, alarm;
    SeekBar seekBar;
    /**
     * Created during field initialisation, so it posts to the thread that builds the activity,
     * which is where the views may be touched.
     */
    Handler seekHandler = new Handler();

    private SharedPreferences settings;
    /**
     * Read from the "setting" preferences with a default of 20 and passed to setTextSize for all
     * five text views.
     */
    public int size;
    /**
     * Extra line spacing added to each text view, defaulting to 1.
     */
    public int space;
    /**
     * Keeps the screen on when true, which is the default if the key is absent.
     */
    boolean rushan;
    private MediaPlayer player;
    private PhoneStateListener phoneStateListener;
    /**
     * Playback position and length in milliseconds, refreshed by run before formatting.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Mirrors whether the player is looping; only the repeat button changes it.
     */
    private boolean isRepeat = false;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba1);

        String my_message = getString(R.string.string_kw_1);
        TextView tv = (TextView) findViewById(R.id.textView1);
        currentTimeView = (TextView) findViewById(R.id.textVo);
        durationView = (TextView) findViewById(R.id.textVp);
        tv.setText(my_message);

        lyricView1 = (TextView) findViewById(R.id.taj1);
        lyricView1.setText(R.string.s58);
        lyricView2 = (TextView) findViewById(R.id.taj2);
        lyricView2.setText(R.string.s59);
        lyricView3 = (TextView) findViewById(R.id.taj3);
        lyricView3.setText(R.string.s60);
        lyricView4 = (TextView) findViewById(R.id.taj4);
        lyricView4.setText(R.string.s600);
        lyricView5 = (TextView) findViewById(R.id.taj5);
        lyricView5.setText(R.string.s700);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initControls();
        getInit();
        seekUpdation();
        nextButton = (ImageView) findViewById(R.id.nexno);
        previousButton = (ImageView) findViewById(R.id.preno);
        shareButton = (ImageView) findViewById(R.id.esht);
        repeatButton = (ImageView) findViewById(R.id.rep);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While looping is on, the player restarts instead of completing, so the jump to
                // Ra2 set up below does not happen.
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

        shareButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Copies the raw track to q1.mp3 in the external storage root, 1 KB at a time,
                // replacing any earlier copy, so the share target gets a real file.
                try (
                    InputStream inputStream = getResources().openRawResource(R.raw.q1);
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "q1.mp3"))) {        //输出到存储卡根目录下
                    int length;
                    byte[] buffer = new byte[1024];                                                                                //一次读取多长的内容
                    while ((length = inputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    // The authority string must match the FileProvider declared for this app, and
                    // the file must lie under a path listed in provider_paths.
                    Uri uri = FileProvider.getUriForFile
                            (Ra1.this, "telvoza.sotlahn.shahmive.fileprovider", new File(Environment.getExternalStorageDirectory(), "/q1.mp3"));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/q1.mp3"));
                    }
                    startActivity(Intent.createChooser(intent, "اشتراک صدا"));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the next screen and finishes this one. The player is stopped here and
                // released later in onDestroy.
                Intent i = new Intent(Ra1.this, Ra2.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a long toast and does not navigate anywhere.
                Toast.makeText(getApplicationContext(), "اولین صفحه", Toast.LENGTH_LONG).show();
            }
        });
        // MediaPlayer
        player.start();
        // Shows the playing state to match the start call just above.
        TextView txtState = (TextView) findViewById(R.id.txtStatee);
        txtState.setText("playing...");

        // When the track ends naturally, with looping off, this does the same as the next button.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent i = new Intent(Ra1.this, Ra2.class);
                startActivity(i);
                finish();
                player.stop();
            }
        });
        // The keys "size", "space" and "rushan?" are read here only. Whatever writes these
        // settings must use the same file name and keys.
        settings = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        size = settings.getInt("size", 20);
        space = settings.getInt("space", 1);
        lyricView1.setTextSize(size);
        lyricView2.setTextSize(size);
        lyricView3.setTextSize(size);
        lyricView4.setTextSize(size);
        lyricView5.setTextSize(size);
        // A value of 1 adds one pixel between lines, with the multiplier left at 1.0.
        lyricView5.setLineSpacing(space, 1.0f);
        lyricView1.setLineSpacing(space, 1.0f);
        lyricView2.setLineSpacing(space, 1.0f);
        lyricView3.setLineSpacing(space, 1.0f);
        lyricView4.setLineSpacing(space, 1.0f);
        rushan = settings.getBoolean("rushan?", true);
        if (rushan) {
            // The flag lasts only while this window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // 功能：来电时暂停播放
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state pauses playback. Nothing here resumes it after the call,
                // so the user presses play.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    player.pause();
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The telephony service can be absent, so the listener is registered only when a manager
        // is returned.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 功能：调节音量
     */
    private void initControls() {
        // Any failure during setup is only printed, which leaves the volume bar without a range or
        // listener.
        try {
            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar22);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The bar's range equals the music stream's volume steps. For example, with a maximum
            // of 15, progress 0 to 15 maps one to one onto volume steps.
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));//这是配置AUDIO的最大声音
            volumeSeekbar.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC));//这是设置seekbar为初始声音大小
            volumeSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Flags of 0 set the volume without showing the system volume panel or
                            // playing a sound.
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getInit() {
        seekBar = (SeekBar) findViewById(R.id.seekBar11);
        // MediaPlayer.create returns a player that is already prepared, so getDuration is valid on
        // the next lines.
        player = MediaPlayer.create(this, R.raw.q1);
        pauseButton = (ImageView) findViewById(R.id.image44);
        playButton = (ImageView) findViewById(R.id.image33);
        // The maximum is the duration in milliseconds, so progress values are positions in
        // milliseconds.
        seekBar.setMax(player.getDuration());
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

    }

    @SuppressLint("NewApi")
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
            finalTime = player.getDuration();
            startTime = player.getCurrentPosition();
            // total timer
            durationView.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime)))
            );
            // current timer
            currentTimeView.setText(String.format("%d : %d ",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)))
            );
        }
    };

    @Override
    public void onClick(View v) {
        // Receives clicks from the play and pause images, which getInit registers with this
        // activity.
        TextView txtState = (TextView) findViewById(R.id.txtStatee);


        switch (v.getId()) {
            // 如果点击了暂停按钮
            case R.id.image44:
                player.pause();
                txtState.setText("pause");
                break;
            // 如果点击了播放按钮
            case R.id.image33:
                player.start();
                txtState.setText("playing...");
                break;
        }
    }

    /**
     * Syncs the bar to the player, schedules the next run, and registers the drag listener again
     * on every call.
     */
    public void seekUpdation() {
        seekBar.setProgress(player.getCurrentPosition());
        seekHandler.postDelayed(run, 100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Checking fromUser keeps the programmatic setProgress calls made every 100 ms
                // from seeking the player.
                if (fromUser) {
                    player.seekTo(progress);
                    seekBar.setProgress(progress);
                }
            }
        });
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            player.seekTo(progress);
            seekBar.setProgress(progress);
        }
    }

    //返回时停止播放并退出程序
    @Override
    public void onBackPressed() {
        // Stops playback, then ends the whole process instead of only this screen.
        player.stop();
        System.exit(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loop, the call listener and the player with the screen.
        seekHandler.removeCallbacks(run);
        // Passing the same listener instance with LISTEN_NONE removes the registration made in
        // onCreate.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Releasing frees the native player. The refresh loop is removed first so that run cannot
        // query the player after this.
        player.release();
        super.onDestroy();
    }
}
