/*
 * Follows the app from StartPage, which moves on to SelectTonPage once a touch is released,
 * through the vehicle buttons that start RemoteControlActivity with a ModuleCode extra. It also
 * checks the Wi-Fi prompt and that pausing and resuming the page leaves no extra timer thread.
 * Other tests check how SelectPageImageView resolves touches on overlapping buttons and how button
 * rectangles scale with the view size. Buttons are found by name through getButton and pressed at
 * their centres.
 */
package com.leo.wifitoys.Controler.jgremoter;

import static com.leo.wifitoys.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.wifitoys.Controler.common.ImageButton;
import com.leo.wifitoys.Controler.common.SelectPageImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The app's start: StartPage, then choosing a vehicle on SelectTonPage. */
@RunWith(RobolectricTestRunner.class)
public class SelectVehicleTest {

	private SelectTonPage openSelectionFromStart() {
		StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
		LinearLayout layout = (LinearLayout) content(start);
		// The start page shows the logo as its layout background and the version string as its
		// first child.
		assertEquals(R.drawable.jg_logo, shadowOf(layout.getBackground()).getCreatedFromResId());
		assertEquals(start.getString(R.string.version), ((TextView) layout.getChildAt(0)).getText().toString());
		start.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		// A press alone starts nothing; the next page starts on ACTION_UP.
		assertNull(shadowOf(start).getNextStartedActivity());
		start.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(SelectTonPage.class.getName(), next.getComponent().getClassName());
		// Building the page from StartPage's own intent gives it exactly what StartPage sent.
		return Robolectric.buildActivity(SelectTonPage.class, next).setup().get();
	}

	@Test
	public void eachVehicleOpensItsControlScreen() {
		wifi(true);
		SelectTonPage page = openSelectionFromStart();
		SelectPageImageView view = (SelectPageImageView) content(page);
		String[] codes = { "tank", "helicopter", "boat" };
		for (String code : codes) {
			tap(view, view.getButton(code));
			Intent next = shadowOf(page).getNextStartedActivity();
			// The same page is reused for all three taps; each tap must start the control screen
			// with its own code.
			assertEquals(RemoteControlActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(code, next.getStringExtra("ModuleCode"));
		}
		// The info button neither starts an activity nor shows a dialog.
		tap(view, view.getButton("info"));
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(dialogMessage());
	}

	@Test
	public void withoutWifiThePromptShowsAndNothingStarts() {
		wifi(false);
		SelectTonPage page = openSelectionFromStart();
		SelectPageImageView view = (SelectPageImageView) content(page);
		tap(view, view.getButton("tank"));
		assertNull(shadowOf(page).getNextStartedActivity());
		// With Wi-Fi disconnected, the tap shows this prompt instead of starting the control
		// screen.
		assertEquals("Please connect your toy  at first!", dialogMessage());
	}

	private static long timers() {
		// Counts live threads named as java.util.Timer names its threads by default: Timer-0,
		// Timer-1 and so on.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void comingBackToThePageLeavesOneSpinningTimer() {
		ActivityController<SelectTonPage> page = Robolectric.buildActivity(SelectTonPage.class).setup();
		// This is the baseline once the page has been created and resumed a first time.
		long running = timers();
		page.pause().resume();
		// Resuming may start a new timer, so the count is back at the baseline only if the paused
		// page's thread has ended. waitFor gives that thread time to exit.
		waitFor("the old page's timer stops", () -> timers() <= running);
	}

	@Test
	public void buttonsAreHitByTheLastAddedAndNeverWhenOnlyShown() {
		SelectTonPage page = Robolectric.buildActivity(SelectTonPage.class).setup().get();
		SelectPageImageView view = (SelectPageImageView) content(page);
		ImageButton light = view.getButton("light2");
		ImageButton tank = view.getButton("tank");
		// a spinning light over the tank button: the tank is hit, a light alone never
		assertSame(tank, view.getButton(light.rect.right - 1, light.rect.bottom - 1));
		assertNull(view.getButton(light.rect.left + 1, light.rect.top + 1));
		// A full press and release on the light alone leaves the result code empty.
		touch(view, MotionEvent.ACTION_DOWN, light.rect.left + 1, light.rect.top + 1);
		touch(view, MotionEvent.ACTION_UP, light.rect.left + 1, light.rect.top + 1);
		assertEquals("", view.getResultCode());
	}

	@Test
	@Config(qualifiers = "w400dp-h240dp")
	public void buttonsAreLaidOutAsFractionsOfTheView() {
		SelectTonPage page = Robolectric.buildActivity(SelectTonPage.class).setup().get();
		SelectPageImageView view = (SelectPageImageView) content(page);
		ImageButton tank = view.getButton("tank");
		// the art is drawn for 800x480: at half that size, each button is half its bitmap
		assertEquals(0.098f * 400, tank.rect.left, 0.01f);
		assertEquals(0.477f * 240, tank.rect.top, 0.01f);
		// Width 90 and height 55 are half the size of a 180x110 bitmap.
		assertEquals(90, tank.rect.width(), 0.5f);
		assertEquals(55, tank.rect.height(), 0.5f);
		// orgRect starts out equal to rect.
		assertEquals(tank.rect, tank.orgRect);
	}
}
