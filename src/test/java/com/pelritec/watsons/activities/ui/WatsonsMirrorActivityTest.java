/*
 * Drives WatsonsMirrorActivity under Robolectric through the surface lifecycle that the system
 * would otherwise run. It starts the screen, lets the main looper settle and finds the SurfaceView
 * the screen added. It then calls that view's holder callback by hand in created, changed,
 * destroyed order, checking the camera at each stage.
 */
package com.pelritec.watsons.activities.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.pelritec.watsons.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class WatsonsMirrorActivityTest {

	/** The mirror adds a SurfaceView whose CameraView shows the camera preview and releases it. */
	@Test
	public void mirrorShowsCameraPreviewOnSurface() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatsonsMirrorActivity.class);
		WatsonsMirrorActivity a = Robolectric.buildActivity(WatsonsMirrorActivity.class, intent).setup().get();
		// Lets the work the activity posted during setup run, so the SurfaceView is in the layout
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		LinearLayout surface = (LinearLayout) a.findViewById(R.id.surface_camera);
		assertEquals(1, surface.getChildCount());
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) surface.getChildAt(0)).getFakeSurfaceHolder();
		// The first registered callback is taken as the camera view, and the test expects that
		// callback to own the camera.
		SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();

		// the system creates the surface, then sizes it
		callback.surfaceCreated(holder);
		callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		// Reading the private field named camera ties the test to that name; if the field is
		// renamed, getDeclaredField throws NoSuchFieldException.
		Field f = callback.getClass().getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(callback);
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		assertTrue(shadowOf(camera).isPreviewing());

		// Destroying the surface is the only step in the test that can release the camera.
		callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
	}
}
