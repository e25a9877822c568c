/*
 * Sends toy commands over a TCP socket to the device's IP address and command port. connect opens
 * the socket, wraps its streams, and records any failure as text in errorMessage rather than
 * throwing. Both send overloads write only while isConnect is true, and close shuts the streams
 * and socket.
 */
package com.leo.wifitoys.communicate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.leo.wifitoys.Controler.common.CommonHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Socket访问接口
 */
public class SockToolkit implements IToolkit {
	public DeviceInfo conParam = null;
	/**
	 * isConnect and close are based only on cmdSocket.
	 */
	Socket cmdSocket = null, videoSocket = null;
	BufferedReader in = null;
	DataOutputStream out = null;
	BufferedReader vin = null;
	DataOutputStream vout = null;
	Activity act = null;
	boolean isEnableAutoCon = false;
	/**
	 * Cleared at the start of each connect attempt; an empty value after connect means no error
	 * was recorded.
	 */
	public String errorMessage = "";
	private Context context = null;

	public SockToolkit(Activity act) {
		this.act = act;
	}

	public SockToolkit(Context context) {
		this.context = context;
	}

	@Override
	public void connect(DeviceInfo device) {
		// A call while already connected does nothing, even if the device differs. reConnect
		// closes first to get past this.
		if (!isConnect()) {
			try {
				Log.i("WIFI", "connect");
				errorMessage = "";
				// The device check runs only when this was built with an Activity; the Context
				// constructor leaves act null, so the check is skipped.
				if (act != null) {
					if (!CommonHelper.isConnectDevice(act)) {
						errorMessage = "Please connect the device  at first!";
						return;
					}
				}
				// A null device throws NullPointerException here, and that exception is not among
				// those caught below.
				conParam = device;
				cmdSocket = new Socket(conParam.ip,
						Integer.parseInt(conParam.port));
				in = new BufferedReader(new InputStreamReader(
						cmdSocket.getInputStream()));
				out = new DataOutputStream(cmdSocket.getOutputStream());
			} catch (NumberFormatException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			} catch (UnknownHostException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			} catch (IOException e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() {
		// The fields stay non-null after closing, but isConnect turns false through isClosed.
		if (isConnect()) {
			try {
				Log.i("WIFI", "close");
				in.close();
				out.close();
				cmdSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public DeviceInfo getAddress() {
		return conParam;
	}

	@Override
	public boolean isConnect() {
		return (cmdSocket != null && cmdSocket.isConnected() && !cmdSocket.isClosed());
	}

	@Override
	public void send(String cmd) {
		try {
			// Applies the same filter as BTToolkit: non-empty, even-length commands only.
			if (isConnect() && cmd != null && cmd.length() > 0
					&& cmd.length() % 2 == 0) {
				out.write(cmd.getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void send(int[] cmd) {
		try {
			// Needs exactly four values. Each is written as its low eight bits, so 258 goes out as
			// 2.
			if (isConnect() && cmd != null && cmd.length == 4) {
				out.writeByte(cmd[0]);
				out.writeByte(cmd[1]);
				out.writeByte(cmd[2]);
				out.writeByte(cmd[3]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String read() {
		return null;
	}

	@Override
	public boolean checkEquipment() {
		return false;
	}

	public void setContext(Activity act) {
		this.act = act;
	}

	/**
	 * Returns act, which is null when this was built with a Context.
	 */
	@Override
	public Activity getContext() {
		return act;
	}

	@Override
	public void reConnect(DeviceInfo deviceInfo) {
		close();
		connect(deviceInfo);
	}

	@Override
	public void enableAutoCon(boolean isEnable) {
		this.isEnableAutoCon = isEnable;
	}

	@Override
	public String lock(String lockCMD, int key) {
		return null;
	}

	@Override
	public String unlock(String lockCMD, int key) {
		return null;
	}

	/**
	 * Does nothing, so only the Activity overload of setContext changes the context. Which
	 * overload runs depends on the argument's declared type.
	 */
	@Override
	public void setContext(Context context) {

	}

	@Override
	public void unLockSend(String cmd) {
		
	}

}
