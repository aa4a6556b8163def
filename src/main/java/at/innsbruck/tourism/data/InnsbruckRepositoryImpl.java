package at.innsbruck.tourism.data;

import at.innsbruck.tourism.data.source.remote.InnsbruckRemoteDataSource;
import at.innsbruck.tourism.domain.interfaces.RouteList;
import at.innsbruck.tourism.domain.interfaces.Sync;

import com.melvitra.support.webservices.v2.DetailLoadedCallback;

/**
 * Passes both operations straight to one remote source (base URL from the system property
 * innsbruck.content.url, else the fixed default); results arrive only through the callbacks.
 */
class InnsbruckRepositoryImpl implements InnsbruckRepository {

  private final InnsbruckRemoteDataSource remoteDataSource =
      new InnsbruckRemoteDataSource(System.getProperty("innsbruck.content.url", "https://p2.tourism.example/ibk/api/v3/"));

  @Override
  public void geo(String id, DetailLoadedCallback<RouteList> result) {
    remoteDataSource.geo(id, result);
  }


  @Override
  public void sync(boolean content, long changed, DetailLoadedCallback<Sync> result) {
    remoteDataSource.sync(content, changed, result);
  }

}
