/*
 * Drives a Bluetooth RFCOMM link to the toy and writes text commands over it. checkEquipment must
 * run first, since it alone fills the adapter field that connect uses to look up the device by its
 * MAC address. connect opens the socket and keeps its streams, and send writes through the output
 * stream. With auto-reconnect on, a failed write calls reConnect, which closes and connects again.
 * Status is shown to the user as toasts on the stored context.
 */
package com.leo.wifitoys.communicate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.leo.wifitoys.Controler.common.MyLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class BTToolkit implements IToolkit {

	private Context context = null;
	/**
	 * Set by connect to the last requested device, even if that connect then fails, so reConnect
	 * and auto-reconnect can reuse it.
	 */
	public DeviceInfo conParam = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	@SuppressWarnings("unused")
	private StringBuffer mOutStringBuffer;
	/**
	 * Filled only after a connect succeeds; close does not clear them.
	 */
	private InputStream mmInStream = null;
	private OutputStream mmOutStream = null;
	/**
	 * Its being non-null is the whole connected state that isConnect reports.
	 */
	private BluetoothSocket socket = null;
	private BluetoothDevice device = null;

	@Override
	public boolean checkEquipment() {
		// True only when an adapter exists and is enabled; a missing adapter and a disabled one
		// show the same toast.
		boolean result = false;
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				Toast.makeText(context, "Bluetooth is not available",
						Toast.LENGTH_LONG).show();
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Read by the private send to decide whether a failed write triggers reConnect.
	 */
	private boolean enableAutoCon = false;

	public BTToolkit(Activity act) {
		context = act;
	}

	public BTToolkit(Context context) {
		this.context = context;
	}

	/**
	 * Each failure step logs, calls close and returns without throwing, so callers learn the
	 * outcome only through isConnect. If checkEquipment never ran, the adapter is null and the
	 * lookup throws into the first catch.
	 */
	@Override
	public void connect(DeviceInfo deviceInfo) {
		MyLog.i(getClass().getSimpleName(), "连接蓝牙...");
		socket = null;
		conParam = deviceInfo;
		try {
			device = mBluetoothAdapter.getRemoteDevice(conParam.mac);
			socket = device.createRfcommSocketToServiceRecord(DeviceInfo.BT_UUID);
		} catch (Throwable e1) {
			MyLog.i(getClass().getSimpleName(),
					"异常：" + e1.getMessage() + e1.getStackTrace());
			close();
			return;
		}

		try {
			socket.connect();
		} catch (Throwable e) {
			MyLog.i(getClass().getSimpleName(),
					"异常：" + e.getMessage() + e.getStackTrace());
			// Only the socket is closed and cleared here, so streams from an earlier connection stay
			// in their fields.
			close();
			return;
		}
		mBluetoothAdapter.cancelDiscovery();

		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} catch (Throwable e) {
			MyLog.i(getClass().getSimpleName(),
					"异常：" + e.getMessage() + e.getStackTrace());
			close();
			return;
		}

		// Both streams are stored together only after each one is obtained.
		mmInStream = tmpIn;
		mmOutStream = tmpOut;

		MyLog.i(getClass().getSimpleName(), "连接成功！");
		Toast.makeText(context, "Ready GO ^_^!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void close() {
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}
		try {
			// isConnect only checks that socket is non-null, so this closes any existing socket.
			// If close throws, the clearing below is skipped and socket stays set.
			if (socket != null && isConnect()) {
				socket.close();
			}
			socket = null;
		} catch (Throwable e) {
			MyLog.i(getClass().getSimpleName(),
					"异常：" + e.getMessage() + e.getStackTrace());
		}
	}

	@Override
	public DeviceInfo getAddress() {
		return conParam;
	}

	@Override
	public boolean isConnect() {
		return (socket != null);
	}

	/**
	 * Drops null, empty and odd-length commands: "ss" is written, while the one-letter "g" is not.
	 */
	@Override
	public void send(String cmd) {
		if (cmd != null && cmd.length() > 0 && cmd.length() % 2 == 0) {
			send(cmd, false);
		}
	}
	
	/**
	 * Skips the length filter of send(String), so odd-length commands such as "g" still go out.
	 */
	public void unLockSend(String cmd){
		send(cmd, false);
	}

	/**
	 * 发送指令
	 * 
	 * @param cmd
	 *            发送命令
	 * @param isLock
	 *            是否加密发送
	 */
	private void send(String cmd, boolean isLock) {
		Log.i("BT_CMD", cmd);
		if (isConnect()) {
			try {
				String sendingCMD = cmd;
				if (isLock) {
					// The key is the current minute divided by ten, from 0 to 5. At minute 37 it
					// is 3.
					int key = Calendar.getInstance().get(Calendar.MINUTE) / 10;
					sendingCMD = lock(cmd, key);
				}
				// Sent as the string's bytes in the platform default charset, with no terminator.
				mmOutStream.write(sendingCMD.getBytes());
			} catch (Throwable e) {
				// With auto-reconnect on and a saved DeviceInfo, a failed write closes the socket
				// and connects again. The failed command is not resent.
				if (conParam != null && enableAutoCon) {
					Toast.makeText(context, "Reconnecting...",
							Toast.LENGTH_LONG).show();
					reConnect(conParam);
				}
				MyLog.i(getClass().getSimpleName(),
						"异常：" + e.getMessage() + e.getStackTrace());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void send(int[] cmd) {
	}

	@Override
	public String read() {
		return null;
	}

	@Override
	public void setContext(Context act) {
		this.context = act;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void reConnect(DeviceInfo deviceInfo) {
		// close runs first, so the old socket is released before a new one is made.
		close();
		connect(deviceInfo);
	}

	@Override
	public void enableAutoCon(boolean isEnable) {
		this.enableAutoCon = isEnable;
	}

	/**
	 * 对命令进行一次加密
	 * 
	 * @param orgCMD
	 *            原命令
	 * @param key
	 *            锁机密钥
	 * @return 加密后命令
	 */
	public String lock(String orgCMD, int key) {
		// Adds key to each byte and appends the result as decimal text. With key 3, "A" (byte 65)
		// becomes "68".
		String newCMD = "";
		for (byte b : orgCMD.getBytes()) {
			b += key;
			newCMD += b;
		}
		return newCMD;
	}

	/**
	 * 对命令进行一次解密
	 * 
	 * @param lockCMD
	 *            加密后命令
	 * @param key
	 *            锁机密钥
	 * @return 解密后命令
	 */
	public String unlock(String lockCMD, int key) {
		String cmd = "";
		// Works on the bytes of the given text. With key 3, "68" (bytes 54 and 56) becomes "5153".
		for (byte b : lockCMD.getBytes()) {
			b -= key;
			cmd += b;
		}
		return cmd;
	}

}
