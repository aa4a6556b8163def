/*
 * Contract for a sync request with a content flag and a changed value, answered by callback.
 */
package at.innsbruck.tourism.data.source;

import at.innsbruck.tourism.domain.interfaces.Sync;

import com.melvitra.support.webservices.v2.DetailLoadedCallback;

public interface SyncDataSource {

  void sync(boolean content, long changed, DetailLoadedCallback<Sync> result);

}
