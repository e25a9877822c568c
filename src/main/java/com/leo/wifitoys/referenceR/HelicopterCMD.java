package com.leo.wifitoys.referenceR;

import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 直升机模型命令
 * 
 */
public class HelicopterCMD implements BaseCMD {

	/**
	 * Fly commands are a letter, CMD_SPLIT_FLAG and four digits, six characters in all, so they
	 * pass the even-length check.
	 */
	public static final String CMD_FLY_F = "f:9000";// 前进
	public static final String CMD_FLY_B = "b:9000";// 后退
	public static final String CMD_FLY_L = "l:1000";// 左转
	public static final String CMD_FLY_R = "r:1000";// 右转

	/**
	 * Single letters have odd length, so send(String) drops them when sent alone.
	 */
	public static final String CMD_FRONT = "f";// 前进
	public static final String CMD_BACK = "b";// 后退
	public static final String CMD_GYROSCOPE = "g";// 陀螺仪

	public static final String CMD_VPADDLE = "v";// 垂直螺旋桨
	public static final String CMD_VPADDLE_ADD = "+";// 垂直螺旋桨[+]

	public static final String CMD_VPADDLE_SUB = "-";// 垂直螺旋桨[-]

	public static final String CMD_TPADDLE = "";// 尾桨

	public static final String CMD_SPLIT_FLAG = ":";// 分隔符

	public static final String CMD_TRIM_M = "TM0101";// 转向微调归中
	public static final String CMD_TRIM_L = "TL0101";// 转向微调左转
	public static final String CMD_TRIM_R = "TR0101";// 转向微调右转
	public static final String CMD_TRIM_X = "TX";// 转向微调

	public static final String CMD_STOP = "st0000";// 飞行急停
	public static final String CMD_SHUTDOWN = "sh0000";// 关机设置

	public static final String CMD_GYRO_ENABLE = "g:1000";// 陀螺仪开启
	public static final String CMD_GYRO_DISABLE = "g:0000";// 陀螺仪关闭

	/**
	 * Maps angle ranges in degrees, start inclusive and end exclusive, to fly commands. As a
	 * HashMap it is not walked in insertion order.
	 */
	public static Map<Pair<Float, Float>, String> actCMD = new HashMap<Pair<Float, Float>, String>();
	static {
		actCMD.put(new Pair<Float, Float>(45f, 135f), CMD_FLY_F);
		actCMD.put(new Pair<Float, Float>(135f, 225f), CMD_FLY_R);
		actCMD.put(new Pair<Float, Float>(225f, 315f), CMD_FLY_B);
		// The start is above the end, so pass one never matches this range.
		actCMD.put(new Pair<Float, Float>(315f, 45f), CMD_FLY_L);
	}

	/**
	 * For example, 90 returns "f:9000" and 200 returns "r:1000". Angles below 0 or above 360 match
	 * nothing and return "", and a null angle throws on unboxing.
	 */
	public static String getCMD(Float angle) {
		String cmd = "";
		Set<Pair<Float, Float>> keySet = actCMD.keySet();
		Iterator<Pair<Float, Float>> itor = keySet.iterator();
		while (itor.hasNext()) {
			Pair<Float, Float> key = itor.next();
			if (angle >= key.first && angle < key.second) {
				cmd = actCMD.get(key);
				break;
			}
		}
		// No plain range matched: try ranges wrapping around 360
		if (cmd.equals("")) {
			// Pass two takes the wrapping key, whose start is above its end, where the angle is at or
			// above first up to 360, or from 0 to below second.
			itor = keySet.iterator();
			while (itor.hasNext()) {
				Pair<Float, Float> key = itor.next();
				if (key.first > key.second && ((angle >= key.first && angle <= 360f) || (angle >= 0f && angle < key.second))) {
					cmd = actCMD.get(key);
					break;
				}
			}
		}
		return cmd;
	}

}
