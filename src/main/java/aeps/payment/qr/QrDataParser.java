package aeps.payment.qr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the Aadhaar number out of a scanned Aadhaar QR text: the uid attribute of the XML
 * (PrintLetterBarcodeData) form, or a bare 12-digit number. getAadhaarNumber() is "" when neither is found.
 */
public class QrDataParser {
    private static final Pattern UID_ATTRIBUTE = Pattern.compile("\\buid\\s*=\\s*[\"'](\\d{12})[\"']");
    private static final Pattern BARE_NUMBER = Pattern.compile("^\\s*(\\d{4}\\s?\\d{4}\\s?\\d{4})\\s*$");

    private final String aadhaarNumber;

    public QrDataParser(String input) {
        String found = "";
        if (input != null) {
            Matcher uid = UID_ATTRIBUTE.matcher(input);
            Matcher bare = BARE_NUMBER.matcher(input);
            if (uid.find()) {
                found = uid.group(1);
            } else if (bare.matches()) {
                found = bare.group(1).replace(" ", "");
            }
        }
        this.aadhaarNumber = found;
    }

    /** The Aadhaar number found in the QR text, or "". */
    public String getAadhaarNumber() {
        return aadhaarNumber;
    }
}
