package at.innsbruck.tourism.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.databases.CardDataSource;
import at.innsbruck.tourism.databases.EventDataSource;
import at.innsbruck.tourism.databases.FilterDataSource;
import at.innsbruck.tourism.databases.HotelDataSource;
import at.innsbruck.tourism.databases.MaskDataSource;
import at.innsbruck.tourism.databases.POITourDataSource;
import at.innsbruck.tourism.databases.PoiDataSource;
import at.innsbruck.tourism.databases.RestaurantDataSource;
import at.innsbruck.tourism.databases.ShopDataSource;
import at.innsbruck.tourism.databases.SightDataSource;
import at.innsbruck.tourism.databases.SliderDataSource;
import at.innsbruck.tourism.databases.TitleItemDataSource;
import at.innsbruck.tourism.databases.TourDataSource;
import at.innsbruck.tourism.databases.TransportDataSource;
import at.innsbruck.tourism.databases.VideoDataSource;
import at.innsbruck.tourism.domain.interfaces.Sync;
import at.innsbruck.tourism.network.models.ApiModelContainer;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.Mask;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Slider;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.network.models.Video;
import at.innsbruck.tourism.utils.Settings;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * service to keep the local database filled with current data from our CMS WebService.
 * we just made one call to get a bunch of objects and then paste everything into our database.
 */

public final class SyncService extends Service {

	/**
	 * Both action strings are matched with equals() in SyncUpdateReceiver, so the sender and the
	 * receiver must keep using these constants.
	 */
	public static final String
		BROADCAST_ACTION_UPDATE_PROGRESS = "SyncService.Broadcast.Progress",
		BROADCAST_ACTION_UPDATE_FINISHED = "SyncService.Broadcast.Finished";

    public final static String START_COMMAND = "startCommand";

	private final static String TAG = "SyncService";
	/**
	 * Ten seconds. A start within this window of the last recorded sync ends the service without
	 * any request.
	 */
	private final static int MIN_DELAY_BETWEEN_SYNC_IN_MS = 10000;

	public static final String CHANNEL_ID = "innsbruck-sync";
	/**
	 * Must be non-zero, because startForeground does not accept 0 as a notification ID.
	 */
	private static final int NOTIFICATION_ID = 123;

	/**
	 * boolean, which is true while the service is running and false when the service is
	 * stopped.
	 */
	public static boolean running = false;

	/**
	 * attributes for the progress that will be shown while syncing data
	 */
	private int progress = 0;
	/**
	 * Equals the number of save steps in the persist chain, which runs from filters through videos
	 * (14 in all), each advancing progress by one. Adding or removing a step means changing this
	 * value and the receiver's default too.
	 */
	private int max = 14;

	/**
	 * When the start that led to this sync came in; persistDone takes the sync's time from it.
	 */
	private long syncStart;

