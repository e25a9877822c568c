/*
 * Reads JPEG frames from a byte stream: either an HTTP MJPEG stream from the toy camera, or a file
 * of frames written back to back. readJpeg skips to a start marker and copies bytes through the
 * next end marker. If recording is on, it appends that frame to the video file while holding the
 * object's lock. startVideo and stopVideo swap the file under the same lock, so a frame is never
 * written to a closed stream. A recording is only frames joined together, which this same reader
 * plays back.
 */
package com.leo.wifitoys.Controler.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A stream of JPEG frames: the toy camera's multipart MJPEG stream, or a recording of it. Each
 * frame runs from its FFD8 start to its FFD9 end. While a video is started, every frame read is
 * appended to its file, which this class can read back.
 */
public class MjpegInputStream extends BufferedInputStream {
	private OutputStream video;

	public MjpegInputStream(InputStream in) {
		// A 64 KiB buffer means each single-byte read comes from memory instead of the socket or
		// file.
		super(in, 64 * 1024);
	}

	/** Opens the toy camera's stream: GET /?action=stream on its video port. */
	public static MjpegInputStream open(String ip, String port) throws IOException {
		return new MjpegInputStream(new URL("http://" + ip + ":" + port + "/?action=stream")
				.openStream());
	}

	/** The next frame's JPEG bytes, or null at the end of the stream. */
	public byte[] readJpeg() throws IOException {
		// Scans for the FF D8 pair and drops everything before it, such as multipart headers and
		// boundaries.
		int prev = 0, b;
		while ((b = read()) != -1 && !(prev == 0xFF && b == 0xD8))
			prev = b;
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The scan consumed the start marker, so it is written back into the frame here.
		jpeg.write(0xFF);
		jpeg.write(0xD8);
		prev = 0;
		// If the scan hit the end, b is already -1 and no further read happens. A stream that ends
		// mid-frame returns null, and the partial frame is dropped.
		while (b != -1 && (b = read()) != -1) {
			jpeg.write(b);
			// A frame ends at the first FF D9 pair after its start; no length field is used.
			if (prev == 0xFF && b == 0xD9) {
				byte[] data = jpeg.toByteArray();
				synchronized (this) {
					if (video != null)
						video.write(data);
				}
				return data;
			}
			prev = b;
		}
		return null;
	}

	/** The next frame, decoded, or null at the end of the stream. */
	public Bitmap readMjpegFrame() throws IOException {
		byte[] jpeg = readJpeg();
		return jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	public synchronized void startVideo(String path) throws IOException {
		// Closing any open file first means a second start ends the earlier recording instead of
		// leaving it open.
		stopVideo();
		video = new FileOutputStream(path);
	}

	public synchronized void stopVideo() {
		try {
			if (video != null)
				video.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The field is cleared even when close failed, so later frames never go to the old file.
		video = null;
	}
}
