/*
 * Sends one AEPS transaction as a SOAP 1.1 call to the configured transaction URL and returns the
 * reply as text. The caller passes the method name and all request fields as strings, and each is
 * sent as a named property.
 */
package aeps.payment;

import app.core.AppConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public final class AepsTransactionClient {
    // Calls the SOAP method and returns its response as text, or "" on failure.
    public final String sendAepsRequest(String methodName, String token, String retailerId, String productId, String merchantId, String requestId, String mobileNo, String aadharNo, String amount, String pidData, String bankName, String bankId, String longitude, String latitude, String imei, String ip) {
        String soapAction = "https://service.example/" + methodName;
        // The namespace is the same base used to build the SOAP action, so the server sees a
        // matching action and body element.
        SoapObject request = new SoapObject("https://service.example/", methodName);
        // These property names are the wire names the service reads, so their spelling, including
        // "_Retilerid", must stay as it is.
        request.addProperty("_Token", token);
        request.addProperty("_Retilerid", retailerId);
        request.addProperty("_Productid", productId);
        request.addProperty("_merchantid", merchantId);
        request.addProperty("_requestid", requestId);
        request.addProperty("_mobileno", mobileNo);
        request.addProperty("_Aadharno", aadharNo);
        request.addProperty("_amount", amount);
        request.addProperty("_piddata", pidData);
        request.addProperty("_bankname", bankName);
        request.addProperty("_bankid", bankId);
        request.addProperty("_long", longitude);
        request.addProperty("_lat", latitude);
        request.addProperty("_imei", imei);
        request.addProperty("_ip", ip);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;
        // dotNet mode makes ksoap2 write the body in the style a .NET web service expects,
        // including namespaced parameters.
        envelope.dotNet = true;
        // The 30000 ms timeout bounds the call, so a stalled server ends in an exception and the
        // method returns "" instead of hanging.
        HttpTransportSE transport = new HttpTransportSE(AppConfig.AEPS_TXN_URL, 30000);
        try {
            transport.call(soapAction, envelope);
            Object response = envelope.getResponse();
            // A null response throws here, and the catch below turns it into "" as well.
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
