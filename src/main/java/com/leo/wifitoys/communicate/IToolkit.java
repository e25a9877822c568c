package com.leo.wifitoys.communicate;

import android.content.Context;

public interface IToolkit {
	
	/**
	 * 尝试连接WIFI或者蓝牙设备
	 */
	public void connect(DeviceInfo device);

	/**
	 * 断开连接并关闭连接
	 */
	public void close();

	/**
	 * 获取当前连接参数
	 */
	public DeviceInfo getAddress();
	
	/**
	 * 判断是否连接上服务器
	 * 
	 * @return
	 */
	public boolean isConnect();

	/**
	 * Both implementations send only non-empty, even-length strings.
	 */
	public void send(String cmd);

	/**
	 * SockToolkit sends exactly four bytes. BTToolkit ignores this call.
	 */
	public void send(int[] cmd);
	
	/**
	 * BTToolkit sends without the length check. SockToolkit does nothing.
	 */
	public void unLockSend(String cmd);

	/**
	 * 
	 * @return 返回读取内容
	 */
	public String read();

	/**
	 * 检查硬件：蓝牙or无线网卡
	 * 
	 * @return
	 */
	public boolean checkEquipment();

	/**
	 * 重新设置上下文
	 */
	public void setContext(Context context);

	/**
	 * 获取上下文
	 */
	public Context getContext();

	/**
	 * 重新建立连接
	 * 
	 * @param deviceInfo
	 *            连接参数
	 */
	public void reConnect(DeviceInfo deviceInfo);

	/**
	 * 启动自动重连模式
	 * 
	 * @param isEnable
	 *            是否启用
	 */
	public void enableAutoCon(boolean isEnable);

	/**
	 * Only BTToolkit implements these. SockToolkit returns null.
	 */
	public String lock(String lockCMD, int key);

	public String unlock(String lockCMD, int key);

}
