/*
 * Shows a live camera preview on a SurfaceView added to a layout shortly after the screen opens.
 * onCreate sets the layout and posts mLoadCamera with a 100 ms delay; it builds the SurfaceView,
 * registers a CameraView as the holder callback and adds the view. onDestroy removes any pending
 * post and detaches drawables across the view tree.
 */
package com.pelritec.watsons.activities.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nullwire.trace.ExceptionHandler;
import com.pelritec.watsons.R;
import com.pelritec.watsons.activities.BaseActivity;
import com.pelritec.watsons.support.CameraView;
import com.pelritec.watsons.support.ShpmnLog;

public class WatsonsMirrorActivity extends BaseActivity {

	private Context mContext;
	private Handler mHandler = new Handler();
	private CameraView cameraView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent();
		mContext = getApplicationContext();
		
		ExceptionHandler.register(getApplicationContext(), "http://crashreports.example/api/debug/report.php");

	}

	/**
	 * Kept in a field so onDestroy can remove the same instance if it has not run yet.
	 */
	private final Runnable mLoadCamera = new Runnable() {

		@Override
		public void run() {
			startCamera();
		}
	};

	private void startCamera() {
		LinearLayout cameraLayout = (LinearLayout) findViewById(R.id.surface_camera);
		// mContext is assigned in onCreate after setContent posts this task, so reading it here
		// relies on the 100 ms delay.
		final SurfaceView surfaceView = new SurfaceView(mContext);
		final SurfaceHolder mSurfaceHolder = surfaceView.getHolder();

		try {
			cameraView = new CameraView();
			mSurfaceHolder.addCallback(cameraView);
			// Camera preview on older Android versions needs push buffers; newer versions set this
			// type themselves.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception e) {
			finish();
		}

		if (cameraLayout != null && surfaceView != null)
			cameraLayout.addView(surfaceView);
	}

	private void setContent() {

		ShpmnLog.v("Tag", "xml Log 1");
		setContentView(R.layout.watsons_mirror);
		ShpmnLog.v("Tag", "xml Log 2");

		mHandler.postDelayed(mLoadCamera, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a load that is still pending from running after the activity is destroyed.
		mHandler.removeCallbacks(mLoadCamera);
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();

	}

	/**
	 * Depth first: clears each background's callback so it no longer refers to its view, then
	 * empties every group.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

}
