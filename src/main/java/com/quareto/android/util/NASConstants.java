/*
 * Holds details of the current request (status, address, appointment, fee increase status, service
 * type) in one shared instance made on first call, set and read through plain accessors. It also
 * builds a one-line address from the first form that AppraisalForm holds.
 */
package com.quareto.android.util;

import com.quareto.android.form.AppraisalForm;

import org.json.simple.JSONObject;

public class NASConstants {
	
	private String status;	
	private String address;
	private String appointment;
	private String feeIncreaseStatus;
	private String serviceType;
	
	
	
	private static NASConstants instance= null;
	
	protected NASConstants(){
		
	}
	
	public static NASConstants getInstance(){
		// Created on the first call; every later call returns that same object and the values set
		// on it.
		if(instance== null)
			instance= new NASConstants();
	
		return instance;
	}

	public String getFormAddress(){
		JSONObject obj=	AppraisalForm.getInstance().getForm(0);
		StringBuffer address= new StringBuffer();
		// Each field found is appended with ", " after it, except the postal code; missing fields
		// are skipped. For example, an address and city with no province or postal code give "12
		// Main St, Springfield, ", ending in the separator.
		address.append(obj.get("property_address")==null?"":obj.get("property_address").toString()+", ");
		address.append(obj.get("subj_city")==null?"" :obj.get("subj_city").toString()+", ");
		address.append(obj.get("subj_province")==null?"" :obj.get("subj_province").toString()+", ");
		address.append(obj.get("subj_postal_code")==null?"" :obj.get("subj_postal_code").toString());
		return address.toString();
	}
	
	/**
	 * Returns the value last given to setAddress, which is kept apart from the address built by
	 * getFormAddress; it is null until set.
	 */
	public String getCurrentAddress(){
		return this.address;
	}
	
	public String getCurrentAppointment(){
		return this.appointment;
	}
	
	
	/**
	 * Set property address
	 * @param address
	 */
	public void setAddress(String address){
		this.address= address;
	}
	
	/**
	 * Set appointment date
	 * @param appointment
	 */
	public void setAppointment(String appointment){
		this.appointment= appointment;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the serviceType
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * @param serviceType the serviceType to set
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * @return the feeIncreaseStatus
	 */
	public String getFeeIncreaseStatus() {
		return feeIncreaseStatus;
	}

	/**
	 * @param feeIncreaseStatus the feeIncreaseStatus to set
	 */
	public void setFeeIncreaseStatus(String feeIncreaseStatus) {
		this.feeIncreaseStatus = feeIncreaseStatus;
	}
	
}
