/*
 * Holds one recorded touch: a point, whether it was a press or a release, and two timestamps both
 * set to the current time on construction. toSaveString writes five comma-separated fields that
 * ActionRecord.parseStringData reads back in the same order.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.graphics.PointF;

import com.leo.wifitoys.Controler.common.DateHelper;

import java.util.Calendar;

public class Action {
	
	public PointF  pos;  			//坐标位置
	public boolean isDownEvent;  	//false Up事件 true Down事件
	public Calendar startTime;  	//开始日期
	public Calendar otherStartTime; //结束日期
	public long getDuration(){
		return DateHelper.getDurationMillis(startTime, otherStartTime);
	}
	
	public Action(PointF  pos,boolean isDownEvent ){
		this.pos=pos;
		this.isDownEvent=isDownEvent;
		startTime=Calendar.getInstance();
		otherStartTime=Calendar.getInstance();
	}
	
	public String toSaveString(){
		return pos.x+","+pos.y+","+isDownEvent+","+DateHelper.toDateTimeString(startTime)+","+DateHelper.toDateTimeString(otherStartTime);
	}
	
	

}
