/*
 * Sends the app's SOAP service calls and keeps the session values those calls share. Each request
 * method builds a ksoap2 SoapObject named by a Connection.Methods entry and adds its properties.
 * It wraps the object in a ServiceInput carrying the same method name and hands it to a new
 * ConnectionTask, bound to the calling Activity and pointed at the current server; nothing is
 * returned to the caller. Most requests read enUsername as userid and some add token as
 * trackingid, so setEnUsername and setToken must run before those calls or the empty defaults are
 * sent. Three helpers turn JSON text into json-simple objects and return an empty object or array
 * when parsing fails.
 */
package com.quareto.android.ws;

import android.app.Activity;

import java.io.Writer;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.ksoap2.serialization.SoapObject;

import com.quareto.android.ws.Connection.AppInfo;
import com.quareto.android.ws.Connection.Methods;

/**
 * One lazily created shared instance holds the session fields, so every caller of getInstance
 * reads and changes the same values.
 */
public class ServicesDetail  implements  Services{
	
	/**
	 * Used only by the three JSON helpers to report parse failures.
	 */
	Logger log = Logger.getLogger(ServicesDetail.class.getName());
	
	/** Instance of Connection class */
	private Connection connection = Connection.getInstance();
	/** Instance of ServicesDetail class */
	private static ServicesDetail instance = null;
	
	/**
	 * Kept for getUsername and setUsername only; no request here sends it, they send enUsername
	 * instead.
	 */
	private String username = "";
	/**
	 * Sent as userid by most requests; it stays empty until setEnUsername is called, so requests
	 * made before that carry an empty userid.
	 */
	private String enUsername = "";
	/**
	 * Only stored and returned by its accessors; no request here reads it.
	 */
	private String timeout = "-1";
	/**
	 * Only stored and returned by its accessors; no request here reads it.
	 */
	private String userType = "A";
	/**
	 * Each request reads this when it builds its ConnectionTask, so a setServer call affects later
	 * requests but not tasks already given the old string.
	 */
	private String server = AppInfo.PROD_URL.getDesc();
	/**
	 * Sent as trackingid by both search overloads, setAppointment, addComment, feeIncrease and
	 * getActiveRequests; it stays empty until setToken runs.
	 */
	private String token = "";
	
	/**
	 * Protected rather than private, so a subclass can still create instances that getInstance
	 * does not hand out.
	 */
	protected ServicesDetail() {
		System.out.println("initialize ServicesDetail");
	}

	/**
	 * Create the instance of the ServicesDetail class if it is null, then
	 * return it.
	 */
	public static ServicesDetail getInstance() {
		// The object is created on the first call only; every later call returns that same object
		// with whatever session values it holds.
		if(instance==null){
			System.out.println("ServicesDetail getInstance");
			ServicesDetail.instance = new ServicesDetail();
		}
		return ServicesDetail.instance; 
	}
	
