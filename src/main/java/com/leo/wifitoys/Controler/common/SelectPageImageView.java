/*
 * Shows the vehicle selection page on top of BaseImageView: tank, helicopter and boat buttons, an
 * info button, two resolution buttons and six glow images. A Timer advances angle1 and winds
 * angle2 back every 30 ms, and draw() rotates the glow images by them about their bitmap centers.
 * A press stores the button's cmd as the result, and a release asks the host SelectTonPage to open
 * the module, which can read it through getResultCode.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.SurfaceHolder;

import com.leo.wifitoys.Controler.jgremoter.R;
import com.leo.wifitoys.Controler.jgremoter.SelectTonPage;

import java.util.Timer;
import java.util.TimerTask;

public class SelectPageImageView extends BaseImageView{

	public static final String SELECTED_UFO = "boat";
	public static final String SELECTED_TANK = "tank";
	public static final String SELECTED_HELICOPTER = "helicopter";
	
	public static final String PRESS_SETTING_VGA = "640x480";
	public static final String PRESS_SETTING_QVGA = "320x240";
	public static final String PRESS_INFO = "info";
	
	/**
	 * Empty until the first press.
	 */
	private String selectResult = "";
	private float angle1 = 0;
	private float angle2 = 360;
	
	private Timer timer = null;
	public SelectPageImageView(Context context) {
		super(context);

		timer = new Timer();
		
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// angle1 climbs one degree per tick through 0 to 360 (about 10.8 s a turn), while
				// angle2 falls from 360 to 1 and wraps, so the two glow sets spin in opposite
				// directions.
				angle1++;
				if (angle1 > 360) {
					angle1 = 0;
				}
				
				angle2--;
				if (angle2 <=0) {
					angle2 = 360;
				}
			}
		};
		
		// First tick after 100 ms, then every 30 ms.
		timer.schedule(task, 100, 30);
	}
	
	/**
	 * The page builds a new view each time it resumes, so the old view's timer ends with its surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		super.surfaceDestroyed(holder);
		timer.cancel();
	}
	
	public String getResultCode()
	{
		return selectResult;
	}
	
	
	@Override
	public void draw()
	{
			
		try {
			canvas = sfh.lockCanvas();
			canvas.drawColor(Color.BLACK);//清除画布
			paint.setColor(Color.BLACK);//背景颜色
			canvas.drawBitmap(backBmp, 0, 0, paint);
			
			for (int i=0; i<bmBtns.size(); i++) 
			{
				
				// Visible buttons draw downBmp; hidden ones draw upBmp only when it is set.
				if (bmBtns.get(i).isShow)
				{
					if (bmBtns.get(i).cmd.startsWith("light1")) 
					{
						Matrix m = new Matrix();
						// The rotation is applied before the translation, so the bitmap spins in
						// place about its own center with its corner at the rect's top-left.
						m.setTranslate(bmBtns.get(i).rect.left, bmBtns.get(i).rect.top);
						m.preRotate(angle1, bmBtns.get(i).downBmp.getWidth()/2.0f ,bmBtns.get(i).downBmp.getHeight()/2.0f);
						paint.setColor(Color.BLACK);
						canvas.drawBitmap(bmBtns.get(i).downBmp, m, paint);
					}
					else if (bmBtns.get(i).cmd.startsWith("light2"))
					{
						// cmd prefixes starting with "light2" turn by the falling angle2.
						Matrix m = new Matrix();
						m.setTranslate(bmBtns.get(i).rect.left, bmBtns.get(i).rect.top);
						m.preRotate(angle2, bmBtns.get(i).downBmp.getWidth()/2.0f ,bmBtns.get(i).downBmp.getHeight()/2.0f);
						paint.setColor(Color.BLACK);
						canvas.drawBitmap(bmBtns.get(i).downBmp, m, paint);
					}
					else
					{
						canvas.drawBitmap(bmBtns.get(i).downBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint);
					}
				}
				else if (bmBtns.get(i).upBmp != null)
				{
					canvas.drawBitmap(bmBtns.get(i).upBmp, bmBtns.get(i).rect.left, bmBtns.get(i).rect.top, paint);
				}
			}
		}
		catch (Exception e) {
		} 
		finally{
			try {
				if(canvas != null) sfh.unlockCanvasAndPost(canvas);
			} catch (Exception e2) {
			}
		}
	}

	@Override
	protected void doPressButton(ImageButton btn, PointF curPos) 
	{
		super.doPressButton(btn, curPos);
		MyLog.i(getClass().getSimpleName(), "选中的页面编码：" + selectResult);
		selectResult = btn.cmd;
	}
	
	@Override
	protected void doReleaseButton(ImageButton btn, PointF curPos) 
	{
		// Every release opens the module, so the view's context has to be a SelectTonPage or the
		// cast fails.
		super.doReleaseButton(btn, curPos);
		((SelectTonPage)getContext()).openModule();
	}
	
	@Override
	protected void doBeforeLoadImage(int width, int height)
	{
		super.doBeforeLoadImage(width, height);
		
		// Rotation direction comes from the cmd prefix, not the drawable, so "light1" entries use
		// the light2 image yet turn by angle1.
		bmBtns.add(new ImageButton(R.drawable.light2,"light1",new PointF(0.053f,0.427f),true,true,true));
		bmBtns.add(new ImageButton(R.drawable.light1,"light2",new PointF(0.089f,0.463f),true,true,true));
		bmBtns.add(new ImageButton(R.drawable.light2,"light1",new PointF(0.345f,0.235f),true,true,true));
		bmBtns.add(new ImageButton(R.drawable.light1,"light2",new PointF(0.380f,0.265f),true,true,true));
		bmBtns.add(new ImageButton(R.drawable.light2,"light1",new PointF(0.700f,0.129f),true,true,true));
		bmBtns.add(new ImageButton(R.drawable.light1,"light2",new PointF(0.741f,0.160f),true,true,true));
		// Selectable buttons pass their code as both cmd and cancelCmd, and the cmd becomes the
		// page result on press.
		bmBtns.add(new ImageButton(R.drawable.tank_down,R.drawable.tank_up,SELECTED_TANK,SELECTED_TANK,new PointF(0.098f,0.477f),true));
		bmBtns.add(new ImageButton(R.drawable.helicopter_down,R.drawable.helicopter_up,SELECTED_HELICOPTER,SELECTED_HELICOPTER,new PointF(0.389f,0.298f),true));
		bmBtns.add(new ImageButton(R.drawable.ufo_down,R.drawable.ufo_up,SELECTED_UFO,SELECTED_UFO,new PointF(0.754f,0.177f),true));
		bmBtns.add(new ImageButton(R.drawable.info_down,R.drawable.info_up,PRESS_INFO,PRESS_INFO,new PointF(0.833f,0.752f),true));
		bmBtns.add(new ImageButton(R.drawable.change_st_down,R.drawable.change_st,PRESS_SETTING_QVGA,PRESS_SETTING_QVGA,new PointF(0.050f,0.800f),true));
		bmBtns.add(new ImageButton(R.drawable.change_hd_down,R.drawable.change_hd,PRESS_SETTING_VGA,PRESS_SETTING_VGA,new PointF(0.250f,0.800f),true));

		backImageID = R.drawable.selectbackpage;
	}

	
}
