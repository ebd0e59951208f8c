/*
 * Copies what the user entered on the appraisal screens into JSON objects held by the shared
 * AppraisalForm singleton. Each method finds its widgets by id and reads their text, spinner
 * choice or checked state. It then puts those values under fixed keys into the object from
 * getForm(n) or getFormExtra and writes the object back with setForm or setFormExtra. Several
 * inputs go to more than one form, and some keys are written by more than one method, so the value
 * stored is the one from the method that ran last. Each method can only run while the layout
 * holding its widgets is shown, because findViewById returns null for views that are not in the
 * current content.
 */
package com.quareto.android.form;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.quareto.android.NASActivityGroup;
import com.quareto.android.R;
import com.quareto.android.util.InteriorFinish;

import org.json.simple.JSONObject;

/**
 * The activity's findViewById lookups resolve against whatever content view is set at call time,
 * so each set method below assumes its own screen is the one on display.
 */
public class NASFormActivity extends NASActivityGroup {

    /**
     * Copies the six tax text fields into form 0 as raw strings, including empty ones. No number
     * or date parsing is done, so a maintainer adding validation must do it before these puts.
     */
    void setTaxInfo(){
        AppraisalForm singleton = AppraisalForm.getInstance();
        JSONObject jsonObj = singleton.getForm(0);
        EditText taxLandText = (EditText)findViewById(R.id.taxLandText);
        EditText taxImpsText = (EditText)findViewById(R.id.taxImpsText);
        EditText taxTotalText = (EditText)findViewById(R.id.taxTotalText);
        EditText taxAssessmentDateText = (EditText)findViewById(R.id.taxAssessmentDateText);
        EditText taxTaxesText = (EditText)findViewById(R.id.taxTaxesText);
        EditText taxYearText = (EditText)findViewById(R.id.taxYearText);

        // The json-simple JSONObject is a HashMap, so each put replaces any earlier value under
        // the same key.
        jsonObj.put("land_assessment", taxLandText.getText().toString());
        jsonObj.put("imps_assessment", taxImpsText.getText().toString());
        jsonObj.put("total_assessment", taxTotalText.getText().toString());
        jsonObj.put("assessment_date", taxAssessmentDateText.getText().toString());
        jsonObj.put("taxes", taxTaxesText.getText().toString());
        jsonObj.put("tax_year", taxYearText.getText().toString());

        // Stores the updated object back in slot 0. Later readers of form 0 depend on this write.
        singleton.setForm(0, jsonObj);
    }

	/**
	 * Writes the subject's name and address into form 0, the split address parts into form 2, the
	 * name and address into form 15, and the name into forms 17, 18, 19 and 20.
	 */
	void setPropertyData(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(0);

        EditText clientText = (EditText)findViewById(R.id.clientText);
        EditText streetNbrText = (EditText)findViewById(R.id.streetNbrText);
        EditText streetNameText = (EditText)findViewById(R.id.streetNameText);
        EditText cityText = (EditText)findViewById(R.id.cityText);
        Spinner provinceText = (Spinner)findViewById(R.id.provinceText);
        // Turns the selected spinner entry into text through toString. AdapterView returns null
        // for a position below zero, so a spinner with no selection would throw here.
        String provinceTextValue = provinceText.getItemAtPosition(provinceText.getSelectedItemPosition()).toString();
        EditText postalText = (EditText)findViewById(R.id.postalText);
        Spinner streetTypeText = (Spinner)findViewById(R.id.streetTypeText);
        String streetTypeTextValue = streetTypeText.getItemAtPosition(streetTypeText.getSelectedItemPosition()).toString();
        Spinner directionText = (Spinner)findViewById(R.id.directionText);
        String directionTextValue = directionText.getItemAtPosition(directionText.getSelectedItemPosition()).toString();
        EditText unitTextValue = (EditText)findViewById(R.id.unitText);
        
        jsonObj.put("subject_name", clientText.getText().toString());
        // Joins the five address parts with single spaces and no trimming. For example, "12",
        // "Main", "St", "N" and an empty unit give "12 Main St N " with a trailing space. Two
        // empty parts in a row give a double space.
        jsonObj.put("property_address", streetNbrText.getText().toString()
        		+ " " + streetNameText.getText().toString()
        		+ " " + streetTypeTextValue
           		+ " " + directionTextValue
           		+ " " + unitTextValue.getText().toString()
        		);
        jsonObj.put("subj_city", cityText.getText().toString());
        jsonObj.put("subj_province", provinceTextValue);
        jsonObj.put("subj_postal_code", postalText.getText().toString());

        // Form 0 must be stored before jsonObj is reassigned below, or these edits would be left
        // only in a local reference.
        singleton.setForm(0, jsonObj);
        
        // Now jsonObj is the form 2 object, not form 0. Form 2 gets each address part
        // under its own key instead of the joined string.
        jsonObj = singleton.getForm(2);
        // Form 2 stores the same text values as form 0 but keeps each part apart. The spinner
        // values are reused from above, so both forms see the same selection.
        jsonObj.put("stnbr_subj_cp123", streetNbrText.getText().toString());
        jsonObj.put("address_subj_cp123", streetNameText.getText().toString());
        jsonObj.put("city_subj_cp123", cityText.getText().toString());
        jsonObj.put("prov_subj_cp123", provinceTextValue);
        jsonObj.put("postalCode_subj_cp123", postalText.getText().toString());
        jsonObj.put("sttype_subj_cp123", streetTypeTextValue);
        jsonObj.put("stdir_subj_cp123", directionTextValue);
        jsonObj.put("unitnbr_subj_cp123", unitTextValue.getText().toString());
        singleton.setForm(2, jsonObj);

        // Forms 15 and 17 to 20 are each read and written back as their own object.
        jsonObj = singleton.getForm(15);
        
        // Repeats form 0's subject fields and address join for form 15, so the two forms hold
        // identical text for these keys. Any change to the joining rule has to be made in both
        // places.
        jsonObj.put("subject_name", clientText.getText().toString());
        jsonObj.put("property_address", streetNbrText.getText().toString()
        		+ " " + streetNameText.getText().toString()
        		+ " " + streetTypeTextValue
           		+ " " + directionTextValue
           		+ " " + unitTextValue.getText().toString()
        		);
        jsonObj.put("subj_city", cityText.getText().toString());
        jsonObj.put("subj_province", provinceTextValue);
        jsonObj.put("subj_postal_code", postalText.getText().toString());
        singleton.setForm(15, jsonObj);
        // Forms 17 to 20 receive only the subject name. Each one is fetched, updated and stored
        // before the next is fetched.
        jsonObj = singleton.getForm(17);

        jsonObj.put("subject_name", clientText.getText().toString());
        singleton.setForm(17, jsonObj);
        jsonObj = singleton.getForm(18);

        jsonObj.put("subject_name", clientText.getText().toString());
        singleton.setForm(18, jsonObj);
        jsonObj = singleton.getForm(19);

        jsonObj.put("subject_name", clientText.getText().toString());
        singleton.setForm(19, jsonObj);
        jsonObj = singleton.getForm(20);

        jsonObj.put("subject_name", clientText.getText().toString());
        singleton.setForm(20, jsonObj);

	}
	
