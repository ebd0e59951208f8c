/*
 * Fills an interior-finish form for one level and room of an appraisal, and hands it back when the
 * screen is left. onCreate reads the level and room from the launching Intent. It shows the
 * kitchen built-ins table only for "kitchen" and the bathroom table only for "bathroom", then
 * calls refreshFields. refreshFields fills the widgets from the shared AppraisalForm singleton:
 * the form extra object supplies the wall, ceiling, flooring and built-in keys, and form 1
 * supplies the bathroom counts. onPause and the Back key both pass the same level and room to
 * setFormCustomFinish.
 */
package com.quareto.android.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;

import com.quareto.android.R;
import com.quareto.android.util.InteriorFinish.BathroomLevel;
import com.quareto.android.util.InteriorFinish.BuildIns;
import com.quareto.android.util.InteriorFinish.CustomLevel;

import org.json.simple.JSONObject;

public class FormInteriorFinishActivity extends NASFormActivity {

	/**
	 * Set once in onCreate from the Intent extras, and null if an extra is missing. These two
	 * values are the key parts for every getDesc lookup and for the setFormCustomFinish calls.
	 */
	private String level;
	private String room;

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, not only the first; the Back handler calls it again before
		// leaving.
		setupLongTimeout();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("FormInteriorFinishActivity onCreate");
		// Inflates with the parent activity as context, so this activity expects to be hosted
		// inside a parent activity such as the InteriorGroup used on Back.
		final View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.form_interior_finish, null);
		this.setContentView(viewToLoad);

		Intent intent = getIntent();
		level = intent.getStringExtra("com.nas.android.FORMLEVEL");
		room = intent.getStringExtra("com.nas.android.FORMROOM");
	    
		TableLayout extraTable = (TableLayout) findViewById(R.id.builtinExtraTable);
		// A null room throws a NullPointerException here, before the bathroom check below; that
		// check puts the literal first and would accept null.
		if(!room.equals("kitchen")){
			extraTable.setVisibility(View.GONE);
	    } else {
	    	extraTable.setVisibility(View.VISIBLE);
	    }
		
		TableLayout bathroomTable = (TableLayout) findViewById(R.id.builtinExtraBathroom);
		if("bathroom".equals(room)){
			bathroomTable.setVisibility(View.VISIBLE);
	    } else {
	    	bathroomTable.setVisibility(View.GONE);
	    }
		
	    refreshFields();
	}

	/**
	 * Only sets widgets and never reads them, so the layout must already be set. A checkbox is
	 * only ever switched on, never off, so a box whose key is absent or not "1" keeps its layout
	 * default. The first exception stops all later fields, and fields already filled keep their
	 * values.
	 */
	private void refreshFields(){
		try{
			AppraisalForm appraisalForm = AppraisalForm.getInstance();
			JSONObject obj = appraisalForm.getFormExtra();

			// Each lookup maps a missing key to "" and any other value through toString. For
			// example, a stored Long 1 becomes "1" and ticks the box, while "true", 1.0 or an
			// absent key leave it unticked. The key is computed twice, so getDesc must give the
			// same result for the same level and room.
			String wall01Value = (obj.get(CustomLevel.walls01.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.walls01.getDesc(level, room)).toString();
		    if(wall01Value.equals("1")){
		    	CheckBox wall01ChkBox = (CheckBox)findViewById(R.id.drywall_walls);
		    	wall01ChkBox.setChecked(true);
		    }
		    
		    String wall02Value = (obj.get(CustomLevel.walls02.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.walls02.getDesc(level, room)).toString();
		    if(wall02Value.equals("1")){
		    	CheckBox wall02ChkBox = (CheckBox)findViewById(R.id.plaster_walls);
		    	wall02ChkBox.setChecked(true);
		    }
		    
		    String wall03Value = (obj.get(CustomLevel.walls03.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.walls03.getDesc(level, room)).toString();
		    if(wall03Value.equals("1")){
		    	CheckBox wall03ChkBox = (CheckBox)findViewById(R.id.paneling_walls);
		    	wall03ChkBox.setChecked(true);
		    }
		    
		    String wall04Value = (obj.get(CustomLevel.walls04.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.walls04.getDesc(level, room)).toString();
		    if(wall04Value.equals("1")){
		    	CheckBox wall04ChkBox = (CheckBox)findViewById(R.id.custom_01_walls);
		    	wall04ChkBox.setChecked(true);
		    }
		    
		    String wall05Value = (obj.get(CustomLevel.walls05.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.walls05.getDesc(level, room)).toString();
		    if(wall05Value.equals("1")){
		    	CheckBox wall05ChkBox = (CheckBox)findViewById(R.id.custom_02_walls);
		    	wall05ChkBox.setChecked(true);
		    }
		    
		    String ceiling01Value = (obj.get(CustomLevel.ceilings01.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.ceilings01.getDesc(level, room)).toString();
		    if(ceiling01Value.equals("1")){
		    	CheckBox ceiling01ChkBox = (CheckBox)findViewById(R.id.drywall_ceilings);
		    	ceiling01ChkBox.setChecked(true);
		    }
		    
		    String ceiling02Value = (obj.get(CustomLevel.ceilings02.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.ceilings02.getDesc(level, room)).toString();
		    if(ceiling02Value.equals("1")){
		    	CheckBox ceiling02ChkBox = (CheckBox)findViewById(R.id.plaster_ceilings);
		    	ceiling02ChkBox.setChecked(true);
		    }
		    
		    String ceiling03Value = (obj.get(CustomLevel.ceilings03.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.ceilings03.getDesc(level, room)).toString();
		    if(ceiling03Value.equals("1")){
		    	CheckBox ceiling03ChkBox = (CheckBox)findViewById(R.id.paneling_ceilings);
		    	ceiling03ChkBox.setChecked(true);
		    }
		    
		    String ceiling04Value = (obj.get(CustomLevel.ceilings04.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.ceilings04.getDesc(level, room)).toString();
		    if(ceiling04Value.equals("1")){
		    	CheckBox ceiling04ChkBox = (CheckBox)findViewById(R.id.custom_01_ceilings);
		    	ceiling04ChkBox.setChecked(true);
		    }
		    
		    String ceiling05Value = (obj.get(CustomLevel.ceilings05.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.ceilings05.getDesc(level, room)).toString();
		    if(ceiling05Value.equals("1")){
		    	CheckBox ceiling05ChkBox = (CheckBox)findViewById(R.id.custom_02_ceilings);
		    	ceiling05ChkBox.setChecked(true);
		    }
		    
		    // Unlike the checkboxes, the text fields are always written, and an absent key clears
		    // them to "".
		    String interior_finish_01TextValue = (obj.get(CustomLevel.custom01.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.custom01.getDesc(level, room)).toString();
		    EditText interior_finish_01Text = (EditText)findViewById(R.id.interior_finish_01);
		    interior_finish_01Text.setText(interior_finish_01TextValue);
		    
		    String interior_finish_02TextValue = (obj.get(CustomLevel.custom02.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.custom02.getDesc(level, room)).toString();
		    EditText interior_finish_02Text = (EditText)findViewById(R.id.interior_finish_02);
		    interior_finish_02Text.setText(interior_finish_02TextValue);
		    
		    String flooringValue = (obj.get(CustomLevel.flooring.getDesc(level, room)) == null) ? "" : obj.get(CustomLevel.flooring.getDesc(level, room)).toString();
		    EditText flooringText = (EditText)findViewById(R.id.flooring);
		    flooringText.setText(flooringValue);
		    
		    // built-ins
		    String dishwasherValue = (obj.get(BuildIns.dishwasher.getDesc(level, room)) == null) ? "" : obj.get(BuildIns.dishwasher.getDesc(level, room)).toString();
		    if(dishwasherValue.equals("1")){
		    	CheckBox dishwasherChkBox = (CheckBox)findViewById(R.id.dishwasher);
		    	dishwasherChkBox.setChecked(true);
		    }
		    
		    String garbageDisposalValue = (obj.get(BuildIns.garbageDisposal.getDesc(level, room)) == null) ? "" : obj.get(BuildIns.garbageDisposal.getDesc(level, room)).toString();
		    if(garbageDisposalValue.equals("1")){
		    	CheckBox garbageDisposalChkBox = (CheckBox)findViewById(R.id.garbageDisposal);
		    	garbageDisposalChkBox.setChecked(true);
		    }
		    
		    String stoveValue = (obj.get(BuildIns.stove.getDesc(level, room)) == null) ? "" : obj.get(BuildIns.stove.getDesc(level, room)).toString();
		    if(stoveValue.equals("1")){
		    	CheckBox stoveChkBox = (CheckBox)findViewById(R.id.stove);
		    	stoveChkBox.setChecked(true);
		    }
		    
		    String ovenValue = (obj.get(BuildIns.oven.getDesc(level, room)) == null) ? "" : obj.get(BuildIns.oven.getDesc(level, room)).toString();
		    if(ovenValue.equals("1")){
		    	CheckBox ovenChkBox = (CheckBox)findViewById(R.id.oven);
		    	ovenChkBox.setChecked(true);
		    }
		    
		    String fridgeValue = (obj.get(BuildIns.fridge.getDesc(level, room)) == null) ? "" : obj.get(BuildIns.fridge.getDesc(level, room)).toString();
		    if(fridgeValue.equals("1")){
		    	CheckBox fridgeChkBox = (CheckBox)findViewById(R.id.fridge);
		    	fridgeChkBox.setChecked(true);
		    }
		    
		    String carburetorValue = (obj.get(BuildIns.carburetor.getDesc(level, room)) == null) ? "" : obj.get(BuildIns.carburetor.getDesc(level, room)).toString();
		    if(carburetorValue.equals("1")){
		    	CheckBox carburetorChkBox = (CheckBox)findViewById(R.id.carburetor);
		    	carburetorChkBox.setChecked(true);
		    }
		    
		    String sinksValue = (obj.get(BuildIns.sinks.getDesc(level, room)) == null) ? "" : obj.get(BuildIns.sinks.getDesc(level, room)).toString();
		    if(sinksValue.equals("1")){
		    	CheckBox sinksChkBox = (CheckBox)findViewById(R.id.sinks);
		    	sinksChkBox.setChecked(true);
		    }
		    
		    // Switches the source from the form extra object to form 1 for the rest of the method;
		    // the earlier object is not used again.
		    obj = appraisalForm.getForm(1);
		    

    		//BathroomLevel
		    String bathroom1pcTextValue = (obj.get(BathroomLevel.bath01.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath01.getDesc(level)).toString();
		    EditText bathroom1pcText = (EditText)findViewById(R.id.bathroom1pcText);
		    bathroom1pcText.setText(bathroom1pcTextValue);
		    String bathroom2pcTextValue = (obj.get(BathroomLevel.bath02.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath02.getDesc(level)).toString();
		    EditText bathroom2pcText = (EditText)findViewById(R.id.bathroom2pcText);
		    bathroom2pcText.setText(bathroom2pcTextValue);
		    String bathroom3pcTextValue = (obj.get(BathroomLevel.bath03.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath03.getDesc(level)).toString();
		    EditText bathroom3pcText = (EditText)findViewById(R.id.bathroom3pcText);
		    bathroom3pcText.setText(bathroom3pcTextValue);
		    String bathroom4pcTextValue = (obj.get(BathroomLevel.bath04.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath04.getDesc(level)).toString();
		    EditText bathroom4pcText = (EditText)findViewById(R.id.bathroom4pcText);
		    bathroom4pcText.setText(bathroom4pcTextValue);
		    String bathroom5pcTextValue = (obj.get(BathroomLevel.bath05.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath05.getDesc(level)).toString();
		    // These fields sit in the bathroom table, which is hidden unless the room is
		    // "bathroom", yet they are filled for every room.
		    EditText bathroom5pcText = (EditText)findViewById(R.id.bathroom5pcText);		    
		    bathroom5pcText.setText(bathroom5pcTextValue);
		    String bathroom6pcTextValue = (obj.get(BathroomLevel.bath06.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath06.getDesc(level)).toString();
		    EditText bathroom6pcText = (EditText)findViewById(R.id.bathroom6pcText);
		    bathroom6pcText.setText(bathroom6pcTextValue);
		    String bathroom7pcTextValue = (obj.get(BathroomLevel.bath07.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath07.getDesc(level)).toString();
		    EditText bathroom7pcText = (EditText)findViewById(R.id.bathroom7pcText);
		    bathroom7pcText.setText(bathroom7pcTextValue);
		    String bathroom8pcTextValue = (obj.get(BathroomLevel.bath08.getDesc(level)) == null) ? "" : obj.get(BathroomLevel.bath08.getDesc(level)).toString();
		    EditText bathroom8pcText = (EditText)findViewById(R.id.bathroom8pcText);
		    bathroom8pcText.setText(bathroom8pcTextValue);
		    
		}catch(Exception e){
			  // String.valueOf turns a null exception message into the text "null" before it is
			  // logged.
			  Log.e("[FormInteriorLevelRoomActivity]", String.valueOf(e.getMessage()));
		}
	}

	@Override
	protected void onPause() {
		// The superclass pause runs first, and the form values are handed over afterwards.
		super.onPause();
        
		// Any exception from setFormCustomFinish is swallowed here so the pause still finishes.
		// The Back path below has no such catch.
		try{
			setFormCustomFinish(level, room);
        }catch(Exception e){
        }
		
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only Back is handled; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setupLongTimeout();
			// Runs before InteriorGroup.group.back() so the values are handed over while this
			// screen is still current. onPause may call it again when this activity is paused.
			setFormCustomFinish(level, room);
			InteriorGroup.group.back();
			// Returning true consumes the Back event, so the default handling that would finish
			// this activity does not run; InteriorGroup does the navigation instead.
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
        
        return result;
    }

}
