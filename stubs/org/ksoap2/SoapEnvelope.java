// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is not served by the registries):
// only the version constant and the body fields the app uses.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;

    /** The request body (a SoapObject) written by HttpTransportSE.call. */
    public Object bodyOut;
    /** The parsed response body: a SoapObject for the method's response element, or a SoapFault. */
    public Object bodyIn;

    /** Only SOAP 1.1 is written, whatever version is given. */
    public SoapEnvelope(int version) {
    }
}