	/**
	 * Writes the exterior answers into form 0: two yes/no radio pairs, two spinner choices and
	 * three comment boxes.
	 */
	void setExterior(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(0);

        RadioButton influenceYesButton = (RadioButton)findViewById(R.id.influenceYes);
        RadioButton influenceNoButton = (RadioButton)findViewById(R.id.influenceNo);
        // When neither radio button of a pair is checked, the key is not written, so any value
        // already in form 0 stays as it was.
        if(influenceYesButton.isChecked()){
        	jsonObj.put("adverse_influence", "Yes");
        }else if(influenceNoButton.isChecked()){
        	jsonObj.put("adverse_influence", "No");
        }

        RadioButton zoningYesButton = (RadioButton)findViewById(R.id.zoningYes);
        RadioButton zoningNoButton = (RadioButton)findViewById(R.id.zoningNo);
        if(zoningYesButton.isChecked()){
        	jsonObj.put("existing_use_zoning", "Yes");
        }else if(zoningNoButton.isChecked()){
        	jsonObj.put("existing_use_zoning", "No");
        }

        Spinner interiorExistingUse = (Spinner)findViewById(R.id.interiorExistingUse);
        String selectedInteriorExistingUse = interiorExistingUse.getItemAtPosition(interiorExistingUse.getSelectedItemPosition()).toString();
        Spinner interiorOccupiedBy = (Spinner)findViewById(R.id.interiorOccupiedBy);
        String selectedInteriorOccupiedBy = interiorOccupiedBy.getItemAtPosition(interiorOccupiedBy.getSelectedItemPosition()).toString();
		
    	// The spinner's display text is stored as is, not an index, so the stored value depends on
    	// the spinner's item labels.
    	jsonObj.put("existing_use", selectedInteriorExistingUse);
    	jsonObj.put("occupied_by", selectedInteriorOccupiedBy);

        jsonObj.put("existing_use_comments", ((EditText)findViewById(R.id.interiorComment)).getText().toString());
        // site_comments_01 is also written by setExteriorSite from a different text box. Form 0
        // keeps whichever of the two methods ran last.
        jsonObj.put("site_comments_01", ((EditText)findViewById(R.id.interiorCurrentZoning_describe)).getText().toString());
        jsonObj.put("summary_value_trends_01", ((EditText)findViewById(R.id.exteriorInfluence_describe)).getText().toString());
    	singleton.setForm(0, jsonObj);
	}

	/**
	 * Reads form 0 and stores the same object back in slot 0 without putting any value.
	 */
	void setInterior(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(0);
		
		singleton.setForm(0, jsonObj);
	}
	
