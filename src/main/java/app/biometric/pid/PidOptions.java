package app.biometric.pid;

import org.simpleframework.xml.Root;

/**
 * strict=false lets Simple XML skip elements and attributes that have no matching field.
 */
@Root(name = "PidOptions", strict=false)
public class PidOptions {

}
