/*
 * Shows a copy of a given view sliding from near the bottom centre of the screen to the top-right
 * corner over two seconds. The constructor works out the start rectangle (baseRect) and end
 * rectangle (targetRect) from the display size and the source view's current size. It then places
 * a new View with the source's background at the start position, inside a FrameLayout laid over
 * the activity's content. Each frame, applyTransformation moves the copy with layout() to a point
 * between the two rectangles. Build it only after the source view has been measured, because a
 * view that has not been laid out reports a width and height of 0.
 */
package com.pelritec.watsons.anim;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelritec.watsons.support.ShpmnLog;
import com.pelritec.watsons.support.Utils;

public class MoveAnimation extends Animation
{
	Rect targetRect;
	Rect baseRect;
	View mover;

	public MoveAnimation(Activity act, View target, View mover)	{
		int moverWidth = mover.getWidth();
		int moverHeight = mover.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();

		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		// End position: the right edge is 5dp in from the screen's right side, the top is 7dp
		// below the top of the screen, and the size is the source view's.
		targetRect = new Rect(width -Utils.dpToPx(act, 5) - moverWidth, Utils.dpToPx(act, 7), width -Utils.dpToPx(act, 5), Utils.dpToPx(act, 7) + moverHeight);

		this.mover = new View(act);
		this.mover.setBackgroundDrawable(mover.getBackground());
		// Start position is centred horizontally with its top 60dp above the bottom. For example,
		// a screen width of 1080 and a view width of 100 give left 490 and right 590.
		baseRect = new Rect((width/2) - (moverWidth/2), height - Utils.dpToPx(act, 60), (width/2)+ (moverWidth/2), height - Utils.dpToPx(act, 60) + moverHeight);
		int centerX = (baseRect.left + baseRect.right) / 2;
		int centerY = (baseRect.top + baseRect.bottom) / 2;
		ShpmnLog.v(this.getClass().getSimpleName(), "baserect ; left :" + baseRect.left + ", right :" + baseRect.right + ", top :" + baseRect.top + ", bottom :" + baseRect.bottom);
		ShpmnLog.v(this.getClass().getSimpleName(), "targetrect ; left :" + targetRect.left + ", right :" + targetRect.right + ", top :" + targetRect.top + ", bottom :" + targetRect.bottom);
		ShpmnLog.v(this.getClass().getSimpleName(), "centerX :" + centerX + ", centerY :" + centerY);
		// Uses integer halves, so an odd size shrinks by one pixel. For example, a width of 101 is
		// laid out as 100.
		this.mover.layout(centerX - (moverWidth/2), centerY - (moverHeight/2), centerX +(moverWidth/2), centerY +(moverHeight/2));

		FrameLayout container = new FrameLayout(act);
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		container.setLayoutParams(lParam);
		container.addView(this.mover);

		// The container is layered over the activity's existing content, and this class never
		// removes it.
		act.addContentView(container, lParam);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		// Moves each edge linearly from base to target. At interpolatedTime 0.5, a left edge of
		// 490 heading to 970 becomes 730. The int cast truncates.
		int newLeft = baseRect.left + (int)((targetRect.left - baseRect.left) * interpolatedTime);
		int newRight = baseRect.right + (int)((targetRect.right - baseRect.right) * interpolatedTime);
		int newTop = baseRect.top + (int)((targetRect.top - baseRect.top) * interpolatedTime);
		int newBottom = baseRect.bottom + (int)((targetRect.bottom - baseRect.bottom) * interpolatedTime);
		ShpmnLog.v(this.getClass().getSimpleName(), "newL :" + newLeft+ ", newR :" + newRight+ ", newT :" + newTop+ ", newB :" + newBottom);
		// The copy moves through layout() rather than the transformation matrix, which is why both
		// willChange methods return false.
		mover.layout(newLeft, newTop, newRight, newBottom);

	}

	public void startAnimation() {
		setDuration(2000);
		// Fill-after keeps the final frame in place after the two seconds end.
		setFillAfter(true);
		mover.startAnimation(this);
	}

	@Override
	public boolean willChangeBounds()
	{
		return false;
	}

	@Override
	public boolean willChangeTransformationMatrix()
	{
		return false;
	}
}
