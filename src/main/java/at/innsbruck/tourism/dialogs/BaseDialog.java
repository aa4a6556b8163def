/*
 * Base for dialog fragments in this package: once the view exists, it asks the dialog window for
 * no title bar and stops the dialog from closing on a touch outside it, then hands on to the
 * superclass. Cancellations are logged before normal handling.
 */
package at.innsbruck.tourism.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

public abstract class BaseDialog extends AppCompatDialogFragment {
    @Override
    public void onViewCreated(
            @NonNull View view,
            @Nullable Bundle savedInstanceState
    ) {
        if ( getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if ( getDialog() != null ) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        Log.i("BaseDialog", "[onCancel]");
        super.onCancel(dialog);
    }
}
