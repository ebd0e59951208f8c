/*
 * Edits the per-room counts for one level of an interior appraisal form and keeps a running total
 * of them. onCreate inflates the layout, reads the level from the launching intent, registers the
 * activity as text watcher on nine room fields, wires a button per field, and then loads stored
 * values from the shared AppraisalForm under keys built from that level. Each edit to a watched
 * field reruns calculateTotal, which rewrites the total field. A room's button opens the finish
 * screen for that room inside InteriorGroup. The values are written back through
 * setInteriorLevelRoom when the screen pauses or the back key is pressed.
 */
package com.quareto.android.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quareto.android.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import org.json.simple.JSONObject;

public class FormInteriorLevelRoomActivity extends NASFormActivity implements TextWatcher{
	
	/**
	 * Extra key under which each room button passes its room word ("entrance", "livingRm" and so
	 * on) to the finish screen.
	 */
	public final static String	FORM_ROOM = "com.nas.android.FORMROOM";
	/**
	 * Level read from the launching intent. It builds the form keys and is passed on to the finish
	 * screen. If the extra is missing it stays null, the keys become "l_null_..." and updateValues
	 * saves nothing.
	 */
	private String level;
	
	@Override
	public void onResume(){
		super.onResume();
		setupLongTimeout();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Inflates with the parent activity's inflater and no root view, then makes the result the
		// content view. Every findViewById below searches this tree.
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View viewToLoad = inflater.inflate(R.layout.form_interior_level_room , null);
		setContentView(viewToLoad);
		
		Intent thisIntent = getIntent();
		level = thisIntent.getStringExtra("com.nas.android.FORMLEVEL");
		
		EditText roomEntrance = (EditText) findViewById(R.id.roomEntrance);
		EditText livingRoom = (EditText) findViewById(R.id.livingRoom);
		EditText diningRoom = (EditText) findViewById(R.id.diningRoom);
		EditText kitchen = (EditText) findViewById(R.id.kitchen);
		EditText bathroom = (EditText) findViewById(R.id.bathroom);
		EditText bedroom = (EditText) findViewById(R.id.bedroom);
		EditText familyRoom = (EditText) findViewById(R.id.familyRoom);
		EditText laundryRoom = (EditText) findViewById(R.id.laundryRoom);
		EditText roomOther = (EditText) findViewById(R.id.roomOther);
		
		// Listeners are attached before refreshFields runs, so each setText there also fires
		// afterTextChanged and recomputes the total while fields are only partly loaded. roomTotal
		// itself is never watched.
		roomEntrance.addTextChangedListener(this);
		livingRoom.addTextChangedListener(this);
		diningRoom.addTextChangedListener(this);
		kitchen.addTextChangedListener(this);
		bathroom.addTextChangedListener(this);
		bedroom.addTextChangedListener(this);
		familyRoom.addTextChangedListener(this);
		laundryRoom.addTextChangedListener(this);
		roomOther.addTextChangedListener(this);
		
		editCustomFinish();
		refreshFields();
	}

