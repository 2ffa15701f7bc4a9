/*
 * Slows down a chosen video with FFmpeg, then offers to play or share the result. onCreate reads
 * the input path from the launching intent, injects FFmpeg, loads its binary and shows a slider
 * dialog. Pressing Start stores the slider value and starts an FFmpeg run, and the run's output
 * path is kept in outputVideoPath. The execute callbacks create, update and dismiss a progress
 * dialog; on success they scan the new file, show its thumbnail and reveal the publish panel. The
 * play and share buttons all read outputVideoPath, so they act on the last file the slow action
 * produced.
 */
package com.selrifen.motion.video.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.github.norritor.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.norritor.libffmpeg.FFmpeg;
import com.github.norritor.libffmpeg.LoadBinaryResponseHandler;
import com.github.norritor.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.norritor.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.selrifen.motion.video.R;
import com.selrifen.motion.video.utils.FileUtil;
import com.selrifen.motion.video.utils.InternetUtil;
import com.selrifen.motion.video.utils.MediaUtil;
import com.warkiz.widget.IndicatorSeekBar;

import dagger.ObjectGraph;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

public class SlowActivity extends AppCompatActivity {
    /**
     * Text placed between the fixed heading and each FFmpeg progress or failure message in the
     * progress dialog.
     */
    String messageProcess = "";
    private ImageView ivThumbVideoPublish;
    private ImageView btnShareFb, btnShareMessager, btnShareYoutube, btnShareTwiter, btnShareEmail, btnShareInstagram, btnShareWhatsApp, btnShareMore;
    private RelativeLayout rltPublishMain;
    private ImageView ivPlayVideoPublish;
    private String selectedVideoPath;
    private String outputVideoPath;
    /**
     * Created in the execute onStart callback, so it stays null until a conversion starts;
     * onProgress and onFailure rely on onStart having run first.
     */
    private ProgressDialog dialogExecute;
    /**
     * Speed factor from the slider; it multiplies every frame timestamp in the setpts filter, so
     * values above 1 slow the video down.
     */
    private float seekValue;
    @Inject
    FFmpeg ffmpeg;
    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slow);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ivThumbVideoPublish = findViewById(R.id.ivThumbVideoPublish);
        ivPlayVideoPublish = findViewById(R.id.ivPlayVideoPublish);
        rltPublishMain = findViewById(R.id.rltPublishMain);

        btnShareFb = findViewById(R.id.btnShareFb);
        btnShareMessager = findViewById(R.id.btnShareMessager);
        btnShareYoutube = findViewById(R.id.btnShareYoutube);
        btnShareTwiter = findViewById(R.id.btnShareTwiter);
        btnShareEmail = findViewById(R.id.btnShareEmail);
        btnShareInstagram = findViewById(R.id.btnShareInstagram);
        btnShareWhatsApp = findViewById(R.id.btnShareWhatsApp);
        btnShareMore = findViewById(R.id.btnShareMore);
        // Absolute path of the video to slow down, passed by the launching screen under this extra
        // key; it is null if the extra is missing.
        selectedVideoPath = getIntent().getStringExtra("selectedVideoPath");
        ButterKnife.inject(this);
        // Field injection must come before loadFFMpegBinary, which calls a method on the injected
        // ffmpeg field.
        ObjectGraph.create(new DaggerDependencyModule(this)).inject(this);
        loadFFMpegBinary();
        FileUtil.checkAppDirExists();

        // The slider dialog opens as soon as the screen is created; no conversion runs until its
        // Start button is pressed.
        actionDialogSeek();
        ivPlayVideoPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaUtil.openVideoByDefaultApp(SlowActivity.this, outputVideoPath);
            }
        });

        // The generic share lets the user pick any app that accepts video, through the system
        // chooser.
        btnShareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoFunction(outputVideoPath, SlowActivity.this);
            }
        });
        btnShareInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of these buttons passes a fixed package name, so the share goes only to
                // that app, and only if it is installed.
                shareVideoByApp("com.instagram.android", outputVideoPath, SlowActivity.this);

            }
        });
        btnShareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoByApp("com.whatsapp", outputVideoPath, SlowActivity.this);
            }
        });
        btnShareEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoByApp("com.google.android.gm", outputVideoPath, SlowActivity.this);
            }
        });
        btnShareFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoByApp("com.facebook.katana", outputVideoPath, SlowActivity.this);
            }
        });
        btnShareMessager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoByApp("com.facebook.orca", outputVideoPath, SlowActivity.this);
            }
        });
        btnShareTwiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoByApp("com.twitter.android", outputVideoPath, SlowActivity.this);
            }
        });
        btnShareYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideoByApp("com.google.android.youtube", outputVideoPath, SlowActivity.this);
            }
        });
    }

    private void adsAfterAction() {
        // The returned path is kept in outputVideoPath, which onFinish and the play and share
        // buttons read.
        this.outputVideoPath = slowVideoAction(selectedVideoPath, seekValue);
    }

    //    slow video
    private String slowVideoAction(String inputVideoPath, float value) {
        // A 14-digit stamp with one-second resolution names the output, so two runs in the same
        // second target the same file, and -y makes FFmpeg overwrite it.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String outputPath = Environment.getExternalStorageDirectory() + "/" + FileUtil.APP_PATH + "/" + timeStamp + ".mp4";
        // The setpts filter rescales presentation timestamps: a value of 2.0 gives setpts=2.0*PTS,
        // each frame appears twice as late, and the video plays at half speed. Only the video
        // stream is filtered, and the ultrafast preset trades file size for encoding speed.
        String[] commandSplit = {"-y", "-i", inputVideoPath,
                "-filter:v", "setpts=" + value + "*PTS", "-threads", "5", "-preset", "ultrafast", outputPath};
        if (commandSplit.length != 0) {
            execFFmpegBinary(commandSplit);
            return outputPath;
        } else {
            Toast.makeText(this, getString(R.string.empty_command_toast), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    //    TODO : cut video
    private void cutVideoAction(String inputVideoPath) {
        FileUtil.checkCutDirExists();
    }

    /**
     * Load FFMpeg binary
     */
    private void loadFFMpegBinary() {
        try {
            // Failure to load the binary, reported either through this callback or as an
            // exception, leads to the same unsupported-device dialog.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Executing ffmpeg binary
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                // Set by onFailure so that onFinish, which runs after either outcome, can tell
                // whether an output file was written.
                private boolean failed;

                @Override
                public void onSuccess(String message) {

                }

                @Override
                public void onFailure(String s) {
                    Log.d("PublishVideo", "Failure command : Error " + s);
                    failed = true;
                    dialogExecute.setMessage("Slow Video\n" + messageProcess + s);
                }

                @Override
                public void onProgress(String message) {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    // Each progress line from FFmpeg replaces the previous dialog text instead of
                    // being appended to it.
                    dialogExecute.setMessage("Slowing down video...\n" + messageProcess + message);
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + command);
                    dialogExecute = new ProgressDialog(SlowActivity.this);
                    dialogExecute.setCanceledOnTouchOutside(false);
                    dialogExecute.setMessage("Slow Video");
                    dialogExecute.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + command);
                    // After a failure there is no video to show, and the dialog keeps the message
                    // that onFailure wrote.
                    if (failed) {
                        return;
                    }
                    dialogExecute.dismiss();
                    File newFile = new File(outputVideoPath);
                    // muốn thêm file vào thư viện ảnh bạn phải thông báo cho hệ thống
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

                    // ThumbnailUtils.createVideoThumbnail returns null when the file cannot be
                    // decoded, which leaves the image view empty.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(outputVideoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    ivThumbVideoPublish.setImageBitmap(bitmap);
                    // The publish panel becomes visible only after a run completes without
                    // failure.
                    rltPublishMain.setVisibility(View.VISIBLE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // The library refuses a second execute while a run is active; the user is told, and
            // the current run continues.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.command_running_toast), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A conversion left running would call back into this destroyed screen and its dialog.
        ffmpeg.killRunningProcesses();
        // Null when no conversion was ever started, since the dialog is only created in onStart.
        if (dialogExecute != null) {
            dialogExecute.dismiss();
        }
        super.onDestroy();
    }

    private void showUnsupportedExceptionDialog() {
        // Back and outside touches cannot dismiss this dialog; only its OK button closes it, and
        // its listener does nothing further, so the screen stays open.
        new AlertDialog.Builder(SlowActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    private void actionDialogSeek() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_dialog_seekbar);
        Button btnStart = dialog.findViewById(R.id.btnStart);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        final IndicatorSeekBar seekSlowValue = dialog.findViewById(R.id.seekSlowValue);
        // A transparent background draws only the custom layout, without the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getProgressFloat keeps the fractional slider value, which becomes the setpts
                // multiplier.
                seekValue = seekSlowValue.getProgressFloat();
                adsAfterAction();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling also closes the screen, since there is nothing to do without a chosen
                // speed.
                dialog.cancel();
                SlowActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation acts like the back button; every branch still falls through to the
        // superclass handler.
        if (id == R.id.action_share) {
            InternetUtil.actionShareApp(this);
        } else if (id == R.id.action_more) {
            InternetUtil.actionMoreApp(this);
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static void shareVideoFunction(String videoPath, Context mContext) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "My Video");
        File videoFile = new File(videoPath);
        // The authority must match a FileProvider declared in the manifest as the package name
        // plus .fileprovider, and the file must lie under its configured paths, or getUriForFile
        // throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", videoFile);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        // Lets the receiving app read the content URI without holding storage permission itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(share, "Share to..."));
    }

    public void shareVideoByApp(String packagePath, String videoPath, Context mContext) {
        PackageManager mPackageManager = getPackageManager();
        boolean packExists = isPackageInstalled(packagePath, mPackageManager);
        if (packExists) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // setPackage limits resolution to the given app, so the chooser lists only that app's
            // share targets.
            shareIntent.setPackage(packagePath);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My Video");
            File videoFile = new File(videoPath);
            Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", videoFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(shareIntent, "Share to..."));
        } else {
            Toast.makeText(getApplicationContext(), "Can't find this App, please download and try it again!", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Only the exception matters here: the returned PackageInfo is discarded, and
            // NameNotFoundException means the package is absent.
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
