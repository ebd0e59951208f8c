/*
 * Holds one mapped address: its formatted text, latitude and longitude, an identifying number, and
 * optionally an applicant and a client reference number. It is a plain mutable holder with no
 * checks, and a setter can reassign each field.
 */
package com.quareto.android;

public class SimpleAddress {

	private String applicant;
	private String formatted_address;
	/**
	 * Boxed Double, so lat and lng may hold null; unboxing a null one into a double throws
	 * NullPointerException.
	 */
	private Double lat;
	private Double lng;
	private String nasNbr;
	private String clientRefNbr;
	
	/**
	 * Leaves applicant and clientRefNbr null until their setters are called.
	 */
	public SimpleAddress(String formatted_address, Double lat, Double lng, String nasNbr) {
		this.formatted_address = formatted_address;
		this.lat = lat;
		this.lng = lng;
		this.nasNbr = nasNbr;
	}
	
    public SimpleAddress(String formatted_address, Double lat, Double lng, String nasNbr,
    		String applicant, String clientRefNbr) {
		this.formatted_address = formatted_address;
		this.lat = lat;
		this.lng = lng;
		this.nasNbr = nasNbr;
		this.applicant = applicant;
		this.clientRefNbr = clientRefNbr;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getNasNbr() {
		return nasNbr;
	}

	public void setNasNbr(String nasNbr) {
		this.nasNbr = nasNbr;
	}
	
	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getApplicant() {
		return applicant;
	}

	public String getClientRefNbr() {
		return clientRefNbr;
	}

	public void setClientRefNbr(String clientRefNbr) {
		this.clientRefNbr = clientRefNbr;
	}
}
