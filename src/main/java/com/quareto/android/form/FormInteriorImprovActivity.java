/*
 * Shows the interior improvement ratings of an appraisal, restores them from the stored form, and
 * hands the screen's state on when the user leaves. onCreate inflates the layout and binds twelve
 * check boxes, in three rating groups (closets, floor plan, overall interior), to one listener
 * that unchecks the rest of a group whenever one box is checked. It then fills the fields from
 * section 1 of the shared AppraisalForm. onResume repeats that fill, and onPause and the back key
 * call setInteriorImprov. The listener must be attached before the fill so that restored checks
 * clear their siblings.
 */
package com.quareto.android.form;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.quareto.android.R;

import org.json.simple.JSONObject;

	public class FormInteriorImprovActivity extends NASFormActivity {
		/**
		 * Twelve rating boxes, four per group in good, average, fair, poor order. They are bound
		 * in onCreate and used by the listener and by setChecked calls during refresh.
		 */
		private CheckBox interiorImprovClosetsAverage;
		private CheckBox interiorImprovClosetsFair;
		private CheckBox interiorImprovClosetsGood;
		private CheckBox interiorImprovClosetsPoor;
		private CheckBox interiorImprovFloorPlanAverage;
		private CheckBox interiorImprovFloorPlanFair;
		private CheckBox interiorImprovFloorPlanGood;
		private CheckBox interiorImprovFloorPlanPoor;
		private CheckBox interiorImprovOverallInteriorAverage;
		private CheckBox interiorImprovOverallInteriorFair;
		private CheckBox interiorImprovOverallInteriorGood;
		private CheckBox interiorImprovOverallInteriorPoor;
		// Keeps only one rating checked within each group of check boxes
		private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a box becoming checked is handled. The unchecks issued below re-enter this
				// method with isChecked false and are ignored, so there is no cascade. If the user
				// unchecks the selected box by hand, its group is left with nothing checked.
				if (isChecked == true){
					switch (buttonView.getId()) {
						case R.id.interiorImprovFloorPlanGood:
							// Re-checking the box that fired does nothing, because it is already
							// checked. Only its three siblings change.
							interiorImprovFloorPlanGood.setChecked(true);
							interiorImprovFloorPlanAverage.setChecked(false);
							interiorImprovFloorPlanFair.setChecked(false);
							interiorImprovFloorPlanPoor.setChecked(false);										
							break;
						case R.id.interiorImprovFloorPlanAverage:
							interiorImprovFloorPlanGood.setChecked(false);
							interiorImprovFloorPlanAverage.setChecked(true);
							interiorImprovFloorPlanFair.setChecked(false);
							interiorImprovFloorPlanPoor.setChecked(false);							
							break;
						// Example: tapping Fair in the floor plan group keeps Fair checked and
						// clears Good, Average and Poor.
						case R.id.interiorImprovFloorPlanFair:
							interiorImprovFloorPlanGood.setChecked(false);
							interiorImprovFloorPlanAverage.setChecked(false);
							interiorImprovFloorPlanFair.setChecked(true);
							interiorImprovFloorPlanPoor.setChecked(false);
							break;
						case R.id.interiorImprovFloorPlanPoor:
							interiorImprovFloorPlanGood.setChecked(false);
							interiorImprovFloorPlanAverage.setChecked(false);
							interiorImprovFloorPlanFair.setChecked(false);
							interiorImprovFloorPlanPoor.setChecked(true);
							break;
						case R.id.interiorImprovOverallInteriorGood:
							interiorImprovOverallInteriorGood.setChecked(true);
							interiorImprovOverallInteriorAverage.setChecked(false);
							interiorImprovOverallInteriorFair.setChecked(false);
							interiorImprovOverallInteriorPoor.setChecked(false);
							break;
						case R.id.interiorImprovOverallInteriorAverage:
							interiorImprovOverallInteriorGood.setChecked(false);
							interiorImprovOverallInteriorAverage.setChecked(true);
							interiorImprovOverallInteriorFair.setChecked(false);
							interiorImprovOverallInteriorPoor.setChecked(false);
							break;
						case R.id.interiorImprovOverallInteriorFair:
							interiorImprovOverallInteriorGood.setChecked(false);
							interiorImprovOverallInteriorAverage.setChecked(false);
							interiorImprovOverallInteriorFair.setChecked(true);
							interiorImprovOverallInteriorPoor.setChecked(false);
							break;
						case R.id.interiorImprovOverallInteriorPoor:
							interiorImprovOverallInteriorGood.setChecked(false);
							interiorImprovOverallInteriorAverage.setChecked(false);
							interiorImprovOverallInteriorFair.setChecked(false);
							interiorImprovOverallInteriorPoor.setChecked(true);
							break;
						case R.id.interiorImprovClosetsGood:
							interiorImprovClosetsGood.setChecked(true);
							interiorImprovClosetsAverage.setChecked(false);
							interiorImprovClosetsFair.setChecked(false);
							interiorImprovClosetsPoor.setChecked(false);
							break;
						case R.id.interiorImprovClosetsAverage:							
							interiorImprovClosetsGood.setChecked(false);
							interiorImprovClosetsAverage.setChecked(true);
							interiorImprovClosetsFair.setChecked(false);
							interiorImprovClosetsPoor.setChecked(false);
							break;
						case R.id.interiorImprovClosetsFair:
							interiorImprovClosetsGood.setChecked(false);
							interiorImprovClosetsAverage.setChecked(false);
							interiorImprovClosetsFair.setChecked(true);
							interiorImprovClosetsPoor.setChecked(false);
							break;
						case R.id.interiorImprovClosetsPoor:
							interiorImprovClosetsGood.setChecked(false);
							interiorImprovClosetsAverage.setChecked(false);
							interiorImprovClosetsFair.setChecked(false);
							interiorImprovClosetsPoor.setChecked(true);
							break;
					}
				}
				
			}
		};
		
		@Override
		public void onResume(){
			// The form is re-read each time the screen resumes, and on first start this runs right
			// after the fill in onCreate. The fill only ever checks boxes, so a box checked
			// earlier stays checked even if its stored value has since become 0.
			super.onResume();				    	
	    	setupLongTimeout();
	    	refreshFields();
		}
	    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	
	    	// The layout is inflated with the parent activity as its context, so this screen has
	    	// to be started as a child of a hosting activity. A null root means the root view gets
	    	// default layout params.
	    	View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.form_interior_improv, null);
			this.setContentView(viewToLoad);
			
			// Each box is bound to the shared listener before refreshFields runs. Because of that
			// order, checking a restored rating fires the listener and clears the rest of its
			// group.
			this.interiorImprovClosetsGood = (CheckBox) findViewById(R.id.interiorImprovClosetsGood);
			this.interiorImprovClosetsGood.setOnCheckedChangeListener(this.listener);
			this.interiorImprovClosetsAverage = (CheckBox) findViewById(R.id.interiorImprovClosetsAverage);
			this.interiorImprovClosetsAverage.setOnCheckedChangeListener(this.listener);
			this.interiorImprovClosetsFair = (CheckBox) findViewById(R.id.interiorImprovClosetsFair);
			this.interiorImprovClosetsFair.setOnCheckedChangeListener(this.listener);
			this.interiorImprovClosetsPoor = (CheckBox) findViewById(R.id.interiorImprovClosetsPoor);
			this.interiorImprovClosetsPoor.setOnCheckedChangeListener(this.listener);
			this.interiorImprovFloorPlanGood = (CheckBox) findViewById(R.id.interiorImprovFloorPlanGood);
			this.interiorImprovFloorPlanGood.setOnCheckedChangeListener(this.listener);
			this.interiorImprovFloorPlanAverage = (CheckBox) findViewById(R.id.interiorImprovFloorPlanAverage);
			this.interiorImprovFloorPlanAverage.setOnCheckedChangeListener(this.listener);
			this.interiorImprovFloorPlanFair = (CheckBox) findViewById(R.id.interiorImprovFloorPlanFair);
			this.interiorImprovFloorPlanFair.setOnCheckedChangeListener(this.listener);
			this.interiorImprovFloorPlanPoor = (CheckBox) findViewById(R.id.interiorImprovFloorPlanPoor);
			this.interiorImprovFloorPlanPoor.setOnCheckedChangeListener(this.listener);		
			this.interiorImprovOverallInteriorGood = (CheckBox) findViewById(R.id.interiorImprovOverallInteriorGood);
			this.interiorImprovOverallInteriorGood.setOnCheckedChangeListener(this.listener);
			this.interiorImprovOverallInteriorAverage = (CheckBox) findViewById(R.id.interiorImprovOverallInteriorAverage);
			this.interiorImprovOverallInteriorAverage.setOnCheckedChangeListener(this.listener);
			this.interiorImprovOverallInteriorFair = (CheckBox) findViewById(R.id.interiorImprovOverallInteriorFair);
			this.interiorImprovOverallInteriorFair.setOnCheckedChangeListener(this.listener);
			this.interiorImprovOverallInteriorPoor = (CheckBox) findViewById(R.id.interiorImprovOverallInteriorPoor);
			this.interiorImprovOverallInteriorPoor.setOnCheckedChangeListener(this.listener);
			this.refreshFields();
	    }
	    
	    private void refreshFields() {
	    	try {
	    		// Section 1 of the singleton form holds this screen's keys. Any exception in the
	    		// block, such as a missing form or a non-numeric value, is logged, and every field
	    		// after it is left unfilled.
	    		AppraisalForm appraisalForm = AppraisalForm.getInstance();
	    		JSONObject obj = appraisalForm.getForm(1);
	    		String value;
	    		// A missing built-in extras description is shown as empty text.
	    		String built_in_extras1_fieldValue = obj.get("built-in-extras1_field") == null ? "" : obj.get("built-in-extras1_field").toString();
    			EditText interiorImprovBuiltInsDescribe = (EditText) this.findViewById(R.id.interiorImprovBuiltInsDescribe);
    			interiorImprovBuiltInsDescribe.setText(built_in_extras1_fieldValue);
	    		// Each InteriorImprovItems constant supplies a view id through getId and a JSON
	    		// key through its name. A missing key counts as "0". Only 1 checks the box, and
	    		// any other number leaves the box as it is.
	    		for(InteriorImprovItems item : InteriorImprovItems.values()) {
                    CheckBox currentChkBox = (CheckBox) this.findViewById(item.getId());
                    // The constant built_in_extras1 is stored under the hyphenated key
                    // built-in-extras1, which a Java name cannot spell, so that key is looked up
                    // separately.
                    if ("built_in_extras1".equals(item.name())) {
                    	value = obj.get("built-in-extras1") == null ? "0" : obj.get("built-in-extras1").toString();                    	
                    } else {
                    	value = obj.get(item.name()) == null ? "0" : obj.get(item.name()).toString();
                    }
                    
                    // parseInt throws on a non-numeric value. The catch below then skips all later
                    // fields, including the three rating groups.
                    if(Integer.parseInt(value) == 1) {
                            currentChkBox.setChecked(true);
                    }	    			
	    		}	    		
	    		
	    		CheckBox interiorImprovClosetsGood = (CheckBox) this.findViewById(R.id.interiorImprovClosetsGood);
				CheckBox interiorImprovClosetsAverage = (CheckBox) this.findViewById(R.id.interiorImprovClosetsAverage);
				CheckBox interiorImprovClosetsFair = (CheckBox) this.findViewById(R.id.interiorImprovClosetsFair);
				CheckBox interiorImprovClosetsPoor = (CheckBox) this.findViewById(R.id.interiorImprovClosetsPoor);
				
				// Closets are stored as one code: "1" good, "2" average, "3" fair, "4" poor. For
				// example, "3" checks Fair and the listener clears the other three. A missing key
				// or any other value checks nothing.
				String closetsValue = obj.get("closets") == null ? "" : obj.get("closets").toString();				
				if (closetsValue.equals("1")) {
					interiorImprovClosetsGood.setChecked(true);
				} else if (closetsValue.equals("2")) {
					interiorImprovClosetsAverage.setChecked(true);
				} else if (closetsValue.equals("3")) {
					interiorImprovClosetsFair.setChecked(true);
				} else if (closetsValue.equals("4")) {
					interiorImprovClosetsPoor.setChecked(true);
				}				
				
				CheckBox interiorImprovFloorPlanGood = (CheckBox) this.findViewById(R.id.interiorImprovFloorPlanGood);
				CheckBox interiorImprovFloorPlanAverage = (CheckBox) this.findViewById(R.id.interiorImprovFloorPlanAverage);
				CheckBox interiorImprovFloorPlanFair = (CheckBox) this.findViewById(R.id.interiorImprovFloorPlanFair);
				CheckBox interiorImprovFloorPlanPoor = (CheckBox) this.findViewById(R.id.interiorImprovFloorPlanPoor);
				
				// Floor plan uses the same 1 to 4 code as closets.
				String floor_planValue = obj.get("floor_plan") == null ? "" : obj.get("floor_plan").toString();
				if (floor_planValue.equals("1")) {
					interiorImprovFloorPlanGood.setChecked(true);
				} else if (floor_planValue.equals("2")) {
					interiorImprovFloorPlanAverage.setChecked(true);
				} else if (floor_planValue.equals("3")) {
					interiorImprovFloorPlanFair.setChecked(true);
				} else if (floor_planValue.equals("4")) {
					interiorImprovFloorPlanPoor.setChecked(true);
				}			
				
				CheckBox interiorImprovOverallInteriorGood = (CheckBox) this.findViewById(R.id.interiorImprovOverallInteriorGood);
				CheckBox interiorImprovOverallInteriorAverage = (CheckBox) this.findViewById(R.id.interiorImprovOverallInteriorAverage);
				CheckBox interiorImprovOverallInteriorFair = (CheckBox) this.findViewById(R.id.interiorImprovOverallInteriorFair);
				CheckBox interiorImprovOverallInteriorPoor = (CheckBox) this.findViewById(R.id.interiorImprovOverallInteriorPoor);
	    		
				// Overall interior is stored as four separate flags instead of one code. The flags
				// are tested in the order good, average, fair, poor, and the first one equal to
				// "1" wins. So if both good and poor are "1", only Good is checked.
				String overall_int_cond_goodValue = obj.get("overall_int_cond_good") == null ? "" : obj.get("overall_int_cond_good").toString();
	    		String overall_int_cond_averageValue = obj.get("overall_int_cond_average") == null ? "" : obj.get("overall_int_cond_average").toString();
	    		String overall_int_cond_fairValue = obj.get("overall_int_cond_fair") == null ? "" : obj.get("overall_int_cond_fair").toString();
	    		String overall_int_cond_poorValue = obj.get("overall_int_cond_poor") == null ? "" : obj.get("overall_int_cond_poor").toString();
	    		if (overall_int_cond_goodValue.equals("1")) {
	    			interiorImprovOverallInteriorGood.setChecked(true);
	    		} else if (overall_int_cond_averageValue.equals("1")){
	    			interiorImprovOverallInteriorAverage.setChecked(true);
	    		} else if (overall_int_cond_fairValue.equals("1")){
	    			interiorImprovOverallInteriorFair.setChecked(true);
	    		} else if (overall_int_cond_poorValue.equals("1")){
	    			interiorImprovOverallInteriorPoor.setChecked(true);
	    		}				
	    		
			} catch (Exception e) {
				Log.e("[FormExteriorImprovActivity]", e.getMessage());
			}
	    }

	    /**
	     * Suits a layout click handler on a toggle whose parent is a RadioGroup: it makes the
	     * tapped view the group's checked id. A parent of any other type throws
	     * ClassCastException.
	     */
	    public void onToggle(View view) {
	        ((RadioGroup) view.getParent()).check(view.getId());
	    }
	    /**
	     * This listener is static, so it is shared by every instance. When a group's checked id
	     * changes, it checks the toggle with that id and unchecks every other child. Every child
	     * must be a ToggleButton, or the cast throws.
	     */
	    static final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {
	        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
	            int childCount = radioGroup.getChildCount();
	            for (int x = 0; x < childCount; ++x) {
	                ToggleButton view = (ToggleButton)radioGroup.getChildAt(x);
	                view.setChecked(view.getId() == checkedId);
	            }
	        }
	    };
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	// setInteriorImprov runs after super.onPause. Any exception from it is dropped so that
	    	// pausing still completes.
	    	try {
	    		this.setInteriorImprov();
	    	} catch (Exception e) {
	    	}
	    	
	    }
	    
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean isKeyConsumed = false;
			// On back, setInteriorImprov is called before InteriorGroup.group.back(), while this
			// view is still in place. Returning true stops the default back handling.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				this.setupLongTimeout();
				this.setInteriorImprov();
				InteriorGroup.group.back();
				isKeyConsumed = true;
			} else {
				isKeyConsumed = super.onKeyDown(keyCode, event);
			}
			return isKeyConsumed;
		}

	}
