/*
 * Lets a user view and edit another member's profile: personal, address and KYC fields spread over
 * tabs and a five-step page flow, plus Aadhaar front and back, PAN and photo images. On start it
 * requests the package list, and onResponse, keyed by fetchState, builds packageList and then
 * requests the member's details. Those details fill the form, lock KYC inputs when verified and
 * start background downloads of stored images. Once details have loaded, a six-character pincode
 * triggers a lookup that fills taluka, district and state. Images come from the camera or gallery,
 * pass through the cropper, are downscaled and shown, and onUpdateClick validates the form before
 * UpdateMemberTask queues a Volley upload request.
 */
package com.fennotro.other_services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.sr_plus.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.core.AppConfig;
import app.login.ApiUrls;
import app.login.AppConstants;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.LoginListener;
import app.login.LoginTask;
import app.core.login.MemberDetails;
import app.login.ServiceCodes;
import app.login.VolleyQueue;
import app.login.ViewUtils;
import app.listeners.EditMemberDateListener;
import app.listeners.EditMemberErrorListener;
import app.listeners.EditMemberItemClickListener;
import app.listeners.EditMemberResponseListener;
import app.listeners.EditMemberUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that passes itself to each LoginTask it starts; its onResponse override is where the
 * replies for the package list, member details and pincode lookups are handled.
 */
public class EditMember extends AppCompatActivity implements LoginListener {

    /**
     * Form inputs. onResponse and the pincode lookup write taluka, district and state, and
     * selectPackage opens the package picker dialog when tapped.
     */
    public TextInputEditText firstName, lastName, mobileNumber, email, pincode, address, city, district, taluka, state, birthDate, aadhaarNumber, panNumber, businessName, gstNumber,
            rechargeWalletLock, fundRequestLock, moneyTransferWalletLock, accountType, selectPackage;
    /**
     * page1Layout to page5Layout are the wizard pages that showStep shows one at a time. The
     * aadhaar, pan, photo and aadhaarBack layouts are upload prompts, hidden once an image is in
     * place and shown again when it is removed.
     */
    public LinearLayout page1Layout, page2Layout, page3Layout, page4Layout, page5Layout, aadhaarLayout, panLayout, photoLayout, aadhaarBackLayout;
    public TextInputLayout ipMoneyTransferLayout;
    /**
     * Preview views for the four documents, filled either by a crop result or by the background
     * load tasks.
     */
    public ImageView aadhaarImage, panImage, photoImage, aadhaarBackImage;
    public Button updateButton, nextButton, previousButton;
    /**
     * Compared against Integer.compareTo results in onResponse and used as the first index into
     * grantResults.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * Size limits used by compressBitmap and by the downscale after cropping. Aadhaar front and
     * back share these, so a cropped Aadhaar image wider than 400 or taller than 200 pixels is
     * stretched to exactly 400 by 200.
     */
    public int aadhaarMaxKb = 200, aadhaarMaxWidth = 400, aadhaarMaxHeight = 200;
    public int panMaxKb = 200, panMaxWidth = 400, panMaxHeight = 200;
    /**
     * Photo limits are portrait-shaped at 200 by 220 pixels, with a 100 KB budget instead of the
     * 200 KB used for Aadhaar and PAN.
     */
    public int photoMaxKb = 100, photoMaxWidth = 200, photoMaxHeight = 220;
    /**
     * pageNumber holds the current wizard page as text. showStep writes it and onNextClick and
     * onPreviousClick parse it back, so it is the only record of which page is showing.
     */
    public TextView stepLabel1, stepLabel2, stepLabel3, stepLabel4, stepLabel5, packageIdView, pageNumber;
    public TabHost tabHost;

    /**
     * Stays false until the member details reply has been applied. The pincode watcher checks it,
     * so it ignores the text set while the form is being filled and reacts only to later edits.
     */
    public Boolean detailsLoaded = false;
    public ImageView stepIcon1, stepIcon2, stepIcon3, stepIcon4, stepIcon5;
    public View stepLine1, stepLine2, stepLine3, stepLine4;
    /**
     * Absolute path of the file the camera writes into. createImageFile sets it, and
     * onActivityResult reads it when the camera result (request code 101) comes back.
     */
    public String tempPhotoPath;

    /**
     * Resizes to exactly maxWidth by maxHeight with filtering and does not keep the aspect ratio.
     * For example, a 700 by 1000 bitmap scaled to the photo limits becomes 200 by 220.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
    }

    /**
     * Creates an empty JPEG in the app's external pictures folder for the camera to write into.
     * File.createTempFile adds random characters after the IMG_ timestamp prefix, so two captures
     * in the same second do not collide. As a side effect, the path is stored in tempPhotoPath.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        tempPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Encodes a bitmap as JPEG within the size and pixel limits chosen by uploadFor. Any value
     * other than AADHAAR, PAN or PHOTO falls back to 100 KB at 200 by 150.
     */
    public byte[] compressBitmap(Bitmap bitmap, String uploadFor) {
        int maxFileSizeKB, maxWidth, maxHeight;
        if (uploadFor.equals("AADHAAR")) {
            maxFileSizeKB = aadhaarMaxKb;
            maxWidth = aadhaarMaxWidth;
            maxHeight = aadhaarMaxHeight;
        } else if (uploadFor.equals("PAN")) {
            maxFileSizeKB = panMaxKb;
            maxWidth = panMaxWidth;
            maxHeight = panMaxHeight;
        } else if (uploadFor.equals("PHOTO")) {
            maxFileSizeKB = photoMaxKb;
            maxWidth = photoMaxWidth;
            maxHeight = photoMaxHeight;
        } else {
            maxFileSizeKB = 100;
            maxWidth = 200;
            maxHeight = 150;
        }

        // Scaling happens when either side is over its limit, and the target is always the full
        // limit size, so a 500 by 100 Aadhaar image becomes 400 by 200.
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            bitmap = scaleBitmap(bitmap, maxWidth, maxHeight);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The first attempt is at quality 100. The loop below runs only if that result is too
        // large.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        // Adjust quality until file size is under the limit
        int quality = 90;
        // The size check uses integer division, so the real limit is just under (max + 1) × 1024
        // bytes. For 100 KB, 103,423 bytes gives 100 and passes, while 103,424 bytes gives 101 and
        // forces another pass at the next lower quality (90, then 80, and so on).
        while (byteArrayOutputStream.toByteArray().length / 1024 > maxFileSizeKB) {
            // The stream must be cleared before each retry. Otherwise the new JPEG would be
            // appended to the old bytes and the size would only grow.
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            quality -= 10;
        }

        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_member);

