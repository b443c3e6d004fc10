/*
 * Checked parse error whose message can carry the parser position and the underlying cause.
 */
package app.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents an exception that occurs during parsing
 */
public class XmlParseException extends Exception {

    public Throwable cause;

    public XmlParseException(String message) {
        super(message);
    }

    public XmlParseException(String message, XmlPullParser parser, Throwable cause) {
        // Each present part adds a trailing space. For example, message "bad" with a null parser
        // and a null cause yields "bad ".
        super(
            (message == null ? "" : message + " ")
          + (parser == null ? "" : "(position:" + parser.getPositionDescription() + ") ")
          + (cause == null ? "" : "caused by: " + cause)
        );
        // Kept separately so printStackTrace can print the nested trace.
        this.cause = cause;
    }

    /**
     * Prints exception and cause if present
     */
    @Override
    public void printStackTrace() {
        // Only the no-argument overload is overridden, so the PrintStream and PrintWriter variants
        // keep the default behaviour.
        if (cause == null)
            super.printStackTrace();
        else
            synchronized (System.err) {
                System.err.println(getMessage() + "; nested exception is:");
                cause.printStackTrace();
            }
    }
}
