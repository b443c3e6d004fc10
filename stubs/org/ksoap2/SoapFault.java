// Stand-in for ksoap2-android's org.ksoap2.SoapFault (ksoap2 is not served by the registries):
// a SOAP Fault element returned by the server.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
    }
}