	/**
	 * Writes the exterior improvement answers into form 1: completion status, percent complete,
	 * seven spinner choices and a garage count.
	 */
	void setExteriorImprov(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(1);

        RadioButton yesButton = (RadioButton)findViewById(R.id.constructionYes);
        RadioButton noButton = (RadioButton)findViewById(R.id.constructionNo);
        // Completion is coded as "1" for yes and "2" for no. With neither button checked, the key
        // is left unchanged.
        if(yesButton.isChecked()){
        	jsonObj.put("construction_complete", "1");
        }else if(noButton.isChecked()){
        	jsonObj.put("construction_complete", "2");
        }

        // The percentage is stored as typed, with no check that it is numeric or within 0 to 100.
        jsonObj.put("percent_complete", ((EditText)findViewById(R.id.percentageComplete)).getText().toString());

        Spinner propertyType = (Spinner)findViewById(R.id.propertyType);
        String selectedPropertyType = propertyType.getItemAtPosition(propertyType.getSelectedItemPosition()).toString();
        Spinner buildingType = (Spinner)findViewById(R.id.buildingType);
        String selectedBuildingType = buildingType.getItemAtPosition(buildingType.getSelectedItemPosition()).toString();
        Spinner designStyle = (Spinner)findViewById(R.id.designStyle);
        String selectedDesignStyle = designStyle.getItemAtPosition(designStyle.getSelectedItemPosition()).toString();
        Spinner construction = (Spinner)findViewById(R.id.construction);
        String selectedConstruction = construction.getItemAtPosition(construction.getSelectedItemPosition()).toString();
        Spinner windows = (Spinner)findViewById(R.id.windows);
        String selectedWindows = windows.getItemAtPosition(windows.getSelectedItemPosition()).toString();
        Spinner roofing = (Spinner)findViewById(R.id.roofing);
        String selectedRoofing = roofing.getItemAtPosition(roofing.getSelectedItemPosition()).toString();
        Spinner exteriorFinish = (Spinner)findViewById(R.id.exteriorFinish);
        String selectedExteriorFinish = exteriorFinish.getItemAtPosition(exteriorFinish.getSelectedItemPosition()).toString();

    	jsonObj.put("property_type", selectedPropertyType);
    	jsonObj.put("type_building", selectedBuildingType);
    	jsonObj.put("design_style", selectedDesignStyle);
    	jsonObj.put("construction", selectedConstruction);
    	jsonObj.put("windows", selectedWindows);
    	jsonObj.put("roofing", selectedRoofing);
    	jsonObj.put("exterior_finish", selectedExteriorFinish);
    	
        ToggleButton oneGarageButton = (ToggleButton)findViewById(R.id.oneGarage);
        ToggleButton twoGarageButton = (ToggleButton)findViewById(R.id.twoGarage);
        ToggleButton threeGarageButton = (ToggleButton)findViewById(R.id.threeGarage);
        ToggleButton fourGarageButton = (ToggleButton)findViewById(R.id.fourGarage);
        ToggleButton otherGarageButton = (ToggleButton)findViewById(R.id.otherGarage);
    	
    	// The toggles are tested in order from one to four, then other, and only the first checked
    	// one counts. If two and three are both on, "2" is stored. If none is on, garages_carports
    	// keeps its earlier value.
    	if(oneGarageButton.isChecked()){
        	jsonObj.put("garages_carports", "1");
    	}else if(twoGarageButton.isChecked()){
        	jsonObj.put("garages_carports", "2");
    	}else if(threeGarageButton.isChecked()){
        	jsonObj.put("garages_carports", "3");
    	}else if(fourGarageButton.isChecked()){
        	jsonObj.put("garages_carports", "4");
    	}else if(otherGarageButton.isChecked()){
        	// For the "other" toggle the stored value is the button's current label. A checked
        	// ToggleButton shows its "on" text, not a count typed by the user.
        	jsonObj.put("garages_carports", otherGarageButton.getText().toString());
    	}
    	

		singleton.setForm(1, jsonObj);
	}
    
