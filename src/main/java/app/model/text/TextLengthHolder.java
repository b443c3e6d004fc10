/*
 * Wraps a mutable string, empty by default, and reports its length.
 */
package app.model.text;

public class TextLengthHolder {
    public String text = "";

    public int getLength() {
        return text.length();
    }
}