	/**
	 *  Authenticate a user.
	 *  
	 * @param srcActivity
	 * @param userid
	 * @param password
	 * @param loginToken
	 * @throws Exception
	 */
	@Override
	public void login(Activity srcActivity,String userid,String password,String loginToken) throws Exception {
		// Uses the userid passed in, not enUsername, which has usually not been set yet at login.
		// loginToken goes out as "token", which is separate from the tracking token field.
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.LOGIN.getDesc());//namespace, methodname
		request.addProperty("userid", userid);
		request.addProperty("password", password);
		// The agent value joins model and version into one string, unlike setDeviceToken, which
		// sends them as separate properties.
		request.addProperty("agent", "[android app] Model:"+PhoneInfo.MODEL.getDesc()+" Version: "+PhoneInfo.VERSION.getDesc());
		request.addProperty("token", loginToken);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.LOGIN.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        System.out.println("server: "+server);
        execute.setServer(server);
        execute.execute(serviceInput); 
	}
	
	/**
	 * Issue a search by nas_nbr.
	 * @param srcActivity
	 * @param nasNbr
	 * @throws Exception
	 */
	@Override
	public void search(Activity srcActivity, String nasNbr) throws Exception {
		// Searches by nas_nbr alone: client_ref_nbr and applicant_nm go out as empty strings.
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.SEARCHT.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nasNbr);
		request.addProperty("client_ref_nbr", "");
		request.addProperty("applicant_nm", "");
		request.addProperty("userid", this.enUsername);
		// getDisplayLanguage gives the language name in the default locale, such as "English" for
		// en_US, not a two-letter code; every request that sends lanCode uses this same value.
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		request.addProperty("trackingid", token);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.SEARCHT.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        execute.setServer(server);
        execute.execute(serviceInput); 
	}
	
	/**
	 * Builds the same SEARCHT request as the one-argument overload, so both share the enUsername,
	 * lanCode and trackingid values.
	 */
	@Override
	public void search(Activity srcActivity, String nasNbr, String clientRefNbr) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.SEARCHT.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nasNbr);
		// clientRefNbr goes out as client_ref_nbr; the other overload sends "" there.
		request.addProperty("client_ref_nbr", clientRefNbr);
		request.addProperty("applicant_nm", "");
		request.addProperty("userid", this.enUsername);
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		request.addProperty("trackingid", token);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.SEARCHT.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        execute.setServer(server);
        execute.execute(serviceInput);
	}
	
	/**
	 * Parses str as a JSON array and returns its first element; for [{"a":1},{"b":2}] the result
	 * is {"a":1} and the second element is dropped.
	 */
	@Override
	public JSONObject convertStringArrayToObject(String str){
		try {
			JSONParser parser = new JSONParser();
			JSONArray jsonArray = (JSONArray)parser.parse(str);
			// An empty array makes get(0) throw IndexOutOfBoundsException, and a first element
			// that is not an object throws ClassCastException; both land in the generic catch
			// below.
			return (JSONObject)jsonArray.get(0);
		} catch (ParseException e) {
			log.error(e.getStackTrace());
		} catch (Exception e) {
			log.error(e.getStackTrace());
		}
		// Reached after any failure, so callers get an empty object rather than null and cannot
		// tell a failed parse from input such as [{}].
		return new JSONObject();
	}
	
	/**
	 * Expects text whose top level is a JSON object; text such as [1] parses, but the cast fails
	 * and an empty object is returned.
	 */
	@Override
	public JSONObject convertStringToObject(String str){
		try {
			JSONParser parser = new JSONParser();
			return (JSONObject)parser.parse(str);
		} catch (ParseException e) {
			log.error(e.getStackTrace());
		} catch (Exception e) {
			log.error(e.getStackTrace());
		}
		return new JSONObject();
	}
	
	/**
	 * Works like convertStringToObject but for a top-level array: {"a":1} fails the cast and gives
	 * an empty JSONArray.
	 */
	@Override
	public JSONArray convertStringToArray(String str){
		try {
			JSONParser parser = new JSONParser();
			return (JSONArray)parser.parse(str);
		} catch (ParseException e) {
			log.error(e.getStackTrace());
		} catch (Exception e) {
			log.error(e.getStackTrace());
		}
		return new JSONArray();
	}
	/**
	 * Sends date and time exactly as given, with no format check here, and oldStatus under
	 * changeFrom.
	 */
	@Override
	public void setAppointment(Activity srcActivity, String nas_nbr,String oldStatus,String date,String time) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.APPOINTMENTT.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nas_nbr);
		request.addProperty("changeFrom", oldStatus);
		request.addProperty("date", date);
		request.addProperty("time", time);
		request.addProperty("userid", this.enUsername);
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		request.addProperty("trackingid", token);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.APPOINTMENTT.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        execute.setServer(server);
        execute.execute(serviceInput); 
	}

	@Override
	public void commentHistory(Activity srcActivity,String nasNbr) throws Exception {
		// nasNbr is sent under the nas_nbr property.
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.COMMENT_HISTORY.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nasNbr);
		// Only nas_nbr and userid are sent; unlike addComment, there is no trackingid, and there
		// is no lanCode.
		request.addProperty("userid", this.enUsername);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.COMMENT_HISTORY.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        execute.setServer(server);
        execute.execute(serviceInput); 
	}

	/**
	 * The method argument is passed through unchecked as commentMethod, next to the comment text.
	 */
	@Override
	public void addComment(Activity srcActivity,String nas_nbr, String commentText, String method) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.COMMENTT.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nas_nbr);
		request.addProperty("userid", this.enUsername);
		request.addProperty("comments", commentText);
		request.addProperty("commentMethod", method);
		request.addProperty("trackingid", token);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.COMMENTT.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        execute.setServer(server);
        execute.execute(serviceInput);
	}
	
	@Override
	public void feeIncrease(Activity srcActivity,String nas_nbr, String feeItems) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.FEEINCREASET.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nas_nbr);
		request.addProperty("userid", this.enUsername);
		// The fee items are sent as text under "data"; no number check is made here.
		request.addProperty("data", feeItems);
		request.addProperty("trackingid", token);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.FEEINCREASET.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        execute.setServer(server);
        execute.execute(serviceInput);
	}

	/**
	 * Sends no session value at all: the userid argument is used instead of enUsername, and only
	 * userid and email go out.
	 */
	@Override
	public void forgotPassword(Activity srcActivity,String userid, String email) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.FORGOT_PWD.getDesc());//namespace, methodname
		request.addProperty("userid", userid);
		request.addProperty("email", email);
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.FORGOT_PWD.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}

	/**
	 * oldStatusID goes out as changeFrom, the same property setAppointment fills from oldStatus;
	 * no trackingid is sent.
	 */
	@Override
	public void cancelRequest(Activity srcActivity,String nas_nbr, String oldStatusID) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.CANCELREQUEST.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nas_nbr);
		request.addProperty("changeFrom", oldStatusID);
		request.addProperty("userid", this.enUsername);
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.CANCELREQUEST.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}

	/**
	 * Sends a PING request with no properties; isOnline below builds exactly the same request.
	 */
	@Override
	public void ping(Activity srcActivity) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.PING.getDesc());//namespace, methodname
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.PING.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	public String getTimeout() {
		return timeout;
	}

	@Override
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	@Override
	public String getUserType() {
		return userType;
	}

	@Override
	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * The signed-in user goes out as userid from enUsername, while the userid argument goes out as
	 * renewerUserid, so the two can differ.
	 */
	@Override
	public void changePassword(Activity srcActivity,String userid,String oldPassword, String newPassword,String repeatNewPassword) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.CHANGEPWD.getDesc());//namespace, methodname
		request.addProperty("userid", this.enUsername);
		request.addProperty("renewerUserid", userid);
		request.addProperty("oldPassword", oldPassword);
		request.addProperty("newPassword", newPassword);
		request.addProperty("confirmPassword", repeatNewPassword);
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.CHANGEPWD.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}

	@Override
	public String getEnUsername() {
		return this.enUsername;
	}

	@Override
	public void setEnUsername(String enUsername) {
		this.enUsername = enUsername;
	}

	/**
	 * Requests the form of formType for nasNbr; no trackingid is sent.
	 */
	@Override
	public void getForm(Activity srcActivity, String nasNbr, String formType) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.GETFORM.getDesc());//namespace, methodname
		request.addProperty("userid", this.enUsername);
		request.addProperty("nas_nbr", nasNbr);
		request.addProperty("formType", formType);
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.GETFORM.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}
	
	/**
	 * Wraps both writers' text in one JSON array: if formWriter gives {"x":1} and formExtraWriter
	 * gives {}, data becomes [{"form":{"x":1}},{"form":{}}].
	 */
	@Override
	public void createForm(Activity srcActivity, String nasNbr, String formType, Writer formWriter, Writer formExtraWriter) throws Exception {
		// The writers' toString output is inserted without escaping, so each must already be valid
		// JSON for data to parse as an array.
		String data = "[{\"form\":"+formWriter.toString()+"},{\"form\":"+formExtraWriter.toString()+"}]";
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.SUBMITFORM.getDesc());//namespace, methodname
		request.addProperty("userid", this.enUsername);
		request.addProperty("nas_nbr", nasNbr);
		request.addProperty("formType", formType);
		request.addProperty("data", data);
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.SUBMITFORM.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}
	
	/**
	 * Sends only nas_nbr, with no userid, lanCode or trackingid.
	 */
	@Override
	public void isFormSelected(Activity srcActivity, String nasNbr) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.FORMSTATUS.getDesc());//namespace, methodname
		request.addProperty("nas_nbr", nasNbr);
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.FORMSTATUS.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}

	public String getServer() {
		return server;
	}

	/**
	 * Changes the target of every later request made through this shared instance.
	 */
	@Override
	public void setServer(String server) {
		this.server = server;
	}
	
	/**
	 * key goes out unchanged, and only key and userid are sent.
	 */
	@Override
	public void searchAddress(Activity srcActivity, String key) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.SAERCHADDRESS.getDesc());//namespace, methodname
		request.addProperty("key", key);
		request.addProperty("userid", this.enUsername);
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.SAERCHADDRESS.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}
	
	/**
	 * Builds the same request as ping: the PING method, no properties, and the current server.
	 */
	@Override
	public void isOnline(Activity srcActivity) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.PING.getDesc());//namespace, methodname
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.PING.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);	
	}

	@Override
	public String getToken() {
		return token;
	}

	/**
	 * Only a fixed message is printed, not the token value; later requests that include trackingid
	 * send the new token.
	 */
	@Override
	public void setToken(String token) {
		System.out.println("TrackingToken set");
		this.token = token;
	}

	/**
	 * Needs no argument besides the Activity, because user, language and tracking token all come
	 * from the session fields or the default locale.
	 */
	@Override
	public void getActiveRequests(Activity srcActivity) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.ACTIVEREQUESTS.getDesc());//namespace, methodname
		request.addProperty("userid", this.enUsername);
		request.addProperty("lanCode", Locale.getDefault().getDisplayLanguage());
		request.addProperty("trackingid", this.token);
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setServiceName(Methods.ACTIVEREQUESTS.getDesc());
		serviceInput.setRequestObject(request);
		ConnectionTask execute = new ConnectionTask(srcActivity);
		execute.setServer(server);
		execute.execute(serviceInput);
	}

	/**
	 * Registers deviceToken under the current enUsername, so a call made before setEnUsername
	 * sends an empty userid; no trackingid is sent.
	 */
	@Override
	public void setDeviceToken(Activity srcActivity,String deviceToken) throws Exception {
		SoapObject request = new SoapObject(AppInfo.NAMESPACE.getDesc(), Methods.SETDEVICETOKEN.getDesc());//namespace, methodname
		request.addProperty("userid", this.enUsername);
		request.addProperty("agent", PhoneInfo.MODEL.getDesc());
		request.addProperty("version", PhoneInfo.VERSION.getDesc());
		request.addProperty("deviceToken", deviceToken);
		ServiceInput serviceInput = new ServiceInput();
        serviceInput.setServiceName(Methods.SETDEVICETOKEN.getDesc());
        serviceInput.setRequestObject(request);
        ConnectionTask execute = new ConnectionTask(srcActivity);
        execute.setServer(this.server);
        execute.execute(serviceInput); 
	}

}