	/**
	 * Writes the site page into form 0. This covers the dimensions and area, the measurement
	 * units, the environmental hazard, the checkbox items, easements, utilities, electrical
	 * service, landscaping, curb appeal and their description boxes.
	 */
	void setExteriorSite(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(0);
        // Site dimensions, area and environmental hazard

        jsonObj.put("site_dims", ((EditText)findViewById(R.id.siteDimension1)).getText().toString());
        // Both dimension fields and the area are stored as raw text. The unit is coded separately
        // below.
        jsonObj.put("site_dims2", ((EditText)findViewById(R.id.siteDimension2)).getText().toString());
        jsonObj.put("site_area", ((EditText)findViewById(R.id.siteAreaText)).getText().toString());

        Spinner siteDimSpinner = (Spinner) findViewById(R.id.siteDimSpinner);
        // Only the spinner position is used, not its label. Position 0 maps to "1" and every other
        // position, including -1 for no selection, maps to "2".
        jsonObj.put("site_dim_measure", siteDimSpinner.getSelectedItemPosition() == 0 ? "1" : "2");

        Spinner areaSpinner = (Spinner) findViewById(R.id.areaSpinner);
        int tempAreaSpinnerVal = areaSpinner.getSelectedItemPosition();
        // Position 0 gives "1", position 1 gives "2", and any other position gives "3". For
        // example, a third entry at position 2 stores "3", and so does a missing selection at -1.
        jsonObj.put("site_area_measure", tempAreaSpinnerVal == 0 ? "1" : (tempAreaSpinnerVal == 1 ? "2" : "3"));

        Spinner hazardSpinner = (Spinner) findViewById(R.id.hazardSpinner);
        String selectedEnvHazard = hazardSpinner.getItemAtPosition(hazardSpinner.getSelectedItemPosition()).toString();
        // "Yes"/"oui" and "No"/"non", in any letter case, map to "Yes" and "No". Every other
        // spinner item is stored as "Unknown".
        if(selectedEnvHazard.equalsIgnoreCase("yes") || selectedEnvHazard.equalsIgnoreCase("oui"))
            selectedEnvHazard = "Yes";
        else
        if(selectedEnvHazard.equalsIgnoreCase("no") || selectedEnvHazard.equalsIgnoreCase("non"))
            selectedEnvHazard = "No";
        else
            selectedEnvHazard = "Unknown";
        // The hazard value is normalised so that English and French yes/no labels store the same
        // codes.
        jsonObj.put("environmental_hazard", selectedEnvHazard);
        // This overwrites site_comments_01 set by setExterior, and the reverse happens if
        // setExterior runs later.
        jsonObj.put("site_comments_01", ((EditText)findViewById(R.id.enviromental_hazard_text)).getText().toString());


        CheckBox currentChkBox;
        String result;
        // For each ExteriorSiteItems constant, the checkbox at the id from item.getId() decides
        // the value. A checked box stores the constant's own name as the value under that same
        // name, and an unchecked box stores "". Every constant is written on every call.
        for(ExteriorSiteItems item : ExteriorSiteItems.values()) {
            currentChkBox = ((CheckBox) findViewById(item.getId()));
            result = currentChkBox.isChecked() ? item.name() : "";
            jsonObj.put(item.name(), result);
        }

        CheckBox easementsUtilityCheckBox = ((CheckBox) findViewById(R.id.easements_utility));
        CheckBox easementsAccessCheckBox = ((CheckBox) findViewById(R.id.easements_access));
        CheckBox easementsOtherCheckBox = ((CheckBox) findViewById(R.id.easements_other));
        // Each easement checkbox is written separately, so any mix can be recorded. An unchecked
        // box writes "" rather than removing the key.
        result = easementsUtilityCheckBox.isChecked() ? "Utility" : "";
        jsonObj.put("easements_utility", result);
        result = easementsAccessCheckBox.isChecked() ? "Access" : "";
        jsonObj.put("easements_access", result);
        result = easementsOtherCheckBox.isChecked() ? "Other" : "";
        jsonObj.put("easements_other", result);

        CheckBox utilOtherCheckBox = ((CheckBox) findViewById(R.id.util_other));
        result = utilOtherCheckBox.isChecked() ? "utility_other" : "";
        jsonObj.put("util_other", result);

        RadioButton electrical_undergroundButton = (RadioButton)findViewById(R.id.electrical_underground);
        RadioButton elecrical_overheadButton = (RadioButton)findViewById(R.id.elecrical_overhead);
        RadioButton elecrical_otherButton = (RadioButton)findViewById(R.id.elecrical_other);
        // The three electrical buttons are tested in order and the first checked one sets the
        // value. With none checked, "electrical" is not written.
        if(electrical_undergroundButton.isChecked())
            jsonObj.put("electrical", "Underground");
        else
        if(elecrical_overheadButton.isChecked())
            jsonObj.put("electrical", "Overhead");
        else
        if(elecrical_otherButton.isChecked())
            jsonObj.put("electrical", "Other");

        RadioButton good_landscapingButton = (RadioButton)findViewById(R.id.good_landscaping);
        RadioButton average_landscapingButton = (RadioButton)findViewById(R.id.average_landscaping);
        RadioButton fair_landscapingButton = (RadioButton)findViewById(R.id.fair_landscaping);
        RadioButton poor_landscapingButton = (RadioButton)findViewById(R.id.poor_landscaping);
        RadioButton other_landscapingButton = (RadioButton)findViewById(R.id.other_landscaping);
        // The last option stores "N/A". With no landscaping button checked, the key keeps its
        // earlier value.
        if(good_landscapingButton.isChecked())
            jsonObj.put("landscaping", "Good");
        else
        if(average_landscapingButton.isChecked())
            jsonObj.put("landscaping", "Average");
        else
        if(fair_landscapingButton.isChecked())
            jsonObj.put("landscaping", "Fair");
        else
        if(poor_landscapingButton.isChecked())
            jsonObj.put("landscaping", "Poor");
        else
        if(other_landscapingButton.isChecked())
            jsonObj.put("landscaping", "N/A");

        RadioButton good_curb_appealButton = (RadioButton)findViewById(R.id.good_curb_appeal);
        RadioButton average_curb_appealButton = (RadioButton)findViewById(R.id.average_curb_appeal);
        RadioButton fair_curb_appealButton = (RadioButton)findViewById(R.id.fair_curb_appeal);
        RadioButton poor_curb_appealButton = (RadioButton)findViewById(R.id.poor_curb_appeal);
        // Curb appeal has no "other" choice, so only four values can be written here.
        if(good_curb_appealButton.isChecked())
            jsonObj.put("curb_appeal", "Good");
        else
        if(average_curb_appealButton.isChecked())
            jsonObj.put("curb_appeal", "Average");
        else
        if(fair_curb_appealButton.isChecked())
            jsonObj.put("curb_appeal", "Fair");
        else
        if(poor_curb_appealButton.isChecked())
            jsonObj.put("curb_appeal", "Poor");

        // Every description box is written on every call, so clearing a box stores "" over the
        // earlier text.
        jsonObj.put("easements_describe", ((EditText)findViewById(R.id.easements_describe)).getText().toString());
        jsonObj.put("utilities_other", ((EditText)findViewById(R.id.utilities_other)).getText().toString());
        jsonObj.put("features_other", ((EditText)findViewById(R.id.features_describe)).getText().toString());
        jsonObj.put("electrical_describe", ((EditText)findViewById(R.id.electrical_describe)).getText().toString());
        jsonObj.put("driveway_describe", ((EditText)findViewById(R.id.driveway_describe)).getText().toString());
        jsonObj.put("surface_describe", ((EditText)findViewById(R.id.surface_describe)).getText().toString());
        jsonObj.put("parking_describe", ((EditText)findViewById(R.id.parking_describe)).getText().toString());
        jsonObj.put("landscaping_describe", ((EditText)findViewById(R.id.landscaping_describe)).getText().toString());


        // All the site edits above stay only in the local object until this write to slot 0.
        singleton.setForm(0, jsonObj);
	}

