/*
 * Draws a touch panel on a SurfaceView and tracks which button each finger holds. onSizeChanged
 * rebuilds the panel for the new size: it recycles the old bitmaps and empties bmBtns. It then
 * lets doBeforeLoadImage refill the list and set backImageID, scales every bitmap and sets each
 * button's rect, and calls doAfterLoadImage last. While the surface exists, a thread calls draw
 * about every 30 ms. onTouchEvent maps pointer ids to buttons in fingers and routes presses, moves
 * and releases to the overridable hooks, whose defaults only set or clear isShow.
 */
package com.leo.wifitoys.Controler.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A touch panel: a background and a list of ImageButtons laid out as fractions of the view, drawn
 * by a thread while the surface exists. Each finger keeps the button it went down on.
 */
public class BaseImageView extends SurfaceView implements SurfaceHolder.Callback {
	protected Canvas canvas;
	protected SurfaceHolder sfh;
	protected Paint paint = new Paint();
	protected Bitmap backBmp;
	protected List<ImageButton> bmBtns = new ArrayList<ImageButton>();
	protected int backImageID = -1;

	/**
	 * Maps a pointer id to the button that pointer went down on. An entry lasts from its down to
	 * its up, so moves keep reaching the button even after the finger leaves its rect.
	 */
	private SparseArray<ImageButton> fingers = new SparseArray<ImageButton>();
	/**
	 * The running draw loop. Setting this to null or to a newer thread makes the old loop's
	 * identity check fail, so that loop ends.
	 */
	private Thread drawThread;

