/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is served by no registry): writes a
 * SOAP 1.1 envelope around a SoapObject and reads the reply's body element back into a SoapObject,
 * whose text-only children become String properties.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the call as one string: nested SoapObjects become nested elements, null becomes i:nil and
 * any other value becomes d:string text. The reply is read with a namespace-aware DOM parser, and
 * a text-only child is kept as a String where ksoap2 gives a SoapPrimitive.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	public void write(OutputStream out) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV)
				.append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Header/><v:Body>");
		SoapObject body = (SoapObject) bodyOut;
		xml.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
		writeProperties(body, xml);
		xml.append("</n0:").append(body.name).append("></v:Body></v:Envelope>");
		out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void writeProperties(SoapObject object, StringBuilder xml) {
		for (int i = 0; i < object.names.size(); i++) {
			String name = object.names.get(i);
			Object value = object.values.get(i);
			if (value == null) {
				xml.append('<').append(name).append(" i:nil=\"true\"/>");
			} else if (value instanceof SoapObject) {
				xml.append('<').append(name).append('>');
				writeProperties((SoapObject) value, xml);
				xml.append("</").append(name).append('>');
			} else {
				xml.append('<').append(name).append(" i:type=\"d:string\">")
						.append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(envelope, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
			Element reason = firstChild(content, "faultstring");
			throw new IOException("SOAP fault: " + (reason == null ? "" : reason.getTextContent()));
		}
		bodyIn = read(content);
	}

	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				object.addProperty(child.getLocalName(),
						firstChild(child, null) == null ? child.getTextContent() : read(child));
			}
		}
		return object;
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
