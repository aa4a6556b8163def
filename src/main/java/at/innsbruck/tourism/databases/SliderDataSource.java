/*
 * Maps Slider objects to rows of the slider table and back: every query turns rows into objects
 * through cursorToItem, and every write builds its row through toContentValues. Each method that
 * touches the database opens it with read() or write() and closes it before returning, so no
 * connection is kept between calls. Read methods catch exceptions, print them, and still return
 * what they had collected, such as an empty list or a default Slider. update stores a whole batch
 * in one transaction with replace-on-conflict, so an incoming row that collides with a stored one
 * overwrites it.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Slider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SliderDataSource extends DataSource<Slider> {

    private static final String TAG = "SliderDataSource";

    public SliderDataSource(Context context) {
        super(context);
    }

    /**
     * Returns the largest changed stamp among the stored sliders. The MAX aggregate yields a
     * single row, so the loop reads at most one value, and 0 is returned if the query throws.
     */
    @Override
    public long changed() {
        long changed = 0;
        SQLiteDatabase database = read();

        try {
            Cursor cursor = database.query("slider",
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
     * Counts every row of the table, with no selection, through DatabaseUtils.queryNumEntries.
     */
    @Override
    public final long count() {
        SQLiteDatabase database = read();
        long count = DatabaseUtils.queryNumEntries(database, "slider", null, null);
        database.close();
        return count;
    }


    @Override
    public final List<Slider> selectAll() {
        SQLiteDatabase database = read();

        List<Slider> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("slider",
                    DatabaseContract.SliderEntry.ALL_COLUMNS, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Slider item = cursorToItem(cursor);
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
     * The four patterns match the filter id as the whole filters value, as the first entry, as the
     * last entry, or between two ";§#§;" separators. For id "7" they match "7", "7;§#§;9",
     * "3;§#§;7" and "3;§#§;7;§#§;9", but not "17;§#§;9", because each partial pattern needs the id
     * to end at a separator or at the end of the string.
     */
    public List<Slider> selectSliderByFilter(Filter filter) {
        SQLiteDatabase database = read();

        List<Slider> items = new ArrayList<>();

        try {
            Cursor cursor = database.query("slider",
                    DatabaseContract.SliderEntry.ALL_COLUMNS,
                    "filters LIKE ?" +
                            " OR filters LIKE ?" +
                            " OR filters LIKE ?" +
                            " OR filters LIKE ?",
                    new String[]{
                            filter.id(),
                            filter.id() + ";§#§;%",
                            "%;§#§;"+filter.id(),
                            "%;§#§;"+filter.id()+";§#§;%"
                    }, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Slider item = cursorToItem(cursor);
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
     * If no row has this id, the caller gets the freshly built new Slider() rather than null. If
     * several rows matched, the last one read would win.
     */
    public Slider selectSliderById(String id) {
        SQLiteDatabase database = read();

        Slider item = new Slider();

        try {
            Cursor cursor = database.query("slider",
                    DatabaseContract.SliderEntry.ALL_COLUMNS,
                    "id=?", new String[]{id}, null, null, null);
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
     * Only the title column is searched. The HashSet drops duplicates only as far as Slider's
     * equals and hashCode treat them as equal, and it also discards the row order of the query.
     */
    public List<Slider> selectSliderByString(String searchText) {
        List<Slider> items = new ArrayList<>();

        Set<Slider> itemSet = new HashSet<>();
        itemSet.addAll(searchColumnsByString(searchText, "title"));
        items.addAll(itemSet);

        return items;
    }


    /**
     * column is concatenated into the SQL, so it must be a real column name and never free text;
     * only searchText is bound. Both sides are lowercased, so searchText = "Alp" becomes "%alp%".
     * searchText must be non-null, and rows whose column is NULL never match.
     */
    public List<Slider> searchColumnsByString(String searchText, String column) {
        SQLiteDatabase database = read();
        List<Slider> sliders = new ArrayList<Slider>();

        String pattern = "%"+searchText.toLowerCase()+"%";

        try {
            Cursor cursor = database.query("slider",
                    DatabaseContract.SliderEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?", new String[] {pattern}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Slider slider = cursorToItem(cursor);
                sliders.add(slider);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return sliders;
    }


    /**
     * All inserts share one transaction: setTransactionSuccessful must come before endTransaction,
     * or the batch is rolled back when the transaction ends. A single failed insert only logs a
     * warning and does not stop the batch.
     */
    @Override
    public void update(List<Slider> items) {
        SQLiteDatabase database = write();

        database.beginTransaction();
        for (Slider item : items) {
            insertOrUpdate(database, item);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        close();
    }

    /**
     * With CONFLICT_REPLACE, a row that conflicts with a stored row replaces it.
     * insertWithOnConflict returns the new row id or -1 on error, so any result that is not
     * positive counts as a failure and is only logged.
     */
    private boolean insertOrUpdate(SQLiteDatabase database, Slider item) {

        boolean affected = database.insertWithOnConflict(
                "slider",
                null,
                toContentValues(item),
                SQLiteDatabase.CONFLICT_REPLACE) > 0L;
        if (!affected) {
            Log.w(TAG, "Failed to insert or update item with id " + item.id());
        }
        return affected;
    }

    /**
     * Each id is deleted on its own, without a transaction. An id with no stored row produces a
     * warning, not an error.
     */
    @Override
    public void delete(List<String> ids) {
        SQLiteDatabase database = write();
        for (String id : ids) {
            delete(database, id);
        }

        close();
    }

    private boolean delete(SQLiteDatabase database, String id) {
        boolean affected = database.delete(
                "slider",
                "id=?",
                new String[]{id}) > 0;
        if (!affected) {
            Log.w(TAG, "Failed to delete item with id "+id);
        }
        return affected;
    }

    /**
     * A null where clause removes every row of the slider table.
     */
    @Override
    public void wipe() {
        write().delete("slider", null, null);
        close();
    }


    /* Bridge Functions */


    @Override
    protected ContentValues toContentValues(Slider item) {
        ContentValues cv = new ContentValues();
        cv.put("id", item.id());
        cv.put("title", item.title);
        cv.put("imageurl", item.imageurl);
        cv.put("detailtype", item.detailtype);
        cv.put("detaillink", item.detaillink);
        cv.put("extitemid", item.extitemid);
        cv.put("extitemtype", item.extitemtype);
        cv.put("maskid", item.maskid);
        cv.put("filters", combine(item.filter));
        cv.put("changed", item.changed);
        return cv;
    }

    /**
     * Reads the row at the cursor's current position without moving the cursor. split turns the
     * stored filters string back into a list, and type is not a column: it is always set to
     * Slider.TYPE.
     */
    @Override
    protected Slider cursorToItem(Cursor cursor) {
        Slider item = new Slider(
                cursor.getString(cursor.getColumnIndex("id"))
        );
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        item.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
        item.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
        item.extitemid = cursor.getString(cursor.getColumnIndex("extitemid"));
        item.extitemtype = cursor.getInt(cursor.getColumnIndex("extitemtype"));
        item.maskid = cursor.getInt(cursor.getColumnIndex("maskid"));
        item.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        item.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        item.type = Slider.TYPE;
        return item;
    }

}
