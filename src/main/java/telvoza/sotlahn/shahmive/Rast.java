/*
 * Shows a list of 30 rows whose labels come from string resources and opens one of five track
 * screens for the first five rows. onCreate installs MyAdapter and prepares a custom toast layout
 * once, and onListItemClick reuses that layout and toast on every click. A back press ends the
 * whole process.
 */
package telvoza.sotlahn.shahmive;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Rast extends ListActivity {
	TextView text;
	private View layout;
	Toast toast;
	TextView tv;

	Handler seekHandler = new Handler();

	/**
	 * Only the number of entries matters to the list: the adapter shows 30 rows, but getView takes
	 * each row's text from resources, not from these values.
	 */
	public String[] my_items = { "kw_1", "kw_2", "kw_3", "kw_4", "kw_5",
			"kw_6", "kw_7", "kw_8", "kw_9", "kw_10", "kw_11", "kw_12",
			"kw_13", "kw_14", "kw_15", "kw_16", "kw_17", "kw_18", "kw_19",
			"kw_20", "kw_21", "kw_22", "kw_23", "kw_24", "kw_25", "kw_26",
			"kw_27", "kw_28", "kw_29", "kw_30" };

	public String number_of_keys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setListAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1,
				R.id.musicName, my_items));
		// The toast view is inflated once here and reused by every click, so onListItemClick only
		// has to set its text before showing it.
		LayoutInflater inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout_id));
		text = (TextView) layout.findViewById(R.id.text);

		toast = new Toast(getApplicationContext());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions 0 to 4 open Ra1 to Ra5 and cancel any toast still on screen; positions 5 to 29
		// open nothing.
		if (position == 0) {
			Intent i = new Intent(this, Ra1.class);
			startActivity(i);
			toast.cancel();
		} else if (position == 1) {
			Intent i = new Intent(this, 
					Ra2.class);
			startActivity(i);
			toast.cancel();
		} else if (position == 2) {
			Intent i = new Intent(this, Ra3.class);
			startActivity(i);
			toast.cancel();
		} else if (position == 3) {
			Intent i = new Intent(this, Ra4.class);
			startActivity(i);
			toast.cancel();
		} else if (position == 4) {
			Intent i = new Intent(this, Ra5.class);
			startActivity(i);
			toast.cancel();
		}

		// Every click reaches this point, including those that just opened a screen, and shows the
		// fixed message in the centered custom toast for a short time.
		text.setText("ارتقا به نسخه کامل!");
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the whole process, not just this activity, once the default back handling has run.
		System.exit(0);
		finish();
	}

	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int resource,
				int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View row = inflater.inflate(R.layout.list_view_row, parent, false);

			// Each call inflates a new row and looks up its text by name. Position 0 reads
			// string_kw_1 and position 29 reads string_kw_30, so a string resource must exist for
			// each of these names. Even positions get the lst1 background and odd ones get lst2.
			String stringName = "string_kw_"
					+ (position + 1);
			int string_res_ID = getResources().getIdentifier(stringName,
					"string", getPackageName());

			String my_string = getResources().getString(string_res_ID);

			TextView tv = (TextView) row.findViewById(R.id.musicName);

			tv.setText(my_string);
			// Set The Background Colors During The List View.
			if (position % 2 == 0)
				row.setBackgroundResource(R.drawable.lst1);
			else
				row.setBackgroundResource(R.drawable.lst2);

			return row;
		}

	}

}
