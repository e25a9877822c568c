/*
 * Car command codes, sent as text. Movement codes reuse the four-character strings of the other
 * models with different meanings: car forward "1121" is the boat's back, so a code set only fits
 * its own model.
 */
package com.leo.wifitoys.referenceR;

/**
 * 车的模型命令集合
 */
public class CarCMD implements BaseCMD {
	public static final String CMD_LEFT = "1221";// left
	public static final String CMD_RIGHT = "1122";// right
	public static final String CMD_FORWARD = "1121";// forward
	public static final String CMD_BACK = "1222";// backward
	public static final String CMD_STOP = "ss";// stop

	public static final String CMD_MOTOR1_RESET = "10";// 左电机复位
	public static final String CMD_MOTOR2_RESET = "20";// 右电机复位

	/**
	 * The left and right steering resets equal CMD_MOTOR2_RESET ("20"), and the front and back
	 * resets equal CMD_MOTOR1_RESET ("10"). The receiver gets identical bytes for each pair.
	 */
	public static final String CMD_LEFT_RESET = "20";// 左转向复位
	public static final String CMD_RIGHT_RESET = "20";// 右转向复位
	public static final String CMD_FRONT_RESET = "10";// 前方向复位
	public static final String CMD_BACK_RESET = "10";// 后方向复位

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
	 * One character long, so send(String) drops it for its odd length.
	 */
	public static final String CMD_GEAR = "g";// 档位信息
	public static final String CMD_RESET = "LI";// 保存复位

}
