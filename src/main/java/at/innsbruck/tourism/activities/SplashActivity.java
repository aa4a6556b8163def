/*
 * Shows a splash screen that checks the runtime permissions in required, then starts a data update
 * and mirrors sync broadcasts into a progress bar and message text. onCreate binds views, records
 * the start time, registers syncUpdateReceiver for the two SyncService actions and begins the
 * permission check; onDestroy unregisters it, so the two calls pair up over the activity lifetime.
 * If a permission is missing, the system request is shown, and its result re-runs the check with
 * retry allowed, which offers a dialog to ask again or end. Once all are granted, permissions are
 * marked as set up and an update starts; syncFinished then either closes on an empty database or
 * opens MainActivity no earlier than SPLASH_MIN_DURATION ms after onCreate.
 */
package at.innsbruck.tourism.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.services.SyncUpdateReceiver;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Arrays;

public final class SplashActivity extends AppCompatActivity implements SyncUpdateReceiver.SyncUpdateListener {

    private static final String TAG = "SplashActivity";
    /**
     * Milliseconds counted from started; syncFinished holds the splash until this much time has
     * passed.
     */
    private static final int SPLASH_MIN_DURATION = 700; // Show at least 0.7 sec
    private static final boolean ALLOW_SPLASH_DISMISS = false;
    // Permissions
    private static final int RC_PERMISSION = 5;
    /**
     * Passed together in one system request; needAdditionalPermissions checks them in this order
     * and stops at the first one not granted.
     */
    private static final String[] required = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.message)
    TextView messageTxt;
    /**
     * Wall-clock milliseconds set in onCreate and read by syncFinished for the minimum display
     * time.
     */
    private long started;
    /**
     * Built with this activity as listener, so progress and finish broadcasts reach
     * updateSyncProgress and syncFinished.
     */
    private final SyncUpdateReceiver syncUpdateReceiver = new SyncUpdateReceiver(this);

    /**
     * Returns true at the first entry of required that is not granted, so later entries are
     * neither checked nor logged; returns false only when every entry is granted. A toast is shown
     * only when the system says a rationale should be shown for that permission.
     */
    private boolean needAdditionalPermissions(Context context) {
        for (String p : required) {
            if (ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, p + " has not been granted.");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, p))
                    Toast.makeText(context, "Permission " + p + " needed!", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        started = System.currentTimeMillis();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SyncService.Broadcast.Progress");
        intentFilter.addAction("SyncService.Broadcast.Finished");
        // Registered before the permission check, because that check can start the update at once
        // and a broadcast sent before registration would not reach this receiver.
        registerReceiver(syncUpdateReceiver, intentFilter);
        // false sends a missing permission straight to the system request instead of the
        // explanation dialog.
        checkPermissionAndProceed(false);
    }

    @Override
    protected void onDestroy() {
        // Matches registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws, so both calls must stay in step.
        unregisterReceiver(syncUpdateReceiver);
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * retryAllowed picks the explanation dialog (true, used after a system request returns) or a
     * direct system request (false). Allow in the dialog calls back with false, so the cycle runs
     * request, result, dialog, request until all permissions are granted or the user picks end.
     */
    private void checkPermissionAndProceed(boolean retryAllowed) {
        if (needAdditionalPermissions(this)) {
            if (retryAllowed) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this)
                                .setTitle(getResources().getString(R.string.permissions))
                                .setMessage(getResources().getString(R.string.allowPermissions))
                                .setPositiveButton(getResources().getString(R.string.allow), (dialog, which) -> {
                                    //showing up permission dialog if any of mandatory permission are not granted
                                    checkPermissionAndProceed(false);
                                })
                                .setNegativeButton(getResources().getString(R.string.end), (dialog, which) -> {
                                    // The end button closes the splash and then stops the process,
                                    // so the update is never started.
                                    finish();
                                    System.exit(0);
                                });
                builder.show();
            } else invokePermissionRequest();
        } else {
            //if all permissions are granted, mark the permissions as set up in the app
            Innsbruck.getInstance().setPermissionsSetup();
            // we now can start the update
            Innsbruck.getInstance().startUpdate();
        }
    }

    private void invokePermissionRequest() {
        // The answer comes back through onRequestPermissionsResult with RC_PERMISSION as request
        // code.
        ActivityCompat.requestPermissions(this, required, RC_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant results are only logged; the check that follows reads the current state again.
        // Other request codes go to the base class.
        if (requestCode == RC_PERMISSION) {
            Log.i(TAG, "Permissions may have changed " + Arrays.asList(permissions) + ", " + Arrays.asList(grantResults));
            checkPermissionAndProceed(true);
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void updateSyncProgress(String message, int progress, int total) {
        // A non-positive total keeps the previous max, and progress is applied only within
        // 0..total, e.g. (5, 10) sets 5 of 10 while (12, 10) is ignored; an empty or null message
        // keeps the old text.
        if (total > 0)
            progressBar.setMax(total);
        if (progress >= 0 && progress <= total)
            progressBar.setProgress(progress);
        if (!TextUtils.isEmpty(message))
            messageTxt.setText(message);
    }

    @Override
    public void syncFinished() {
        // Does nothing when the activity is already closing, e.g. after the end button.
        if (isFinishing()) {
            return;
        }

        // With no data there is nothing to show, so the splash closes with a toast instead of
        // opening the main screen.
        if (Innsbruck.getInstance().isDatabaseEmpty()) {
            Toast.makeText(this, R.string.empty_no_listdata, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // ensure minimum splash display time
        while (started + SPLASH_MIN_DURATION - System.currentTimeMillis() > 0) {
            // Remaining time is started + 700 - now; e.g. a sync finishing 300 ms after onCreate
            // loops for about 400 ms, setting the bar to 100 of 100 with the success text on each
            // pass.
            Log.v(TAG, "Waiting for delay. " + (started + SPLASH_MIN_DURATION - System.currentTimeMillis()) + " more ms.");
            updateSyncProgress(getString(R.string.sync_status_success), 100, 100);
        }
        // The splash finishes after starting MainActivity, so back does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
