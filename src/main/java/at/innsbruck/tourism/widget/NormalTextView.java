/*
 * Text view that replaces its typeface with a normal-weight font loaded from the app's assets.
 * Every constructor ends in init, and the Typeface is cached in a static field, so the asset is
 * read until one load succeeds and then shared by all instances.
 */
package at.innsbruck.tourism.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NormalTextView extends AppCompatTextView {

    private static Typeface sTypeFace;

    public NormalTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NormalTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Layout previews return here and show the default typeface.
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
    }
}
