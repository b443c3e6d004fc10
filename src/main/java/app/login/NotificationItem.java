package app.login;

import java.io.Serializable;

/** A dashboard news entry. */
public class NotificationItem implements Serializable {
    public String htmlCode = "";
}
