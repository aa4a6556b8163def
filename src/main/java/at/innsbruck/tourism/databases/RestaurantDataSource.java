package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Restaurant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to manage the data in the restaurants data base table
 */
public class RestaurantDataSource extends DataSource<Restaurant> {


    final static private String TAG = "RestaurantDataSource";

    public RestaurantDataSource(final Context ctx) {
        super(ctx);
    }

    @Override
    public long changed() {
        long value = 0;
        final SQLiteDatabase db = read();
        try {
            // An aggregate query always yields exactly one row, so the loop runs once. The column
            // is fetched by its expression text "MAX(changed)". value stays 0 if the query throws.
            final Cursor cursor = db.query("restaurants", new String[]{"MAX(changed)"},
                    null, null, null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                value = cursor.getLong(cursor.getColumnIndex("MAX(changed)"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return value;
    }

    /**
     * @return the number of entries in the Restaurants database table
     */
    @Override
    public final long count() {
        final SQLiteDatabase db = read();
        final long count = DatabaseUtils.queryNumEntries(db, "restaurants", null, null);
        db.close();
        return count;
    }

    /**
     * @return unfiltered list with all restaurants in the Database
     */
    @Override
    public final List<Restaurant> selectAll() {
        final SQLiteDatabase db = read();
        final List<Restaurant> items = new ArrayList<>();
        try {
            // selecting all columns
            final Cursor cursor = db.query("restaurants", DatabaseContract.RestaurantEntry.ALL_COLUMNS,
                    null, null, null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return items;
    }

    /**
     * @param flag describing if restaurants with ibk flag or false restaurants without ibk flag are wanted
     * @return a list with all restaurants from the database which have a ibk flag of true or all restaurants without a flag depending on the given flag
     */
    public final List<Restaurant> selectAllWithFlag(final boolean flag) {
        final SQLiteDatabase db = read();
        final List<Restaurant> items = new ArrayList<>();
        // The flag is compared as 1 or 0, the form in which a boolean ibk is stored by
        // toContentValues.
        try {
            // selecting the needed columns
            final Cursor cursor = db.query("restaurants", DatabaseContract.RestaurantEntry.ALL_COLUMNS,
                    "ibk=?", new String[]{Integer.toString(flag ? 1 : 0)},
                    null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return items;
    }

    /**
     * @return all restaurants that can be assigned to the chosen filter
     */
    public List<Restaurant> selectRestaurantByFilter(final Filter filter) {
        final SQLiteDatabase db = read();
        final List<Restaurant> items = new ArrayList<>();
        // The four patterns match the id as the whole value, as the first entry, as the last entry
        // or as a middle entry of a list joined with ";§#§;". Because the separator must sit next
        // to the id, id "12" does not match a stored "1;§#§;123", while id "123" does, through the
        // last-entry pattern.
        try {
            // selecting the needed columns
            final Cursor cursor = db.query("restaurants", DatabaseContract.RestaurantEntry.ALL_COLUMNS,
                    "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?",
                    new String[]{filter.id(), filter.id() + ";§#§;%", "%;§#§;" + filter.id(),
                            "%;§#§;" + filter.id() + ";§#§;%"},
                    null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return items;
    }

    /**
     * @param filter the chosen filter
     * @param flag   the ibk flag
     * @return all restaurants that can be assigned to the chosen filter and whose ibk flag matches the given flag
     */
    public List<Restaurant> selectRestaurantByFilterAndFlag(final Filter filter, final boolean flag) {
        final SQLiteDatabase db = read();
        final List<Restaurant> items = new ArrayList<>();
        // Same four-way match as selectRestaurantByFilter. The brackets make the ibk condition
        // apply to all four LIKEs; without them AND would bind only to the last LIKE and the flag
        // would be ignored for the other three.
        try {
            // selecting the needed columns
            final Cursor cursor = db.query("restaurants", DatabaseContract.RestaurantEntry.ALL_COLUMNS,
                    "(" + "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + ")" + " AND " +
                            "ibk" + " =?",
                    new String[]{filter.id(), filter.id() + ";§#§;%", "%;§#§;" + filter.id(),
                            "%;§#§;" + filter.id() + ";§#§;%", Integer.toString(flag ? 1 : 0)},
                    null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return items;
    }


    /**
     * @return a restaurant with a specific id
     */
    public Restaurant selectRestaurantById(final String id) {
        // Returns an empty Restaurant rather than null when no row matches or the query fails. If
        // several rows carry the id, the last one read wins.
        final SQLiteDatabase db = read();
        Restaurant restaurant = new Restaurant();
        try {
            // selecting all columns
            final Cursor cursor = db.query("restaurants", DatabaseContract.RestaurantEntry.ALL_COLUMNS,
                    "id=?", new String[]{id},
                    null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                restaurant = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return restaurant;
    }

    /**
     * @param toSearch the text for which should be searched
     * @return a list of restaurants matching the search string
     */
    public List<Restaurant> selectRestaurantByString(final String toSearch) {
        final List<Restaurant> matchingRestaurants = new ArrayList<>();
        // The set only merges entries that Restaurant itself counts as equal, so the loop below
        // also drops entries that share an id. The result follows HashSet order, not the column in
        // which the text was found.
        final Set<Restaurant> restaurantSet = new HashSet<>();
        // adding all restaurants that have a matching title, description or address
        restaurantSet.addAll(searchColumnsByString(toSearch, "title"));
        restaurantSet.addAll(searchColumnsByString(toSearch, "description"));
        restaurantSet.addAll(searchColumnsByString(toSearch, "address"));
        // transform the set to a list and remove the duplicated entries
        for (final Restaurant entry : restaurantSet) {
            boolean isDuplicate = false;
            for (final Restaurant duplicateCheck : matchingRestaurants) {
                if (entry.id().equals(duplicateCheck.id())) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate)
                matchingRestaurants.add(entry);
        }
        return matchingRestaurants;
    }

    /**
     * @param find   the text for which should be searched
     * @param column the name of the column in which should be searched
     * @return a list of restaurants from a certain column that are matching the text
     */
    public List<Restaurant> searchColumnsByString(final String find, final String column) {
        final SQLiteDatabase db = read();
        final List<Restaurant> items = new ArrayList<>();
        // Both sides are lowered, so "Old Town" becomes "%old town%" and matches "OLD TOWN HALL".
        // A null find throws here, before the try, and reaches the caller.
        final String search = "%" + find.toLowerCase() + "%";
        // column is written into the SQL text, so it must name a column of the restaurants table,
        // such as "title".
        try {
            // selecting all columns
            final Cursor cursor = db.query("restaurants", DatabaseContract.RestaurantEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?", new String[]{search},
                    null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                items.add(cursorToItem(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return items;
    }

    /**
     * updates a list of given restaurants. If a restaurant isn't currently stored in the database,
     * it will be inserted.
     *
     * @param items list of restaurants to insert or update in the database
     */
    @Override
    public void update(final List<Restaurant> items) {
        final SQLiteDatabase db = write();
        // All rows are written in one transaction and committed together at endTransaction. A row
        // that fails is only logged by insertOrUpdate; the others are still committed.
        db.beginTransaction();
        for (final Restaurant restaurant : items) {
            insertOrUpdate(db, restaurant);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * inserts a new Item into the db.
     * An existing row with the same primary key is replaced.
     *
     * @param db         Restaurants database which should be updated
     * @param restaurant Restaurants that should be inserted/updated
     * @return true if insert or update was successful
     */
    private boolean insertOrUpdate(final SQLiteDatabase db, final Restaurant restaurant) {
        // CONFLICT_REPLACE removes the row with the same key and inserts this one, so every column
        // is taken from this object. insertWithOnConflict returns -1 on error, hence the > 0
        // check.
        if (db.insertWithOnConflict("restaurants", null, toContentValues(restaurant),
                SQLiteDatabase.CONFLICT_REPLACE) > 0)
            return true;

        Log.w(TAG, "Failed to insert or update item with id " + restaurant.id());
        return false;
    }

    /**
     * deletes restaurants with a given id.
     *
     * @param restaurantIds list of Restaurants ids that should be deleted
     */
    @Override
    public void delete(final List<String> restaurantIds) {
        final SQLiteDatabase db = write();
        // No transaction here, so each delete commits on its own. An id without a row is logged
        // and skipped; the remaining ids are still deleted.
        for (final String restaurantId : restaurantIds) {
            delete(db, restaurantId);
        }
        close();
    }

    /**
     * delete a restaurant with a given id from the db
     *
     * @param db         Restaurant database from which the entry should be deleted
     * @param restaurantId restaurant id that should be deleted
     * @return true if deletion was successful
     */
    private boolean delete(final SQLiteDatabase db, final String restaurantId) {
        if (db.delete("restaurants", "id=?", new String[]{restaurantId}) > 0)
            return true;

        Log.w(TAG, "Failed to delete item with id " + restaurantId);
        return false;
    }

    @Override
    public void wipe() {
        // A null where clause deletes every row of the table.
        write().delete("restaurants", null, null);
        close();
    }

    /**
     * Translates a Restaurant object to ContentValues which can be inserted into the Restaurants Table of the SQLite database
     *
     * @param restaurant Restaurant that should be inserted
     * @return a ContentValues object that represents the given Restaurant
     */
    @Override
    protected ContentValues toContentValues(final Restaurant restaurant) {
        ContentValues values = new ContentValues();
        values.put("id", restaurant.id());
        values.put("title", restaurant.title);
        values.put("detailtype", restaurant.detailtype);
        values.put("detaillink", restaurant.detaillink);
        values.put("description", restaurant.description);
        values.put("imageurl", restaurant.imageurl);
        values.put("address", restaurant.address);
        values.put("street", restaurant.street);
        values.put("zip", restaurant.zip);
        values.put("town", restaurant.town);
        values.put("latitude", restaurant.latitude);
        values.put("longitude", restaurant.longitude);
        values.put("phone", restaurant.phone);
        values.put("email", restaurant.email);
        values.put("website", restaurant.website);
        values.put("rating", restaurant.rating);
        values.put("ibkcard", restaurant.ibkcard);
        // update() replaces whole rows, so the stored favorite value is overwritten by whatever
        // isFavorite holds on the incoming object.
        values.put("favorite", restaurant.isFavorite);
        // selectRestaurantByFilter searches this column for ids separated by ";§#§;", so the text
        // produced here must use that same separator.
        values.put("filters", combine(restaurant.filter));
        values.put("ibk", restaurant.ibk);
        // The key "hihglight" is written here and read in cursorToItem. Both places must keep this
        // exact spelling to reach the same column.
        values.put("hihglight", restaurant.highlight);
        values.put("changed", restaurant.changed);
        return values;
    }

    /**
     * Translates a Cursor representing a row of a SQLite database to a Restaurant object
     * Only possible if the Cursor has all columns of the Restaurant DATAbase Table
     *
     * @param cursor Cursor representing a row of the Restaurant database
     * @return a Restaurant object created from the Cursor.
     */
    @Override
    protected Restaurant cursorToItem(final Cursor cursor) {
        // Columns are looked up by name, so DatabaseContract.RestaurantEntry.ALL_COLUMNS must
        // contain every one of them. A missing column gives index -1 and the getter throws; the
        // calling select catches that and returns only the restaurants read so far.
        Restaurant restaurant = new Restaurant(cursor.getString(cursor.getColumnIndex("id")));
        restaurant.title = cursor.getString(cursor.getColumnIndex("title"));
        restaurant.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
        restaurant.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
        restaurant.description = cursor.getString(cursor.getColumnIndex("description"));
        restaurant.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        restaurant.address = cursor.getString(cursor.getColumnIndex("address"));
        restaurant.street = cursor.getString(cursor.getColumnIndex("street"));
        restaurant.zip = cursor.getString(cursor.getColumnIndex("zip"));
        restaurant.town = cursor.getString(cursor.getColumnIndex("town"));
        restaurant.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        restaurant.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        restaurant.phone = cursor.getString(cursor.getColumnIndex("phone"));
        restaurant.email = cursor.getString(cursor.getColumnIndex("email"));
        restaurant.website = cursor.getString(cursor.getColumnIndex("website"));
        restaurant.rating = cursor.getString(cursor.getColumnIndex("rating"));
        restaurant.ibkcard = cursor.getInt(cursor.getColumnIndex("ibkcard")) != 0;
        restaurant.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
        restaurant.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        restaurant.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0;
        restaurant.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0;
        restaurant.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        // Every Restaurant read back gets the fixed type 7642, whatever was stored. PoiDataSource
        // sets 7645 on its rows instead, so the two kinds remain distinguishable after loading.
        restaurant.type = Restaurant.TYPE;
        return restaurant;
    }
}
