/*
 * Boat command codes as short ASCII strings: movement, motor and steering resets, lights, and the
 * one-letter gear and trim codes. The one-letter codes have odd length, so the toolkits'
 * send(String) drops them, while BTToolkit.unLockSend writes them as they are.
 */
package com.leo.wifitoys.referenceR;

/**
 * 船的模型命令集合
 */
public class BoatCMD implements BaseCMD {
	/**
	 * Turning codes are two characters long; forward and back are four.
	 */
	public static final String CMD_LEFT = "22";// left
	public static final String CMD_RIGHT = "12";// right
	public static final String CMD_FORWARD = "1222";// forward
	public static final String CMD_BACK = "1121";// backward
	public static final String CMD_STOP = "ss";// stop

	public static final String CMD_MOTOR1_RESET = "10";// 左电机复位
	public static final String CMD_MOTOR2_RESET = "20";// 右电机复位

	public static final String CMD_LEFT_RESET = "20ls";// 左转向复位
	public static final String CMD_RIGHT_RESET = "1020";// 右转向复位
	public static final String CMD_FRONT_RESET = "2010";// 前方向复位
	public static final String CMD_BACK_RESET = "10bs";// 后方向复位

	/**
	 * Each light code is "t" plus one character, with a distinct code for on and for off.
	 */
	public static final String CMD_ALL_ON = "t?";// 灯管亮
	public static final String CMD_ALL_OFF = "to";// 灯管灭

	public static final String CMD_BL_ON = "t1";// 灯管亮
	public static final String CMD_BL_OFF = "ta";// 灯管灭
	public static final String CMD_BR_ON = "t2";// 灯管亮
	public static final String CMD_BR_OFF = "tb";// 灯管灭

	public static final String CMD_FL_ON = "t4";// 灯管亮
	public static final String CMD_FL_OFF = "td";// 灯管灭

	public static final String CMD_FR_ON = "t8";// 灯管亮
	public static final String CMD_FR_OFF = "th";// 灯管灭

	/**
	 * Odd length, so these pass only through unLockSend.
	 */
	public static final String CMD_GEAR = "g";// 档位信息
	public static final String CMD_TRIM_L = "l";// 左调节
	public static final String CMD_TRIM_R = "r";// 右调节
	public static final String CMD_RESET = "LI";// 保存复位

}
