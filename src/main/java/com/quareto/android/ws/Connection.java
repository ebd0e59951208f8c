/*
 * Holds the SOAP endpoint of the portal web service in a lazily created single instance and sends
 * ksoap2 SOAP 1.1 requests to it. send wraps a prepared SoapObject in an envelope and posts it to
 * the endpoint with MSG_TIMEOUT. It then returns the first property of the reply body as text.
 * Methods lists the remote operation names that form the SOAP action, and AppInfo holds server
 * addresses and constants. The request and result fields are only stored through their accessors,
 * and send uses neither.
 */
package com.quareto.android.ws;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Connection {
    /**
     * The timeout in milliseconds given to HttpTransportSE. It is public, static and mutable, so a
     * change affects every later send and ConnectionTask call.
     */
    public static int MSG_TIMEOUT = 1000;
	private static Connection instance = null;
	private final String SOAP_ACTION = AppInfo.NAMESPACE.getDesc();
	private final String URL = System.getProperty("portal.url", AppInfo.PROD_URL.getDesc())+AppInfo.DOMAIN.getDesc()+"/smartphonews?wsdl";
	
	private SoapObject request;
	private String result;


	/**
	 * Each desc is the remote operation name appended after the namespace and "/" to form the SOAP
	 * action.
	 */
	public enum Methods {
		LOGIN("login"), SEARCH("search"), SAERCHADDRESS("searchAddress"), COMMENT("comment"), 
		COMMENT_HISTORY("commentHistory"), FORGOT_PWD("forgotPassword"), APPOINTMENT("setAppointment"), 
		FEEINCREASE("feeIncrease"), CANCELREQUEST("cancelRequest"), CHANGEPWD("changePassword"),
		GETFORM("getDefaultFormObj"),SUBMITFORM("createForm"),PING("ping"),FORMSTATUS("isFormSelected"),
		SEARCHT("searchTracking"),APPOINTMENTT("setAppointmentTracking"),FEEINCREASET("feeIncreaseTracking"),
		COMMENTT("commentTracking"), ACTIVEREQUESTS("searchActiveRequest"), SETDEVICETOKEN("setDeviceToken");

		private String desc;

		private Methods(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	public enum AppInfo {
		LOCAL_URL("http://10.100.20.185:8000"), 
	    LOCAL_URL2("http://192.168.0.81:8088"),	
		UAT_URL("https://test.appraisal-portal.example"), 
		PROD_URL("https://www.appraisal-portal.example"), 
		DOMAIN("/NAS"), NAMESPACE("http://ws.app.service.example/"), 		
		SERVICE_NAME("SmartphoneWSImplService"),
		UAT_INTL_URL("http://test.intl-portal.example"),
		PROD_INTL_URL("https://www.intl-portal.example"),
		PROJECT_NUMBER("YOUR_PROJECT_NUMBER");
		
		private String desc;

		private AppInfo(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	protected Connection() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Connection getInstance() {
		if (instance == null) {
			instance = new Connection();
		}
		return instance;
	}
	public String send(String serviceName, SoapObject request) throws Exception{
		//this is the actual part that will call the webservice
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		// Set output SOAP object
		envelope.setOutputSoapObject(request);

		// Create HTTP call object
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, MSG_TIMEOUT);

		// Invoke web service
		androidHttpTransport.call(SOAP_ACTION+"/"+serviceName, envelope);
		// Get the response
		//this next part has to change depending on what you are going to return,
		//remember that is important to know the type you are returning in order to convert it properly
		SoapObject result = (SoapObject)envelope.bodyIn;
		// Only the first property of the reply is read. A null body gives an empty string.
		return result!=null ? result.getProperty(0).toString() : "";
	}

	public SoapObject getRequest() {
		return request;
	}

	public void setRequest(SoapObject request) {
		this.request = request;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	

	public String getURL() {
		return URL;
	}
}
