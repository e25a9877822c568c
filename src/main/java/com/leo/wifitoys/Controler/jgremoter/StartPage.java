/*
 * Full-screen start screen that shows the logo as its background with the version string on top.
 * Lifting a finger anywhere opens the page-selection screen.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StartPage extends Activity {
	// Debugging
	private static final String TAG = "BluetoothCar";
	private static final boolean D = true;

	private final int WC = LinearLayout.LayoutParams.MATCH_PARENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");

		// Set up the window layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
        // The logo fills the layout background, while the TextView adds the version line at the
        // top of the vertical layout.
        layout.setBackgroundResource(R.drawable.jg_logo);
        TextView tv = new TextView(this);
        tv.setText(R.string.version);
        layout.addView(tv);  
		setContentView(layout);
	}

	@Override
	public void onStart() {
			super.onStart();
			if (D)
				Log.e(TAG, "++ ON START ++");
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts; down and move are ignored but still consumed by the true return.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// Each release starts a new SelectTonPage, and StartPage is not finished, so it stays
			// beneath the new screen.
			Intent intent = new Intent(this, SelectTonPage.class);
			startActivity(intent);
			break;
		}
		return true;
	}
}
