/*
 * Receives the sync service's broadcasts and turns them into calls on the listener handed to the
 * constructor: progress broadcasts are unpacked from their three extras into updateSyncProgress,
 * and the finished broadcast becomes syncFinished.
 */
package at.innsbruck.tourism.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This receiver receives the {@link SyncService#BROADCAST_ACTION_UPDATE_PROGRESS} and
 * {@link SyncService#BROADCAST_ACTION_UPDATE_FINISHED} broadcasts and passes them on to the listener.
 */
public class SyncUpdateReceiver extends BroadcastReceiver {

	private static final String TAG = "SyncUpdateReceiver";
	public final static String
		EXTRA_MESSAGE = "message",
		EXTRA_PROGRESS = "progress",
		EXTRA_MAX = "max";
	private final SyncUpdateListener listener;

	public SyncUpdateReceiver(final SyncUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onReceive(Context ctx, Intent intent) {

		// Intents with no action are dropped, as are actions matching neither constant.
		if(intent != null && intent.getAction() != null) {

			if(intent.getAction().equals(SyncService.BROADCAST_ACTION_UPDATE_PROGRESS)) {
				//update progress bar
				String message = intent.getStringExtra(EXTRA_MESSAGE);
				int progress = intent.getIntExtra(EXTRA_PROGRESS, 0);
				// A missing max extra falls back to 14, the step count SyncService starts with; a
				// missing progress falls back to 0.
				int max = intent.getIntExtra(EXTRA_MAX, 14);

				Log.v(TAG, "[onReceive] received Broadcast " + message);

				listener.updateSyncProgress(message, progress, max);
			} else if(intent.getAction().equals(SyncService.BROADCAST_ACTION_UPDATE_FINISHED)) {

				Log.v(TAG, "[onReceive] received Sync Finished Broadcast");
				listener.syncFinished();
			}

		}
	}

	public interface SyncUpdateListener {

		void updateSyncProgress(String message, int progress, int max);
		void syncFinished();
	}
}
