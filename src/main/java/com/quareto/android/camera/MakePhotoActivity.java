/*
 * Shows a live camera preview and, on the capture button, takes one picture and hands its bytes to
 * PhotoHandler before closing. The camera is opened in onResume and released in onPause.
 * surfaceCreated attaches the opened camera to the preview surface. takePicture passes the photo
 * and form index extras of the starting intent to the handler.
 */
package com.quareto.android.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quareto.android.R;

import java.io.IOException;

/**
 * Camera preview; the capture button takes the picture, which PhotoHandler stores in the form
 * under the photo and form index this screen was started with.
 */
public class MakePhotoActivity extends Activity implements SurfaceHolder.Callback {
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_photo);
		((SurfaceView) findViewById(R.id.formCameraView)).getHolder().addCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		camera = Camera.open();
	}

	@Override
	protected void onPause() {
		// Releasing while paused frees the camera for other apps; the null check skips the release
		// when the field was never set.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	public void takePicture(View view) {
		final PhotoHandler handler = new PhotoHandler(this);
		handler.setPhotoIndex(getIntent().getStringExtra("com.nas.android.FORMPHOTOINDEX"));
		handler.setFormIndex(getIntent().getStringExtra("com.nas.android.FORMINDEX"));
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera taken) {
				handler.onPictureTaken(data, taken);
				// The screen closes only after the handler has been given the picture data.
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("MakePhotoActivity", e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
