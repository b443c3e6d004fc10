package app.core.common;

import java.util.ArrayList;

import app.core.login.ServiceStatus;

/** Tells whether a service (e.g. "DMT", "AePS") is switched on for the member. */
public class ServiceChecker {

    public static boolean isEnabled(String serviceName, ArrayList<?> services) {
        return ServiceStatus.isActive(serviceName, services);
    }
}
