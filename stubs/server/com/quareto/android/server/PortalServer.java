/*
 * Stand-in for the outside services the app talks to, which can't be had here: the portal's SOAP
 * web service (ws/Connection), the public-IP service (util/TokenGetter) and the geocoder
 * (ws/HTTPConnection). One small HTTP server on loopback that does their work on the data file
 * portal-data.json beside it: users, appraisal requests with their comments, forms and
 * coordinates. Changes last while it runs.
 * Start it with: mvn -q test-compile exec:java (see README.md); the app reaches it through the
 * system properties portal.url, checkip.url and geocode.url that it prints.
 */
package com.quareto.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the data file once into JSON objects, which the SOAP calls then change in place; nothing
 * is written back to the file. A SOAP call is reduced to its element's local name and a flat map
 * of its child elements' text, then dispatched by answer. The returned string is escaped into a
 * methodResponse element with a return child. An unreadable request, an exception or an unknown
 * method is answered instead with an HTTP 500 SOAP fault. The soap and geocode handlers and
 * commentsKept are synchronized on the server, so a test that reads comments never sees a call
 * half done.
 */
public class PortalServer {

	static final String NAMESPACE = "http://ws.app.service.example/";
	/** Keys of a request that the server keeps for itself and never sends in a search reply. */
	static final List<String> INTERNAL = Arrays.asList("appraiser", "client", "street", "streetParts", "city",
			"province", "postalCode", "lat", "lng", "comments", "form", "formType", "feeIncreases", "deviceTokens");
	static final List<String> CLOSED = Arrays.asList("Cancelled", "Completed");

	private final HttpServer http;
	private final JSONArray users;
	private final JSONArray requests;
	private final JSONObject blankForms;

