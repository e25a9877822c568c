/*
 * Draws and runs an on-screen boat remote: a vertical and a horizontal slider ball, a power
 * toggle, a tilt toggle, trim buttons and a connection indicator. Touch events arrive through
 * doPressButton, doMoveButton and doReleaseButton; a drag first clamps the ball inside its range
 * (doMoveView), then sends a command chosen by which band of the range the ball sits in
 * (doMoveControl). Releasing a slider snaps it back and sends that slider's centre code.
 * isEnableControl gates all slider motion, and controlByGSensor replays the same move and release
 * path with synthetic points built from tilt readings.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;

import com.leo.wifitoys.Controler.jgremoter.R;

public class RCBoatView extends RCBaseImageView {
	
	/**
	 * Distance from the touch point to the ball's top (offset_1) or left edge (offset_2), taken at
	 * press time so the ball does not jump under the finger.
	 */
	private float offset_1 = 0;
	private float offset_2 = 0;
	/**
	 * Last distance sent for each slider; a new command goes out only when the distance has
	 * changed by at least 1 px.
	 */
	private float rc1PrePos = 0;
	private float rc2PrePos = 0;
	/**
	 * Flipped by h.on/h.off; while false, drags on either slider neither move the ball nor send
	 * anything.
	 */
	private boolean isEnableControl = false;
	//推进器微调
	private int inchingValue = 0;

	public RCBoatView(Context context) {
		super(context);
	}
	/**
	 * Each on/off pair is placed at the same point, so swapping their isShow flags switches which
	 * image appears.
	 */
	protected void doBeforeLoadImage(int width,int height){
		super.doBeforeLoadImage(width, height);
		bmBtns.add(new ImageButton(-1, -1, "boat_range_1","",new PointF(0.203f,0.263f), new ScaleSizeF(0.066f,0.531f),true,false,true));
		bmBtns.add(new ImageButton(R.drawable.h_control_ball, R.drawable.h_control_ball, "boat_rc_1","", new PointF(0.185f, 0.450f),true));
		bmBtns.add(new ImageButton(-1, -1, "boat_range_2","",new PointF(0.618f,0.473f), new ScaleSizeF(0.319f,0.110f),true,false,true));
		bmBtns.add(new ImageButton(R.drawable.h_control_ball, R.drawable.h_control_ball, "boat_rc_2","", new PointF(0.730f, 0.448f),true));
		
		bmBtns.add(new ImageButton(R.drawable.h_btn_off, "h.off", new PointF(0.430f, 0.575f), true,true,false));
		bmBtns.add(new ImageButton(R.drawable.h_btn_on, "h.on",new PointF(0.430f, 0.575f), true,false,false));
		
		bmBtns.add(new ImageButton(R.drawable.h_btn_l_d, R.drawable.h_btn_l_u, "h.inching.l","", new PointF(0.298f, 0.825f),true));
		bmBtns.add(new ImageButton(R.drawable.h_btn_r_d, R.drawable.h_btn_r_u, "h.inching.r","", new PointF(0.585f, 0.823f),true));
		bmBtns.add(new ImageButton(-1, -1, "h.inching.range","",new PointF(0.374f,0.850f), new ScaleSizeF(0.238f,0.102f),true,false,true));
		bmBtns.add(new ImageButton(R.drawable.h_inching_sign, R.drawable.h_inching_sign, "h.inching.sign","", new PointF(0.494f, 0.885f),true));
		bmBtns.add(new ImageButton(R.drawable.h_tly_u, "h.tly.off", new PointF(0.464f, 0.375f), true,true,false));
		bmBtns.add(new ImageButton(R.drawable.h_tly_d, "h.tly.on",new PointF(0.464f, 0.375f), true,false,false));
		bmBtns.add(new ImageButton(R.drawable.h_con_ok, -1, "h.con.ok","", new PointF(0.463f, 0.073f),true));
		backImageID=R.drawable.b_back;
		
	}
	protected void doAfterLoadImage(int width,int height){
		super.doAfterLoadImage(width, height);
		// Only these two balls get isSlide, so doMoveButton ignores drags on every other button.
		this.getButton("boat_rc_1").isSlide = true;
		this.getButton("boat_rc_2").isSlide = true;
	}
	@Override
    protected void doReleaseButton(ImageButton btn, PointF curPos){
    	super.doReleaseButton(btn, curPos);
		// Buttons with isNotNeedSend are handled locally here; any other button only sends its
		// cancelCmd on release, if it has one.
		if(btn.isNotNeedSend){
			if(btn.cmd.equals("boat_rc_1")){
				// The ball returns to its original rect and the middle-band code is sent, so
				// releasing always ends at centre.
				btn.resetRect();
				rc.send("2010");
			}
			if(btn.cmd.equals("boat_rc_2")){
				btn.resetRect();
				rc.send("1020");
			}
			//点击功能
			if (btn.cmd.equals("h.on")||btn.cmd.equals("h.off")) {
				isEnableControl = !isEnableControl;
				this.getButton("h.on").isShow = isEnableControl;
				this.getButton("h.off").isShow = !isEnableControl;
				// Turning control off sends "ss" and both balls are reset below, so neither slider
				// is left off-centre.
				if(!isEnableControl)
					rc.send("ss");
				this.getButton("boat_rc_1").resetRect();
				this.getButton("boat_rc_2").resetRect();
			}
			if (btn.cmd.equals("h.tly.on")||btn.cmd.equals("h.tly.off")) {
				isEnableGsensor = !isEnableGsensor;
				this.getButton("h.tly.on").isShow = isEnableGsensor;
				this.getButton("h.tly.off").isShow = !isEnableGsensor;
			}
			if (btn.cmd.equals("h.inching.l")) {
				// Trim is clamped to -9..9, and the button fixes the letter while the magnitude is
				// abs(value): at -1, pressing right gives 0 and sends "r0"; at -9, pressing left
				// keeps -9 and resends "l9".
				if(inchingValue>-9)
					inchingValue--;
				onTrim();
				rc.send("l"+Math.abs(inchingValue));
				
			}
			if (btn.cmd.equals("h.inching.r")) {
				if(inchingValue<9)
					inchingValue++;
				onTrim();
				rc.send("r"+Math.abs(inchingValue));
			}
		}else{
			if(!"".equals(btn.cancelCmd))
				rc.send(btn.cancelCmd);			
		}
    }
	/**
	 * Each trim step moves the sign a twentieth of the range width from its original spot: with a
	 * 200 px range and value 3 it shifts 30 px right, keeping its width.
	 */
	private void onTrim(){
		ImageButton range = getButton("h.inching.range");
		ImageButton sign = getButton("h.inching.sign");
		sign.rect.left = sign.orgRect.left + (range.rect.width()/20*inchingValue);
		sign.rect.right = sign.rect.left + sign.orgRect.width();
	}
	
	@Override
    protected  void doPressButton(ImageButton btn, PointF curPos){
		super.doPressButton(btn, curPos);
		if(btn.isNotNeedSend){
			if(btn.cmd.equals("boat_rc_1"))
				offset_1 = curPos.y - btn.rect.top;
			if(btn.cmd.equals("boat_rc_2"))
				offset_2 = curPos.x - btn.rect.left;
		}else{
			// An empty cmd returns here, before the vibration below.
			if("".equals(btn.cmd))return ;
			rc.send(btn.cmd);
		}
		
		// Pattern is a 10 ms wait, 30 ms on, 10 ms off, 30 ms on; -1 means it does not repeat.
		Vibrator vor = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if(vor != null)
			vor.vibrate(new long[]{10,30,10,30}, -1);
	}
	
	@Override
    protected  void doMoveButton(ImageButton btn, PointF curPos){
		// The order matters: the rect is clamped first, then the command is derived from the
		// clamped position.
		if(btn.isSlide){
			super.doMoveButton(btn, curPos);
			doMoveView(btn,curPos);
			doMoveControl(btn);
		}
			
	}
	
	private void doMoveControl(ImageButton btn){
		if(isEnableControl && btn.cmd.equals("boat_rc_1")){
			RectF rcRect = getButton("boat_range_1").getRect();
			// distance is how far the ball's bottom sits from the range bottom.
			float travel = rcRect.height() - btn.getRect().height();
			float distance = Math.abs(btn.getRect().bottom-rcRect.bottom);
			if(Math.abs(distance-rc1PrePos)>=1){
				rc1PrePos = distance;
				rc.send("g7");
				// With a 100 px travel, distance above 60 sends "1222", below 40 sends "1121", and
				// the middle band sends "2010".
				if (distance>(travel*6f)/10f) {
					rc.send("1222");
				}else if(distance<(travel*4f)/10f){
					rc.send("1121");
				}else {
					rc.send("2010");
				}
			}
		}
		if(isEnableControl && btn.cmd.equals("boat_rc_2")){
			RectF rcRect = getButton("boat_range_2").getRect();
			float travel = rcRect.width() - btn.getRect().width();
			// Distance is taken from the right edge, so a ball near the left end exceeds 60% and
			// sends "12", near the right sends "22".
			float distance = Math.abs(btn.getRect().right-rcRect.right);
			if(Math.abs(distance-rc2PrePos)>=1){
				rc2PrePos = distance;
				rc.send("g1");
				if (distance>(travel*6f)/10f) {
					rc.send("12");
				}else if(distance<(travel*4f)/10f){
					rc.send("22");
				}else {
					rc.send("1020");
				}
			}
		}
	}
	
	private void doMoveView(ImageButton btn, PointF curPos){
		if (isEnableControl &&btn.cmd.equals("boat_rc_1")) {
			float y = curPos.y;
			RectF rcRect = getButton("boat_range_1").getRect();
			float temph = btn.rect.height();
			// A touch outside the range along the slider axis is ignored and the ball stays where
			// it was; otherwise the top follows the finger minus its grip offset, clamped so the
			// whole ball stays inside.
			if(y < rcRect.top || y > rcRect.bottom)
				return;
			btn.rect.top = y - offset_1;
			if (btn.rect.top<rcRect.top) {
				btn.rect.top = rcRect.top;
			}
			if (btn.rect.top>rcRect.bottom-temph) {
				btn.rect.top = rcRect.bottom-temph;
			}
			btn.rect.bottom = btn.rect.top+temph;
		}
		if (isEnableControl &&btn.cmd.equals("boat_rc_2")) {
			float x = curPos.x;
			RectF rcRect = getButton("boat_range_2").getRect();
			float tempw = btn.rect.width();
			if(x < rcRect.left || x > rcRect.right)
				return;
			btn.rect.left = x - offset_2;
			if (btn.rect.left<rcRect.left) {
				btn.rect.left = rcRect.left;
			}
			if (btn.rect.left>rcRect.right-tempw) {
				btn.rect.left = rcRect.right-tempw;
			}
			btn.rect.right = btn.rect.left+tempw;
		}
	}
	
	@Override
	public void connectLEDON() {
		super.connectLEDON();
		// The null check skips the update if no button with this cmd exists.
		ImageButton btn = this.getButton("h.con.ok");
		if(btn!=null){
			btn.isShow = true;
		}
		
	}
	@Override
	public void connectLEDOFF() {
		super.connectLEDOFF();
		ImageButton btn = this.getButton("h.con.ok");
		if(btn!=null){
			btn.isShow = false;
		}
		
	}
	@Override
    public  void controlByGSensor(float x,float y,float z){
		super.controlByGSensor(x, y, z);
		// While tilt control is off, each reading becomes the baseline, so enabling it measures
		// tilt from the pose held at that moment.
		if(!this.isEnableGsensor){
			this.ix = x;
			this.iy = y;
			this.iz = z;
		}else{
			//x轴
			ImageButton btn;
			// An x change of at least 2.5 acts as a drag to 40 px below the ball's original top,
			// with zero grip offset, but only while the ball is not already moving; between -2.5
			// and 2.5 a moving ball is released back to centre.
			if(x-this.ix>=2.5f){
				btn = getButton("boat_rc_1");
				PointF newPos = new PointF(btn.orgRect.left,btn.orgRect.top+40);
				if(btn.isNotMotion()){
					offset_1 = 0;
					doMoveButton(btn,newPos);
				}
			}else if(x-this.ix<=-2.5f){
				btn = getButton("boat_rc_1");
				PointF newPos = new PointF(btn.orgRect.left,btn.orgRect.top-40);
				if(btn.isNotMotion()){
					offset_1 = 0;
					doMoveButton(btn,newPos);
				}
			}else{
				btn = getButton("boat_rc_1");
				PointF newPos = new PointF(btn.orgRect.left,btn.orgRect.top);
				if(!btn.isNotMotion())
					this.doReleaseButton(btn, newPos);
			}
			//y轴
			if(y-this.iy>=2.5f){
				btn = getButton("boat_rc_2");
				PointF newPos = new PointF(btn.orgRect.left-40,btn.orgRect.top);
				if(btn.isNotMotion()){
					offset_2 = 0;
					doMoveButton(btn,newPos);
				}
			}else if(y-this.iy<=-2.5f){
				btn = getButton("boat_rc_2");
				PointF newPos = new PointF(btn.orgRect.left+40,btn.orgRect.top);
				if(btn.isNotMotion()){
					offset_2 = 0;
					doMoveButton(btn,newPos);
				}
			}else{
				btn = getButton("boat_rc_2");
				PointF newPos = new PointF(btn.orgRect.left,btn.orgRect.top);
				if(!btn.isNotMotion())
					this.doReleaseButton(btn, newPos);
			}
		}
	}
}