	public BaseImageView(Context context) {
		super(context);
		sfh = getHolder();
		sfh.addCallback(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recycling runs before the clear, while bmBtns still holds the old buttons whose bitmaps
		// it frees.
		recycleBitmap();
		bmBtns.clear();
		doBeforeLoadImage(w, h);
		// sx and sy scale unsized buttons by the same factor as the background; with no background
		// they stay 1 and bitmaps keep their pixel size. Example: an 800x480 background on a
		// 1600x960 view gives 2 and 2, so a 100x50 button image becomes 200x100.
		float sx = 1, sy = 1;
		if (backImageID != -1) {
			Bitmap org = loadBitmap(backImageID);
			sx = (float) w / org.getWidth();
			sy = (float) h / org.getHeight();
			backBmp = Bitmap.createScaledBitmap(org, w, h, true);
		}
		for (ImageButton b : bmBtns) {
			Bitmap down = loadBitmap(b.downId);
			// When both ids match, the one decoded bitmap is reused, so the same resource is not
			// decoded or scaled twice.
			Bitmap up = b.upId == b.downId ? down : loadBitmap(b.upId);
			Bitmap any = down != null ? down : up;
			float bw = 0, bh = 0;
			// A given size is a fraction of the view: size 0.1 by 0.2 on a 1000x500 view gives 100
			// by 100 pixels. Otherwise the bitmap's own size times sx and sy is used. With
			// neither, the rect is empty and RectF.contains never matches it.
			if (b.size != null) {
				bw = b.size.sx * w;
				bh = b.size.sy * h;
			} else if (any != null) {
				bw = any.getWidth() * sx;
				bh = any.getHeight() * sy;
			}
			b.downBmp = scale(down, bw, bh);
			// up == down holds when the ids matched or both bitmaps are null; either way both
			// fields then share one scaled bitmap.
			b.upBmp = up == down ? b.downBmp : scale(up, bw, bh);
			// pos is the top-left corner as a fraction of the view. orgRect keeps a separate copy,
			// so a moved rect can later be reset to it or compared with it.
			b.rect = new RectF(b.pos.x * w, b.pos.y * h, b.pos.x * w + bw, b.pos.y * h + bh);
			b.orgRect = new RectF(b.rect);
		}
		doAfterLoadImage(w, h);
	}

	private Bitmap loadBitmap(int id) {
		// -1 is the no-image id, so nothing is decoded for it.
		return id == -1 ? null : BitmapFactory.decodeResource(getResources(), id);
	}

	private static Bitmap scale(Bitmap b, float w, float h) {
		// Rounding can give 0 for tiny sizes, and createScaledBitmap rejects a zero width or
		// height, so each side is at least 1 pixel.
		return b == null ? null : Bitmap.createScaledBitmap(b, Math.max(1, Math.round(w)),
				Math.max(1, Math.round(h)), true);
	}

	/** Subclasses add their buttons and set backImageID here. */
	protected void doBeforeLoadImage(int width, int height) {
	}

	protected void doAfterLoadImage(int width, int height) {
	}

	/**
	 * Exceptions while locking or drawing are swallowed so the draw loop keeps running; lockCanvas
	 * can return null once the surface is gone.
	 */
	public void draw() {
		try {
			canvas = sfh.lockCanvas();
			if (backBmp != null)
				canvas.drawBitmap(backBmp, 0, 0, paint);
			for (ImageButton b : bmBtns) {
				// The default press and release hooks switch isShow, so a held button shows its
				// down image.
				Bitmap bmp = b.isShow ? b.downBmp : b.upBmp;
				if (bmp != null)
					canvas.drawBitmap(bmp, b.rect.left, b.rect.top, paint);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (canvas != null)
					sfh.unlockCanvasAndPost(canvas);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new Thread() {
			@Override
			public void run() {
				// Loops until surfaceDestroyed clears drawThread or a newer surface replaces it;
				// an interrupt during the sleep also ends it.
				while (drawThread == this) {
					draw();
					try {
						sleep(30);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawThread = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getActionIndex names the pointer that went down or up; for moves, every pointer is read
		// in the loop below instead.
		int index = event.getActionIndex();
		int id = event.getPointerId(index);
		PointF pos = new PointF(event.getX(index), event.getY(index));
		ImageButton btn;
		switch (event.getActionMasked()) {
		// Only a finger that lands on a button is recorded. A finger landing elsewhere is ignored
		// for its whole gesture.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			btn = getButton(pos.x, pos.y);
			if (btn != null) {
				fingers.put(id, btn);
				doPressButton(btn, pos);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				btn = fingers.get(event.getPointerId(i));
				if (btn != null)
					doMoveButton(btn, new PointF(event.getX(i), event.getY(i)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// The entry is removed before the hook runs, so the hook sees the finger already
			// released.
			btn = fingers.get(id);
			fingers.remove(id);
			if (btn != null)
				doReleaseButton(btn, pos);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel releases every held button at the position read above for the action index,
			// then forgets all fingers.
			for (int i = 0; i < fingers.size(); i++)
				doReleaseButton(fingers.valueAt(i), pos);
			fingers.clear();
			break;
		}
		// The event is always consumed, so later pointers of the gesture keep arriving.
		return true;
	}

	protected void doPressButton(ImageButton btn, PointF curPos) {
		btn.isShow = true;
	}

	protected void doMoveButton(ImageButton btn, PointF curPos) {
	}

	protected void doReleaseButton(ImageButton btn, PointF curPos) {
		btn.isShow = false;
	}

	/** The first button with this cmd. */
	public ImageButton getButton(String cmd) {
		for (ImageButton b : bmBtns) {
			if (b.cmd.equals(cmd))
				return b;
		}
		return null;
	}

	/** The last added button whose rect holds the point; shown-only buttons are never hit. */
	public ImageButton getButton(float x, float y) {
		// Searching from the end lets buttons added later, which are drawn on top, take the touch
		// first.
		for (int i = bmBtns.size() - 1; i >= 0; i--) {
			ImageButton b = bmBtns.get(i);
			if (!b.isOnlyShow && b.rect.contains(x, y))
				return b;
		}
		return null;
	}

	public void recycleBitmap() {
		if (backBmp != null)
			backBmp.recycle();
		for (ImageButton b : bmBtns) {
			if (b.downBmp != null)
				b.downBmp.recycle();
			if (b.upBmp != null)
				b.upBmp.recycle();
		}
	}
}
