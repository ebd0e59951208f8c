/*
 * Ties each exterior-site option, covering easements, utilities, street features, driveway type,
 * surface and parking, to the view id it is shown in. Code holding a constant gets the view id
 * through getId.
 */
package com.quareto.android.form;

import com.quareto.android.R;

public enum ExteriorSiteItems 
{
	 easements_utility(R.id.easements_utility),
	 easements_access(R.id.easements_access),
	 easements_other(R.id.easements_other),
	 
	 /**
	  * The constant name and its id name are spelled differently here, so one cannot be built from
	  * the other by name.
	  */
	 utility_telephone(R.id.utility_telelphone),
	 utility_sewer(R.id.utility_sewer),
	 utility_septic_system(R.id.utility_septic_system),
	 utility_municipal_water(R.id.utility_municipal_water),
	 utility_well(R.id.utility_well),
	 utility_gas(R.id.utility_gas),
	 utility_storm_sewer(R.id.utility_storm_sewer),
	 utility_ditch(R.id.utility_ditch),
	 util_other(R.id.util_other),
	 
	 features_paved_road(R.id.features_paved_road),
	 features_sidewalk(R.id.features_sidewalk),
	 features_lights(R.id.features_lights),
	 features_road(R.id.features_road),
	 features_curbs(R.id.features_curbs),
	 features_cablevision(R.id.features_cablevision),
	 features_lane(R.id.features_lane),
	 feature_other(R.id.feature_other),
	 
	private_driveway(R.id.private_driveway),
	mutual_driveway(R.id.mutual_driveway),
	none_driveway(R.id.none_driveway),
	single_driveway(R.id.single_driveway),
	double_driveway(R.id.double_driveway),	 
	 other_driveway(R.id.other_driveway),
	concrete_surface(R.id.concrete_surface),
	asphalt_surface(R.id.asphalt_surface),
	stone_surface(R.id.stone_surface),
	gravel_surface(R.id.gravel_surface),
	brick_surface(R.id.brick_surface),
	other_surface(R.id.other_surface),
	garage_parking(R.id.garage_parking),
	carport_parking(R.id.carport_parking),
	driveway_parking(R.id.driveway_parking),
	street_parking(R.id.street_parking),
	other_parking(R.id.other_parking);

    /**
     * View id from R.id, fixed when the constant is built and read only through getId.
     */
    private int id;

    private ExteriorSiteItems(int id) 
    { 
    	this.id = id;
    }
    
    public int getId() 
    {
    	return id;
    }  
}
