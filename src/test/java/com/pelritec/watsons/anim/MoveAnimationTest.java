/*
 * Checks MoveAnimation, which puts a copy of a view into a container added over the activity
 * content. The copy moves from near the bottom centre of the screen to the top-right corner. The
 * test requests frames by calling getTransformation with chosen times and reads positions from the
 * copy's layout.
 */
package com.pelritec.watsons.anim;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveAnimationTest {
	@Test
	public void copyStartsCentredLowAndMovesTowardsTheTopRight() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		View target = new View(act);
		View mover = new View(act);
		ColorDrawable background = new ColorDrawable(0xFFFF0000);
		mover.setBackground(background);
		// A 40 by 20 pixel view, so the copy's expected bounds can be written as offsets from the
		// screen size.
		mover.layout(0, 0, 40, 20);
		DisplayMetrics m = act.getResources().getDisplayMetrics();
		// The literal pixel offsets below hold only at density 1, so the test checks the density
		// first.
		assertEquals(1f, m.density, 0f);
		int w = m.widthPixels, h = m.heightPixels;

		MoveAnimation animation = new MoveAnimation(act, target, mover);
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		View copy = container.getChildAt(0);
		// The copy uses the mover's own drawable instance, not a new one.
		assertSame(background, copy.getBackground());

		animation.startAnimation();
		// the frames the view's draw passes ask for: the first one fixes the start
		animation.getTransformation(5000, new Transformation());
		// At the start the 40-pixel copy is centred: on a 320-pixel-wide screen, left is 140 and
		// right is 180, and its bottom sits 40 pixels above the screen bottom.
		assertEquals(w / 2 - 20, copy.getLeft());
		assertEquals(w / 2 + 20, copy.getRight());
		assertEquals(h - 60, copy.getTop());
		assertEquals(h - 40, copy.getBottom());
		animation.getTransformation(6000, new Transformation());
		// Half-way in time gives half-way in position, within one pixel to allow for rounding: for
		// w of 320, left is 140 + (275 - 140) / 2 = 207.
		assertEquals((w / 2 - 20) + ((w - 45) - (w / 2 - 20)) / 2, copy.getLeft(), 1);
		assertEquals((h - 60) + (7 - (h - 60)) / 2, copy.getTop(), 1);
		animation.getTransformation(7000, new Transformation());
		// Two seconds after the first frame, the copy sits 5 pixels from the right edge and 7 from
		// the top.
		assertEquals(w - 45, copy.getLeft());
		assertEquals(w - 5, copy.getRight());
		assertEquals(7, copy.getTop());
		assertEquals(27, copy.getBottom());
	}
}
