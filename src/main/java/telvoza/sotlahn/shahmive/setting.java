/*
 * A settings screen where the user sets text size and line spacing on two seek bars, sees each
 * change live on a sample text view, and taps an image to switch a keep-lit flag. The stored
 * values are read from the "setting" preferences in onCreate and written back in onPause, so the
 * seek bars and the flag carry state between the two.
 */
package telvoza.sotlahn.shahmive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class setting extends Activity {
	private TextView previewText;
	private SeekBar sbsize;
	private SeekBar sbspace;
	private SharedPreferences sp;
	/**
	 * Kept only in memory while taps switch it, and persisted in onPause under the key "rushan?",
	 * which defaults to true.
	 */
	boolean rushan;
	public static int size;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		previewText = (TextView) findViewById(R.id.setting_testtext);
		sbsize = (SeekBar) findViewById(R.id.setting_sb_size);
		sbspace = (SeekBar) findViewById(R.id.setting_sb_space);

		sp = getSharedPreferences("setting", MODE_PRIVATE);

		final ImageView img_nur = (ImageView) findViewById(R.id.setting7);

		// whether the screen should stay lit
		rushan = sp.getBoolean("rushan?", true);
		// When the stored flag is false, the off icon is shown so the image matches the saved
		// state.
		if (!rushan)
			img_nur.setImageResource(R.drawable.ofh);
		img_nur.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rushan) {
					rushan = false;
					img_nur.setImageResource(R.drawable.ofh);
					Toast.makeText(getBaseContext(), "نور صفحه بعد از مدتی خاموش می شود", Toast.LENGTH_SHORT).show();
				} else {
					rushan = true;
					img_nur.setImageResource(R.drawable.onh);
					Toast.makeText(getBaseContext(), "نور صفحه روشن می ماند", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Size defaults to 20 and goes to both the preview and the bar, so a first visit shows
		// size 20 before anything is saved.
		int a = sp.getInt("size", 20);
		previewText.setTextSize(a);
		sbsize.setProgress(a);

		a = sp.getInt("space", 1);
		// Spacing is passed as extra space with a multiplier of 1, so a stored 1 adds one unit
		// between lines.
		previewText.setLineSpacing(a, 1);
		sbspace.setProgress(a);
		sbspace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				previewText.setLineSpacing(progress, 1);
			}
		});
		sbsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				previewText.setTextSize(progress);
			}
		});

	}

	protected void onPause() {
		super.onPause();
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		// Both bars' current progress is saved even if untouched, so first-visit defaults get
		// stored, and commit writes them synchronously.
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("rushan?", rushan);
		edit.putInt("size", sbsize.getProgress());
		edit.putInt("space", sbspace.getProgress());
		edit.commit();

	}

}
