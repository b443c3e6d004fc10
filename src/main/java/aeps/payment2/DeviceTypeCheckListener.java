/*
 * Handles a choice in the cash-withdrawal device radio group. It clears the device error text,
 * records the chosen device name in the fragment's deviceType, and checks whether that device's
 * driver package is installed. If the driver is present the handler stops there; if it is missing
 * it opens the store page for that package. A name outside the five known devices changes nothing.
 */
package aeps.payment2;

import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final CashWithdrawalFragment fragment;
    public final RadioGroup radioGroup;
    /**
     * Device names indexed by radio button id; the handler relies on each button's id being its
     * position in this array.
     */
    public final String[] deviceOptions;

    public DeviceTypeCheckListener(CashWithdrawalFragment fragment, RadioGroup radioGroup, String[] deviceOptions) {
        this.fragment = fragment;
        this.radioGroup = radioGroup;
        this.deviceOptions = deviceOptions;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Uri uri;
        String check = String.valueOf(this.radioGroup.getCheckedRadioButtonId());
        // The fragment must already have bound its error view; a null one ends in the throw at the
        // bottom of the method.
        TextView textView = this.fragment.error_devicetype_error;
        if (textView != null) {
            textView.setText("");
            // checkedId is used directly as an array index, so an id outside 0..length-1 throws
            // ArrayIndexOutOfBoundsException. Example: with options {Mantra, Morpho}, checkedId 1
            // selects Morpho, sets deviceType to it, and returns if its driver is installed.
            if (this.deviceOptions[checkedId].equals("Mantra")) {
                this.fragment.deviceType = this.deviceOptions[checkedId];
                if (this.fragment.isPackageInstalled("com.mantra.rdservice")) {
                    return;
                }
            } else if (this.deviceOptions[checkedId].equals("Morpho")) {
                this.fragment.deviceType = this.deviceOptions[checkedId];
                if (this.fragment.isPackageInstalled("com.scl.rdservice")) {
                    return;
                }
            } else if (this.deviceOptions[checkedId].equals("Tatvik")) {
                this.fragment.deviceType = this.deviceOptions[checkedId];
                if (this.fragment.isPackageInstalled("com.tatvik.bio.tmf20")) {
                    return;
                }
            } else if (this.deviceOptions[checkedId].equals("Evolute")) {
                this.fragment.deviceType = this.deviceOptions[checkedId];
                if (this.fragment.isPackageInstalled("com.evolute.rdservice")) {
                    return;
                }
            } else if (!this.deviceOptions[checkedId].equals("Startek")) {
                return;
            } else {
                this.fragment.deviceType = this.deviceOptions[checkedId];
                if (this.fragment.isPackageInstalled("com.acpl.registersdk")) {
                    return;
                }
            }
            // The driver app for the chosen device is missing: open its Play Store page
            // Names and package ids here must match the install checks above. The final else is
            // Startek, because every other name has already returned.
            if (this.deviceOptions[checkedId].equals("Mantra")) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice");
            } else if (this.deviceOptions[checkedId].equals("Morpho")) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice");
            } else if (this.deviceOptions[checkedId].equals("Tatvik")) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20");
            } else if (this.deviceOptions[checkedId].equals("Evolute")) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice");
            } else {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk");
            }
            // A VIEW intent lets the system choose an app to open the store page; the handler
            // returns after starting it.
            this.fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("error_devicetype_error");
        throw null;
    }
}
