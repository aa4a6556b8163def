/*
 * Joins route list lookup and sync into one repository contract.
 */
package at.innsbruck.tourism.data;

import at.innsbruck.tourism.data.source.RouteListDataSource;
import at.innsbruck.tourism.data.source.SyncDataSource;

public interface InnsbruckRepository extends RouteListDataSource,SyncDataSource {
}
