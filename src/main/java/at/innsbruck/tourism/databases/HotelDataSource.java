package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Hotel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores hotels in the "hotels" table keyed by id. The filter ids of a hotel are kept together in
 * one text column.
 */
public class HotelDataSource extends DataSource<Hotel> {
    private static final String TAG = "HotelDataSource";

    /**
     * Create a new {@link HotelDataSource}
     * @param context Application context
     */
    public HotelDataSource(Context context) {
        super(context);
    }

    /**
     * Returns the maximum timestamp of the hotel changed column in this database
     * @return The maximum timestamp or 0 if an error occurred
     */
    @Override
    public long changed() {
        // An aggregate query always yields exactly one row. On an empty table its value is NULL,
        // which getLong reads as 0, the same result as on an error.
        long changed = 0;
        SQLiteDatabase db = read();
        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "hotels",
                    new String[]{ "MAX(changed)" },
                    null, null, null, null, null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {

                // The column is looked up by its expression text because the query gives it no
                // alias.
                changed = cursor.getLong(cursor.getColumnIndex("MAX(changed)"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return changed;
    }

    /**
     * Returns the amount of table entries in this database
     * @return the number of entries
     */
    @Override
    public final long count() {
        SQLiteDatabase db = read();

        long count = DatabaseUtils.queryNumEntries(db, "hotels", null, null);

        db.close();
        return count;
    }

    @Override
    public final List<Hotel> selectAll() {
        SQLiteDatabase db = read();
        List<Hotel> results = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "hotels",
                    DatabaseContract.HotelEntry.ALL_COLUMNS,
                    null, null, null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                results.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return results;
    }

    /**
     * Returns a list of hotels matching the given flag
     * @param ibk parameter search/filter option
     * @return a list of hotels
     */
    public final List<Hotel> selectAllWithFlag(boolean ibk) {
        // Booleans are stored as 1 or 0, so the flag is bound as the string "1" or "0".
        SQLiteDatabase db = read();
        List<Hotel> results = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "hotels",
                    DatabaseContract.HotelEntry.ALL_COLUMNS,
                    "ibk=?",
                    new String[] { Integer.toString((ibk) ? 1 : 0) },
                    null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                results.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return results;
    }

    /**
     * Returns a list of hotels assigned to the given filter
     * @param filter to search for
     * @return a list of hotels matching the filter
     */
    public List<Hotel> selectHotelByFilter(Filter filter) {
        SQLiteDatabase db = read();
        List<Hotel> search = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            // Filter ids are divided by ;§#§; as separator
            // SEARCH ONLY FOR FULL ID (strict)!
            String selection =
                    "filters LIKE ?" + " OR " +
                    "filters LIKE ?" + " OR " +
                    "filters LIKE ?" + " OR " +
                    "filters LIKE ?";

            // For filter id "12" the four patterns match a column equal to "12", starting with
            // "12;§#§;", ending with ";§#§;12", or containing ";§#§;12;§#§;". A column "5;§#§;123"
            // matches none of them, so a longer id with the same prefix is not found. Any % or _
            // inside an id acts as a LIKE wildcard.
            String[] selectionArgs = new String[] {
                    filter.id(),
                    filter.id() +";\u00a7#\u00a7;%",
                    "%;\u00a7#\u00a7;" + filter.id(),
                    "%;\u00a7#\u00a7;" + filter.id() + ";\u00a7#\u00a7;%"
            };

            Cursor cursor = db.query(
                    "hotels",
                    DatabaseContract.HotelEntry.ALL_COLUMNS,
                    selection, selectionArgs,
                    null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                search.add(cursorToItem(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return search;
    }

    /**
     * Returns a list of hotels assigned to the given filter and matching the given flag
     * @param filter to search for
     * @param ibk flag to match
     * @return a list of hotels matching the query
     */
    public List<Hotel> selectHotelByFilterAndFlag(Filter filter, boolean ibk) {
        SQLiteDatabase db = read();
        List<Hotel> search = new ArrayList<>();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            // Filter ids are divided by ;§#§; as separator
            // SEARCH ONLY FOR FULL ID (strict)!
            String selection =
                    "(" +
                    "filters LIKE ?" + " OR " +
                    "filters LIKE ?" + " OR " +
                    "filters LIKE ?" + " OR " +
                    "filters LIKE ?" + ")" + " AND " +
                    "ibk" + " =?";

            // The parentheses around the four LIKE terms make the ibk condition apply to all of
            // them. Without them, AND would bind only to the last LIKE. The arguments are the four
            // patterns first, then the flag.
            String[] selectionArgs = new String[] {
                    filter.id(),
                    filter.id() +";\u00a7#\u00a7;%",
                    "%;\u00a7#\u00a7;" + filter.id(),
                    "%;\u00a7#\u00a7;" + filter.id() + ";\u00a7#\u00a7;%",
                    Integer.toString((ibk) ? 1 : 0)
            };

            Cursor cursor = db.query(
                    "hotels",
                    DatabaseContract.HotelEntry.ALL_COLUMNS,
                    selection, selectionArgs,
                    null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                search.add(cursorToItem(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return search;
    }

    /**
     * Returns a individual hotel with the given id from the hotel table
     * @param id to search for
     * @return a object with given id or an empty object
     */
    public Hotel selectHotelById(String id) {
        SQLiteDatabase db = read();
        Hotel hotel = new Hotel();

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "hotels",
                    DatabaseContract.HotelEntry.ALL_COLUMNS,
                    "id=?",
                    new String[]{id},
                    null, null, null);

            // If several rows share the id, the last one read wins. If none match, or the query
            // fails, the empty Hotel created above is returned.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                hotel = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return hotel;
    }

    /**
     * Returns a list of hotels matching the given search query
     * @param searchText to search for
     * @return a list of hotels matching the searchText
     */
    public List<Hotel> selectHotelByString(String searchText) {
        // This runs three separate queries, each opening and closing the database. The set removes
        // duplicates only as far as Hotel's equals allows, so the id loop below keeps one hotel
        // per id. The result order follows HashSet iteration and is not stable.
        List<Hotel> matchesFound = new ArrayList<>();
        Set<Hotel> searchMatches = new HashSet<>();

        // Search by title, description, address
        searchMatches.addAll(searchColumnsByString(searchText, "title"));
        searchMatches.addAll(searchColumnsByString(searchText, "description"));
        searchMatches.addAll(searchColumnsByString(searchText, "address"));

        for (Hotel hotel : searchMatches) {
            boolean found = false;
            for (Hotel match : matchesFound) {
                if (hotel.id().equals(match.id())) {
                    found = true;
                    break;
                }
            }
            if(!found)
                matchesFound.add(hotel);
        }
        return matchesFound;
    }



    /**
     * Returns a list of hotels matching the given search query
     * @param searchText to search for
     * @param column to be searched for
     * @return a list of hotels matching the searchText
     */
    public List<Hotel> searchColumnsByString(String searchText, String column) {
        // The column name is put into the SQL text as is rather than bound, so callers must pass a
        // column of the hotels table.
        SQLiteDatabase db = read();
        List<Hotel> search = new ArrayList<>();

        // "Inn" becomes "%inn%". The column is lowercased as well, so the match ignores case. Any
        // % or _ in searchText acts as a wildcard.
        String searchTextLower = '%' + searchText.toLowerCase() + '%';

        try {
            // database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
            Cursor cursor = db.query(
                    "hotels",
                    DatabaseContract.HotelEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?",
                    new String[]{ searchTextLower },
                    null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                search.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return search;
    }

    @Override
    public void update(List<Hotel> hotels) {
        SQLiteDatabase db = write();

        // Rows are written one at a time without a transaction. A failed row is only logged, and
        // the rest are still written.
        for (Hotel hotel : hotels)
            insertOrUpdate(db, hotel);
        close();
    }

    /**
     * Persist all given parameter values in the underlying SQLite database
     * @param db The database
     * @param hotel Model class to be persisted
     * @return true if this operation succeeded
     */
    private boolean insertOrUpdate(SQLiteDatabase db, Hotel hotel) {
        // REPLACE deletes a conflicting row before inserting, so any column not set in
        // toContentValues falls back to its default.
        long modified = db.insertWithOnConflict(
                "hotels",
                null,
                toContentValues(hotel),
                SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on failure and the new row id otherwise.
        if (modified > 0)
            return true;
        else
            Log.w(TAG, "Failed to insert or update item with id " + hotel.id());
        return false;
    }

    @Override
    public void delete(List<String> list) {
        SQLiteDatabase db = write();
        for (String id : list)
            delete(db, id);
        close();
    }

    /**
     * Deletes a table entry with given id
     * @param db The database
     * @param id Unique id of the table entry to be deleted
     * @return true if this operation succeeded
     */
    private boolean delete(SQLiteDatabase db, String id) {
        int success = db.delete("hotels",
                "id=?",
                new String[] { id });
        // delete returns the number of rows removed, so 0 means no row had this id.
        if (success > 0)
            return true;
        else
            Log.w(TAG, "Failed to delete item with id " + id);
        return false;
    }

    @Override
    public void wipe() {
        SQLiteDatabase db = write();

        // A null where clause removes every row in the table.
        db.delete("hotels", null, null);
        close();
    }

    @Override
    protected ContentValues toContentValues(Hotel item) {
        ContentValues values = new ContentValues();
        values.put("id", item.id());
        values.put("title", item.title);
        values.put("detailtype", item.detailtype);
        values.put("detaillink", item.detaillink);
        values.put("description", item.description);
        values.put("imageurl", item.imageurl);
        values.put("address", item.address);
        values.put("street", item.street);
        values.put("zip", item.zip);
        values.put("town", item.town);
        values.put("latitude", item.latitude);
        values.put("longitude", item.longitude);
        values.put("phone", item.phone);
        values.put("email", item.email);
        values.put("website", item.website);
        values.put("rating", item.rating);
        values.put("ibkcard", item.ibkcard);
        values.put("stars", item.stars);
        values.put("booking", item.booking);
        values.put("favorite", item.isFavorite);
        // The filter list is stored as one string and read back through split. The LIKE patterns
        // in selectHotelByFilter expect the ids in this string to be separated by ;§#§;.
        values.put("filters", combine(item.filter));
        values.put("ibk", item.ibk);
        // This column name must stay spelled exactly as it is read in cursorToItem.
        values.put("hihglight", item.highlight);
        values.put("changed", item.changed);

        return values;
    }

    @Override
    protected Hotel cursorToItem(Cursor cursor) {
        Hotel hotel = new Hotel(cursor.getString(cursor.getColumnIndex("id")));
        hotel.title = cursor.getString(cursor.getColumnIndex("title"));
        hotel.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
        hotel.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
        hotel.description = cursor.getString(cursor.getColumnIndex("description"));
        hotel.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        hotel.address = cursor.getString(cursor.getColumnIndex("address"));
        hotel.street = cursor.getString(cursor.getColumnIndex("street"));
        hotel.zip = cursor.getString(cursor.getColumnIndex("zip"));
        hotel.town = cursor.getString(cursor.getColumnIndex("town"));
        hotel.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        hotel.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        hotel.phone = cursor.getString(cursor.getColumnIndex("phone"));
        hotel.email = cursor.getString(cursor.getColumnIndex("email"));
        hotel.website = cursor.getString(cursor.getColumnIndex("website"));
        hotel.rating = cursor.getString(cursor.getColumnIndex("rating"));
        // Booleans come back as integers, and any non-zero value reads as true.
        hotel.ibkcard = cursor.getInt(cursor.getColumnIndex("ibkcard")) != 0;
        hotel.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
        hotel.stars = cursor.getInt(cursor.getColumnIndex("stars"));
        hotel.booking = cursor.getString(cursor.getColumnIndex("booking"));
        hotel.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        hotel.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0;
        hotel.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0;
        hotel.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        // Type is not a column, so every hotel read from this table gets this same fixed value.
        hotel.type = Hotel.TYPE;

        return hotel;
    }
}
