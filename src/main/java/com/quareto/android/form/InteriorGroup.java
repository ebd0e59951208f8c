/*
 * Hosts the interior section's screens inside one tab by running child activities through the
 * LocalActivityManager and showing their window views as this activity's content. Each navigation
 * method starts a child under a fixed id, pushes its decor view onto a history list and displays
 * it, and back pops the list down to the root view. The static group field lets code elsewhere
 * reach the live instance. Two dialog builders fill fields on a caller-supplied view, one from a
 * list choice and one from a date picker.
 */
package com.quareto.android.form;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;

import com.quareto.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class InteriorGroup extends ActivityGroup {	
	/**
	 * Set in onCreate, so it is null until the first instance is created and afterwards refers to
	 * the most recently created one.
	 */
	public static InteriorGroup group;		
	/**
	 * Stack of displayed views; the last element is the one currently on screen.
	 */
	private ArrayList<View> history;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        history = new ArrayList<View>();
		group = this;		
		// The first view pushed becomes the root, which back never removes.
		View view = getLocalActivityManager().startActivity(
				"FormInteriorActivity",
				new Intent(this, FormInteriorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		
		replaceView(view);	

	}

	public void taxInformation() {
		View view = getLocalActivityManager().startActivity(
				"FormInteriorTaxInfoActivity",
				new Intent(this, FormInteriorTaxInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		
		replaceView(view);	

	}
	
	public void interiorMechanical() {
		View view = getLocalActivityManager().startActivity(
				"FormInteriorMechanicalActivity",
				new Intent(this, FormInteriorMechanicalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		
		replaceView(view);	

	}
	
	public void interiorLevel() {
		View view = getLocalActivityManager().startActivity(
				"FormInteriorLevelActivity",
				new Intent(this, FormInteriorLevelActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		
		replaceView(view);	

	}
	
	public void interiorLevelBase() {
		Intent intent=new Intent(this, FormInteriorLevelBasementActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Passes the level marker "base" to the started activity through the intent.
		intent.putExtra("com.nas.android.FORMLEVEL", "base");
		
		Window w=getLocalActivityManager().startActivity(
				"FormInteriorLevelBasementActivity",intent);	
		View tabview =w.getDecorView();
		// Pushes through the static instance, which is this object unless another group has been
		// created since.
		InteriorGroup.group.replaceView(tabview);			
	}
	
	public void interiorImprov() {
		View view = getLocalActivityManager().startActivity(
				"FormInteriorImprovActivity",
				new Intent(this, FormInteriorImprovActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		
		replaceView(view);	

	}
	
	public AlertDialog electricalPopup( final View parent ) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.interiorMechanical);
	    builder.setItems(R.array.electrical_amps_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index in the same string array given to setItems, so
				// it indexes list directly.
				String[] list=getResources().getStringArray(R.array.electrical_amps_array);
				// The amps field is looked up on the passed view, not on this activity's content.
				EditText electricalTxt = (EditText)parent.findViewById(R.id.amps);
				electricalTxt.setText(list[which]);
	        }
	    });
	    return builder.create();
	}
	
	public AlertDialog assessmentDatePopup( final View parent ) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
		LayoutInflater inflater = this.getLayoutInflater();
		final View popupView = inflater.inflate(R.layout.tax_info_date_popup, null);
		
		
		builder.setView(popupView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EditText taxAssessmentDateText = (EditText)parent.findViewById(R.id.taxAssessmentDateText);
				DatePicker datePicker = (DatePicker)popupView.findViewById(R.id.datePickerAssessmentDate);
				int day;
				int month;
				int year;
				System.out.println("--------------------------------------------------------------");
				System.out.println("datePicker: " + datePicker);
				day = datePicker.getDayOfMonth();
				System.out.println("day: " + datePicker.getDayOfMonth());
				// DatePicker months are zero-based like Calendar's, so the value goes to
				// calendar.set unchanged.
				month = datePicker.getMonth();
				System.out.println("month: " + datePicker.getMonth() + "1");
				year = datePicker.getYear();
				System.out.println("year: " + datePicker.getYear());
				System.out.println("--------------------------------------------------------------");
				
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.set(year, month, day);
				// Produces zero-padded year-month-day text; for example, month index 2 and day 7
				// come out as "03" and "07".
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		    	taxAssessmentDateText.setText(df.format(calendar.getTime()));
            }
		});
		
	    return builder.create();
	}
	
	public void replaceView(View v) {
		history.add(v);
		setContentView(v);
	}

	public void back() {
		// With only the root left nothing is removed, so Back stays on the root screen.
		if(history.size() > 1) {
			history.remove(history.size()-1);
			setContentView(history.get(history.size()-1));
		}
	}

	public void onBackPressed() {
		// Overrides the default so Back navigates within the group rather than finishing it.
		group.back();
	}

}
