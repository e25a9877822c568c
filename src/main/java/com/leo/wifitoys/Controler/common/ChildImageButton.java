/*
 * An ImageButton that also keeps a reference to another button, set once here; every other
 * argument goes unchanged to the six-argument ImageButton constructor.
 */
package com.leo.wifitoys.Controler.common;

import android.graphics.PointF;

/**
 * A button that is drawn and hit only while its parent is shown.
 */
public class ChildImageButton extends ImageButton {
	public ImageButton parent;

	public ChildImageButton(ImageButton parent, int downId, int upId, String cmd,
			String cancelCmd, PointF pos, boolean isNotNeedSend) {
		super(downId, upId, cmd, cancelCmd, pos, isNotNeedSend);
		this.parent = parent;
	}
}
