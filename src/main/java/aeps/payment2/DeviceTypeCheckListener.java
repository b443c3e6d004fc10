package aeps.payment2;

import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Records the chosen fingerprint device type. If the matching driver app is not installed, it
 * opens that app's store page.
 */
public final class DeviceTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final CashWithdrawalFragment fragment;
    public final RadioGroup radioGroup;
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
        TextView textView = this.fragment.error_devicetype_error;
        if (textView != null) {
            // Clears any earlier device-type error before checking the choice.
            textView.setText("");
            if (this.deviceOptions[checkedId].equals("Mantra")) {
                CashWithdrawalFragment fragment = this.fragment;
                fragment.deviceType = this.deviceOptions[checkedId];
                if (fragment.isPackageInstalled("com.mantra.rdservice")) {
                    return;
                }
            } else if (this.deviceOptions[checkedId].equals("Morpho")) {
                CashWithdrawalFragment fragment2 = this.fragment;
                fragment2.deviceType = this.deviceOptions[checkedId];
                if (fragment2.isPackageInstalled("com.scl.rdservice")) {
                    return;
                }
            } else if (this.deviceOptions[checkedId].equals("Tatvik")) {
                CashWithdrawalFragment fragment3 = this.fragment;
                fragment3.deviceType = this.deviceOptions[checkedId];
                if (fragment3.isPackageInstalled("com.tatvik.bio.tmf20")) {
                    return;
                }
            } else if (this.deviceOptions[checkedId].equals("Evolute")) {
                CashWithdrawalFragment fragment4 = this.fragment;
                fragment4.deviceType = this.deviceOptions[checkedId];
                if (fragment4.isPackageInstalled("com.evolute.rdservice")) {
                    return;
                }
            } else if (!this.deviceOptions[checkedId].equals("Startek")) {
                return;
            } else {
                CashWithdrawalFragment fragment5 = this.fragment;
                fragment5.deviceType = this.deviceOptions[checkedId];
                if (fragment5.isPackageInstalled("com.acpl.registersdk")) {
                    return;
                }
            }
            // The driver app for the chosen device is missing: open its Play Store page
            CashWithdrawalFragment fragment6 = this.fragment;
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
            fragment6.startActivity(new Intent("android.intent.action.VIEW", uri));
            return;
        }
        // Throws if error_devicetype_error has not been set.
        Intrinsics.throwUninitializedPropertyAccessException("error_devicetype_error");
        throw null;
    }
}
