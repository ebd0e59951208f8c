/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry): a SOAP envelope with its
 * outgoing and incoming body. Only the members the app calls, and what the transport needs.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** Writes the whole envelope around bodyOut. */
	public abstract void write(OutputStream out) throws IOException;

	/** Reads an envelope and puts its body into bodyIn; a SOAP fault is thrown. */
	public abstract void parse(InputStream in) throws IOException;
}
