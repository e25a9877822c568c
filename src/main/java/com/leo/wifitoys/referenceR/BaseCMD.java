package com.leo.wifitoys.referenceR;

/**
 * 定义同类模型共同命令集
 * <p>车的默认命令集
 * <p>船的默认命令集
 * <p>坦克的默认命令集
 * <p>直升机的默认命令集
 */
public interface BaseCMD {

}
