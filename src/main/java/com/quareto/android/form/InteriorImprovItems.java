/*
 * Pairs each built-in improvement name with the layout view id for that item, so code can map
 * between an item's name and its view. The last constant maps to the "Other" view.
 */
package com.quareto.android.form;

import com.quareto.android.R;

public enum InteriorImprovItems {
	
	garbage_disposal(R.id.interiorImprovBuiltInsGarbageDisposal),
	central_air(R.id.interiorImprovBuiltInsCentralAir),
	swimming_pool(R.id.interiorImprovBuiltInsSwimmingPool),
	fireplace(R.id.interiorImprovBuiltInsFireplace),
	oven(R.id.interiorImprovBuiltInsOven),
	air_cleaner(R.id.interiorImprovBuiltInsAirCleaner),
	sauna(R.id.interiorImprovBuiltInsSauna),
	vacuum(R.id.interiorImprovBuiltInsVacuum),
	garage_opener(R.id.interiorImprovBuiltInsGarageOpener),
	dishwasher(R.id.interiorImprovBuiltInsDishwasher),
	solarium(R.id.interiorImprovBuiltInsSolarium),
	stove(R.id.interiorImprovBuiltInsStove),
	skylights(R.id.interiorImprovBuiltInsSkylights),
	security_system(R.id.interiorImprovBuiltInsSecuritySystem),
	whirlpool(R.id.interiorImprovBuiltInsWhirlPool),
	hr_ventilator(R.id.interiorImprovBuiltInsHRVentilator),
	built_in_extras1(R.id.interiorImprovBuiltInsOther);
	
	/**
	 * Android resource id from R.id, returned unchanged by getId.
	 */
	private int id;
	
	InteriorImprovItems(int id) {
		this.id = id;
	}
	
	public int getId() { return id; }
}
