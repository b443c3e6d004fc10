/*
 * Marker type with no methods; LoginStatusHandler casts its instance to HomeFragment.
 */
package app.login;

public interface CallbackTarget {
}
