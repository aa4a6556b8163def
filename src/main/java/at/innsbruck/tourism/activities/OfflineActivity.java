/*
 * Runs a settings screen for four kinds of offline content: the data sync, cached media images,
 * the offline map and the per-tour route files. Data, media and map work runs in separate
 * services. The activity starts them with intents, stops media and map by broadcasting a stop
 * action, and reads each service's static running flag to choose button labels. Progress comes
 * back through three broadcast receivers that are registered in onResume and unregistered in
 * onPause, so updates reach the screen only while it is in front. Route files are fetched by an
 * AsyncTask that waits on each tour in turn, and invalidateUi rebuilds every label after most
 * actions.
 */
package at.innsbruck.tourism.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.data.source.remote.RouteListEntity;
import at.innsbruck.tourism.databases.TourDataSource;
import at.innsbruck.tourism.domain.interfaces.RouteList;
import at.innsbruck.tourism.helper.ConnectivityManagerUtil;
import at.innsbruck.tourism.helper.PicassoBigCacheHelper;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.services.OfflineMapService;
import at.innsbruck.tourism.services.OfflineMediaService;
import at.innsbruck.tourism.services.SyncService;
import at.innsbruck.tourism.services.SyncUpdateReceiver;
import at.innsbruck.tourism.utils.InternalFilesUtil;
import at.innsbruck.tourism.utils.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class OfflineActivity extends AppCompatActivity implements SyncUpdateReceiver.SyncUpdateListener {
	
	private static final String TAG = OfflineActivity.class.getSimpleName();
	/**
	 * Milliseconds a tapped button stays disabled; the delayed invalidateUi that follows re-reads
	 * the service's running flag, and taps inside that window are ignored because the button is
	 * disabled.
	 */
	private static final int BUTTON_INACTIVE_DELAY = 2000;
	
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.dataSync) AppCompatButton dataSync;
	@BindView(R.id.dataInfo1) AppCompatTextView dataInfo1;
	@BindView(R.id.dataInfo2) AppCompatTextView dataInfo2;
	@BindView(R.id.dataSize) TextView dataSize;
	@BindView(R.id.progress) ProgressBar progressBar;
	@BindView(R.id.mediaInfo) TextView mediaInfo;
	@BindView(R.id.mediaSize) TextView mediaSize;
	@BindView(R.id.clear) AppCompatButton mediaClear;
	@BindView(R.id.download) AppCompatButton mediaDownload;
	@BindView(R.id.progressMap) ProgressBar mapProgressBar;
	@BindView(R.id.mapDownload) AppCompatButton mapDownload;
	@BindView(R.id.mapClear) AppCompatButton mapClear;
	@BindView(R.id.progressDatenbank) ProgressBar progressData;
	@BindView(R.id.mapSize) AppCompatTextView mapSize;
	@BindView(R.id.mapInfo) AppCompatTextView mapInfo;
	@BindView(R.id.routesInfoTop) TextView routesInfoTop;
	@BindView(R.id.routesInfo) TextView routesLastDownload;
	@BindView(R.id.button_routes_download) Button routesDownload;
	@BindView(R.id.button_routes_clear) Button routesClear;

	/**
	 * Created once per activity instance and re-registered on each resume, so each receiver's
	 * timestampStart is taken when the activity is built, not when a download starts.
	 */
	private final OfflineImagesReceiver offlineImagesReceiver = new OfflineImagesReceiver();
	private final OfflineMapReceiver offlineMapReceiver = new OfflineMapReceiver();
	private final SyncUpdateReceiver syncUpdateReceiver = new SyncUpdateReceiver(this);

	/**
	 * Formats epoch milliseconds as day.month.year hours:minutes on a 24-hour clock for all the
	 * last-run labels.
	 */
	private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setTitle("Offline");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Registration here must stay paired with the unregisterReceiver calls in onPause, since
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		IntentFilter offlineImagesIntentFilter = new IntentFilter("OfflineMediaService.Progress");
		offlineImagesIntentFilter.addAction("OfflineMediaService.Done");
		registerReceiver(offlineImagesReceiver, offlineImagesIntentFilter);

		IntentFilter offlineMapIntentFilter = new IntentFilter("OfflineMapService.Progress");
		offlineMapIntentFilter.addAction("OfflineMapService.Done");
		registerReceiver(offlineMapReceiver, offlineMapIntentFilter);

		IntentFilter syncUpdateIntentFilter = new IntentFilter();
		syncUpdateIntentFilter.addAction("SyncService.Broadcast.Progress");
		syncUpdateIntentFilter.addAction("SyncService.Broadcast.Finished");
		registerReceiver(syncUpdateReceiver, syncUpdateIntentFilter);
		
		// Runs after the receivers are registered, so any state that changed while the screen was
		// paused is shown again from the stored values.
		invalidateUi();

        Innsbruck.getInstance().analytics().screen(this, "Offline Settings");
	}

	/**
	 * Rebuilds every label from Settings timestamps, cache sizes and the static running flags of
	 * SyncService, OfflineMediaService and OfflineMapService. For media, map and routes a stored
	 * timestamp of 0 means the action never ran, and the hint string is shown instead of a date.
	 */
	private void invalidateUi() {
		dataSize.setText(Innsbruck.data().databaseSize(this));
		dataInfo1.setText(simpleDateFormat.format(new Date(Innsbruck.data().changed(this))));
		dataInfo2.setText(simpleDateFormat.format(new Date(Settings.getLastDataSyncStartTimestamp(this))));
		// While a sync runs, the progress bar is visible and the button offers cancel; otherwise
		// it offers start.
		if (SyncService.running) {
			progressData.setVisibility(View.VISIBLE);
			dataSync.setText(R.string.sync_button_cancel);
		} else {
			progressData.setVisibility(View.INVISIBLE);
			dataSync.setText(R.string.sync_button_startsync);
		}

		if (Settings.getLastMediaSyncStartTimestamp(this) == 0) {
			mediaInfo.setText(R.string.sync_info_media_download);
		} else {
			mediaInfo.setText(simpleDateFormat.format(new Date(Settings.getLastMediaSyncStartTimestamp(this))));
		}

		if (Settings.getLastMapDownloadStartTimestamp(this) == 0) {
			mapInfo.setText(R.string.sync_info_map_download);
		} else {
			mapInfo.setText(simpleDateFormat.format(new Date(Settings.getLastMapDownloadStartTimestamp(this))));
		}

		routesLastDownload.setText(simpleDateFormat.format(new Date(Settings.getLastRoutesTimeStamp(this))));
		if (Settings.getLastRoutesTimeStamp(this) == 0){
			routesLastDownload.setText(R.string.sync_info_routes_download);
		}else {
			routesLastDownload.setText(simpleDateFormat.format(new Date(Settings.getLastRoutesTimeStamp(this))));
		}


		// Clear is disabled while a media download runs, so the cache cannot be wiped
		// mid-download.
		if (OfflineMediaService.running) {
			mediaDownload.setText(R.string.sync_button_cancel);
			mediaClear.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			mediaDownload.setText(R.string.sync_button_download);
			mediaClear.setEnabled(true);
			progressBar.setVisibility(View.INVISIBLE);
		}

		if (OfflineMapService.running) {
			mapDownload.setText(R.string.sync_button_cancel);
			mapClear.setEnabled(false);
			mapProgressBar.setVisibility(View.VISIBLE);
		} else {
			mapDownload.setText(R.string.sync_button_download);
			mapClear.setEnabled(true);
			mapProgressBar.setVisibility(View.INVISIBLE);
		}

		// The media size is computed from the cache each time. The map size is the string that
		// OfflineMapReceiver last stored in Settings.
		mediaSize.setText(PicassoBigCacheHelper.sizeOfCache(this));
		mapSize.setText(Settings.getMapCache(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(offlineImagesReceiver);
		unregisterReceiver(offlineMapReceiver);
		
		unregisterReceiver(syncUpdateReceiver);
	}

	@OnClick(R.id.dataSync)
	void onClickDataSync(View view) {
		// Every action handler below starts with this connectivity check, so the clear actions
		// also need a network before they do anything.
		if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
			Toast.makeText(this, R.string.offline_info_action_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}

		// While a sync runs the button reads "cancel"; SyncService has no stop, so the tap starts none.
		if (!SyncService.running) startService(new Intent(this, SyncService.class));

		// Blocks repeat taps for BUTTON_INACTIVE_DELAY; the delayed invalidateUi then sets the
		// label from SyncService.running.
		dataSync.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				dataSync.setEnabled(true);
				invalidateUi();
			}
		}, BUTTON_INACTIVE_DELAY);
	}

	@OnClick(R.id.download)
	void onClickDownload(View view) {
		Innsbruck.getInstance().analytics().event("Offline Settings", "download_images", "");

		if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
			Toast.makeText(this, R.string.offline_info_action_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}

		// Stop path: the UI is reset right away, before the service confirms. Clear stays disabled
		// until the delayed runnable re-enables it and invalidateUi reconciles it with the running
		// flag.
		if (OfflineMediaService.running) {
			sendBroadcast(new Intent("OfflineMediaService.Stop"));
			progressBar.setVisibility(View.INVISIBLE);
			mediaDownload.setText(R.string.sync_button_download);
			mediaDownload.setEnabled(false);
			progressBar.setProgress(0);

			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					mediaDownload.setEnabled(true);
					mediaClear.setEnabled(true);
					invalidateUi();
				}
			}, BUTTON_INACTIVE_DELAY);

		} else {

			// Start path: both buttons are disabled. The delayed runnable re-enables only
			// download, and invalidateUi then decides whether clear is enabled from
			// OfflineMediaService.running.
			startService(new Intent(this, OfflineMediaService.class));
			progressBar.setVisibility(View.VISIBLE);
			mediaDownload.setText(R.string.sync_button_cancel);

			mediaDownload.setEnabled(false);
			mediaClear.setEnabled(false);

			progressBar.setProgress(0);

			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					mediaDownload.setEnabled(true);
					invalidateUi();
				}
			}, BUTTON_INACTIVE_DELAY);
		}
	}
	
	@OnClick(R.id.clear)
	void onClickClearMedia(View view) {
		Innsbruck.getInstance().analytics().event("Offline Settings", "deleted_images", "");

		if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
			Toast.makeText(this, R.string.offline_info_action_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Clearing needs confirmation. The positive button wipes the image cache and resets the
		// media timestamp to 0, so invalidateUi shows the download hint again.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sync_clear_title);
		builder.setMessage(R.string.sync_clear_message);
		builder.setPositiveButton(R.string.sync_clear_button, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				PicassoBigCacheHelper.clearCache(OfflineActivity.this);
				Settings.clearLastMediaSyncStartTimestamp(OfflineActivity.this);
				dialog.dismiss();
				invalidateUi();
			}
		});
		builder.setNegativeButton(R.string.sync_button_cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	@OnClick(R.id.mapDownload)
	void onClickMapDownload(View view) {
        Innsbruck.getInstance().analytics().event("Offline Settings", "download_map", "");

		if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
			Toast.makeText(this, R.string.offline_info_action_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Stop path for the map, handled the same way as the media stop.
		if (OfflineMapService.running) {
			sendBroadcast(new Intent("OfflineMapService.Stop"));
			mapProgressBar.setVisibility(View.INVISIBLE);
			mapDownload.setText(R.string.sync_button_download);
			mapDownload.setEnabled(false);
			mapProgressBar.setProgress(0);
			
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					mapDownload.setEnabled(true);
					invalidateUi();
				}
			}, BUTTON_INACTIVE_DELAY);
		} else {
			// Start path, with "delete" false to request a download. No delayed re-enable is
			// posted here, so the button stays disabled until OfflineMapReceiver sees a finishing
			// progress value or the Done action.
			Intent downloadOfflineMapIntent = new Intent(this, OfflineMapService.class);
			downloadOfflineMapIntent.putExtra("delete", false);
			startService(downloadOfflineMapIntent);
			
			mapProgressBar.setVisibility(View.VISIBLE);
			mapDownload.setText(R.string.sync_button_cancel);
			
			mapDownload.setEnabled(false);
			
			mapProgressBar.setProgress(0);
		}
	}
	
	@OnClick(R.id.mapClear)
	void onClickClearMap(View view) {
		if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
			Toast.makeText(this, R.string.offline_info_action_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sync_clear_title);
		builder.setMessage(R.string.sync_clear_message_map);
		builder.setPositiveButton(R.string.sync_clear_button, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				// Map deletion reuses OfflineMapService with "delete" true. The stored size is set
				// to "0 MB" and the timestamp is cleared right away, without waiting for the
				// service.
				Intent downloadOfflineMapIntent = new Intent(OfflineActivity.this, OfflineMapService.class);
				downloadOfflineMapIntent.putExtra("delete", true);
				startService(downloadOfflineMapIntent);
				
				Settings.setMapCache(OfflineActivity.this, "0 MB");
				Settings.clearLastMapDownloadStartTimestamp(OfflineActivity.this);
				dialog.dismiss();
				
				invalidateUi();
			}
		});
		builder.setNegativeButton(R.string.sync_button_cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back button.
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@SuppressLint("StaticFieldLeak")
	@OnClick(R.id.button_routes_download)
	void onClickRoutesDownload(){
		if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
			Toast.makeText(this, R.string.offline_info_action_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}

        Innsbruck.getInstance().analytics().event("Offline Settings", "download_tours", "");

		//noinspection deprecation,unchecked
		new DownloadRoutesTask(this).execute();
	}

	@OnClick(R.id.button_routes_clear)
	void onClickRoutesClear() {
		if (ConnectivityManagerUtil.get(this).isNotConnectedOrConnecting()) {
			Toast.makeText(this, R.string.offline_info_action_not_supported, Toast.LENGTH_SHORT).show();
			return;
		}

		// The button labelled with the delete string is the negative one and does the deletion;
		// the positive button only dismisses. Only routesInfoTop is cleared here, and the routes
		// timestamp in Settings is left as it is.
		new AlertDialog.Builder(this)
			.setTitle(R.string.offline_routes_dialog_clear_title)
			.setMessage(R.string.offline_routes_dialog_clear_message)
			.setPositiveButton(R.string.offline_routes_dialog_clear_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.offline_routes_dialog_clear_delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new InternalFilesUtil<>(OfflineActivity.this, "routes", "route_0.json").deleteFolder();
					dialog.dismiss();
					routesInfoTop.setText("");

                    Innsbruck.getInstance().analytics().event("Offline Settings", "delete_tours", "");

				}
			})
			.show();
	}
	
	/**
	 * A progress value of 0, or one above total, is treated as the end of the download. Example
	 * with total 40: progress 12 sets the bar to 12 of 40, while 41 hides the bar and re-enables
	 * download after the delay. The cache size is recomputed at most once every 1500 ms.
	 */
	class OfflineImagesReceiver extends OfflineMediaService.OfflineMediaServiceBroadcastReceiver {
		private long timestampStart = System.currentTimeMillis();
		private long lastUpdate = System.currentTimeMillis();

		@Override protected void onMediaSyncProgressUpdate(final int progress, final int total) {
			// Handler() binds to the looper of the calling thread, so this work runs as a later
			// message on that looper.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (progress == 0 || progress > total) {
						progressBar.setVisibility(View.INVISIBLE);
						mediaDownload.setText(R.string.sync_button_download);
						mediaDownload.setEnabled(false);
						
						new Handler().postDelayed(new Runnable() {
							@Override public void run() {
								mediaDownload.setEnabled(true);
								invalidateUi();
							}
						}, BUTTON_INACTIVE_DELAY);
					} else {
						progressBar.setMax(total);
						progressBar.setProgress(progress);
					}
					//reduce traffic caused by this function
					if(lastUpdate + 1500 > System.currentTimeMillis()) return;
					lastUpdate = System.currentTimeMillis();


					mediaSize.setText(PicassoBigCacheHelper.sizeOfCache(OfflineActivity.this));
				}
			});
		}

		/**
		 * Runs directly, not through a Handler, and re-enables both media buttons. The reported
		 * duration is measured from when the receiver was built.
		 */
		@Override protected void onMediaSyncDone() {
			mediaDownload.setText(R.string.sync_button_download);
			mediaDownload.setEnabled(true);
			mediaClear.setEnabled(true);

            Innsbruck.getInstance().analytics().timingEvent("Media Download", System.currentTimeMillis() - timestampStart);
        }
	}

	/**
	 * Handles both map actions in one onReceive by checking the intent action.
	 */
	class OfflineMapReceiver extends BroadcastReceiver {
		private long timestampStart = System.currentTimeMillis();

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("OfflineMapService.Progress".equals(intent.getAction())) {
				final int progress = intent.getIntExtra("progress", 0);
				// If "max" is missing it defaults to 10, and a missing "progress" reads as 0,
				// which counts as finished.
				final int max = intent.getIntExtra("max", 10);
				final String size = intent.getStringExtra("size");

				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// Finishes when progress is 0 or at least max - 1. With max 10, progress 9
						// ends the download and hides the bar, while 5 shows 5 of 10 and stores
						// the size string.
						if (progress == 0 || progress > max - 1) {
							mapProgressBar.setVisibility(View.INVISIBLE);
							mapDownload.setText(R.string.sync_button_download);
							mapDownload.setEnabled(false);
							
							new Handler().postDelayed(new Runnable() {
								@Override public void run() {
									mapDownload.setEnabled(true);
									invalidateUi();
								}
							}, BUTTON_INACTIVE_DELAY);
						} else {
							mapProgressBar.setMax(max);
							mapProgressBar.setProgress(progress);
							mapSize.setText(size);
							// Storing the size lets invalidateUi show it again after the screen is
							// recreated.
							Settings.setMapCache(OfflineActivity.this, size);
						}
					}
				});
			} else if ("OfflineMapService.Done".equals(intent.getAction())) {
				mapDownload.setText(R.string.sync_button_download);
				mapDownload.setEnabled(true);

                Innsbruck.getInstance().analytics().timingEvent("Map Download", System.currentTimeMillis() - timestampStart);
            }
		}
	}

	@SuppressWarnings("all")
	@SuppressLint("StaticFieldLeak")
	private class DownloadRoutesTask extends AsyncTask<Void, Integer, Void> {
		private ProgressDialog progressDialog;
		/**
		 * Set by the dialog button or by onCancelled, and polled before each tour in both loops of
		 * doInBackground, so a stop takes effect only between tours.
		 */
		private boolean continueDownload = true;
		private long timestampStart = System.currentTimeMillis();

		private TourDataSource tourDataSource;

		DownloadRoutesTask(Context context){
			progressDialog = new ProgressDialog(context);
			// The dialog cannot be dismissed by back or an outside touch; its one button is the
			// only way to stop the loop.
			progressDialog.setCancelable(false);
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.offline_routes_dialog_clear_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					continueDownload = false;
				}
			});

			// Created on the UI thread but queried only in doInBackground.
			tourDataSource = new TourDataSource(context);
		}

		@Override
		protected void onCancelled() {
			continueDownload = false;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(getString(R.string.offline_sync_routes_dialog_info_query));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... aVoid) {
			// First pass: keeps only the ids of tours whose hasRoutes flag is set.
			List<Tour> allTours = tourDataSource.selectAll();
			List<String> ids = new ArrayList<>();
			for(Tour t : allTours) {
				if(!continueDownload) return null;
				if(t.hasRoutes) {
					ids.add(t.id());
				}
			}

			// The maximum reported is the count minus one. With 5 ids the max is 4, and the
			// post-increment below reports 0 through 4, one value after each tour.
			publishProgress(0, ids.size()-1);

			int i = 0;

			for(String id : ids) {
				// Each tour has its own file named route_<id>.json in the "routes" folder.
				InternalFilesUtil<RouteList> internalFilesUtil = new InternalFilesUtil<>(progressDialog.getContext(), "routes", "route_"+id+".json");
				if(!continueDownload) return null;
				RouteListEntity routes_file;
				// A tour is fetched only if its file is missing, has null routes or has an empty
				// list, so a repeat run downloads only what is still missing.
				if((routes_file = (RouteListEntity) internalFilesUtil.loadRoutes(RouteListEntity.class)) == null || routes_file.routes() == null || routes_file.routes().size() == 0) {
					// A latch of one makes the background thread wait for the repository's
					// callback before it moves on. The callback counts down whether or not a route
					// list arrived, so a failed fetch does not stop the loop, and only non-null
					// results are saved.
					CountDownLatch latch = new CountDownLatch(1);
					Innsbruck.getInstance().repository().geo(id, (routeList, info) -> {
						if(routeList != null) {
							new InternalFilesUtil<>(progressDialog.getContext(), "routes", "route_"+id+".json").save((RouteListEntity) routeList);
						}
						latch.countDown();
					});
					// An interruption is only printed, and the loop goes on to the next tour.
					try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
				}

				publishProgress(i++, ids.size()-1);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the index just finished and values[1] the maximum, so the label reads,
			// for example, "2/4".
			progressDialog.setProgress(values[0]);
			progressDialog.setMax(values[1]);
			progressDialog.setMessage(getString(R.string.offline_sync_routes_dialog_info_running));
			routesInfoTop.setText(values[0] + "/" + values[1]);
        }

		@Override
		protected void onPostExecute(Void aVoid) {
			// Also runs when the user stopped the download, because doInBackground then returns
			// normally; the routes timestamp is updated in both cases.
			progressDialog.dismiss();
			Settings.setLastRoutesTimeStamp(OfflineActivity.this);

            Innsbruck.getInstance().analytics().timingEvent("TOUR Download", System.currentTimeMillis() - timestampStart);
		}
	}

	// Sync Update Receiver
	@Override
	public void updateSyncProgress(final String tableName, final int progress, final int total) {
		// Called through SyncUpdateReceiver for each progress broadcast. The database size is
		// re-read each time, so it grows on screen as the sync goes on.
		progressData.setMax(total);
		progressData.setProgress(progress);

		dataSize.setText(Innsbruck.data().databaseSize(this));
	}
	
	@Override
	public void syncFinished() {
		// Re-enables the sync button in case the finish comes during its inactive delay, then
		// refreshes all labels.
		Toast.makeText(this, R.string.sync_status_success, Toast.LENGTH_SHORT).show();
		dataSync.setEnabled(true);
		invalidateUi();
	}

	@Override public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
