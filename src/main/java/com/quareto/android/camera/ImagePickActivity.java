/*
 * Screen for attaching one photo to a form held by the AppraisalForm singleton, plus a description
 * for most photos. onCreate reads the form number and the JSON keys for the photo and its
 * description from Intent extras. The photo is stored in the form as Base64 text under the photo
 * key, either from the gallery in onActivityResult or from MakePhotoActivity. MakePhotoActivity's
 * result is never read here; it shows up when onResume reloads the form. The description is
 * written back only on the back key, and only for photos other than the three subject views.
 */
package com.quareto.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quareto.android.R;
import com.quareto.android.form.AppraisalForm;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.simple.JSONObject;

public class ImagePickActivity extends Activity {
	private static final int REQUEST_CODE = 1;
	private Bitmap bitmap;
	private ImageView imageView;
	/**
	 * These fields are replaced in onCreate by the launching Intent's extras, which are null when
	 * an extra is absent.
	 */
	private String photoIndex = "";
	private String photoDespIndex = "";
	private String formIndex = "";
	/**
	 * Holds the bitmap decoded by refreshFields; onPause recycles and clears it, so it holds
	 * pixels only between resume and pause.
	 */
	private Bitmap pict = null;

	protected final static int REQUEST_PICK_IMAGE = 1;
	protected final static int REQUEST_PICK_CROP_IMAGE = 2;

	@Override
    public void onResume() {
        super.onResume();
        // Reloading here shows a photo saved by MakePhotoActivity while this screen was paused,
        // and rebuilds the bitmap recycled in onPause.
        refreshFields();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.capture_view);

		imageView = (ImageView) findViewById(R.id.captruedImage);
		Intent intent = getIntent();
		photoIndex = intent.getStringExtra("com.nas.android.FORMPHOTOINDEX");
		photoDespIndex = intent.getStringExtra("com.nas.android.FORMPHOTODESP");
		formIndex = intent.getStringExtra("com.nas.android.FORMINDEX");

		final EditText imageDescription = (EditText) findViewById(R.id.imageDescription);
		final Spinner imageNameSpinner = (Spinner) findViewById(R.id.image_name_spinner);

		// The three subject photos carry no description, so both description widgets are hidden
		// and no spinner listener is attached.
		if (photoIndex.equals("subject_front") || photoIndex.equals("subject_street") || photoIndex.equals("subject_rear")) {
			imageDescription.setVisibility(View.GONE);
			imageNameSpinner.setVisibility(View.GONE);
		} else {
			imageDescription.setVisibility(View.VISIBLE);
			imageNameSpinner.setVisibility(View.VISIBLE);
			imageNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					// A non-empty spinner entry replaces the description text; an empty entry
					// leaves typed text as it is.
					if (!parent.getItemAtPosition(pos).toString().isEmpty()) {
						imageDescription.setText((String)parent.getItemAtPosition(pos));
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		refreshFields();
    }

	private void refreshFields() {
		try {
			final AppraisalForm appraisalForm = AppraisalForm.getInstance();
			// A missing or non-numeric form index throws here, lands in the catch below and leaves
			// the view unchanged.
			JSONObject obj = appraisalForm.getForm(Integer.parseInt(formIndex));
			if(obj.get(photoIndex) != null) {
				byte[] imageArray = Base64.decode(obj.get(photoIndex).toString(), Base64.DEFAULT);
				pict = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
				imageView.setImageBitmap(pict);
				
				obj = appraisalForm.getForm(Integer.parseInt(formIndex));
				EditText imageDesp = (EditText) findViewById(R.id.imageDescription);
				imageDesp.setText(obj.get(photoDespIndex) != null && !obj.get(photoDespIndex).toString().isEmpty() ? obj.get(photoDespIndex).toString() : "");
			}
		} catch(Exception e) {
			Log.e("ImagePickActivity [ERROR] ", e.getMessage());
		}
	}
    
    public void showImage(View view) {
	    Intent intent = new Intent(this, MakePhotoActivity.class);
		intent.putExtra("com.nas.android.FORMPHOTOINDEX", photoIndex);
		intent.putExtra("com.nas.android.FORMPHOTODESP", photoDespIndex);
		intent.putExtra("com.nas.android.FORMINDEX", formIndex);
	    // The request code is a view id that onActivityResult has no case for, so the new photo
	    // appears through refreshFields in onResume.
	    startActivityForResult(intent, R.id.formCameraView);
	}

	public void chooseImage(View view) {
		// Create intent to Open Image applications like Gallery, Google Photos
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		ByteArrayOutputStream baos;
		String picBase64;
		switch (requestCode) {
			case (REQUEST_CODE):
				// When an Image is picked
				if (RESULT_OK == resultCode) {
					Uri imageUri = intent.getData();
					baos = new ByteArrayOutputStream();
					try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
						imageView.setImageBitmap(bitmap);
						// Quality 70 of 100 trades detail for a shorter Base64 string in the form.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						picBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
						
						final AppraisalForm appraisalForm = AppraisalForm.getInstance();
						JSONObject obj = appraisalForm.getForm(Integer.parseInt(formIndex));
						obj.put(photoIndex, picBase64);
						appraisalForm.setForm(Integer.parseInt(formIndex), obj);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						System.runFinalization();
						Runtime.getRuntime().gc();
						System.gc();
					}
				}
				break;
		}
	}

	@Override
	protected void onPause() {
		if (pict != null) {
			// Frees the pixels now instead of waiting for the collector; refreshFields in onResume
			// decodes a fresh bitmap when the form still has a photo.
			pict.recycle();
			pict = null;
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only non-subject photos have a visible description field, matching the widgets shown
			// in onCreate, so only they save one.
			if (!photoIndex.equals("subject_front") && !photoIndex.equals("subject_street") && !photoIndex.equals("subject_rear")) {
				final AppraisalForm appraisalForm = AppraisalForm.getInstance();
				JSONObject obj = appraisalForm.getForm(Integer.parseInt(formIndex));
				EditText imageDescription = (EditText) findViewById(R.id.imageDescription);
				obj.put(photoDespIndex, imageDescription.getText().toString());
				appraisalForm.setForm(Integer.parseInt(formIndex), obj);
			}

			super.onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}
}
