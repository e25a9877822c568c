/*
 * Settings screen opened for a result: it shows four checkboxes, starts the G-sensor and
 * auto-connect boxes from the launching intent's extras, and on OK returns all four checked states
 * under the key constants. Cancel returns RESULT_CANCELED with no data. The music and sound boxes
 * are hidden, yet their states are still put in the OK result.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class Preference extends Activity {	
	// Layout Views
	private Button   btnOK;
	private  Button  btnCancel;
    private CheckBox  chkEnableGSensor;
    private CheckBox  chkEnableAutoCon;
    private CheckBox  chkEnableMusic;
    private CheckBox  chkEnableSound;
    
    /**
     * Extra keys shared by the launching intent and the result intent; RemoteControlActivity uses
     * the same constants.
     */
    public static final String EnableGSensor="EnableGSensor";
    public static final String EnableAutoCon="EnableAutoCon";
    public static final String EnableMusic="EnableMusic";
    public static final String EnableSound="EnableSound";
	
	
	private static final String TAG = "BluetoothChat";
	/**
	 * When true, each logging lifecycle method writes a marker at error level under TAG.
	 */
	private static final boolean D = true;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(D) Log.e(TAG, "+++ ON CREATE +++");
		setContentView(R.layout.preferences);

		btnOK=findViewById(R.id.btnOK);
		btnCancel=findViewById(R.id.btnCancel);
		chkEnableGSensor=findViewById(R.id.enableGSensor);
		chkEnableAutoCon=findViewById(R.id.enableAutoCon);
		chkEnableMusic=findViewById(R.id.enableMusic);
		chkEnableSound=findViewById(R.id.enableSound);
		
		chkEnableSound.setVisibility(View.INVISIBLE);
		chkEnableMusic.setVisibility(View.INVISIBLE);

		// getExtras is dereferenced without a check, so this activity must be started with an
		// intent carrying extras; a missing key reads as false.
		Bundle bundle = this.getIntent().getExtras();
		boolean enableGsensor = bundle.getBoolean(EnableGSensor);
		boolean enableAutoCon=bundle.getBoolean(EnableAutoCon);
		chkEnableGSensor.setChecked(enableGsensor);
		chkEnableAutoCon.setChecked(enableAutoCon);
		// Listeners are attached only after the checkboxes are found and initialised, since they
		// read those views.
		setupEvent();

	}
	
	
	//注册事件
	private void setupEvent(){
		btnOK.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			   Intent intent = new Intent();
			   intent.putExtra(EnableGSensor, chkEnableGSensor.isChecked());
			   intent.putExtra(EnableAutoCon, chkEnableAutoCon.isChecked());
			   intent.putExtra(EnableMusic, chkEnableMusic.isChecked());
			   intent.putExtra(EnableSound, chkEnableSound.isChecked());
			   setResult(Activity.RESULT_OK,intent);
			   finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			   setResult(Activity.RESULT_CANCELED,null);
			   finish();
			}
		});

	}
	
	
	@Override
	public void onStart(){
		super.onStart();
		if(D) Log.e(TAG, "++ ON START ++");
	}
	
	@Override
	public synchronized void onResume()
	{
		super.onResume();
		if(D) Log.e(TAG, "+ ON RESUME +");

	}
	
	@Override
	public synchronized void onPause()
	{
		super.onPause();
		if(D) Log.e(TAG, "- ON PAUSE -");
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		if(D) Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}
	

}
