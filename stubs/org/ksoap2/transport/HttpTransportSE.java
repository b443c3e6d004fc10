// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (ksoap2 is not served by the
// registries): posts a SOAP 1.1 envelope over HttpURLConnection and parses the reply into the
// envelope's bodyIn.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = writeEnvelope(envelope).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            byte[] reply = readAll(in);
            envelope.bodyIn = parseBody(reply);
            if (code >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Each property value is written only as escaped String.valueOf text, with no xsi:type
     * attributes and no nested elements for SoapObject values, both of which ksoap2's serializer
     * emits.
     */
    private static String writeEnvelope(SoapEnvelope envelope) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>");
        if (envelope.bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) envelope.bodyOut;
            boolean dotNet = envelope instanceof SoapSerializationEnvelope
                    && ((SoapSerializationEnvelope) envelope).dotNet;
            sb.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
            for (int i = 0; i < body.getPropertyCount(); i++) {
                String name = body.getPropertyName(i);
                Object value = body.getProperty(i);
                sb.append('<').append(name);
                if (!dotNet) {
                    sb.append(" xmlns=\"\"");
                }
                sb.append('>');
                if (value != null) {
                    sb.append(escape(String.valueOf(value)));
                }
                sb.append("</").append(name).append('>');
            }
            sb.append("</").append(body.getName()).append('>');
        }
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    private static Object parseBody(byte[] reply) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        } catch (Exception e) {
            throw new IOException("Unparseable SOAP response", e);
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        Element response = body == null ? null : firstChild(body, null);
        if (response == null) {
            throw new IOException("SOAP response has no body");
        }
        if ("Fault".equals(localName(response))) {
            Element code = firstChild(response, "faultcode");
            Element text = firstChild(response, "faultstring");
            // This stub's SoapFault keeps the code and text only in its message, as "code: text";
            // ksoap2's SoapFault exposes them as fields, and its message is the fault string
            // alone.
            return new SoapFault(code == null ? "" : code.getTextContent(),
                    text == null ? "" : text.getTextContent());
        }
        SoapObject result = new SoapObject(response.getNamespaceURI(), localName(response));
        // Each child element becomes a SoapPrimitive of its whole text content, so a nested
        // structure flattens to one string here, where ksoap2 would build a nested SoapObject.
        for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                result.addProperty(localName(n), new SoapPrimitive(n.getTextContent()));
            }
        }
        return result;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = input.read(buf)) != -1) {
                out.write(buf, 0, r);
            }
            return out.toByteArray();
        }
    }
}