        // The action bar calls assume the activity's theme supplies a support action bar.
        getSupportActionBar().setTitle(R.string.edit_member);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabHost = findViewById(R.id.tabHost);
        // TabHost.setup must run before tabs are added when the TabHost is looked up by id.
        tabHost.setup();
        // The order tabs are added sets the indices onUpdateClick switches to: 0 personal, 1
        // address, 2 KYC.
        TabHost.TabSpec personalTab = tabHost.newTabSpec(getResources().getString(R.string.personal));
        personalTab.setContent(R.id.tab1);
        personalTab.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(personalTab);

        TabHost.TabSpec addressTab = tabHost.newTabSpec(getResources().getString(R.string.address));
        addressTab.setContent(R.id.tab2);
        addressTab.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(addressTab);

        TabHost.TabSpec kycTab = tabHost.newTabSpec(getResources().getString(R.string.kyc));
        kycTab.setContent(R.id.tab3);
        kycTab.setIndicator(getResources().getString(R.string.kyc));
        tabHost.addTab(kycTab);

        firstName = findViewById(R.id.txtFirstName);
        lastName = findViewById(R.id.txtLastName);
        mobileNumber = findViewById(R.id.txtMobileNumber);
        email = findViewById(R.id.txtEmailID);
        pincode = findViewById(R.id.txtPincode);
        updateButton = findViewById(R.id.btnUpdate);
        selectPackage = findViewById(R.id.txtSelectPackage);
        accountType = findViewById(R.id.txtAccountType);
        packageIdView = findViewById(R.id.tvPackageID);
        businessName = findViewById(R.id.txtBusinessName);
        gstNumber = findViewById(R.id.txtGSTNumber);
        birthDate = findViewById(R.id.txtBirthDate);
        city = findViewById(R.id.txtCity);
        district = findViewById(R.id.txtDistrict);
        state = findViewById(R.id.txtState);
        taluka = findViewById(R.id.txtTaluka);
        address = findViewById(R.id.txtAddress);
        rechargeWalletLock = findViewById(R.id.txtRechargeWalletLock);
        fundRequestLock = findViewById(R.id.txtFundRequestLock);
        moneyTransferWalletLock = findViewById(R.id.txtMoneyTransferWalletLock);
        ipMoneyTransferLayout = findViewById(R.id.txtIpMoneyTransfer);

        aadhaarImage = findViewById(R.id.ivUploadAadhar);
        panImage = findViewById(R.id.ivUploadPAN);
        photoImage = findViewById(R.id.ivUploadPhoto);
        aadhaarBackImage = findViewById(R.id.ivUploadAadharBack);

        pageNumber = findViewById(R.id.tvPageNumber);

        stepIcon1 = findViewById(R.id.imageView1);
        stepIcon2 = findViewById(R.id.imageView2);
        stepIcon3 = findViewById(R.id.imageView3);
        stepIcon4 = findViewById(R.id.imageView4);
        stepIcon5 = findViewById(R.id.imageView5);

        stepLine1 = findViewById(R.id.view1);
        stepLine2 = findViewById(R.id.view2);
        stepLine3 = findViewById(R.id.view3);
        stepLine4 = findViewById(R.id.view4);

        stepLabel1 = findViewById(R.id.textView1);
        stepLabel2 = findViewById(R.id.textView2);
        stepLabel3 = findViewById(R.id.textView3);
        stepLabel4 = findViewById(R.id.textView4);
        stepLabel5 = findViewById(R.id.textView5);

        page1Layout = findViewById(R.id.layout1);
        page2Layout = findViewById(R.id.layout2);
        page3Layout = findViewById(R.id.layout3);
        page4Layout = findViewById(R.id.layout4);
        page5Layout = findViewById(R.id.layout5);

        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        aadhaarLayout = findViewById(R.id.aadhaar_layout);
        panLayout = findViewById(R.id.pan_layout);
        photoLayout = findViewById(R.id.photo_layout);
        aadhaarBackLayout = findViewById(R.id.aadhaar_layout_back);