	/**
	 * Writes the three basement spinner choices and the finishes text into form 1.
	 */
	void setInteriorLevelBasement(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(1);

        Spinner basementType = (Spinner)findViewById(R.id.basementType);
        String selectedBasementType = basementType.getItemAtPosition(basementType.getSelectedItemPosition()).toString();
        Spinner basementArea = (Spinner)findViewById(R.id.basementArea);
        String selectedBasementArea = basementArea.getItemAtPosition(basementArea.getSelectedItemPosition()).toString();
        Spinner foundationWalls = (Spinner)findViewById(R.id.foundationWalls);
        String selectedFoundationWalls = foundationWalls.getItemAtPosition(foundationWalls.getSelectedItemPosition()).toString();

    	jsonObj.put("basement_type", selectedBasementType);
    	jsonObj.put("basement_area", selectedBasementArea);
    	// foundation_walls is also written by setFormInteriorMechanical from a different spinner.
    	// Form 1 keeps the value from whichever method ran last.
    	jsonObj.put("foundation_walls", selectedFoundationWalls);

        jsonObj.put("basement_finishes_utility_01", ((EditText)findViewById(R.id.basementFinish)).getText().toString());

		singleton.setForm(1, jsonObj);
	}
	
	/**
	 * Reads form 0 and stores the same object back in slot 0 without putting any value.
	 */
	void setInteriorLevelBasementElectrical(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(0);
		
		singleton.setForm(0, jsonObj);
	}

	/**
	 * Writes the room counts for one level into form 1. The keys are built from the level text
	 * plus a fixed two-digit suffix per room type.
	 */
	void setInteriorLevelRoom(String level){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(1);

		// For example, level "2" gives the prefix "l_2", so the entrance value goes under "l_2_01"
		// and the total under "l_2_16". Using one level string for two calls overwrites the same
		// keys.
		String formRoomTag = "l_" + level;

		EditText roomEntrance = (EditText)findViewById(R.id.roomEntrance);
    	jsonObj.put(formRoomTag + "_01", roomEntrance.getText().toString());
		
		EditText livingRoom = (EditText)findViewById(R.id.livingRoom);
    	jsonObj.put(formRoomTag + "_02", livingRoom.getText().toString());
		
		EditText diningRoom = (EditText)findViewById(R.id.diningRoom);
    	jsonObj.put(formRoomTag + "_03", diningRoom.getText().toString());
		
		EditText kitchen = (EditText)findViewById(R.id.kitchen);
    	jsonObj.put(formRoomTag + "_04", kitchen.getText().toString());
		
		EditText bathroom = (EditText)findViewById(R.id.bathroom);
    	jsonObj.put(formRoomTag + "_05", bathroom.getText().toString());
    	
		EditText bedroom = (EditText)findViewById(R.id.bedroom);
    	// The suffixes jump from 05 to 07 and from 10 to 16. Keys for the skipped suffixes are
    	// never written by this method.
    	jsonObj.put(formRoomTag + "_07", bedroom.getText().toString());
		
		EditText familyRoom = (EditText)findViewById(R.id.familyRoom);
    	jsonObj.put(formRoomTag + "_08", familyRoom.getText().toString());
		
		EditText laundryRoom = (EditText)findViewById(R.id.laundryRoom);
    	jsonObj.put(formRoomTag + "_09", laundryRoom.getText().toString());
		
		EditText roomOther = (EditText)findViewById(R.id.roomOther);
    	jsonObj.put(formRoomTag + "_10", roomOther.getText().toString());
		
		EditText roomTotal = (EditText)findViewById(R.id.roomTotal);
    	// The total is taken from its own field as typed, not added up from the room fields above.
    	jsonObj.put(formRoomTag + "_16", roomTotal.getText().toString());
		

		singleton.setForm(1, jsonObj);
	}

