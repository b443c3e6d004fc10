package app.core.login;

import java.util.ArrayList;

/** Whether one of the account's services is switched on. */
public class ServiceStatus {
    public String service;
    public Boolean status;

    public ServiceStatus(String service, Boolean status) {
        this.service = service;
        this.status = status;
    }

    /** True when the list holds an active entry for the named service. */
    public static boolean isActive(String service, ArrayList<?> list) {
        for (Object item : list) {
            if (item instanceof ServiceStatus && ((ServiceStatus) item).service.equals(service)
                    && ((ServiceStatus) item).status) {
                return true;
            }
        }
        return false;
    }
}
