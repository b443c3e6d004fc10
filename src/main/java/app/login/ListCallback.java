/*
 * Receives a loaded list whose rows are maps from string keys to string values.
 */
package app.login;

import java.util.ArrayList;
import java.util.HashMap;

public interface ListCallback {

    void onListLoaded(ArrayList<HashMap<String, String>> list);
}
