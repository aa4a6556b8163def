/*
 * Keeps the "masks" table in step with Mask objects by writing them with replace-on-conflict and
 * reading rows back into Masks. Each public method opens the database with read() or write() from
 * DataSource, runs its statement, and calls close() in a finally block or at the end.
 * toContentValues and cursorToItem are the two halves of the row mapping, and every query and
 * write goes through them. changed() reports the newest stored timestamp, and the string constants
 * are the mask ids that selectExperienceMasks asks for.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Mask;

import java.util.ArrayList;
import java.util.List;

public class MaskDataSource extends DataSource<Mask> {
    private static final String TAG = "MaskDataSource";

    public MaskDataSource(Context context) {
        super(context);
    }

    @Override
    public long changed() {
        SQLiteDatabase database = read();
        long timestamp = 0;
        try {
            // An aggregate with no GROUP BY yields exactly one row, so the loop below runs once
            // even when the table is empty.
            Cursor cursor = database.query(
                    "masks",
                    new String[]{"MAX(changed)"},
                    null, null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                timestamp = cursor.getLong(cursor.getColumnIndex("MAX(changed)"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return timestamp;
    }

    @Override
    public final long count() {
        SQLiteDatabase database = read();
        // Counts every row, since the selection is null.
        long count = DatabaseUtils.queryNumEntries(database, "masks", null, null);
        database.close();
        return count;
    }

    @Override
    public final List<Mask> selectAll() {
        SQLiteDatabase database = read();
        List<Mask> masks = new ArrayList<>();
        try {
            Cursor cursor = database.query(
                    "masks",
                    DatabaseContract.MaskEntry.ALL_COLUMNS,
                    null, null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Mask mask = cursorToItem(cursor);
                masks.add(mask);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return masks;
    }

    public List<Mask> selectExperienceMasks() {
        SQLiteDatabase database = read();
        List<Mask> masks = new ArrayList<Mask>();
        try {
            // The six placeholders pair with the six ids in selectionArgs, so adding an id means
            // adding a "?" as well.
            String selection = "id" + " IN(?,?,?,?,?,?)";
            String[] selectionArgs = {MASK_SIGHTSEEING, MASK_SHOPPING, MASK_TOURS, MASK_TOPTEN, MASK_SUMMER, MASK_WINTER};
            // Ids with no row are simply missing from the result, and without an orderBy the row
            // order is whatever SQLite returns.
            Cursor cursor = database.query(
                    "masks",
                    DatabaseContract.MaskEntry.ALL_COLUMNS,
                    selection, selectionArgs, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Mask mask = cursorToItem(cursor);
                masks.add(mask);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return masks;
    }

    /**
     * Never returns null. When no row has this id, moveToFirst fails and the caller gets a blank
     * new Mask().
     */
    public Mask selectMaskById(String maskId){
        SQLiteDatabase database=read();
        Mask mask=new Mask();
        try{
            Cursor cursor=database.query(
                    "masks",
                    DatabaseContract.MaskEntry.ALL_COLUMNS,
                    "id=?",new String[]{maskId},null,null,null);
            if (cursor.moveToFirst()) {
                mask=cursorToItem(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            close();
        }
        return mask;
    }

    @Override
    public void update(List<Mask> masks) {
        SQLiteDatabase database = write();
        for (Mask mask : masks) {
            insertOrUpdate(database, mask);
        }
        close();
    }

    private boolean insertOrUpdate(SQLiteDatabase database, Mask mask) {
        // With CONFLICT_REPLACE, a row whose key clashes is removed and the new values are
        // inserted. Otherwise a row is added. insertWithOnConflict returns -1 on error, which the
        // rowId check catches.
        long rowId = database.insertWithOnConflict(
                "masks", null, toContentValues(mask), SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId > 0) {
            return true;
        } else {
            Log.w(TAG, "Failed to insert or update item with id " + mask.id());
            return false;
        }
    }

    @Override
    public void delete(List<String> ids) {
        SQLiteDatabase database = write();
        for (String id : ids) {
            delete(database, id);
        }
        close();
    }

    @Override
    public void wipe() {
        SQLiteDatabase database = write();
        database.delete("masks", null, null);
        close();
    }

    private boolean delete(SQLiteDatabase database, String id) {
        // Parameter binding of the id keeps it out of the SQL text.
        int affectedRows = database.delete("masks", "id=?", new String[] { id });
        if (affectedRows > 0) {
            return true;
        } else {
            Log.w(TAG, "Failed to delete item with id " + id);
            return false;
        }
    }

    @Override protected ContentValues toContentValues(Mask mask) {
        ContentValues values = new ContentValues();
        values.put("id", mask.id());
        values.put("title", mask.title);
        values.put("imageurl", mask.imageurl);
        // The order list is stored as one string via combine; cursorToItem reverses this with
        // split on the "sequence" column.
        values.put("sequence", combine(mask.order));
        values.put("changed", mask.changed);
        return values;
    }

    @Override
    protected Mask cursorToItem(Cursor cursor) {
        Mask mask = new Mask(cursor.getString(cursor.getColumnIndex("id")));
        mask.title = cursor.getString(cursor.getColumnIndex("title"));
        mask.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        mask.order = split(cursor.getString(cursor.getColumnIndex("sequence")));
        mask.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        // type is not a stored column, so every mask read back gets Mask.TYPE.
        mask.type = Mask.TYPE;
        return mask;
    }

    /**
     * The ids are Strings because they are passed directly as selection arguments.
     */
    public static final String MASK_SIGHTSEEING = "1";
    public static final String MASK_HOTEL = "2";
    public static final String MASK_RESTAURANT = "3";
    public static final String MASK_EVENT = "4";
    public static final String MASK_TRANSPORT = "5";
    public static final String MASK_SHOPPING = "6";
    public static final String MASK_TOURS = "7";
    public static final String MASK_TOPTEN = "8";
    public static final String MASK_SUMMER = "9";
    public static final String MASK_WINTER = "10";
    public static final String MASK_VIDEO ="12";
}
