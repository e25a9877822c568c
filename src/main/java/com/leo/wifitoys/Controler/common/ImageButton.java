/*
 * Holds one button's settings and its runtime state. Callers give the ids, command texts, position
 * and optional size. BaseImageView.onSizeChanged fills downBmp, upBmp, rect and orgRect from them,
 * and the touch hooks change isShow and may move rect. resetRect and isNotMotion work on rect
 * against orgRect, so both need layout to have run first.
 */
package com.leo.wifitoys.Controler.common;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A button of a touch panel. Its position, and its size where given, are fractions of the view;
 * BaseImageView loads its bitmaps and sets its rect. An id of -1 means no bitmap.
 */
public class ImageButton {
	public int downId = -1, upId = -1;
	public PointF pos;
	public ScaleSizeF size;
	public String cmd, cancelCmd;
	public RectF rect, orgRect;
	public Bitmap downBmp, upBmp;
	/** 1 is a toggle, drawn from isPress. */
	public int style = 0;
	/**
	 * isShow picks the down bitmap when drawing; isOnlyShow keeps the button out of hit testing.
	 */
	public boolean isPress, isShow, isSlide, isOnlyShow, isNotNeedSend;

	public ImageButton(int downId, int upId, String cmd, String cancelCmd, PointF pos,
			boolean isNotNeedSend) {
		// This shortest form has no size, so the bitmap decides the button's extent; the button
		// starts hidden and can be hit.
		this(downId, upId, cmd, cancelCmd, pos, null, isNotNeedSend, false, false);
	}

	public ImageButton(int downId, int upId, String cmd, String cancelCmd, PointF pos,
			boolean isNotNeedSend, int style) {
		this(downId, upId, cmd, cancelCmd, pos, isNotNeedSend);
		this.style = style;
	}

	public ImageButton(int downId, int upId, String cmd, String cancelCmd, PointF pos,
			ScaleSizeF size, boolean isNotNeedSend, boolean isShow, boolean isOnlyShow) {
		this.downId = downId;
		this.upId = upId;
		this.cmd = cmd;
		this.cancelCmd = cancelCmd;
		this.pos = pos;
		this.size = size;
		this.isNotNeedSend = isNotNeedSend;
		this.isShow = isShow;
		this.isOnlyShow = isOnlyShow;
	}

	/** The id is the shown image; there is no up image. */
	public ImageButton(int id, String cmd, PointF pos, boolean isNotNeedSend, boolean isShow,
			boolean isOnlyShow) {
		// Because upId is -1, nothing is drawn for this button while isShow is false.
		this(id, -1, cmd, "", pos, null, isNotNeedSend, isShow, isOnlyShow);
	}

	public RectF getRect() {
		return rect;
	}

	public void resetRect() {
		// Copies orgRect's values into rect instead of sharing the object, so a later move does
		// not change orgRect.
		rect.set(orgRect);
	}

	/** True while the button sits at its original rect. */
	public boolean isNotMotion() {
		// Compares the four edges exactly, so a move of any distance makes this false until
		// resetRect runs.
		return rect.equals(orgRect);
	}
}
