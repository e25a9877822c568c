/*
 * Groups a named sequence of Action entries with a start and end time, and turns it into one
 * comma-separated line and back. generalStringData writes the name, both times, then five fields
 * per action; parseStringData splits on commas and rebuilds the same layout.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.graphics.PointF;

import com.leo.wifitoys.Controler.common.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//操作纪录
public class ActionRecord {

	private String  keyName = "";
	private Calendar startTime = null;  	//开始日期
	private Calendar entTime = null; 		//结束日期
	private List<Action> actions = new ArrayList<Action>();
	
	public ActionRecord(){
		
	}
	public ActionRecord(String keyName,Calendar startTime,Calendar entTime,List<Action> actions){
		 this.keyName=keyName;
		 this.startTime=startTime;
		 this.entTime=entTime;
		 // Keeps the caller's list reference itself, so later parseStringData calls append to that
		 // same list.
		 this.actions=actions;
		
	}
	
	public ActionRecord(Calendar startTime){
		 this.startTime=startTime;
	}
	
	public Calendar getStartTime() {
		return startTime;
	}
	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}
	public Calendar getEntTime() {
		return entTime;
	}
	public void setEntTime(Calendar entTime) {
		this.entTime = entTime;
	}
	public List<Action> getActions() {
		return actions;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	public String toDes(){
		return String.format("%s(s:%s d:%ds)", keyName,DateHelper.toMonthAndDateHourString(startTime),DateHelper.getDurationSeconds(startTime, entTime));
	}
	
	 /**
	  * Every field, including the last, ends with a comma; String.split drops the trailing empty
	  * piece, so parsing sees exactly 3 + 5·n fields for n actions.
	  */
	 public String generalStringData(){
		    StringBuffer sbuf=new StringBuffer();
			sbuf.append(keyName+",");
			sbuf.append(DateHelper.toDateTimeString(startTime)+",");
			sbuf.append(DateHelper.toDateTimeString(entTime)+",");
			for(Action item:actions){
				sbuf.append(item.toSaveString()+",");
			}
			return sbuf.toString();
	}
	 
	 /**
	  * Actions are appended to the current list rather than replacing it, and no field may contain
	  * a comma; with two actions, indices 3–7 and 8–12 are read.
	  */
	 public ActionRecord parseStringData(String data){
		 String[] sa=data.split(",");
		 keyName= sa[0];
		 startTime=DateHelper.toCalendar(sa[1]);
		 entTime=DateHelper.toCalendar(sa[2]);
		 for(int i=3;i<sa.length;i+=5){
			 Action act=new Action(new PointF(Float.valueOf(sa[i]),Float.valueOf(sa[i+1])), Boolean.valueOf(sa[i+2]));
			 act.startTime=DateHelper.toCalendar(sa[i+3]);
			 act.otherStartTime=DateHelper.toCalendar(sa[i+4]);
			 actions.add(act);
		 }
		 return this;
	 }
}
