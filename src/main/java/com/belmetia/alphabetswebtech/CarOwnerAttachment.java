/*
 * Lets a vehicle owner attach six images (four car photos, an RC book image and a PUC image) by
 * tapping each image slot. A tap asks for the camera permission if it is missing, then offers
 * camera or gallery. On return the activity shows a 110x110 preview and uploads a 500x500 PNG as a
 * multipart POST. Each slot is tied to a pair of request codes and an upload flag; the server
 * echoes the flag, and the response handler uses it to store the returned image path under the
 * matching sh_login key. On a later start those stored paths are loaded back into the slots with
 * Glide when the logged-in vehicle id matches the stored user vehicle id. Submit either returns to
 * Main_Nav, when the activity was started with Change_veh, or first requires the first car photo,
 * RC and PUC to have been picked in this instance.
 */
package com.belmetia.alphabetswebtech;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarOwnerAttachment extends AppCompatActivity
{
    /**
     * Request codes: the tens digit marks the source (1 camera, 2 gallery) and the units digit
     * marks the slot (1 to 4 car photos, 5 RC, 6 PUC). The camera code doubles as the permission
     * request code, so onRequestPermissionsResult can tell which slot asked.
     */
    private static final int CAMERA_FIRST_CODE  = 11 ;
    private static final int GALLARY_FIRST_CODE = 21 ;
    private static final int CAMERA_SECOND_CODE  = 12 ;
    private static final int GALLARY_SECOND_CODE = 22 ;
    private static final int CAMERA_THIRD_CODE  = 13 ;
    private static final int GALLARY_THIRD_CODE = 23 ;
    private static final int CAMERA_FOURTH_CODE  = 14 ;
    private static final int GALLARY_FOURTH_CODE = 24 ;
    private static final int CAMERA_PUC_CODE  = 16 ;
    private static final int GALLARY_PUC_CODE = 26 ;
    private static final int CAMERA_RC_CODE  = 15 ;
    private static final int GALLARY_RC_CODE = 25 ;
    private static final String Directory = "/Img/";
    private static final String TAG="CarOwnerAttachment";

    ImageView img_car1,img_car2,img_car3,img_car4,img_puc,img_rc;
    Button btn_submit;
    /**
     * Replaced on each uploadBitmap call and dismissed by that request's success, parse-failure or
     * error callback.
     */
    ProgressDialog progressDialog;
    /**
     * Bitmaps pair with the views by position: bitmap1 to bitmap4 hold the car photos, bitmap5 the
     * RC image and bitmap6 the PUC image. Each stays null until the user picks an image in this
     * activity instance.
     */
    Bitmap  bitmap1 , bitmap2 ,bitmap3 ,bitmap4 ,bitmap5 ,bitmap6;
    /**
     * sh_login holds the logged-in vehicle data and receives the uploaded image paths; sh_ids
     * supplies u_v_id for the restore check in onCreate.
     */
    SharedPreferences sh_login,sh_ids,sh_v_id,sh_d_id;
    /**
     * Single editor shared by all upload callbacks; each recognised flag commits it once.
     */
    SharedPreferences.Editor sh_login_editor;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_attachment);
        Toolbar toolbar = findViewById(R.id.car_owner_toolbar);
        setSupportActionBar(toolbar);


        // Opened before the views are bound, so the restore block below can read the stored paths.
        sh_login = getSharedPreferences("sh_login", MODE_PRIVATE);
        sh_login_editor = sh_login.edit();
        sh_ids = getSharedPreferences("user_ids", MODE_PRIVATE);
        sh_v_id = getSharedPreferences("vehicale_id", MODE_PRIVATE);
        sh_d_id = getSharedPreferences("driver_id", MODE_PRIVATE);

        img_car1=findViewById(R.id.car_owner_img_c1);
        img_car2=findViewById(R.id.car_owner_img_c2);
        img_car3=findViewById(R.id.car_owner_img_c3);
        img_car4=findViewById(R.id.car_owner_img_c4);
        img_puc=findViewById(R.id.car_owner_img_puc);
        img_rc=findViewById(R.id.car_owner_img_rcbook);
        btn_submit=findViewById(R.id.car_attachment_btn_submit);

        // Restores previously uploaded images only when the stored login vehicle id equals the
        // user's vehicle id; when both keys are missing, their empty defaults compare equal and
        // the block also runs.
        if (sh_login.getString("login_v_id", "").equals(sh_ids.getString("u_v_id", "")))
        {
            // Each slot is loaded independently, and one whose stored path is empty keeps its
            // layout image. Glide loads asynchronously and is bound to the application context
            // rather than to this activity's lifecycle.
            if (!sh_login.getString("login_v_photo1", String.valueOf(android.R.drawable.ic_menu_camera)).equals("")) {
                Glide.with(getApplicationContext())
                        .load(sh_login.getString("login_v_photo1", ""))
                        .into(img_car1);
            }
            if (!sh_login.getString("login_v_photo2", String.valueOf(android.R.drawable.ic_menu_camera)).equals("")) {
                Glide.with(getApplicationContext())
                        .load(sh_login.getString("login_v_photo2", ""))
                        .into(img_car2);
            }
            if (!sh_login.getString("login_v_photo3", String.valueOf(android.R.drawable.ic_menu_camera)).equals("")) {
                Glide.with(getApplicationContext())
                        .load(sh_login.getString("login_v_photo3", ""))
                        .into(img_car3);
            }
            if (!sh_login.getString("login_v_photo4", String.valueOf(android.R.drawable.ic_menu_camera)).equals("")) {
                Glide.with(getApplicationContext())
                        .load(sh_login.getString("login_v_photo4", ""))
                        .into(img_car4);
            }
            if (!sh_login.getString("login_v_rcbook_photo", String.valueOf(android.R.drawable.ic_menu_camera)).equals("")) {
                Glide.with(getApplicationContext())
                        .load(sh_login.getString("login_v_rcbook_photo", ""))
                        .into(img_rc);
            }
            if (!sh_login.getString("login_v_puc_photo", String.valueOf(android.R.drawable.ic_menu_camera)).equals("")) {
                Glide.with(getApplicationContext())
                        .load(sh_login.getString("login_v_puc_photo", ""))
                        .into(img_puc);
            }
        }


        // Each slot passes its own camera/gallery code pair, so every later callback knows which
        // slot and which source produced the result.
        img_car1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ask4Permission(CAMERA_FIRST_CODE,GALLARY_FIRST_CODE);

            }
        });

        img_car2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ask4Permission(CAMERA_SECOND_CODE,GALLARY_SECOND_CODE);

            }
        });

        img_car3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ask4Permission(CAMERA_THIRD_CODE,GALLARY_THIRD_CODE);

            }
        });

        img_car4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            ask4Permission(CAMERA_FOURTH_CODE,GALLARY_FOURTH_CODE);

            }
        });

        img_rc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ask4Permission(CAMERA_RC_CODE,GALLARY_RC_CODE);


            }
        });

        img_puc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ask4Permission(CAMERA_PUC_CODE,GALLARY_PUC_CODE);

            }
        });



        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // When the activity is opened to change the vehicle, submit skips the image check
                // and goes straight back to the main screen.
                if (getIntent().hasExtra("Change_veh"))
                {
                    Intent intent = new Intent(CarOwnerAttachment.this, Main_Nav.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    // Only car photo 1 (bitmap1), RC (bitmap5) and PUC (bitmap6) are required;
                    // photos 2 to 4 are optional. These fields are set only by picking images in
                    // this instance, so images restored from earlier uploads through Glide do not
                    // count.
                    if ((bitmap1 != null) && (bitmap5 != null) && (bitmap6 != null)) {
                        Intent intent = new Intent(CarOwnerAttachment.this, ThankUActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),"Please Upload all img",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



    }

    /**
     * On API 23 and above, the picker waits for the camera permission, and the camera code serves
     * as the permission request code. Below API 23 the permission comes with the install, so the
     * chooser opens directly. The check runs before the user chooses a source, so it also applies
     * when the gallery is picked.
     */
    private void ask4Permission(int cameraCode, int galleryCode)
    {
        // Basic permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[ ] { Manifest.permission.CAMERA }, cameraCode);
            } else
            {
                selectImage(cameraCode,galleryCode);
            }
        } else
        {
            selectImage(cameraCode,galleryCode);
        }
    }

    /**
     * Asks for confirmation instead of going back. The dialog is not cancelable, so the user must
     * pick Yes or No. Yes calls finishAffinity, which finishes this activity and those beneath it
     * in the task that share its affinity.
     */
    @Override
    public void onBackPressed()
    {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                       finishAffinity();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }



    /**
     * Routes a permission result by the camera code that requested it. On grant it calls
     * ask4Permission again, which now passes the check and opens the chooser for that slot: code
     * 12 with a granted result reopens the picker for car photo 2 with gallery code 22. A denial,
     * or an empty result array from an interrupted request, only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {

            case CAMERA_FIRST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ask4Permission(requestCode, GALLARY_FIRST_CODE);
                }
                else
                {
                    Toast.makeText(this,"Until you grant the permission, we can not continue",Toast.LENGTH_SHORT).show();
                }
                break;


            case CAMERA_SECOND_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ask4Permission(requestCode, GALLARY_SECOND_CODE);
                }
                else
                {
                    Toast.makeText(this,"Until you grant the permission, we can not continue",Toast.LENGTH_SHORT).show();
                }
                break;

            case CAMERA_THIRD_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ask4Permission(requestCode, GALLARY_THIRD_CODE);
                }
                else
                {
                    Toast.makeText(this,"Until you grant the permission, we can not continue",Toast.LENGTH_SHORT).show();
                }
                break;


            case CAMERA_FOURTH_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ask4Permission(requestCode, GALLARY_FOURTH_CODE);
                }
                else
                {
                    Toast.makeText(this,"Until you grant the permission, we can not continue",Toast.LENGTH_SHORT).show();
                }
                break;


            case CAMERA_RC_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ask4Permission(requestCode, GALLARY_RC_CODE);
                }
                else
                {
                    Toast.makeText(this,"Until you grant the permission, we can not continue",Toast.LENGTH_SHORT).show();
                }
                break;


            case CAMERA_PUC_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ask4Permission(requestCode, GALLARY_PUC_CODE);
                }
                else
                {
                    Toast.makeText(this,"Until you grant the permission, we can not continue",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Matches the returned request code to a slot and source. Picks with a result other than
     * RESULT_OK fall through every branch and change nothing. Each accepted image is stored in its
     * bitmap field, shown as a 110x110 preview and uploaded as a 500x500 copy with the slot's
     * flag, so one pick starts exactly one upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //   --------------------------------------------------------
        if (requestCode == CAMERA_FIRST_CODE && resultCode == RESULT_OK)
        {
            // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail in the
            // "data" extra, and the 500x500 upload copy is scaled from that thumbnail.
            bitmap1 = (Bitmap) data.getExtras().get("data");
            img_car1.setImageBitmap(getResizedBitmap(bitmap1, 110, 110));

            // Flag 2 marks car photo 1; the server echoes it as awtflag, and the success handler
            // stores the returned path under login_v_photo1.
            uploadBitmap(getResizedBitmap(bitmap1, 500, 500), 2);


        } else if (requestCode == GALLARY_FIRST_CODE && resultCode == RESULT_OK)
        {

            // Gallery results carry a content URI rather than a bitmap; a null intent or URI skips
            // the slot with no message.
            if (data != null && data.getData() != null)
            {
                Uri filePath = data.getData();
                try
                {
                    // Decodes the full-size image, which can be far larger than the camera
                    // thumbnail. An IOException here leaves the preview and upload untouched and
                    // shows a retry toast.
                    bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    img_car1.setImageBitmap(getResizedBitmap(bitmap1, 110, 110));
                    uploadBitmap(getResizedBitmap(bitmap1, 500, 500), 2);
                } catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Loaded, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

        }

        //   --------------------2------------------------------
        if (requestCode == CAMERA_SECOND_CODE && resultCode == RESULT_OK)
        {
            bitmap2 = (Bitmap) data.getExtras().get("data");
            img_car2.setImageBitmap(getResizedBitmap(bitmap2, 110, 110));
            // Flags 3, 4 and 5 map car photos 2, 3 and 4 to login_v_photo2, login_v_photo3 and
            // login_v_photo4 in the response handler.
            uploadBitmap(getResizedBitmap(bitmap2, 500, 500), 3);

        } else if (requestCode == GALLARY_SECOND_CODE && resultCode == RESULT_OK)
        {

            if (data != null && data.getData() != null)
            {
                try
                {
                    Uri filePath = data.getData();
                    bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    img_car2.setImageBitmap(getResizedBitmap(bitmap2, 110, 110));

                    uploadBitmap(getResizedBitmap(bitmap2, 500, 500), 3);

                }
                catch (Exception e)
                {
                    // This and the later gallery branches catch any Exception, so a failure while
                    // decoding or resizing also ends in the retry toast.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Loaded, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

        }


        //   --------------------3------------------------------
        if (requestCode == CAMERA_THIRD_CODE && resultCode == RESULT_OK)
        {
            bitmap3 = (Bitmap) data.getExtras().get("data");
            img_car3.setImageBitmap(getResizedBitmap(bitmap3, 110, 110));
            uploadBitmap(getResizedBitmap(bitmap3, 500, 500), 4);

        } else if (requestCode == GALLARY_THIRD_CODE && resultCode == RESULT_OK)
        {

            if (data != null && data.getData() != null)
            {
                try
                {
                    Uri filePath = data.getData();
                    bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    img_car3.setImageBitmap(getResizedBitmap(bitmap3, 110, 110));

                    uploadBitmap(getResizedBitmap(bitmap3, 500, 500), 4);


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Loaded, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

        }

        //   --------------------------------------------------------
        if (requestCode == CAMERA_FOURTH_CODE && resultCode == RESULT_OK)
        {
            bitmap4 = (Bitmap) data.getExtras().get("data");
            img_car4.setImageBitmap(getResizedBitmap(bitmap4, 110, 110));
            uploadBitmap(getResizedBitmap(bitmap4, 500, 500), 5);

        } else if (requestCode == GALLARY_FOURTH_CODE && resultCode == RESULT_OK)
        {

            if (data != null && data.getData() != null)
            {
                try
                {
                    Uri filePath = data.getData();
                    bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    img_car4.setImageBitmap(getResizedBitmap(bitmap4, 110, 110));

                    uploadBitmap(getResizedBitmap(bitmap4, 500, 500), 5);


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Loaded, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

        }


        //   RC Book  --------------------------------------------------------
        if (requestCode == CAMERA_RC_CODE && resultCode == RESULT_OK)
        {
            // The RC slot uses request codes 15 and 25 but upload flag 6, which the response
            // handler maps to login_v_rcbook_photo.
            bitmap5= (Bitmap) data.getExtras().get("data");
            img_rc.setImageBitmap(getResizedBitmap(bitmap5, 110, 110));
            uploadBitmap(getResizedBitmap(bitmap5, 500, 500), 6);

        } else if (requestCode == GALLARY_RC_CODE && resultCode == RESULT_OK)
        {

            if (data != null && data.getData() != null)
            {
                try
                {
                    Uri filePath = data.getData();
                    bitmap5 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    img_rc.setImageBitmap(getResizedBitmap(bitmap5, 110, 110));

                    uploadBitmap(getResizedBitmap(bitmap5, 500, 500), 6);


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Loaded, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

        }

        //          Puc Book  --------------------------------------------------------
        if (requestCode == CAMERA_PUC_CODE && resultCode == RESULT_OK)
        {
            // The PUC slot uses codes 16 and 26 with flag 7, stored as login_v_puc_photo.
            bitmap6= (Bitmap) data.getExtras().get("data");
            img_puc.setImageBitmap(getResizedBitmap(bitmap6, 110, 110));

            uploadBitmap(getResizedBitmap(bitmap6, 500, 500), 7);

        } else if (requestCode == GALLARY_PUC_CODE && resultCode == RESULT_OK)
        {

            if (data != null && data.getData() != null)
            {
                try
                {
                    Uri filePath = data.getData();
                    bitmap6 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    img_puc.setImageBitmap(getResizedBitmap(bitmap6, 110, 110));

                    uploadBitmap(getResizedBitmap(bitmap6, 500, 500), 7);


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image Not Loaded, Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

        }


    }

    /**
     * Builds a three-item chooser and launches the matching intent with the caller's request code,
     * so onActivityResult can route the result. Items are matched by their label text, so renaming
     * an entry in opt means changing the comparison that checks for it.
     */
    private void selectImage(final int cameraCode, final int galleryCode)
    {
        final CharSequence[] opt = {"Take Photo", "Choose From Gallary", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add photo");
        builder.setItems(opt, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {

                if (opt[item].equals("Take Photo"))
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app puts its thumbnail in the result intent's extras, where
                    // onActivityResult reads it.
                    startActivityForResult(intent, cameraCode);

                } else if (opt[item].equals("Choose From Gallary"))
                {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryCode);

                } else if (opt[item].equals("Cancel"))
                {
                    dialog.dismiss();

                }
            }
        });
        builder.show();
    }

    //scale the bitmap to the given height and width
    public Bitmap getResizedBitmap(Bitmap bitmap, int newheight, int newwidth)
    {

        // Scales each axis on its own to the target size, so the aspect ratio is not kept. A
        // 1000x500 (width x height) image resized to 500x500 gets scalewidth 0.5 and scaleheight
        // 1.0 and comes out 500x500, squashed horizontally. The parameters are height then width;
        // every call here passes equal values, so the order has no effect.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scalewidth = ((float) newwidth) / width;
        float scaleheight = ((float) newheight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scalewidth, scaleheight);
        // filter=false uses nearest-neighbour sampling, which is faster but gives blockier results
        // when enlarging a camera thumbnail.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    //Compress the bitmap into PNG bytes
    public byte[] getFileDataFromDrawable(Bitmap bitmap)
    {

        // PNG is lossless, so the quality argument 80 has no effect; the byte size depends only on
        // the pixel content.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    //uploading the image
    private void uploadBitmap(final Bitmap b1, final int flag)
    {
        // Sends one multipart POST per picked image, with form fields tag, fid (vehicle id) and
        // awtflag plus the PNG bytes as the part awt_taxi_photo. b1 and flag are captured by the
        // anonymous request subclass and read by its overrides below.
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://api.example/taxiawt/awtTaxiFileUpload.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response)
                    {

                        try
                        {

                            // The reply body is decoded from raw bytes with the platform default
                            // charset. A non-JSON body, or a missing awtflag or awtimgpath, lands
                            // in the JSONException catch below.
                            JSONObject obj = new JSONObject(new String(response.data));
                            Log.d(TAG, String.valueOf(obj));
                            // The key is chosen by the flag the server returns, not by the one
                            // sent. For example, an upload sent with flag 6 and answered with
                            // awtflag "6" stores awtimgpath under login_v_rcbook_photo. An
                            // unrecognised flag stores nothing but still shows Uploaded.
                            int photoFlag = Integer.parseInt(obj.getString("awtflag"));

                            if (photoFlag == 2) {
                                sh_login_editor.putString("login_v_photo1", obj.getString("awtimgpath"));
                                Log.d("img_path", obj.getString("awtimgpath"));
                                // commit writes synchronously, so the path is on disk before a
                                // later onCreate reads it for the restore step.
                                sh_login_editor.commit();
                            }
                            if (photoFlag == 3) {
                                sh_login_editor.putString("login_v_photo2", obj.getString("awtimgpath"));
                                Log.d("img_path", obj.getString("awtimgpath"));
                                sh_login_editor.commit();
                            }
                            if (photoFlag == 4) {
                                sh_login_editor.putString("login_v_photo3", obj.getString("awtimgpath"));
                                Log.d("img_path", obj.getString("awtimgpath"));
                                sh_login_editor.commit();
                            }
                            if (photoFlag == 5) {
                                sh_login_editor.putString("login_v_photo4", obj.getString("awtimgpath"));
                                Log.d("img_path", obj.getString("awtimgpath"));
                                sh_login_editor.commit();
                            }
                            if (photoFlag == 6) {
                                sh_login_editor.putString("login_v_rcbook_photo", obj.getString("awtimgpath"));
                                Log.d("img_path", obj.getString("awtimgpath"));
                                sh_login_editor.commit();
                            }
                            if (photoFlag == 7) {
                                sh_login_editor.putString("login_v_puc_photo", obj.getString("awtimgpath"));
                                Log.d("img_path", obj.getString("awtimgpath"));
                                sh_login_editor.commit();
                            }
                            Toast.makeText(getApplicationContext(), "Uploaded", Toast.LENGTH_SHORT).show();
                            // Every completion path dismisses the dialog created at the end of
                            // uploadBitmap.
                            progressDialog.dismiss();


                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Upload Failed, Please Try Again", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Transport and HTTP failures end here. The error message is shown as it is, and
                // no path is stored.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        })

        {

            /*
             * Form fields sent along with the image
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // The vehicle id comes from sh_login's login_v_id when that is not empty,
                // otherwise from the launching intent's int extra v_id. A stored value must be a
                // decimal integer for parseInt to accept it.
                Map<String, String> params = new HashMap<>();
                Intent intent = getIntent();
                int id;
                if (!sh_login.getString("login_v_id","").equals(""))
                {
                   id = Integer.parseInt(sh_login.getString("login_v_id",""));
                }
                else
                    {
                        // getInt returns 0 when the extras exist but hold no v_id, so fid is then
                        // sent as "0".
                        id = intent.getExtras().getInt("v_id");
                    }
                params.put("tag", "awtTaxiFileUpload");
                params.put("fid", String.valueOf(id));
                params.put("awtflag", String.valueOf(flag));
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part file name is the current millisecond timestamp plus ".png", so two
                // uploads get different names unless both are built in the same millisecond.
                long imagename = System.currentTimeMillis();
                params.put("awt_taxi_photo", new DataPart(imagename + ".png", getFileDataFromDrawable(b1)));
                return params;
            }
        };

        //adding the request to volley
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest, "multipart_req");

        // The dialog is created after the request is queued. Volley delivers its callbacks on the
        // main thread, so they run only after this method returns, by which time the dialog
        // exists.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        progressDialog.show();


    }

    /**
     * These lifecycle overrides only delegate to the superclass. No state is saved, so picked
     * bitmaps exist only for the life of this activity instance and are lost if it is recreated.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
