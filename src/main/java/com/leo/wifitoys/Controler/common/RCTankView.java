/*
 * Builds a tank remote screen on top of RCBaseImageView with a vertical knob, a horizontal knob, a
 * control on/off toggle, a tilt toggle, left and right trim buttons with a sliding sign, and a
 * connection light. Touch press, move and release callbacks, and controlByGSensor, all drive the
 * two knobs. doMoveView clamps a knob inside its range rect, then doMoveControl maps its position
 * to one of three zones and sends command strings through rc. The grab offsets and last-sent
 * positions are shared fields; doAfterLoadImage seeds the positions from where the knobs start.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;

import com.leo.wifitoys.Controler.jgremoter.R;

public class RCTankView extends RCBaseImageView{

	/**
	 * Distance from the knob's top to the finger at press time; drags subtract it so the knob
	 * keeps its grab point instead of snapping its top to the finger.
	 */
	private float offset_1 = 0;
	private float offset_2 = 0;
	
	/**
	 * Last knob distance, from the range bottom for knob 1 and from the range right for knob 2, at
	 * which commands were sent; moves smaller than 1 px send nothing.
	 */
	private float rc1PrePos = 0;
	private float rc2PrePos = 0;
	
	/**
	 * Trim step, kept between -9 and 9 by the trim buttons; it also sets how far the trim sign is
	 * drawn from its start.
	 */
	private int inchingValue = 0;
	
	public RCTankView(Context context) {
		super(context);
	}

	@Override
	protected void doBeforeLoadImage(int width, int height)
	{
		super.doBeforeLoadImage(width, height);
		
		// Range entries use -1 image ids and a ScaleSizeF; their rects bound the knob drags and
		// give the travel used for zone thresholds.
		bmBtns.add(new ImageButton(-1, -1, "boat_range_1", "", new PointF(0.203f,0.263f),
				new ScaleSizeF(0.066f,0.531f), true, false, true));
		
		bmBtns.add(new ImageButton(R.drawable.h_control_ball, R.drawable.h_control_ball, "boat_rc_1", "", new PointF(0.185f,0.45f), true));
		
		
		bmBtns.add(new ImageButton(-1, -1, "boat_range_2", "", new PointF(0.618f,0.473f),
				new ScaleSizeF(0.319f,0.11f), true, false, true));
		
		bmBtns.add(new ImageButton(R.drawable.h_control_ball, R.drawable.h_control_ball, "boat_rc_2", "", new PointF(0.73f,0.448f), true));

		// The off and on images share one position; doReleaseButton flips isShow on the pair so
		// only one is visible at a time.
		bmBtns.add(new ImageButton(R.drawable.h_btn_off, "h.off", new PointF(0.43f,0.575f), true, true, false));
		bmBtns.add(new ImageButton(R.drawable.h_btn_on, "h.on", new PointF(0.43f,0.575f), true, false, false));
		
		bmBtns.add(new ImageButton(R.drawable.h_btn_l_d, R.drawable.h_btn_l_u,"h.inching.l","",new PointF(0.298f,0.825f),true));
		bmBtns.add(new ImageButton(R.drawable.h_btn_r_d, R.drawable.h_btn_r_u,"h.inching.r","",new PointF(0.585f,0.823f),true));
		
		bmBtns.add(new ImageButton(-1, -1, "h.inching.range", "", new PointF(0.374f,0.85f), 
				new ScaleSizeF(0.238f,0.102f), true, false, true));
		
		bmBtns.add(new ImageButton(R.drawable.h_inching_sign, R.drawable.h_inching_sign,"h.inching.sign","",new PointF(0.494f,0.885f),true));

		bmBtns.add(new ImageButton(R.drawable.h_tly_u, "h.tly.off", new PointF(0.464f,0.375f), true, true, false));
		bmBtns.add(new ImageButton(R.drawable.h_tly_d, "h.tly.on", new PointF(0.464f,0.375f), true, false, false));	
		bmBtns.add(new ImageButton(R.drawable.h_con_ok, -1, "h.con.ok", "", new PointF(0.463f,0.073f), true));	
		
		backImageID = R.drawable.t_back;
	}
	
	@Override
	protected void doAfterLoadImage(int width, int height)
	{
		super.doAfterLoadImage(width, height);
		
		ImageButton btn1 = getButton("boat_rc_1");
		ImageButton btn2 = getButton("boat_rc_2");

		// Only buttons flagged isSlide react in doMoveButton, so every other button ignores drags.
		btn1.isSlide = true;
		btn2.isSlide = true;
		
		RectF rect = getButton("boat_range_1").getRect();
		// Seeds the last-sent distance with the knob's starting gap, so the first drag is compared
		// against it rather than against 0.
		rc1PrePos = Math.abs(btn1.getRect().bottom - rect.bottom);
		
		
		rect = getButton("boat_range_2").getRect();
		rc2PrePos = Math.abs(btn2.getRect().right - rect.right);
	}
	
	
	@Override
	protected void doReleaseButton(ImageButton btn, PointF curPos)
	{
		super.doReleaseButton(btn, curPos);
		// Buttons flagged isNotNeedSend are handled here; any other button sends its cancelCmd on
		// release unless that is empty.
		if (btn.isNotNeedSend) 
		{
			if (btn.cmd.equals("boat_rc_1")) 
			{
				// Letting go of a knob calls resetRect and sends "2010", the same string as the
				// middle zone in doMoveControl.
				btn.resetRect();
				rc.send("2010");
			}
			
			if (btn.cmd.equals("boat_rc_2")) 
			{
				btn.resetRect();
				rc.send("2010");

			}
			if (btn.cmd.equals("h.on") || btn.cmd.equals("h.off")) 
			{
				// Turning control off sends "ss"; in both directions the knobs are reset.
				isEnableControl = !isEnableControl;
				getButton("h.on").isShow = isEnableControl;
				getButton("h.off").isShow = !isEnableControl;
				
				if (isEnableControl == false) 
				{
					rc.send("ss");	
				}
				getButton("boat_rc_1").resetRect();
				getButton("boat_rc_2").resetRect();

			}
			
			
			if (btn.cmd.equals("h.tly.on") || btn.cmd.equals("h.tly.off")) 
			{
				isEnableGsensor = !isEnableGsensor;
				getButton("h.tly.on").isShow = isEnableGsensor;
				getButton("h.tly.off").isShow = !isEnableGsensor;
				
			

			}
			
			if (btn.cmd.equals("h.inching.l")) 
			{
				// The letter comes from the button and the digit from the magnitude, e.g. from 2 a
				// left press gives 1 and sends "l1", and from -3 it gives -4 and sends "l4".
				if (inchingValue > -9) {
					inchingValue --;
				}
				onTrim();
				rc.send("l"+ Math.abs(inchingValue));
			}
			
			if (btn.cmd.equals("h.inching.r")) 
			{
				if (inchingValue < 9) {
					inchingValue ++;
				}
				onTrim();
				rc.send("r"+ Math.abs(inchingValue));
			}
			
			
		}
		else
		{
			if("".equals(btn.cancelCmd))
			{
				return;
			}
			else
			{
				rc.send(btn.cancelCmd);
			}
		}
	}
	
	private void onTrim()
	{
		ImageButton range = getButton("h.inching.range");
		ImageButton sign = getButton("h.inching.sign");

		// Each step shifts the sign by 1/20 of the range width from its original left, e.g. a 200
		// px range at -3 moves it 30 px left; at ±9 it is 45% of the width away.
		sign.rect.left = sign.orgRect.left + range.rect.width()/20*inchingValue;
		// Right edge follows left so the sign keeps its original width.
		sign.rect.right = sign.rect.left + sign.orgRect.width();
	}
	
	@Override
	protected void doPressButton(ImageButton btn, PointF curPos) 
	{
		super.doPressButton(btn, curPos);
		if (btn.isNotNeedSend) 
		{
			if (btn.cmd.equals("boat_rc_1")) 
			{
				offset_1 = curPos.y - btn.rect.top;
			}
			
			if (btn.cmd.equals("boat_rc_2")) 
			{
				offset_2 = curPos.x - btn.rect.left;
			}
		}
		else
		{
			// Pressing a button with an empty cmd returns early, which also skips the vibration
			// below.
			if("".equals(btn.cmd))
			{
				return;
			}
			else
			{
				rc.send(btn.cmd);
			}
		}
		
		/**
		 * 震动 ，手感增强
		 */
		Vibrator vor = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (vor != null) {
			// Pattern of wait 10 ms, buzz 30 ms, pause 10 ms, buzz 30 ms; -1 means it does not
			// repeat.
			long[] vi = {10,30,10,30};
			vor.vibrate(vi, -1);
		}
	}
	
	@Override
	protected void doMoveButton(ImageButton btn, PointF curPos) 
	{
		if (btn.isSlide) 
		{
			super.doMoveButton(btn, curPos);
			
			// The view move must come first because doMoveControl reads the knob rect it updates.
			doMoveView(btn, curPos);
			doMoveControl(btn);	
		}
	}
	
	private void doMoveControl(ImageButton btn)
	{
		if (isEnableControl && btn.cmd.equals("boat_rc_1")) 
		{
			//根据滑块位置，将当前区域分为10 个段
			RectF rect = getButton("boat_range_1").getRect();
			// Travel is range height minus knob height, e.g. 300 - 60 gives r = 240, so d above
			// 144 sends "1122", d below 96 sends "1221" and 96 to 144 sends "2010".
			float r = rect.height() - btn.getRect().height();
			float d = Math.abs(btn.getRect().bottom - rect.bottom);
			
			if (Math.abs(d-rc1PrePos)>= 1) {
				rc1PrePos = d;
				
				// "g7" precedes every zone string, and the zone string is sent again on each 1 px
				// change even if the zone is the same.
				rc.send("g7");
				
				if (d > r*6/10) {
					rc.send("1122");
				}
				else if (d < r*4/10) {
					rc.send("1221");
				}
				else {
					rc.send("2010");
				}
			}
		}
		
		if (isEnableControl && btn.cmd.equals("boat_rc_2")) 
		{ 
			//根据滑块位置，将当前区域分为10 个段
			RectF rect = getButton("boat_range_2").getRect();
			float r = rect.width() - btn.getRect().width();
			// Distance is measured from the right edge, so the knob at the far left gives d = r
			// and sends "1121".
			float d = Math.abs(btn.getRect().right - rect.right);
			
			if (Math.abs(d-rc2PrePos) >= 1) {
				rc2PrePos = d;
				
				rc.send("g1");
				
				if (d > r*6/10) {
					rc.send("1121");
				}
				else if (d < r*4/10) {
					rc.send("1222");
				}
				else {
					rc.send("2010");
				}
			}
		}
	}
	
	private void doMoveView(ImageButton btn, PointF curPos)
	{
		if (btn.cmd.equals("boat_rc_1")) 
		{
			float y = curPos.y;
			RectF rect = getButton("boat_range_1").getRect();
			float temph = btn.rect.height();
			
			// A touch outside the range along the knob's axis is ignored and the knob stays where
			// it was.
			if (y < rect.top || y > rect.bottom)
			{
				return;
			}
			
			// Clamps the knob's top into the range and rebuilds its bottom so its height stays
			// fixed.
			btn.rect.top = y - offset_1;
			
			if(btn.rect.top < rect.top)
			{
				btn.rect.top = rect.top;
			}
			
			if(btn.rect.top > rect.bottom-temph)
			{
				btn.rect.top = rect.bottom-temph;
			}
			
			btn.rect.bottom = btn.rect.top + temph;
		}
		if (btn.cmd.equals("boat_rc_2")) 
		{
			float x = curPos.x;
			
			RectF rect = getButton("boat_range_2").getRect();
			float tempw = btn.rect.width();
			
			if (x < rect.left || x > rect.right)
			{
				return;
			}
			
			// Same clamping along x for the horizontal knob, with its width kept.
			btn.rect.left = x - offset_2;
			
			if(btn.rect.left < rect.left)
			{
				btn.rect.left = rect.left;
			}
			
			if(btn.rect.left > rect.right-tempw)
			{
				btn.rect.left = rect.right-tempw;
			}
			
			btn.rect.right = btn.rect.left + tempw;
		}
	}
	
	@Override
	public void connectLEDON()
	{
		super.connectLEDON();
		ImageButton btn = getButton("h.con.ok");
		// The connection light is only toggled if a button with that cmd exists.
		if (btn != null) 
		{
			btn.isShow = true;
		}
	}
	
	@Override
	public void connectLEDOFF()
	{
		super.connectLEDOFF();
		ImageButton btn = getButton("h.con.ok");
		if (btn != null) 
		{
			btn.isShow = false;
		}
	}
	
	@Override
	public void controlByGSensor(float x,float y,float z)
	{
		super.controlByGSensor(x,y,z);
		// While tilt control is off, each reading becomes the new baseline, so enabling it
		// compares against the latest pose.
		if (isEnableGsensor == false) 
		{
			ix = x;
			iy = y;
			iz = z;
			return;
		}
		
		
		PointF pointF = new PointF();
		
		// A tilt of 2.5 or more on x from the baseline acts as a drag to 40 px below the knob's
		// original top, with the grab offset zeroed; it only runs when btn.isNotMotion() is true.
		if (x - ix >= 2.5f) {
			ImageButton btn = getButton("boat_rc_1");
			pointF.set(btn.orgRect.left, (btn.orgRect.top + 40 ));
			if (btn.isNotMotion()) {
				offset_1 = 0;
				doMoveButton(btn, pointF);
			}
		}else if (x - ix <= -2.5f) {
			ImageButton btn = getButton("boat_rc_1");
			pointF.set(btn.orgRect.left, (btn.orgRect.top - 40));
			if (btn.isNotMotion()) {
				offset_1 = 0;
				doMoveButton(btn, pointF);
			}
		}else {
			// Inside the ±2.5 dead band the knob is released, but only when isNotMotion() is
			// false.
			ImageButton btn = getButton("boat_rc_1");
			pointF.set(btn.orgRect.left, (btn.orgRect.top ));
			if (btn.isNotMotion() == false) {
				doReleaseButton(btn, pointF);
			}
		}
		
		// The y axis is mirrored: a positive tilt drags knob 2 to 40 px left of its original left.
		if (y - iy >= 2.5f) {
			ImageButton btn = getButton("boat_rc_2");
			pointF.set((btn.orgRect.left - 40), btn.orgRect.top);
			if (btn.isNotMotion()) {
				offset_2 = 0;
				doMoveButton(btn, pointF);
			}
		}else if (y - iy <= -2.5f) {
			ImageButton btn = getButton("boat_rc_2");
			pointF.set((btn.orgRect.left + 40), btn.orgRect.top);
			if (btn.isNotMotion()) {
				offset_2 = 0;
				doMoveButton(btn, pointF);
			}
		}else {
			ImageButton btn = getButton("boat_rc_2");
			pointF.set((btn.orgRect.left), btn.orgRect.top);
			if (btn.isNotMotion() == false) {
				doReleaseButton(btn, pointF);
			}
		}
		
	}
}
