/*
 * Passes the tag and message unchanged to Log.i; it has no other state or log levels.
 */
package com.leo.wifitoys.Controler.common;

import android.util.Log;

/**
 * The project's logger: info level through android.util.Log.
 */
public class MyLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
