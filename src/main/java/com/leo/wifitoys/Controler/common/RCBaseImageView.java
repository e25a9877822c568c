/*
 * Adds the toy link and camera to the touch panel. Commands go through rc while holding rc's own
 * lock, so concurrent sendCMD callers do not interleave. doConnectRc picks the socket or the
 * Bluetooth link. resumeChecking starts a keep-alive sender and a once-a-second Wi-Fi check on
 * contextHandler, which must be set first; pauseChecking undoes both. After initVideo,
 * resumeRemoteControl runs a thread that keeps the newest frame in curBm until pauseRemoteControl
 * stops it; releaseRc stops everything and closes rc.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.leo.wifitoys.Controler.jgremoter.AsynSendCMD;
import com.leo.wifitoys.Controler.jgremoter.RemoteControlActivity;
import com.leo.wifitoys.communicate.BTToolkit;
import com.leo.wifitoys.communicate.DeviceInfo;
import com.leo.wifitoys.communicate.IToolkit;
import com.leo.wifitoys.communicate.SockToolkit;

/**
 * A control screen: sends commands to the toy through rc, shows the toy camera's frames in
 * curBm, and watches the link while connected.
 */
public class RCBaseImageView extends BaseImageView {
	public Handler contextHandler;
	public IToolkit rc;
	public boolean isEnableGsensor = false;
	protected boolean isEnableControl = false;
	/** The tilt reference. */
	protected float ix, iy, iz;
	/** The latest camera frame, null until one arrives. */
	protected volatile Bitmap curBm;
	protected volatile MjpegInputStream mIn;

	private AsynSendCMD keepAlive;
	/**
	 * Set once by initVideo. Until then resumeRemoteControl does nothing, so a resume before
	 * layout starts no camera thread.
	 */
	private boolean isVideoInit = false;
	private Thread videoThread;

	/** While checking, the toy's Wi-Fi is looked at every second; losing it quits the screen. */
	private final Runnable linkWatch = new Runnable() {
		@Override
		public void run() {
			// The check re-posts itself only while Wi-Fi is connected, so it stops at the first
			// loss and sends exactly one quit message.
			if (CommonHelper.isConnectDevice(getContext())) {
				contextHandler.postDelayed(this, 1000);
			} else {
				connectLEDOFF();
				contextHandler.obtainMessage(RemoteControlActivity.MSG_QUIT,
						"The toy's Wi-Fi is lost!").sendToTarget();
			}
		}
	};

	public RCBaseImageView(Context context) {
		super(context);
		// The socket link is the default; doConnectRc may replace it with Bluetooth.
		rc = new SockToolkit(context);
	}

	public void sendCMD(String cmd) {
		synchronized (rc) {
			rc.send(cmd);
		}
	}

	public void sendCMD(int[] cmd) {
		synchronized (rc) {
			rc.send(cmd);
		}
	}

	/**
	 * With no DeviceInfo, connects to the toy at the address setting, unless already connected;
	 * with one (a Bluetooth address from DeviceListActivity), switches to Bluetooth.
	 */
	public boolean doConnectRc(DeviceInfo di) {
		if (di == null) {
			// Connecting only when not connected lets this run again on resume without dropping a
			// live link.
			if (!rc.isConnect())
				rc.connect(CommonHelper.getToyInfo());
		} else {
			IToolkit bt = new BTToolkit(getContext());
			// If checkEquipment fails, the current link is left as it is and false is returned.
			if (!bt.checkEquipment())
				return false;
			// The old link is closed before rc points at the Bluetooth one.
			rc.close();
			rc = bt;
			rc.connect(di);
		}
		return rc.isConnect();
	}

	public void resumeChecking() {
		// Stopping first means a second resume replaces the sender and the posted check instead of
		// running two of each.
		pauseChecking();
		keepAlive = new AsynSendCMD(rc, 1000);
		keepAlive.start();
		contextHandler.postDelayed(linkWatch, 1000);
	}

	public void pauseChecking() {
		if (keepAlive != null)
			keepAlive.destroy();
		keepAlive = null;
		if (contextHandler != null)
			contextHandler.removeCallbacks(linkWatch);
	}

	/** Starts reading the toy's camera, once the screen is laid out. */
	protected void initVideo() {
		isVideoInit = true;
		resumeRemoteControl();
	}

	public void resumeRemoteControl() {
		// At most one camera thread runs. A running thread, or initVideo not yet called, makes
		// this a no-op.
		if (!isVideoInit || videoThread != null)
			return;
		videoThread = new Thread() {
			@Override
			public void run() {
				try {
					MjpegInputStream in = MjpegInputStream.open(CommonHelper.toyIp,
							CommonHelper.videoPort);
					// The stream is published so pauseRemoteControl, on another thread, can close
					// it and break a blocked read.
					mIn = in;
					Bitmap frame;
					// The identity check ends the loop once pause clears videoThread or a newer
					// thread takes over. A stream closed under the loop throws instead and lands
					// in the catch.
					while (videoThread == this && (frame = in.readMjpegFrame()) != null)
						curBm = frame;
					in.close();
				} catch (Exception e) {
					MyLog.i(getClass().getSimpleName(), "No video: " + e);
				}
			}
		};
		videoThread.start();
	}

	public void pauseRemoteControl() {
		// Clearing the field first lets resumeRemoteControl start a fresh thread right away.
		videoThread = null;
		MjpegInputStream in = mIn;
		mIn = null;
		if (in != null) {
			// The recording is closed before the stream; since frame writes hold the same lock,
			// its file ends on a whole frame.
			in.stopVideo();
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	public void releaseRc() {
		pauseChecking();
		pauseRemoteControl();
		rc.close();
	}

	/** Hooks: the screens light their own LED and move their balls by tilt. */
	public void connectLEDON() {
	}

	public void connectLEDOFF() {
	}

	public void controlByGSensor(float x, float y, float z) {
	}
}
