/*
 * Plain holder pairing a command string with a duration value.
 */
package com.leo.wifitoys.Controler.jgremoter;

public class CMDAction{
	public  String cmd; 
	public  long duration;
	public CMDAction(String cmd,long duration ){
     this.cmd=cmd;
     this.duration=duration;
	}
	
}
