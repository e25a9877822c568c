/*
 * Holds one device's connection parameters: IP address and ports for the socket toolkit, and a MAC
 * address for Bluetooth.
 */
package com.leo.wifitoys.communicate;

import java.util.UUID;

public class DeviceInfo {
	/**
	 * The standard Serial Port Profile UUID, which BTToolkit uses to open its RFCOMM socket.
	 */
	public static final UUID BT_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Ports are kept as text; SockToolkit parses port with Integer.parseInt.
	 */
	public String ip, port, mac, videoPort, audioPort, name;

	public DeviceInfo(String ip, String port, String videoPort, String audioPort) {
		this.ip = ip;
		this.port = port;
		this.videoPort = videoPort;
		this.audioPort = audioPort;
	}

	public DeviceInfo() {
	}

}
