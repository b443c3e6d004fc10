/*
 * Reacts to picks in the device radio group on the balance inquiry fragment. It clears the device
 * error and looks up the picked name in deviceTypes using the checked id. For five known names it
 * stores that name with setDeviceName, and if that device's service app is not installed it opens
 * the app's Play Store page. Any other name changes nothing but the error text.
 */
package aeps.payment2;

import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;

public final class DeviceTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final BalanceInquiryFragment fragment;
    public final String[] deviceTypes;
    public final RadioGroup deviceGroup;


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String.valueOf(deviceGroup.getCheckedRadioButtonId());
        fragment.getDeviceTypeErrorView().setText("");
        // checkedId is used directly as an array index, so the radio button ids must run from 0 to
        // deviceTypes.length - 1. For example, id 1 with {"Mantra","Morpho"} picks Morpho; a
        // larger id throws ArrayIndexOutOfBoundsException.
        if (deviceTypes[checkedId].equals("Mantra")) {
            fragment.setDeviceName(deviceTypes[checkedId]);
            // The name is already stored before this check, so it is kept whether or not the app
            // is installed. When the package is absent, a VIEW intent on the store URL sends the
            // user to install it.
            if (!fragment.isPackageInstalled("com.mantra.rdservice"))
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
        } else if (deviceTypes[checkedId].equals("Morpho")) {
            fragment.setDeviceName(deviceTypes[checkedId]);
            if (!fragment.isPackageInstalled("com.scl.rdservice"))
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
        } else if (deviceTypes[checkedId].equals("Tatvik")) {
            fragment.setDeviceName(deviceTypes[checkedId]);
            if (!fragment.isPackageInstalled("com.tatvik.bio.tmf20"))
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")));
        } else if (deviceTypes[checkedId].equals("Startek")) {
            fragment.setDeviceName(deviceTypes[checkedId]);
            if (!fragment.isPackageInstalled("com.acpl.registersdk"))
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
        } else if (deviceTypes[checkedId].equals("Evolute")) {
            fragment.setDeviceName(deviceTypes[checkedId]);
            if (!fragment.isPackageInstalled("com.evolute.rdservice"))
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")));
        }
    }

    /**
     * deviceTypes must list its names in the same order as the group's button ids.
     */
    public DeviceTypeListener(BalanceInquiryFragment fragment, RadioGroup deviceGroup, String[] deviceTypes) {
        this.fragment = fragment;
        this.deviceGroup = deviceGroup;
        this.deviceTypes = deviceTypes;
    }
}
