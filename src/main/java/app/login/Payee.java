/*
 * Holds one payee as five public strings; hasMatch scans a list for an entry with a given key and
 * name, and toString gives the name alone.
 */
package app.login;

import java.util.ArrayList;

public class Payee {

    public static Boolean hasMatch(String key, String value, ArrayList<Payee> list) {
        Boolean match = false;
        for (int i = 0; i < list.size(); i++) {
            Payee payee = list.get(i);
            // Only the stored name is trimmed, so value must arrive trimmed; a null name or key
            // throws.
            if (payee.name.trim().equals(value) && payee.key.equals(key)) {
                match = true;
            }
        }
        return match;
    }

    public String key, name, category, detail, note;

    public Payee(String key,
                 String name, String category,
                 String detail, String note) {
        this.key = key;
        this.name = name;
        this.category = category;
        this.detail = detail;
        this.note = note;
    }

    @Override
    public String toString() {
        return name;
    }
}
