package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Poi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to manage the data in the pois data base table
 */
public class PoiDataSource extends DataSource<Poi> {


    final static private String TAG = "PoiDataSource";

    public PoiDataSource(final Context ctx) {
        super(ctx);
    }

    @Override
    public long changed() {
        long value = 0;
        final SQLiteDatabase db = read();
        try {
            // An aggregate query always yields exactly one row, so the loop runs once. The column
            // is fetched by its expression text "MAX(changed)". value stays 0 if the query throws.
            final Cursor cursor = db.query("pois", new String[]{"MAX(changed)"},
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
     * @return the number of entries in the pois database table
     */
    @Override
    public final long count() {
        final SQLiteDatabase db = read();
        final long count = DatabaseUtils.queryNumEntries(db, "pois", null, null);
        db.close();
        return count;
    }

    /**
     * @return a unfiltered list with all pois in the database
     */
    @Override
    public final List<Poi> selectAll() {
        final SQLiteDatabase db = read();
        final List<Poi> items = new ArrayList<>();
        try {
            // selecting all columns
            final Cursor cursor = db.query("pois", DatabaseContract.PoiEntry.ALL_COLUMNS,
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
     * @param flag describing if pois with ibk flag or false pois without ibk flag are wanted
     * @return a list with all pois from the database which have a ibk flag of true or all pois without a flag depending on the given flag
     */
    public final List<Poi> selectAllWithFlag(final boolean flag) {
        final SQLiteDatabase db = read();
        final List<Poi> items = new ArrayList<>();
        // The flag is compared as 1 or 0, the form in which a boolean ibk is stored by
        // toContentValues.
        try {
            // selecting the needed columns
            final Cursor cursor = db.query("pois", DatabaseContract.PoiEntry.ALL_COLUMNS,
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
     * @return all pois that can be assigned to the chosen filter
     */
    public List<Poi> selectPoiByFilter(final Filter filter) {
        final SQLiteDatabase db = read();
        final List<Poi> items = new ArrayList<>();
        // The four patterns match the id as the whole value, as the first entry, as the last entry
        // or as a middle entry of a list joined with ";§#§;". Because the separator must sit next
        // to the id, id "12" does not match a stored "1;§#§;123", while id "123" does, through the
        // last-entry pattern.
        try {
            // selecting the needed columns
            final Cursor cursor = db.query("pois", DatabaseContract.PoiEntry.ALL_COLUMNS,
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
     * @return all pois that can be assigned to the chosen filter and whose ibk flag matches the given flag
     */
    public List<Poi> selectPoiByFilterAndFlag(final Filter filter, final boolean flag) {
        final SQLiteDatabase db = read();
        final List<Poi> items = new ArrayList<>();
        // Same four-way match as selectPoiByFilter. The brackets make the ibk condition apply to
        // all four LIKEs; without them AND would bind only to the last one.
        try {
            // selecting the needed columns
            final Cursor cursor = db.query("pois", DatabaseContract.PoiEntry.ALL_COLUMNS,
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
     * @return a poi with a specific id
     */
    public Poi selectPoiById(final String id) {
        // Returns an empty Poi rather than null when no row matches or the query fails. If several
        // rows carry the id, the last one read wins.
        final SQLiteDatabase db = read();
        Poi poi = new Poi();
        try {
            // selecting all columns
            final Cursor cursor = db.query("pois", DatabaseContract.PoiEntry.ALL_COLUMNS,
                    "id=?", new String[]{id},
                    null, null, null);
            // Iterate over results
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                poi = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        return poi;
    }

    /**
     * @param toSearch the text for which should be searched
     * @return a list of pois matching the search string
     */
    public List<Poi> selectPoiByString(final String toSearch) {
        final List<Poi> matchingPois = new ArrayList<>();
        // The set only merges entries that Poi itself counts as equal, so the loop below also
        // drops entries that share an id. The result follows HashSet order, not the column in
        // which the text was found.
        final Set<Poi> poiSet = new HashSet<>();
        // adding all pois that have a matching title, description or address
        poiSet.addAll(searchColumnsByString(toSearch, "title"));
        poiSet.addAll(searchColumnsByString(toSearch, "description"));
        poiSet.addAll(searchColumnsByString(toSearch, "address"));
        // transform the set to a list and remove the duplicated entries
        for (final Poi entry : poiSet) {
            boolean isDuplicate = false;
            for (final Poi duplicateCheck : matchingPois) {
                if (entry.id().equals(duplicateCheck.id())) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate)
                matchingPois.add(entry);
        }
        return matchingPois;
    }

    /**
     * @param find   the text for which should be searched
     * @param column the name of the column in which should be searched
     * @return a list of pois from a certain column that are matching the text
     */
    public List<Poi> searchColumnsByString(final String find, final String column) {
        final SQLiteDatabase db = read();
        final List<Poi> items = new ArrayList<>();
        // Both sides are lowered, so "Old Town" becomes "%old town%" and matches "OLD TOWN HALL".
        // A null find throws here, before the try, and reaches the caller.
        final String search = "%" + find.toLowerCase() + "%";
        // column is written into the SQL text, so it must name a column of the pois table, such as
        // "title".
        try {
            // selecting all columns
            final Cursor cursor = db.query("pois", DatabaseContract.PoiEntry.ALL_COLUMNS,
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
     * updates a list of given pois. If a poi isn't currently stored in the database,
     * it will be inserted.
     *
     * @param items list of pois to insert or update in the database
     */
    @Override
    public void update(final List<Poi> items) {
        final SQLiteDatabase db = write();
        // All rows are written in one transaction and committed together. A row that fails is only
        // logged by insertOrUpdate; the others are still committed.
        db.beginTransaction();
        for (final Poi poi : items) {
            insertOrUpdate(db, poi);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * inserts a new Item into the db.
     * An existing row with the same primary key is replaced.
     *
     * @param db Poi database which should be updated
     * @param poi    Poi that should be inserted/updated
     * @return true if insert or update was successful
     */
    private boolean insertOrUpdate(final SQLiteDatabase db, final Poi poi) {
        // CONFLICT_REPLACE removes the row with the same key and inserts this one, so every column
        // comes from this object. insertWithOnConflict returns -1 on error, hence the > 0 check.
        if (db.insertWithOnConflict("pois", null, toContentValues(poi),
                SQLiteDatabase.CONFLICT_REPLACE) > 0)
            return true;

        Log.w(TAG, "Failed to insert or update item with id " + poi.id());
        return false;
    }

    /**
     * deletes pois with a given id.
     *
     * @param poiIds list of Poi ids that should be deleted
     */
    @Override
    public void delete(final List<String> poiIds) {
        final SQLiteDatabase db = write();
        // No transaction here, so each delete commits on its own. An id without a row is logged
        // and skipped.
        for (final String poiId : poiIds) {
            delete(db, poiId);
        }
        close();
    }

    /**
     * delete a Poi with a given id from the db
     *
     * @param db Poi database from which the entry should be deleted
     * @param id Poi that should be deleted
     * @return true if deletion was successful
     */
    private boolean delete(final SQLiteDatabase db, final String id) {
        if (db.delete("pois", "id=?", new String[]{id}) > 0)
            return true;

        Log.w(TAG, "Failed to delete item with id " + id);
        return false;
    }

    @Override
    public void wipe() {
        // A null where clause deletes every row of the table.
        write().delete("pois", null, null);
        close();
    }

    /**
     * Translates a Poi object to ContentValues which can be inserted into the pois Table of the SQLite database
     *
     * @param poi Poi that should be inserted
     * @return a ContentValues object that represents the given Poi
     */
    @Override
    protected ContentValues toContentValues(final Poi poi) {
        ContentValues values = new ContentValues();
        values.put("id", poi.id());
        values.put("title", poi.title);
        values.put("detailtype", poi.detailtype);
        values.put("detaillink", poi.detaillink);
        values.put("description", poi.description);
        values.put("imageurl", poi.imageurl);
        values.put("address", poi.address);
        values.put("street", poi.street);
        values.put("zip", poi.zip);
        values.put("town", poi.town);
        values.put("latitude", poi.latitude);
        values.put("longitude", poi.longitude);
        values.put("phone", poi.phone);
        values.put("email", poi.email);
        values.put("website", poi.website);
        values.put("rating", poi.rating);
        values.put("ibkcard", poi.ibkcard);
        // update() replaces whole rows, so the stored favorite value is overwritten by whatever
        // isFavorite holds on the incoming object.
        values.put("favorite", poi.isFavorite);
        // selectPoiByFilter searches this column for ids separated by ";§#§;", so the text
        // produced here must use that same separator.
        values.put("filters", combine(poi.filter));
        values.put("ibk", poi.ibk);
        // The key "hihglight" is written here and read in cursorToItem. Both places must keep this
        // exact spelling to reach the same column.
        values.put("hihglight", poi.highlight);
        values.put("changed", poi.changed);
        return values;
    }

    /**
     * Translates a Cursor representing a row of a SQLite database to a Poi object
     * Only possible if the Cursor has all columns of the pois DATAbase Table
     *
     * @param cursor Cursor representing a row of the pois database
     * @return a Poi object created from the Cursor.
     */
    @Override
    protected Poi cursorToItem(final Cursor cursor) {
        // Columns are looked up by name, so DatabaseContract.PoiEntry.ALL_COLUMNS must contain
        // every one of them. A missing column gives index -1 and the getter throws; the calling
        // select catches that and returns only the rows read so far.
        Poi poi = new Poi(cursor.getString(cursor.getColumnIndex("id")));
        poi.title = cursor.getString(cursor.getColumnIndex("title"));
        poi.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
        poi.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
        poi.description = cursor.getString(cursor.getColumnIndex("description"));
        poi.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        poi.address = cursor.getString(cursor.getColumnIndex("address"));
        poi.street = cursor.getString(cursor.getColumnIndex("street"));
        poi.zip = cursor.getString(cursor.getColumnIndex("zip"));
        poi.town = cursor.getString(cursor.getColumnIndex("town"));
        poi.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        poi.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        poi.phone = cursor.getString(cursor.getColumnIndex("phone"));
        poi.email = cursor.getString(cursor.getColumnIndex("email"));
        poi.website = cursor.getString(cursor.getColumnIndex("website"));
        poi.rating = cursor.getString(cursor.getColumnIndex("rating"));
        poi.ibkcard = cursor.getInt(cursor.getColumnIndex("ibkcard")) != 0;
        poi.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
        poi.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        poi.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0;
        poi.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0;
        poi.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        // Every Poi read back gets the fixed type 7645, whatever was stored. RestaurantDataSource
        // sets 7642 on its rows instead, so the two kinds stay apart after loading.
        poi.type = Poi.TYPE;
        return poi;
    }
}
