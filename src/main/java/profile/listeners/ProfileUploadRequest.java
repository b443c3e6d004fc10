/*
 * Builds the multipart body for the profile update that a Profile.UpdateProfileTask sends.
 * getParams reads the Profile activity's text fields when it is called and trims them. It encrypts
 * each key and each value with AppUtils.encrypt. getByteData adds a JPEG part for each document
 * image that is not locked and whose view holds a drawable. The response and error listeners are
 * passed unchanged to MultipartRequest.
 */
package profile.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fennotro.profile.Profile;

import app.core.AppConfig;
import app.login.AppUtils;
import app.login.FileData;
import app.login.MultipartRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProfileUploadRequest extends MultipartRequest{
    /**
     * Task whose Profile activity supplies every field and image. Both methods read it on each
     * call, so they send what the screen shows at that moment.
     */
    public final Profile.UpdateProfileTask owner;

    public ProfileUploadRequest(Profile.UpdateProfileTask owner, int requestMethod, String apiLink, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(requestMethod, apiLink, listener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();

        map.put(AppUtils.encrypt("first_name"), AppUtils.encrypt(owner.profile.firstNameField.getText().toString().trim()));
        map.put(AppUtils.encrypt("last_name"), AppUtils.encrypt(owner.profile.lastNameField.getText().toString().trim()));

        // The birth date shown as dd/MM/yyyy is sent as yyyy-MM-dd, so "05/03/2000" becomes
        // "2000-03-05". Parsing is lenient by default, so "31/02/2000" becomes "2000-03-02". Text
        // that does not parse, such as an empty field, sends an empty string.
        String birthDateStr = "";
        Date dob;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            dob = sdf.parse(owner.profile.birthDateField.getText().toString().trim());
            SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            birthDateStr = serverDateFormat.format(dob);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        map.put(AppUtils.encrypt("date_of_birth"), AppUtils.encrypt(birthDateStr));

        map.put(AppUtils.encrypt("address"), AppUtils.encrypt(owner.profile.addressField.getText().toString().trim()));
        // The city field is sent under the "village" key.
        map.put(AppUtils.encrypt("village"), AppUtils.encrypt(owner.profile.cityField.getText().toString().trim()));
        map.put(AppUtils.encrypt("pincode"), AppUtils.encrypt(owner.profile.pinCodeField.getText().toString().trim()));
        map.put(AppUtils.encrypt("taluka"), AppUtils.encrypt(owner.profile.talukaField.getText().toString().trim()));
        map.put(AppUtils.encrypt("district"), AppUtils.encrypt(owner.profile.districtField.getText().toString().trim()));
        map.put(AppUtils.encrypt("state"), AppUtils.encrypt(owner.profile.stateField.getText().toString().trim()));

        map.put(AppUtils.encrypt("aadhaar_number"), AppUtils.encrypt(owner.profile.aadhaarNumberField.getText().toString().trim()));
        map.put(AppUtils.encrypt("pan_number"), AppUtils.encrypt(owner.profile.panNumberField.getText().toString().trim()));

        map.put(AppUtils.encrypt("business_name"), AppUtils.encrypt(owner.profile.businessNameField.getText().toString().trim()));
        map.put(AppUtils.encrypt("gst_number"), AppUtils.encrypt(owner.profile.gstNumberField.getText().toString().trim()));

        // The security token, common token and customer id come from static app values, not from
        // the screen.
        map.put(AppUtils.encrypt("securityToken"), AppUtils.encrypt(AppConfig.SECURITY_TOKEN));
        map.put(AppUtils.encrypt("comman_token"), AppUtils.encrypt(AppUtils.commonToken));
        map.put(AppUtils.encrypt("customer_id"), AppUtils.encrypt(AppUtils.customerId));

        // The saved password is passed through AppUtils.decrypt before it is encrypted again for
        // the request. If "login_pref" has no password entry, an empty string is encrypted and
        // sent.
        String password = "";
        SharedPreferences loginPref = owner.profile.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        if (loginPref.contains("password")) {
            password = AppUtils.decrypt(loginPref.getString("password", ""));
        }
        map.put(AppUtils.encrypt("password"), AppUtils.encrypt(password));

        return map;
    }

    @Override
    public Map<String,FileData> getByteData(){
        Map<String,FileData> map = new HashMap<>();

        // One timestamp names every file in this request, so the parts differ only by prefix, for
        // example "pan_<millis>.jpg" and "photo_<millis>.jpg".
        long name = System.currentTimeMillis();
        Bitmap bitmap;

        // An image is added only when its lock flag is false and its view holds a drawable. The
        // cast needs that drawable to be a BitmapDrawable; any other type throws
        // ClassCastException.
        if(!owner.profile.aadhaarLocked){
            if(owner.profile.aadhaarImage.getDrawable() != null) {
                bitmap = ((BitmapDrawable) owner.profile.aadhaarImage.getDrawable()).getBitmap();
                // The part names "aadhar_file", "pan_file" and "photo_file" are the keys that
                // ProfileUpdateResponseListener looks for in server error entries.
                map.put("aadhar_file", new FileData( "aadhar_" + name + ".jpg", owner.profile.compressImage(bitmap, "AADHAAR"), "image/jpeg"));
            }
        }

        if(!owner.profile.aadhaarBackLocked){
            if(owner.profile.aadhaarBackImage.getDrawable() != null) {
                bitmap = ((BitmapDrawable) owner.profile.aadhaarBackImage.getDrawable()).getBitmap();
                // The back side of the Aadhaar card is compressed with the same "AADHAAR" category
                // as the front.
                map.put("aadhaar_back_file", new FileData( "aadhar_back" + name + ".jpg", owner.profile.compressImage(bitmap, "AADHAAR"), "image/jpeg"));
            }
        }

        if(!owner.profile.panLocked){
            if(owner.profile.panImage.getDrawable() != null) {
                bitmap = ((BitmapDrawable) owner.profile.panImage.getDrawable()).getBitmap();
                map.put("pan_file", new FileData( "pan_" + name + ".jpg", owner.profile.compressImage(bitmap, "PAN"), "image/jpeg"));
            }
        }

        if(!owner.profile.photoLocked){
            if(owner.profile.photoImage.getDrawable() != null) {
                bitmap = ((BitmapDrawable) owner.profile.photoImage.getDrawable()).getBitmap();
                map.put("photo_file", new FileData( "photo_" + name + ".jpg", owner.profile.compressImage(bitmap, "PHOTO"), "image/jpeg"));
            }
        }

        return map;
    }
}
