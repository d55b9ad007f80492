/*
 * Zooms by scaling the view itself around the pinch focus with setScaleX and setScaleY, leaving
 * its layout size and image matrix alone. scale is the one state shared between the detector
 * callback and onTouchEvent.
 */
package com.welriren.free3dhdwallpapers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that can be pinched to zoom in, and back to its fitted size. While it is zoomed
 * or pinched, its parent (the pager) does not take the touches; otherwise swipes still page.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private ScaleGestureDetector scaleDetector;
	private float scale = 1f;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps to the range 1 to 4. At 3, a factor of 2 gives 6, held at 4; at 1, a
				// factor of 0.5 gives 0.5, held at 1.
				scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
				setPivotX(detector.getFocusX());
				setPivotY(detector.getFocusY());
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Re-evaluated on every event: a second finger or any zoom blocks the pager, while one
		// finger at scale 1 lets it swipe.
		getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		// Returning true for every event, including the first down, keeps the rest of the gesture
		// coming to this view.
		return true;
	}
}
