/*
 * Keeps tours in the tours table and offers lookups by id, by filter, by the ibk flag and by text.
 * Every row that is read passes through cursorToItem, which runs two further queries for the
 * tour's points and via places, so each list result costs two extra queries per tour. Writing goes
 * through toContentValues, which replaces the related rows before insertOrUpdate stores the tour
 * row itself. Methods open the database with read() or write() and close it before returning. Read
 * methods print exceptions and return whatever they collected.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.BaseJsonItem;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.TitleItem;
import at.innsbruck.tourism.network.models.Tour;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes rows of the "tours" table. Storing a tour also writes its via places into the
 * titleitem table and its POIs into basejsonitem. Reading a tour loads its POIs and via places
 * from their own sources.
 */
public class TourDataSource extends DataSource<Tour> {
    private static final String TAG = "TourDataSource";
    /**
     * Kept so that toContentValues, cursorToItem and delete can create the related data sources.
     */
    Context context;

    public TourDataSource(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the highest changed stamp in tours. MAX gives one row, so at most one value is read,
     * and 0 is returned if the query throws.
     */
    @Override
    public long changed() {
        long changed = 0;
        SQLiteDatabase database = read();

        try {
            Cursor cursor = database.query("tours",
                    new String[]{"MAX(changed)"},
                    null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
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
     * Counts every row of the tours table through DatabaseUtils.queryNumEntries.
     */
    @Override
    public final long count() {
        SQLiteDatabase database = read();
        long count = DatabaseUtils.queryNumEntries(database, "tours", null, null);
        database.close();
        return count;
    }


    /**
     * Loads every tour, each with its points and via places, through cursorToItem.
     */
    @Override
    public final List<Tour> selectAll() {
        SQLiteDatabase database = read();

        List<Tour> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("tours",
                    DatabaseContract.TourEntry.ALL_COLUMNS, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Tour item = cursorToItem(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return items;
    }

    /**
     * ibk is stored from a boolean, so the flag is bound as "1" or "0". selectAllWithFlag(true)
     * returns only the tours saved with ibk true.
     */
    public final List<Tour> selectAllWithFlag(boolean flag) {
        SQLiteDatabase database = read();

        List<Tour> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("tours",
                    DatabaseContract.TourEntry.ALL_COLUMNS,
                    "ibk=?",
                    new String[]{Integer.toString(flag ? 1 : 0)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Tour item = cursorToItem(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return items;
    }

    /**
     * The four patterns accept the id as the whole filters value, as the first entry, as the last
     * entry, or between ";§#§;" separators. For id "4", "4;§#§;8" and "2;§#§;4" match, while "14"
     * does not.
     */
    public List<Tour> selectTourByFilter(Filter filter) {
        SQLiteDatabase database = read();

        List<Tour> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("tours",
                    DatabaseContract.TourEntry.ALL_COLUMNS,
                    "filters LIKE ?" +
                            " OR filters LIKE ?" +
                            " OR filters LIKE ?" +
                            " OR filters LIKE ?",
                    new String[]{
                            filter.id(),
                            filter.id() + ";§#§;%",
                            "%;§#§;" + filter.id(),
                            "%;§#§;" + filter.id() + ";§#§;%"
                    }, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Tour item = cursorToItem(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return items;
    }

    /**
     * The parentheses around the four LIKE tests are needed because AND binds tighter than OR.
     * Without them, the ibk test would apply only to the last pattern. The flag is bound as the
     * fifth argument, after the four filter patterns.
     */
    public List<Tour> selectTourByFilterWithFlag(Filter filter, boolean flag) {
        SQLiteDatabase database = read();

        List<Tour> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("tours",
                    DatabaseContract.TourEntry.ALL_COLUMNS,
                    "(filters LIKE ?" +
                            " OR filters LIKE ?" +
                            " OR filters LIKE ?" +
                            " OR filters LIKE ?)" +
                            " AND ibk =?",
                    new String[]{
                            filter.id(),
                            filter.id() + ";§#§;%",
                            "%;§#§;" + filter.id(),
                            "%;§#§;" + filter.id() + ";§#§;%",
                            Integer.toString(flag ? 1 : 0)
                    }, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Tour item = cursorToItem(cursor);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return items;
    }

    /**
     * Returns a plain new Tour() when no row matches, never null. If several rows matched, the
     * last one read would replace the earlier ones.
     */
    public Tour selectTourById(String id) {
        SQLiteDatabase database = read();

        Tour item = new Tour();

        try {
            Cursor cursor = database.query("tours",
                    DatabaseContract.TourEntry.ALL_COLUMNS,
                    "id=?",
                    new String[]{id}, null, null, null);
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
     * Tours whose text matches in both title and description come back from two queries as
     * separate objects. The HashSet removes them only if Tour's equals treats them as equal, so
     * the loop below keeps one tour per id. For example, if id "5" matches both columns, the first
     * copy met in the set's iteration order is kept and the second is skipped. The order of the
     * result follows the HashSet, not the queries.
     */
    public List<Tour> selectTourByString(String searchText) {
        List<Tour> items = new ArrayList<>();

        Set<Tour> itemSet = new HashSet<>();
        itemSet.addAll(searchColumnsByString(searchText, "title"));
        itemSet.addAll(searchColumnsByString(searchText, "description"));

        for (Tour tour : itemSet) {
            boolean found = false;
            for (Tour match : items) {
                if (tour.id().equals(match.id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                items.add(tour);
            }
        }

        return items;
    }


    /**
     * column goes into the SQL text as is, so it must be a known column name; only searchText is
     * bound. Both sides are lowercased, so "Alp" becomes "%alp%". searchText must be non-null, and
     * NULL column values never match.
     */
    public List<Tour> searchColumnsByString(String searchText, String column) {
        SQLiteDatabase database = read();
        List<Tour> tours = new ArrayList<Tour>();

        String pattern = "%" + searchText.toLowerCase() + "%";

        try {
            // Each matching row also runs the two nested queries in cursorToItem.
            Cursor cursor = database.query("tours",
                    DatabaseContract.TourEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?", new String[]{pattern}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Tour tour = cursorToItem(cursor);
                tours.add(tour);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return tours;
    }

    /**
     * Unlike the other data sources, this update uses no transaction. For each tour,
     * toContentValues writes its via places and points through their own data sources before the
     * tour row itself is inserted.
     */
    @Override
    public void update(List<Tour> items) {
        SQLiteDatabase database = write();
        for (Tour item : items) {
            insertOrUpdate(database, item);
        }

        close();
    }

    /**
     * CONFLICT_REPLACE overwrites a stored row that clashes with this tour. A -1 result is only
     * logged, and the related rows written in toContentValues stay in place.
     */
    private boolean insertOrUpdate(SQLiteDatabase database, Tour item) {

        boolean affected = database.insertWithOnConflict(
                "tours",
                null,
                toContentValues(item),
                SQLiteDatabase.CONFLICT_REPLACE) > 0L;
        if (!affected) {
            Log.w(TAG, "Failed to insert or update item with id " + item.id());
        }
        return affected;
    }

    /**
     * The tour rows are deleted first and the connection is closed. Then the same ids go to
     * BaseJsonItemDataSource.delete, the same call that toContentValues uses to clear a tour's
     * stored points.
     */
    @Override
    public void delete(List<String> ids) {
        SQLiteDatabase database = write();
        for (String id : ids) {
            delete(database, id);
        }

        close();

        new BaseJsonItemDataSource(context).delete(ids);
    }

    /**
     * Deletes by the tour's own id. A missing tour only produces a warning.
     */
    private boolean delete(SQLiteDatabase database, String id) {
        boolean affected = database.delete(
                "tours",
                "id=?",
                new String[]{id}) > 0;
        if (!affected) {
            Log.w(TAG, "Failed to delete item with id " + id);
        }
        return affected;
    }

    /**
     * Clears only the tours table.
     */
    @Override
    public void wipe() {
        write().delete("tours", null, null);
        close();
    }


    /* Bridge Functions */


    @Override
    protected ContentValues toContentValues(Tour item) {
        ContentValues cv = new ContentValues();
        cv.put("id", item.id());
        cv.put("title", item.title);
        cv.put("detailtype", item.detailtype);
        cv.put("detaillink", item.detaillink);
        cv.put("description", item.description);
        cv.put("imageurl", item.imageurl);
        cv.put("address", item.address);
        cv.put("street", item.street);
        cv.put("zip", item.zip);
        cv.put("town", item.town);
        cv.put("latitude", item.latitude);
        cv.put("longitude", item.longitude);
        cv.put("phone", item.phone);
        cv.put("email", item.email);
        cv.put("website", item.website);
        cv.put("rating", item.rating);
        cv.put("ibkcard", item.ibkcard);
        cv.put("favorite", item.isFavorite);
        cv.put("filters", combine(item.filter));
        cv.put("ibk", item.ibk);
        cv.put("hihglight", item.highlight);
        cv.put("highestpoint", item.highestPoint);
        cv.put("altdiffup", item.altDiffUp);
        cv.put("trackdistance", item.trackLength);
        cv.put("trackduration", item.duration);
        cv.put("trackdurationup", item.durationUpInHours);
        cv.put("trackstart", item.routeStart);
        cv.put("altprofileurl", item.elevationMapUrl);
        cv.put("changed", item.changed);
        cv.put("routes", item.hasRoutes);

        // Side effect: each via place is stamped with this tour's id as refid, which changes the
        // caller's TitleItem objects. The via places are then saved through TitleItemDataSource,
        // in place of the ones stored for this tour, so converting a tour writes to the titleitem
        // table.
        new TitleItemDataSource(context).delete(java.util.Collections.singletonList(item.id()));
        // item.viaPlaces, and below it item.pois, must be non-null, because both are iterated
        // here.
        for (TitleItem viaPlace : item.viaPlaces) {
            viaPlace.refid = item.id();
        }
        new TitleItemDataSource(context).update(item.viaPlaces);
        // The tour's points replace the ones stored under its id; cursorToItem reads them back.
        for (BaseJsonItem poi : item.pois) {
            poi.refid = item.id();
        }
        new BaseJsonItemDataSource(context).delete(java.util.Collections.singletonList(item.id()));
        new BaseJsonItemDataSource(context).update(item.pois);

        return cv;
    }

    /**
     * Booleans are rebuilt from ints, so any value other than 0 counts as true. Points and via
     * places are fetched by this tour's id while the outer cursor is still open, which matches the
     * refid that toContentValues stamped on them. type is always set to Tour.TYPE and is not read
     * from the row.
     */
    @Override
    protected Tour cursorToItem(Cursor cursor) {
        Tour item = new Tour(
                cursor.getString(cursor.getColumnIndex("id"))
        );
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
        item.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        item.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0;
        item.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0;
        item.altDiffUp = cursor.getDouble(cursor.getColumnIndex("altdiffup"));
        item.elevationMapUrl = cursor.getString(cursor.getColumnIndex("altprofileurl"));
        item.highestPoint = cursor.getDouble(cursor.getColumnIndex("highestpoint"));
        item.trackLength = cursor.getDouble(cursor.getColumnIndex("trackdistance"));
        item.duration = cursor.getDouble(cursor.getColumnIndex("trackduration"));
        item.durationUpInHours = cursor.getDouble(cursor.getColumnIndex("trackdurationup"));
        item.routeStart = cursor.getString(cursor.getColumnIndex("trackstart"));
        item.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        item.pois = new BaseJsonItemDataSource(context).selectBaseJsonItemById(item.id());
        item.hasRoutes = (cursor.getInt(cursor.getColumnIndex("routes")) != 0);
        item.viaPlaces = new TitleItemDataSource(context).selectTitleItemById(item.id());
        item.type = Tour.TYPE;
        return item;
    }

}
