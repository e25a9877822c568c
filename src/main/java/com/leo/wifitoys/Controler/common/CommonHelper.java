/*
 * Static helpers shared by the screens: the toy's address, a Wi-Fi check, time-stamped file names
 * for photos and recordings, and camera resolution requests. getToyInfo and setResolution read the
 * static address fields at call time, so changing toyIp or the ports redirects every later
 * connection.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.leo.wifitoys.communicate.DeviceInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonHelper {
	/**
	 * The toy's address: IP, command port, video port and audio port. A run or a test points
	 * these at another toy, such as the stand-in in stubs/.
	 */
	public static String toyIp = "10.10.1.1", cmdPort = "8150", videoPort = "8196", audioPort = "7070";

	public static DeviceInfo getToyInfo() {
		return new DeviceInfo(toyIp, cmdPort, videoPort, audioPort);
	}

	/**
	 * The phone reaches the toy through its Wi-Fi, so a connected Wi-Fi network is required.
	 */
	public static boolean isConnectDevice(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	public static String getPhotoName() {
		return newName() + ".jpg";
	}

	public static String getVideoName() {
		return newName() + ".mjpg";
	}

	private static String newName() {
		// Names carry milliseconds, so two captures in the same second still get different names.
		// A new SimpleDateFormat is made on each call because that class is not thread-safe.
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
	}

	public static String setQVGA() {
		return setResolution("320x240");
	}

	public static String setVGA() {
		return setResolution("640x480");
	}

	/**
	 * Asks the toy's camera for a resolution. Returns "" when it answers 200, else the error.
	 */
	private static String setResolution(String value) {
		try {
			// The request goes to the video port, the same port the MJPEG stream is read from.
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + toyIp + ":" + videoPort
					+ "/?action=command&command=resolution&value=" + value).openConnection();
			// The three-second limits stop an absent toy from blocking the caller for long; a
			// timeout comes back as the exception's text.
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			int code = c.getResponseCode();
			// Only the status code is read before disconnecting; the body is never read.
			c.disconnect();
			return code == HttpURLConnection.HTTP_OK ? "" : "HTTP " + code;
		} catch (Exception e) {
			return e.toString();
		}
	}
}
