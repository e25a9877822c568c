/*
 * Shows a titled AlertDialog from the stored context. Its only button, OK, has no listener, so
 * pressing it just dismisses the dialog.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A prompt with one OK button that closes it.
 */
public class CustomDialog {
	private Context context;

	public CustomDialog(Context context) {
		this.context = context;
	}

	public void ShowOK(String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
