/*
 * Tests the profile/KYC screen and the member edit screen against the local BackendServer after
 * TestBackend.signIn, which also reloads the server's data file. setUp keeps the live "replies"
 * object, so a test changes a reply by editing it before triggering the request. It also keeps a
 * deep copy in saved for restoring the original reply mid-test. Helpers open each screen and wait
 * for its load flag, capture the next toast text, play the gallery-and-crop flow, and gather a
 * dialog's texts for assertions.
 */
package com.fennotro.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.HomeActivity;
import com.fennotro.TestBackend;
import com.fennotro.other_services.EditMember;
import com.fennotro.other_services.MemberList;
import com.fennotro.sr_plus.R;
import com.fennotro.wallet.money_transfer.MoneyTransferRequest;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.login.MemberDetails;
import backend.BackendServer;

import java.io.File;

/** Profile / KYC screen and the edit-member screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The action of the intent that requestPermissions starts; Robolectric records it as a started
     * activity, so a permission prompt can be detected.
     */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    private BackendServer server;
    /**
     * Same object as the server's data, not a copy: edits here take effect for the next request.
     */
    private JSONObject replies;
    /**
     * Taken before any edit, so it holds the replies as loaded from the data file.
     */
    private JSONObject saved;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.signIn();
        replies = server.data.getJSONObject("replies");
        // Re-parsing the string makes a deep copy, so later edits to replies never reach saved.
        saved = new JSONObject(replies.toString());
        ShadowToast.reset();
    }

    /**
     * Waits for pinCodeWatchEnabled so the load has finished and the pin-code watcher is active
     * before a test edits fields; otherwise a typed pincode could go unnoticed or be overwritten
     * by loaded data.
     */
    private Profile openProfile(boolean kycView) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Profile.class);
        if (kycView) {
            intent.putExtra("is_kyc_view", true);
        }
        Profile profile = Robolectric.buildActivity(Profile.class, intent).setup().get();
        TestBackend.waitFor(() -> profile.pinCodeWatchEnabled);
        return profile;
    }

    /**
     * Opens member 2002 through the "Details" extra and waits until its details have been loaded
     * from the server.
     */
    private EditMember openMember() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMember.class)
                .putExtra("Details", new MemberDetails("2002"));
        EditMember member = Robolectric.buildActivity(EditMember.class, intent).setup().get();
        TestBackend.waitFor(() -> member.detailsLoaded);
        return member;
    }

    /**
     * Clears toasts first so one left by earlier steps cannot satisfy the wait, runs the action,
     * then waits for a toast and returns its text; an action that shows no toast fails after the
     * 10-second wait.
     */
    private static String toastAfter(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user has granted storage: upload prompt -> "Select image" -> the gallery returns a picture -> the crop screen answers. */
    private static void pickImage(Activity activity, View uploadPrompt) {
        // With storage already granted, "Select image" goes straight to the gallery intent instead
        // of a permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        uploadPrompt.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picture is a real file resolved against the working directory, so the cropper has
        // something to read.
        Uri picture = Uri.fromFile(new File("stubs/backend/uploads/images/promo.png").getAbsoluteFile());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Only create() is run; the crop screen's result code and intent are read right after and
        // returned to the calling screen as its activity result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Depth-first concatenation of every TextView's text, each followed by a newline, including
     * buttons and views that are not visible, unlike StartExample.printTexts; used to search a
     * dialog's whole content.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void profileShowsTheSignedInCustomerItsStoredDocumentsAndPicksABirthDate() throws Exception {
        // Set before opening so the profile loads with a stored Aadhaar file; the screen is
        // expected to fetch that image.
        replies.getJSONObject("customer_profile").put("aadhaar_file", "images/promo.png");
        Profile profile = openProfile(false);
        assertEquals(profile.getString(R.string.master_distributor), profile.userTypeField.getText().toString());
        assertEquals("Asha", profile.firstNameField.getText().toString());
        assertEquals("21/04/1990", profile.birthDateField.getText().toString());
        assertEquals("Pune", profile.cityField.getText().toString());
        assertEquals("India", profile.countryField.getText().toString());
        assertEquals("ABCDE1234F", profile.panNumberField.getText().toString());
        assertEquals(0, profile.tabHost.getCurrentTab());
        // The upload prompt hides for the document that has a stored file and stays visible for
        // PAN, which has none.
        assertEquals(View.GONE, profile.aadhaarLayout.getVisibility());
        assertEquals(View.VISIBLE, profile.panLayout.getVisibility());
        assertTrue(profile.aadhaarNumberField.isEnabled());
        TestBackend.waitFor(() -> profile.aadhaarImage.getDrawable() != null);

        profile.birthDateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 3 is the fourth month; the picker opens on the
        // stored birth date.
        assertEquals(1990, picker.getDatePicker().getYear());
        assertEquals(3, picker.getDatePicker().getMonth());
        // Month 0 is the first month; confirming writes the choice back to the field in dd/MM/yyyy
        // form.
        picker.updateDate(1991, 0, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("05/01/1991", profile.birthDateField.getText().toString());

        // A verified KYC opened from the money-transfer screen: KYC tab, documents locked.
        replies.getJSONObject("customer_profile").put("kyc_status", "2");
        // kyc_status is changed before the second screen loads, so only that screen sees a
        // verified KYC.
        Profile kyc = openProfile(true);
        assertEquals(2, kyc.tabHost.getCurrentTab());
        assertFalse(kyc.aadhaarNumberField.isEnabled());
        assertFalse(kyc.panNumberField.isEnabled());
        assertEquals(View.GONE, kyc.photoLayout.getVisibility());
        assertTrue(kyc.photoLocked);
    }

    @Test
    public void pincodeLookupFillsTheAddressOrRefusesAnUnknownPincode() throws Exception {
        Profile profile = openProfile(false);
        // Taluka and district are cleared first, so only the pincode lookup can refill them.
        profile.talukaField.setText("");
        profile.districtField.setText("");
        profile.pinCodeField.setText("411002");
        TestBackend.waitFor(() -> profile.talukaField.getText().toString().equals("Haveli"));
        assertEquals("Pune", profile.districtField.getText().toString());
        assertEquals("Maharashtra", profile.stateField.getText().toString());
        assertEquals("411002", server.lastRequest("pincode_details").get("pincode"));

        // A bare "0" reply marks an unknown pincode; the screen must answer it with the
        // invalid-pincode toast.
        replies.put("pincode_details", "0");
        assertEquals(profile.getString(R.string.invalid_pincode), toastAfter(() -> profile.pinCodeField.setText("999999")));
    }

    @Test
    public void kycWizardChecksEachStepAndTakesADocumentImage() throws Exception {
        Profile profile = openProfile(false);
        // Tab 2 is the KYC wizard, whose page counter starts at 1.
        profile.tabHost.setCurrentTab(2);
        assertEquals("1", profile.pageNumber.getText().toString());

        // Four digits are refused and twelve accepted; a refused step leaves the page number at 1.
        profile.aadhaarNumberField.setText("1234");
        assertEquals(profile.getString(R.string.please_enter_valid_aadhar_number), toastAfter(() -> profile.nextButton.performClick()));
        assertEquals("1", profile.pageNumber.getText().toString());

        profile.aadhaarNumberField.setText("123412341234");
        profile.nextButton.performClick();
        assertEquals("2", profile.pageNumber.getText().toString());
        assertEquals(View.VISIBLE, profile.stepLayout2.getVisibility());
        assertEquals(View.GONE, profile.stepLayout1.getVisibility());
        // Step 2 will not advance until the front side of the Aadhaar card has an image.
        assertEquals(profile.getString(R.string.please_upload_front_side_of_aadhaar_card),
                toastAfter(() -> profile.nextButton.performClick()));

        // Storage permission refused by the user: nothing is picked.
        profile.aadhaarLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectImage).performClick();
        assertEquals(PERMISSION_PROMPT, shadowOf(profile).getNextStartedActivity().getAction());
        // The refusal is delivered by calling onRequestPermissionsResult directly with the
        // screen's request code, as the system would after the prompt.
        assertEquals(profile.getString(R.string.permission_denied), toastAfter(() -> profile.onRequestPermissionsResult(7844,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED})));
        // After a refusal no gallery intent may be started.
        assertNull(shadowOf(profile).getNextStartedActivity());

        pickImage(profile, profile.aadhaarLayout);
        assertNotNull(profile.aadhaarImage.getDrawable());
        assertEquals(View.GONE, profile.aadhaarLayout.getVisibility());
        // Once the image is set, uploadType returns to empty and the next missing item, the back
        // side, is what blocks Next.
        assertEquals("", profile.uploadType);
        assertEquals(profile.getString(R.string.please_upload_back_side_of_aadhaar_card),
                toastAfter(() -> profile.nextButton.performClick()));

        // Remove the captured image: the prompt comes back.
        profile.aadhaarImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRemoveImage).performClick();
        assertNull(profile.aadhaarImage.getDrawable());
        assertEquals(View.VISIBLE, profile.aadhaarLayout.getVisibility());

        // Previous returns to page 1 and shows its layout again.
        profile.previousButton.performClick();
        assertEquals("1", profile.pageNumber.getText().toString());
        assertEquals(View.VISIBLE, profile.stepLayout1.getVisibility());
    }

    @Test
    public void profileUpdateRefusesBadFieldsThenUploadsAndCloses() throws Exception {
        Profile profile = openProfile(false);
        // An empty first name is refused with an error on the field, and the screen stays on or
        // returns to the first tab.
        profile.firstNameField.setText("");
        profile.updateButton.performClick();
        assertEquals(profile.getString(R.string.please_enter_first_name), profile.firstNameField.getError().toString());
        assertEquals(0, profile.tabHost.getCurrentTab());
        profile.firstNameField.setText("Asha");
        // This GST value is refused; the value accepted later differs only in its first two
        // characters.
        profile.gstNumberField.setText("99ABCDE1234F1Z5");
        profile.updateButton.performClick();
        assertEquals(profile.getString(R.string.please_enter_valid_gst_number), profile.gstNumberField.getError().toString());
        // Neither refusal may reach the server.
        assertNull(server.lastRequest("profile_update"));

        // The server refuses the photo: a dialog names the limits and the screen stays.
        replies.put("profile_update", new JSONObject().put("status", "1")
                .put("error", new JSONArray().put(new JSONObject().put("photo_file", "too large"))));
        pickImage(profile, profile.photoLayout);
        profile.gstNumberField.setText("27ABCDE1234F1Z5");
        profile.updateButton.performClick();
        // Waits for the request, a showing dialog and its limits text together, because the dialog
        // appears only after the reply arrives.
        TestBackend.waitFor(() -> server.lastRequest("profile_update") != null
                && ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(profile.getString(R.string.photo_image_msg)));
        String message = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(message, message.contains("200 " + profile.getString(R.string.height) + ": 220 "));
        assertFalse(profile.isFinishing());
        java.util.Map<String, String> sent = server.lastRequest("profile_update");
        assertEquals("Asha", sent.get("first_name"));
        // The birth date shown as dd/MM/yyyy is sent as yyyy-MM-dd.
        assertEquals("1990-04-21", sent.get("date_of_birth"));
        assertEquals("Pune", sent.get("village"));
        assertEquals("27ABCDE1234F1Z5", sent.get("gst_number"));
        // The picked photo goes up as a file whose name starts with "photo_"; no PAN image was
        // picked, so pan_file is absent.
        assertTrue(sent.get("photo_file"), sent.get("photo_file").startsWith("photo_"));
        assertNull(sent.get("pan_file"));

        // Restoring the saved reply makes the same update succeed; a success closes the screen.
        replies.put("profile_update", saved.get("profile_update"));
        assertEquals(profile.getString(R.string.profile_updated_successfully), toastAfter(() -> profile.updateButton.performClick()));
        assertTrue(profile.isFinishing());

        // Opened from the money-transfer screen: the update goes on to the transfer service request.
        Profile kyc = openProfile(true);
        kyc.updateButton.performClick();
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // can still read it.
        TestBackend.waitFor(() -> shadowOf(kyc).peekNextStartedActivity() != null);
        Intent next = shadowOf(kyc).getNextStartedActivity();
        assertEquals(MoneyTransferRequest.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("Response"));
        assertEquals("PROFILE_UPDATE", server.lastRequest("money_transfer_service_request").get("request_type"));
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void editMemberLoadsTheMemberPicksAPackageAndLooksUpThePincode() throws Exception {
        EditMember member = openMember();
        // The member id passed in MemberDetails is sent as downline_customer.
        assertEquals("2002", server.lastRequest("member_details").get("downline_customer"));
        assertEquals("Ravi", member.firstName.getText().toString());
        assertEquals(member.getString(R.string.retailer), member.accountType.getText().toString());
        assertEquals("05/11/1988", member.birthDate.getText().toString());
        assertEquals("Gold", member.selectPackage.getText().toString());
        assertEquals("12", member.packageIdView.getText().toString());
        assertEquals(View.VISIBLE, member.ipMoneyTransferLayout.getVisibility());

        member.selectPackage.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = findList(picker.getWindow().getDecorView());
        // The package picker lists two packages; choosing the first fills id 11 and its name, then
        // closes the dialog.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("11", member.packageIdView.getText().toString());
        assertEquals("Silver", member.selectPackage.getText().toString());
        assertFalse(picker.isShowing());

        // Taluka is cleared so only the lookup triggered by the new pincode can refill it.
        member.taluka.setText("");
        member.pincode.setText("411001");
        TestBackend.waitFor(() -> member.taluka.getText().toString().equals("Haveli"));
        assertEquals("411001", server.lastRequest("pincode_details").get("pincode"));
    }

    /**
     * Returns the first ListView found depth-first, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editMemberUpdateRefusesThenSavesTheMember() throws Exception {
        EditMember member = openMember();
        // An empty village field is refused with a field error, the screen moves to tab 1 and
        // nothing is sent.
        member.city.setText("");
        member.updateButton.performClick();
        assertEquals(member.getString(R.string.please_enter_village), member.city.getError().toString());
        assertEquals(1, member.tabHost.getCurrentTab());
        assertNull(server.lastRequest("update_member"));

        member.city.setText("Pune");
        // A status "2" reply is a failure: the screen shows the failure toast and stays open.
        replies.put("update_member", new JSONObject().put("status", "2").put("error", new JSONArray()));
        assertEquals(member.getString(R.string.failed_to_update_member), toastAfter(() -> member.updateButton.performClick()));
        assertFalse(member.isFinishing());

        replies.put("update_member", saved.get("update_member"));
        assertEquals(member.getString(R.string.member_updated_successfully), toastAfter(() -> member.updateButton.performClick()));
        assertTrue(member.isFinishing());
        // The saved request still carries the values loaded for the member, such as package 12,
        // the date as yyyy-MM-dd and the PAN number, alongside the edited village.
        java.util.Map<String, String> sent = server.lastRequest("update_member");
        assertEquals("2002", sent.get("downline_customer"));
        assertEquals("12", sent.get("package_id"));
        assertEquals("1988-11-05", sent.get("date_of_birth"));
        assertEquals("Kale", sent.get("last_name"));
        assertEquals("Pune", sent.get("village"));
        assertEquals("FGHIJ5678K", sent.get("pan_number"));
    }

    @Test
    public void aMemberTappedInTheHomeMenusListOpensInEditMember() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The members menu entry starts MemberList, which is then built from that exact intent.
        shadowOf(home).clickMenuItem(R.id.miMembers);
        MemberList list = Robolectric.buildActivity(MemberList.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The list fills after the server replies, so wait until both members are shown.
        TestBackend.waitFor(() -> list.listView.getAdapter().getCount() == 2);
        // The second row opens member 2002 in EditMember, which loads the same details as
        // openMember.
        shadowOf(list.listView).performItemClick(1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditMember.class.getName(), edit.getComponent().getClassName());
        EditMember member = Robolectric.buildActivity(EditMember.class, edit).setup().get();
        TestBackend.waitFor(() -> member.detailsLoaded);
        assertEquals("2002", server.lastRequest("member_details").get("downline_customer"));
        assertEquals("Ravi", member.firstName.getText().toString());
        assertEquals("Gold", member.selectPackage.getText().toString());
    }
}
