package com.quareto.android.ws;

import android.app.Activity;

import java.io.Writer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public interface Services {
    
	JSONObject convertStringToObject(String json);
	
 	JSONArray convertStringToArray(String json);
	
 	JSONObject convertStringArrayToObject(String json);
 	
	void ping(Activity activity) throws Exception;
	
	void isOnline(Activity activity) throws Exception;

	void login(Activity activity, String username, String password, String userType) throws Exception;

	void searchAddress(Activity activity, String address) throws Exception;
	
	void search(Activity activity, String filter) throws Exception;
	
	void search(Activity activity, String filter, String filterType) throws Exception;
	
	void addComment(Activity activity, String requestNo, String comment, String userName) throws Exception;
	
	void changePassword(Activity activity, String oldPwd, String newPwd, String username,String token) throws Exception;
	
	void commentHistory(Activity activity, String requestNo) throws Exception;

	void forgotPassword(Activity activity, String username, String email) throws Exception ;

	void setAppointment(Activity activity, String requestNo, String date, String time, String note) throws Exception ;

	void feeIncrease(Activity activity, String requestNo, String feeIncrease) throws Exception ;

	void cancelRequest(Activity activity, String requestNo, String reason) throws Exception;
	
	void getForm(Activity activity, String depId, String ref) throws Exception;
	
	void createForm(Activity activity, String jsonForm, String fileNo, Writer doc, Writer pencil) throws Exception;
	
	void isFormSelected(Activity activity, String ref) throws Exception;
	
	void setToken(String token);
	
	String getToken();
	
	void setUserType(String userType);
	
	String getUserType();
	
	void setServer(String server);
	
	void setUsername(String username);
    
    void setEnUsername(String en);
    String getUsername();
    String getEnUsername();

	void setTimeout(String timeout);

	void getActiveRequests(Activity activity) throws Exception;

	void setDeviceToken(Activity activity, String deviceToken) throws Exception;

}
