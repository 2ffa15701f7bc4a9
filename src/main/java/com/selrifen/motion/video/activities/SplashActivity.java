/*
 * Plays a reveal animation, then lets the user into MainActivity only if storage and camera
 * permissions are held. initSplash configures the animation, and animationsFinished starts the
 * permission check. Entry happens at once when all three permissions are held, or after a
 * permission result that grants all three; otherwise the screen closes.
 */
package com.selrifen.motion.video.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.selrifen.motion.video.R;
import com.selrifen.motion.video.utils.PermissionsUtil;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SplashActivity extends AwesomeSplash {

    @Override
    public void initSplash(ConfigSplash configSplash) {
        configSplash.setBackgroundColor(R.color.black); //any color you want form colors.xml
        configSplash.setAnimCircularRevealDuration(1500); //int ms
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);

        configSplash.setLogoSplash(R.drawable.water_effect_splash); //or any other drawable
        configSplash.setAnimLogoSplashDuration(1500); //int ms

        //Customize Title
        configSplash.setTitleSplash(null);
    }

    @Override
    public void animationsFinished() {
        adsAfterAction();
    }

    // Checks the permissions, then opens the main screen.
    private void adsAfterAction() {
        String[] appPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        PermissionsUtil mPermissionUtil = new PermissionsUtil(this);
        boolean hasPermission = mPermissionUtil.hasPermissions(this, appPermissions);
        if (!hasPermission) {
            // Without all three permissions a request is started, and this screen stays open until
            // onRequestPermissionsResult handles the answer.
            mPermissionUtil.checkPermission();
        } else {
            Intent it = new Intent(this, MainActivity.class);
            startActivity(it);
            // finish removes the splash from the back stack, so pressing back on the main screen
            // does not return here.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionsUtil.PERMISSION_REQUEST_CODE: {
                // The three checked indices are expected to follow the order of the three
                // requested permissions.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    Intent it = new Intent(this, MainActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    Toast.makeText(this, "You do not grant permission to use this application!", Toast.LENGTH_SHORT).show();
                    // Refusing any of the permissions closes this entry screen instead of
                    // proceeding.
                    finish();
                }
                return;
            }
        }
    }
}
