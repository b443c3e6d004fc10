package app.biometric.pid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML maps this class to a root element named PidData. strict=false skips the elements
 * that are only passed on (DeviceInfo, Skey, Hmac, Data); the result code is in the Resp child.
 */
@Root(name = "PidData", strict = false)
public class PidData {

    @Element(name = "Resp", required = false)
    public Resp resp;

    /** "0" on a good capture; an RD-service error code otherwise. */
    public String getErrCode() {
        return resp == null ? null : resp.errCode;
    }

    public String getErrInfo() {
        return resp == null ? null : resp.errInfo;
    }

    @Root(name = "Resp", strict = false)
    public static class Resp {
        @Attribute(name = "errCode", required = false)
        public String errCode;

        @Attribute(name = "errInfo", required = false)
        public String errInfo;
    }
}