	/**
	 * Copies the stored values for this level into the fields. A key is "l_" + level + a suffix:
	 * level "2" and the kitchen give "l_2_04". Suffixes 01 to 05 and 07 to 10 are the nine rooms
	 * and 16 is the total, and a missing key shows as an empty field. Any exception is logged and
	 * stops loading of the fields after it. This includes a NumberFormatException that
	 * calculateTotal throws through a setText watcher when a stored room count is not a plain
	 * integer.
	 */
	private void refreshFields() {

		try{
			AppraisalForm form = AppraisalForm.getInstance();
			JSONObject obj = form.getForm(1);

			String formRoomTag = "l_" + level;
			
			String roomEntranceValue = obj.get(formRoomTag + "_01") == null ? "" : obj.get(formRoomTag + "_01").toString();
			EditText roomEntrance = (EditText) findViewById(R.id.roomEntrance);
			roomEntrance.setText(roomEntranceValue);

			String livingRoomValue = obj.get(formRoomTag + "_02") == null ? "" : obj.get(formRoomTag + "_02").toString();
			EditText livingRoom = (EditText) findViewById(R.id.livingRoom);
			livingRoom.setText(livingRoomValue);

			String diningRoomValue = obj.get(formRoomTag + "_03") == null ? "" : obj.get(formRoomTag + "_03").toString();
			EditText diningRoom = (EditText) findViewById(R.id.diningRoom);
			diningRoom.setText(diningRoomValue);
			
			String kitchenValue = obj.get(formRoomTag + "_04") == null ? "" : obj.get(formRoomTag + "_04").toString();
			EditText kitchen = (EditText) findViewById(R.id.kitchen);
			kitchen.setText(kitchenValue);
			
			String bathroomValue = obj.get(formRoomTag + "_05") == null ? "" : obj.get(formRoomTag + "_05").toString();
			EditText bathroom = (EditText) findViewById(R.id.bathroom);
			bathroom.setText(bathroomValue);
			
			// The bedroom count may be fractional. The stored value is parsed as a float and shown
			// with at most two decimals, so "2.50" shows as "2.5", "3.0" as "3" and "1.256" as
			// "1.26". The default DecimalFormat also groups by locale, so 1234 may show as
			// "1,234". Unparseable text, including a missing key, empties the field.
			String bedroomValue = obj.get(formRoomTag + "_07") == null ? "" : obj.get(formRoomTag + "_07").toString();
			EditText bedroom = (EditText) findViewById(R.id.bedroom);
			try{
				Float bedroomValueFloat = Float.parseFloat(bedroomValue);
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				bedroom.setText(df.format(bedroomValueFloat));
			}
			catch(Exception e){
				bedroom.setText("");
			}
			
			String familyRoomValue = obj.get(formRoomTag + "_08") == null ? "" : obj.get(formRoomTag + "_08").toString();
			EditText familyRoom = (EditText) findViewById(R.id.familyRoom);
			familyRoom.setText(familyRoomValue);
			
			String laundryRoomValue = obj.get(formRoomTag + "_09") == null ? "" : obj.get(formRoomTag + "_09").toString();
			EditText laundryRoom = (EditText) findViewById(R.id.laundryRoom);
			laundryRoom.setText(laundryRoomValue);
			
			String roomOtherValue = obj.get(formRoomTag + "_10") == null ? "" : obj.get(formRoomTag + "_10").toString();
			EditText roomOther = (EditText) findViewById(R.id.roomOther);
			roomOther.setText(roomOtherValue);
			
			// The total is loaded from its own key with the same formatting. Because this is the
			// last step, it replaces whatever the watcher computed while the room fields were
			// being set. A missing or unparseable total leaves the field empty.
			String roomTotalValue = obj.get(formRoomTag + "_16") == null ? "" : obj.get(formRoomTag + "_16").toString();
			EditText roomTotal = (EditText) findViewById(R.id.roomTotal);
			try{
				Float roomTotalValuelFloat = Float.parseFloat(roomTotalValue);
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				roomTotal.setText(df.format(roomTotalValuelFloat));
			}
			catch(Exception e){
				roomTotal.setText("");
			}
			
		} catch(Exception e){
			Log.e("[FormInteriorLevelRoomActivity]", e.getMessage());
		}
	}
	
	/**
	 * Sums the nine room fields into roomTotal, and empty fields count as zero: "1", "", "2" gives
	 * 3. Each non-empty field must hold a plain integer, or Integer.parseInt throws, except bedroom,
	 * which is read in the format refreshFields shows it in and may hold a fraction ("2.5"). The
	 * total is shown in that format too.
	 */
	public void calculateTotal(){
		// A float accumulator, because the bedroom count may be fractional while every other field
		// adds a whole number.
		float total = 0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		
		EditText roomEntrance = (EditText) findViewById(R.id.roomEntrance);
		if(!TextUtils.isEmpty(roomEntrance.getText().toString())){
			int i = Integer.parseInt(roomEntrance.getText().toString());
			total += i;
		}
		EditText livingRoom = (EditText) findViewById(R.id.livingRoom);
		if(!TextUtils.isEmpty(livingRoom.getText().toString())){
			int i = Integer.parseInt(livingRoom.getText().toString());
			total += i;
		}
		EditText diningRoom = (EditText) findViewById(R.id.diningRoom);
		if(!TextUtils.isEmpty(diningRoom.getText().toString())){
			int i = Integer.parseInt(diningRoom.getText().toString());
			total += i;
		}
		EditText kitchen = (EditText) findViewById(R.id.kitchen);
		if(!TextUtils.isEmpty(kitchen.getText().toString())){
			int i = Integer.parseInt(kitchen.getText().toString());
			total += i;
		}
		EditText bathroom = (EditText) findViewById(R.id.bathroom);
		if(!TextUtils.isEmpty(bathroom.getText().toString())){
			int i = Integer.parseInt(bathroom.getText().toString());
			total += i;
		}
		EditText bedroom = (EditText) findViewById(R.id.bedroom);
		if(!TextUtils.isEmpty(bedroom.getText().toString())){
			// Parses with the same DecimalFormat that displayed the value, so grouped text such as
			// "1,234" reads back as 1234. Parsing stops at the first unusable character, so "2x"
			// gives 2. Text with no leading number makes parse return null, and floatValue then
			// throws a NullPointerException.
			float i = df.parse(bedroom.getText().toString(), new ParsePosition(0)).floatValue();
			total += i;
		}
		EditText familyRoom = (EditText) findViewById(R.id.familyRoom);
		if(!TextUtils.isEmpty(familyRoom.getText().toString())){
			int i = Integer.parseInt(familyRoom.getText().toString());
			total += i;
		}
		EditText laundryRoom = (EditText) findViewById(R.id.laundryRoom);
		if(!TextUtils.isEmpty(laundryRoom.getText().toString())){
			int i = Integer.parseInt(laundryRoom.getText().toString());
			total += i;
		}
		EditText roomOther = (EditText) findViewById(R.id.roomOther);
		if(!TextUtils.isEmpty(roomOther.getText().toString())){
			int i = Integer.parseInt(roomOther.getText().toString());
			total += i;
		}
		EditText roomTotal = (EditText) findViewById(R.id.roomTotal);
		// At most two decimals: 2 + 2.5 + 1 gives "5.5", and a whole sum shows with no fraction.
		// The total field is not watched, so writing it does not call this method again.
		roomTotal.setText(df.format(total));
	}

