/*
 * Stores Transport records in the SQLite "transports" table and reads them back, with each
 * transport's stops kept as Location rows through LocationDataSource. Each read opens the database
 * with read(), walks a cursor through cursorToItem and calls close() in finally; an exception is
 * printed and the method returns what it had so far (an empty list, an empty Transport or 0).
 * Writes go through update, which upserts each item; toContentValues, reached from there, also
 * replaces that transport's stored stops, and cursorToItem loads them back by id. Filter ids live
 * in one text column built by combine and are matched with LIKE patterns around the ";§#§;"
 * separator.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Location;
import at.innsbruck.tourism.network.models.Transport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransportDataSource extends DataSource<Transport> {

    private static final String TAG = "TransportDataSource";
    /**
     * Kept so that toContentValues, cursorToItem and delete can each create a LocationDataSource
     * for the stops; it is the same Context handed to super.
     */
    Context context;

    public TransportDataSource(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public long changed() {
        SQLiteDatabase database = read();
        long changed = 0;

        try {
            Cursor cursor = database.query(
                    "transports",
                    new String[]{"MAX(changed)"},
                    null,
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The column is read by the label "MAX(changed)", the name SQLite gives an
                // unaliased aggregate, so the label must match the projection text exactly.
                changed = cursor.getLong(cursor.getColumnIndex("MAX(changed)"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or a caught exception, so the handle from read() is released
            // either way.
            close();
        }
        return changed;
    }

    @Override
    public long count() {
        SQLiteDatabase database = read();
        // No selection is given, so every row in transports is counted; the database object is
        // closed directly here, not through close().
        long count = DatabaseUtils.queryNumEntries(database, "transports", null, null);
        database.close();
        return count;
    }

    @Override
    public List<Transport> selectAll() {
        SQLiteDatabase database = read();
        List<Transport> transports = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "transports",
                    DatabaseContract.TransportEntry.ALL_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // cursorToItem runs one LocationDataSource query per row, so loading N transports
                // makes N extra stop queries.
                Transport transport = cursorToItem(cursor);
                transports.add(transport);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return transports;
    }

    /**
     * Returns only rows whose ibk column equals the flag. Booleans are stored as integers, so true
     * binds "1" and false binds "0".
     */
    public List<Transport> selectAllWithFlag(boolean ibk) {
        SQLiteDatabase database = read();
        List<Transport> transports = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "transports",
                    DatabaseContract.TransportEntry.ALL_COLUMNS,
                    "ibk" + "=?",
                    new String[]{Integer.toString((ibk) ? 1 : 0)},
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Transport transport = cursorToItem(cursor);
                transports.add(transport);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return transports;
    }

    /**
     * Returns transports whose stored filter list contains filter.id() as a whole entry, whatever
     * its position in the list.
     */
    public List<Transport> selectTransportByFilter(Filter filter) {
        SQLiteDatabase database = read();
        List<Transport> transports = new ArrayList<>();

        try {
            // For a filter id "7" the four patterns are "7" (the only entry), "7;§#§;%" (first),
            // "%;§#§;7" (last) and "%;§#§;7;§#§;%" (middle). Because the separator must sit next
            // to the id, "7" does not match a stored "17" or "70".
            Cursor cursor = database.query(
                    "transports",
                    DatabaseContract.TransportEntry.ALL_COLUMNS,
                    "filters LIKE ?" +
                            " OR " + "filters LIKE ?" +
                            " OR " + "filters LIKE ?" +
                            " OR " + "filters LIKE ?", new String[]{
                            filter.id(),
                            filter.id() + ";§#§;" + "%",
                            "%" + ";§#§;" + filter.id(),
                            "%" + ";§#§;" + filter.id() + ";§#§;" + "%"
                    },
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Transport transport = cursorToItem(cursor);
                transports.add(transport);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return transports;
    }

    public List<Transport> selectTransportByFilterWithFlag(Filter filter, boolean ibk) {
        SQLiteDatabase database = read();
        List<Transport> transports = new ArrayList<>();

        // The flag becomes the fifth bound argument, after the four filter patterns, and binds as
        // "1" or "0".
        try {
            // the filter alternatives are grouped so the flag applies to all of them
            Cursor cursor = database.query(
                    "transports",
                    DatabaseContract.TransportEntry.ALL_COLUMNS,
                    "(filters LIKE ?" +
                            " OR " + "filters LIKE ?" +
                            " OR " + "filters LIKE ?" +
                            " OR " + "filters LIKE ?)" +
                            " AND " + "ibk" + " =?",
                    new String[]{
                            filter.id(),
                            filter.id() + ";§#§;" + "%",
                            "%" + ";§#§;" + filter.id(),
                            "%" + ";§#§;" + filter.id() + ";§#§;" + "%",
                            Integer.toString((ibk) ? 1 : 0)
                    },
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Transport transport = cursorToItem(cursor);
                transports.add(transport);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return transports;
    }

    /**
     * Starts from an empty Transport, so an unknown id returns that placeholder, never null. If
     * several rows matched, the last one read would be returned.
     */
    public Transport selectTransportById (String id) {
        SQLiteDatabase database = read();
        Transport transport = new Transport();

        try {
            Cursor cursor = database.query(
                    "transports",
                    DatabaseContract.TransportEntry.ALL_COLUMNS,
                    "id" + "=?",
                    new String[]{id},
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                transport = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return transport;
    }

    /**
     * Searches title and description separately and merges the two result lists, so a transport
     * appears if either column contains the term.
     */
    public List<Transport> selectTransportByString(String searchString) {
        List<Transport> searchResults = new ArrayList<>();
        Set<Transport> resultSet = new HashSet<>();
        resultSet.addAll(searchColumnsByString(searchString, "title"));
        resultSet.addAll(searchColumnsByString(searchString, "description"));

        // The HashSet removes duplicates only as far as Transport's equals and hashCode decide.
        // This loop keeps one object per id(), so a transport whose title and description both
        // match appears once. The order follows the set's iteration, not the query order.
        for (Transport transport : resultSet) {
            boolean found = false;

            for (Transport match : searchResults) {
                if (transport.id().equals(match.id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                searchResults.add(transport);
            }
        }
        return searchResults;
    }

    public List<Transport> searchColumnsByString(String searchString, String column) {
        // Both the term and LOWER(column) are lowercased, which makes the match case-insensitive:
        // "Bus" becomes the pattern "%bus%" and matches a title "Airport bus". The column name is
        // put into the SQL text unbound, so it must be a column of transports.
        searchString = searchString.toLowerCase();
        searchString = "%" + searchString + "%";
        SQLiteDatabase database = read();
        List<Transport> transports = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "transports",
                    DatabaseContract.TransportEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?",
                    new String[]{searchString},
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Transport transport = cursorToItem(cursor);
                transports.add(transport);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return transports;
    }

    @Override
    public void update(List<Transport> items) {
        // Upserts every item on one write handle and closes it once at the end. The boolean from
        // insertOrUpdate is ignored, so a failed row leaves only a log warning.
        SQLiteDatabase database = write();
        for (Transport transport : items) {
            insertOrUpdate(database, transport);
        }
        close();
    }

    private boolean insertOrUpdate(SQLiteDatabase database, Transport transport) {
        long rowId;
        // With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and replaced, so
        // sending a known transport again overwrites it instead of failing. toContentValues runs
        // before the insert, so the stops are written even if this insert then fails.
        rowId = database.insertWithOnConflict(
                "transports",
                null,
                toContentValues(transport),
                SQLiteDatabase.CONFLICT_REPLACE
        );
        // insertWithOnConflict returns -1 on error; a rowid of 0 is also treated as a failure
        // here.
        if (rowId <= 0) {
            Log.w(TAG, "Failed to insert or update item with id " + transport.id());
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void delete(List<String> transportIds) {
        SQLiteDatabase database = write();
        for (String id : transportIds) {
            delete(database, id);
        }
        close();

        LocationDataSource locationDataSource = new LocationDataSource(context);
        locationDataSource.delete(transportIds);
    }

    /**
     * Returns whether any row was removed. An unknown id removes zero rows, logs a warning and
     * returns false; the caller ignores the result.
     */
    private boolean delete(SQLiteDatabase database, String id) {
        int rows = database.delete(
                "transports",
                "id" + "=?",
                new String[]{id}
        );
        if (rows > 0) {
            return true;
        } else {
            Log.w(TAG, "Failed to delete item with id " + id);
        }
        return false;
    }

    @Override
    public void wipe() {
        SQLiteDatabase database = write();
        database.delete(
                "transports",
                null,
                null
        );
        close();
    }

    /**
     * Besides building the row values, this writes the stops. It sets each Location's refid to the
     * transport id (changing the objects in input.stops) and saves them through
     * LocationDataSource, in place of the ones stored for this id. A null stops list throws.
     */
    @Override
    protected ContentValues toContentValues(Transport input) {
        ContentValues values = new ContentValues();
        values.put("id", input.id());
        values.put("title", input.title);
        values.put("detailtype", input.detailtype);
        values.put("detaillink", input.detaillink);
        values.put("description", input.description);
        values.put("imageurl", input.imageurl);
        values.put("address", input.address);
        values.put("street", input.street);
        values.put("zip", input.zip);
        values.put("town", input.town);
        values.put("latitude", input.latitude);
        values.put("longitude", input.longitude);
        values.put("phone", input.phone);
        values.put("email", input.email);
        values.put("website", input.website);
        values.put("rating", input.rating);
        values.put("ibkcard", input.ibkcard);
        // ContentValues stores booleans such as ibkcard, isFavorite, ibk and highlight as integers
        // 1 or 0, which cursorToItem turns back with != 0.
        values.put("favorite", input.isFavorite);
        values.put("link1", input.link1);
        values.put("link2", input.link2);
        values.put("link3", input.link3);
        values.put("link4", input.link4);
        values.put("link5", input.link5);
        values.put("link6", input.link6);
        // combine packs the filter list into one text value; the LIKE queries above expect the ids
        // in it separated by ";§#§;", and cursorToItem reverses it with split.
        values.put("filters", combine(input.filter));
        values.put("ibk", input.ibk);
        // The column name "hihglight" is spelled this way here and in cursorToItem; both must use
        // the same name.
        values.put("hihglight", input.highlight);
        values.put("changed", input.changed);

        LocationDataSource locationDataSource = new LocationDataSource(context);
        // Removing the stored stops first means a shorter list leaves no leftovers: 5 stored stops
        // and 3 new ones end with 3.
        locationDataSource.delete(java.util.Collections.singletonList(input.id()));
        List<Location> locations = new ArrayList<>();
        for (Location location : input.stops) {
            location.refid = input.id();
            locations.add(location);
        }
        locationDataSource.update(locations);
        return values;
    }

    @Override
    protected Transport cursorToItem(Cursor cursor) {
        // Each column is looked up by name, so the order of ALL_COLUMNS does not matter, but every
        // name used here must be in it; getColumnIndex returns -1 for a missing one.
        Transport item = new Transport(cursor.getString(cursor.getColumnIndex("id")));
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
        item.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
        item.description = cursor.getString(cursor.getColumnIndex("description"));
        item.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        item.address = cursor.getString(cursor.getColumnIndex("address"));
        item.street = cursor.getString(cursor.getColumnIndex("street"));
        item.zip = cursor.getString(cursor.getColumnIndex("zip"));
        item.town = cursor.getString(cursor.getColumnIndex("town"));
        item.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        item.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        item.phone = cursor.getString(cursor.getColumnIndex("phone"));
        item.email = cursor.getString(cursor.getColumnIndex("email"));
        item.website = cursor.getString(cursor.getColumnIndex("website"));
        item.rating = cursor.getString(cursor.getColumnIndex("rating"));
        item.ibkcard = cursor.getInt(cursor.getColumnIndex("ibkcard")) != 0;
        item.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
        item.link1 = cursor.getString(cursor.getColumnIndex("link1"));
        item.link2 = cursor.getString(cursor.getColumnIndex("link2"));
        item.link3 = cursor.getString(cursor.getColumnIndex("link3"));
        item.link4 = cursor.getString(cursor.getColumnIndex("link4"));
        item.link5 = cursor.getString(cursor.getColumnIndex("link5"));
        item.link6 = cursor.getString(cursor.getColumnIndex("link6"));
        item.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        item.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0;
        item.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0;
        item.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        // The stops are loaded by a separate LocationDataSource query keyed by the transport id,
        // the same value toContentValues wrote into each stop's refid.
        item.stops = new LocationDataSource(context).selectLocationById(item.id());
        // type is not a column; every row read gets Transport.TYPE.
        item.type = Transport.TYPE;
        return item;
    }

    /**
     * Reads stops directly from the locations table on this data source's own database, matching
     * refid to the transport id, and maps each row with cursorToLocationItem. cursorToItem uses
     * LocationDataSource.selectLocationById instead.
     */
    private List<Location> getStopsFromTransport(String id) {
        SQLiteDatabase database = read();
        List<Location> locations = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "locations",
                    DatabaseContract.LocationEntry.ALL_COLUMNS,
                    "refid" + "=?",
                    new String[]{id},
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Location location = cursorToLocationItem(cursor);
                locations.add(location);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return locations;
    }

    /**
     * Fills only the address, country, coordinate, town, zip and refid fields; any other Location
     * fields keep their defaults.
     */
    private Location cursorToLocationItem(Cursor cursor) {
        Location item = new Location();
        item.address = cursor.getString(cursor.getColumnIndex("address"));
        item.country = cursor.getString(cursor.getColumnIndex("country"));
        item.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        item.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        item.town = cursor.getString(cursor.getColumnIndex("town"));
        item.zip = cursor.getString(cursor.getColumnIndex("zip"));
        item.refid = cursor.getString(cursor.getColumnIndex("refid"));
        return item;
    }
}
