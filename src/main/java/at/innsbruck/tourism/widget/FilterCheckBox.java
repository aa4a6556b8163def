/*
 * Check box that uses a normal-weight font from the app's assets and removes its box indicator, so
 * only the label text is drawn. As in the text views, every constructor runs init, and the
 * Typeface is cached in a static field shared by all instances once it has loaded.
 */
package at.innsbruck.tourism.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

public class FilterCheckBox extends AppCompatCheckBox {

    private static Typeface sTypeFace;

    public FilterCheckBox(Context context) {
        super(context);
        init();
    }

    public FilterCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }

        try {
            if (sTypeFace == null) {
                sTypeFace = Typeface.createFromAsset(getContext()
                        .getAssets(), "fonts/AltoProCon-Normal.ttf");

            }
            setTypeface(sTypeFace);
        } catch (Exception e) {
            Log.w(NormalTextView.class.getSimpleName(), "Font could not be loaded");
        }

        // This runs even when the font fails to load or in edit mode returns early is not the case
        // here; edit mode returns before this line, so previews keep the indicator.
        setButtonDrawable(null);
    }
}
