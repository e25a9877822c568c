/*
 * Drives a control screen through choosing a Bluetooth device under Robolectric. The Scan menu
 * item starts DeviceListActivity for a result. The test builds that list from the same intent,
 * picks a device, and hands the list's result code and intent back to the screen. The first test
 * checks that the screen's RCBaseImageView then holds a connected BTToolkit for the chosen address
 * and carries the auto-reconnect setting over. The second checks that with the adapter off the
 * choice is refused with a toast.
 */
package com.leo.wifitoys.Controler.jgremoter;

import static com.leo.wifitoys.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.leo.wifitoys.Controler.common.RCBaseImageView;
import com.leo.wifitoys.communicate.BTToolkit;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Connecting a control screen to a Bluetooth device from its menu. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private BluetoothAdapter adapter;

	@Before
	public void setUp() throws Exception {
		wifi(true);
		// The app is left pointed at ports where nothing listens, so no Wi-Fi command link can
		// interfere with the Bluetooth one.
		pointAtNothing();
		// This is Robolectric's shadowed default adapter; each test sets its enabled state itself.
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Test
	public void aChosenDeviceConnectsTheScreenOverBluetooth() throws Exception {
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(paired).setName("Toy");
		// Bonded devices fill the paired list, which is shown before any scan starts.
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		RemoteControlActivity screen = openControl("tank");
		// Auto-reconnect is turned on through the settings screen first, so the reflection check
		// near the end can see that BTToolkit inherits it.
		SettingsTest.settings(screen, true);
		shadowOf(screen).clickMenuItem(R.id.scan);
		// request.intent serves twice: to build the list activity and as the key that
		// receiveResult matches.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
		// Each row reads as the device name, a newline, then the MAC address.
		assertEquals("Toy\n00:11:22:33:44:55", ((ListView) list.findViewById(R.id.paired_devices)).getItemAtPosition(0));

		list.findViewById(R.id.button_scan).performClick();
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(found).setName("Boat");
		// Discovery results arrive as ACTION_FOUND broadcasts. Idling the main looper next
		// delivers this one to the list's receiver before the new-devices list is read.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		ShadowLooper.idleMainLooper();
		ListView newDevices = (ListView) list.findViewById(R.id.new_devices);
		assertEquals("Boat\n66:77:88:99:AA:BB", newDevices.getItemAtPosition(0));
		shadowOf(newDevices).performItemClick(0);
		// Picking a row both finishes the list and cancels the discovery that the scan button
		// started.
		assertTrue(list.isFinishing());
		assertFalse(adapter.isDiscovering());

		shadowOf(screen).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("Ready GO ^_^!", ShadowToast.getTextOfLatestToast());
		RCBaseImageView view = rcView(screen);
		assertTrue(view.rc instanceof BTToolkit && view.rc.isConnect());
		assertEquals("66:77:88:99:AA:BB", view.rc.getAddress().mac);
		// enableAutoCon is private, so it is read by reflection.
		Field autoCon = BTToolkit.class.getDeclaredField("enableAutoCon");
		autoCon.setAccessible(true);
		assertTrue("auto-reconnect handed on", autoCon.getBoolean(view.rc));
		// The button named "wifi" acts as the connection light; here it is shown once the link is
		// up.
		assertTrue(view.getButton("wifi").isShow);
	}

	@Test
	public void withBluetoothOffTheLedStaysOff() {
		shadowOf(adapter).setEnabled(false);
		RemoteControlActivity screen = openControl("tank");
		shadowOf(screen).clickMenuItem(R.id.scan);
		// With the adapter off, the test skips the list and fakes its OK result, carrying only the
		// address extra.
		Intent chosen = new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "66:77:88:99:AA:BB");
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		assertFalse(rcView(screen).getButton("wifi").isShow);
	}
}
