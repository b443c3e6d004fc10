package app.biometric.pid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets Simple XML skip elements and attributes that have no matching field.
 * Written as the PID_OPTIONS extra of the RD-service capture intent:
 * {@code <PidOptions ver="1.0"><Opts fCount=".." fType=".." format=".." .../></PidOptions>}.
 */
@Root(name = "PidOptions", strict=false)
public class PidOptions {

    @Attribute(name = "ver", required = false)
    public String ver = "1.0";

    @Element(name = "Opts", required = false)
    public Opts opts = new Opts();

    @Root(name = "Opts", strict = false)
    public static class Opts {
        @Attribute(name = "fCount", required = false)
        public String fCount = "1";

        /** 0 = FMR, 1 = FIR, 2 = both. */
        @Attribute(name = "fType", required = false)
        public String fType = "0";

        @Attribute(name = "iCount", required = false)
        public String iCount = "0";

        @Attribute(name = "pCount", required = false)
        public String pCount = "0";

        /** 0 = XML, 1 = Protobuf. */
        @Attribute(name = "format", required = false)
        public String format = "0";

        @Attribute(name = "pidVer", required = false)
        public String pidVer = "2.0";

        /** Capture timeout in milliseconds. */
        @Attribute(name = "timeout", required = false)
        public String timeout = "10000";

        /** Finger positions, or UNKNOWN. */
        @Attribute(name = "posh", required = false)
        public String posh = "UNKNOWN";

        /** P = production, PP = pre-production, S = staging. */
        @Attribute(name = "env", required = false)
        public String env = "P";
    }
}
