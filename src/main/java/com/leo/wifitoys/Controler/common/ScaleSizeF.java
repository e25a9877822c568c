/*
 * Holds a pair of x and y scale factors, each 1 by default.
 */
package com.leo.wifitoys.Controler.common;

public class ScaleSizeF {
	public float sx = 1;
	public float sy = 1;
	
	public ScaleSizeF(float sx, float sy) {
		super();
		this.sx = sx;
		this.sy = sy;
	}
	
}