	/**
	 * Writes the interior improvement page into form 1: the built-ins text, one flag per
	 * InteriorImprovItems constant, the closets and floor plan ratings, and four condition flags.
	 */
	void setInteriorImprov(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(1);

		jsonObj.put("built-in-extras1_field",  ((EditText)findViewById(R.id.interiorImprovBuiltInsDescribe)).getText().toString());

        CheckBox currentChkBox;
        String result;
        for(InteriorImprovItems item : InteriorImprovItems.values()) {
            currentChkBox = ((CheckBox) findViewById(item.getId()));
            // Each item is stored as "1" when checked and "0" when not, so every constant's key is
            // written on every call.
            result = currentChkBox.isChecked() ? "1" : "0";
            // the form key for this item uses hyphens instead of the enum name
            jsonObj.put("built_in_extras1".equals(item.name()) ? "built-in-extras1" : item.name(), result);
        }

        CheckBox interiorImprovClosetsGood = (CheckBox)findViewById(R.id.interiorImprovClosetsGood);
        CheckBox interiorImprovClosetsAverage = (CheckBox)findViewById(R.id.interiorImprovClosetsAverage);
        CheckBox interiorImprovClosetsFair = (CheckBox)findViewById(R.id.interiorImprovClosetsFair);
        CheckBox interiorImprovClosetsPoor = (CheckBox)findViewById(R.id.interiorImprovClosetsPoor);
        // These are checkboxes, so more than one can be checked. The test order makes the best
        // rating win: with Good and Poor both checked, closets becomes "1". With none checked, ""
        // is stored.
        if(interiorImprovClosetsGood.isChecked())
            result = "1";
        else
        if(interiorImprovClosetsAverage.isChecked())
            result = "2";
        else
        if(interiorImprovClosetsFair.isChecked())
            result = "3";
        else
        if(interiorImprovClosetsPoor.isChecked())
            result = "4";
        else
            result = "";

        jsonObj.put("closets", result);

        CheckBox interiorImprovFloorPlanGood = (CheckBox)findViewById(R.id.interiorImprovFloorPlanGood);
        CheckBox interiorImprovFloorPlanAverage = (CheckBox)findViewById(R.id.interiorImprovFloorPlanAverage);
        CheckBox interiorImprovFloorPlanFair = (CheckBox)findViewById(R.id.interiorImprovFloorPlanFair);
        CheckBox interiorImprovFloorPlanPoor = (CheckBox)findViewById(R.id.interiorImprovFloorPlanPoor);
        // Floor plan uses the same ranking rule and codes as closets: Good "1", Average "2", Fair
        // "3", Poor "4", none "".
        if(interiorImprovFloorPlanGood.isChecked())
            result = "1";
        else
        if(interiorImprovFloorPlanAverage.isChecked())
            result = "2";
        else
        if(interiorImprovFloorPlanFair.isChecked())
            result = "3";
        else
        if(interiorImprovFloorPlanPoor.isChecked())
            result = "4";
        else
            result = "";

        jsonObj.put("floor_plan", result);


        CheckBox interiorImprovOverallInteriorGood = (CheckBox)findViewById(R.id.interiorImprovOverallInteriorGood);
        CheckBox interiorImprovOverallInteriorAverage = (CheckBox)findViewById(R.id.interiorImprovOverallInteriorAverage);
        CheckBox interiorImprovOverallInteriorFair = (CheckBox)findViewById(R.id.interiorImprovOverallInteriorFair);
        CheckBox interiorImprovOverallInteriorPoor = (CheckBox)findViewById(R.id.interiorImprovOverallInteriorPoor);
        // Unlike closets and floor plan, each condition box gets its own "1"/"0" flag, so checking
        // two boxes records both.
        jsonObj.put("overall_int_cond_good", interiorImprovOverallInteriorGood.isChecked() ? "1" : "0");
        jsonObj.put("overall_int_cond_average", interiorImprovOverallInteriorAverage.isChecked() ? "1" : "0");
        jsonObj.put("overall_int_cond_fair", interiorImprovOverallInteriorFair.isChecked() ? "1" : "0");
        jsonObj.put("overall_int_cond_poor", interiorImprovOverallInteriorPoor.isChecked() ? "1" : "0");

		singleton.setForm(1, jsonObj);
	}
	
