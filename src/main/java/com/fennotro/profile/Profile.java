/*
 * Lets the signed-in user view and edit their profile in one activity that has three tabs and a
 * five-step wizard for KYC documents. onCreate wires the views and asks CustomerLoader to fetch
 * the customer. onComplete then fills every field from AppUtils.session and, for each stored file
 * path that is not blank, downloads the saved document image on a background task. Typing a
 * six-character pincode starts an encrypted lookup, and onResponse fills taluka, district and
 * state from its answer. Document images go from an upload click that records uploadType, through
 * the camera or gallery, a crop screen and a downscale, into the matching ImageView. onUpdateClick
 * validates the fields in a fixed order, and only if all pass does UpdateProfileTask queue the
 * Volley upload.
 */
package com.fennotro.profile;

import android.Manifest;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.sr_plus.R;
import com.fennotro.wallet.money_transfer.MoneyTransferRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.core.AppConfig;

import app.login.ApiUrls;
import app.login.AppConstants;
import app.login.AppUtils;
import app.login.ActionCallback;
import app.login.CustomerLoader;
import app.login.DialogType;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.ServiceCodes;
import app.login.StatusCallback;
import app.login.VolleyQueue;
import app.login.ViewUtils;
import profile.listeners.ProfileDateListener;
import profile.listeners.ProfileUpdateErrorListener;
import profile.listeners.ProfileUpdateResponseListener;
import profile.listeners.ProfileUploadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onComplete, onResponse and onResult are the callback entry points for the implemented
 * interfaces. onComplete reads the freshly loaded session, onResponse parses pincode details, and
 * onResult decides whether to leave for MoneyTransferRequest.
 */
public class Profile extends AppCompatActivity implements ActionCallback, LoginListener, StatusCallback {

    public TabHost tabHost;
    public TextInputEditText userTypeField, firstNameField, lastNameField, addressField, birthDateField,pinCodeField,cityField,districtField,stateField
            ,countryField, emailField, mobileNumberField,aadhaarNumberField,panNumberField,talukaField, businessNameField, gstNumberField;
    public Button updateButton,previousButton,nextButton;

    public ImageView aadhaarImage;
    public ImageView aadhaarBackImage;
    public ImageView panImage;
    public ImageView photoImage;
    public TextView pageNumber;

    /**
     * The Kb value caps the JPEG size that compressImage produces. Width and height cap the bitmap
     * both when a cropped image is shown and before compression. The Aadhaar front and back images
     * share this one set of limits.
     */
    public int aadhaarMaxKb = 200, aadhaarMaxWidth = 400, aadhaarMaxHeight = 200;
    public int panMaxKb = 200, panMaxWidth = 400, panMaxHeight = 200;
    /**
     * The passport photo gets a smaller byte budget and a portrait-shaped box, unlike the
     * landscape boxes used for the card images.
     */
    public int photoMaxKb = 100, photoMaxWidth = 200, photoMaxHeight = 220;

    /**
     * createImageFile sets this path just before the camera is launched. onActivityResult reads it
     * back under request code 101, because the camera writes to that file rather than returning
     * data.
     */
    public String currentPhotoPath;
    /**
     * Holds the resource string of the document being replaced. An onXUploadClick method sets it
     * before the source dialog opens, the pick and crop results read it to choose the target view
     * and size, and it is reset to empty after every crop result.
     */
    public String uploadType = "";

    /**
     * The four locked flags become true only when the session KYC status is verified.
     * pinCodeWatchEnabled keeps the pincode watcher silent until onComplete has finished filling
     * the form.
     */
    public Boolean aadhaarLocked = false, panLocked = false ,photoLocked = false,aadhaarBackLocked = false,pinCodeWatchEnabled = false;

    /**
     * These are the five wizard pages. showStep hides all of them and then makes exactly one
     * visible for steps 1 to 5.
     */
    public LinearLayout stepLayout1,stepLayout2,stepLayout3,stepLayout4,stepLayout5;
    public LinearLayout aadhaarLayout, aadhaarBackLayout,panLayout,photoLayout;

    public View divider1,divider2,divider3,divider4;

    public TextView stepLabel1,stepLabel2,stepLabel3,stepLabel4,stepLabel5;
    public ImageView stepIcon1,stepIcon2,stepIcon3,stepIcon4,stepIcon5;

