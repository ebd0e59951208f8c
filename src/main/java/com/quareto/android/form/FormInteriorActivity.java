/*
 * Shows the interior menu screen, whose four handler methods hand navigation to InteriorGroup. It
 * saves the interior data through setInterior when paused, or when back is pressed before
 * returning to InteriorGroup.
 */
package com.quareto.android.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quareto.android.R;

public class FormInteriorActivity extends NASFormActivity{
	public void onResume()
	{
		super.onResume();
		setupLongTimeout();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//View
		setContentView(R.layout.form_interior);
	}
	/**
	 * Each handler takes a View to fit the android:onClick signature, and it only delegates to
	 * InteriorGroup.group.
	 */
	public void taxInformation(View v)
	{
		InteriorGroup.group.taxInformation();
	}
	
	public void interiorMechanical(View v)
	{
		InteriorGroup.group.interiorMechanical();
	}
	
	public void interiorLevel(View v)
	{
		InteriorGroup.group.interiorLevel();
	}
	
	public void interiorImprov(View v)
	{
		InteriorGroup.group.interiorImprov();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// The request codes are view ids, and each extra key is "result" joined with the same id.
		switch (requestCode)
		{
	    	case R.id.formInteriorImprov: 
			{
				if (resultCode == Activity.RESULT_OK) 
					intent.getStringExtra("result" + R.id.formInteriorImprov);
			}
			break;
	        case R.id.formInteriorLevel:
	        	if (resultCode == Activity.RESULT_OK) 
	        		intent.getStringExtra("result" + R.id.formInteriorLevel);
				break;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Exceptions from setInterior are swallowed, so pausing continues.
		try
		{
			setInterior();
		}
		catch (Exception e){}
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) 
	{
		boolean handled = false;
		if(keycode == KeyEvent.KEYCODE_BACK)
		{
			setupLongTimeout();
			setInterior();
			handled = true;
			// Return to InteriorGroup
			InteriorGroup.group.back();
		}
		else
			handled = super.onKeyDown(keycode, event);
		return handled;
	}
}
