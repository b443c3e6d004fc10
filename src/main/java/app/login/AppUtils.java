/*
 * Shared static helpers for the login flow and the screens around it. encrypt and decrypt turn
 * strings into and out of Base64 text that holds an AES-CBC IV followed by cipher text, keyed by
 * AppConfig.secretKey. LoginParamsRequest uses them for every request field, and
 * saveLoginCredentials uses them for the stored username and password. LoginParamsRequest also
 * reads the static customerId and commonToken while building parameters, so until something sets
 * them their empty defaults are sent. Other helpers read and clear the login_pref, notif_pref and
 * language_pref preference files, check input formats, add clickable links and word limits to text
 * fields, set the locale, load images and look up bitmaps by name.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennotro.LoginActivity;
import com.fennotro.sr_plus.R;

import app.core.AppConfig;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Process-wide values, empty until set elsewhere. LoginParamsRequest sends customerId with
     * every request except login, and sends commonToken with every request except login and
     * defaultTokenUrl.
     */
    public static String customerId = "";
    public static String commonToken = "";
    /**
     * Shared mutable in-memory state that lasts only as long as the process; nothing in this class
     * writes it to preferences.
     */
    public static CustomerInfo session = new CustomerInfo();
    public static ArrayList<NotificationItem> notificationList = new ArrayList<>();

    /**
     * Reverses encrypt. It Base64-decodes the value, takes the first 16 bytes as the IV and
     * decrypts the rest with AES/CBC/PKCS5Padding, using the UTF-8 bytes of AppConfig.secretKey as
     * the key. Any failure is caught: a bad key, input that is too short, or wrong padding. The
     * value returned then comes from the AesHelper built with only the error message, and
     * LoginResponseHandler treats a null result as a failed decryption.
     */
    public static String decrypt(String value) {
        String key = AppConfig.secretKey;
        AesHelper helper;
        try {
            // A key that fails AesHelper.isValidKey throws here and lands in the catch below, the
            // same as any other failure.
            if (!AesHelper.isValidKey(key)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }
            // The first 16 bytes of the decoded value are the IV, the rest is the cipher text.
            byte[] decoded = Base64.decode(value, Base64.DEFAULT);
            IvParameterSpec ivSpec = new IvParameterSpec(decoded, 0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Decrypts decoded.length - 16 bytes starting at offset 16. For example, a 48-byte
            // decoded value gives 32 cipher bytes, and PKCS5 unpadding turns them back into text.
            // Input shorter than 16 bytes fails earlier, in the IvParameterSpec constructor.
            String plainText = new String(cipher.doFinal(decoded, 16, decoded.length - 16));
            helper = new AesHelper(AesHelper.toHex(ivSpec.getIV()), plainText, null);
        } catch (Throwable e) {
            e.printStackTrace();
            helper = new AesHelper(null, null, e.getMessage());
        }
        return helper.data;
    }

    /**
     * Encrypts the UTF-8 bytes of value with AES/CBC/PKCS5Padding under AppConfig.secretKey, using
     * a fresh random IV. It returns Base64 of the IV bytes followed by the cipher text, which is
     * the layout decrypt expects. Because the IV is random, the same string encrypts to different
     * text on each call, so two encrypted values cannot be compared to test whether their plain
     * texts are equal.
     */
    public static String encrypt(String value) {
        String key = AppConfig.secretKey;
        String iv = null;
        AesHelper helper;
        try {
            if (!AesHelper.isValidKey(key)) {
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");
            }
            SecureRandom random = new SecureRandom();
            byte[] randomBytes = new byte[8];
            random.nextBytes(randomBytes);
            // The IV is the UTF-8 bytes of the hex text made from 8 random bytes. cipher.init only
            // accepts a 16-byte IV, and decrypt reads back exactly 16 bytes.
            iv = AesHelper.toHex(randomBytes);
            byte[] ivBytes = iv.getBytes("UTF-8");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // A null value throws here and is caught like any other failure.
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            // The IV is prepended to the cipher text before encoding.
            ByteBuffer buffer = ByteBuffer.allocate(ivBytes.length + encrypted.length);
            buffer.put(ivBytes);
            buffer.put(encrypted);
            // Base64.DEFAULT wraps its output with line breaks; decrypt decodes with the same
            // flag, so the line breaks do no harm.
            String cipherText = Base64.encodeToString(buffer.array(), Base64.DEFAULT);
            helper = new AesHelper(iv, cipherText, null);
        } catch (Throwable e) {
            e.printStackTrace();
            helper = new AesHelper(iv, null, e.getMessage());
        }
        return helper.data;
    }

    /**
     * Clears every entry in login_pref and notif_pref with commit, which writes synchronously, so
     * stored credentials and notifications are gone before LoginActivity starts. language_pref is
     * not touched, so the chosen language survives logout.
     */
    public static void logout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        preferences = context.getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.clear();
        editor.commit();

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openPlayStore(Context context) {
        try {
            // If no app can handle the market URI, startActivity throws and the exception is only
            // logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fennotro.sr_plus"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, Integer type, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts exactly ten digits whose first digit is 6 to 9, because matches() must cover the
     * whole string. For example, "9876543210" passes, while "5876543210" and "+919876543210" fail.
     * A null argument throws from matcher.
     */
    public static Boolean isValidMobile(String mobile) {
        Boolean isValid = false;

        final Pattern p = Pattern.compile("[6-9][0-9]{9}");
        final Matcher m = p.matcher(mobile);

        if (m.matches()) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * The whole string must be five uppercase letters, then four digits, then one uppercase
     * letter. "ABCDE1234F" passes; "abcde1234f" fails because the pattern is case-sensitive.
     */
    public static Boolean isValidPan(String pan) {
        Boolean isValid = false;

        final Pattern p = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
        final Matcher m = p.matcher(pan);

        if (m.matches()) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Shows the success toast first, then stores the username and password through encrypt, sets
     * the encrypted and is_new flags and commits synchronously. LoginParamsRequest later reads the
     * password back through decrypt.
     */
    public static void saveLoginCredentials(Context context, String username, String password) {
        showToast(context, DialogType.SUCCESS, context.getResources().getString(R.string.login_successful));
        SharedPreferences preferences = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor credentialsEditor = preferences.edit();
        username = encrypt(username);
        credentialsEditor.putString("username", username);
        password = encrypt(password);
        credentialsEditor.putString("password", password);
        credentialsEditor.putBoolean("encrypted", true);
        credentialsEditor.putBoolean("is_new", true);
        credentialsEditor.commit();
    }

    /**
     * Returns the saved language_code, or "en" when language_pref holds none.
     */
    public static String getLanguageCode(Context context) {
        String languageCode = "en";

        SharedPreferences preferences = context.getSharedPreferences("language_pref", Context.MODE_PRIVATE);
        if (preferences.contains("language_code")) {
            languageCode = preferences.getString("language_code", "en");
        }
        return languageCode;
    }

    /**
     * Turns the first occurrence of each pair's text within the view's current text into an
     * underlined link in the link color, which runs that pair's listener. If any pair's text is
     * absent, indexOf returns -1 and setSpan throws. The catch then leaves the view's text and
     * movement method as they were, so none of the links are applied.
     */
    public static void setClickableLinks(final TextView textView, Pair<String, View.OnClickListener>[] links) {
        try {
            SpannableString spannableString = new SpannableString(textView.getText());
            for (final Pair<String, View.OnClickListener> link : links) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Moves the selection back to the start and redraws before calling the
                        // listener, so the tapped link does not stay selected.
                        Selection.setSelection(((Spannable) ((TextView) view).getText()), 0);
                        view.invalidate();
                        link.second.onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(true);
                    }
                };

                int startIndexOfLink = textView.getText().toString().indexOf(link.first);
                spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod routes taps to the ClickableSpans; without it the spans are drawn
            // but do not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void limitWords(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            // Stops accepting input once the text holds 30 words.
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                String string = editText.getText().toString().trim();
                int wordCount = 0;
                if (!string.isEmpty()) {
                    String words[] = string.split("\\s+");
                    wordCount = words.length;
                }

                // count is 0 for a pure insertion. So once 30 or more words exist, a LengthFilter
                // fixed at the current length blocks added characters, while deletions and
                // replacements clear it again. setFilters replaces every filter on the field,
                // including any set elsewhere.
                if (count == 0 && wordCount >= 30) {
                    int length = editText.getText().length();
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                } else {
                    editText.setFilters(new InputFilter[]{});
                }
            }

            // Cuts the text down to its first 30 words.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String textViewStr = editText.getText().toString().trim();
                String[] texts = textViewStr.split("\\s+");

                // For example, pasting 32 words keeps words 1 to 30 joined by single spaces, so
                // the original spacing and line breaks are lost. setText fires this watcher again,
                // but the new text has only 30 words, so it stops there.
                if (texts.length > 30) {
                    String editTextStr = "";
                    for (int i = 0; i < 30; i++) {
                        if (!editTextStr.equals("")) {
                            editTextStr = editTextStr + " ";
                        }
                        editTextStr = editTextStr + texts[i];
                    }

                    editText.setText(editTextStr);
                }
            }
        });
    }

    /**
     * The language is lowercased, so "HI" becomes locale "hi". The locale is applied twice to this
     * context's Resources, once through setLocale and once through the locale field, each followed
     * by updateConfiguration. Exceptions are only logged.
     */
    public static void setAppLocale(Context context, String language) {
        try {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            // Change locale settings in the app.
            conf.setLocale(new Locale(language.toLowerCase()));

            res.updateConfiguration(conf, dm);

            conf.locale = new Locale(language.toLowerCase());
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty imageName shows the background_7 drawable directly. Otherwise imageName is appended
     * to AppConfig.IMAGE_BASE_URL with no separator added. A null imageName throws in equals and
     * is caught, leaving the view unchanged.
     */
    public static void loadImage(Context context, ImageView imageView, String imageName) {
        try {
            if (!imageName.equals("")) {
                String imagePath = AppConfig.IMAGE_BASE_URL + imageName;
                // DiskCacheStrategy.ALL keeps both the downloaded original and the transformed
                // result in Glide's disk cache.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                // Builds the image request for the path, with a placeholder and the cache options.
                Glide.with(context).load(imagePath).placeholder(R.drawable.background_7).apply(options).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.background_7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the scratch-card dialog with the title and message, then marks the stored notification
     * with the given id as is_cashback_shown. The mark is written as soon as the dialog is shown,
     * whether or not the card is scratched, because both reveal callbacks are empty.
     */
    public static void showCashbackDialog(Context context, Activity activity, String title,
                                          String message, final int id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cashback_view, null);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        ScratchView scratchView = (ScratchView) view.findViewById(R.id.scratch_view);
        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
            }
        });
        tvTitle.setText(title);
        tvMessage.setText(message);
        dialog.setView(view);
        Dialog d = dialog.create();
        // The transparent window background is applied after create() and before show().
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.show();

        SharedPreferences preferences = context.getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
        // Rebuilds and rewrites the whole stored array, changing only objects whose id equals the
        // argument. If any object lacks an integer id, getInt throws and nothing is written.
        if (preferences.contains("notif")) {
            String json = preferences.getString("notif", "");
            try {
                JSONArray jsonArray = new JSONArray(json);
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if (jsonObject.getInt("id") == id) {
                        jsonObject.put("is_cashback_shown", true);
                    }
                    newArray.put(jsonObject);
                }
                String newJSON = newArray.toString();

                SharedPreferences.Editor newEditor = preferences.edit();
                newEditor.putString("notif", newJSON);
                newEditor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear search that returns the index of the first item whose fileName equals the argument,
     * or -1 when there is none. An item with a null fileName throws.
     */
    public static int indexOfItem(ArrayList<BitmapItem> bitmapItems, String fileName) {
        int index = -1;
        for (int i = 0; i < bitmapItems.size(); i++) {
            BitmapItem bitmapItem = bitmapItems.get(i);
            if (bitmapItem.fileName.equals(fileName)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Returns the first matching item's bitmap, or null when nothing matches; a null result cannot
     * tell a missing name from a stored null bitmap.
     */
    public static Bitmap findBitmap(ArrayList<BitmapItem> bitmapItems, String fileName) {
        Bitmap bitmap = null;
        for (int i = 0; i < bitmapItems.size(); i++) {
            BitmapItem bitmapItem = bitmapItems.get(i);
            if (bitmapItem.fileName.equals(fileName)) {
                bitmap = bitmapItem.bitmap;
                break;
            }
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; a null bitmap gives null rather
     * than an exception.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] bytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bytes = stream.toByteArray();
        }
        return bytes;
    }

    /**
     * Null bytes give null, and BitmapFactory also returns null when the bytes cannot be decoded.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    /**
     * The same first-match search as findBitmap, keyed on imageName.
     */
    public static Bitmap findImage(ArrayList<ImageCacheItem> imageCacheItems, String imageName) {
        Bitmap bitmap = null;
        for (int i = 0; i < imageCacheItems.size(); i++) {
            ImageCacheItem imageItem = imageCacheItems.get(i);
            if (imageItem.imageName.equals(imageName)) {
                bitmap = imageItem.bitmap;
                break;
            }
        }
        return bitmap;
    }
}
