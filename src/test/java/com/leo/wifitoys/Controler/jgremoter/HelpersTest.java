/*
 * Checks helpers outside the screens. An ActionRecord is written to text and parsed back, and
 * RecordActionService clears its records and its "operatorRecord" preferences. HelicopterCMD maps
 * angles to commands. CommonHelper sets the camera resolution both on a running ToyDevice and on
 * ports with nothing listening.
 */
package com.leo.wifitoys.Controler.jgremoter;

import static com.leo.wifitoys.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.PointF;

import com.leo.wifitoys.Controler.common.CommonHelper;
import com.leo.wifitoys.Controler.common.RecordActionService;
import com.leo.wifitoys.referenceR.HelicopterCMD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import toy.ToyDevice;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void actionRecordsComeBackFromTheirSavedText() {
		Calendar start = Calendar.getInstance(), end = (Calendar) start.clone();
		// The record lasts 61234 ms, which toDes shows as d:61s in the final assertion.
		end.add(Calendar.MILLISECOND, 61234);
		List<Action> actions = new ArrayList<Action>();
		actions.add(new Action(new PointF(10.5f, 20f), true));
		actions.add(new Action(new PointF(30f, 40.25f), false));
		// Only the second action has otherStartTime set, so the text round trip is checked both
		// with and without it.
		actions.get(1).otherStartTime = end;
		ActionRecord saved = new ActionRecord("loop", start, end, actions);

		// parseStringData fills the empty record and returns it, which allows the chained call.
		ActionRecord back = new ActionRecord().parseStringData(saved.generalStringData());
		assertEquals("loop", back.getKeyName());
		assertEquals(start.getTimeInMillis(), back.getStartTime().getTimeInMillis());
		assertEquals(end.getTimeInMillis(), back.getEntTime().getTimeInMillis());
		assertEquals(2, back.getActions().size());
		for (int i = 0; i < 2; i++) {
			Action a = actions.get(i), b = back.getActions().get(i);
			assertEquals(a.pos, b.pos);
			assertEquals(a.isDownEvent, b.isDownEvent);
			assertEquals(a.getDuration(), b.getDuration());
		}
		assertTrue(back.toDes(), back.toDes().startsWith("loop(s:") && back.toDes().endsWith(" d:61s)"));
	}

	@Test
	public void clearedRecordsAreForgottenAndNotSavedAgain() {
		// The service reads this static context, so it is set before the instance is taken.
		RecordActionService.context = RuntimeEnvironment.getApplication();
		RecordActionService records = RecordActionService.getInstance();
		records.createRecord();
		records.closeRecord("loop");
		records.saveAll();
		// The first saveAll wrote "loop". After clearing, a second saveAll must leave the
		// preferences empty, so cleared records are not written back.
		records.cleanAllRecord();
		assertNull(records.selectRecord("loop"));
		records.saveAll();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("operatorRecord", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void helicopterAnglesMapToTheirQuarterAroundTheCircle() {
		assertEquals(HelicopterCMD.CMD_FLY_F, HelicopterCMD.getCMD(90f));
		// Angles on both sides of 0 degrees (350 and 10), and 42 as well, all give CMD_FLY_L,
		// while 90 gives CMD_FLY_F.
		assertEquals(HelicopterCMD.CMD_FLY_L, HelicopterCMD.getCMD(350f));
		assertEquals(HelicopterCMD.CMD_FLY_L, HelicopterCMD.getCMD(10f));
		assertEquals(HelicopterCMD.CMD_FLY_L, HelicopterCMD.getCMD(42f));
	}

	@Test
	public void theCameraResolutionIsSetOnTheToy() throws Exception {
		ToyDevice toy = startToy();
		// An empty string means success. After the toy closes, the same call returns the error
		// text instead.
		assertEquals("", CommonHelper.setVGA());
		assertEquals("640x480", toy.getResolution());
		assertEquals("", CommonHelper.setQVGA());
		assertEquals("320x240", toy.getResolution());
		toy.close();
		// Repointing at unused ports makes the call fail with a refused connection.
		pointAtNothing();
		assertTrue(CommonHelper.setQVGA().contains("Connection refused"));
	}
}
