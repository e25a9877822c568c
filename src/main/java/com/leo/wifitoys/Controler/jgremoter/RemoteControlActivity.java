/*
 * Full-screen remote control screen: it builds one control view chosen by the "ModuleCode" intent
 * extra and drives it through the activity lifecycle. onResume connects and resumes the view and
 * registers an accelerometer listener that forwards every reading to it; onPause unregisters the
 * listener and pauses the view; onDestroy frees the view's bitmaps and connection. The options
 * menu opens a device list and the Preference screen, and onActivityResult applies what they
 * return to the view and its rc field. A Handler lets MSG_QUIT messages close the screen.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.leo.wifitoys.Controler.common.MyLog;
import com.leo.wifitoys.Controler.common.RCBaseImageView;
import com.leo.wifitoys.Controler.common.RCCarView;
import com.leo.wifitoys.Controler.common.RCHelicopterView;
import com.leo.wifitoys.Controler.common.SelectPageImageView;
import com.leo.wifitoys.communicate.DeviceInfo;

public class RemoteControlActivity extends Activity {

	private static final String TAG = "WIFI RC";
	private static final boolean D = true;
	public static final int MSG_QUIT = 1;
	public static final int MSG_SHOW_DIALOG = 2;
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * REQUEST_PREFERENCE is also the id of the menu item added in onCreateOptionsMenu, so one
	 * value both selects the item and tags its result.
	 */
	private static final int REQUEST_PREFERENCE = 2;
	// Layout Views
	private RCBaseImageView remoteControlView = null;
	private String message;
	// The auto-reconnect flag given to the view's toolkit
	private boolean enableAutoCon = false;
	// 重力感应
	private float x, y, z;
	/**
	 * Set by enableGSensor; they stay null until the first resume with a view, and onPause and
	 * onDestroy skip unregistering while sensorMgr is null.
	 */
	private SensorManager sensorMgr = null;
	private SensorEventListener lsn = null;
	private Sensor sensor = null;

	// The Handler that gets information back from the RC
	public Handler handler = new Handler() {
		// Only MSG_QUIT is acted on, and its obj must be a non-null String; a non-empty text shows
		// the quit dialog first, and the activity finishes in both cases.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_QUIT:
				message = (String) msg.obj;
				if (!message.equals("")) {
					showDialog(MSG_QUIT);
				}
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 简单的提示框
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the quit prompt from the message field; its OK button only dismisses it.
		Dialog dialog = null;
		switch (id) {
		case MSG_QUIT:
			dialog = new AlertDialog.Builder(this)
					.setTitle("Prompt")
					.setMessage(message)
					.setPositiveButton("ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout layout = new RelativeLayout(this);
		// When no view matches the module code, no content is set and remoteControlView stays
		// null; the lifecycle and menu methods check for null before using it.
		if (createRCView()) {
			MyLog.i(getClass().getSimpleName(), "创建页面成功");
			layout.addView(remoteControlView);
			setContentView(layout);
		}
	}

	/**
	 * Tank maps to RCCarView; helicopter and UFO both map to RCHelicopterView, and each receives
	 * this activity's handler. Any other code, including a missing extra, returns false.
	 */
	private boolean createRCView() {
		String moduleCode = getIntent().getStringExtra("ModuleCode");
		MyLog.i(getClass().getSimpleName(), "远程控制页面编码：" + moduleCode);
		if (SelectPageImageView.SELECTED_TANK.equals(moduleCode)) {
			remoteControlView = new RCCarView(this);
			remoteControlView.contextHandler = this.handler;
		} else if (SelectPageImageView.SELECTED_HELICOPTER.equals(moduleCode)) {
			
			remoteControlView = new RCHelicopterView(this);
			remoteControlView.contextHandler = this.handler;
		} else if (SelectPageImageView.SELECTED_UFO.equals(moduleCode)) {
			
			remoteControlView = new RCHelicopterView(this);
			remoteControlView.contextHandler = this.handler;
		} else {
			MyLog.i(getClass().getSimpleName(), "创建页面失败，退出！");
			return false;
		}
		return true;
	}

	/** 获取当前控制视图 */
	private RCBaseImageView getCurRCView() {
		return remoteControlView;
	}

	@Override
	public void onStart() {
		super.onStart();
		MyLog.i(getClass().getSimpleName(), "+++++++onStart++++++");
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		MyLog.i(getClass().getSimpleName(), "+++++++onResume++++++");
		if (this.getCurRCView() != null) {
			// resumeChecking runs only when doConnectRc(null) returns true, while remote control
			// and the sensor listener resume either way.
			if (this.getCurRCView().doConnectRc(null)) {
				this.getCurRCView().resumeChecking();
			}
			this.getCurRCView().resumeRemoteControl();
			// A new listener is registered on each resume and onPause unregisters it, keeping one
			// registration at a time.
			enableGSensor();
		}
		MyLog.i(getClass().getSimpleName(), "+++++++onResume end++++++");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		MyLog.i(getClass().getSimpleName(), "+++++++on pause++++++");
		// Sensor updates stop first, then the view's checking and remote control are paused.
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(lsn);
		}
		if (this.getCurRCView() != null) {
			this.getCurRCView().pauseChecking();
			this.getCurRCView().pauseRemoteControl();
		}
		MyLog.i(getClass().getSimpleName(), "+++++++on pause end++++++");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.i(getClass().getSimpleName(), "+++++++on Stop++++++");
	}

	@Override
	public void onDestroy() {
		MyLog.i(getClass().getSimpleName(), "+++++++on Destroy++++++");
		super.onDestroy();
		// Frees the view's bitmaps and releases its connection at the end of the activity's life.
		if (this.getCurRCView() != null) {
			this.getCurRCView().recycleBitmap();
			this.getCurRCView().releaseRc();
		}
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(lsn);
		}
		MyLog.i(getClass().getSimpleName(), "+++++++on Destroy end++++++");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		// A device address from DeviceListActivity is wrapped in a DeviceInfo; only if the view
		// connects with it is the saved auto-connect flag applied and connectLEDON called.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);

				DeviceInfo di = new DeviceInfo();
				di.mac = address;
				if (this.getCurRCView() != null
						&& this.getCurRCView().doConnectRc(di)) {
					this.getCurRCView().rc.enableAutoCon(enableAutoCon);
					this.getCurRCView().connectLEDON();
				}
			}
			break;
		// Copies the G-sensor choice into the view and stores and applies the auto-connect choice;
		// the music and sound extras are not read, and a cancelled result changes nothing.
		case REQUEST_PREFERENCE:
			if (resultCode == Activity.RESULT_OK && this.getCurRCView() != null) {
				this.getCurRCView().isEnableGsensor = data.getBooleanExtra(Preference.EnableGSensor, false);
				enableAutoCon = data.getBooleanExtra(Preference.EnableAutoCon, false);
				this.getCurRCView().rc.enableAutoCon(enableAutoCon);
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		// Adds the settings item beside those inflated from the menu resource, using
		// REQUEST_PREFERENCE as its id.
		menu.add(Menu.NONE, REQUEST_PREFERENCE, Menu.NONE, R.string.preference);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.scan:
			// Launch the DeviceListActivity to see devices and do scan
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

			break;
		case REQUEST_PREFERENCE:
			if (this.getCurRCView() != null) {
				// The current values are passed in so the checkboxes open in their present state.
				Intent prefIntent = new Intent(this, Preference.class);
				prefIntent.putExtra(Preference.EnableGSensor, this.getCurRCView().isEnableGsensor);
				prefIntent.putExtra(Preference.EnableAutoCon, enableAutoCon);
				startActivityForResult(prefIntent, REQUEST_PREFERENCE);
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Looks up the default accelerometer and registers a listener at normal rate that stores each
	 * reading in x, y, z and passes it to the view.
	 */
	private void enableGSensor() {
		// 得到SensorManager对象，用来管理所有的传感器
		sensorMgr = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		// 得到类型传感器对象
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 建立监听及处理
		lsn = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent e) {
				// DATA_X, DATA_Y and DATA_Z index the values array at 0, 1 and 2.
				x = e.values[SensorManager.DATA_X];
				y = e.values[SensorManager.DATA_Y];
				z = e.values[SensorManager.DATA_Z];

				if (getCurRCView() != null) {
					getCurRCView().controlByGSensor(x, y, z);
				}

			}
		};
		// 注册监听器
		sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back ends the activity directly; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
