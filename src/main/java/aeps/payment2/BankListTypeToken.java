/*
 * Gives Gson the full generic type, an ArrayList of BankDetail, so that a JSON array parses into
 * typed bank entries.
 */
package aeps.payment2;

import java.util.ArrayList;

public final class BankListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<BankDetail>> {
}
