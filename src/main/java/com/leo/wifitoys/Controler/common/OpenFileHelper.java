/*
 * Builds an ACTION_VIEW intent for a file, using the type string from
 * ReviewActivity.getFileUriString, and starts it from the given context.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.leo.wifitoys.Controler.jgremoter.ReviewActivity;

import java.io.File;

public class OpenFileHelper {
	/**
	 * Opens the file in whatever viewer handles its type.
	 */
	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), ReviewActivity.getFileUriString(file.getPath()));
		// If no app handles the type, startActivity throws ActivityNotFoundException, which is not
		// caught here.
		context.startActivity(intent);
	}
}
