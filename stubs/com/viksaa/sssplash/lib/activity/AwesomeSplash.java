/*
 * Stand-in for the AwesomeSplash library, which no registry serves: a plain screen with the
 * configured background colour, logo and title, and no animation; animationsFinished comes once
 * the reveal and logo durations have passed.
 */
package com.viksaa.sssplash.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.viksaa.sssplash.lib.model.ConfigSplash;

public abstract class AwesomeSplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigSplash config = new ConfigSplash();
        initSplash(config);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(ContextCompat.getColor(this, config.getBackgroundColor()));
        ImageView logo = new ImageView(this);
        logo.setImageResource(config.getLogoSplash());
        screen.addView(logo);
        if (config.getTitleSplash() != null) {
            TextView title = new TextView(this);
            title.setText(config.getTitleSplash());
            screen.addView(title);
        }
        setContentView(screen);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                animationsFinished();
            }
        }, config.getAnimCircularRevealDuration() + config.getAnimLogoSplashDuration());
    }

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();
}
