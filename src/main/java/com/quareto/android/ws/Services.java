/*
 * Declares the service layer of the app as one contract. It combines JSON text parsing helpers,
 * remote operations and session accessors. Every remote operation takes the calling Activity,
 * returns void and may throw any Exception, so its reply cannot come back through the return
 * value. The accessors at the end hold session values such as token, user type, server, user names
 * and timeout.
 */
package com.quareto.android.ws;

import android.app.Activity;

import java.io.Writer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public interface Services {
    
	/**
	 * The three helpers parse JSON text into json-simple objects or arrays. One helper is for
	 * objects, one for arrays, and one for array text returned as an object.
	 */
	JSONObject convertStringToObject(String json);
	
 	JSONArray convertStringToArray(String json);
	
 	JSONObject convertStringArrayToObject(String json);
 	
	void ping(Activity activity) throws Exception;
	
	void isOnline(Activity activity) throws Exception;

	void login(Activity activity, String username, String password, String loginToken) throws Exception;

	void searchAddress(Activity activity, String address) throws Exception;
	
	void search(Activity activity, String requestNo) throws Exception;
	
	/**
	 * This overload adds a client reference number next to the request number.
	 */
	void search(Activity activity, String requestNo, String clientRefNbr) throws Exception;
	
	void addComment(Activity activity, String requestNo, String comment, String method) throws Exception;
	
	void changePassword(Activity activity, String username, String oldPwd, String newPwd,String confirmPwd) throws Exception;
	
	void commentHistory(Activity activity, String requestNo) throws Exception;

	void forgotPassword(Activity activity, String username, String email) throws Exception ;

	void setAppointment(Activity activity, String requestNo, String oldStatus, String date, String time) throws Exception ;

	void feeIncrease(Activity activity, String requestNo, String feeItems) throws Exception ;

	void cancelRequest(Activity activity, String requestNo, String oldStatusID) throws Exception;
	
	void getForm(Activity activity, String requestNo, String formType) throws Exception;
	
	/**
	 * Form content is supplied through two Writer parameters, kept apart from the request number
	 * and form type.
	 */
	void createForm(Activity activity, String requestNo, String formType, Writer formWriter, Writer formExtraWriter) throws Exception;
	
	void isFormSelected(Activity activity, String requestNo) throws Exception;
	
	/**
	 * These accessors declare no checked exceptions, unlike the remote operations above.
	 */
	void setToken(String token);
	
	String getToken();
	
	void setUserType(String userType);
	
	String getUserType();
	
	void setServer(String server);
	
	void setUsername(String username);
    
    void setEnUsername(String enUsername);
    String getUsername();
    String getEnUsername();

	/**
	 * The timeout is passed as a String rather than a number.
	 */
	void setTimeout(String timeout);

	void getActiveRequests(Activity activity) throws Exception;

	void setDeviceToken(Activity activity, String deviceToken) throws Exception;

}