	/**
	 * Saves the mechanical page in three steps. First come the flags, spinners and radio answers
	 * into form 1. Then the five per-system comments go into the extra form. Last, form 1 is
	 * fetched again and the same comments are stored there as one joined text block.
	 */
	void setFormInteriorMechanical(){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(1);

        CheckBox fuses = (CheckBox)findViewById(R.id.fuses);
        CheckBox breakers = (CheckBox)findViewById(R.id.breakers);

        String result;
        // Fuses and breakers are independent flags, so both can be "1" at once.
        if(fuses.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put("fuses", result);

        if(breakers.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put("breakers", result);
        
        EditText amps = (EditText)findViewById(R.id.amps);
        // The same amps text is copied unchanged under three keys, so they always hold equal
        // values after this call.
        jsonObj.put("breakers_amps", amps.getText().toString());
        jsonObj.put("breakers_amps_value", amps.getText().toString());
        jsonObj.put("breakers_amps_other_value", amps.getText().toString());
        jsonObj.put("breakers_amps_comment",  ((EditText)findViewById(R.id.electricalComment)).getText().toString());
        
        Spinner heatingSystem = (Spinner)findViewById(R.id.heatingSystem);
        String selectedHeatingSystem = heatingSystem.getItemAtPosition(heatingSystem.getSelectedItemPosition()).toString();
        Spinner fuelType = (Spinner)findViewById(R.id.fuelType);
        String selectedFuelType = fuelType.getItemAtPosition(fuelType.getSelectedItemPosition()).toString();
        Spinner waterHeater = (Spinner)findViewById(R.id.waterHeater);
        String selectedWaterHeater = waterHeater.getItemAtPosition(waterHeater.getSelectedItemPosition()).toString();
        Spinner plumbingLines = (Spinner)findViewById(R.id.plumbingLines);
        String selectedPlumbingLines = plumbingLines.getItemAtPosition(plumbingLines.getSelectedItemPosition()).toString();
        Spinner foundationType = (Spinner)findViewById(R.id.foundationType);
        String selectedFoundationType = foundationType.getItemAtPosition(foundationType.getSelectedItemPosition()).toString();

    	jsonObj.put("heating_system", selectedHeatingSystem);
    	jsonObj.put("fuel_type", selectedFuelType);
    	jsonObj.put("water_heater", selectedWaterHeater);
    	jsonObj.put("plumbing_lines", selectedPlumbingLines);
    	// The foundationType spinner is stored under foundation_walls, replacing the value
    	// setInteriorLevelBasement may have put there, and the reverse happens if that method runs
    	// later.
    	jsonObj.put("foundation_walls", selectedFoundationType);

        jsonObj.put("int_rep_dam_01", ((EditText)findViewById(R.id.repairs_describe)).getText().toString());
        jsonObj.put("m_w_l_01", ((EditText)findViewById(R.id.mwlm_describe)).getText().toString());

    	RadioButton repairYesButton = (RadioButton)findViewById(R.id.repair_yes);
    	RadioButton repairNoButton = (RadioButton)findViewById(R.id.repair_no);
        // Repairs and the m_w_l answer use "1" for yes and "2" for no. With neither button
        // checked, the key keeps its earlier value.
        if(repairYesButton.isChecked()){
        	jsonObj.put("int_rep_dam", "1");
        }else if(repairNoButton.isChecked()){
        	jsonObj.put("int_rep_dam", "2");
        }

    	RadioButton mwlmYesButton = (RadioButton)findViewById(R.id.mwlm_yes);
    	RadioButton mwlmNoButton = (RadioButton)findViewById(R.id.mwlm_no);
        if(mwlmYesButton.isChecked()){
        	jsonObj.put("m_w_l", "1");
        }else if(mwlmNoButton.isChecked()){
        	jsonObj.put("m_w_l", "2");
        }
		        
		// Form 1 is stored before jsonObj is switched to the extra form, so the values above are
		// not lost when the variable is reassigned.
		singleton.setForm(1, jsonObj);


        // the 5 mechanical comments are saved to the extra form
	    jsonObj = singleton.getFormExtra();
        EditText heating_system_comment = ((EditText)findViewById(R.id.heating_system_describe));
        jsonObj.put("mechanical_heating_system_comment", heating_system_comment.getText().toString());
        EditText fuel_type_comment = ((EditText)findViewById(R.id.fuel_type_describe));
        jsonObj.put("mechanical_fuel_type_comment", fuel_type_comment.getText().toString());
        EditText water_heater_comment = ((EditText)findViewById(R.id.water_heater_describe));
        jsonObj.put("mechanical_water_heater_comment", water_heater_comment.getText().toString());
        EditText plumbing_lines_comment = ((EditText)findViewById(R.id.plumbing_lines_describe));
        jsonObj.put("mechanical_plumbing_lines_comment", plumbing_lines_comment.getText().toString());
        EditText foundation_type_comment = ((EditText)findViewById(R.id.foundation_type_describe));
        jsonObj.put("mechanical_foundation_type_comment", foundation_type_comment.getText().toString());

        // The extra form is stored before form 1 is fetched again into the same variable.
        singleton.setFormExtra(jsonObj);


        // Form 1 is fetched again rather than reusing the earlier reference, so the combined
        // comment goes onto whatever object the singleton now holds for slot 1.
        jsonObj = singleton.getForm(1);

        // the same 5 comments are also combined into a single field
        if(("".equals(heating_system_comment.getText().toString())) &&
                ("".equals(fuel_type_comment.getText().toString())) &&
                ("".equals(water_heater_comment.getText().toString())) &&
                ("".equals(foundation_type_comment.getText().toString())) &&
                ("".equals(plumbing_lines_comment.getText().toString())))
        {
            // Only when all five comments are empty is the combined field set to "". A single
            // space in any box counts as text.
            jsonObj.put("site_imp_com_01", "");
        }else
        {
            // Once any comment has text, all five labels are written, including those with empty
            // text, and Foundation Walls comes before Plumbing Lines. For example, only "gas" in
            // the heating box gives "Heating System: gas", followed by four label lines with
            // nothing after the colon.
            jsonObj.put("site_imp_com_01", "Heating System: " + heating_system_comment.getText().toString() + "\n" +
                                           "Fuel Type: " + fuel_type_comment.getText().toString() + "\n" +
                                           "Water Heater: " + water_heater_comment.getText().toString() + "\n" +
                                           "Foundation Walls: " + foundation_type_comment.getText().toString() + "\n" +
                                           "Plumbing Lines: " + plumbing_lines_comment.getText().toString());
        }

        singleton.setForm(1, jsonObj);


	}
	
	/**
	 * Records one room's finishes. Wall, ceiling and built-in flags and three text fields go into
	 * the extra form under keys built from level and room. The bathroom counts go into form 1
	 * under keys built from level alone.
	 */
	void setFormCustomFinish(String level, String room){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getFormExtra();

        String result;

        CheckBox wall01 = (CheckBox)findViewById(R.id.drywall_walls);
        CheckBox wall02 = (CheckBox)findViewById(R.id.plaster_walls);
        CheckBox wall03 = (CheckBox)findViewById(R.id.paneling_walls);
        CheckBox wall04 = (CheckBox)findViewById(R.id.custom_01_walls);
        CheckBox wall05 = (CheckBox)findViewById(R.id.custom_02_walls);

        if(wall01.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        // InteriorFinish.CustomLevel builds the key from level and room, so each room on each
        // level gets its own set of finish flags. Each flag is "1" when checked and "0" when not.
        jsonObj.put(InteriorFinish.CustomLevel.walls01.getDesc(level, room), result);

        if(wall02.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.walls02.getDesc(level, room), result);

        if(wall03.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.walls03.getDesc(level, room), result);

        if(wall04.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.walls04.getDesc(level, room), result);

        if(wall05.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.walls05.getDesc(level, room), result);
        

        CheckBox ceiling01 = (CheckBox)findViewById(R.id.drywall_ceilings);
        CheckBox ceiling02 = (CheckBox)findViewById(R.id.plaster_ceilings);
        CheckBox ceiling03 = (CheckBox)findViewById(R.id.paneling_ceilings);
        CheckBox ceiling04 = (CheckBox)findViewById(R.id.custom_01_ceilings);
        CheckBox ceiling05 = (CheckBox)findViewById(R.id.custom_02_ceilings);
        
        if(ceiling01.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        // Ceilings follow the same "1"/"0" pattern as walls, with their own five CustomLevel
        // constants.
        jsonObj.put(InteriorFinish.CustomLevel.ceilings01.getDesc(level, room), result);
        
        if(ceiling02.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.ceilings02.getDesc(level, room), result);
        
        if(ceiling03.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.ceilings03.getDesc(level, room), result);
        
        if(ceiling04.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.ceilings04.getDesc(level, room), result);
        
        if(ceiling05.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.CustomLevel.ceilings05.getDesc(level, room), result);

        CheckBox dishwasher = (CheckBox)findViewById(R.id.dishwasher);
        CheckBox garbageDisposal = (CheckBox)findViewById(R.id.garbageDisposal);
        CheckBox stove = (CheckBox)findViewById(R.id.stove);
        CheckBox oven = (CheckBox)findViewById(R.id.oven);
        CheckBox fridge = (CheckBox)findViewById(R.id.fridge);
        CheckBox carburetor = (CheckBox)findViewById(R.id.carburetor);
        CheckBox sinks = (CheckBox)findViewById(R.id.sinks);
        
        if(dishwasher.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        // The built-in checkboxes use InteriorFinish.BuildIns keys and are also written per level
        // and room as "1"/"0".
        jsonObj.put(InteriorFinish.BuildIns.dishwasher.getDesc(level, room), result);

        if(garbageDisposal.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.BuildIns.garbageDisposal.getDesc(level, room), result);

        if(stove.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.BuildIns.stove.getDesc(level, room), result);

        if(oven.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.BuildIns.oven.getDesc(level, room), result);

        if(fridge.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.BuildIns.fridge.getDesc(level, room), result);

        if(carburetor.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.BuildIns.carburetor.getDesc(level, room), result);

        if(sinks.isChecked()){
        	result = "1";
        }else{
        	result = "0";
        }
        jsonObj.put(InteriorFinish.BuildIns.sinks.getDesc(level, room), result);


        EditText interior_finish_01Text = (EditText)findViewById(R.id.interior_finish_01);
        // The two custom finish texts and the flooring text are stored raw under CustomLevel keys,
        // alongside the checkbox flags.
        jsonObj.put(InteriorFinish.CustomLevel.custom01.getDesc(level, room), interior_finish_01Text.getText().toString());
        EditText interior_finish_02Text = (EditText)findViewById(R.id.interior_finish_02);
        jsonObj.put(InteriorFinish.CustomLevel.custom02.getDesc(level, room), interior_finish_02Text.getText().toString());
        EditText flooringText = (EditText)findViewById(R.id.flooring);
        jsonObj.put(InteriorFinish.CustomLevel.flooring.getDesc(level, room), flooringText.getText().toString());
        

		// The extra form must be stored here, because jsonObj is switched to form 1 on the next
		// line.
		singleton.setFormExtra(jsonObj);
		
		jsonObj = singleton.getForm(1);
        EditText bathroom1pcText = (EditText)findViewById(R.id.bathroom1pcText);
        // The bathroom keys use only the level. Saving two rooms on the same level writes the same
        // eight keys, and the values from the later call replace the earlier ones.
        jsonObj.put(InteriorFinish.BathroomLevel.bath01.getDesc(level), bathroom1pcText.getText().toString());
        EditText bathroom2pcText = (EditText)findViewById(R.id.bathroom2pcText);
        jsonObj.put(InteriorFinish.BathroomLevel.bath02.getDesc(level), bathroom2pcText.getText().toString());
        EditText bathroom3pcText = (EditText)findViewById(R.id.bathroom3pcText);
        jsonObj.put(InteriorFinish.BathroomLevel.bath03.getDesc(level), bathroom3pcText.getText().toString());
        EditText bathroom4pcText = (EditText)findViewById(R.id.bathroom4pcText);
        jsonObj.put(InteriorFinish.BathroomLevel.bath04.getDesc(level), bathroom4pcText.getText().toString());
        EditText bathroom5pcText = (EditText)findViewById(R.id.bathroom5pcText);
        jsonObj.put(InteriorFinish.BathroomLevel.bath05.getDesc(level), bathroom5pcText.getText().toString());
        EditText bathroom6pcText = (EditText)findViewById(R.id.bathroom6pcText);
        jsonObj.put(InteriorFinish.BathroomLevel.bath06.getDesc(level), bathroom6pcText.getText().toString());
        EditText bathroom7pcText = (EditText)findViewById(R.id.bathroom7pcText);
        jsonObj.put(InteriorFinish.BathroomLevel.bath07.getDesc(level), bathroom7pcText.getText().toString());
        EditText bathroom8pcText = (EditText)findViewById(R.id.bathroom8pcText);
        jsonObj.put(InteriorFinish.BathroomLevel.bath08.getDesc(level), bathroom8pcText.getText().toString());
        
        // Form 1 is stored last, so the bathroom counts are written after the extra form.
        singleton.setForm(1, jsonObj);
	}

	/**
	 * Puts one key/value pair into the object read from form 6 and writes that object back to
	 * form 6.
	 */
	void setFormPhotos(String key, String data){
		AppraisalForm singleton = AppraisalForm.getInstance();
		JSONObject jsonObj = singleton.getForm(6);

    	// An existing entry with the same key is replaced, so saving under a key already used
    	// keeps only the newest data.
    	jsonObj.put(key, data);

		singleton.setForm(6, jsonObj);
	}

	/**
	 * Returns the empty string without reading or writing any form. The form data is stored only
	 * by the set methods above.
	 */
	String saveAll(){
		return "";
	}

}
