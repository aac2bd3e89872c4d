/*
 * Plays one bundled track with a seek bar, time labels, volume slider, repeat toggle and share
 * action, then moves on to S2. onCreate fills in the lyric lines and builds the volume controls.
 * It then creates the player in getInit and only afterwards starts the 100 ms refresh loop and
 * playback, since both read the player. Text size, line spacing and keep-screen-on come from the
 * "setting" preferences. Incoming calls pause playback, and onDestroy stops the loop, the call
 * listener and the player.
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

public class S1 extends Activity implements OnClickListener {

	private MediaPlayer player;
	private PhoneStateListener phoneStateListener;
	ImageView pause_button, play_button;
	ImageView nextButton, previousButton, repeatButton,esht;
	ImageView alarm;
	SeekBar seek_bar;
	Handler seekHandler = new Handler();
	// defining control variables
	private double startTime = 0;
	private double finalTime = 0;
	TextView lyricLine1,lyricLine2,lyricLine3,lyricLine4,lyricLine5;
	TextView totalTimeView,currentTimeView;
	TextView tv;

	@SuppressWarnings("unused")
	private SeekBar volumeSeekbar = null;
	@SuppressWarnings("unused")
	private AudioManager audioManager = null;
	private boolean isRepeat = false;
	private SharedPreferences preferences;
	public int size;
	public int space;
	/**
	 * Each run calls seekUpdation, which posts this Runnable again after 100 ms, so a single call
	 * starts a loop that lasts until onDestroy removes it. The labels show whole minutes and
	 * leftover seconds: 125000 ms gives 2 minutes, and 125 minus 120 leaves 5, shown as "2 : 5 ".
	 */
	Runnable run = new Runnable() {
		@Override
		@SuppressLint("NewApi")
		public void run() {
			seekUpdation();
			finalTime = player.getDuration();
			startTime = player.getCurrentPosition();
			totalTimeView.setText(String.format("%d : %d ",
					TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
					TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
							- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes((long) finalTime))));
			currentTimeView.setText(String.format("%d : %d ",
					TimeUnit.MILLISECONDS.toMinutes((long) startTime),
					TimeUnit.MILLISECONDS.toSeconds((long) startTime)
							- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes((long) startTime))));

		}
	};
	boolean rushan;

	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ba1);

		String my_message = getString(R.string.string_kez_1);

		TextView tv = (TextView) findViewById(R.id.textView1);
		currentTimeView = (TextView) findViewById(R.id.textVo);
		totalTimeView = (TextView) findViewById(R.id.textVp);
		tv.setText(my_message);
		
		lyricLine1 = (TextView) findViewById(R.id.taj1);
		lyricLine1.setText(R.string.z1);
		lyricLine2 = (TextView) findViewById(R.id.taj2);
		lyricLine2.setText(R.string.z2);
		lyricLine3 = (TextView) findViewById(R.id.taj3);
		lyricLine3.setText(R.string.z3);
		lyricLine4 = (TextView) findViewById(R.id.taj4);
		lyricLine4.setText(R.string.z4);
		lyricLine5 = (TextView) findViewById(R.id.taj5);
		lyricLine5.setText(R.string.gas1);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// getInit must run before seekUpdation and player.start, because it creates the player
		// that both of them use.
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
				// Flipping the flag also sets looping on the player. While looping, the track
				// restarts instead of completing, so the completion handler does not move on to
				// S2.
				if (isRepeat) {
					isRepeat = false;
					Toast.makeText(getApplicationContext(), "تکرار خاموش شد",
							Toast.LENGTH_SHORT).show();
					player.setLooping(false);
					repeatButton.setImageResource(R.drawable.repoff);
				} else {
					// make repeat to true
					isRepeat = true;
					Toast.makeText(getApplicationContext(), "تکرار روشن شد",
							Toast.LENGTH_SHORT).show();
					player.setLooping(true);
					repeatButton.setImageResource(R.drawable.repon);
				}
			}
		});
        
        esht.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Copies the raw track to c1.mp3 in the external storage root in 1024-byte
				 // chunks, stopping once read returns no more bytes, then offers the file to other
				 // apps through a chooser.
				 try (
			            InputStream in = getResources().openRawResource(R.raw.c1);
			            FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "c1.mp3"))) {
			            byte[] buff = new byte[1024];
			            int read = 0;
			            while ((read = in.read(buff)) > 0) {
			                out.write(buff, 0, read);
			            }
			            in.close();
			            out.close();
			            // From Android N on, the file is shared as a content URI from the
			            // FileProvider authority, with read permission granted to the receiver.
			            // Earlier versions get a plain file URI to the same file.
			            Uri path = FileProvider.getUriForFile(S1.this,
					            "telvoza.sotlahn.shahmive.fileprovider",
					            new File(Environment.getExternalStorageDirectory(), "/c1.mp3"));
					    Intent shareIntent = new Intent(Intent.ACTION_SEND);
			            shareIntent.setType("audio/*");
			            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					        shareIntent.putExtra(Intent.EXTRA_STREAM, path );
						}else{
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/c1.mp3"));
						}
			            startActivity(Intent.createChooser(shareIntent,"اشتراک صدا"));
			        } catch (IOException e) {
			            e.printStackTrace();
			            Toast.makeText(getApplicationContext(), "اشتراک صدا ممکن نشد", Toast.LENGTH_SHORT).show();
			        }
			}
		});
		
		
		//*********** starting the next track activity by next track button onclick
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens S2 and closes this screen; the player is stopped so the track does not
				// keep sounding after the switch.
				Intent i = new Intent(S1.this,
						S2.class);
				startActivity(i);
				finish();
				player.stop();
			}
		});
		//************ Previous button click handler
		previousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is the first track, so the previous button only shows a notice.
				Toast.makeText(getApplicationContext(), "اولین صفحه",
						Toast.LENGTH_LONG).show();
			}
		});
		
        player.start();

		((TextView) findViewById(R.id.txtStatee)).setText("playing...");
		//***sending to next track automaticly
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the track ends without looping, playback moves on to S2 the same way as
				// with the next button.
				Intent i = new Intent(S1.this,
						S2.class);
				startActivity(i);
				finish();
				player.stop();
			}
		});
		preferences = getApplicationContext().getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		// Defaults apply when nothing is saved: a size of 20, which setTextSize reads as scaled
		// pixels, and 1 pixel of extra spacing, which setLineSpacing adds with a multiplier of 1.
		size =preferences.getInt("size",20);
		space =preferences.getInt("space",1);
		lyricLine1.setTextSize(size);
		lyricLine2.setTextSize(size);
		lyricLine3.setTextSize(size);
		lyricLine4.setTextSize(size);
		lyricLine5.setTextSize(size);

		lyricLine5.setLineSpacing(space, 1);
		lyricLine1.setLineSpacing(space, 1);
		lyricLine2.setLineSpacing(space, 1);
		lyricLine3.setLineSpacing(space, 1);
		lyricLine4.setLineSpacing(space, 1);


		// Unless the setting is saved as false, the screen stays on while this activity is shown.
		rushan =preferences.getBoolean("rushan?",true);
		if (rushan) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Only a ringing call pauses the player; nothing here resumes playback when the
				// call ends.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					//Incoming call: Pause music
					player.pause();
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		// The listener stays registered until onDestroy switches it to LISTEN_NONE.
		TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	/***
	 * Initializes the Player Controls
	 */
	private void initControls() {
		// The slider runs from 0 to the music stream's maximum and starts at its current volume.
		// Any failure here is only logged, and the slider is then left without its listener.
		try {
		volumeSeekbar = (SeekBar)findViewById(R.id.seekBar22);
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
	            // A flags value of 0 changes the volume without showing the system volume panel.
	            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	        }
	    });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the player and initiates the seek bar and the play/pause buttons
	 */
	public void getInit() {
		seek_bar = (SeekBar) findViewById(R.id.seekBar11);
		// The seek bar's maximum is the track length in milliseconds, so its progress and seekTo
		// use the same unit.
		player = MediaPlayer.create(S1.this, R.raw.c1);
		pause_button = (ImageView) findViewById(R.id.image44);
		
		play_button = (ImageView) findViewById(R.id.image33);
		seek_bar.setMax(player.getDuration());
		pause_button.setOnClickListener(this);
		play_button.setOnClickListener(this);
	}

	/**
	 * Will play or pause the mp3 track
	 */
	@Override
	public void onClick(View v) 
	{
		TextView txtState = (TextView)findViewById(R.id.txtStatee);
		// image33 resumes playback and image44 pauses it, and the status label is updated to
		// match.
		switch (v.getId()) 
		{
		case R.id.image33: 
		{
		player.start();
		txtState.setText("playing...");
		break;
		}
		case R.id.image44: 
		{
		player.pause();
		txtState.setText("pause");
		break;
		}
		}		
	}

	/**
	 * Will do the moving of seek bar as per the play position
	 */
	public void seekUpdation()
	{
	// Called once from onCreate and then from run every 100 ms, so the change listener below is
	// set again on each call.
	seek_bar.setProgress(player.getCurrentPosition());
	seekHandler.postDelayed(run, 100);
	
	
	
	seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
	{
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
	// Only drags by the user seek, so the progress updates from this loop never move playback.
	if(fromUser)
	{
		player.seekTo(progress);
		seekBar.setProgress(progress);
	}
	}
	});
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser)
		{
		player.seekTo(progress);
		seekBar.setProgress(progress);
		}
		
	}
	@Override
	public void onBackPressed() {

		// Stops playback and ends the whole process instead of only this activity.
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
		// Released only after the loop is removed, since run reads the player's position and
		// duration.
		player.release();
		super.onDestroy();
	}
}
