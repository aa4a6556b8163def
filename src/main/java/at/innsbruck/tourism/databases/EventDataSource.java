/*
 * Reads and writes Event rows of the local cache through the read, write and close helpers of
 * DataSource. Every select goes through query, which opens a readable database, turns each row
 * into an Event with cursorToItem and closes the database again. Writes go through
 * toContentValues. The filter list is joined with combine and split back with split around
 * SPLIT_CHAR.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Filter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores events in the "events" table keyed by id. The filter ids of an event are kept together in
 * one text column; the start and end times are stored as epoch milliseconds.
 */
public class EventDataSource extends DataSource<Event> {
    private static final String TAG = "EventDataSource";

    public EventDataSource(Context context) {
        super(context);
    }

    /**
     * @return the newest changed timestamp of the table, 0 when it is empty or on an error
     */
    @Override
    public long changed() {
        // MAX over an empty table still yields one row holding NULL, so moveToFirst succeeds and
        // getLong turns the NULL into 0.
        long changed = 0;
        SQLiteDatabase db = read();
        try {
            Cursor cursor = db.query(
                    "events",
                    new String[]{ "MAX(changed)" },
                    null, null, null, null, null);
            if (cursor.moveToFirst()) {
                changed = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close runs in finally, so it also runs when the query throws.
            close();
        }
        return changed;
    }

    @Override
    public final long count() {
        SQLiteDatabase db = read();
        long count = DatabaseUtils.queryNumEntries(db, "events", null, null);
        db.close();
        return count;
    }

    @Override
    public final List<Event> selectAll() {
        return query(null, null);
    }

    /**
     * @param ibk true for the events with the ibk flag, false for those without
     */
    public final List<Event> selectAllWithFlag(boolean ibk) {
        // The flag is stored as an integer, so true becomes "1" and false becomes "0" to match it
        // as a string argument.
        return query("ibk=?", new String[] { Integer.toString(ibk ? 1 : 0) });
    }

    /**
     * Matches the filter id alone, first, last or in the middle of the combined filter column.
     */
    public List<Event> selectEventByFilter(Filter filter) {
        // Example with filter id 7: the four arguments are 7, then 7 followed by the separator and
        // %, then % and the separator before 7, then the separator on both sides of 7 inside %. A
        // stored 17 or 70 therefore matches none of them.
        return query(
                "filters LIKE ? OR filters LIKE ? OR filters LIKE ? OR filters LIKE ?",
                filterPatterns(filter, null));
    }

    public List<Event> selectEventByFilterAndFlag(Filter filter, boolean ibk) {
        // The filter alternatives are bracketed because AND binds tighter than OR; without the
        // brackets the flag would restrict only the last pattern.
        return query(
                "(filters LIKE ? OR filters LIKE ? OR filters LIKE ? OR filters LIKE ?) AND ibk=?",
                filterPatterns(filter, Integer.toString(ibk ? 1 : 0)));
    }

    /**
     * @return the event with the given id, or an empty event when there is none
     */
    public Event selectEventById(String id) {
        // When several rows share the id, the last row the cursor returned is used.
        List<Event> events = query("id=?", new String[] { id });
        return events.isEmpty() ? new Event() : events.get(events.size() - 1);
    }

    /**
     * Events whose title, description or address contains the text, ignoring case; one per id.
     */
    public List<Event> selectEventByString(String searchText) {
        // Each column search builds new Event objects, so an event found through two columns
        // arrives as separate objects; the loop below therefore also compares ids.
        Set<Event> searchMatches = new HashSet<>();
        searchMatches.addAll(searchColumnsByString(searchText, "title"));
        searchMatches.addAll(searchColumnsByString(searchText, "description"));
        searchMatches.addAll(searchColumnsByString(searchText, "address"));

        List<Event> matchesFound = new ArrayList<>();
        // Keeps the first event met for each id. The set has no order, so the order of the result
        // is not fixed either.
        for (Event event : searchMatches) {
            boolean found = false;
            for (Event match : matchesFound) {
                if (event.id().equals(match.id())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                matchesFound.add(event);
        }
        return matchesFound;
    }

    /**
     * The column name goes into the SQL text as is, so callers must pass a column of the table.
     */
    public List<Event> searchColumnsByString(String searchText, String column) {
        // Both sides are lowercased, so a search for "dom" also finds "Dom". The text is wrapped
        // in %, and any % or _ it contains acts as a LIKE wildcard.
        return query("LOWER(" + column + ") LIKE ?",
                new String[]{ '%' + searchText.toLowerCase() + '%' });
    }

    /**
     * Builds the four LIKE arguments in the order the selections above expect. The flag is
     * appended as a fifth argument only when one is given, matching the extra ? of
     * selectEventByFilterAndFlag.
     */
    private String[] filterPatterns(Filter filter, String flag) {
        List<String> args = new ArrayList<>();
        args.add(filter.id());
        args.add(filter.id() + SPLIT_CHAR + "%");
        args.add("%" + SPLIT_CHAR + filter.id());
        args.add("%" + SPLIT_CHAR + filter.id() + SPLIT_CHAR + "%");
        if (flag != null)
            args.add(flag);
        return args.toArray(new String[0]);
    }

    /**
     * If reading fails midway, the rows read so far are still returned; when the query itself
     * fails, the list is empty.
     */
    private List<Event> query(String selection, String[] selectionArgs) {
        SQLiteDatabase db = read();
        List<Event> results = new ArrayList<>();
        try {
            Cursor cursor = db.query(
                    "events",
                    DatabaseContract.EventEntry.ALL_COLUMNS,
                    selection, selectionArgs,
                    null, null, null);
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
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

    @Override
    public void update(List<Event> events) {
        // All rows go into one transaction, which commits once at the end instead of once per row.
        SQLiteDatabase db = write();
        db.beginTransaction();
        for (Event event : events) {
            // CONFLICT_REPLACE deletes a row that clashes on a unique or primary key and inserts
            // the new one, so a changed event overwrites its old row. The call returns the new row
            // id, or -1 on failure.
            if (db.insertWithOnConflict("events", null, toContentValues(event),
                    SQLiteDatabase.CONFLICT_REPLACE) <= 0)
                Log.w(TAG, "Failed to insert or update item with id " + event.id());
        }
        // The transaction is marked successful even when some inserts failed, so the rows that did
        // insert are kept.
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    @Override
    public void delete(List<String> ids) {
        SQLiteDatabase db = write();
        // Deletes run one by one without a transaction; an id with no row only logs a warning.
        for (String id : ids) {
            if (db.delete("events", "id=?", new String[] { id }) <= 0)
                Log.w(TAG, "Failed to delete item with id " + id);
        }
        close();
    }

    @Override
    public void wipe() {
        // A null where clause deletes every row but keeps the table.
        write().delete("events", null, null);
        close();
    }

    @Override
    protected ContentValues toContentValues(Event item) {
        // The keys must be the table's column names; cursorToItem reads the same names back.
        ContentValues values = new ContentValues();
        values.put("id", item.id());
        values.put("title", item.title);
        values.put("detailtype", item.detailtype);
        values.put("detaillink", item.detaillink);
        values.put("description", item.description);
        values.put("imageurl", item.imageurl);
        values.put("location", item.location);
        values.put("address", item.address);
        values.put("street", item.street);
        values.put("zip", item.zip);
        values.put("town", item.town);
        values.put("latitude", item.latitude);
        values.put("longitude", item.longitude);
        values.put("phone", item.phone);
        values.put("email", item.email);
        values.put("website", item.website);
        values.put("subtitle", item.subtitle);
        values.put("datestart", item.startdate);
        values.put("dateend", item.enddate);
        values.put("timestart", item.eventstart);
        values.put("timend", item.eventend);
        values.put("rating", item.rating);
        values.put("ibkcard", item.ibkcard);
        values.put("favorite", item.isFavorite);
        // combine joins the filter ids with SPLIT_CHAR into the single text that the patterns of
        // filterPatterns search.
        values.put("filters", combine(item.filter));
        values.put("ibk", item.ibk);
        values.put("hihglight", item.highlight);
        values.put("changed", item.changed);
        return values;
    }

    @Override
    protected Event cursorToItem(Cursor cursor) {
        // getColumnIndex needs each name to be in EventEntry.ALL_COLUMNS, the projection used by
        // query; a missing name gives -1 and the getter then fails.
        Event event = new Event(cursor.getString(cursor.getColumnIndex("id")));
        event.title = cursor.getString(cursor.getColumnIndex("title"));
        event.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
        event.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
        event.description = cursor.getString(cursor.getColumnIndex("description"));
        event.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        event.location = cursor.getString(cursor.getColumnIndex("location"));
        event.address = cursor.getString(cursor.getColumnIndex("address"));
        event.street = cursor.getString(cursor.getColumnIndex("street"));
        event.zip = cursor.getString(cursor.getColumnIndex("zip"));
        event.town = cursor.getString(cursor.getColumnIndex("town"));
        event.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        event.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        event.phone = cursor.getString(cursor.getColumnIndex("phone"));
        event.email = cursor.getString(cursor.getColumnIndex("email"));
        event.website = cursor.getString(cursor.getColumnIndex("website"));
        event.subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
        // The date and time columns are declared TEXT, so the numbers come back from their text.
        event.startdate = cursor.getLong(cursor.getColumnIndex("datestart"));
        event.enddate = cursor.getLong(cursor.getColumnIndex("dateend"));
        event.eventstart = cursor.getLong(cursor.getColumnIndex("timestart"));
        event.eventend = cursor.getLong(cursor.getColumnIndex("timend"));
        event.rating = cursor.getString(cursor.getColumnIndex("rating"));
        // Booleans are stored as 0 or 1, so any non-zero value reads as true.
        event.ibkcard = cursor.getInt(cursor.getColumnIndex("ibkcard")) != 0;
        event.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
        event.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        event.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0;
        event.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0;
        event.changed = cursor.getLong(cursor.getColumnIndex("changed"));
        event.type = Event.TYPE;
        return event;
    }
}