	private PortalServer(int port, File dataFile) throws Exception {
		JSONObject data;
		try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
			data = (JSONObject) new JSONParser().parse(in);
		}
		users = (JSONArray) data.get("users");
		requests = (JSONArray) data.get("requests");
		blankForms = (JSONObject) data.get("forms");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/NAS/smartphonews", this::soap);
		http.createContext("/checkip", this::checkIp);
		http.createContext("/maps/api/geocode/json", this::geocode);
		http.start();
	}

	public static PortalServer start(int port, File dataFile) throws Exception {
		return new PortalServer(port, dataFile);
	}

	/** The base address to give the app as portal.url and geocode.url. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/portal-data.json");
		PortalServer server = start(port, data);
		System.out.println("Portal stand-in on " + server.url() + " with " + data);
		System.out.println("App settings: -Dportal.url=" + server.url() + " -Dcheckip.url=" + server.url()
				+ "/checkip -Dgeocode.url=" + server.url());
		Thread.currentThread().join();
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Answers with the caller's address as this connection sees it. The server listens only on
	 * loopback, so this is a loopback address, never the public address that a real IP-check
	 * service reports.
	 */
	private void checkIp(HttpExchange exchange) throws IOException {
		reply(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress() + "\n");
	}

	/**
	 * The public geocoding service can give several results, each with address components, a place
	 * id and types. This gives at most one result with only formatted_address and
	 * geometry.location: the first stored request whose street matches the part of the address
	 * before its first comma. Every query parameter but address is ignored.
	 */
	private synchronized void geocode(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String address = "";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("address=")) {
				address = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
			}
		}
		String street = spaced(address.split(",")[0]);
		JSONArray results = new JSONArray();
		for (Object o : requests) {
			JSONObject request = (JSONObject) o;
			if (street.equalsIgnoreCase((String) request.get("street")) || street.equalsIgnoreCase(spaced(formStreet(request)))) {
				JSONObject location = new JSONObject();
				location.put("lat", request.get("lat"));
				location.put("lng", request.get("lng"));
				JSONObject geometry = new JSONObject();
				geometry.put("location", location);
				JSONObject result = new JSONObject();
				result.put("formatted_address", fullAddress(request));
				result.put("geometry", geometry);
				results.add(result);
				break;
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("results", results);
		answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		reply(exchange, 200, "application/json", answer.toJSONString());
	}

	private synchronized void soap(HttpExchange exchange) throws IOException {
		String method;
		Map<String, String> in = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element call = firstElement(firstElement(envelope, "Body"), null);
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					in.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			fault(exchange, "Unreadable request: " + e.getMessage());
			return;
		}
		String answer;
		try {
			answer = answer(method, in);
		} catch (Exception e) {
			fault(exchange, method + ": " + e);
			return;
		}
		if (answer == null) {
			fault(exchange, "Unknown method " + method);
			return;
		}
		reply(exchange, 200, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ "<ns2:" + method + "Response xmlns:ns2=\"" + NAMESPACE + "\"><return>" + escape(answer)
				+ "</return></ns2:" + method + "Response></S:Body></S:Envelope>");
	}

	private static void fault(HttpExchange exchange, String reason) throws IOException {
		reply(exchange, 500, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
				+ "<faultcode>S:Server</faultcode><faultstring>" + escape(reason) + "</faultstring>"
				+ "</S:Fault></S:Body></S:Envelope>");
	}

	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String answer(String method, Map<String, String> in) throws Exception {
		String userid = in.getOrDefault("userid", "");
		JSONObject user = user(userid);
		switch (method) {
		case "ping":
			return "true";
		case "login":
			return login(user, userid, in.get("password"));
		case "forgotPassword":
			return forgotPassword(user, in.get("email"));
		case "changePassword":
			return changePassword(user(in.get("renewerUserid")), in.get("oldPassword"), in.get("newPassword"),
					in.get("confirmPassword"));
		case "setDeviceToken":
			if (user == null) {
				return "false";
			}
			user.put("deviceToken", in.get("deviceToken"));
			return "true";
		case "searchActiveRequest":
			return activeRequests(user);
		case "searchTracking":
			return search(user, in.get("nas_nbr"), in.get("client_ref_nbr"));
		case "searchAddress":
			return searchAddress(user, in.getOrDefault("key", ""));
		case "commentHistory":
			return comments(request(user, in.get("nas_nbr")));
		case "commentTracking":
			return addComment(user, request(user, in.get("nas_nbr")), in.get("comments"), in.get("commentMethod"));
		case "setAppointmentTracking":
			return appointment(request(user, in.get("nas_nbr")), in.get("date"), in.get("time"));
		case "feeIncreaseTracking":
			return feeIncrease(request(user, in.get("nas_nbr")), in.get("data"));
		case "cancelRequest":
			return cancel(request(user, in.get("nas_nbr")));
		case "isFormSelected":
			JSONObject request = request(in.get("nas_nbr"));
			return request != null && request.get("form") != null ? "true" : "false";
		case "getDefaultFormObj":
			return form(request(user, in.get("nas_nbr")), in.get("formType"));
		case "createForm":
			return createForm(request(user, in.get("nas_nbr")), in.get("formType"), in.get("data"));
		default:
			return null;
		}
	}

	public JSONObject user(String userid) {
		for (Object o : users) {
			if (((JSONObject) o).get("userid").equals(userid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static boolean isClientUser(JSONObject user) {
		return !"A".equals(user.get("type"));
	}

	/** The request, if the user may see it: its appraiser, or its client for user types C, S and B. */
	private JSONObject request(JSONObject user, String nasNbr) {
		JSONObject request = request(nasNbr);
		return request != null && user != null && visible(user, request) ? request : null;
	}

	public JSONObject request(String nasNbr) {
		for (Object o : requests) {
			if (((JSONObject) o).get("nasNbr").equals(nasNbr)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static boolean visible(JSONObject user, JSONObject request) {
		return user.get("userid").equals(request.get(isClientUser(user) ? "client" : "appraiser"));
	}

	/** The text with its spaces trimmed and each run of them made one. */
	private static String spaced(String text) {
		return text.trim().replaceAll("\\s+", " ");
	}

	/** The street as the app's form joins its parts (number, name, type, direction, unit). */
	private static String formStreet(JSONObject request) {
		return String.join(" ", (List<String>) request.get("streetParts"));
	}

	private static String fullAddress(JSONObject request) {
		return request.get("street") + ", " + request.get("city") + ", " + request.get("province") + " "
				+ request.get("postalCode");
	}

	private String login(JSONObject user, String userid, String password) {
		if (user == null || !user.get("password").equals(password)) {
			// A refusal has the fields of a login reply too, with "-1" for the timeout.
			return String.join("|", "-1", userid, "", "", "", "", "-1");
		}
		return String.join("|", "1200", (String) user.get("userid"), (String) user.get("email"),
				(String) user.get("type"), (String) user.get("status"), (String) user.get("name"),
				UUID.randomUUID().toString());
	}

	private String forgotPassword(JSONObject user, String email) {
		if (user == null || !((String) user.get("email")).equalsIgnoreCase(email)) {
			return "The user name and the e-mail address do not match.";
		}
		String password = UUID.randomUUID().toString().substring(0, 8);
		user.put("password", password);
		user.put("status", "N");
		System.out.println("[mail to " + email + "] Your temporary password is " + password
				+ ". You will be asked to change it when you log in.");
		return "A temporary password has been sent to " + email + ".";
	}

	private String changePassword(JSONObject user, String oldPassword, String newPassword, String confirm) {
		if (user == null || !user.get("password").equals(oldPassword)) {
			return "The user name or the old password is wrong.";
		}
		if (newPassword == null || newPassword.isEmpty()) {
			return "Please enter a new password.";
		}
		if (!newPassword.equals(confirm)) {
			return "The new password and its confirmation differ.";
		}
		user.put("password", newPassword);
		user.put("status", "Y");
		return "Your password has been changed.";
	}

	/** The search reply's view of a request: its public fields and its full address. */
	private static JSONObject detail(JSONObject request) {
		JSONObject detail = new JSONObject();
		for (Object key : request.keySet()) {
			if (!INTERNAL.contains(key)) {
				detail.put(key, request.get(key));
			}
		}
		detail.put("address", fullAddress(request));
		return detail;
	}

	private String activeRequests(JSONObject user) {
		JSONArray rows = new JSONArray();
		JSONObject totals = new JSONObject();
		for (Object o : requests) {
			JSONObject request = (JSONObject) o;
			String status = (String) request.get("status");
			if (user == null || !visible(user, request) || CLOSED.contains(status)) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("nasNbr", request.get("nasNbr"));
			row.put("appraiserStatus", status);
			row.put("propertyAddress", fullAddress(request));
			row.put("city", request.get("city"));
			row.put("provinceOrState", request.get("province"));
			row.put("applicantName", request.get("applicant"));
			row.put("clientRefNbr", request.get("clientRefNbr"));
			rows.add(row);
			totals.put(status, totals.get(status) == null ? 1L : (Long) totals.get(status) + 1);
		}
		totals.put("total", (long) rows.size());
		rows.add(totals);
		return rows.toJSONString();
	}

	private String search(JSONObject user, String nasNbr, String clientRefNbr) {
		JSONArray found = new JSONArray();
		for (Object o : requests) {
			JSONObject request = (JSONObject) o;
			// the NAS number decides when one is given; the reference number only without it
			boolean match = nasNbr != null && !nasNbr.isEmpty() ? request.get("nasNbr").equals(nasNbr)
					: clientRefNbr != null && !clientRefNbr.isEmpty() && clientRefNbr.equalsIgnoreCase((String) request.get("clientRefNbr"));
			if (match && user != null && visible(user, request)) {
				found.add(detail(request));
			}
		}
		return found.toJSONString();
	}

	private String searchAddress(JSONObject user, String key) {
		JSONArray found = new JSONArray();
		for (Object o : requests) {
			JSONObject request = (JSONObject) o;
			if (user != null && visible(user, request) && !key.trim().isEmpty()
					&& fullAddress(request).toLowerCase().contains(key.trim().toLowerCase())) {
				JSONObject row = new JSONObject();
				row.put("address", fullAddress(request));
				row.put("nasNbr", request.get("nasNbr"));
				row.put("applicant", request.get("applicant"));
				row.put("clientRefNbr", request.get("clientRefNbr"));
				found.add(row);
			}
		}
		return found.toJSONString();
	}

	private static JSONArray commentsOf(JSONObject request) {
		if (request.get("comments") == null) {
			request.put("comments", new JSONArray());
		}
		return (JSONArray) request.get("comments");
	}

	/** The comments kept for a request, each with the commentMethod it was sent by. */
	public synchronized JSONArray commentsKept(String nasNbr) {
		return commentsOf(request(nasNbr));
	}

	private String comments(JSONObject request) {
		return request == null ? "[]" : commentsOf(request).toJSONString();
	}

	private String addComment(JSONObject user, JSONObject request, String text, String method) {
		if (request == null || text == null || text.trim().isEmpty()) {
			return "false";
		}
		JSONObject comment = new JSONObject();
		comment.put("comment", text);
		comment.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		comment.put("sentFrom", user.get("type"));
		comment.put("commentMethod", method);
		commentsOf(request).add(comment);
		return "true";
	}

	private String appointment(JSONObject request, String date, String time) {
		if (request == null) {
			return "This request cannot be found.";
		}
		if (!"Accepted".equals(request.get("status")) && !"Appointment".equals(request.get("status"))) {
			return "An appointment cannot be set for a request with the status " + request.get("status") + ".";
		}
		request.put("status", "Appointment");
		request.put("statusDateTitle", "Appointment");
		request.put("statusDateValue", date + " " + time);
		return "The appointment has been set successfully for " + date + " at " + time + ".";
	}

	private String feeIncrease(JSONObject request, String data) throws Exception {
		if (request == null) {
			return "This request cannot be found.";
		}
		JSONObject items = (JSONObject) new JSONParser().parse(data);
		JSONArray fees = new JSONArray();
		double total = 0;
		for (int n = 1; items.containsKey("addiFee" + n); n++) {
			JSONObject fee = new JSONObject();
			fee.put("type", items.get("addiFee" + n + "Desc"));
			fee.put("amount", items.get("addiFee" + n));
			for (String key : new String[] { "distance", "complete", "other_desc", "renovation", "complex" }) {
				fee.put(key, items.get(key + n));
			}
			fees.add(fee);
			total += Double.parseDouble(items.get("addiFee" + n).toString());
		}
		if (fees.isEmpty()) {
			return "No fee increase item was sent.";
		}
		JSONObject feeIncrease = new JSONObject();
		feeIncrease.put("items", fees);
		feeIncrease.put("notes", items.get("notes"));
		if (request.get("feeIncreases") == null) {
			request.put("feeIncreases", new JSONArray());
		}
		((JSONArray) request.get("feeIncreases")).add(feeIncrease);
		request.put("feeIncreaseStatus", "Pending");
		request.put("feeIncreaseStatusInternal", "Pending");
		return String.format("The fee increase request for %d item(s), $ %.2f in all, has been sent.", fees.size(), total);
	}

	private String cancel(JSONObject request) {
		if (request == null) {
			return "This request cannot be found.";
		}
		if (CLOSED.contains(request.get("status"))) {
			return "Request " + request.get("nasNbr") + " is already " + request.get("status") + ".";
		}
		request.put("status", "Cancelled");
		return "Request " + request.get("nasNbr") + " has been cancelled.";
	}

	private String form(JSONObject request, String formType) throws Exception {
		if (request == null || (request.get("form") == null && !blankForms.containsKey(formType))) {
			return "F100";
		}
		if (request.get("form") != null) {
			return ((JSONArray) request.get("form")).toJSONString();
		}
		JSONArray form = (JSONArray) new JSONParser().parse(((JSONArray) blankForms.get(formType)).toJSONString());
		JSONObject page = (JSONObject) ((JSONArray) form.get(0)).get(0);
		JSONObject appraiser = user((String) request.get("appraiser"));
		page.put("file_number", request.get("nasNbr"));
		page.put("appraiser_email", appraiser == null ? "" : appraiser.get("email"));
		page.put("subject_name", request.get("applicant"));
		page.put("property_address", formStreet(request));
		page.put("subj_city", request.get("city"));
		page.put("subj_province", request.get("province"));
		page.put("subj_postal_code", request.get("postalCode"));
		JSONObject address = (JSONObject) ((JSONArray) form.get(0)).get(2);
		List<?> parts = (List<?>) request.get("streetParts");
		String[] keys = { "stnbr_subj_cp123", "address_subj_cp123", "sttype_subj_cp123", "stdir_subj_cp123", "unitnbr_subj_cp123" };
		for (int i = 0; i < keys.length; i++) {
			address.put(keys[i], parts.get(i));
		}
		address.put("city_subj_cp123", request.get("city"));
		address.put("prov_subj_cp123", request.get("province"));
		address.put("postalCode_subj_cp123", request.get("postalCode"));
		return form.toJSONString();
	}

	private String createForm(JSONObject request, String formType, String data) {
		if (request == null) {
			return "F100";
		}
		JSONArray form = new JSONArray();
		try {
			for (Object part : (JSONArray) new JSONParser().parse(data)) {
				form.add((JSONArray) ((JSONObject) part).get("form"));
			}
		} catch (Exception e) {
			return "F200";
		}
		if (form.size() != 2) {
			return "F200";
		}
		request.put("form", form);
		request.put("formType", formType);
		return "CreateForm";
	}
}