	/**
	 * Gives each of the nine room buttons a click handler. When the paired count field is empty
	 * the click does nothing. Otherwise the handler passes the level and a fixed room word, starts
	 * the finish activity through the local activity manager under one shared id, and hands that
	 * window's decor view to InteriorGroup.group.replaceView so the finish screen takes this one's
	 * place in the group.
	 */
	private void editCustomFinish(){
		Button roomEntranceView = (Button) findViewById(R.id.roomEntranceView);
		roomEntranceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.roomEntrance);
				if(!TextUtils.isEmpty(text.getText().toString())){
					// The local activity manager compares intents without their extras, so without
					// FLAG_ACTIVITY_CLEAR_TOP it could reuse a finish screen already running under
					// the shared id. The flag makes it restart one carrying this room's extras.
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					// The word sent under FORM_ROOM is fixed per button and differs from the field
					// id, for example "livingRm" for the livingRoom field.
					intent.putExtra(FORM_ROOM, "entrance");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button livingRoomView = (Button) findViewById(R.id.livingRoomView);
		livingRoomView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.livingRoom);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "livingRm");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button diningRoomView = (Button) findViewById(R.id.diningRoomView);
		diningRoomView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.diningRoom);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "diningRm");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button kitchenView = (Button) findViewById(R.id.kitchenView);
		kitchenView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.kitchen);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "kitchen");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button familyRoomView = (Button) findViewById(R.id.familyRoomView);
		familyRoomView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.familyRoom);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "familyRm");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button laundryRoomView = (Button) findViewById(R.id.laundryRoomView);
		laundryRoomView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.laundryRoom);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "laundryRm");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button bedroomView = (Button) findViewById(R.id.bedroomView);
		bedroomView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.bedroom);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "bedroom");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button bathroomView = (Button) findViewById(R.id.bathroomView);
		bathroomView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.bathroom);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "bathroom");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

		Button roomOtherView = (Button) findViewById(R.id.roomOtherView);
		roomOtherView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText text = (EditText) findViewById(R.id.roomOther);
				if(!TextUtils.isEmpty(text.getText().toString())){
					Intent intent = new Intent(FormInteriorLevelRoomActivity.this, FormInteriorFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.nas.android.FORMLEVEL", level);
					intent.putExtra(FORM_ROOM, "other");
					Window w = getLocalActivityManager().startActivity("FormInteriorFinishActivity", intent);
					View tabview = w.getDecorView();
					InteriorGroup.group.replaceView(tabview);
				}
			}
		});

	}

	/**
	 * Writes this level's values back through the inherited setInteriorLevelRoom. With a null or
	 * empty level nothing is saved.
	 */
	private void updateValues(){
		if(!TextUtils.isEmpty(level)){
			setInteriorLevelRoom(level);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// Saving runs on every pause and any exception from it is swallowed. A failed save leaves
		// no log and does not stop the pause.
		try{
			updateValues();
		}
		catch(Exception e){
			//do nothing
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = false;
		
		// On back, the values are saved before InteriorGroup.group.back() switches the view.
		// Returning true keeps the superclass from handling the key. Every other key goes to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setupLongTimeout();
			updateValues();
			InteriorGroup.group.back();
			returnVal = true;
		} else {
			returnVal = super.onKeyDown(keyCode, event);
		}
		
		return returnVal;
	}

	@Override
	public void afterTextChanged(Editable s) {
		calculateTotal();
	}

	/**
	 * Left empty. TextWatcher requires this method and onTextChanged, but only afterTextChanged
	 * does any work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
