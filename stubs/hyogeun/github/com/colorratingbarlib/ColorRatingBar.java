/*
 * Stand-in for the ColorRatingBar library, which no registry serves: a plain RatingBar that a
 * layout can hold.
 */
package hyogeun.github.com.colorratingbarlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ColorRatingBar extends RatingBar {
    public ColorRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
