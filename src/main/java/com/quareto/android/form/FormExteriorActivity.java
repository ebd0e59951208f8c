/*
 * Shows the main exterior page of the form, filling its radio buttons, spinners and text boxes
 * from tab 0 of the shared AppraisalForm and saving through setExterior when paused or on back. It
 * runs inside ExteriorGroup and goes through ExteriorGroup.group to open the zoning popups and to
 * move to the site and improvement pages. Fields are refreshed on both create and resume, so
 * values written by the popups or by other pages appear when the screen comes back.
 */
package com.quareto.android.form;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quareto.android.R;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import org.json.simple.JSONObject;

public class FormExteriorActivity extends NASFormActivity
{
	private Services services = ServicesDetail.getInstance();
	private Button exteriorSite, exteriorImprov;
	
	public void onResume()
	{
		super.onResume();
		refreshFields();
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Inflated with the parent group's inflater; this same root view is later handed to the
		// zoning popups as their parent.
		LayoutInflater factory = LayoutInflater.from(getParent());
        final View viewToLoad = factory.inflate(R.layout.form_exterior, null);
		this.setContentView(viewToLoad);
       
		exteriorSite = (Button)findViewById(R.id.exteriorSite);
		exteriorImprov = (Button)findViewById(R.id.exteriorImprov);
		
		RadioButton zoningYes=(RadioButton)findViewById(R.id.zoningYes);
		final EditText zoningComment=(EditText)findViewById(R.id.interiorCurrentZoning_describe);
		
		zoningYes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog dialog = ExteriorGroup.group.exteriorZoningYesPopup(viewToLoad);
		        dialog.show();
		        
		        // Yes hides the zoning comment box and No shows it, matching what refreshFields
		        // does for a stored answer.
		        zoningComment.setVisibility(EditText.INVISIBLE);
			}
		});
		
		RadioButton zoningNo=(RadioButton)findViewById(R.id.zoningNo);
		zoningNo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog dialog = ExteriorGroup.group.exteriorZoningNoPopup(viewToLoad);
		        dialog.show();
		        
		        zoningComment.setVisibility(EditText.VISIBLE);
			}
		});
		
		RadioButton influenceYes=(RadioButton)findViewById(R.id.influenceYes);
		final EditText influenceComment=(EditText)findViewById(R.id.exteriorInfluence_describe);
		influenceYes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				influenceComment.setVisibility(EditText.VISIBLE);
			}
		});
		
		RadioButton influenceNo=(RadioButton)findViewById(R.id.influenceNo);
		influenceNo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				influenceComment.setVisibility(EditText.INVISIBLE);
			}
		});
		
		// Listeners are attached before refreshFields; setChecked there does not fire click
		// listeners, so loading stored data opens no popup.
		createListeners();
		refreshFields();
	}
	
	private void createListeners()
	{
		// add a click listener to the button
		
        exteriorSite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get the activity group we preset in the on create
                ExteriorGroup.group.exteriorSitePage();
            }
        });
        
        exteriorImprov.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get the activity group we preset in the on create
                ExteriorGroup.group.exteriorImprovPage();
            }
        });
	}
	
	private void refreshFields()
	{
		String adverseInfluence, summaryComment, zoning, zoningComment, existingUse, occupiedBy, 
		   interiorComment;
		// Every value defaults to an empty string so a missing key clears its widget instead of
		// leaving older text.
		adverseInfluence = summaryComment = zoning = zoningComment = existingUse = occupiedBy =  
		   interiorComment = "";
		try
		{
			AppraisalForm appraisalForm = AppraisalForm.getInstance();
			JSONObject jsonForm = appraisalForm.getForm(0);
			
			if(jsonForm.get("adverse_influence")==null)
			{
			 }
			 else
			 {
				 adverseInfluence = jsonForm.get("adverse_influence").toString();
			 }
			
			if(jsonForm.get("summary_value_trends_01")==null)
			{
			}
			else
			{
				summaryComment = jsonForm.get("summary_value_trends_01").toString();
			}
			// summary_value_trends_01 fills the same box that the influence buttons show and hide.
			EditText summaryCommentTxt = (EditText) findViewById(R.id.exteriorInfluence_describe);
			summaryCommentTxt.setText(summaryComment);
			
			// Empty means no stored answer and leaves both buttons as they are; "yes" in any case
			// checks Yes and shows the box, and any other value, such as "No", checks No and hides
			// it.
			if(!TextUtils.isEmpty(adverseInfluence))
			{
				if("Yes".equalsIgnoreCase(adverseInfluence))
				{
					RadioButton influenceYes=(RadioButton)findViewById(R.id.influenceYes);
					influenceYes.setChecked(true);
					EditText influenceComment=(EditText) findViewById(R.id.exteriorInfluence_describe);
					influenceComment.setVisibility(EditText.VISIBLE);
				}
				else
				{
					RadioButton influenceNo=(RadioButton)findViewById(R.id.influenceNo);
					influenceNo.setChecked(true);
					EditText influenceComment=(EditText) findViewById(R.id.exteriorInfluence_describe);
					influenceComment.setVisibility(EditText.INVISIBLE);
				}
			}
			
			if(jsonForm.get("existing_use_zoning")==null)
			{
			 }
			 else
			 {
				 zoning = jsonForm.get("existing_use_zoning").toString();
			 }
			
			if(jsonForm.get("site_comments_01")==null)
			{
			}
			else
			{
				zoningComment = jsonForm.get("site_comments_01").toString();
			}
			EditText zoningCommentTxt = (EditText) findViewById(R.id.interiorCurrentZoning_describe);
			zoningCommentTxt.setText(zoningComment);
				
			if(!TextUtils.isEmpty(zoning))
			{
				// Same rule for zoning, but reversed: Yes hides the comment box and any other
				// value shows it.
				if("Yes".equalsIgnoreCase(zoning))
				{
					RadioButton zoningYes=(RadioButton)findViewById(R.id.zoningYes);
					zoningYes.setChecked(true);
					EditText zoningComm=(EditText) findViewById(R.id.interiorCurrentZoning_describe);
					zoningComm.setVisibility(EditText.INVISIBLE);
				}
				else
				{
					RadioButton zoningNo=(RadioButton)findViewById(R.id.zoningNo);
					zoningNo.setChecked(true);
					EditText zoningComm=(EditText) findViewById(R.id.interiorCurrentZoning_describe);
					zoningComm.setVisibility(EditText.VISIBLE);
				}
			}
			
			if(jsonForm.get("existing_use")==null)
			{
			}
			else
			{
				existingUse = jsonForm.get("existing_use").toString();
			}
			Spinner interiorExistingUse = (Spinner) findViewById(R.id.interiorExistingUse);
			// getPosition finds the stored text among the spinner's entries, so the value must
			// match an entry exactly; the cast needs the adapter to be an ArrayAdapter of strings.
			interiorExistingUse.setSelection(((ArrayAdapter<String>) interiorExistingUse.getAdapter()).getPosition(existingUse));

			if(jsonForm.get("occupied_by")==null)
			{
			}
			else
			{
				occupiedBy = jsonForm.get("occupied_by").toString();
			}
			Spinner interiorOccupiedBy = (Spinner) findViewById(R.id.interiorOccupiedBy);
			interiorOccupiedBy.setSelection(((ArrayAdapter<String>) interiorOccupiedBy.getAdapter()).getPosition(occupiedBy));
			
			if(jsonForm.get("existing_use_comments")==null)
			{
		 	}
			else
		 	{
			 	interiorComment = jsonForm.get("existing_use_comments").toString();
		 	}
			EditText interiorCommentTxt = (EditText) findViewById(R.id.interiorComment);
			interiorCommentTxt.setText(interiorComment);
		}
		catch(Exception e)
		{
			// Any failure, such as a missing view, ends the refresh at that point and is logged;
			// String.valueOf turns a null message into "null".
			Log.e("[FormExteriorActivity]", String.valueOf(e.getMessage()));
		}
	}
	
	public void exteriorSite(View view){
	}
	public void exteriorImprov(View view){
		Intent intent = new Intent(this, FormExteriorImprovActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The improvement page is started here and its view pushed onto the group's history, so
		// back returns to this page.
		Window subActivity = getLocalActivityManager().startActivity("formExteriorImprov", intent);
		View tabview = subActivity.getDecorView();
		ExteriorGroup.group.replaceView(tabview);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case R.id.formExteriorSite:
			{
				if (resultCode == RESULT_OK)
				{
					data.getStringExtra("result"+ R.id.formExteriorSite);
				}
				break;
			}
			case R.id.formExteriorImprov:
			{
				if (resultCode == RESULT_OK)
				{
					data.getStringExtra("result"+ R.id.formExteriorImprov);
				}
				break;
			}
		}
	}
	
	/**
	 * Saves the page each time it leaves the screen, including when another page of the group is
	 * shown; an exception from setExterior is caught so pausing still completes.
	 */
	protected void onPause(){
		super.onPause();
		
		try
		{
			setExterior();
		}
		catch(Exception e)
		{
		}	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The page is saved before the group goes back to the previous view; returning true
			// keeps the key from reaching the default handler.
			setupLongTimeout();
			setExterior();
			
			ExteriorGroup.group.back();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
    }
	
}
