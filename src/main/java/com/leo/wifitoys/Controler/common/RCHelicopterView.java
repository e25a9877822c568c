/*
 * Turns touches on an on-screen helicopter remote into a four-slot command that is resent whole
 * through sendCMD, and also handles the photo, video, review and other toolbar buttons. Touch
 * handling starts in doPressButton, doMoveButton and doReleaseButton. Dragging a control ball goes
 * through doMoveView, which moves the ball, and then doMoveControl, which turns the ball's
 * position into power or direction values. The cmd array is shared: each helper changes one slot
 * and resends all four. The buttons must be laid out by doAfterLoadImage before any control works,
 * because every getButton lookup and the trim value read button rects.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;

import com.leo.wifitoys.Controler.jgremoter.CustomDialog;
import com.leo.wifitoys.Controler.jgremoter.R;
import com.leo.wifitoys.Controler.jgremoter.ReviewActivity;

import java.io.File;
import java.io.FileOutputStream;

public class RCHelicopterView extends RCBaseImageView {
	
	/* 直升机遥控的控制点 */
	private PointF offset_1 = new PointF();
	private PointF offset_2 = new PointF();
	/**
	 * Last ball height above the bottom of the power range that produced a send; a new power value
	 * is sent only after the ball moves at least 1 px from it.
	 */
	private float rc1PrePos = 0;
	private PointF rc2PrePos = new PointF();

	/**
	 * Toggled by the "ctrl" button; until it is true, ball drags move only the picture and send no
	 * power or direction.
	 */
	private boolean isEnableControl = false;
	private static final int PW_LEVEL = 100;
	
	// 微调的值
	private int inchingValue = 0;
	private boolean rc2Sending = false;
	
	/* 创建一条控制命令 */
	private int[] cmd = new int[4];
	
	/**
	 * 创建一个 RCHelicopterView
	 * @param context
	 */
	public RCHelicopterView(Context context) {
		super(context);
	}
	
	/**
	 * Full neutral command: zero power, both direction nibbles 8 (the value doMoveControl gives a
	 * centred ball), and trim read from the trim slider's current position.
	 */
	private void resetCMD(){
		cmd[0] = 0x00;
		cmd[1] = 0x00;
		cmd[2] = 0x88;
		cmd[3] = (char)this.getTrimValue();
		sendCMD(cmd);
	}
	
	/**
	 * Centres only the direction nibbles and keeps power and trim, so releasing the direction ball
	 * does not cut the throttle.
	 */
	private void reset2(){
		cmd[2] = 0x88;
		sendCMD(cmd);
	}
	
	/**
	 * 发送控制命令
	 * 
	 * @param power
	 */
	private void sendPower(int power){
		// An out-of-range power leaves the previous value in place, but the command is still
		// resent.
		if(power<=PW_LEVEL && power>=0)
			cmd[1] = power;
		sendCMD(cmd);
	}
	
	private void turnLR(int i){
		// Below power 20 no steering is applied or sent, and the nibble keeps its old value.
		if(cmd[1] < 20) {
			return;
		}
		int cmdTemp = cmd[2];
		// Values outside 1..15 leave the nibble unchanged, so nothing is sent.
		if(i <= 15 && i >= 1){
			cmd[2] &= 0xf0;
			cmd[2] |= (i & 0x0f);
		}
		//没有变化 就不要发送
		if(cmd[2]!=cmdTemp)
			sendCMD(cmd);
	}
	
	private void turnFB(int i){
		if(cmd[1] < 20) {
			return;
		}
		int cmdTemp = cmd[2];
		if(i <= 15 && i >= 1){
			cmd[2] &= 0x0f;
			cmd[2] |= ((i<<4) & 0xf0);
		}
		//没有变化 就不要发送
		if(cmd[2]!=cmdTemp)
			sendCMD(cmd);
	}
	
	/**
	 * The float trim is truncated through its byte cast in the callers, so for example 27.5 is
	 * sent as 27.
	 */
	private void trim(int i){
		cmd[3] = (char)i;
		sendCMD(cmd);
	}
	
	/**
	 * 设置控制按钮
	 */
	@Override
	protected void doBeforeLoadImage(int w, int h){
		super.doBeforeLoadImage(w, h);
		// The cmd strings registered here are what the press and release handlers compare against
		// and what getButton looks up. Trim needs both "trim.range" and "trim.sign".
		bmBtns.add(new ImageButton(R.drawable.photo_down, R.drawable.photo_up, "photo", "photo", new PointF(0.155f, 0.041f), true));
		bmBtns.add(new ImageButton(R.drawable.video_down, R.drawable.video_up, "video", "video", new PointF(0.254f, 0.041f), true, 1));
		bmBtns.add(new ImageButton(R.drawable.review_down, R.drawable.review_up, "review", "review", new PointF(0.355f, 0.041f), true));
		bmBtns.add(new ImageButton(R.drawable.gsensor_down, R.drawable.gsensor_up, "gsensor", "gsensor", new PointF(0.455f, 0.041f), true, 1));
		bmBtns.add(new ImageButton(R.drawable.turn_round_down, R.drawable.turn_round_up, "turn.round", "turn.round", new PointF(0.554f, 0.041f), true));
		bmBtns.add(new ImageButton(R.drawable.ctrl_on, R.drawable.ctrl_off, "ctrl", "ctrl", new PointF(0.655f, 0.041f), true, 1));
		bmBtns.add(new ImageButton(R.drawable.wifi_on, R.drawable.wifi_off, "wifi", "", new PointF(0.756f, 0.041f), true));

		bmBtns.add(new ImageButton(R.drawable.pw_range,-1, "pw.range", "pw.range", new PointF(0.085f, 0.252f), new ScaleSizeF(0.081f, 0.615f), true, true, true));
		bmBtns.add(new ImageButton(R.drawable.pw_ctrl_ball, R.drawable.pw_ctrl_ball, "pw.ctrl", "pw.ctrl", new PointF(0.086f, 0.773f), true));

		bmBtns.add(new ImageButton(R.drawable.way_range,-1, "way.range", "way.range", new PointF(0.679f, 0.479f), new ScaleSizeF(0.251f, 0.377f), true, true, true));
		bmBtns.add(new ImageButton(R.drawable.way_ctrl_ball, R.drawable.way_ctrl_ball, "way.ctrl", "way.ctrl", new PointF(0.76f, 0.596f), true));

		bmBtns.add(new ImageButton(R.drawable.trim_btn_l, R.drawable.trim_btn_l, "trim.left", "", new PointF(0.321f, 0.813f), true));
		bmBtns.add(new ImageButton(R.drawable.trim_btn_r, R.drawable.trim_btn_r, "trim.right", "", new PointF(0.570f, 0.813f), true));
		
		bmBtns.add(new ImageButton(R.drawable.trim_range,-1, "trim.range", "trim.range", new PointF(0.369f, 0.833f), new ScaleSizeF(0.210f, 0.071f), true, true, true));
		
		bmBtns.add(new ImageButton(R.drawable.trim_sign, R.drawable.trim_sign, "trim.sign", "trim.sign", new PointF(0.474f, 0.829f), true));
		
		backImageID = R.drawable.defaultctrlback;
		
	}
	
	/**
	 * 控制按钮的一些显示状态
	 */
	@Override
	protected void doAfterLoadImage(int w, int h){
		super.doAfterLoadImage(w, h);
		getButton("pw.ctrl").isSlide = true; // 油门控制球 可以滑动
		getButton("way.ctrl").isSlide = true; // 方向控制球 可以滑动
		getButton("wifi").isOnlyShow = true;

		// The wifi button starts hidden. It is shown here if the link was already up before the
		// layout loaded.
		if(rc.isConnect())
			connectLEDON();
		
		initVideo();
		
		// Sent only after super has laid out the buttons, because the trim slot is read from the
		// trim.sign and trim.range rects.
		resetCMD();
	}

	protected void doReleaseButton(ImageButton imb, PointF pos){
		super.doReleaseButton(imb, pos);
		if(imb.isNotNeedSend)
		{
			if(imb.cmd.equals("pw.ctrl")){
				
			}
			// Releasing the direction ball snaps it back to its rect from resetRect and recentres
			// steering. The power ball stays where it was let go.
			if(imb.cmd.equals("way.ctrl")) {
				imb.resetRect();
				reset2();
				rc2Sending = false;
			}
			if(imb.cmd.equals("trim.left")){
				// The trim is kept in 0..55 by moving trim.sign one step per tap, then reading the
				// value back from its new position.
				if(getTrimValue()>0) {
					setTrimValue(getTrimValue()-1);
					trim((byte) (getTrimValue()));
				}
			}
			if(imb.cmd.equals("trim.right")){
				if(getTrimValue()<55){
					setTrimValue(getTrimValue()+1);
					trim((byte) (getTrimValue()));
				}
			}
			if(imb.cmd.equals("photo")){
				// The current video frame is saved as a JPEG at quality 90. The stream is closed
				// in finally, and any failure only prints a stack trace and skips the dialog.
				if(curBm == null) return; // 没有显示图像
				try
				{
					String dir = "/sdcard/jgremoter/";
					File fileDir = new File(dir);
					if (!fileDir.exists() && !fileDir.mkdirs())
						throw new Exception("目录不存在，创建失败！");
					FileOutputStream fos = new FileOutputStream(dir + CommonHelper.getPhotoName());
					try {
						curBm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
						fos.flush();
					} finally {
						fos.close();
					}
			        new CustomDialog(getContext()).ShowOK("Photo", "The photo saved ok,you can find it at path [/sdcard/jgremoter].");	
				}
				catch(Exception e)
				{
					e.printStackTrace();
					
				}
			}
			if(imb.cmd.equals("video")){
				// The toggle flips before mIn is checked. If starting recording throws, the button
				// is put back to unpressed.
				imb.isPress = !imb.isPress;
				if(mIn == null)
					return;
				if(imb.isPress)
				{
					try
					{	
						String dir = "/sdcard/jgremoter/";
						File fileDir = new File(dir);
						if (!fileDir.exists() && !fileDir.mkdirs())
							throw new Exception("目录不存在，创建失败！");
						mIn.startVideo(dir + CommonHelper.getVideoName());
					}
					catch(Exception e)
					{
						e.printStackTrace();
						imb.isPress = false;
					}
				}
				else
				{
					mIn.stopVideo();
					new CustomDialog(getContext()).ShowOK("Video", "The Video saved ok,you can find it at path [/sdcard/jgremoter].");	
				}
			}
			if(imb.cmd.equals("ctrl")) {
				imb.isPress = !imb.isPress;
				isEnableControl = imb.isPress;
				// Zeroing this makes the next drag send power from the ball's height. Switching
				// control off also sends the full neutral command.
				rc1PrePos = 0;
				if (!isEnableControl)
					resetCMD();
				getButton("pw.ctrl").resetRect();
			}
			if(imb.cmd.equals("gsensor")){
				new CustomDialog(getContext()).ShowOK("Prompt", "Developing！");
			}
			if(imb.cmd.equals("turn.round")){
				new CustomDialog(getContext()).ShowOK("Prompt", "Developing！");
			}
			if(imb.cmd.equals("review")){
				Intent it = new Intent(getContext(), ReviewActivity.class);
				getContext().startActivity(it);
			}
		}
		else if (!"".equals(imb.cancelCmd)) {
			sendCMD(imb.cancelCmd);
		}
			
	}
	
	private float getTrimValue(){
		ImageButton imbParent = getButton("trim.range"),//trim.range
				imbTrim = getButton("trim.sign");//trim.sign
		// Maps the sign's offset across the range to 0..55. For example, a range 220 px wide with
		// the sign 110 px from its left edge gives 110*55/220 = 27.5.
		return ((imbTrim.rect.left - imbParent.rect.left) * 55) / imbParent.rect.width();
	}
	
	private void setTrimValue(float value){
		ImageButton imbParent = getButton("trim.range"),//trim.range
				imbTrim = getButton("trim.sign");//trim.sign
		// Inverse of getTrimValue. It moves only the rect's left edge, which is the edge
		// getTrimValue reads.
		imbTrim.rect.left = (imbParent.rect.width()*value) / 55 + imbParent.rect.left;
	}
	
	protected void doPressButton(ImageButton imb, PointF pos){
		super.doPressButton(imb, pos);
		// Control balls only record where they were grabbed. Other buttons send their cmd string,
		// and a button with an empty cmd returns before the vibration.
		if (imb.isNotNeedSend)
		{
			if(imb.cmd.equals("pw.ctrl")){
				offset_1.x = pos.x-imb.rect.left;
				offset_1.y = pos.y-imb.rect.top;
			}
			if(imb.cmd.equals("way.ctrl")){
				offset_2.x = pos.x-imb.rect.left;
				offset_2.y = pos.y-imb.rect.top;
			}
		}
		else if("".equals(imb.cmd))
			return;
		else
			sendCMD(imb.cmd);
		
		//震动效果
		Vibrator vor = (Vibrator) this.getContext().getSystemService(android.content.Context.VIBRATOR_SERVICE);
		if (vor != null) {
			// Vibrator pattern of wait 10 ms, buzz 30 ms, wait 10 ms, buzz 30 ms. The -1 means the
			// pattern does not repeat.
			long[] pattern = new long[] {10, 30, 10, 30 };
			vor.vibrate(pattern, -1);
		}
	}

	protected void doMoveButton(ImageButton imb, PointF pos){
		// Only buttons marked isSlide in doAfterLoadImage (the two control balls) react to moves.
		if (imb.isSlide) {
			super.doMoveButton(imb, pos);
			doMoveView(imb, pos);
			doMoveControl(imb);
		}

	}

	/**
	 * 执行遥控控制
	 * @param imb
	 */
	private void doMoveControl(ImageButton imb){
		if (isEnableControl && imb.cmd.equals("pw.ctrl")) {
			RectF rect = getButton("pw.range").getRect(); // 基础遥感矩形框
			// The power curve is (ballpos/pw_range)^0.45*100. With pw_range 400, ballpos 100 gives
			// about 53 and ballpos 10 about 19, while ballpos 5 gives 13, which is forced to 0
			// below 16.
			float pw_range = rect.height() - imb.getRect().height();
			float ballpos = Math.abs(imb.getRect().bottom - rect.bottom);
			float deltaDis = ballpos - rc1PrePos;
			if (Math.abs(deltaDis) >= 1) {
				rc1PrePos = ballpos;
				int pw_level = (int) (Math.pow((ballpos / pw_range), 0.45) * PW_LEVEL);
				if (pw_level < 16)
					pw_level = 0;
				if (pw_level > PW_LEVEL)
					pw_level = PW_LEVEL;
				sendPower(pw_level);
			}
		}
		if (isEnableControl && imb.cmd.equals("way.ctrl")) {
			RectF rect = getButton("way.range").getRect(); // 基础遥感矩形框
			PointF pos_circle = new PointF(rect.centerX(), rect.centerY());
			PointF pos_page = new PointF(imb.rect.centerX(), imb.rect
					.centerY());

			// Scales the offset from the centre so that the range's edges map to about ±8. For
			// example, width 200 and a centre 30 px to the right gives 30*2/200*8 = 2.4.
			float disx = (pos_page.x - pos_circle.x) * 2 / rect.width()
					* 8; // -8 ~ +8
			float disy = (pos_page.y - pos_circle.y) * 2 / rect.height()
					* 8;

			// 计算控制数值
			if(Math.abs(disx) <= 1) // 避免抖动
				disx = 0;
			else
				disx = 2*disx/Math.abs(disx); // 将dis单位缩小
			
			// Forward/back keeps its magnitude once past ±4. Height 150 and 50 px down gives 5.33,
			// so turnFB gets (int)5.33+8 = 13.
			if(Math.abs(disy) <= 4) //避免抖动
				disy = 0;
			
			// When the ball is in the lower half, left/right is mirrored; in the example above
			// turnLR gets 6 instead of 10.
			if(disy >0)
				disx = 0 - disx;
			
			turnFB((int) (disy) + 8);
			turnLR((int) (disx) + 8);
		}
	}
	
	// 判断a点是否在以center为中心的圆内
	private boolean isCycleContain(float r, PointF center, PointF a) {
		return (Math.sqrt(Math.pow(a.x - center.x, 2)
				+ Math.pow(a.y - center.y, 2)) <= r);
	}
	
	private void doMoveView(ImageButton imb, PointF pos){
		//pw page
		if (imb.cmd.equals("pw.ctrl")) {
			float py = pos.y;
			RectF rect = getButton("pw.range").getRect();
			float temph = imb.rect.height();// 小球控制高度
			// The power ball moves only vertically. Touches above or below the range are ignored,
			// and the ball's top is clamped so the whole ball stays inside the range.
			if (py >= rect.top && py <= rect.bottom)// 在范围之内
			{
				imb.rect.top = py - offset_1.y;
				if (imb.rect.top < rect.top)
					imb.rect.top = rect.top;
				if (imb.rect.top > rect.bottom - temph)
					imb.rect.top = rect.bottom - temph;
				imb.rect.bottom = imb.rect.top + temph;
			}
		}
		//way page
		//方向控制球只能在Range范围之内
		if (imb.cmd.equals("way.ctrl")) {
			float px = pos.x - offset_2.x;
			float py = pos.y - offset_2.y;
			RectF rect = getButton("way.range").getRect();
			float tempw = imb.rect.width(); // 小球控制宽度
			float temph = imb.rect.height();// 小球控制高度
			//big cycle point
			float radius = rect.width() / 2 + tempw / 2;
			PointF center = new PointF(rect.centerX(), rect.centerY());

			// The direction ball follows the finger only while the touch point lies within a
			// circle around the range centre, of radius half the range width plus half the ball
			// width.
			if (isCycleContain(radius, center, new PointF(pos.x, pos.y))) {
				imb.rect.left = px;
				imb.rect.right = imb.rect.left + tempw;
				imb.rect.top = py;
				imb.rect.bottom = imb.rect.top + temph;
			}
		}
		doMoveControl(imb);
	}
	
	@Override
	public void connectLEDON(){
		super.connectLEDON();
		ImageButton imb = getButton("wifi");
		// Showing the wifi button makes draw use its down bitmap, which is wifi_on.
		if(imb!=null) imb.isShow = true;
	}
	
	@Override
	public void connectLEDOFF(){
		super.connectLEDOFF();
		ImageButton imb = getButton("wifi");
		if(imb!=null) imb.isShow = false;
	}
	
	@Override
	public void draw() {
		try {
			// 得到canvas对象
			canvas = sfh.lockCanvas();

			canvas.drawColor(Color.BLACK);

			paint.setColor(Color.BLACK);
			canvas.drawColor(Color.WHITE);
			// A received frame is stretched to fill the view. Otherwise the background is drawn
			// unscaled at the origin.
			if (curBm != null) {
				Rect dst = new Rect(0, 0, this.getWidth(), this.getHeight());
				canvas.drawBitmap(curBm, null, dst, paint);
			} else {
				canvas.drawBitmap(backBmp, 0, 0, paint);
			}
			int count = bmBtns.size();
			for (int i = 0; i < count; i++) {
				// Style 1 buttons pick their bitmap from isPress and all others from isShow. A
				// ChildImageButton is drawn only while its parent is shown, and a hidden button
				// with no up bitmap is skipped.
				if (bmBtns.get(i).style == 1) {
					if (bmBtns.get(i).isPress)
						canvas.drawBitmap(bmBtns.get(i).downBmp,
								bmBtns.get(i).rect.left, bmBtns.get(i).rect.top,
								paint);
					else
						canvas.drawBitmap(bmBtns.get(i).upBmp,
								bmBtns.get(i).rect.left, bmBtns.get(i).rect.top,
								paint);
				} else {
					if (bmBtns.get(i).isShow) {
						if (!(bmBtns.get(i) instanceof ChildImageButton)||((ChildImageButton)bmBtns.get(i)).parent.isShow)
							canvas.drawBitmap(bmBtns.get(i).downBmp,
								bmBtns.get(i).rect.left, bmBtns.get(i).rect.top,
								paint);
					} else {
						if (bmBtns.get(i).upBmp != null && (!(bmBtns.get(i) instanceof ChildImageButton)||((ChildImageButton)bmBtns.get(i)).parent.isShow))
							canvas.drawBitmap(bmBtns.get(i).upBmp,
									bmBtns.get(i).rect.left,
									bmBtns.get(i).rect.top, paint);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// The canvas is posted even when drawing threw partway through, so the surface is
			// never left locked.
			try {
				if (canvas != null)
					sfh.unlockCanvasAndPost(canvas);
			} catch (Exception e1) {
			}
		}
	}
}
