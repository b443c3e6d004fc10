/*
 * Reacts to a change in MiniStatementFragment's device-type radio group. It clears the device-type
 * error and looks up the name for the checked id. When that name is one of five known ones, it
 * records it as the fragment's deviceType. If the fragment reports that device's package as not
 * installed, it opens the matching Play Store page. The fragment, group and names array are fixed
 * at construction.
 */
package aeps.payment2;

import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Stores the chosen biometric device type and opens the Play Store page
 * of its RD service if that app is not installed.
 */
public final class DeviceTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup deviceGroup;
    public final MiniStatementFragment fragment;

    /**
     * The device names, indexed by the checked radio id on every change.
     */
    public final String[] deviceTypes;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        String message = String.valueOf(this.deviceGroup.getCheckedRadioButtonId());
        // The error is cleared before any name is matched, so even an unmatched name leaves the
        // error view empty.
        TextView textView = this.fragment.error_devicetype_error;
        textView.setText("");
        // checkedId is used directly as the array index, so the array must have an entry at that
        // position or the lookup throws. A name outside the five branches leaves deviceType as it
        // was.
        if (this.deviceTypes[checkedId].equals("Mantra")) {
            this.fragment.deviceType = this.deviceTypes[checkedId];
            // When the package is present, the method returns with deviceType already set and
            // nothing launched. Each later branch follows the same pattern with its own package.
            if (this.fragment.isPackageInstalled("com.mantra.rdservice"))
                return;

            this.fragment.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
        } else if (this.deviceTypes[checkedId].equals("Morpho")) {
            this.fragment.deviceType = this.deviceTypes[checkedId];
            if (this.fragment.isPackageInstalled("com.scl.rdservice"))
                return;

            this.fragment.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
        } else if (this.deviceTypes[checkedId].equals("Tatvik")) {
            this.fragment.deviceType = this.deviceTypes[checkedId];
            if (this.fragment.isPackageInstalled("com.tatvik.bio.tmf20"))
                return;

            this.fragment.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
        } else if (this.deviceTypes[checkedId].equals("Startek")) {
            this.fragment.deviceType = this.deviceTypes[checkedId];
            if (this.fragment.isPackageInstalled("com.acpl.registersdk"))
                return;

            this.fragment.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
        } else if (this.deviceTypes[checkedId].equals("Evolute")) {
            this.fragment.deviceType = this.deviceTypes[checkedId];
            if (this.fragment.isPackageInstalled("com.evolute.rdservice"))
                return;

            this.fragment.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")));
        }
    }

    /**
     * The array is stored, so the names are read anew on each check change.
     */
    public DeviceTypeCheckedListener(MiniStatementFragment fragment, RadioGroup radioGroup, String[] deviceTypesRef) {
        this.fragment = fragment;
        this.deviceGroup = radioGroup;
        this.deviceTypes = deviceTypesRef;
    }
}
