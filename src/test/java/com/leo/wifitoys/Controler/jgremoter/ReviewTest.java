/*
 * Exercises ReviewActivity, which lists the photos and MJPEG videos found under TestSupport.DIR
 * and its subfolders, and MjpegSample, which plays a video. setUp writes one 32x24 JPEG as a
 * photo, and two copies of it back to back as a .mjpg video in a subfolder; tearDown removes them.
 * The first test opens each kind of file from the list and deletes the photo through the
 * long-press menu. The second calls the static getAllFileBy directly.
 */
package com.leo.wifitoys.Controler.jgremoter;

import static com.leo.wifitoys.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The review list of saved photos and videos, and the video player. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
	private File sub = new File(DIR, "reviewtest");
	/**
	 * The photo sits at the top of DIR and the video in a subfolder, so listing must look into
	 * folders.
	 */
	private File photo = new File(DIR, "reviewtest.jpg"), video = new File(sub, "reviewtest.mjpg");

	@Before
	public void setUp() throws Exception {
		sub.mkdirs();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// One image is encoded in memory, so the photo and both video frames are the same bytes.
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(jpeg.toByteArray());
		}
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(jpeg.toByteArray());
			// Two JPEGs written back to back make a two-frame video.
			out.write(jpeg.toByteArray());
		}
	}

	@After
	public void tearDown() {
		photo.delete();
		video.delete();
		// The folder goes last, because File.delete fails on a folder that still holds files.
		sub.delete();
	}

	/**
	 * Rows are HashMaps with a "name" key. This returns the first row whose name matches, or -1.
	 */
	private int row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("name")))
				return i;
		return -1;
	}

	@Test
	public void savedFilesAreListedOpenedAndDeleted() {
		ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
		ListView list = (ListView) content(review);
		// The list fills in off the main thread, so the test polls until the adapter is set and
		// the video row is there.
		waitFor("the list", () -> list.getAdapter() != null && row(list, "reviewtest.mjpg") >= 0);
		assertTrue(row(list, "reviewtest.jpg") >= 0);

		shadowOf(list).performItemClick(row(list, "reviewtest.jpg"));
		Intent view = shadowOf(review).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());

		shadowOf(list).performItemClick(row(list, "reviewtest.mjpg"));
		Intent play = shadowOf(review).getNextStartedActivity();
		assertEquals(video.getPath(), play.getStringExtra("file"));
		MjpegSample player = Robolectric.buildActivity(MjpegSample.class, play).setup().get();
		// The player decodes frames in the background; waitFor keeps the looper running until one
		// is set on the ImageView.
		waitFor("a frame shown", () -> ((ImageView) content(player)).getDrawable() != null);

		int at = row(list, "reviewtest.jpg");
		// getChildAt counts from the first visible row, so it matches the adapter position only
		// while the list is unscrolled.
		list.getChildAt(at).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the long-press menu deletes: the file is removed from disk and its row from
		// the list.
		shadowOf(menu).clickOnItem(0);
		assertFalse(photo.exists());
		assertEquals(-1, row(list, "reviewtest.jpg"));
	}

	@Test
	public void aMissingOrEmptyFolderListsNothing() throws Throwable {
		ArrayList<File> found = new ArrayList<File>();
		// getAllFileBy appends to the list it is given. Paths that don't exist add nothing, and
		// sub itself adds exactly the one video.
		ReviewActivity.getAllFileBy(found, new File(sub, "missing"));
		ReviewActivity.getAllFileBy(found, new File(sub, "empty"));
		assertTrue(found.isEmpty());
		ReviewActivity.getAllFileBy(found, sub);
		assertEquals(1, found.size());
	}
}
