/*
 * Drives the Preference screen reached from a control screen's menu, and the VGA and QVGA buttons
 * on SelectTonPage. Both run against a ToyDevice started fresh for each test and closed
 * afterwards. The tests read the screen's tilt flag and, through reflection, SockToolkit's private
 * auto-reconnect flag. They check what reaches the toy over the command socket, and the frame size
 * its video port serves.
 */
package com.leo.wifitoys.Controler.jgremoter;

import static com.leo.wifitoys.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;

import com.leo.wifitoys.Controler.common.CommonHelper;
import com.leo.wifitoys.Controler.common.MjpegInputStream;
import com.leo.wifitoys.Controler.common.RCBaseImageView;
import com.leo.wifitoys.Controler.common.SelectPageImageView;
import com.leo.wifitoys.communicate.SockToolkit;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import toy.ToyDevice;

/** The settings screen from a control screen's menu, and the camera resolution buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ToyDevice toy;

	@Before
	public void setUp() throws Exception {
		wifi(true);
		toy = startToy();
	}

	@After
	public void tearDown() throws Exception {
		toy.close();
	}

	/** Opens the settings from the menu and answers them with OK or Cancel. */
	static Intent settings(RemoteControlActivity screen, boolean ok) {
		// The menu is filled by hand so the second item, the preferences entry, can be selected
		// directly.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(1);
		assertEquals(screen.getString(R.string.preference), item.getTitle().toString());
		screen.onOptionsItemSelected(item);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		Preference pref = Robolectric.buildActivity(Preference.class, request).setup().get();
		// Each click flips one checkbox from the value the screen passed in. Both start off, so
		// after the first OK both are on.
		pref.findViewById(R.id.enableGSensor).performClick();
		pref.findViewById(R.id.enableAutoCon).performClick();
		pref.findViewById(ok ? R.id.btnOK : R.id.btnCancel).performClick();
		assertTrue(pref.isFinishing());
		// Both OK and Cancel finish the screen. The result is fed back by hand, keyed by the
		// request intent.
		shadowOf(screen).receiveResult(request, shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
		// The request is returned so callers can read the values the screen sent in.
		return request;
	}

	@Test
	public void okTurnsTiltAndAutoReconnectOnAndCancelChangesNothing() throws Exception {
		// This must come before openControl, which picks up the sensor as the screen starts.
		accelerometer();
		RemoteControlActivity screen = openControl("tank");
		RCBaseImageView view = rcView(screen);
		Field autoCon = SockToolkit.class.getDeclaredField("isEnableAutoCon");
		autoCon.setAccessible(true);
		Intent first = settings(screen, true);
		// The first request carried the tilt flag as false, not the default true, so it started
		// off.
		assertFalse(first.getBooleanExtra(Preference.EnableGSensor, true));
		assertTrue(view.isEnableGsensor);
		assertTrue(autoCon.getBoolean(view.rc));
		tap(view, view.getButton("ctrl"));
		// Bytes sent so far are dropped, so a later "1222" can only have come from the tilt.
		toy.clear();
		tilt(6, 0);
		waitFor("tilt drives the tank", () -> toy.receivedText().contains("1222"));

		Intent second = settings(screen, false);
		// The second request shows both flags now on going in. Cancel must then leave them on.
		assertTrue(second.getBooleanExtra(Preference.EnableGSensor, false));
		assertTrue(second.getBooleanExtra(Preference.EnableAutoCon, false));
		assertTrue(view.isEnableGsensor);
		assertTrue(autoCon.getBoolean(view.rc));
	}

	@Test
	public void theResolutionButtonsSetTheToyCamera() throws Exception {
		SelectTonPage page = Robolectric.buildActivity(SelectTonPage.class).setup().get();
		SelectPageImageView view = (SelectPageImageView) content(page);
		tap(view, view.getButton(SelectPageImageView.PRESS_SETTING_VGA));
		assertEquals("Set VGA OK!", dialogMessage());
		// Reading one frame from the video port proves the toy really switched: it is 640 pixels
		// wide.
		try (MjpegInputStream camera = MjpegInputStream.open(CommonHelper.toyIp, CommonHelper.videoPort)) {
			assertEquals(640, camera.readMjpegFrame().getWidth());
		}
		tap(view, view.getButton(SelectPageImageView.PRESS_SETTING_QVGA));
		assertEquals("Set QVGA OK!", dialogMessage());
		assertEquals("320x240", toy.getResolution());

		wifi(false);
		tap(view, view.getButton(SelectPageImageView.PRESS_SETTING_QVGA));
		// The Wi-Fi check comes before any connection, so this message shows even though the toy
		// still runs.
		assertEquals("Please connect the device  at first!", dialogMessage());
		wifi(true);
		toy.close();
		tap(view, view.getButton(SelectPageImageView.PRESS_SETTING_VGA));
		// The toy's ports are closed, so the connection is refused and its exception message is
		// shown as it stands.
		assertEquals("Connection refused", dialogMessage());
	}
}