    //flags marking which parts of the sync are finished.
    private boolean filterSyncFinished = false;
    private boolean maskSyncFinished = false;
    private boolean hotelSyncFinished = false;
    private boolean restaurantSyncFinished = false;
    private boolean shopSyncFinished = false;
    private boolean sightSyncFinished = false;
    private boolean eventSyncFinished = false;
    private boolean transportSyncFinished = false;
    private boolean cardSyncFinished = false;
    private boolean tourSyncFinished = false;
    private boolean poiTourSyncFinished = false;
    private boolean sliderSyncFinished = false;
    private boolean poiSyncFinished = false;
    private boolean videoSyncFinished = false;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * This is a started service only; returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "[onBind] bind SyncService");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Goes to the foreground before any database or network work, so the notification is shown
		// for the whole sync.
		startNotification();

		Log.v(TAG, "[onStartCommand] Starting SyncService");

		// Static and set before the early exits; end() clears it again.
		running = true;

		final long start = System.currentTimeMillis();
		Innsbruck.getInstance().reset();

		// if the app language has changed since last sync wipe db
		if(isLanguageChanged()) {
			Log.w(TAG, "Language has changed, wiping database and initialize sync.");
			// The wipe runs before the recency check, so the tables are emptied even when this
			// start is then skipped. When the sync does go ahead, the empty tables make
			// isDatabaseEmpty() true and the change check below is bypassed.
			wipeDatabase();
		}

		// if last sync has been run an short time ago exit this sync
		if(isLastSyncTooRecently()) {
			end();
			// Not sticky: a start that was skipped should not be recreated by the system.
			return START_NOT_STICKY;
		}

		if(!isDatabaseEmpty()) {

			// This first request only decides whether to sync at all. A null answer or zero
			// changes ends the service without writing anything.
			Innsbruck
				.getInstance()
				.repository()
				.sync(
					true,
					changed(),
					(sync, info) -> {

						if(sync == null) {
							Log.w(TAG, "[isSyncNecessary] Sync object null, not syncing.");
							end();
						} else if(sync.changes() != 0) {
							startSyncService(start);
						} else {
							end();
						}

					});

		} else {
			startSyncService(start);
		}

		// Sticky while the download and the persist chain are still pending, so the system
		// recreates the service if it is killed meanwhile.
		return START_STICKY;
	}


	//######################################################################
	//##########################    all the preparation stuff    ###########
	//######################################################################

	private void log(Sync sync) {
	}

	/**
	 * The timestamp is written in finally, so a start that throws still counts toward the
	 * ten-second window read by isLastSyncTooRecently().
	 */
	private void startSyncService(long start) {
		syncStart = start;
		try {
			startSync();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			Settings.setLastSyncTimeStamp(this);
		}
	}

	/**
	 * @return true if the app language has changed since last data synchronisation.
	 */
	private boolean isLanguageChanged() {

		String appLanguage = Locale.getDefault().getLanguage();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The empty default means a first run always counts as a language change.
		String storedLanguage = prefs.getString("sync_language", "");

		// Only language codes are compared, e.g. "de" against "en", ignoring case; a region change
		// alone does not trigger a wipe.
		if(!appLanguage.equalsIgnoreCase(storedLanguage)) {

			return true;
		}
		return false;

	}

	/**
	 * removes all data from the database (excluding map data).
	 */
	private void wipeDatabase() {

		new MaskDataSource(this).wipe();
		new FilterDataSource(this).wipe();
		new HotelDataSource(this).wipe();
		new RestaurantDataSource(this).wipe();
		new ShopDataSource(this).wipe();
		new SightDataSource(this).wipe();
		new EventDataSource(this).wipe();
		new TransportDataSource(this).wipe();
		new CardDataSource(this).wipe();
		new TourDataSource(this).wipe();
		new POITourDataSource(this).wipe();
		new PoiDataSource(this).wipe();
		new TitleItemDataSource(this).wipe();
		new SliderDataSource(this).wipe();
		new VideoDataSource(this).wipe();
	}

	/**
	 * checks whether the last sync ran too short a time ago.
	 *
	 * @return true, if the last sync ran less than the minimum delay ago.
	 */
	private boolean isLastSyncTooRecently() {

		long lastSync = Settings.getLastSyncTimeStamp(this);
		// A clock set backwards gives a negative value, which also counts as too recent. Example:
		// a last sync 4000 ms ago logs "Wait 6.00 more seconds".
		long sinceLastSync = System.currentTimeMillis() - lastSync;
		int minTimeToSync = MIN_DELAY_BETWEEN_SYNC_IN_MS;

		// abort sync if last sync ran within the last 10 seconds
		if(sinceLastSync < minTimeToSync) {
			Log.i(TAG, "Sync too soon! Wait " + String.format("%.2f", (double) (minTimeToSync - sinceLastSync) / 1000) + " more seconds.");

			return true;
		}

		return false;

	}

	/**
	 * return the highest timestamp of the items in database plus one
	 */
	private long changed() {
		// Starting at 0 keeps empty tables from lowering the result.
		long changed = 0;
		changed = Math.max(changed, new MaskDataSource(this).changed());
		changed = Math.max(changed, new FilterDataSource(this).changed());
		changed = Math.max(changed, new HotelDataSource(this).changed());
		changed = Math.max(changed, new RestaurantDataSource(this).changed());
		changed = Math.max(changed, new ShopDataSource(this).changed());
		changed = Math.max(changed, new SightDataSource(this).changed());
		changed = Math.max(changed, new EventDataSource(this).changed());
		changed = Math.max(changed, new TransportDataSource(this).changed());
		changed = Math.max(changed, new CardDataSource(this).changed());
		changed = Math.max(changed, new TourDataSource(this).changed());
		changed = Math.max(changed, new POITourDataSource(this).changed());
		changed = Math.max(changed, new SliderDataSource(this).changed());

		Log.d(TAG, "Last changed date from database " + changed + ", " + new Date(changed));

		// The request starts one past the newest stored timestamp, e.g. a stored maximum of 1500
		// yields 1501. With every table at 0 the result is 1.
		return changed + 1;

	}


	/**
	 * checks if the database is empty by the latest changed timestamp
	 *
	 * @return true if database is empty.
	 */
	private boolean isDatabaseEmpty() {

		// True only when no table reports a changed value above 0. Each call rereads every table.
		if (changed() == 1) {
			return true;
		} else {
			return false;
		}
	}

	//######################################################################
	//############################    actual sync starts here    ############
	//######################################################################

	/**
	 * starts the data synchronisation, once the conditions have been checked.
	 */
	private void startSync() {
		Log.v(TAG, "Sync starting...");

		// nanoTime measures elapsed time and is unaffected by wall-clock changes.
		final long start = System.nanoTime();
		// Fetches the data to persist. The starting point is recomputed from the tables, as in the
		// check request.
		Innsbruck
			.getInstance()
			.repository()
			.sync(false, changed(), (sync, info) -> {

				Log.v(TAG, "Sync-Data downloaded, took " + String.format("%.2f", ((double) (System.nanoTime() - start)) / 1000000000)
					+ " seconds.");

				// A null result ends the service before persisting, so the sync language is not
				// stored and the next start still sees a language change if one happened.
				if(sync == null) {
					Log.w(TAG, "[startSync] Sync object null, returning.");
					end();
					return;
				}

				persist(sync);
			});


	}

	/**
	 * iterates over all items received from the API and adds them to the local database.
	 */
	private void persist(final Sync sync) {

		// One start time shared by every step, so each step logs the total time since persisting
		// began.
		final long persistingTime = System.nanoTime();

		Log.v(TAG, "Storing " + sync.changes() + " changes " + (sync.isDeltaSync() ? "(delta)." : "(full)."));

		// post to the message queue, keep rest functional
		new Handler().post(
			() -> saveFilters(sync, persistingTime)
		);

	}

	/**
	 * First of fourteen chained steps: filters, masks, hotels, restaurants, shops, sights, events,
	 * transports, cards, tours, poi-tours, sliders, pois, videos. Each step broadcasts its
	 * progress, then posts its write 10 ms later and starts the next step from inside that write.
	 * Steps therefore never overlap, and the looper handles other messages between them. new
	 * Handler() binds to the looper of the calling thread, so that thread needs one.
	 */
	private void saveFilters(
		final Sync sync,
		final long persistingTime
	) {
		broadcastAdvancedProgress(getString(R.string.sync_info_update_filters));

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over filters and add to database
				final ApiModelContainer<Filter> container = sync.filters();

				logChangesToSync(container.changes(), " filter changes.");

				final List<Filter> list = container.update();
				final List<String> delete = container.delete();

				FilterDataSource filterDataSource = new FilterDataSource(SyncService.this);
				// Deletions run before updates, so an update in this sync is never undone by a
				// delete in the same sync.
				filterDataSource.delete(delete);
				filterDataSource.update(list);

				logDataBaseCount(filterDataSource.count(), " filters.");

				// The next step starts only after this write, which keeps the fixed table order.
				saveMasks(sync, persistingTime);
			}, 10
		);

	}

	private void saveMasks(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_masks));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over masks and add to database
				final ApiModelContainer<Mask> container = sync.masks();

				logChangesToSync(container.changes(), " mask changes.");

				final List<Mask> list = container.update();
				final List<String> delete = container.delete();

				MaskDataSource maskDataSource = new MaskDataSource(SyncService.this);
				maskDataSource.delete(delete);

				maskDataSource.update(list);

				logDataBaseCount(maskDataSource.count(), " masks.");

				saveHotels(sync, persistingTime);
			}, 10
		);

	}

	private void saveHotels(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_hotels));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over hotels and add to database
				final ApiModelContainer<Hotel> container = sync.content().hotels();

				logChangesToSync(container.changes(), " hotel changes.");

				final List<Hotel> list = container.update();
				final List<String> delete = container.delete();

				HotelDataSource hotelDataSource = new HotelDataSource(SyncService.this);
				hotelDataSource.delete(delete);
				hotelDataSource.update(list);

				logDataBaseCount(hotelDataSource.count(), " hotels.");

				saveRestaurants(sync, persistingTime);
			}, 10
		);

	}

	private void saveRestaurants(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_restaurants));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over restaurants and add to database
				final ApiModelContainer<Restaurant> container = sync.content().restaurants();

				logChangesToSync(container.changes(), " restaurant changes.");

				final List<Restaurant> list = container.update();
				final List<String> delete = container.delete();

				RestaurantDataSource restaurantDataSource = new RestaurantDataSource(SyncService.this);
				restaurantDataSource.delete(delete);
				restaurantDataSource.update(list);

				logDataBaseCount(restaurantDataSource.count(), " restaurants.");

				saveShops(sync, persistingTime);
			}, 10
		);

	}

	private void saveShops(final Sync sync, final long persistingTime) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_shops));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over shops and add to database
				final ApiModelContainer<Shop> container = sync.content().shops();

				logChangesToSync(container.changes(), " shop changes.");

				final List<Shop> list = container.update();
				final List<String> delete = container.delete();

				ShopDataSource shopDataSource = new ShopDataSource(SyncService.this);
				shopDataSource.delete(delete);
				shopDataSource.update(list);

				logDataBaseCount(shopDataSource.count(), " shops.");

				saveSights(sync, persistingTime);
			}, 10
		);

	}

	private void saveSights(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_sights));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over sights and add to database
				final ApiModelContainer<Sight> container = sync.content().sights();

				logChangesToSync(container.changes(), " sights changes.");

				final List<Sight> list = container.update();
				final List<String> delete = container.delete();

				SightDataSource sightDataSource = new SightDataSource(SyncService.this);
				sightDataSource.delete(delete);
				sightDataSource.update(list);

				logDataBaseCount(sightDataSource.count(), " sights.");

				saveEvents(sync, persistingTime);
			}, 10
		);

	}

	private void saveEvents(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_events));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over events and add to database
				final ApiModelContainer<Event> container = sync.content().events();

				logChangesToSync(container.changes(), " event changes.");

				final List<Event> list = container.update();
				final List<String> delete = container.delete();

				EventDataSource eventDataSource = new EventDataSource(SyncService.this);
				eventDataSource.delete(delete);
				eventDataSource.update(list);

				logDataBaseCount(eventDataSource.count(), " events.");

				saveTransports(sync, persistingTime);
			}, 10
		);

	}

	/**
	 * Runs after saveTransports, not after saveEvents as the file order suggests; hands over to
	 * saveTours.
	 */
	private void saveCards(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_cards));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over cards and add to database
				final ApiModelContainer<Card> container = sync.content().cards();

				logChangesToSync(container.changes(), " card changes.");

				final List<Card> list = container.update();
				final List<String> delete = container.delete();

				CardDataSource cardDataSource = new CardDataSource(SyncService.this);
				cardDataSource.delete(delete);
				cardDataSource.update(list);

				logDataBaseCount(cardDataSource.count(), " cards.");

				saveTours(sync, persistingTime);
			}, 10
		);

	}

	/**
	 * Called from saveEvents; hands over to saveCards.
	 */
	private void saveTransports(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_publictransport));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over transports and add to database
				final ApiModelContainer<Transport> container = sync.content().transport();

				logChangesToSync(container.changes(), " transport changes.");

				final List<Transport> list = container.update();
				final List<String> delete = container.delete();

				TransportDataSource transportDataSource = new TransportDataSource(SyncService.this);
				transportDataSource.delete(delete);
				transportDataSource.update(list);

				logDataBaseCount(transportDataSource.count(), " transports.");

				saveCards(sync, persistingTime);
			}, 10
		);

	}

	private void saveTours(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_tours));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over tours and add to database
				final ApiModelContainer<Tour> container = sync.content().tours();

				logChangesToSync(container.changes(), " tour changes.");

				final List<Tour> list = container.update();
				final List<String> delete = container.delete();

				TourDataSource tourDataSource = new TourDataSource(SyncService.this);
				tourDataSource.delete(delete);
				tourDataSource.update(list);

				logDataBaseCount(tourDataSource.count(), " tours.");

				savePoiTours(sync, persistingTime);
			}, 10
		);

	}

	private void savePoiTours(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_poi_tours));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over poi-tours and add to database
				final ApiModelContainer<POITour> container = sync.content().poiTours();

				logChangesToSync(container.changes(), " poi-tour changes.");

				final List<POITour> list = container.update();
				final List<String> delete = container.delete();

				POITourDataSource tourDataSource = new POITourDataSource(SyncService.this);
				tourDataSource.delete(delete);
				tourDataSource.update(list);

				logDataBaseCount(tourDataSource.count(), " poi-tours.");

				saveSliders(sync, persistingTime);
			}, 10
		);

	}

	private void saveSliders(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_news));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {
				// iterate over sliders and add to database
				final ApiModelContainer<Slider> container = sync.content().slider();

				logChangesToSync(container.changes(), " slider changes.");

				final List<Slider> list = container.update();
				final List<String> delete = container.delete();

				SliderDataSource sliderDataSource = new SliderDataSource(SyncService.this);
				sliderDataSource.delete(delete);
				sliderDataSource.update(list);

				logDataBaseCount(sliderDataSource.count(), " sliders.");

				savePois(sync, persistingTime);
			}, 10
		);

	}

	private void savePois(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_pois));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {

				// iterate over pois and add to database
				final ApiModelContainer<Poi> container = sync.content().pois();

				logChangesToSync(container.changes(), " poi changes.");

				final List<Poi> list = container.update();
				final List<String> delete = container.delete();

				PoiDataSource poiDataSource = new PoiDataSource(SyncService.this);
				poiDataSource.delete(delete);
				poiDataSource.update(list);

				logDataBaseCount(poiDataSource.count(), " pois.");

				saveVideos(sync, persistingTime);

			}, 10
		);
	}

	private void saveVideos(
		final Sync sync,
		final long persistingTime
	) {

		broadcastAdvancedProgress(getString(R.string.sync_info_update_videos));

		logPersistingTime(persistingTime);

		// post to the message queue, keep rest functional
		new Handler().postDelayed(
			() -> {

				// iterate over videos and add to database
				final ApiModelContainer<Video> container = sync.content().videos();

				logChangesToSync(container.changes(), " video changes.");

				final List<Video> list = container.update();
				final List<String> delete = container.delete();

				VideoDataSource videoDataSource = new VideoDataSource(SyncService.this);
				videoDataSource.delete(delete);
				videoDataSource.update(list);

				logDataBaseCount(videoDataSource.count(), " videos.");

				videoSyncFinished = true;

				// Reached only when every earlier step has run, so the sync language is stored
				// only after a complete persist.
				persistDone(persistingTime);

			}, 10
		);
	}

	/**
	 * Converts nanoseconds to seconds, e.g. 2 500 000 000 ns logs "2.50".
	 */
	private void logPersistingTime(final long persistingTime) {
		Log.i(
			TAG,
			"Still persisting, already took " + String.format("%.2f", ((double) (System.nanoTime() - persistingTime)) / 1000000000)
				+ " seconds."
		);
	}

	private void logChangesToSync(long size, String changes) {
		Log.v(TAG, "Syncing " + size + changes);
	}

	private void logDataBaseCount(long size, String items) {
		Log.d(TAG, "Counting " + size + items);
	}

	private void persistDone(final long persistingTime) {

		Log.i(
			TAG,
			"Persisting done, took " + String.format("%.2f", ((double) (System.nanoTime() - persistingTime)) / 1000000000) + " seconds."
		);

		// capture how long the sync took.
		Innsbruck
			.getInstance()
			.analytics()
			.timingEvent("Data sync", System.currentTimeMillis() - syncStart);

		//if everything is done, we just need to update the shared preferences to our new sync_language so we know that we synced our data
		storeLastSyncLanguage();

		end();
	}

	/**
	 * store language used as sync language in shared preferences so that the sync will not be run twice as long as the language will not change.
	 */
	private void storeLastSyncLanguage() {
		// Same language code that isLanguageChanged() compares against. apply() writes
		// asynchronously.
		String language = Locale.getDefault().getLanguage();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("sync_language", language).apply();
	}

	/**
	 * increase progress by one, used for broadcast updates.
	 */
	private void broadcastAdvancedProgress(final String message) {

		// Counted once per step, so the fourteen save steps take progress from 1 to 14 against
		// max.
		progress += 1;
		broadcastProgress(message, progress, max);
	}

	/**
	 * callbacks to remove progress bar and add data to list.
	 */
	private void broadcastEndProgress() {
		// max is set to progress so the final broadcast shows a full bar. When the service ends
		// before any step has run, both are 0.
		max = progress;
		broadcastProgress(getString(R.string.sync_info_end_message), progress, max);

		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ACTION_UPDATE_FINISHED);
		sendBroadcast(broadcast);
	}

	/**
	 * sends current sync status to SyncUpdateReceiver.
	 *
	 * @param message  message to be shown.
	 * @param progress progress to be shown.
	 * @param max      total progress possible.
	 */
	private void broadcastProgress(final String message, final int progress, final int max) {

		Log.v(TAG, "[broadcastProgress] sending Broadcast " + message);
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_ACTION_UPDATE_PROGRESS);
		// The extra keys come from SyncUpdateReceiver so that sender and receiver stay in step.
		broadcast.putExtra(SyncUpdateReceiver.EXTRA_MESSAGE, message);
		broadcast.putExtra(SyncUpdateReceiver.EXTRA_PROGRESS, progress);
		broadcast.putExtra(SyncUpdateReceiver.EXTRA_MAX, max);
		sendBroadcast(broadcast);

	}

	/**
	 * intent for pending/status notification
	 */
	private void startNotification() {

		// create a notification channel
		// only required on android 8+
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel has to exist before startForeground posts on CHANNEL_ID on Android 8 and
			// later.
			createChannel();
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

		// the text displayed on the ticker
		builder.setTicker(getString(R.string.sync_info_start));

		// the title
		builder.setContentTitle(getString(R.string.sync_info_start_title));

		// the text
		builder.setContentText(getString(R.string.sync_info_start_text));

		// the icon to be used also the small icon on expanded notifications
		builder.setSmallIcon(R.drawable.ic_notification_sync);

		// run as foreground service showing the notification
		startForeground(NOTIFICATION_ID, builder.build());
	}

	private void endNotification() {

		// true also removes the notification.
		stopForeground(true);
	}


	private void createChannel() {

		// The version check is repeated here so this method holds on its own.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager =
				(NotificationManager) Innsbruck.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);

			// The user-visible name of the channel.
			CharSequence name = Innsbruck.getInstance().getString(R.string.channel_name);
			// The user-visible description of the channel.
			String description = Innsbruck.getInstance().getString(R.string.channel_description);

			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel notificationChannel =
				new NotificationChannel(CHANNEL_ID, name, importance);

			// Configure the notification channel.
			notificationChannel.setDescription(description);
			notificationChannel.enableLights(true);
			// Sets the notification light color for notifications posted to this
			// channel, if the device supports this feature.
			notificationChannel.setLightColor(ContextCompat.getColor(Innsbruck.getInstance(),
				R.color.colorAccent));
			notificationChannel.setShowBadge(true);

			if(notificationManager != null) {
				// Creating a channel that already exists keeps the user's settings; only the name
				// and description are updated.
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
	}

	//######################################################################
	//############################    shutdown sync and callbacks    #########
	//######################################################################

	/**
	 * everything that should take place at the end of data synchronisation.
	 */
	private void end() {

		Innsbruck
			.getInstance()
			.setReady(isDatabaseEmpty());

		//remove notification
		endNotification();

		//set last sync timestamp so that we know when the data sync was last run.
		Settings.setLastDataSyncStartTimestamp(this);

		//remove progress bar and add data to list
		broadcastEndProgress();

		// The no-argument stopSelf() stops the service regardless of start ID, so a later start
		// still pending is stopped too.
		stopSelf();

		// Cleared only after stopSelf(), so running stays true until the finish broadcast has been
		// sent.
		running = false;

		Log.v(TAG, "Stopping SyncService");
	}
}
