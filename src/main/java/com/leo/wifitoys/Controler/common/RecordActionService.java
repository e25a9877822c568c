/*
 * Keeps every recorded ActionRecord in one static list and persists it to the SharedPreferences
 * file "operatorRecord" under keys "0", "1", and so on. The static context must be set before the
 * first getInstance call, because the constructor loads all records from it. A recording runs
 * createRecord, then pushAction for each action, then closeRecord, which appends it to the list;
 * selectRecord points curActionRecord at a stored one.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.leo.wifitoys.Controler.jgremoter.Action;
import com.leo.wifitoys.Controler.jgremoter.ActionRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordActionService {
	
	private static List<ActionRecord> actionRecordT = new ArrayList<ActionRecord>();
	private static RecordActionService instance = null;
	public static ActionRecord curActionRecord = null;
	
	public static Context context;
	public static RecordActionService getInstance()
	{
		if (instance == null) {
			// Created lazily on first call using whatever the static context holds at that moment.
			instance = new RecordActionService(context);
		}
		return instance;
	}
	
	private RecordActionService(Context context)
	{
		RecordActionService.context = context;
		
		loadAll();
	}
	
	public static List<ActionRecord> getActionRecordT() {
		return actionRecordT;
	}

	public static void setActionRecordT(List<ActionRecord> actionRecordT) {
		RecordActionService.actionRecordT = actionRecordT;
	}

	/*
	 * 清空所有的录制记录
	 */
	public void cleanAllRecord()
	{
		// Clears the in-memory list as well, so a later saveAll does not write the records back.
		actionRecordT.clear();
		SharedPreferences share = getContext().getSharedPreferences("operatorRecord", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();//取得编辑器
		editor.clear();
		editor.commit();
		
		Toast.makeText(getContext(), "clean all record ok!", Toast.LENGTH_LONG).show();
	}
	
	
	/*
	 * 从保存文件中，把录制数据读出来
	 * 
	 */
	private void loadAll()
	{
		try {
			SharedPreferences share = getContext().getSharedPreferences(	"operatorRecord", 
																			Context.MODE_PRIVATE);
	        int i = 0;
	        String temp = "";
	        // Reads keys from "0" upward; a missing key returns the default "EOF", which ends the
	        // loop after that pass.
	        while (temp.equals("EOF") == false) 
	        {
				temp = share.getString("" + i, "EOF");
				
				ActionRecord record  = new ActionRecord().parseStringData(temp);
				actionRecordT.add(record);
				i++;
			}
		}
		catch (Throwable e) 
		{
		}
	}
	
	/*
	 * 把录制数据保存到文件中
	 */
	public void saveAll()
	{
		SharedPreferences share = getContext().getSharedPreferences(	"operatorRecord", 
																		Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();//取得编辑器
        // Writing the list back after clearing removes keys left by longer earlier lists, and
        // index order matches what loadAll reads.
        editor.clear();//清除遗留数据
        
        int i = 0;
        for (ActionRecord record : actionRecordT) 
        {
        	editor.putString("" + i++, record.generalStringData());
		}
		editor.commit();
		
		Toast.makeText(getContext(), "save record ok!", Toast.LENGTH_LONG).show();
	}
	
	private Context getContext()
	{
		return context;
	}
	
	/**
	 * 新建一个录制样本
	 */
	public void createRecord()
	{
		curActionRecord = new ActionRecord(Calendar.getInstance());
	}
	
	/*
	 * 结束一个录制样本
	 */
	public void closeRecord(String keyName)
	{
		// curActionRecord must come from createRecord or selectRecord first, since it starts as
		// null.
		curActionRecord.setEntTime(Calendar.getInstance());
		curActionRecord.setKeyName(keyName);
		actionRecordT.add(curActionRecord);
	}
	
	public void pushAction(Action act)
	{
		if (curActionRecord.getActions().size() > 0) {
			// Stamps the previous last action's otherStartTime with now; a null act only does this
			// stamping.
			curActionRecord.getActions().get(curActionRecord.getActions().size()-1).otherStartTime = Calendar.getInstance();
		}
		
		if (act != null) {
			curActionRecord.getActions().add(act);
		}
		
	}
	
	public ActionRecord selectRecord(String keyName)
	{
		for (ActionRecord actionRecord : actionRecordT) 
		{
			
			// The first record whose key matches wins; with no match curActionRecord stays
			// unchanged and null is returned.
			if (actionRecord.getKeyName().equals(keyName)) {
				curActionRecord = actionRecord;
				return actionRecord;
			}
		}
		return null;
	}
	
	public ActionRecord selectRecord(int index)
	{
		// The assert only runs when assertions are enabled; otherwise a bad index throws from get.
		assert (actionRecordT.size() > index) : "not exist record (index =)" + index;
		curActionRecord = actionRecordT.get(index);
		return curActionRecord;
	}
	
	
}
