/*
 * Fetches the caller's public IP address as text from a check-IP service on a background thread
 * and turns it into a token with StringUtils.encrypt. The first service's URL comes from the
 * checkip.url system property, with a default. A second service is tried only when that URL is
 * malformed. Any other failure gives an empty token. onPostExecute does nothing with the result.
 */
package com.quareto.android.util;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class TokenGetter extends AsyncTask<String, Void, String> {

	private Exception exception;

	@Override
	protected String doInBackground(String... urls) {
		String token = "";
		try {
			// The fallback below runs only if this URL cannot be parsed, for example a malformed
			// checkip.url value, and not when the request itself fails.
			URL xIP = new URL(System.getProperty("checkip.url", "http://checkip.amazonaws.com"));
			URLConnection con = xIP.openConnection();
			InputStream in = con.getInputStream();
			String encoding = con.getContentEncoding();
			// A reply with no Content-Encoding header is decoded as UTF-8.
			encoding = encoding == null ? "UTF-8" : encoding;
			String body = IOUtils.toString(in, encoding);
			in.close();
			StringUtils utl = StringUtils.getInstance();
			
			token = utl.encrypt(body);

		} catch (MalformedURLException e) {
			try {
				URL xIP = new URL("http://www.dyndns.org/cgi-bin/check_ip.cgi");

				URLConnection con = xIP.openConnection();
				InputStream in = con.getInputStream();
				String encoding = con.getContentEncoding();
				encoding = encoding == null ? "UTF-8" : encoding;
				// The label text is removed so that only the address text after it is encrypted.
				String body = IOUtils.toString(in, encoding).replace("Current IP Address: ", "");
				in.close();
				StringUtils utl = StringUtils.getInstance();

				token = utl.encrypt(body);

			} catch (Exception ex) {
				// A failure in the fallback leaves an empty token rather than an error.
				token = "";
			}

		} catch (Exception ex) {
			return "";

		}
		return token;
	}

	@Override
	protected void onPostExecute(String feed) {

	}
}
