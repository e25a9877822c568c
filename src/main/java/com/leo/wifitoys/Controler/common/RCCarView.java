/*
 * Android surface view for a remote-controlled car: it registers on-screen buttons and two
 * draggable sliders on top of the base image view, paints the camera frame or a background with
 * each button's bitmap, and turns touch and tilt input into command strings. Touch input runs
 * press, move, release: doPressButton records where the slider was grabbed, doMoveButton clamps it
 * inside its range area, and doMoveControl sends a command when it crosses a 60% or 40% mark. The
 * last forward/back and left/right commands are kept in fbCmdTemp and lrCmdTemp, so centring one
 * axis resends the other. controlByGSensor feeds made-up positions through the same move path.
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
import android.util.Log;

import com.leo.wifitoys.Controler.jgremoter.CMDAction;
import com.leo.wifitoys.Controler.jgremoter.CustomDialog;
import com.leo.wifitoys.Controler.jgremoter.R;
import com.leo.wifitoys.Controler.jgremoter.ReviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RCCarView extends RCBaseImageView {
	/**
	 * Vertical grab offset: touch y minus the car_fb ball's top at press time, subtracted while
	 * dragging so the ball keeps its place under the finger instead of jumping its top edge to it.
	 */
	private float deviation = 0;
	// 水平速度滚动条变量声明
	private float deviation_speed = 0;

	// 左右按钮变量声明
	private float deviation_lr = 0;

	/**
	 * 上一次的位置
	 */
	private float rcPrePos1 = 0, rcPrePos2 = 0;
	
	/**
	 * isF/isB and isL/isR latch each axis's threshold command so it is sent once per crossing, not
	 * on every move event.
	 */
	private boolean isF, isB, isL, isR, isD, isU;
	
	public RCCarView(Context context) {
		super(context);
	}

	@Override
	protected void doBeforeLoadImage(int width, int height) {
		super.doBeforeLoadImage(width, height);
		// 摄像机向上按钮
		bmBtns.add(new ImageButton(R.drawable.cam_up2, R.drawable.cam_up1,
				"31", "30", new PointF(0.384f, 0.715f), false));
		// 摄像机向下按钮
		bmBtns.add(new ImageButton(R.drawable.cam_down2, R.drawable.cam_down1,
				"32", "30", new PointF(0.521f, 0.715f), false));
		// 照相回显按钮
		bmBtns.add(new ImageButton(R.drawable.photo_down, R.drawable.photo_up,
				"photo", "photo", new PointF(0.155f, 0.041f), true));
		// 视频回显按钮
		bmBtns.add(new ImageButton(R.drawable.video_down, R.drawable.video_up,
				"video", "video", new PointF(0.254f, 0.041f), true, 1));
		// 查看回放按钮
		bmBtns.add(new ImageButton(R.drawable.review_down, R.drawable.review_up, "review", "review", new PointF(0.355f, 0.041f), true));
		// 陀螺控制按钮
		bmBtns.add(new ImageButton(R.drawable.gsensor_down,R.drawable.gsensor_up,"gsensor", "gsensor", new PointF(0.455f, 0.041f), true,1));
		// 转向按钮
		bmBtns.add(new ImageButton(R.drawable.turn_round_down,R.drawable.turn_round_up,"trun_round", "trun_round", new PointF(0.554f, 0.041f), true));
		// 正常控制按钮
		bmBtns.add(new ImageButton(R.drawable.ctrl_on, R.drawable.ctrl_off, "ctrl", "ctrl",
				new PointF(0.655f, 0.041f), true, 1));
		// WiFi连接按钮
		bmBtns.add(new ImageButton(R.drawable.wifi_on, R.drawable.wifi_off, "wifi", "", new PointF(0.756f, 0.041f), true));

		// 上下运行按钮区域
		bmBtns.add(new ImageButton(R.drawable.ctrlrange_l, -1, "car_range_fb", "car_range_fb",
				new PointF(0.048f, 0.529f), new ScaleSizeF(0.251f, 0.413f), true,true, true));
		// 上下控制滑动栏
		bmBtns.add(new ImageButton(R.drawable.ctrlball_l, R.drawable.ctrlball_l, "car_fb", "car_fb", new PointF(0.123f, 0.605f),true));
		// 左右运行按钮区域
		bmBtns.add(new ImageButton(R.drawable.ctrlrange_r, -1, "car_range_lr", "car_range_lr",
				new PointF(0.684f, 0.527f), new ScaleSizeF(0.251f, 0.413f), true,true, true));
		// 左右运动滑动栏
		bmBtns.add(new ImageButton(R.drawable.ctrlball_r, R.drawable.ctrlball_r, "car_lr", "car_lr", new PointF(0.733f, 0.651f),true));
		// 定义为主页默认背景
		backImageID = R.drawable.defaultctrlback;
	}

	@Override
	protected void doAfterLoadImage(int width, int height) {
		// isSlide is required by doMoveButton, and isOnlyShow makes the wifi indicator
		// display-only, so getButton(x, y) never returns it.
		super.doAfterLoadImage(width, height);
		this.getButton("car_fb").isSlide = true;
		this.getButton("car_lr").isSlide = true;

		this.getButton("wifi").isOnlyShow = true;
		if (rc.isConnect()) {
			connectLEDON();
		}

		initVideo();
	}

	@Override
	public ImageButton getButton(float x, float y) {
		for (int i = bmBtns.size() - 1; i >= 0; i--) {
			if (bmBtns.get(i).isOnlyShow)
				continue;
			if (bmBtns.get(i) instanceof ChildImageButton){
				if(((ChildImageButton)bmBtns.get(i)).parent.isShow)	
				{
					RectF rectF = bmBtns.get(i).getRect();
					if (rectF.contains(x, y)) {
							return bmBtns.get(i);
					}
				}
			}
			else{
				RectF rectF = bmBtns.get(i).getRect();
				if (rectF.contains(x, y)) {
						return bmBtns.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public void draw() {
		try {

			canvas = sfh.lockCanvas(); // 锁定画布，得到画笔
			canvas.drawColor(Color.BLACK);
			paint.setColor(Color.BLACK);
			canvas.drawColor(Color.WHITE);

			if (curBm != null) {
				canvas.drawBitmap(curBm, null, new Rect(0, 0, getWidth(), getHeight()), paint);
			} else {
				canvas.drawBitmap(backBmp, 0, 0, paint); // 绘制图标
			}

			for (int i = 0; i < bmBtns.size(); i++) {
				if (bmBtns.get(i).style == 1) {
					if (bmBtns.get(i).isPress)
						canvas.drawBitmap(bmBtns.get(i).downBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint); // 绘制图标
					else
						canvas.drawBitmap(bmBtns.get(i).upBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint); // 绘制图标
				} else {
					
					if (bmBtns.get(i).isShow)
					{
						if (bmBtns.get(i) instanceof ChildImageButton){
							if(((ChildImageButton)bmBtns.get(i)).parent.isShow){
								canvas.drawBitmap(bmBtns.get(i).downBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint); // 绘制图标
							}
						}
						else{
							canvas.drawBitmap(bmBtns.get(i).downBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint); // 绘制图标
						}
					}
					else {
						if (bmBtns.get(i).upBmp != null)
						{
							if (bmBtns.get(i) instanceof ChildImageButton){
								if(((ChildImageButton)bmBtns.get(i)).parent.isShow){
									canvas.drawBitmap(bmBtns.get(i).upBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint); // 绘制图标
								}
							}
							else
								canvas.drawBitmap(bmBtns.get(i).upBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint); // 绘制图标											
						}
					}
				}
			}

		} catch (Exception e) {
		} finally {
			// Runs even after a failed draw so a locked canvas is always posted; the null check
			// covers lockCanvas returning nothing.
			try {
				if (canvas != null)
					sfh.unlockCanvasAndPost(canvas);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void doReleaseButton(ImageButton button, PointF curPos) {
		super.doReleaseButton(button, curPos);
		if (button.isNotNeedSend) {
			// A released slider snaps back via resetRect, "1020" is sent and this axis's memory is
			// cleared, then the other axis's stored command is resent so it stays in effect.
			if (button.cmd.equals("car_fb")) {
				Log.i("Release", "Front Back");
				button.resetRect();
				sendCMD("1020");
				fbCmdTemp = "";
				if(!lrCmdTemp.equals("")){
					sendCMD(lrCmdTemp);
				}
			}
			if (button.cmd.equals("car_lr")) {
				Log.i("Release", "Left right");
				button.resetRect();
				lrCmdTemp = "";
				sendCMD("1020");
				if(!fbCmdTemp.equals("")){
					sendCMD(fbCmdTemp);
				}
			}

			if (button.cmd.equals("photo")) {
				// With no frame there is nothing to save. Otherwise the folder is created if
				// needed and the frame is written as JPEG at quality 90; any failure is only
				// printed and no dialog appears.
				if (curBm == null) return;
				
				try {
					String localDir = "/sdcard/jgremoter/";
					File dir = new File(localDir);				
					if (!dir.exists()) {
						if (!dir.mkdirs()){
							throw new Exception("目录不存在，创建失败！");
						}
					}
					
					FileOutputStream out = new FileOutputStream(localDir + CommonHelper.getPhotoName());		
					try {
						curBm.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
					} finally {
						// Closing in finally releases the file even when compress throws.
						out.close();
					}
				
					CustomDialog cdlg = new CustomDialog(getContext());
					cdlg.ShowOK("Photo", "The photo saved ok,you can find it at path [/sdcard/jgremoter].");
						
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (button.cmd.equals("video")) {
				// The toggle flips before the stream check, so the pressed look changes even with
				// no stream; a press starts recording, the next press stops it and shows the
				// dialog.
				button.isPress = !button.isPress;
				if (mIn == null) return;
				if(button.isPress)
				{					
					try {
						String localDir = "/sdcard/jgremoter/";
						File dir = new File(localDir);				
						if (!dir.exists()) {
							if (!dir.mkdirs()){
								throw new Exception("目录不存在，创建失败！");
							}
						}
						
						mIn.startVideo(localDir + CommonHelper.getVideoName());
					}
					catch (Exception ex) {
						ex.printStackTrace();
						// Starting failed, so the toggle is reverted and the next tap tries to
						// start again.
						button.isPress = false;
					}
				}
				else{
					mIn.stopVideo();
					CustomDialog cdlg = new CustomDialog(getContext());
					cdlg.ShowOK("Video", "The Video saved ok,you can find it at path [/sdcard/jgremoter].");
				}
			}
			if (button.cmd.equals("ctrl")) {
				// isEnableControl gates doMoveButton; both sliders are recentred and "1020" is
				// sent so no motion command outlasts the mode change.
				button.isPress = !button.isPress;
				isEnableControl = button.isPress ;
				this.getButton("car_fb").resetRect();
				this.getButton("car_lr").resetRect();
				sendCMD("1020");
			}
			if (button.cmd.equals("gsensor")) {
				// isEnableGsensor gates controlByGSensor; the same recentring and "1020" apply as
				// for the ctrl toggle.
				button.isPress = !button.isPress;
				isEnableGsensor = button.isPress ;
				this.getButton("car_fb").resetRect();
				this.getButton("car_lr").resetRect();
				sendCMD("1020");
			}
			if (button.cmd.equals("trun_round")) {
				CustomDialog cdlg = new CustomDialog(getContext());
				cdlg.ShowOK("Prompt", "Developing！");
			}
			if (button.cmd.equals("review")) {
				Intent intent = new Intent(this.getContext(),ReviewActivity.class);
				getContext().startActivity(intent);
			}
		} else {
			// An empty cancelCmd, as on the wifi entry, means nothing is sent.
			if ("".equals(button.cancelCmd))
				return;
			this.sendCMD(button.cancelCmd);
		}
	}
	
	@Override
	protected void doPressButton(ImageButton button, PointF curPos) {
		super.doPressButton(button, curPos);
		if (button.isNotNeedSend) {
			if (button.cmd.equals("car_fb")) {
				isF = false;
				isB = false;
				deviation = curPos.y - button.rect.top;
			} else if (button.cmd.equals("car.speed.ball")) {
				deviation_speed = curPos.x - button.rect.left;
			} else if (button.cmd.equals("car_lr")) {
				isL = false;
				isR = false;
				deviation_lr = curPos.x - button.rect.left;
			}else if (button.cmd.equals("video")) {
				
			}
			

		} else {
			if ("".equals(button.cmd))
				return;
			this.sendCMD(button.cmd);
		}
		
		Vibrator vor = (Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if(vor!=null)
			vor.vibrate(new long[]{10,30,10,30},-1);
	}

	

	@Override
	protected void doMoveButton(ImageButton button, PointF curPos) {
		if (isEnableControl && button.isSlide) {
			if (button.cmd.equals("car_fb")) {
				float y = curPos.y;
				// 获取可移动区域范围
				RectF range = getButton("car_range_fb").getRect();
				float temph = button.rect.height();

				if (y >= range.top && y <= range.bottom) {
					button.rect.top = y - deviation;
					if (button.rect.top < range.top)
						button.rect.top = range.top;
					if (button.rect.top > range.bottom - temph)
						button.rect.top = range.bottom - temph;
					button.rect.bottom = button.rect.top + temph;
				}

			}
			
			 // Same clamping as above on the horizontal axis, with width kept fixed.
			 if(button.cmd.equals("car_lr")){
			 float x = curPos.x;
			 // 获取可移动区域范围
			 RectF range = getButton("car_range_lr").getRect();
			 float temp = button.rect.width();
			
			 if(x >= range.left && x <= range.right)
			 {
			 button.rect.left = x - deviation_lr;
		
			 if(button.rect.left < range.left)
			 button.rect.left = range.left;
			 if(button.rect.left > range.right - temp)
			 button.rect.left = range.right - temp;
		
			 button.rect.right = button.rect.left + temp;
			 }
			 }
		
			// Called even when the finger was outside the range and the ball did not move;
			// doMoveControl's 1 px check then suppresses a resend.
			doMoveControl(button);
		}
	}

	// 前进后退，左右频闭发送命令
	private String fbCmdTemp = "";
	private String lrCmdTemp = "";
	private int preGear = 5;

	/**
	 * top is the ball's bottom edge's height above the range bottom and h its full travel; changes
	 * of 1 px or less are ignored. Example with h = 220: top 150 exceeds 132 and sends "1121"
	 * once; top 80 is below 88 and sends "1222" once; top 100 falls in the middle band, which
	 * clears both latches, sends "1020" and resends the stored left/right command.
	 */
	private void doMoveControl(ImageButton button) {

		// 前进后退
		if (button.cmd.equals("car_fb")) {
			RectF range = getButton("car_range_fb").getRect();
			float h = range.height() - button.getRect().height();
			float top = range.bottom - button.getRect().bottom;
			if (Math.abs(top - rcPrePos1) > 1) {
				rcPrePos1 = top;
				if (top > h * 6 / 10 && !isF) {
					fbCmdTemp = "1121";
					sendCMD("1121");
					isF = true;
				} else if (top < h * 4 / 10 && !isB) {
					fbCmdTemp = "1222";
					sendCMD("1222");
					isB = true;
				}
				// The middle band has no latch, so "1020" goes out on every move of more than 1 px
				// inside it.
				if(top <= h * 6 / 10 && top >= h * 4 / 10)
				{
					isF= false;
					isB = false;
					sendCMD("1020");
					fbCmdTemp = "";
					if(!lrCmdTemp.equals("")){
						sendCMD(lrCmdTemp);
					}
				}
			}
		}

		// 左右移动
		if (button.cmd.equals("car_lr")) {
			RectF range = getButton("car_range_lr").getRect();
			float w = range.width() - button.getRect().width();
			// left grows as the ball moves left: above 60% of the travel sends "1221" (isL), below
			// 40% sends "1122" (isR), and the middle band mirrors the vertical case.
			float left = range.right - button.getRect().right;
			if (Math.abs(left - rcPrePos2) > 1) {
				rcPrePos2 = left;
				if (left > w * 6 / 10 && !isL) {
					isL = true;
					lrCmdTemp = "1221";
					sendCMD("1221");
				} else if (left < w * 4 / 10 && !isR) {
					isR = true;
					lrCmdTemp = "1122";
					sendCMD("1122");
				}
				if(left <= w * 6 / 10 && left >= w * 4 / 10)
				{
					isR= false;
					isL = false;
					lrCmdTemp = "";
					sendCMD("1020");
					if(!fbCmdTemp.equals("")){
						sendCMD(fbCmdTemp);
					}
				}
			}
		}
	}

	/**
	 * 停滞状态
	 */
	static List<CMDAction> pauseCar = new ArrayList<CMDAction>();
	/**
	 * 漫轨状态
	 */
	static List<CMDAction> path8 = new ArrayList<CMDAction>();
	
	static{

		// Static, so both lists are shared by every instance and filled once when the class loads;
		// each entry pairs a command string with a number.
		path8.add(new CMDAction("11211122", 1800));
		path8.add(new CMDAction("11211221", 1800));
		
		pauseCar.add(new CMDAction("1121", 700));
		pauseCar.add(new CMDAction("1222", 700));
	}
	
	private boolean isShowMenu = false;
	private boolean isZPath = false;
	private boolean isPauseCar = false;
	
	@Override
	public void connectLEDON() {
		// isShow makes draw use the wifi entry's downBmp; connectLEDOFF clears it so upBmp shows.
		super.connectLEDON();
		ImageButton b = this.getButton("wifi");
		if (b != null)
			b.isShow = true;
	}
	
	@Override
	public void connectLEDOFF() {
		super.connectLEDOFF();
		ImageButton b = this.getButton("wifi");
		if (b != null)
			b.isShow = false;
	}
	
	@Override
	public void controlByGSensor(float x,float y,float z){
		super.controlByGSensor(x, y, z);
		if(isEnableGsensor){
			ix = 3;
			iy = 0;
			deviation = 0;
			deviation_lr = 0;
			ImageButton btn;
			if(x - ix >= 2){
				btn = this.getButton("car_fb");
				PointF curPos = new PointF(btn.orgRect.left,btn.orgRect.top+25);
				this.doMoveButton(btn, curPos);
			}else if(x - ix <= -2){
				btn = this.getButton("car_fb");
				PointF curPos = new PointF(btn.orgRect.left,btn.orgRect.top-25);
				this.doMoveButton(btn, curPos);
			}else{
				btn = this.getButton("car_fb");
				PointF curPos = new PointF(btn.orgRect.left,btn.orgRect.top);
				this.doMoveButton(btn, curPos);
			}
			
			if(y - iy >= 2){
				btn = this.getButton("car_lr");
				PointF curPos = new PointF(btn.orgRect.left+25,btn.orgRect.top);
				this.doMoveButton(btn, curPos);
			}
			else if(y - iy <= -2){
				btn = this.getButton("car_lr");
				PointF curPos = new PointF(btn.orgRect.left-25,btn.orgRect.top);
				this.doMoveButton(btn, curPos);
			}else{
				btn = this.getButton("car_lr");
				PointF curPos = new PointF(btn.orgRect.left,btn.orgRect.top);
				this.doMoveButton(btn, curPos);
			}
		}
	}
}
