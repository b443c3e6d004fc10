package app.biometric.pid;

import org.simpleframework.xml.Root;

/**
 * Simple XML maps this class to a root element named PidData; strict is left at its default.
 */
@Root(name = "PidData")
public class PidData {

}
