/*
 * Text view that replaces its typeface with a bold font loaded from the app's assets. Every
 * constructor ends in init, and the loaded Typeface is kept in a static field, so after the first
 * successful load later instances reuse it instead of reading the asset again.
 */
package at.innsbruck.tourism.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {

    private static Typeface sTypeFace;

    public BoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Layout previews skip asset loading and keep the default typeface.
        if (isInEditMode()) {
            return;
        }

        try {
            if (sTypeFace == null) {
                sTypeFace = Typeface.createFromAsset(getContext()
                        .getAssets(), "fonts/AltoProCon-Bold.ttf");

            }
            setTypeface(sTypeFace);
        } catch (Exception e) {
            Log.w(BoldTextView.class.getSimpleName(), "Font could not be loaded");
        }


    }
}
