/*
 * Camera callback that turns a captured frame into a form photo. Callers set the photo key and
 * form number through the setters before the picture arrives. onPictureTaken decodes the frame at
 * reduced size and writes a PNG copy to a public pictures folder. It then stores a JPEG
 * re-encoding as Base64 under the photo key in the AppraisalForm singleton. Errors show a toast
 * instead of reaching the camera.
 */
package com.quareto.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import com.quareto.android.form.AppraisalForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.simple.JSONObject;

public class PhotoHandler implements Camera.PictureCallback {
	private final Context context;
	private String photoIndex = "";
	/**
	 * Stays 0 until setFormIndex receives a non-empty string.
	 */
	private int formIndex = 0;
 
	public PhotoHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		String picBase64;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap pict = null;
		
		try {
			BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
			// A sample size above 1 makes the decoder return a smaller bitmap, keeping memory low
			// for the PNG copy and the stored string.
			scaledOpts.inSampleSize = 5;
			pict = BitmapFactory.decodeByteArray(data, 0, data.length, scaledOpts);
			
			// Must run before recycle below, which makes the bitmap unusable; its own errors show
			// a separate toast and do not stop the form update.
			saveImageToExternalStorage(pict);

			pict.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			picBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			System.gc();
			
			pict.recycle();
			pict = null;		
			System.gc();
			baos.close();
			baos = null;
			
			final AppraisalForm appraisalForm = AppraisalForm.getInstance();
			JSONObject obj = appraisalForm.getForm(formIndex);
			obj.put(photoIndex, picBase64);
			appraisalForm.setForm(formIndex, obj);
		} catch (Exception error) {
			  Toast.makeText(context, "Image could not be saved.", Toast.LENGTH_LONG).show();
		} finally {
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
		}
	}
	
	private File getDir() {
		File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(sdDir, "NASImages");
	}
	
    public void saveImageToExternalStorage(Bitmap image) {
    	String demoDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraAPIDemo";
    	try {
    		File dir = getDir();
    	    if (!dir.exists()) {
    	        dir.mkdirs();
    	    }
    	    
    	    // Names come from Date.toString() with its colons made dashes, as some storage refuses
    	    // colons. It has one-second resolution, so a second capture in the same second replaces
    	    // the first file.
    	    File file = new File(dir.getAbsolutePath(), new Date().toString().replace(':', '-') + ".png");
    	    if (file.exists ()) {
    	    	file.delete(); 
    	    }
    	    
	    	file.createNewFile(); 
    	    FileOutputStream fOut = new FileOutputStream(file);
    	    try {
    	    	// PNG is lossless, so the quality argument 100 does not change the file.
    	    	image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
    	    	fOut.flush();
    	    } finally {
    	    	fOut.close();
    	    }
	    } catch (Exception e) {
	    	Toast.makeText(context, "saveToExternalStorage()" + e.getMessage(), Toast.LENGTH_LONG).show();
	    }
    }
    
    public void setPhotoIndex(String index) {
    	photoIndex = index;
    }
    
    public void setFormIndex(String index) {
    	// An empty string keeps the previous form number; a non-numeric one throws
    	// NumberFormatException to the caller.
    	if (!index.isEmpty()) {
    		formIndex = Integer.parseInt(index);
    	}
    }
}