    /**
     * Taken from the "is_kyc_view" intent extra in onComplete. When it is true, the KYC tab is
     * selected once the data has loaded.
     */
    public Boolean isKycView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        getSupportActionBar().setTitle(R.string.profile);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setup() must run before addTab on a TabHost found by id. The tabs are added in the order
        // personal, address, KYC, so setCurrentTab uses indexes 0, 1 and 2 for them.
        tabHost = findViewById(R.id.tabHost);
        tabHost.setup();

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(R.string.personal));
        tabSpec.setContent(R.id.tab1);
        tabSpec.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.address));
        tabSpec.setContent(R.id.tab2);
        tabSpec.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.kyc));
        tabSpec.setContent(R.id.tab3);
        tabSpec.setIndicator(getResources().getString(R.string.kyc));
        tabHost.addTab(tabSpec);

        userTypeField = findViewById(R.id.txtUserType);
        firstNameField = findViewById(R.id.txtFirstName);
        lastNameField = findViewById(R.id.txtLastName);
        addressField = findViewById(R.id.txtAddress);
        birthDateField = findViewById(R.id.txtBirthDate);
        pinCodeField = findViewById(R.id.txtPinCode);
        cityField = findViewById(R.id.txtCity);
        districtField = findViewById(R.id.txtDistrict);
        stateField = findViewById(R.id.txtState);
        countryField = findViewById(R.id.txtCountry);
        emailField = findViewById(R.id.txtEmailID);
        mobileNumberField = findViewById(R.id.txtMobileNumber);
        updateButton = findViewById(R.id.btnUpdate);
        aadhaarNumberField = findViewById(R.id.txtAadharNumber);
        panNumberField = findViewById(R.id.txtPANNumber);
        aadhaarImage = findViewById(R.id.ivUploadAadhar);
        panImage = findViewById(R.id.ivUploadPAN);
        photoImage =  findViewById(R.id.ivUploadPhoto);
        aadhaarBackImage = findViewById(R.id.ivUploadAadharBack);
        talukaField = findViewById(R.id.txtTaluka);
        businessNameField = findViewById(R.id.txtBusinessName);
        gstNumberField = findViewById(R.id.txtGSTNumber);

        pageNumber = findViewById(R.id.tvPageNumber);
        stepIcon1 = findViewById(R.id.imageView1);
        stepIcon2 = findViewById(R.id.imageView2);
        stepIcon3 = findViewById(R.id.imageView3);
        stepIcon4 = findViewById(R.id.imageView4);
        stepIcon5 = findViewById(R.id.imageView5);

        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);
        divider3 = findViewById(R.id.view3);
        divider4 = findViewById(R.id.view4);

        stepLabel1 = findViewById(R.id.textView1);
        stepLabel2 = findViewById(R.id.textView2);
        stepLabel3 = findViewById(R.id.textView3);
        stepLabel4 = findViewById(R.id.textView4);
        stepLabel5 = findViewById(R.id.textView5);

        stepLayout1 = findViewById(R.id.layout1);
        stepLayout2 = findViewById(R.id.layout2);
        stepLayout3 = findViewById(R.id.layout3);
        stepLayout4 = findViewById(R.id.layout4);
        stepLayout5 = findViewById(R.id.layout5);

        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);

        aadhaarLayout = findViewById(R.id.aadhaar_layout);
        panLayout = findViewById(R.id.pan_layout);
        photoLayout = findViewById(R.id.photo_layout);
        aadhaarBackLayout = findViewById(R.id.aadhaar_layout_back);

        // Upper-cases typed input and caps its length: 10 characters for PAN and 15 for GST. The
        // GST check in onUpdateClick relies on that same 15-character length.
        panNumberField.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(10) });
        gstNumberField.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(15) });

        // Starts loading the customer record. The activity is passed as every callback, so the
        // result reaches onComplete, which populates the form.
        new CustomerLoader(this, this,this, Boolean.TRUE).fetchCustomers();

        // Seeds the picker with the date already in the field, or with today when the field is
        // judged blank. If the text does not parse as dd/MM/yyyy, the date returned by
        // ProfileFormHelpers.todayOnParseError is used instead.
        birthDateField.setOnClickListener(view -> {
            int year, month, day;
            final Calendar c = Calendar.getInstance();
            if (!e.b.a.a.ProfileFormHelpers.trimmedTextEquals(birthDateField, "")) {
                Date date;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String selectedDate = birthDateField.getText().toString().trim();
                    date = sdf.parse(selectedDate);
                } catch (ParseException ex) {
                    date = e.b.a.a.ProfileFormHelpers.todayOnParseError(ex);
                }
                c.setTime(date);
            }

            // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so no
            // adjustment is needed.
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // ProfileDateListener receives the activity so it can write the chosen date back into
            // this form. ProfileFormHelpers.showPastDatePicker then gets the picker and the dialog
            // to display.
            DatePickerDialog dpd = new DatePickerDialog(Profile.this, new ProfileDateListener(Profile.this), year, month, day);
            e.b.a.a.ProfileFormHelpers.showPastDatePicker(dpd.getDatePicker(), dpd);
        });

        // Only afterTextChanged does any work. The other two callbacks are required by TextWatcher
        // and are left empty.
        pinCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit whose result trims to six characters. Typing the sixth digit
                // sends one lookup, and deleting a digit then retyping it sends another. While
                // pinCodeWatchEnabled is false, as it is during the fill from the session, nothing
                // is sent.
                if (pinCodeWatchEnabled && e.b.a.a.ProfileFormHelpers.trimmedLength(pinCodeField) == 6) {
                    HashMap<String, String> details = new HashMap<>();
                    // The pincode is passed through AppUtils.encrypt before it is put in the
                    // request map under "pincode".
                    String pincode = AppUtils.encrypt(pinCodeField.getText().toString().trim());
                    details.put("pincode", pincode);

                    // The activity is passed as the context and listener arguments, so the lookup
                    // answer comes back through onResponse.
                    new LoginTask(Profile.this, Profile.this, ApiUrls.PINCODE_DETAILS, details, Profile.this, Boolean.TRUE).execute();
                }
            }
        });

        ViewUtils.applyClickEffect(birthDateField, updateButton, aadhaarImage, panImage, photoImage, aadhaarBackImage);

    }


    @Override
    public void onComplete(Boolean isSuccess) {
        // On failure nothing is filled, and the form stays blank apart from the tabs.
        if (isSuccess) {

            //region set user type

            int userType = 0;
            // If customerType is missing or not numeric, the exception is printed and userType
            // stays 0, which falls to the default case and leaves the type name empty.
            try {
                userType = Integer.parseInt(AppUtils.session.customerType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String userTypeName = "";

            // Maps the numeric customer type to a label, for example "5" becomes the retailer
            // string. Any value outside 1 to 7 gives an empty label.
            switch (userType) {
                case 1:
                    userTypeName = getResources().getString(R.string.master_admin);
                    break;
                case 2:
                    userTypeName = getResources().getString(R.string.white_label);
                    break;
                case 3:
                    userTypeName = getResources().getString(R.string.master_distributor);
                    break;
                case 4:
                    userTypeName = getResources().getString(R.string.distributor);
                    break;
                case 5:
                    userTypeName = getResources().getString(R.string.retailer);
                    break;
                case 6:
                    userTypeName = getResources().getString(R.string.customer);
                    break;
                case 7:
                    userTypeName = getResources().getString(R.string.api_user);
                    break;
                default:
                    userTypeName = "";
                    break;
            }

            //endregion

            userTypeField.setText(userTypeName);

            firstNameField.setText(AppUtils.session.firstName);
            lastNameField.setText(AppUtils.session.lastName);
            addressField.setText(AppUtils.session.address);
            birthDateField.setText(AppUtils.session.dateOfBirth);
            pinCodeField.setText(AppUtils.session.pincode);
            cityField.setText(AppUtils.session.village);
            districtField.setText(AppUtils.session.district);
            stateField.setText(AppUtils.session.state);
            // Country is always set to a fixed value and is not read from the session.
            countryField.setText("India");
            emailField.setText(AppUtils.session.email);
            mobileNumberField.setText(AppUtils.session.mobile);

            aadhaarNumberField.setText(AppUtils.session.aadhaarNumber);
            panNumberField.setText(AppUtils.session.panNumber);

            talukaField.setText(AppUtils.session.taluka);
            businessNameField.setText(AppUtils.session.businessName);
            gstNumberField.setText(AppUtils.session.gstNumber);

            // This is enabled only after pinCodeField.setText above. Setting the saved pincode
            // therefore does not send a lookup that would overwrite the saved taluka, district and
            // state.
            pinCodeWatchEnabled = true;

            // When the KYC status is verified, all four document sections are hidden and their
            // inputs disabled. Later code can still load existing images into the views.
            if (AppUtils.session.kycStatus.equals(AppConstants.KYC_VERIFIED.toString())) {
                aadhaarLocked = true;
                aadhaarNumberField.setEnabled(false);
                aadhaarLayout.setVisibility(View.GONE);
                aadhaarImage.setEnabled(false);

                aadhaarBackLocked = true;
                aadhaarNumberField.setEnabled(false);
                aadhaarBackLayout.setVisibility(View.GONE);
                aadhaarBackImage.setEnabled(false);

                panLocked = true;
                panNumberField.setEnabled(false);
                panLayout.setVisibility(View.GONE);
                panImage.setEnabled(false);

                photoLocked= true;
                photoLayout.setVisibility(View.GONE);
                photoImage.setEnabled(false);
            }

            // A stored image hides the upload prompt and loads the saved file from UPLOADS_URL plus
            // the relative path. These session URL fields must not be null.
            if (!AppUtils.session.aadhaarFile.trim().equals("")) {
                aadhaarLayout.setVisibility(View.GONE);
                new AadhaarImageLoader().execute(AppConfig.UPLOADS_URL + AppUtils.session.aadhaarFile);
            }

            if (!AppUtils.session.aadhaarBackFile.trim().equals("")) {
                aadhaarBackLayout.setVisibility(View.GONE);
                new AadhaarBackImageLoader().execute(AppConfig.UPLOADS_URL + AppUtils.session.aadhaarBackFile);
            }

            if (!AppUtils.session.panFile.trim().equals("")) {
                panLayout.setVisibility(View.GONE);
                new PanImageLoader().execute(AppConfig.UPLOADS_URL + AppUtils.session.panFile);
            }

            if (!AppUtils.session.photoFile.trim().equals("")) {
                photoLayout.setVisibility(View.GONE);
                new PhotoImageLoader().execute(AppConfig.UPLOADS_URL + AppUtils.session.photoFile);
            }

            // The extra is read only after a successful load, so the tab switch happens after the
            // fields have been filled.
            Intent i = getIntent();
            if (i.hasExtra("is_kyc_view")) {
                isKycView = i.getBooleanExtra("is_kyc_view", false);
                if (isKycView) {
                    // Index 2 is the third tab added in onCreate, the KYC tab.
                    tabHost.setCurrentTab(2);
                }
            }
        }
    }

    /**
     * Shows a two-choice menu for camera or gallery. The choice leads, directly or through
     * onRequestPermissionsResult, to an activity result that onActivityResult turns into a crop
     * request.
     */
    public final void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.photo_menu, null);
        TextView tvTakePhoto = view.findViewById(R.id.tvTakePhoto);
        TextView tvSelectImage = view.findViewById(R.id.tvSelectImage);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The window background is made transparent so that only the inflated menu layout is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Whether or not a rationale should be shown, the camera permission is requested
                // straight away with code 6874. onRequestPermissionsResult opens the camera when
                // that code comes back granted.
                int permission = ContextCompat.checkSelfPermission(Profile.this, Manifest.permission.CAMERA);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Profile.this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.CAMERA}, 6874);
                    } else {
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.CAMERA}, 6874);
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
                // The gallery path uses READ_EXTERNAL_STORAGE with code 7844. When it is already
                // granted, ACTION_PICK starts immediately with result code 100.
                int permission = ContextCompat.checkSelfPermission(Profile.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Profile.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);
                    } else {
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);
                    }
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                }
            }
        });

        ViewUtils.applyClickEffect(tvTakePhoto,tvSelectImage);
    }

    /**
     * Nothing happens if no app can handle ACTION_IMAGE_CAPTURE or if the target file cannot be
     * created. In either case the user gets no feedback.
     */
    public final void openCamera() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePicture.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {

                // A content URI from FileProvider is used so the camera app can write into this
                // app's private pictures directory. The authority must match the provider declared
                // for the app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.fennotro.sr_plus.fileprovider",
                        photoFile);

                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // Code 101 tells onActivityResult to read the image from currentPhotoPath instead
                // of from the returned intent.
                startActivityForResult(takePicture,
                        101);
            }
        }
    }

    /**
     * Creates an empty JPEG file named from the current timestamp, in the app-specific external
     * Pictures directory, and records its path for the camera result.
     */
    public final File createImageFile() throws IOException {

        String fileName = e.b.a.a.ProfileFormHelpers.join("IMG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters after the prefix, so two captures within the same
        // second still get different files.
        File image = File.createTempFile(
                fileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // The default requested crop size of 1000x500 is a landscape card shape. The photo upload
        // switches it to 700x1000 portrait in both source branches.
        int width = 1000;
        int height = 500;

        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            uri = data.getData();
            if (uploadType.equals(getResources().getString(R.string.upload_photo))) {
                width = 700;
                height = 1000;
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // With EXTRA_OUTPUT set, the camera may return no data intent, so the image is read
            // from the file created before launch.
            uri = Uri.fromFile(new File(currentPhotoPath));
            if (uploadType.equals(getResources().getString(R.string.upload_photo))) {
                width = 700;
                height = 1000;
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = null;
            if (data != null) {
                result = (CropImage.ActivityResult) data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            }
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                    if (photo != null) {
                        if (uploadType.equals(getResources().getString(R.string.upload_aadhar))) {
                            // Scaling fits the bitmap to exactly the maximum box and does not keep
                            // the aspect ratio. For example, an 800x300 crop becomes 400x200,
                            // while a 350x180 crop is left unchanged.
                            if (photo.getWidth() > aadhaarMaxWidth || photo.getHeight() > aadhaarMaxHeight) {
                                photo = scaleBitmap(photo, aadhaarMaxWidth, aadhaarMaxHeight);
                            }
                            aadhaarImage.setImageBitmap(photo);
                            aadhaarLayout.setVisibility(View.GONE);
                        } else if (uploadType.equals(getResources().getString(R.string.upload_aadhaar_back))) {
                            if (photo.getWidth() > aadhaarMaxWidth || photo.getHeight() > aadhaarMaxHeight) {
                                photo = scaleBitmap(photo, aadhaarMaxWidth, aadhaarMaxHeight);
                            }
                            aadhaarBackImage.setImageBitmap(photo);
                            aadhaarBackLayout.setVisibility(View.GONE);
                        } else if (uploadType.equals(getResources().getString(R.string.upload_pan))) {
                            if (photo.getWidth() > panMaxWidth || photo.getHeight() > panMaxHeight) {
                                photo = scaleBitmap(photo, panMaxWidth, panMaxHeight);
                            }
                            panImage.setImageBitmap(photo);
                            panLayout.setVisibility(View.GONE);
                        } else if (uploadType.equals(getResources().getString(R.string.upload_photo))) {
                            // The photo is checked against the smaller 200x220 box, so a 700x1000
                            // crop is squeezed to exactly 200x220.
                            if (photo.getWidth() > photoMaxWidth || photo.getHeight() > photoMaxHeight) {
                                photo = scaleBitmap(photo, photoMaxWidth, photoMaxHeight);
                            }

                            photoImage.setImageBitmap(photo);
                            photoLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
            // Clearing uploadType after every crop outcome means a later result cannot land in the
            // previous document's view.
            uploadType = "";
            return;
        } else {
            // Cancelled picks and camera results, and any other request codes, end here without
            // starting a crop.
            return;
        }
        // Free aspect ratio lets the user frame the card freely. The requested size then resizes
        // the crop output to the width and height chosen above.
        CropImage.ActivityBuilder cropBuilder = CropImage.activity(uri);
        cropBuilder.setFixAspectRatio(false);
        cropBuilder.setRequestedSize(width, height);
        cropBuilder.start(this);
    }

    /**
     * Resizes to the exact width and height given, with filtering on, so callers get distortion
     * whenever the source proportions differ from the target.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6874:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else
                    AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.permission_denied));
                break;
            case 7844:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                } else
                    AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.permission_denied));
                break;
            default:
                break;
        }
    }

    /**
     * Produces JPEG bytes under the byte budget for the given type. The image is first scaled to
     * the type's box, then re-encoded at quality 100, 90, 80 and so on until the size in whole
     * kilobytes is no more than the limit.
     */
    public byte[] compressImage(Bitmap imageFile, String type) {
        double compressedSize;
        int maxImageSize;
        int actualHeight = 0, actualWidth = 0;
        // The type keys are "AADHAAR", "PAN" and "PHOTO". Any other value falls back to a 200x150
        // box and a 100 KB budget.
        if (type.equals("AADHAAR")) {
            maxImageSize = aadhaarMaxKb;
            actualWidth = aadhaarMaxWidth;
            actualHeight = aadhaarMaxHeight;
        } else if (type.equals("PAN")) {
            maxImageSize = panMaxKb;
            actualWidth = panMaxWidth;
            actualHeight = panMaxHeight;
        } else if (type.equals("PHOTO")) {
            maxImageSize = photoMaxKb;
            actualWidth = photoMaxWidth;
            actualHeight = photoMaxHeight;
        } else {
            actualWidth = 200;
            actualHeight = 150;
            maxImageSize = 100;
        }
        Bitmap scaledImage = imageFile;
        // Scaling happens only when either side is over the box. A smaller image keeps its own
        // size and proportions.
        if (imageFile.getWidth() > actualWidth || imageFile.getHeight() > actualHeight) {
            scaledImage = scaleBitmap(imageFile, actualWidth, actualHeight);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        scaledImage.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The division is integer division before the value is widened to double, so sizes round
        // down. For example, 102,399 bytes counts as 99 KB and passes a 100 KB limit on the first
        // try.
        compressedSize = baos.toByteArray().length / 1024;
        quality = quality - 10;
        // Each pass clears the buffer and re-encodes at 10 points lower quality. A 250 KB first
        // encode for PHOTO tries 90, then 80, and so on until the result is at or under 100 KB.
        while (compressedSize > maxImageSize) {
            baos.reset();
            scaledImage.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            compressedSize = baos.toByteArray().length / 1024;
            quality = quality - 10;
        }

        return baos.toByteArray();
    }

    /**
     * These upload click methods take a View parameter, the signature for handlers bound from a
     * layout. Each records its document in uploadType before opening the source menu, since that
     * value picks the target view when the crop returns.
     */
    public void onAadhaarUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_aadhar);
        showImageSourceDialog();
    }

    public void onPANUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_pan);
        showImageSourceDialog();
    }

    public void onPhotoUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_photo);
        showImageSourceDialog();
    }


    @Override
    public void onResponse(String response, boolean isError) {
        try {
            if (!isError) {
                if (response.equals(ServiceCodes.UNKNOWN_PINCODE.toString())) {
                    AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.invalid_pincode));
                } else {
                    JSONObject json = new JSONObject(response);
                    // If a key is missing, getString throws, so the fields set before it keep
                    // their new values and the rest stay unchanged.
                    talukaField.setText(json.getString("taluka"));
                    districtField.setText(json.getString("district"));
                    stateField.setText(json.getString("state"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(boolean success, String response) {
        if (success) {
            // finish() only schedules the close, so the startActivity call that follows still runs
            // from this activity.
            Profile.this.finish();
            Intent i = new Intent(Profile.this, MoneyTransferRequest.class);
            i.putExtra("Response", response);
            startActivity(i);
        } else if (response.equals(ServiceCodes.REQUEST_ALREADY_SUBMITTED.toString())) {
            Profile.this.finish();
            Intent i = new Intent(Profile.this, MoneyTransferRequest.class);
            i.putExtra("Response", response);
            startActivity(i);
        }
    }

    /**
     * Downloads one saved image whose URL is passed as the first argument, and shows it in
     * photoImage. Any failure in opening or decoding gives a null result, and the view is left as
     * it was.
     */
    public class PhotoImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object... args) {
            Bitmap bitmap = null;
            String imageUrl = args[0].toString();
            try {
                URL url = new URL(imageUrl);
                // The stream is opened through Firebase Performance's URL wrapper, so the download
                // is recorded by that library while being read like a normal URL stream.
                InputStream in = FirebasePerfUrlConnection.openStream(url);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                Bitmap bitmap = (Bitmap) result;
                photoImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Same download and decode steps as PhotoImageLoader, with the result shown in the Aadhaar
     * front view.
     */
    public class AadhaarImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object... args) {
            Bitmap bitmap = null;
            String imageUrl = args[0].toString();
            try {
                URL url = new URL(imageUrl);
                InputStream in = FirebasePerfUrlConnection.openStream(url);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                Bitmap bitmap = (Bitmap) result;
                aadhaarImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Same download and decode steps as PhotoImageLoader, with the result shown in the Aadhaar
     * back view.
     */
    public class AadhaarBackImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object... args) {
            Bitmap bitmap = null;
            String imageUrl = args[0].toString();
            try {
                URL url = new URL(imageUrl);
                InputStream in = FirebasePerfUrlConnection.openStream(url);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                Bitmap bitmap = (Bitmap) result;
                aadhaarBackImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Same download and decode steps as PhotoImageLoader, with the result shown in the PAN view.
     */
    public class PanImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object... args) {
            Bitmap bitmap = null;
            String imageUrl = args[0].toString();
            try {
                URL url = new URL(imageUrl);
                InputStream in = FirebasePerfUrlConnection.openStream(url);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                Bitmap bitmap = (Bitmap) result;
                panImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Shows a blocking progress dialog, then queues the profile upload request on the shared
     * Volley queue. The task and its progress dialog are passed to the request and both listeners,
     * and the listeners receive the server answer.
     */
    public class UpdateProfileTask extends AsyncTask<Void, Void, Void> {

        public Dialog progressDialog;
        /**
         * Exposes the outer activity to the request and listener classes that are handed this
         * task.
         */
        public final Profile profile = Profile.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is created only once per task and cannot be cancelled, so the user cannot
            // interact until something else dismisses it.
            if(progressDialog == null) {
                progressDialog = new Dialog(Profile.this);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // ProfileUploadRequest receives this task, so it can pull its data from the activity
            // through the profile field. Success and failure go to the two listener classes.
            Request<?> uploadRequest = new ProfileUploadRequest(UpdateProfileTask.this, Request.Method.POST, ApiUrls.PROFILE_UPDATE_URL, new ProfileUpdateResponseListener(UpdateProfileTask.this), new ProfileUpdateErrorListener(UpdateProfileTask.this));
            RequestQueue requestQueue = VolleyQueue.getInstance(Profile.this.getApplicationContext()).getRequestQueue();
            // Sets a 60-second timeout, zero retries and a backoff multiplier of 1.0, so a slow
            // upload is attempted once and not sent again.
            uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    1.0F));
            // Volley runs the request on its own threads, so doInBackground returns straight away.
            // The progress dialog remains shown after that.
            requestQueue.add(uploadRequest);
            return null;
        }
    }

    /**
     * Advances the wizard only after the current step's check passes. The current step is read
     * back from the page-number text, which showStep keeps up to date. On the final step a
     * successful check submits instead of advancing.
     */
    public void onNextClick(View view) {
        int currentStep = 0;
        Boolean isValid = false;

        try {
            // If the text is not a number, currentStep stays 0, which reaches the final else and
            // does nothing.
            currentStep = Integer.parseInt(pageNumber.getText().toString().trim());
        } catch (Exception ex) {}

        // Step 1 requires an Aadhaar number whose trimmed length, as
        // ProfileFormHelpers.trimmedLength reports it, is exactly 12. A blank field and a wrong
        // length give different warnings.
        if (currentStep == 1) {
            if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(aadhaarNumberField, "")) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_aadhar_number));
            } else if (e.b.a.a.ProfileFormHelpers.trimmedLength(aadhaarNumberField) != 12) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_valid_aadhar_number));
            } else {
                isValid = true;
            }

            if (!isValid) return;
        } else if (currentStep == 2) {
            // Step 2 requires both Aadhaar sides. A view counts as filled when it holds any
            // drawable, whether it came from a download or a crop. The front side is checked
            // first.
            if (aadhaarImage.getDrawable() == null) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_upload_front_side_of_aadhaar_card));
            } else if (aadhaarBackImage.getDrawable() == null) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_upload_back_side_of_aadhaar_card));
            } else {
                isValid = true;
            }

            if (!isValid) return;
        } else if (currentStep == 3) {
            // Step 3 checks the PAN text. Blank is reported first, then AppUtils.isValidPan
            // decides the format.
            if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(panNumberField, "")) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_pan_number));
            } else if (!AppUtils.isValidPan(panNumberField.getText().toString().trim())) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_valid_pan_number));
            } else {
                isValid = true;
            }

            if (!isValid) return;
        } else if (currentStep == 4) {
            // Step 4 requires the PAN image, using the same drawable check as step 2.
            if (panImage.getDrawable() == null) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_upload_pan_card));
            } else {
                isValid = true;
            }

            if (!isValid) return;
        } else if (currentStep == 5) {
            // Step 5 requires the photo. It then clicks the update button instead of moving on, so
            // whatever handler that button has takes over submission.
            if (photoImage.getDrawable() == null) {
                isValid = false;
                AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_upload_photo));
            } else {
                isValid = true;
            }

            if (isValid) updateButton.performClick();
            return;
        } else {
            return;
        }

        // Reached only from steps 1 to 4 after their checks pass, so it moves to steps 2 to 5.
        showStep(currentStep + 1);
    }

    /**
     * Moves back one step but stops at 1. If the page text does not parse, currentStep is 0 and
     * showStep(-1) runs, which hides every page.
     */
    public void onPreviousClick(View view) {
        int currentStep = 0;

        try {
            currentStep = Integer.parseInt(pageNumber.getText().toString().trim());
        } catch (Exception ex) {}

        showStep(currentStep != 1 ? currentStep - 1 : currentStep);
    }

    /**
     * Resets every indicator to gray and every page to hidden, then decorates the requested step.
     * Step n gets the filled radio icon, check icons on steps 1 to n-1 and colored dividers 1 to
     * n-1. For example, step 3 colors dividers 1 and 2. Any step outside 1 to 5 leaves everything
     * hidden and both buttons disabled.
     */
    public final void showStep(int step) {
        stepIcon1.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon2.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon3.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon4.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon5.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);

        e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_gray, null, divider1);
        e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_gray, null, divider2);
        e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_gray, null, divider3);
        e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_gray, null, divider4);

        stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.gray));

        stepLayout1.setVisibility(View.GONE);
        stepLayout2.setVisibility(View.GONE);
        stepLayout3.setVisibility(View.GONE);
        stepLayout4.setVisibility(View.GONE);
        stepLayout5.setVisibility(View.GONE);

        // Both buttons are disabled here and re-enabled per step below, so the Previous button
        // stays disabled on step 1.
        previousButton.setEnabled(false);

        nextButton.setEnabled(false);
        nextButton.setText(R.string.next);

        // The page number label doubles as the wizard's only stored state. onNextClick and
        // onPreviousClick parse it back.
        pageNumber.setText(String.valueOf(step));

        if (step == 1) {
            stepIcon1.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            stepLayout1.setVisibility(View.VISIBLE);

            previousButton.setEnabled(false);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);
        } else if (step == 2) {
            stepIcon2.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            stepLayout2.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider1);

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        } else if (step == 3) {
            stepIcon3.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            stepLayout3.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider1);
            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider2);

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        } else if (step == 4) {
            stepIcon4.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            stepLayout4.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider1);
            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider2);
            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider3);

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon3.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        } else if (step == 5) {
            stepIcon5.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            stepLayout5.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            // On the last step the Next button is relabelled as update, matching onNextClick's
            // submit behaviour for step 5.
            nextButton.setText(R.string.update);

            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider1);
            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider2);
            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider3);
            e.b.a.a.ProfileFormHelpers.setBackgroundDrawable(this, R.drawable.horizontal_line_color_primary, null, divider4);

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon3.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon4.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure. For each failing field it
     * sets an error or shows a toast and switches to that field's tab. Only when every rule passes
     * is UpdateProfileTask started.
     */
    public void onUpdateClick(View view) {
        Boolean isValid = false;
        View focusView = null;

        // The GST number is optional. Only a non-empty value is checked for length and format.
        String gstNumber = gstNumberField.getText().toString().trim();

        // Each branch sets isValid false, so the only routes to true are the final else with a
        // blank GST, or a GST that matches the pattern.
        if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(firstNameField, "")) {
            isValid = false;
            firstNameField.setError(getResources().getString(R.string.please_enter_first_name));
            tabHost.setCurrentTab(0);
            focusView = firstNameField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(lastNameField, "")) {
            isValid = false;
            lastNameField.setError(getResources().getString(R.string.please_enter_last_name));
            tabHost.setCurrentTab(0);
            focusView = lastNameField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(birthDateField, "")) {
            isValid = false;
            AppUtils.showToast(this, DialogType.WARNING, getResources().getString(R.string.please_enter_birth_date));
            tabHost.setCurrentTab(0);
            focusView = birthDateField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(pinCodeField, "")) {
            isValid = false;
            pinCodeField.setError(getResources().getString(R.string.please_enter_pincode));
            tabHost.setCurrentTab(1);
            focusView = pinCodeField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(addressField, "")) {
            isValid = false;
            addressField.setError(getResources().getString(R.string.please_enter_address));
            tabHost.setCurrentTab(1);
            focusView = addressField;
        } else if (!e.b.a.a.ProfileFormHelpers.trimmedTextEquals(pinCodeField, "") && e.b.a.a.ProfileFormHelpers.trimmedLength(pinCodeField) != 6) {
            isValid = false;
            pinCodeField.setError(getResources().getString(R.string.please_enter_valid_pincode));
            tabHost.setCurrentTab(1);
            focusView = pinCodeField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(cityField, "")) {
            isValid = false;
            cityField.setError(getResources().getString(R.string.please_enter_village));
            tabHost.setCurrentTab(1);
            focusView = cityField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(talukaField, "")) {
            isValid = false;
            talukaField.setError(getResources().getString(R.string.please_enter_taluka));
            tabHost.setCurrentTab(1);
            focusView = talukaField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(districtField, "")) {
            isValid = false;
            districtField.setError(getResources().getString(R.string.please_enter_district));
            tabHost.setCurrentTab(1);
            focusView = districtField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(stateField, "")) {
            isValid = false;
            stateField.setError(getResources().getString(R.string.please_enter_state));
            tabHost.setCurrentTab(1);
            focusView = stateField;
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(aadhaarNumberField, "")) {
            isValid = false;
            AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_aadhar_number));
            tabHost.setCurrentTab(2);
        } else if (e.b.a.a.ProfileFormHelpers.trimmedLength(aadhaarNumberField) != 12) {
            isValid = false;
            AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_valid_aadhar_number));
            tabHost.setCurrentTab(2);
        } else if (e.b.a.a.ProfileFormHelpers.trimmedTextEquals(panNumberField, "")) {
            isValid = false;
            AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_pan_number));
            tabHost.setCurrentTab(2);
        } else if (!AppUtils.isValidPan(panNumberField.getText().toString().trim())) {
            isValid = false;
            AppUtils.showToast(Profile.this, DialogType.WARNING, getResources().getString(R.string.please_enter_valid_pan_number));
            tabHost.setCurrentTab(2);
        } else if(!gstNumber.equals("") && gstNumber.length() != 15){
            isValid = false;
            gstNumberField.setError(getResources().getString(R.string.please_enter_valid_gst_number));
            focusView=gstNumberField;
        } else if(!gstNumber.equals("")) {

            // The pattern has exactly 15 characters: a two-digit code from 01 to 37, five letters,
            // four digits, one letter, a digit 1-9 or a letter, Z or z, and a final digit or
            // letter.
            Pattern pattern = Pattern.compile("([0][1-9]|[1-2][0-9]|[3][0-7])([A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}[zZ]{1}[0-9A-Z]{1})");
            Matcher matcher = pattern.matcher(gstNumber);

            // find() could match inside a longer string. Because lengths other than 15 are
            // rejected above, a match here covers the whole value.
            if (matcher.find()) {
                isValid = true;
            } else {
                isValid = false;
                gstNumberField.setError(getResources().getString(R.string.please_enter_valid_gst_number));
                focusView=gstNumberField;
            }
        } else {
            isValid = true;
        }

        // Focus is requested after the tab switch, so the focused field is on the tab that is now
        // showing.
        if (focusView != null) focusView.requestFocus();

        if (isValid) {
            new UpdateProfileTask().execute();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Offers to remove or change an image that is already shown. Removing clears the drawable and
     * shows the upload prompt again. Because the wizard checks for a null drawable, the step then
     * fails until a new image is chosen.
     */
    public void onAadhaarImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View menuView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemoveImage = menuView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = menuView.findViewById(R.id.tvChangeImage);

        builder.setView(menuView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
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
                // Clicking the hidden upload layout runs whatever click handler it has, so
                // changing an image goes through the same path as a first upload.
                aadhaarLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemoveImage, tvChangeImage);
    }

    /**
     * Same remove-or-change menu as onAadhaarImageClick, acting on the PAN image and its upload
     * layout.
     */
    public void onPANImageClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View menuView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemoveImage = menuView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = menuView.findViewById(R.id.tvChangeImage);

        builder.setView(menuView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                panImage.setImageDrawable(null);
                panLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                panLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemoveImage, tvChangeImage);
    }

    /**
     * Same remove-or-change menu as onAadhaarImageClick, acting on the photo and its upload
     * layout.
     */
    public void onPhotoImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View menuView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemoveImage = menuView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = menuView.findViewById(R.id.tvChangeImage);

        builder.setView(menuView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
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

        ViewUtils.applyClickEffect(tvRemoveImage, tvChangeImage);
    }

    /**
     * Uses its own uploadType string so the crop result goes to the back-side view. It shares the
     * Aadhaar size limits with the front side.
     */
    public void onAadhaarBackUploadClick(View view) {
        uploadType = getResources().getString(R.string.upload_aadhaar_back);
        showImageSourceDialog();
    }

    /**
     * Same remove-or-change menu as onAadhaarImageClick, acting on the Aadhaar back image and its
     * upload layout.
     */
    public void onAadhaarBackImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View menuView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemoveImage = menuView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = menuView.findViewById(R.id.tvChangeImage);

        builder.setView(menuView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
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

        ViewUtils.applyClickEffect(tvRemoveImage, tvChangeImage);
    }
}