        aadhaarNumber = findViewById(R.id.txtAadharNumber);
        panNumber = findViewById(R.id.txtPANNumber);
        // PAN input is upper-cased as it is typed and cut at 10 characters, before
        // AppUtils.isValidPan checks it on wizard step 3.
        panNumber.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(10) });

        Intent intent = getIntent();
        // The member to edit comes from a serialized MemberDetails extra. Without that extra,
        // memberId stays empty and the details request later posts an encrypted empty id.
        if (intent.hasExtra("Details")) {
            MemberDetails details = (MemberDetails) intent.getSerializableExtra("Details");
            memberId = details.customerId;
        }

        pincode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Look up taluka, district and state once a full pincode is entered
                if (detailsLoaded) {
                    // Exactly six trimmed characters start a lookup, so every edit that lands on
                    // six characters sends a new request. Shorter or longer text sends nothing.
                    if (pincode.getText().toString().trim().length() == 6) {
                        HashMap<String, String> postData = new HashMap<>();
                        // The pincode is passed through AppUtils.encrypt before posting, just as
                        // memberId is in the details request.
                        postData.put("pincode", AppUtils.encrypt(pincode.getText().toString().trim()));

                        // fetchState must be set before the task starts so that onResponse routes
                        // the reply to the pincode branch. This overwrites whichever request type
                        // was tracked before.
                        fetchState = pincodeFetchState;
                        new LoginTask(EditMember.this, EditMember.this, ApiUrls.PINCODE_DETAILS, postData, EditMember.this, true).execute();
                    }
                }
            }
        });

        // The startup chain begins here. The package list is fetched first, and only its reply
        // starts the member details request, so packageList is filled before details are matched
        // against it.
        fetchState = packageFetchState;
        HashMap<String, String> postData = new HashMap<>();
        new LoginTask(this, this, ApiUrls.PACKAGE_LIST, postData, this, true).execute();

        selectPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditMember.this);
                builder.setTitle(R.string.select_package);

                ListView listView = new ListView(EditMember.this);
                // The adapter shows each PackageItem through its toString, which is the package
                // name. packageList is read when the dialog opens, so a tap before the package
                // reply arrives sees the initial empty list.
                listView.setAdapter(new ArrayAdapter<PackageItem>(EditMember.this, android.R.layout.simple_list_item_1, packageList));
                builder.setView(listView);

                AlertDialog alertDialog = builder.create();
                // If the dialog fails to show, the error is logged and swallowed, and the item
                // listener is still attached.
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is given the activity, the list and the dialog. It is attached
                // after show, but no item can be tapped before the dialog is on screen, so no
                // selection is lost.
                listView.setOnItemClickListener(new EditMemberItemClickListener(EditMember.this, listView, alertDialog));
            }
        });

        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Opens the picker on the date already in the field, in the dd/MM/yyyy format that
                // onResponse writes, or on today when the field is empty. Text that does not parse
                // also falls back to today.
                if (!birthDate.getText().toString().trim().equals("")) {
                    Date date;
                    try {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        date = simpleDateFormat.parse(birthDate.getText().toString().trim());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        date = new Date();
                    }
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditMember.this, new EditMemberDateListener(EditMember.this),
                        year, month, day);
                // Future dates cannot be picked. The chosen date goes to EditMemberDateListener,
                // which is built with this activity.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        ViewUtils.applyClickEffect(updateButton, selectPackage, birthDate, aadhaarImage, panImage, photoImage, aadhaarBackImage);
    }

    public final void showStep(int pageNo) {
        stepIcon1.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon2.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon3.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon4.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon5.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);

        stepLine1.setBackground(getResources().getDrawable(R.drawable.horizontal_line_gray, null));
        stepLine2.setBackground(getResources().getDrawable(R.drawable.horizontal_line_gray, null));
        stepLine3.setBackground(getResources().getDrawable(R.drawable.horizontal_line_gray, null));
        stepLine4.setBackground(getResources().getDrawable(R.drawable.horizontal_line_gray, null));

        stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.gray));

        page1Layout.setVisibility(View.GONE);
        page2Layout.setVisibility(View.GONE);
        page3Layout.setVisibility(View.GONE);
        page4Layout.setVisibility(View.GONE);
        page5Layout.setVisibility(View.GONE);

        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        nextButton.setText(R.string.next);

        pageNumber.setText(String.valueOf(pageNo));

        if (pageNo == 1) {
            stepIcon1.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            page1Layout.setVisibility(View.VISIBLE);
            previousButton.setEnabled(false);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

        } else if (pageNo == 2) {
            stepIcon2.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            page2Layout.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepLine1.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);

        } else if (pageNo == 3) {
            stepIcon3.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            page3Layout.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepLine1.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepLine2.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);

        } else if (pageNo == 4) {
            stepIcon4.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            page4Layout.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepLine1.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepLine2.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepLine3.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon3.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);

        } else if (pageNo == 5) {
            stepIcon5.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            page5Layout.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            // On the last page the next button reads as update. This matches onNextClick, which at
            // step 5 fires the update button instead of advancing.
            nextButton.setText(R.string.update);

            stepLine1.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepLine2.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepLine3.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));
            stepLine4.setBackground(getResources().getDrawable(R.drawable.horizontal_line_color_primary, null));

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon3.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon4.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        }
    }

    /**
     * Validates the current page, then advances by one. Step 1 checks the Aadhaar number, step 3
     * checks the PAN, steps 2 and 4 pass through, and step 5 submits. An unreadable page number
     * parses as 0 and does nothing.
     */
    public void onNextClick(View view) {
        int step = 0;
        try {
            step = Integer.parseInt(pageNumber.getText().toString().trim());
        } catch (Exception ignored) { }

        if (step == 1) {
            Boolean valid = true;
            Integer toastType = DialogType.WARNING;
            // The Aadhaar check is on length only: any 12 trimmed characters pass, and digits are
            // not checked here.
            if (aadhaarNumber.getText().toString().trim().equals("")) {
                valid = false;
                toastType = DialogType.WARNING;
                AppUtils.showToast(this, toastType, getResources().getString(R.string.please_enter_aadhar_number));
            } else if (aadhaarNumber.getText().toString().trim().length() == 12) {
                // valid Aadhaar number
            } else {
                valid = false;
                toastType = DialogType.WARNING;
                AppUtils.showToast(this, toastType, getResources().getString(R.string.please_enter_valid_aadhar_number));
            }
            if (!valid) {
                return;
            }
        } else if (step == 2) {
            // no validation on this page
        } else if (step == 3) {
            Boolean valid = true;
            Integer toastType = DialogType.WARNING;
            // An empty PAN and a malformed PAN get separate messages. The format rule itself lives
            // in AppUtils.isValidPan.
            if (panNumber.getText().toString().trim().equals("")) {
                valid = false;
                toastType = DialogType.WARNING;
                AppUtils.showToast(this, toastType, getResources().getString(R.string.please_enter_pan_number));
            } else if (AppUtils.isValidPan(panNumber.getText().toString().trim())) {
                // valid PAN number
            } else {
                valid = false;
                toastType = DialogType.WARNING;
                AppUtils.showToast(this, toastType, getResources().getString(R.string.please_enter_valid_pan_number));
            }
            if (!valid) {
                return;
            }
        } else if (step == 4) {
            // no validation on this page
        } else if (step == 5) {
            // Step 5 hands off to the update button's click handling and returns. The page number
            // stays at 5 whether or not the update passes validation.
            updateButton.performClick();
            return;
        } else {
            return;
        }

        // Reached only for steps 1 to 4 after their checks pass, so the highest page shown from
        // here is 5.
        step++;
        showStep(step);
    }

    /**
     * Goes back one page, staying on page 1 when already there. An unreadable page number stays 0,
     * and showStep(0) hides every page.
     */
    public void onPreviousClick(View view) {
        int step = 0;
        try {
            step = Integer.parseInt(pageNumber.getText().toString().trim());
        } catch (Exception ignored) { }

        if (step != 1) {
            step--;
        }

        showStep(step);
    }

    /**
     * Names the document the current pick, capture and crop belong to, holding one of the upload
     * string resource values. The upload click handlers set it, and it is cleared after a crop
     * result.
     */
    public String uploadType = "";

    /**
     * Shows a menu with a transparent background offering take-photo and select-image. Each choice
     * dismisses the menu first. It then either starts its action at once or asks for the missing
     * permission, and onRequestPermissionsResult resumes the same action if the permission is
     * granted.
     */
    public final void showUploadMenu() {
        AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.photo_menu, null);
        TextView tvTakePhoto = dialogView.findViewById(R.id.tvTakePhoto);
        TextView tvSelectImage = dialogView.findViewById(R.id.tvSelectImage);
        menuBuilder.setView(dialogView);

        AlertDialog dialog = menuBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Whether or not a rationale should be shown, the camera permission is requested
                // with code 6874. onRequestPermissionsResult maps that code back to openCamera.
                if (ContextCompat.checkSelfPermission(EditMember.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(EditMember.this,
                            Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(EditMember.this,
                                new String[]{Manifest.permission.CAMERA}, 6874);

                    } else {
                        ActivityCompat.requestPermissions(EditMember.this,
                                new String[]{Manifest.permission.CAMERA}, 6874);
                    }
                } else {
                    openCamera();
                }
            }
        });

        tvSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Gallery access is gated on READ_EXTERNAL_STORAGE here. Code 7844 makes the
                // permission callback launch the same pick intent.
                if (ContextCompat.checkSelfPermission(EditMember.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(EditMember.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(EditMember.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);

                    } else {
                        ActivityCompat.requestPermissions(EditMember.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);
                    }
                } else {
                    // Request code 100 marks a gallery pick in onActivityResult, which then needs
                    // the returned data Uri.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 100);
                }
            }
        });

        ViewUtils.applyClickEffect(tvTakePhoto, tvSelectImage);
    }

    /**
     * Menu for an existing PAN image. Remove clears the preview and shows the upload prompt again.
     * Change simulates a tap on the upload prompt so that its own click handling starts a new
     * pick.
     */
    public void onPANImageClick(View view) {
        AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        menuBuilder.setView(dialogView);

        AlertDialog dialog = menuBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removing only clears the preview and shows the prompt; nothing is sent to the
                // server here.
                panImage.setImageDrawable(null);
                panLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // performClick runs the layout's click handling even though the layout is hidden
                // while an image is shown.
                panLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChangeImage);
    }

    /**
     * Same remove-or-change menu as onPANImageClick, applied to the Aadhaar front preview and its
     * upload prompt.
     */
    public void onAadhaarImageClick(View view) {
        AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        menuBuilder.setView(dialogView);

        AlertDialog dialog = menuBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                aadhaarImage.setImageDrawable(null);
                aadhaarLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                aadhaarLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChangeImage);
    }

    /**
     * Same remove-or-change menu as onPANImageClick, applied to the Aadhaar back preview and its
     * upload prompt.
     */
    public void onAadhaarBackImageClick(View view) {
        AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        menuBuilder.setView(dialogView);

        AlertDialog dialog = menuBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                aadhaarBackImage.setImageDrawable(null);
                aadhaarBackLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                aadhaarBackLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChangeImage);
    }

    /**
     * Handles three kinds of result. A gallery pick (100) or camera capture (101) chooses the crop
     * size and falls through to start the cropper. The crop result then decodes, downscales and
     * shows the image for uploadType. Any other request code, or a pick or capture that did not
     * return OK, returns early and leaves uploadType as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // The default requested crop size is 1000 by 500, a landscape shape; only the photo upload
        // switches to 700 by 1000.
        int width = 1000, height = 500;

        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            uri = data.getData();
            if (uploadType.equals(getResources().getString(R.string.upload_photo))) {
                width = 700;
                height = 1000;
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // The camera branch does not read data. The image is taken from tempPhotoPath, the
            // file that openCamera passed as EXTRA_OUTPUT.
            uri = Uri.fromFile(new File(tempPhotoPath));
            if (uploadType.equals(getResources().getString(R.string.upload_photo))) {
                width = 700;
                height = 1000;
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = null;
            if (data != null) {
                // The library's result is read from the intent extra and stays null when no data
                // came back.
                result = (CropImage.ActivityResult) data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            }

            if (resultCode == RESULT_OK) {
                try {
                    Uri imageURI = result.getUri();
                    // Each document type is downscaled only if it exceeds its own limits, so the
                    // same crop ends up a different size for each type. For example, a 1000 by 500
                    // Aadhaar crop becomes 400 by 200.
                    Bitmap croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageURI);

                    if (croppedBitmap != null) {
                        if (uploadType.equals(getResources().getString(R.string.upload_aadhar))) {
                            if ((croppedBitmap.getWidth() > aadhaarMaxWidth) || (croppedBitmap.getHeight() > aadhaarMaxHeight)) {
                                croppedBitmap = scaleBitmap(croppedBitmap, aadhaarMaxWidth, aadhaarMaxHeight);
                            }
                            aadhaarImage.setImageBitmap(croppedBitmap);
                            // Hiding the upload prompt marks the slot as filled. The remove option
                            // in onAadhaarImageClick shows the prompt again.
                            aadhaarLayout.setVisibility(View.GONE);
                        } else if (uploadType.equals(getResources().getString(R.string.upload_aadhaar_back))) {
                            if ((croppedBitmap.getWidth() > aadhaarMaxWidth) || (croppedBitmap.getHeight() > aadhaarMaxHeight)) {
                                croppedBitmap = scaleBitmap(croppedBitmap, aadhaarMaxWidth, aadhaarMaxHeight);
                            }
                            aadhaarBackImage.setImageBitmap(croppedBitmap);
                            aadhaarBackLayout.setVisibility(View.GONE);
                        } else if (uploadType.equals(getResources().getString(R.string.upload_pan))) {
                            if ((croppedBitmap.getWidth() > panMaxWidth) || (croppedBitmap.getHeight() > panMaxHeight)) {
                                croppedBitmap = scaleBitmap(croppedBitmap, panMaxWidth, panMaxHeight);
                            }
                            panImage.setImageBitmap(croppedBitmap);
                            panLayout.setVisibility(View.GONE);
                        } else if (uploadType.equals(getResources().getString(R.string.upload_photo))) {
                            if ((croppedBitmap.getWidth() > photoMaxWidth) || (croppedBitmap.getHeight() > photoMaxHeight)) {
                                croppedBitmap = scaleBitmap(croppedBitmap, photoMaxWidth, photoMaxHeight);
                            }
                            photoImage.setImageBitmap(croppedBitmap);
                            photoLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while decoding or scaling is logged, and the slot is left
                    // unchanged.
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // For the library's error code, the error carried in the result is logged.
                Exception error = result.getError();
                error.printStackTrace();
            }
            // uploadType is cleared after every crop result, whether or not it succeeded. A new
            // pick must set it again through one of the upload click handlers.
            uploadType = "";
            return;
        } else {
            return;
        }

        // Open the cropper for the picked or captured image
        CropImage.ActivityBuilder cropBuilder = CropImage.activity(uri);
        // A free aspect ratio lets the user crop to any shape. setRequestedSize asks the cropper
        // for output at the chosen width and height, which the crop-result branch then reduces to
        // the limits for each document.
        cropBuilder.setFixAspectRatio(false);
        cropBuilder.setRequestedSize(width, height);
        cropBuilder.start(EditMember.this);
    }

    /**
     * Each upload click sets uploadType before opening the menu. The value then carries through
     * the permission request, the pick or capture, and the crop result.
     */
    public void onPhotoUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_photo);
        showUploadMenu();
    }

    public void onPANUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_pan);
        showUploadMenu();
    }

    public void onAadhaarUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_aadhar);
        showUploadMenu();
    }

    public void onAadhaarBackUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_aadhaar_back);
        showUploadMenu();
    }

    // Which server request the next response belongs to
    public Integer fetchState = 0;
    /**
     * Id of the member being edited. It comes from the launch intent and is sent, encrypted, as
     * downline_customer in the details request.
     */
    public String memberId = "";
    /**
     * Distinct markers that onResponse compares with fetchState. If fetchState holds any other
     * value, a successful reply is ignored.
     */
    public final Integer pincodeFetchState = 3, packageFetchState = 2, detailsFetchState = 4;

    /**
     * Same remove-or-change menu as onPANImageClick, applied to the photo preview and its upload
     * prompt.
     */
    public void onPhotoImageClick(View view) {
        AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        menuBuilder.setView(dialogView);

        AlertDialog dialog = menuBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoImage.setImageDrawable(null);
                photoLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                photoLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChangeImage);
    }

    /**
     * Dispatches a successful reply according to fetchState. The pincode branch fills taluka,
     * district and state; the package branch rebuilds packageList and then starts the details
     * request; the details branch fills the whole form. Because fetchState is a single slot, each
     * reply is routed by the request type that was started most recently.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onResponse(String response, boolean isError) {
        // Only calls with isError false are handled, and any other call is ignored.
        if (isError == false) {
            if (fetchState.compareTo(pincodeFetchState) == ZERO_VALUE) {
                // A reply equal to the UNKNOWN_PINCODE service code is a plain string rather than
                // JSON and only produces a toast. The taluka, district and state fields keep their
                // old text.
                if (response.equals(ServiceCodes.UNKNOWN_PINCODE.toString())) {
                    AppUtils.showToast(EditMember.this, DialogType.ERROR, getResources().getString(R.string.invalid_pincode));
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // A missing key throws JSONException and stops at that field, so fields
                        // earlier in this block may already have been updated.
                        taluka.setText(jsonObject.getString("taluka"));
                        district.setText(jsonObject.getString("district"));
                        state.setText(jsonObject.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (fetchState.compareTo(packageFetchState) == ZERO_VALUE) {
                JSONArray jsonArray;
                // packageList is replaced rather than appended to, so a repeated package reply
                // does not duplicate entries. If parsing fails partway through the array, the
                // items read so far are kept.
                packageList = new ArrayList<>();
                try {
                    jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String packageId = object.getString("package_id");
                        String packageName = object.getString("package_name");

                        packageList.add(new PackageItem(packageId, packageName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The details request is started whether or not the package list parsed, which
                // keeps the startup chain going.
                fetchState = detailsFetchState;
                HashMap<String, String> postData = new HashMap<>();
                postData.put("downline_customer", AppUtils.encrypt(memberId));
                new LoginTask(this, this, ApiUrls.MEMBER_DETAILS, postData, this, true).execute();

            } else if (fetchState.compareTo(detailsFetchState) == ZERO_VALUE) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Every getString call runs before any view is touched. One missing key
                    // therefore aborts the branch through the outer catch, leaving no field filled
                    // and detailsLoaded still false.
                    String customerType = jsonObject.getString("customer_type");
                    String packageId = jsonObject.getString("package_id");
                    String packageName = jsonObject.getString("package_name");

                    String businessNameText = jsonObject.getString("business_name");
                    String gstNumberText = jsonObject.getString("gst_number");
                    String firstNameText = jsonObject.getString("first_name");
                    String lastNameText = jsonObject.getString("last_name");
                    String dobText = jsonObject.getString("date_of_birth");
                    String mobileNumberText = jsonObject.getString("mobile");
                    String emailText = jsonObject.getString("email");
                    String rechargeWalletLockText = jsonObject.getString("recharge_wallet_lock");
                    String fundRequestLockText = jsonObject.getString("fund_request_lock");
                    String moneyTransferWalletLockText = jsonObject.getString("money_transfer_wallet_lock");
                    String addressText = jsonObject.getString("address");
                    String pincodeText = jsonObject.getString("pincode");
                    String cityText = jsonObject.getString("village");
                    String districtText = jsonObject.getString("district");
                    String talukaText = jsonObject.getString("taluka");
                    String stateText = jsonObject.getString("state");
                    String kycStatus = jsonObject.getString("kyc_status");
                    String aadhaarFile = jsonObject.getString("aadhaar_file");
                    String panFile = jsonObject.getString("pan_file");
                    String photoFile = jsonObject.getString("photo_file");
                    String aadhaarBackFile = jsonObject.getString("aadhaar_back_file");
                    String dmtActivated = jsonObject.getString("dmt_activated");
                    String aadhaarNo = jsonObject.getString("aadhaar_number");
                    String panNo = jsonObject.getString("pan_number");

                    // Only the exact string 1 shows ipMoneyTransferLayout; any other value hides
                    // it.
                    if (dmtActivated.equals("1")) {
                        ipMoneyTransferLayout.setVisibility(View.VISIBLE);
                    } else {
                        ipMoneyTransferLayout.setVisibility(View.GONE);
                    }

                    // If the member's current package is not in the fetched list, it is appended
                    // so the package dialog can still show it. A match on package_id leaves the
                    // list unchanged.
                    Boolean found = false;
                    for (int i = 0; i < packageList.size(); i++) {
                        if (packageList.get(i).packageId.equals(packageId)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        PackageItem packageItem = new PackageItem(packageId, packageName);
                        packageList.add(packageItem);
                    }

                    // packageIdView keeps the id that onUpdateClick checks against 0, while
                    // selectPackage shows the package name.
                    packageIdView.setText(packageId);
                    selectPackage.setText(packageName);
                    businessName.setText(businessNameText);
                    gstNumber.setText(gstNumberText);
                    firstName.setText(firstNameText);
                    lastName.setText(lastNameText);
                    mobileNumber.setText(mobileNumberText);
                    email.setText(emailText);
                    rechargeWalletLock.setText(rechargeWalletLockText);
                    fundRequestLock.setText(fundRequestLockText);
                    moneyTransferWalletLock.setText(moneyTransferWalletLockText);
                    address.setText(addressText);
                    // Setting the pincode fires the text watcher. detailsLoaded is still false at
                    // this point, so no lookup request overwrites the taluka, district and state
                    // just filled from the reply.
                    pincode.setText(pincodeText);
                    city.setText(cityText);
                    district.setText(districtText);
                    taluka.setText(talukaText);
                    state.setText(stateText);
                    aadhaarNumber.setText(aadhaarNo);
                    panNumber.setText(panNo);

                    // A non-numeric customer_type leaves the id at 0. That matches no case and
                    // leaves the account type blank; for example, 4 would show the distributor
                    // label.
                    int customerTypeId = 0;
                    try {
                        customerTypeId = Integer.parseInt(customerType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String type = "";
                    switch (customerTypeId) {
                        case 1:
                            type = getResources().getString(R.string.master_admin);
                            break;
                        case 2:
                            type = getResources().getString(R.string.white_label);
                            break;
                        case 3:
                            type = getResources().getString(R.string.master_distributor);
                            break;
                        case 4:
                            type = getResources().getString(R.string.distributor);
                            break;
                        case 5:
                            type = getResources().getString(R.string.retailer);
                            break;
                        case 6:
                            type = getResources().getString(R.string.customer);
                            break;
                        case 7:
                            type = getResources().getString(R.string.api_user);
                            break;
                    }

                    accountType.setText(type);

                    // Converts the server's yyyy-MM-dd into the dd/MM/yyyy format the date picker
                    // reads back, so 1990-04-15 becomes 15/04/1990. A value that does not parse
                    // leaves the field as it was.
                    try {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = inputFormatter.parse(dobText);

                        @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy");
                        String output = outputFormatter.format(date);
                        birthDate.setText(output);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Set only after every field has been filled, which enables pincode lookups
                    // for the user's later edits.
                    detailsLoaded = true;
                    // A verified KYC status disables the number inputs and image previews, hides
                    // every upload prompt, and sets the four locked flags.
                    if (kycStatus.equals(AppConstants.KYC_VERIFIED.toString())) {
                        aadhaarLocked = true;
                        aadhaarNumber.setEnabled(false);
                        aadhaarLayout.setVisibility(View.GONE);
                        aadhaarImage.setEnabled(false);

                        aadhaarBackLocked = true;
                        aadhaarNumber.setEnabled(false);
                        aadhaarBackLayout.setVisibility(View.GONE);
                        aadhaarBackImage.setEnabled(false);

                        panLocked = true;
                        panNumber.setEnabled(false);
                        panLayout.setVisibility(View.GONE);
                        panImage.setEnabled(false);

                        photoLocked = true;
                        photoLayout.setVisibility(View.GONE);
                        photoImage.setEnabled(false);
                    }

                    // Stored file names are appended to AppConfig.UPLOADS_URL and downloaded in
                    // the background. The upload prompt is hidden at once, before the download
                    // finishes, and stays hidden even if the download returns nothing.
                    if (!aadhaarFile.equals("")) {
                        aadhaarLayout.setVisibility(View.GONE);
                        new AadhaarLoadTask().execute(AppConfig.UPLOADS_URL + aadhaarFile);
                    }

                    if (!aadhaarBackFile.trim().equals("")) {
                        aadhaarBackLayout.setVisibility(View.GONE);
                        new AadhaarBackLoadTask().execute(AppConfig.UPLOADS_URL + aadhaarBackFile);
                    }

                    if (!panFile.trim().equals("")) {
                        panLayout.setVisibility(View.GONE);
                        new PanLoadTask().execute(AppConfig.UPLOADS_URL + panFile);
                    }

                    if (!photoFile.equals("")) {
                        photoLayout.setVisibility(View.GONE);
                        new PhotoLoadTask().execute(AppConfig.UPLOADS_URL + photoFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts empty and is replaced when the package reply arrives. The package dialog's adapter
     * reads it, and the details branch may append the member's own package.
     */
    public ArrayList<PackageItem> packageList = new ArrayList<>();
    /**
     * All four are set true together when the member's KYC status is verified; nothing in this
     * class sets them back to false.
     */
    public Boolean
            aadhaarLocked = false,
            panLocked = false,
            photoLocked = false,
            aadhaarBackLocked = false;

    /**
     * toString returns the name so that ArrayAdapter's default text view displays it, while the id
     * travels alongside.
     */
    public class PackageItem {
        public String packageId;
        public String packageName;

        public PackageItem(String id, String name) {
            packageId = id;
            packageName = name;
        }

        @NonNull
        @Override
        public String toString() {
            return packageName;
        }
    }

    /**
     * Checks the personal and address fields in a fixed order and stops at the first problem. It
     * switches to the tab that holds that field (0 personal, 1 address) and shows either a field
     * error with focus or a toast. KYC fields are not checked here. Only a form that passes every
     * check starts UpdateMemberTask.
     */
    public void onUpdateClick(View view) {
        Boolean valid = true;
        Integer toastType = DialogType.WARNING;
        EditText focusView = null;

        if (firstName.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            firstName.setError(getResources().getString(R.string.please_enter_first_name));
            tabHost.setCurrentTab(0);
            focusView = firstName;
        } else if (lastName.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            lastName.setError(getResources().getString(R.string.please_enter_last_name));
            tabHost.setCurrentTab(0);
            focusView = lastName;
        } else if (packageIdView.getText().toString().trim().equals("0")) {
            // A package id text of 0 means no package is selected; otherwise packageIdView holds
            // an id, such as the one set from the details reply.
            valid = false;
            toastType = DialogType.WARNING;
            AppUtils.showToast(this, toastType, getResources().getString(R.string.please_select_package));
            tabHost.setCurrentTab(0);
        } else if (birthDate.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            AppUtils.showToast(this, toastType, getResources().getString(R.string.please_enter_birth_date));
            tabHost.setCurrentTab(0);
        } else if (address.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            address.setError(getResources().getString(R.string.please_enter_address));
            tabHost.setCurrentTab(1);
            focusView = address;
        } else if (pincode.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            pincode.setError(getResources().getString(R.string.please_enter_pincode));
            tabHost.setCurrentTab(1);
            focusView = pincode;
        } else if ((!pincode.getText().toString().trim().equals("")) && (pincode.getText().toString().trim().length() != 6)) {
            // The pincode must be exactly six trimmed characters, the same length the lookup
            // watcher waits for.
            valid = false;
            toastType = DialogType.WARNING;
            pincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
            tabHost.setCurrentTab(1);
            focusView = pincode;
        } else if (city.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            city.setError(getResources().getString(R.string.please_enter_village));
            tabHost.setCurrentTab(1);
            focusView = city;
        } else if (taluka.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            taluka.setError(getResources().getString(R.string.please_enter_taluka));
            tabHost.setCurrentTab(1);
            focusView = taluka;
        } else if (district.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            district.setError(getResources().getString(R.string.please_enter_district));
            tabHost.setCurrentTab(1);
            focusView = district;
        } else if (state.getText().toString().trim().equals("")) {
            valid = false;
            toastType = DialogType.WARNING;
            state.setError(getResources().getString(R.string.please_enter_state));
            tabHost.setCurrentTab(1);
            focusView = state;
        }

        // The package and birth date failures show only a toast and set no focus view, so nothing
        // is focused for them.
        if (valid) {
            new UpdateMemberTask().execute();
        } else if (focusView != null) {
            focusView.requestFocus();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then builds and queues the upload request in the
     * background. The task object itself is handed to the request and to both listeners, which
     * gives them access to progressDialog and member. Nothing in this class dismisses the dialog.
     */
    public class UpdateMemberTask extends AsyncTask<Void, Void, Void> {

        public Dialog progressDialog;
        /**
         * The enclosing activity, exposed so that code holding this task can reach the activity's
         * views and fields.
         */
        public final EditMember member = EditMember.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new Dialog(EditMember.this);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The request, the response listener and the error listener are each constructed with
            // this task.
            Request<?> uploadRequest = new EditMemberUploadRequest(this, Request.Method.POST, ApiUrls.UPDATE_MEMBER, new EditMemberResponseListener(this), new EditMemberErrorListener(this));
            RequestQueue requestQueue = VolleyQueue.getInstance(getApplicationContext()).getRequestQueue();
            // Sets a 60 second timeout, zero retries and a backoff multiplier of 1.0, so a slow
            // upload fails once rather than being sent again.
            uploadRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            // doInBackground returns as soon as the request is queued. Volley performs the network
            // call on its own threads, so this task finishes before the upload does.
            requestQueue.add(uploadRequest);
            return null;
        }
    }

    /**
     * Downloads one image from the URL passed to execute and shows it as the Aadhaar front
     * preview. The raw AsyncTask type passes Object arrays, so the URL is cast back to String. Any
     * failure returns null and leaves the preview unchanged.
     */
    public class AadhaarLoadTask extends AsyncTask {

        @SuppressLint("WrongThread")
        @Override
        public Object doInBackground(Object[] urls) {
            String urlDisplay = (String) urls[0];
            Bitmap bitmap = null;
            try {
                // FirebasePerfUrlConnection.openStream opens the URL the way URL.openStream does,
                // while recording the request for Firebase Performance Monitoring.
                InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlDisplay));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, the only place the ImageView is touched. A
            // null result means the download or decode failed.
            if (bitmap != null) {
                aadhaarImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Same download-and-show steps as AadhaarLoadTask, targeting the Aadhaar back preview.
     */
    public class AadhaarBackLoadTask extends AsyncTask {

        @SuppressLint("WrongThread")
        @Override
        public Object doInBackground(Object[] urls) {
            String urlDisplay = (String) urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlDisplay));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                aadhaarBackImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Same download-and-show steps as AadhaarLoadTask, targeting the PAN preview.
     */
    public class PanLoadTask extends AsyncTask {

        @SuppressLint("WrongThread")
        @Override
        public Object doInBackground(Object[] urls) {
            String urlDisplay = (String) urls[0];
            Bitmap bitmap = null;
            try {
                InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(urlDisplay));
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                panImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Same download-and-show steps as AadhaarLoadTask, targeting the photo preview.
     */
    public class PhotoLoadTask extends AsyncTask {

        @SuppressLint("WrongThread")
        @Override
        public Object doInBackground(Object[] urls) {
            String urlDisplay = (String) urls[0];
            Bitmap bitmap = null;
            try {
                InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(urlDisplay));
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                photoImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Starts the camera only if some app handles ACTION_IMAGE_CAPTURE, and only after a target
     * file exists. The file is shared through FileProvider as a content Uri in EXTRA_OUTPUT, and
     * the result returns with request code 101. If file creation fails, nothing is launched and no
     * message is shown.
     */
    public final void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.fennotro.sr_plus.fileprovider",
                        photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(cameraIntent, 101);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6874: {
                // An empty grantResults array, as when the request is interrupted, counts as
                // denial and shows the permission-denied toast.
                if (grantResults.length > 0 && grantResults[ZERO_VALUE] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.permission_denied));
                }
            }
            // This break sits after the braced block and ends the camera case before the storage
            // case.
            break;
            // A storage grant repeats the gallery pick that showUploadMenu would have started,
            // with the same request code 100.
            case 7844: {
                if (grantResults.length > 0 && grantResults[ZERO_VALUE] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 100);
                } else {
                    AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.permission_denied));
                }
                break;
            }
        }
    }

    /**
     * The up arrow behaves like the back button, closing this screen through the usual back
     * handling before the default up handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }
}
