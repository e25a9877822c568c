/*
 * Runs the control screens under Robolectric against a ToyDevice that records what it receives.
 * setUp turns Wi-Fi on, starts the toy, notes the files already present and sets up the
 * accelerometer. tearDown closes the toy and deletes only the files that appeared during the test.
 * Tests drive the views with helper calls such as touch, tap, drag and tilt. They then check the
 * texts or bytes the toy got, button state and rects, dialogs, saved files and whether the
 * activity finishes.
 */
package com.leo.wifitoys.Controler.common;

import static com.leo.wifitoys.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.leo.wifitoys.Controler.jgremoter.RemoteControlActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import toy.ToyDevice;

/** The control screens, started as SelectTonPage starts them, against the toy stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlScreenTest {
	private ToyDevice toy;
	/**
	 * Files present before the test; any other file in files() afterward was made by the test.
	 */
	private Set<File> before;

	@Before
	public void setUp() throws Exception {
		wifi(true);
		toy = startToy();
		before = new HashSet<File>(Arrays.asList(files()));
		accelerometer();
	}

	@After
	public void tearDown() throws Exception {
		toy.close();
		for (File f : files())
			if (!before.contains(f))
				f.delete();
	}

	private void expect(String... cmds) {
		// Passes once every text appears in order, each searched from the end of the one before.
		// So expect("1121", "1221") needs 1221 after 1121, and other bytes may lie between them.
		waitFor("toy received " + Arrays.toString(cmds) + " in " + toy.receivedText(), () -> {
			String got = toy.receivedText();
			int at = 0;
			for (String c : cmds) {
				at = got.indexOf(c, at);
				if (at < 0)
					return false;
				// Moving past the match stops one occurrence from satisfying two equal texts, as
				// in expect("1020", "1020").
				at += c.length();
			}
			return true;
		});
		// Clearing here means the next expect cannot match bytes that were already checked.
		toy.clear();
	}

	@Test
	public void tankDrivesWithTwoThumbsTheCameraAndTilt() {
		RemoteControlActivity a = openControl("tank");
		RCBaseImageView v = rcView(a);
		assertTrue(v instanceof RCCarView);
		assertTrue("LED lit on connect", v.getButton("wifi").isShow);
		tap(v, v.getButton("ctrl"));
		ImageButton fb = v.getButton("car_fb"), lr = v.getButton("car_lr");
		float fx = fb.rect.centerX(), fy = fb.rect.centerY(), lx = lr.rect.centerX(), ly = lr.rect.centerY();
		// one thumb on each ball, both held
		touch(v, MotionEvent.ACTION_DOWN, fx, fy);
		// The pointer index is shifted into the action, so this event is pointer 1 going down; the
		// coordinates list both pointers.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fx, fy, lx, ly);
		touch(v, MotionEvent.ACTION_MOVE, fx, fy - 30, lx - 30, ly);
		expect("1121", "1221");
		touch(v, MotionEvent.ACTION_MOVE, fx, fy, lx + 30, ly);
		expect("1020", "1122");
		touch(v, MotionEvent.ACTION_MOVE, fx, fy + 30, lx + 30, ly);
		expect("1222");
		// Pointer 1 lifts first, then the last pointer lifts with ACTION_UP; after that, both
		// balls must be back at orgRect.
		touch(v, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fx, fy + 30, lx + 30, ly);
		touch(v, MotionEvent.ACTION_UP, fx, fy + 30);
		expect("1020", "1020");
		assertTrue(fb.isNotMotion() && lr.isNotMotion());
		// a new thumb on the steering ball turns left again
		drag(v, lr, -30, 0);
		expect("1221");
		touch(v, MotionEvent.ACTION_UP, lx - 30, ly);
		expect("1020");
		// tilt after the thumbs, the phone first held level: the ball goes 25 px back, whatever the last grab was
		tap(v, v.getButton("gsensor"));
		tilt(3, 0);
		tilt(6, 0);
		expect("1222");
		assertEquals(fb.orgRect.top + 25, fb.rect.top, 0);
		assertTrue(lr.isNotMotion());
		tilt(3, 0);
		expect("1020");
		assertTrue(fb.isNotMotion() && lr.isNotMotion());
		tap(v, v.getButton("gsensor"));

		ImageButton up = v.getButton("31");
		touch(v, MotionEvent.ACTION_DOWN, up.rect.centerX(), up.rect.centerY());
		expect("31");
		touch(v, MotionEvent.ACTION_UP, up.rect.centerX(), up.rect.centerY());
		expect("30");
		// A tap is a press and then a release, so it yields both texts in that order, as the
		// separate touches above did.
		tap(v, v.getButton("32"));
		expect("32", "30");

		tap(v, v.getButton("trun_round"));
		assertEquals("Developing！", dialogMessage());
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
	}

	/** The four-byte commands the toy received since the last clear, the keep-alive left out. */
	private int[] lastCommand() {
		byte[] got = toy.received();
		int[] last = null;
		// The log mixes two-byte keep-alive records that start with 'K' and four-byte commands.
		// The loop walks them record by record and keeps the last full command. A trailing
		// fragment shorter than four bytes stops the walk.
		for (int i = 0; i < got.length;) {
			if (got[i] == 'K') {
				i += 2;
			} else if (i + 3 >= got.length) {
				break;
			} else {
				// Masking with 0xFF turns Java's signed bytes into 0 to 255, so 0x88 compares as
				// 136 rather than -120.
				last = new int[] { got[i] & 0xFF, got[i + 1] & 0xFF, got[i + 2] & 0xFF, got[i + 3] & 0xFF };
				i += 4;
			}
		}
		return last;
	}

	@Test
	public void helicopterSendsPowerDirectionAndTrimAsFourBytes() {
		RCBaseImageView v = rcView(openControl("helicopter"));
		assertTrue(v instanceof RCHelicopterView);
		// Polled with waitFor because the toy receives over a socket and may lag behind the call.
		waitFor("neutral command", () -> lastCommand() != null);
		assertArrayEquals(new int[] { 0, 0, 0x88, 27 }, lastCommand());
		tap(v, v.getButton("ctrl"));
		ImageButton pw = v.getButton("pw.ctrl"), way = v.getButton("way.ctrl");
		float px = pw.rect.centerX(), py = pw.rect.centerY(), wx = way.rect.centerX(), wy = way.rect.centerY();
		touch(v, MotionEvent.ACTION_DOWN, px, py);
		touch(v, MotionEvent.ACTION_MOVE, px, py - 150);
		// Byte 1 is only range-checked, since its exact value follows from the 150 px drag; the
		// next line then requires the other three bytes to be unchanged.
		waitFor("power", () -> lastCommand()[1] > 50);
		assertArrayEquals(new int[] { 0, lastCommand()[1], 0x88, 27 }, lastCommand());
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, px, py - 150, wx, wy);
		touch(v, MotionEvent.ACTION_MOVE, px, py - 150, wx + 60, wy);
		waitFor("right", () -> lastCommand()[2] == 0x8A);
		touch(v, MotionEvent.ACTION_MOVE, px, py - 150, wx, wy - 60);
		waitFor("forward", () -> lastCommand()[2] == 0x38);
		tap(v, v.getButton("trim.right"));
		waitFor("trim right", () -> lastCommand()[3] == 28);
		tap(v, v.getButton("trim.left"));
		tap(v, v.getButton("trim.left"));
		// Starting from 28, two left taps bring byte 3 to 26, one step per tap.
		waitFor("trim left", () -> lastCommand()[3] == 26);
	}

	private File newFile(String ending) {
		// Returns the first new file with that ending; if there are several, the order of files()
		// decides.
		for (File f : files())
			if (!before.contains(f) && f.getName().endsWith(ending))
				return f;
		return null;
	}

	@Test
	public void photoAndVideoAreSavedFromTheCamera() throws Exception {
		RCBaseImageView v = rcView(openControl("helicopter"));
		waitFor("a camera frame", () -> v.curBm != null);
		assertEquals(320, v.curBm.getWidth());
		tap(v, v.getButton("photo"));
		// Checked with no wait, so the photo must be written while the tap is handled.
		assertTrue(newFile(".jpg").length() > 0);
		assertEquals("Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		tap(v, v.getButton("video"));
		waitFor("recording", () -> newFile(".mjpg") != null && newFile(".mjpg").length() > 0);
		// Recording a little longer gives the file at least the two frames the check below needs.
		Thread.sleep(300);
		tap(v, v.getButton("video"));
		assertEquals("Video", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		int frames = 0;
		// The recording is read back with the same reader, so each appended frame counts once.
		try (MjpegInputStream in = new MjpegInputStream(new FileInputStream(newFile(".mjpg")))) {
			while (in.readMjpegFrame() != null)
				frames++;
		}
		assertTrue(frames + " frames", frames >= 2);
	}

	@Test
	public void theLinkIsKeptAliveAndLosingWifiQuitsTheScreen() {
		RemoteControlActivity a = openControl("tank");
		RCBaseImageView v = rcView(a);
		expect("KK");
		// Reconnecting to the same address checks that commands still get through on the new link.
		v.rc.reConnect(v.rc.getAddress());
		v.sendCMD("31");
		expect("31");
		wifi(false);
		// Advancing the main looper one second runs the posted Wi-Fi check, which now finds no
		// Wi-Fi.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(v.getButton("wifi").isShow);
		assertEquals("The toy's Wi-Fi is lost!", dialogMessage());
		assertTrue(a.isFinishing());
		// the prompt is the screen's own dialog, dismissed with it, not a window left behind
		assertSame(ShadowAlertDialog.getLatestAlertDialog(), shadowOf(a).getDialogById(RemoteControlActivity.MSG_QUIT));
	}

	@Test
	public void withNothingListeningTheScreenStaysWithoutLedOrPicture() throws Exception {
		// Closing the toy and pointing at nothing means no connection can succeed.
		toy.close();
		pointAtNothing();
		RemoteControlActivity a = openControl("tank");
		RCBaseImageView v = rcView(a);
		// Two seconds covers at least one run of the Wi-Fi check; Wi-Fi is still on, so the screen
		// must not quit.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(a.isFinishing());
		assertFalse(v.rc.isConnect());
		assertFalse(v.getButton("wifi").isShow);
		tap(v, v.getButton("photo"));
		assertNull(dialogMessage());
		assertEquals(before, new HashSet<File>(Arrays.asList(files())));
	}

	private RCBaseImageView host(RCBaseImageView v) {
		((Activity) v.getContext()).setContentView(v);
		ShadowLooper.idleMainLooper();
		assertTrue(v.doConnectRc(null));
		ImageButton on = v.getButton("h.on"), off = v.getButton("h.off");
		// h.on lies over h.off, and was added last
		assertSame(on, v.getButton(off.rect.centerX(), off.rect.centerY()));
		tap(v, on);
		assertTrue(on.isShow && !off.isShow);
		return v;
	}

	@Test
	public void tankAndBoatViewsSendTheirCommands() {
		// Each view is hosted in a plain Activity, so only the view's own code handles the
		// touches.
		RCBaseImageView tank = host(new RCTankView(Robolectric.setupActivity(Activity.class)));
		drag(tank, tank.getButton("boat_rc_1"), 0, -60);
		expect("g7", "1122");
		touch(tank, MotionEvent.ACTION_UP, 0, 0);
		expect("2010");
		drag(tank, tank.getButton("boat_rc_2"), 60, 0);
		expect("g1", "1222");
		touch(tank, MotionEvent.ACTION_UP, 0, 0);
		expect("2010");
		RCBaseImageView boat = host(new RCBoatView(Robolectric.setupActivity(Activity.class)));
		ImageButton ball = boat.getButton("boat_rc_2");
		drag(boat, ball, 60, 0);
		expect("g1", "22");
		// Moving the held finger back to the ball's original centre must send the stop text before
		// any lift.
		touch(boat, MotionEvent.ACTION_MOVE, ball.orgRect.centerX(), ball.orgRect.centerY());
		expect("g1", "1020");
		touch(boat, MotionEvent.ACTION_UP, 0, 0);
		expect("1020");
		assertTrue(ball.isNotMotion());
	}
}
