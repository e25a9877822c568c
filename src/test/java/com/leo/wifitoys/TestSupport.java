/*
 * Static helpers shared by the Robolectric tests. They set the shadow Wi-Fi state, and point
 * CommonHelper's static address and port fields at a ToyDevice or at dead ports. They also feed
 * accelerometer events, build single- and multi-finger MotionEvents and taps on an ImageButton's
 * rectangle, and poll a condition while running the main looper. CommonHelper's fields and the
 * shadow services are shared by every screen in a test, so each test sets what it relies on before
 * opening a screen.
 */
package com.leo.wifitoys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.leo.wifitoys.Controler.common.CommonHelper;
import com.leo.wifitoys.Controler.common.ImageButton;
import com.leo.wifitoys.Controler.common.RCBaseImageView;
import com.leo.wifitoys.Controler.jgremoter.RemoteControlActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import toy.ToyDevice;

/** What the tests share: the phone's Wi-Fi, the toy stand-in, fingers on a view, waiting. */
public class TestSupport {
	/**
	 * ReviewTest writes its files here, and files() lists this folder.
	 */
	public static final File DIR = new File("/sdcard/jgremoter/");

	public static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers a TYPE_WIFI NetworkInfo, marked available, whose detailed and coarse states
		// match on and off. The screens' Wi-Fi prompts follow it, as SelectVehicleTest shows.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Starts the toy stand-in and points the app's address setting at it. */
	public static ToyDevice startToy() throws IOException {
		// Port 0 for both lets the system choose free ports, which are read back and handed to the
		// app.
		ToyDevice toy = new ToyDevice(0, 0);
		pointAt(toy.getCmdPort(), toy.getVideoPort());
		return toy;
	}

	/** Points the app at ports of this machine where nothing listens. */
	public static void pointAtNothing() throws IOException {
		// Each port was free when picked and nothing listens on it, so connecting there is
		// refused.
		pointAt(freePort(), freePort());
	}

	private static void pointAt(int cmdPort, int videoPort) {
		CommonHelper.toyIp = "127.0.0.1";
		// CommonHelper keeps ports as strings, hence the concatenation with "".
		CommonHelper.cmdPort = "" + cmdPort;
		CommonHelper.videoPort = "" + videoPort;
	}

	private static int freePort() throws IOException {
		// Binding port 0 yields an ephemeral port. The socket closes on return, leaving the number
		// free with no listener.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Gives the phone an accelerometer; a control screen listens to it from its start. */
	public static void accelerometer() {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	public static void tilt(float x, float y) {
		Sensor s = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(s, new float[] { x, y, 9.8f }).build());
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** A control screen, as SelectTonPage starts it. */
	public static RemoteControlActivity openControl(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteControlActivity.class);
		intent.putExtra("ModuleCode", code);
		return Robolectric.buildActivity(RemoteControlActivity.class, intent).setup().get();
	}

	public static RCBaseImageView rcView(Activity a) {
		// The control screen's content is a ViewGroup whose first child is the RCBaseImageView.
		return (RCBaseImageView) ((ViewGroup) content(a)).getChildAt(0);
	}

	/** The view an activity shows. */
	public static View content(Activity a) {
		// The content frame's first child is the view the activity passed to setContentView.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static MotionEvent event(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with meta state 0.
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/**
	 * A call with exactly two coordinates lands here rather than in the varargs overload, since
	 * Java tries varargs last.
	 */
	public static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(event(action, x, y));
	}

	/** A touch of several fingers: action with pointer index, then each finger's x and y. */
	public static void touch(View v, int action, float... xy) {
		// Coordinates come in x, y pairs, and a trailing odd value is dropped. For a second finger
		// going down, pass ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT) with four
		// values.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0 to n-1 in the order the pairs are given.
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// The trailing arguments are meta state 0, button state 0, x and y precision 1, and device
		// id, edge flags, source and flags all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	public static void tap(View v, ImageButton b) {
		// A tap hits whichever button the view resolves at the centre, which may be another button
		// lying over this one.
		touch(v, MotionEvent.ACTION_DOWN, b.rect.centerX(), b.rect.centerY());
		touch(v, MotionEvent.ACTION_UP, b.rect.centerX(), b.rect.centerY());
	}

	/** Presses a button at its centre and moves the finger by dx, dy, holding it. */
	public static void drag(View v, ImageButton b, float dx, float dy) {
		float x = b.rect.centerX(), y = b.rect.centerY();
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		// The finger stays down; the caller sends ACTION_UP when it needs one.
		touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
	}

	public static void waitFor(String what, BooleanSupplier done) {
		// The condition gets 8 seconds, polled every 20 ms. Each round idles the main looper so
		// that posted work and results from other threads get run.
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt while waiting fails the test.
				throw new AssertionError(e);
			}
		}
		// A last check after the deadline, failing with what as the message.
		assertTrue(what, done.getAsBoolean());
	}

	public static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// This returns the latest dialog shown, which may be from an earlier step, or null if none
		// was shown.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	public static File[] files() {
		File[] f = DIR.listFiles();
		// listFiles gives null when DIR is missing or not a folder; an empty array is returned
		// instead.
		return f == null ? new File[0] : f;
	}
}
