/*
 * Plays a recorded .mjpg file in a full-screen ImageView. A background thread reads frames with
 * MjpegInputStream, hands each one to the UI thread and then sleeps FRAME_TIME, so playback runs
 * at most ten frames a second. onDestroy clears isPlaying, and the thread stops before it reads
 * the next frame.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.leo.wifitoys.Controler.common.MjpegInputStream;

import java.io.FileInputStream;

/**
 * Plays a recorded .mjpg file, named by the "file" extra, one frame after another.
 */
public class MjpegSample extends Activity {
	private static final int FRAME_TIME = 100;
	private ImageView view;
	/**
	 * Declared volatile so the reader thread sees the write made in onDestroy.
	 */
	private volatile boolean isPlaying = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new ImageView(this);
		setContentView(view);
		final String path = getIntent().getStringExtra("file");
		new Thread() {
			@Override
			public void run() {
				try {
					MjpegInputStream in = new MjpegInputStream(new FileInputStream(path));
					Bitmap frame;
					while (isPlaying && (frame = in.readMjpegFrame()) != null) {
						// A final copy is needed because the Runnable captures it, while frame
						// changes on every pass.
						final Bitmap shown = frame;
						runOnUiThread(new Runnable() {
							public void run() {
								view.setImageBitmap(shown);
							}
						});
						sleep(FRAME_TIME);
					}
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		isPlaying = false;
		super.onDestroy();
	}
}
