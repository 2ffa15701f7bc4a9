/*
 * Home screen of the app, where six image buttons start a camera recording, a video picker, a list
 * of saved videos, or share, rate and more-apps actions. Results from the camera and the picker
 * both come back through onActivityResult, which forwards an mp4 path to SlowActivity under the
 * extra "selectedVideoPath". The camera flow depends on mediaFile, which is set in the click
 * handler before the capture starts and read when the result arrives. A promotion dialog may
 * appear at launch. Back presses either show a rating dialog or, once a rating is saved, need two
 * presses within two seconds to exit.
 */
package com.selrifen.motion.video.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.selrifen.motion.video.R;
import com.selrifen.motion.video.utils.FileUtil;
import com.selrifen.motion.video.utils.ImageFilePath;
import com.selrifen.motion.video.utils.InternetUtil;
import com.selrifen.motion.video.utils.PreferencesUtil;

import hyogeun.github.com.colorratingbarlib.ColorRatingBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private ImageView ivCamera, ivGallery, ivMyVideos, ivShareApp, ivRateApp, ivMoreApps;
    /**
     * Set by the first back press once a rating is saved, and cleared two seconds later by a
     * posted Runnable; a second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The two request codes must differ so onActivityResult can tell a camera result from a picker
     * result.
     */
    private static final int VIDEO_CAPTURE = 9999;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Target of the latest camera capture; it stays null until the camera button is first pressed,
     * and onActivityResult skips the camera branch while it is null.
     */
    private File mediaFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        this.ivCamera = this.findViewById(R.id.ivCamera);
        this.ivGallery = this.findViewById(R.id.ivGallery);
        this.ivMyVideos = this.findViewById(R.id.ivMyVideos);
        this.ivShareApp = this.findViewById(R.id.ivShareApp);
        this.ivRateApp = this.findViewById(R.id.ivRateApp);
        this.ivMoreApps = this.findViewById(R.id.ivMoreApps);

        this.ivCamera.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The second-resolution pattern gives a 14-digit name, so two captures started in
                // the same second map to the same file.
                String timeStamp = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
                mediaFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + timeStamp + ".mp4");
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The camera app receives a content URI from FileProvider; the authority built
                // here, package name plus ".fileprovider", must match the provider declared for
                // the app, or getUriForFile throws.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getPackageName() + ".fileprovider", mediaFile));
                MainActivity.this.startActivityForResult(intent, VIDEO_CAPTURE);
            }
        });
        this.ivGallery.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                FileUtil.refreshGallery(MainActivity.this, Environment.getExternalStorageDirectory().getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // CATEGORY_OPENABLE limits results to URIs that can be opened as streams, and the
                // MIME filter accepts any video type; the mp4 check only happens later, in
                // onActivityResult.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Video Chooser"), FILE_CHOOSER_RESULT_CODE);
            }
        });
        this.ivMyVideos.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyVideosActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });


        this.ivShareApp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InternetUtil.actionShareApp(MainActivity.this);
            }
        });
        this.ivRateApp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InternetUtil.actionRateApp(MainActivity.this);
            }
        });
        this.ivMoreApps.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InternetUtil.actionMoreApp(MainActivity.this);
            }
        });
        // The dialog's Cancel button records nothing, while its Download button calls
        // PreferencesUtil.setAdsApp before closing.
        if (!PreferencesUtil.checkAdsApp(this)) {
            actionAdsApp();
        }

    }

    /**
     * Builds the promotion dialog with a custom image and two buttons; any exception while
     * building or showing it is printed, and the screen carries on without the dialog.
     */
    private void actionAdsApp() {
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText("Super Fast Motion S9").setContentText("Create fast motion effects for video!").setCancelText("Cancel").setConfirmText("Download").setCustomImage(R.drawable.fast_people_splash).showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // Opens the promoted app through InternetUtil and then records the choice
                    // before closing the dialog.
                    InternetUtil.actionAdsFast(MainActivity.this);
                    PreferencesUtil.setAdsApp(MainActivity.this);
                    sweetAlertDialog.cancel();
                }
            }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.cancel();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the picked or recorded video to SlowActivity as a file path; every other request code
     * or result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed chooser is ignored.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();

                try {
                    // If getPath returns null, the equals call below throws NullPointerException,
                    // which the catch only prints, so nothing opens.
                    String selectedVideoPath = ImageFilePath.getPath(this.getApplicationContext(), uri);
                    // An empty path is dropped with no toast.
                    if (!selectedVideoPath.equals("")) {
                        // Only the text after the last dot is compared, in any case: "clip.MP4" is
                        // taken, and a path with no dot is compared whole.
                        String[] separatedData = selectedVideoPath.split("\\.");
                        if (separatedData[separatedData.length - 1].equalsIgnoreCase("mp4")) {
                            Intent intent = new Intent(this, SlowActivity.class);
                            intent.putExtra("selectedVideoPath", selectedVideoPath);
                            this.startActivity(intent);
                        } else {
                            Toast.makeText(this, "This application only supports mp4 files!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == VIDEO_CAPTURE && resultCode == RESULT_OK && this.mediaFile != null) {
            Intent intent = new Intent(this, SlowActivity.class);
            intent.putExtra("selectedVideoPath", this.mediaFile.getAbsolutePath());
            this.startActivity(intent);
        }

    }

    /**
     * While the rating flag is unset, back never leaves the screen directly; only the dialog's
     * Later button finishes the activity.
     */
    public void onBackPressed() {
        // The "STATUS" flag in "IS_RATE" is false until the user gives a rating, so the rate
        // dialog appears on every back press until then.
        SharedPreferences preferences = this.getSharedPreferences("IS_RATE", MODE_PRIVATE);
        boolean savedData = preferences.getBoolean("STATUS", false);
        if (!savedData) {
            final Dialog dialogRate = new Dialog(this);
            // The feature must be requested before setContentView.
            dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRate.setContentView(R.layout.my_dialog_rate);
            Button btnLater = dialogRate.findViewById(R.id.btnLater);
            Button btnCancel = dialogRate.findViewById(R.id.btnCancel);
            ColorRatingBar ratingBar = dialogRate.findViewById(R.id.rating_bar);
            // A transparent window background lets the layout draw its own shape instead of the
            // default dialog frame.
            dialogRate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            btnLater.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Later closes the dialog and finishes the activity without saving the flag,
                    // so the prompt comes back on a later back press.
                    dialogRate.dismiss();
                    MainActivity.this.finish();
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Cancel only closes the dialog, and the user stays on the home screen.
                    dialogRate.cancel();
                }
            });
            ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Ratings of 4 or more open the store and lower ones thank the user; either
                    // sets the flag, so the prompt does not come back.
                    if (rating >= 4.0F) {
                        InternetUtil.actionRateAppStar(MainActivity.this.getApplicationContext());
                    } else {
                        Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.rate_feedback), Toast.LENGTH_SHORT).show();
                    }
                    SharedPreferences pref = MainActivity.this.getSharedPreferences("IS_RATE", MODE_PRIVATE);
                    Editor editor = pref.edit();
                    editor.putBoolean("STATUS", true);
                    // apply writes to disk asynchronously, but the in-memory value updates at
                    // once, so the next back press already sees true.
                    editor.apply();

                    dialogRate.cancel();
                }
            });
            dialogRate.show();
        } else {
            // A second press inside the two-second window runs the default back handling, which
            // closes the activity.
            if (this.doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000L);
        }

    }
}
