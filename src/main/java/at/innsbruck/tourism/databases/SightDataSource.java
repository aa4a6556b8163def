/*
 * Keeps Sight objects in the local SQLite table "sights" as the Sight implementation of
 * DataSource. toContentValues turns a sight into one row for writing, and every query maps its
 * rows back through cursorToItem, so both methods must use the same column names. Every public
 * method obtains a database from read() or write(), performs one query or batch and then closes
 * it, so callers share no open handle. Sights are found by whole entries in the combined filters
 * column, by the ibk flag, by id, or by a text search across three columns whose results are
 * merged per id.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Sight;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SightDataSource extends DataSource<Sight> {

    private static final String TAG = "SightDataSource";


    public SightDataSource(Context context) {
        super(context);
    }


    /**
     * Reads the single row of the MAX(changed) aggregate and returns its value; if the query
     * throws, the initial 0 is returned.
     */
    @Override
    public long changed() {
        SQLiteDatabase db = read();
        long result = 0;
        try {
            try {
                Cursor cursor = db.query("sights", new String[]{"MAX(changed)"}, null, null, null, null, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result = cursor.getLong(
                            cursor.getColumnIndex("MAX(changed)"));
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Placed in finally so the handle from read() is closed whether or not the query
            // succeeded.
            close();
        }
        return result;
    }

    /**
     * Counts every row, since queryNumEntries gets no selection.
     */
    @Override
    public final long count() {
        SQLiteDatabase db = read();
        long count = DatabaseUtils.queryNumEntries(db, "sights", null, null);
        db.close();

        return count;
    }


    /**
     * Maps each row through cursorToItem; when an exception interrupts the loop, the sights read
     * before it are still returned.
     */
    @Override
    public final List<Sight> selectAll() {
        SQLiteDatabase database = read();
        List<Sight> list = new ArrayList<>();
        try {
            Cursor cursor = database.query("sights", DatabaseContract.SightEntry.ALL_COLUMNS, null, null, null,
                    null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Sight item = cursorToItem(cursor);
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }


    /**
     * Filters on the ibk column; the boolean is bound as the string "1" or "0" so it compares
     * against the 1/0 integers stored by toContentValues.
     */
    public final List<Sight> selectAllWithFlag(boolean ibk) {
        SQLiteDatabase database = read();
        List<Sight> list = new ArrayList<>();
        try {
            Cursor cursor = database.query("sights", DatabaseContract.SightEntry.ALL_COLUMNS, "ibk" + "=?", new String[]{Integer.toString(ibk ? 1 : 0)}, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Sight item = cursorToItem(cursor);
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }


    /**
     * Finds sights whose filters column contains filter.id() as a complete entry, never as part of
     * a longer id. For id "5", stored "5;§#§;9" matches the second pattern and "2;§#§;5;§#§;8" the
     * fourth, while "15" matches none.
     */
    public List<Sight> selectSightByFilter(Filter filter) {
        SQLiteDatabase db = read();
        List<Sight> list = new ArrayList<>();

        try {
            // the id may stand alone, first, last or in the middle of the combined filter list
            Cursor cursor = db.query("sights", DatabaseContract.SightEntry.ALL_COLUMNS,
                    "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?",
                    new String[]{filter.id(), filter.id() + ";\u00a7#\u00a7;" + "%", "%" + ";\u00a7#\u00a7;" + filter.id(), "%" + ";\u00a7#\u00a7;" + filter.id() + ";\u00a7#\u00a7;" + "%"}, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Sight sight = cursorToItem(cursor);
                list.add(sight);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return list;
    }

    /**
     * Adds an ibk test to the four filter patterns; the parentheses make the AND apply to the
     * whole OR group instead of only to the last LIKE.
     */
    public List<Sight> selectSightByFilterAndFlag(Filter filter, boolean ibk) {
        SQLiteDatabase db = read();
        List<Sight> list = new ArrayList<>();

        try {
            Cursor cursor = db.query("sights", DatabaseContract.SightEntry.ALL_COLUMNS,
                    "(" + "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + ")" + " AND " +
                            "ibk" + " =?",
                    new String[]{filter.id(), filter.id() + ";\u00a7#\u00a7;" + "%", "%" + ";\u00a7#\u00a7;" + filter.id(), "%" + ";\u00a7#\u00a7;" + filter.id() + ";\u00a7#\u00a7;" + "%", Integer.toString(ibk ? 1 : 0)}, null, null, null);


            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Sight sight = cursorToItem(cursor);
                list.add(sight);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return list;
    }


    /**
     * The sight created up front is returned unchanged when no row has this id, so callers get an
     * empty object and not null; with several matching rows, the last one overwrites the others.
     */
    public Sight selectSightById(String id) {
        Sight item = new Sight();
        SQLiteDatabase database = read();
        try {
            Cursor cursor = database.query("sights", DatabaseContract.SightEntry.ALL_COLUMNS,
                    "id" + "=?", new String[]{id}, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                item = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return item;
    }


    /**
     * Runs searchColumnsByString for title, description and address and merges the lists. Each
     * query creates its own Sight objects, so the same row can arrive up to three times; the inner
     * loop compares ids and keeps only the first object seen per id. Example: a sight with id "8"
     * matching "hof" in title and address is returned once. Result order is the set's iteration
     * order.
     */
    public List<Sight> selectSightByString(String request) {
        List<Sight> result = new ArrayList<>();

        Set<Sight> set = new HashSet<>();
        set.addAll(searchColumnsByString(request, "title"));
        set.addAll(searchColumnsByString(request, "description"));
        set.addAll(searchColumnsByString(request, "address"));

        for (Sight item : set) {
            boolean contains = false;
            for (Sight other : result) {
                if (item.id().equals(other.id())) {
                    contains = true;
                    break;
                }
            }
            if (!contains)
                result.add(item);
        }
        return result;
    }


    /**
     * Matches the request anywhere in one column, ignoring case on both sides: "Hof" is searched
     * as "%hof%" against LOWER(column). The column name is inserted into the SQL as text and must
     * name an existing column; only the request is passed as a bound argument.
     */
    public List<Sight> searchColumnsByString(String request, String column) {
        List<Sight> result = new ArrayList<>();
        SQLiteDatabase db = read();

        String search = "%" + request.toLowerCase() + "%";
        try {
            Cursor cursor = db.query("sights", DatabaseContract.SightEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?",
                    new String[]{search}, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Sight item = cursorToItem(cursor);
                result.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return result;
    }


    /**
     * All inserts share one transaction; marking it successful before endTransaction makes
     * endTransaction commit instead of rolling back.
     */
    @Override
    public void update(List<Sight> list) {
        SQLiteDatabase db = write();
        db.beginTransaction();
        for (Sight item : list) {
            insertOrUpdate(db, item);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        close();
    }


    /**
     * CONFLICT_REPLACE replaces any row that conflicts on a unique constraint, so an existing
     * sight is overwritten and a new one is added by the same call. A result of -1 means the
     * insert failed and only a warning is logged; update ignores the returned boolean.
     */
    private boolean insertOrUpdate(SQLiteDatabase db, Sight item) {
        long result = db.insertWithOnConflict("sights", null, toContentValues(item), SQLiteDatabase.CONFLICT_REPLACE);
        if (result > 0) {
            return true;
        }
        else
            Log.w(TAG, "Failed to insert or update item with id " + item.id());

        return false;
    }

    /**
     * Removes the ids one by one outside a transaction, so earlier deletions persist if a later
     * one fails; unknown ids are only logged.
     */
    @Override
    public void delete(List<String> ids) {
        SQLiteDatabase db = write();
        for (String id : ids)
            delete(db, id);
        close();
    }


    /**
     * The return value of db.delete is the count of removed rows; zero means the id was not
     * present.
     */
    private boolean delete(SQLiteDatabase db, String itemId) {
        long result = db.delete("sights", "id" + "=?", new String[]{itemId});
        if (result > 0)
            return true;
        else
            Log.w(TAG, "Failed to delete item with id " + itemId);

        return false;
    }


    /**
     * Passing null as the where clause clears every row of the table but leaves the table in
     * place.
     */
    @Override
    public void wipe() {
        SQLiteDatabase database = write();
        database.delete("sights", null, null);
        close();
    }


    /**
     * Builds one row per sight keyed by column name. The boolean fields are put as Boolean and
     * land as 1 or 0, and combine() joins the filter list into the single string that the filter
     * queries match with LIKE.
     */
    @Override
    protected ContentValues toContentValues(Sight sight) {
        ContentValues value = new ContentValues();

        value.put("id", sight.id());
        value.put("title", sight.title);
        value.put("detailtype", sight.detailtype);
        value.put("detaillink", sight.detaillink);
        value.put("description", sight.description);
        value.put("imageurl", sight.imageurl);
        value.put("address", sight.address);
        value.put("street", sight.street);
        value.put("zip", sight.zip);
        value.put("town", sight.town);
        value.put("latitude", sight.latitude);
        value.put("longitude", sight.longitude);
        value.put("phone", sight.phone);
        value.put("email", sight.email);
        value.put("website", sight.website);
        value.put("rating", sight.rating);
        value.put("ibkcard", sight.ibkcard);
        value.put("favorite", sight.isFavorite);
        value.put("filters", combine(sight.filter));
        value.put("ibk", sight.ibk);
        // The highlight flag goes to the column spelled "hihglight"; cursorToItem reads that same
        // spelling, and the two must match.
        value.put("hihglight", sight.highlight);
        value.put("changed", sight.changed);

        return value;
    }


    /**
     * Reverses toContentValues for the cursor's current row. Each value is found by column name,
     * so the order of ALL_COLUMNS is irrelevant, but every name used here must be in it. Stored
     * 1/0 flags become booleans by a test against 0, and split() rebuilds the filter list from the
     * combined text.
     */
    @Override
    protected Sight cursorToItem(Cursor cursor) {
        Sight sight = new Sight(cursor.getString(
                cursor.getColumnIndex("id")));

        sight.title = cursor.getString(
                cursor.getColumnIndex("title"));
        sight.detailtype = cursor.getInt(
                cursor.getColumnIndex("detailtype"));
        sight.detaillink = cursor.getString(
                cursor.getColumnIndex("detaillink"));
        sight.description = cursor.getString(
                cursor.getColumnIndex("description"));
        sight.imageurl = cursor.getString(
                cursor.getColumnIndex("imageurl"));
        sight.address = cursor.getString(
                cursor.getColumnIndex("address"));
        sight.street = cursor.getString(
                cursor.getColumnIndex("street"));
        sight.zip = cursor.getString(
                cursor.getColumnIndex("zip"));
        sight.town = cursor.getString(
                cursor.getColumnIndex("town"));
        sight.latitude = cursor.getDouble(
                cursor.getColumnIndex("latitude"));
        sight.longitude = cursor.getDouble(
                cursor.getColumnIndex("longitude"));
        sight.phone = cursor.getString(
                cursor.getColumnIndex("phone"));
        sight.email = cursor.getString(
                cursor.getColumnIndex("email"));
        sight.website = cursor.getString(
                cursor.getColumnIndex("website"));
        sight.rating = cursor.getString(
                cursor.getColumnIndex("rating"));
        sight.ibkcard = cursor.getInt(
                cursor.getColumnIndex("ibkcard")) != 0;
        sight.isFavorite = cursor.getInt(
                cursor.getColumnIndex("favorite")) != 0;
        sight.filter = split(
                cursor.getString(cursor.getColumnIndex("filters")));
        sight.ibk = cursor.getInt(
                cursor.getColumnIndex("ibk")) != 0;
        sight.highlight = cursor.getInt(
                cursor.getColumnIndex("hihglight")) != 0;
        sight.changed = cursor.getLong(
                cursor.getColumnIndex("changed"));
        // card type of a locally stored sight
        sight.type = Sight.TYPE;

        return sight;
    }
}
