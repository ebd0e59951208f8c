/*
 * Offers buttons that start photo capture for a form's image slots, plus a map screen. cameraView
 * turns the clicked view into a photo key, a description key and a form index, stores them in
 * fields, and passes them as extras to ImagePickActivity. existingPicture reports whether a key
 * already holds a value in the form chosen by the formIndex field. It therefore depends on
 * cameraView having set that field first.
 */
package com.quareto.android.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quareto.android.R;
import com.quareto.android.camera.ImagePickActivity;
import com.quareto.android.map.NASLocation;

import org.json.simple.JSONObject;

public class FormPhotosActivity extends NASFormActivity {
	/**
	 * Extra keys under which cameraView sends the photo key, description key and form index
	 * strings.
	 */
	public static final String FORM_PHOTO_INDEX = "com.nas.android.FORMPHOTOINDEX";
	public static final String FORM_PHOTO_DESP = "com.nas.android.FORMPHOTODESP";
	public static final String FORM_INDEX = "com.nas.android.FORMINDEX";
	/**
	 * Kept as fields, so they hold the values from the last cameraView call.
	 */
	private String photoIndex = "";
	private String photoDespIndex = "";
	private String formIndex = "";
	
	@Override
	public void onResume(){
		super.onResume();
		setupLongTimeout();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_photo);
    }
    
    public void cameraView(View view){
    	String form_ID = (String)AppraisalForm.getInstance().getForm(0).get("form_ID");
    	
    	// Front, street and rear map to form 5, additional images 1 to 6 to form 6, and 7 to 12 to
    	// form 7. Only the additional images set a description key.
    	if(view.getId() == R.id.formPhotoFront){
    		photoIndex = "subject_front";
    		formIndex = "5";
    	}else if(view.getId() == R.id.formPhotoStreet){
    		photoIndex = "subject_street";
    		formIndex = "5";
    	}else if(view.getId() == R.id.formPhotoRear){
    		photoIndex = "subject_rear";
    		formIndex = "5";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage1){
    		photoIndex = "additional_image1";
    		photoDespIndex = "additional_image_describe1";
    		formIndex = "6";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage2){
    		photoIndex = "additional_image2";
    		photoDespIndex = "additional_image_describe2";
    		formIndex = "6";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage3){
    		photoIndex = "additional_image3";
    		photoDespIndex = "additional_image_describe3";
    		formIndex = "6";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage4){
    		photoIndex = "additional_image4";
    		photoDespIndex = "additional_image_describe4";
    		formIndex = "6";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage5){
    		photoIndex = "additional_image5";
    		photoDespIndex = "additional_image_describe5";
    		formIndex = "6";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage6){
    		photoIndex = "additional_image6";
    		photoDespIndex = "additional_image_describe6";
    		formIndex = "6";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage7){
    		photoIndex = "additional_image7";
    		photoDespIndex = "additional_image_describe7";
    		formIndex = "7";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage8){
    		photoIndex = "additional_image8";
    		photoDespIndex = "additional_image_describe8";
    		formIndex = "7";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage9){
    		photoIndex = "additional_image9";
    		photoDespIndex = "additional_image_describe9";
    		formIndex = "7";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage10){
    		photoIndex = "additional_image10";
    		photoDespIndex = "additional_image_describe10";
    		formIndex = "7";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage11){
    		photoIndex = "additional_image11";
    		photoDespIndex = "additional_image_describe11";
    		formIndex = "7";
    	}else if(view.getId() == R.id.formPhotoAdditionalImage12){
    		photoIndex = "additional_image12";
    		photoDespIndex = "additional_image_describe12";
    		formIndex = "7";
    	}
    	

    	Intent intent = new Intent(this, ImagePickActivity.class);
        intent.putExtra(FORM_PHOTO_INDEX, photoIndex);
        intent.putExtra(FORM_PHOTO_DESP, photoDespIndex);
        // When form 0's form_ID is "1087", the index is shifted up by two, e.g. "6" becomes "8",
        // so the three groups land in forms 7, 8 and 9. The shifted value is written back to the
        // field, so existingPicture later reads that same form.
        if("1087".equals(form_ID)){
        	formIndex = (Integer.parseInt(formIndex)+2) + "";
        }
        intent.putExtra(FORM_INDEX, formIndex);
        
        startActivity(intent);
    }
    
    /**
     * Starts the NASLocation activity with no extras.
     */
    public void mapLocation(View view){
    	Intent intent = new Intent(this, NASLocation.class);
    	startActivity(intent);
    }
    
    private boolean existingPicture(String index) {
		// formIndex is "" until cameraView sets it, and parseInt("") throws NumberFormatException.
		int formIndexInt = Integer.parseInt(this.formIndex);
		AppraisalForm appraisalForm = AppraisalForm.getInstance();
		JSONObject obj= appraisalForm.getForm(formIndexInt);
		String picture = "";
		if (obj.get(index) == null) {
			picture = "";
		} else {
			picture = obj.get(index).toString();
		}
		// True only when the key is present and its toString is non-empty.
		return (!TextUtils.isEmpty(picture) && picture.length() > 0);
	}
}
