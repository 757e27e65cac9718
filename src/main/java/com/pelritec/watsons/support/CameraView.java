/*
 * Ties the camera's life to a surface: surfaceCreated opens it and binds the preview,
 * surfaceChanged starts the preview, and surfaceDestroyed stops and releases it.
 */
package com.pelritec.watsons.support;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Shows the camera's preview on the surface it is added to, and releases the camera with it.
 */
public class CameraView implements SurfaceHolder.Callback {

	private Camera camera;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Releasing and nulling the camera here makes the later callbacks skip it through
			// their null checks.
			Utils.shpmnPrintStackTrace(e);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
