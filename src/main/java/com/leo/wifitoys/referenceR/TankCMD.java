/*
 * Tank command codes, sent as text. Movement uses the same four strings as CarCMD, reassigned:
 * tank forward "1122" is the car's right. The reset, light, gear and trim codes match BoatCMD.
 */
package com.leo.wifitoys.referenceR;

/**
 * 坦克模型命令集合
 */
public class TankCMD implements BaseCMD {
	/**
	 * Each movement code is four characters, so it passes the even-length check in send(String).
	 */
	public static final String CMD_FORWARD = "1122";// forward
	public static final String CMD_BACK = "1221";// backward
	public static final String CMD_LEFT = "1222";// left
	public static final String CMD_RIGHT = "1121";// right
	public static final String CMD_STOP = "ss";// stop

	public static final String CMD_MOTOR1_RESET = "10";// 左电机复位
	public static final String CMD_MOTOR2_RESET = "20";// 右电机复位

	public static final String CMD_LEFT_RESET = "20ls";// 左转向复位
	public static final String CMD_RIGHT_RESET = "1020";// 右转向复位
	public static final String CMD_FRONT_RESET = "2010";// 前方向复位
	public static final String CMD_BACK_RESET = "10bs";// 后方向复位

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
	 * These one-letter codes have odd length and go out only through unLockSend.
	 */
	public static final String CMD_GEAR = "g";// 档位信息
	public static final String CMD_TRIM_L = "l";// 左调节
	public static final String CMD_TRIM_R = "r";// 右调节
	public static final String CMD_RESET = "LI";// 保存复位

}
