/*
 * Describes an item that exposes an error string, an integer code and a list of routes.
 */
package at.innsbruck.tourism.domain.interfaces;

import at.innsbruck.tourism.network.models.Route;

import com.melvitra.support.webservices.v2.domain.Item;

import java.util.List;

public interface RouteList extends Item {

  String error();

  int code();

  List<Route> routes();

}
