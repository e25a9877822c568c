/*
 * Background thread that, every spaceTime milliseconds, sends "KK" through the toolkit while it
 * reports a connection, holding the toolkit's lock around the check and send. destroy clears the
 * volatile flag, and the loop ends after its current sleep.
 */
package com.leo.wifitoys.Controler.jgremoter;

import com.leo.wifitoys.communicate.IToolkit;

public class AsynSendCMD extends Thread
{
	private volatile boolean isRun = true;
	private IToolkit toolkit = null ;
	private  int spaceTime=1000;
	public  AsynSendCMD( IToolkit toolkit, int spaceTime){
	  this.toolkit=toolkit;
	  this.spaceTime=spaceTime;
	}
	public void destroy(){
		isRun=false;
	}

	public boolean isRun(){
		return isRun;
	}
	
	public void run()
	{
		while(isRun){
			try {
				this.sleep(spaceTime);
				if(toolkit!=null){
					synchronized (toolkit) {
						if(toolkit.isConnect()){
							 toolkit.send("KK");
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }
		
	}
	
	
	
}
