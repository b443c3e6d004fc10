/*
 * Mutable holder for one parsed element's name, attribute table and child item list.
 */
package app.xml;

import java.util.Hashtable;
import java.util.Vector;

public class ParseContext {

    public static final Class type;
    static {
        // the created table is not kept
        new Hashtable();
        type = ParseContext.class;
    }

    public Hashtable attributes = new Hashtable();
    /**
     * Left null until assigned by a caller.
     */
    public Vector items;
    public String name;

}
