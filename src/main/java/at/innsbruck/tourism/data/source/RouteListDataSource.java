/*
 * Contract for fetching a route list by id, answered asynchronously through a callback.
 */
package at.innsbruck.tourism.data.source;

import at.innsbruck.tourism.domain.interfaces.RouteList;

import com.melvitra.support.webservices.v2.DetailLoadedCallback;

public interface RouteListDataSource {

  void geo(String id, DetailLoadedCallback<RouteList> listener);

}
