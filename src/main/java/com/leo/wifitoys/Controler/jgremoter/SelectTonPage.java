/*
 * Full-screen page-selection screen that hosts a SelectPageImageView and acts on the result code
 * the view records. The view is rebuilt on every resume and torn down on every pause. openModule
 * branches on that code. The QVGA and VGA codes connect through SockToolkit, apply the resolution
 * through CommonHelper and show the outcome in a dialog. The info code does nothing here. Any
 * other code opens RemoteControlActivity with the code attached, but only if a toy is connected.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.leo.wifitoys.Controler.common.CommonHelper;
import com.leo.wifitoys.Controler.common.MyLog;
import com.leo.wifitoys.Controler.common.SelectPageImageView;
import com.leo.wifitoys.communicate.SockToolkit;

/**
 * This is the main Activity that displays the page selection panel.
 */
public class SelectTonPage extends Activity {
	// Debugging
	private static final String TAG = "SelectTonPage";
	private static final boolean D = true;

	String message;

	private final int WC = LinearLayout.LayoutParams.MATCH_PARENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	SelectPageImageView baseImageView = null;

	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");

		// Set up the window layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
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

		// A new view is built on each resume because onPause destroys the previous one's surface
		// and drops the reference.
		baseImageView = new SelectPageImageView(this);
		setContentView(baseImageView);

		Log.e(TAG, "+ ON RESUME +");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (baseImageView != null) {
			// Runs the view's surface teardown callback by hand with its own holder, then nulls
			// the field so the next onResume starts fresh.
			baseImageView.surfaceDestroyed(baseImageView.getHolder());
		}
		baseImageView = null;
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
		// Frees the view's bitmaps only when a view is still held.
		if (this.baseImageView != null) {
			baseImageView.recycleBitmap();
		}
	}
	

	//打开模块
	public void openModule() {
		if (SelectPageImageView.PRESS_SETTING_QVGA.equals(baseImageView.getResultCode())) {
			SockToolkit rc = new SockToolkit(this);
			// An empty errorMessage after connect means the connection succeeded; only then is the
			// resolution sent, and an empty string from setQVGA means success.
			rc.connect(CommonHelper.getToyInfo());
			message = rc.errorMessage;
			if (message.equals("")) {
				if (CommonHelper.setQVGA().equals("")) {
					message = "Set QVGA OK!";
				} else {
					message = "Set QVGA Failed!";
				}
			}
			// Shown on every QVGA path, carrying either the connection error or the set result.
			new CustomDialog(this).ShowOK("Prompt", message);
		} else if (SelectPageImageView.PRESS_SETTING_VGA.equals(baseImageView.getResultCode())) {
			SockToolkit rc = new SockToolkit(this);
			rc.connect(CommonHelper.getToyInfo());
			message = rc.errorMessage;
			if (message.equals("")) {
				// Same rule as QVGA: an empty return from setVGA counts as success.
				if (CommonHelper.setVGA().equals("")) {
					message = "Set VGA OK!";
				} else {
					message = "Set VGA Failed!";
				}
			}
			new CustomDialog(this).ShowOK("Prompt", message);
		} else  if (!baseImageView.getResultCode().equals(SelectPageImageView.PRESS_INFO)) {
			// Module pages need a live connection; without one, only a prompt is shown.
			if (!CommonHelper.isConnectDevice(this)) {
				message = "Please connect your toy  at first!";
				new CustomDialog(this).ShowOK("Prompt", message);
			} else {
				Intent intent = new Intent(this,
						RemoteControlActivity.class);

				MyLog.i(getClass().getSimpleName(), "打开远程控制主页面,设置页面码为："
						+ baseImageView.getResultCode());
				// RemoteControlActivity receives the chosen code under the "ModuleCode" extra.
				intent.putExtra("ModuleCode", baseImageView.getResultCode());
				startActivity(intent);
			}
		}
	}
}
