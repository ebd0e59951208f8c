package com.quareto.android.ws;

import org.ksoap2.serialization.SoapObject;

/**
 * One web service call: the method name and the request body that ConnectionTask sends.
 */
public class ServiceInput {

	private String serviceName;
	private SoapObject requestObject;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public SoapObject getRequestObject() {
		return requestObject;
	}

	public void setRequestObject(SoapObject requestObject) {
		this.requestObject = requestObject;
	}
}
