/*
 * Builds the multipart body for saving an edited member. getParams reads the edit screen's fields
 * and sends each key and value encrypted. These include the birth date converted to
 * year-month-day, the selected package id, the app tokens and the stored login password.
 * getByteData adds up to four compressed JPEG images and skips any slot that is locked or has no
 * picture. Both methods read the edit screen through the shared update task.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fennotro.other_services.EditMember;

import common.util.StringBuilderUtil;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import app.core.AppConfig;

import app.login.AppUtils;
import app.login.FileData;
import app.login.MultipartRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditMemberUploadRequest extends MultipartRequest {
    public final EditMember.UpdateMemberTask state;

    public EditMemberUploadRequest(EditMember.UpdateMemberTask updateMemberTask, int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.state = updateMemberTask;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        // Key and value are both encrypted; the member being edited is sent under
        // downline_customer.
        params.put(AppUtils.encrypt("downline_customer"), AppUtils.encrypt(state.member.memberId));
        // Chained: each call stores a field under the current key and yields the next key
        String businessNameKey = AppUtils.encrypt("business_name");
        // For example, the business name is stored under the encrypted business_name key, and the
        // call returns the key for gst_number, which the next line fills with the GST number.
        String gstNumberKey = StringBuilderUtil.putValueAndNextKey(state.member.businessName, params, businessNameKey, "gst_number");
        String firstNameKey = StringBuilderUtil.putValueAndNextKey(state.member.gstNumber, params, gstNumberKey, "first_name");
        String lastNameKey = StringBuilderUtil.putValueAndNextKey(state.member.firstName, params, firstNameKey, "last_name");
        // The last name ends this chain with putValue, which stores the value without returning
        // another key.
        StringBuilderUtil.putValue(state.member.lastName, params, lastNameKey);

        // If the field does not parse, dob stays empty and is still sent.
        String dob = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // The field holds dd/MM/yyyy text as written by the date listener and is sent as
            // yyyy-MM-dd. Day 7 of month 9 comes out as "yyyy-09-07".
            Date date = sdf.parse(state.member.birthDate.getText().toString().trim());

            sdf = new SimpleDateFormat("yyyy-MM-dd");
            dob = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        params.put(AppUtils.encrypt("date_of_birth"), AppUtils.encrypt(dob));
        String addressKey = AppUtils.encrypt("address");
        String villageKey = StringBuilderUtil.putValueAndNextKey(state.member.address, params, addressKey, "village");
        String pincodeKey = StringBuilderUtil.putValueAndNextKey(state.member.city, params, villageKey, "pincode");
        String talukaKey = StringBuilderUtil.putValueAndNextKey(state.member.pincode, params, pincodeKey, "taluka");
        String districtKey = StringBuilderUtil.putValueAndNextKey(state.member.taluka, params, talukaKey, "district");
        String stateKey = StringBuilderUtil.putValueAndNextKey(state.member.district, params, districtKey, "state");
        // The package_id key returned by the chain becomes the map key for the trimmed package id
        // text, which the package list dialog fills.
        params.put(StringBuilderUtil.putValueAndNextKey(state.member.state, params, stateKey, "package_id"), AppUtils.encrypt(state.member.packageIdView.getText().toString().trim()));
        String aadhaarNumberKey = AppUtils.encrypt("aadhaar_number");
        String panNumberKey = StringBuilderUtil.putValueAndNextKey(state.member.aadhaarNumber, params, aadhaarNumberKey, "pan_number");
        // Same pattern: the PAN number is stored, and the returned securityToken key takes the
        // app's security token.
        params.put(StringBuilderUtil.putValueAndNextKey(state.member.panNumber, params, panNumberKey, "securityToken"), AppUtils.encrypt(AppConfig.SECURITY_TOKEN));
        params.put(AppUtils.encrypt("comman_token"), AppUtils.encrypt(AppUtils.commonToken));
        params.put(AppUtils.encrypt("customer_id"), AppUtils.encrypt(AppUtils.customerId));

        // The saved login password is decrypted from preferences and then encrypted again for the
        // request. If none is saved, an empty value is sent.
        SharedPreferences loginPref = state.member.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        String loginPassword = "";
        if (loginPref.contains("password")) {
            loginPassword = AppUtils.decrypt(loginPref.getString("password", ""));
        }
        params.put(AppUtils.encrypt("password"), AppUtils.encrypt(loginPassword));

        return params;
    }

    @Override
    public Map<String, FileData> getByteData() {
        Map<String, FileData> dataParts = new HashMap<>();

        // A single timestamp names every image in the request, so their file names share one
        // number.
        long imageName = System.currentTimeMillis();
        // A slot is sent only when it is not locked and its view has a drawable. The drawable must
        // be a BitmapDrawable, or the cast fails.
        if (!state.member.aadhaarLocked && state.member.aadhaarImage.getDrawable() != null) {
            Bitmap pic = ((BitmapDrawable) state.member.aadhaarImage.getDrawable()).getBitmap();
            // Images are compressed by the edit screen according to a type tag; the Aadhaar back
            // image uses the same tag as the front.
            dataParts.put("aadhar_file", new FileData("aadhar_" + imageName + ".jpg", state.member.compressBitmap(pic, "AADHAAR"), "image/jpeg"));
        }
        if (!state.member.aadhaarBackLocked && state.member.aadhaarBackImage.getDrawable() != null) {
            Bitmap pic = ((BitmapDrawable) state.member.aadhaarBackImage.getDrawable()).getBitmap();
            dataParts.put("aadhaar_back_file", new FileData("aadhar_back" + imageName + ".jpg", state.member.compressBitmap(pic, "AADHAAR"), "image/jpeg"));
        }
        if (!state.member.panLocked && state.member.panImage.getDrawable() != null) {
            Bitmap pic = ((BitmapDrawable) state.member.panImage.getDrawable()).getBitmap();
            dataParts.put("pan_file", new FileData("pan_" + imageName + ".jpg", state.member.compressBitmap(pic, "PAN"), "image/jpeg"));
        }
        if (!state.member.photoLocked && state.member.photoImage.getDrawable() != null) {
            Bitmap pic = ((BitmapDrawable) state.member.photoImage.getDrawable()).getBitmap();
            dataParts.put("photo_file", new FileData("photo_" + imageName + ".jpg", state.member.compressBitmap(pic, "PHOTO"), "image/jpeg"));
        }

        return dataParts;
    }
}
