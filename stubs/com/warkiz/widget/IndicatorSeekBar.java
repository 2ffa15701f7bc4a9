/*
 * Stand-in for the IndicatorSeekBar library, which no registry serves: a plain SeekBar whose range
 * comes from android:min and android:max in the layout.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgressFloat() {
        return getProgress();
    }
}
