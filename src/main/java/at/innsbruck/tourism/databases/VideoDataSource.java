/*
 * Stores Video records in the SQLite "videos" table and reads them back. update upserts rows,
 * delete and wipe remove them, and every select turns cursor rows into Video objects through
 * cursorToItem. Each read opens the database with read() and calls close() in finally, so an
 * exception is printed and the method returns what it had collected, an empty Video or 0. Filter
 * ids share one text column built by combine and are matched with LIKE patterns around the ";§#§;"
 * separator. Videos have no linked rows in other tables.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Video;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoDataSource extends DataSource<Video> {

    private static final String TAG = "VideoDataSource";

    public VideoDataSource(Context context) {
        super(context);
    }

    @Override
    public long changed() {
        SQLiteDatabase database = read();
        long changed = 0;

        try {
            Cursor cursor = database.query(
                    "videos",
                    new String[]{"MAX(changed)"},
                    null,
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The column is read by the label "MAX(changed)", which must match the projection
                // text.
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

    @Override
    public final long count() {
        SQLiteDatabase database = read();
        long count = DatabaseUtils.queryNumEntries(database, "videos", null, null);
        database.close();
        return count;
    }

    @Override
    public final List<Video> selectAll() {
        SQLiteDatabase database = read();
        List<Video> videos = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "videos",
                    DatabaseContract.VideoEntry.ALL_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each row maps to one Video; unlike transports, no extra query runs per row.
                Video video = cursorToItem(cursor);
                videos.add(video);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return videos;
    }

    /**
     * Keeps only rows whose ibk integer equals the flag: true binds "1" and false binds "0".
     */
    public final List<Video> selectAllWithFlag(boolean ibk) {
        SQLiteDatabase database = read();
        List<Video> videos = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "videos",
                    DatabaseContract.VideoEntry.ALL_COLUMNS,
                    "ibk" + "=?",
                    new String[]{Integer.toString((ibk) ? 1 : 0)},
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Video video = cursorToItem(cursor);
                videos.add(video);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return videos;
    }

    /**
     * Matches filter.id() as a whole entry of the stored list. For id "12" the patterns are "12",
     * "12;§#§;%", "%;§#§;12" and "%;§#§;12;§#§;%", covering the only, first, last and middle
     * positions, and none of them matches a stored "112".
     */
    public List<Video> selectVideoByFilter(Filter filter) {
        SQLiteDatabase database = read();
        List<Video> videos = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "videos",
                    DatabaseContract.VideoEntry.ALL_COLUMNS,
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
                Video video = cursorToItem(cursor);
                videos.add(video);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return videos;
    }

    public List<Video> selectVideoByFilterAndFlag(Filter filter, boolean ibk) {
        SQLiteDatabase database = read();
        List<Video> videos = new ArrayList<>();

        // The flag is bound fifth, after the four filter patterns, as "1" or "0".
        try {
            // the filter alternatives are grouped so the flag applies to all of them
            Cursor cursor = database.query(
                    "videos",
                    DatabaseContract.VideoEntry.ALL_COLUMNS,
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
                Video video = cursorToItem(cursor);
                videos.add(video);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return videos;
    }

    /**
     * An unknown id returns the empty Video created here, never null; with several matching rows
     * the last one read would win.
     */
    public Video selectVideoById (String id) {
        SQLiteDatabase database = read();
        Video video = new Video();

        try {
            Cursor cursor = database.query(
                    "videos",
                    DatabaseContract.VideoEntry.ALL_COLUMNS,
                    "id" + "=?",
                    new String[]{id},
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                video = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return video;
    }

    /**
     * Combines the matches from title and description, so a video appears if either column
     * contains the term.
     */
    public List<Video> selectVideoByString(String searchString) {
        List<Video> searchResults = new ArrayList<>();
        Set<Video> resultSet = new HashSet<>();
        resultSet.addAll(searchColumnsByString(searchString, "title"));
        resultSet.addAll(searchColumnsByString(searchString, "description"));

        // The set removes duplicates only as far as Video's equals and hashCode decide. This loop
        // keeps one object per id(), so a video that matches in both columns is listed once, in
        // the set's iteration order.
        for (Video video : resultSet) {
            boolean found = false;

            for (Video match : searchResults) {
                if (video.id().equals(match.id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                searchResults.add(video);
            }
        }
        return searchResults;
    }

    public List<Video> searchColumnsByString(String searchString, String column) {
        // Lowercasing the term and the column gives a case-insensitive substring match: "Alps"
        // becomes "%alps%". The column name is placed into the SQL unbound and must be a column of
        // videos.
        searchString = searchString.toLowerCase();
        searchString = "%" + searchString + "%";
        SQLiteDatabase database = read();
        List<Video> videos = new ArrayList<>();

        try {
            Cursor cursor = database.query(
                    "videos",
                    DatabaseContract.VideoEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?",
                    new String[]{searchString},
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Video video = cursorToItem(cursor);
                videos.add(video);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return videos;
    }

    @Override
    public void update(List<Video> items) {
        SQLiteDatabase database = write();
        for (Video video : items) {
            insertOrUpdate(database, video);
        }
        close();
    }

    private boolean insertOrUpdate(SQLiteDatabase database, Video video) {
        long rowId;
        // CONFLICT_REPLACE replaces a row that clashes on a unique key, so an already stored video
        // is overwritten rather than rejected.
        rowId = database.insertWithOnConflict(
                "videos",
                null,
                toContentValues(video),
                SQLiteDatabase.CONFLICT_REPLACE
        );
        // insertWithOnConflict returns -1 on error; 0 is treated as a failure as well.
        if (rowId <= 0) {
            Log.w(TAG, "Failed to insert or update item with id " + video.id());
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void delete(List<String> videoIds) {
        SQLiteDatabase database = write();
        for (String id : videoIds) {
            delete(database, id);
        }
        close();
    }

    /**
     * Returns true when at least one row went away. An unknown id deletes nothing, logs a warning
     * and returns false, which the caller does not check.
     */
    private boolean delete(SQLiteDatabase database, String id) {
        int rows = database.delete(
                "videos",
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
                "videos",
                null,
                null
        );
        close();
    }

    @Override
    protected ContentValues toContentValues(Video input) {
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
        // Booleans are stored as integers 1 or 0, and cursorToItem reads them back with != 0.
        values.put("favorite", input.isFavorite);
        // The filter list is packed into one text value by combine; the LIKE patterns above rely
        // on its ";§#§;" separator, and cursorToItem restores the list with split.
        values.put("filters", combine(input.filter));
        values.put("ibk", input.ibk);
        // "hihglight" is the column name used both here and in cursorToItem; the two must match.
        values.put("hihglight", input.highlight);
        values.put("changed", input.changed);
        return values;
    }

    @Override
    protected Video cursorToItem(Cursor cursor) {
        Video item = new Video(cursor.getString(cursor.getColumnIndex("id")));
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
        item.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        // type is not stored; every row read gets Video.TYPE.
        item.type = Video.TYPE;
        return item;
    }
}
