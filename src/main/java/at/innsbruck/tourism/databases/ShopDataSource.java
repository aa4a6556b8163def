/*
 * Stores Shop objects in the local SQLite table "shops" and reads them back, as the Shop
 * implementation of DataSource. Writes go through toContentValues, which flattens a shop into one
 * row, and every read query walks its cursor through cursorToItem, so the two must agree on column
 * names. Each public method opens a database through read() or write(), does one unit of work and
 * closes it again, so no handle is kept between calls. Filter membership is found with LIKE
 * patterns over the combined filters column, and text search merges three column searches, keeping
 * one shop per id.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Shop;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShopDataSource extends DataSource<Shop> {

    private static final String TAG = "ShopDataSource";


    public ShopDataSource(Context context) {
        super(context);
    }


    /**
     * Returns the largest changed value in the table, read from the single row that the MAX
     * aggregate produces; result stays 0 if the query throws.
     */
    @Override
    public long changed() {
        SQLiteDatabase db = read();
        long result = 0;
        try {
            try {
                Cursor cursor = db.query("shops", new String[]{"MAX(changed)"}, null, null, null, null, null);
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
            // close() sits in the finally block, so the handle from read() is released even when
            // the query fails.
            close();
        }
        return result;
    }

    /**
     * queryNumEntries with a null selection counts every row of the table.
     */
    @Override
    public final long count() {
        SQLiteDatabase db = read();
        long count = DatabaseUtils.queryNumEntries(db, "shops", null, null);
        db.close();

        return count;
    }


    /**
     * Loads every row through cursorToItem; if an exception is thrown part way, the shops mapped
     * so far are still returned.
     */
    @Override
    public final List<Shop> selectAll() {
        SQLiteDatabase database = read();
        List<Shop> list = new ArrayList<>();
        try {
            Cursor cursor = database.query("shops", DatabaseContract.ShopEntry.ALL_COLUMNS, null, null, null,
                    null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Shop item = cursorToItem(cursor);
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
     * Returns only rows whose ibk column equals the flag; true is bound as "1" and false as "0",
     * matching the 1/0 integers that toContentValues writes for the boolean.
     */
    public final List<Shop> selectAllWithFlag(boolean ibk) {
        SQLiteDatabase database = read();
        List<Shop> list = new ArrayList<>();
        try {
            Cursor cursor = database.query("shops", DatabaseContract.ShopEntry.ALL_COLUMNS, "ibk" + "=?", new String[]{Integer.toString(ibk ? 1 : 0)}, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Shop item = cursorToItem(cursor);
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
     * Returns shops whose filters column holds filter.id() as a whole entry. Each pattern is
     * anchored at the separator or at the edge of the string, so with id "7", stored text
     * "3;§#§;7" matches the third pattern, while a stored "17" matches none of the four.
     */
    public List<Shop> selectShopByFilter(Filter filter) {
        SQLiteDatabase db = read();
        List<Shop> list = new ArrayList<>();

        try {
            // the id may stand alone, first, last or in the middle of the combined filter list
            Cursor cursor = db.query("shops", DatabaseContract.ShopEntry.ALL_COLUMNS,
                    "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?",
                    new String[]{filter.id(), filter.id() + ";\u00a7#\u00a7;" + "%", "%" + ";\u00a7#\u00a7;" + filter.id(), "%" + ";\u00a7#\u00a7;" + filter.id() + ";\u00a7#\u00a7;" + "%"}, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Shop shop = cursorToItem(cursor);
                list.add(shop);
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
     * Uses the four patterns of selectShopByFilter, wrapped in parentheses so the AND on ibk
     * applies to the whole OR group; without them the flag test would bind only to the last LIKE.
     */
    public List<Shop> selectShopByFilterAndFlag(Filter filter, boolean ibk) {
        SQLiteDatabase db = read();
        List<Shop> list = new ArrayList<>();

        try {
            Cursor cursor = db.query("shops", DatabaseContract.ShopEntry.ALL_COLUMNS,
                    "(" + "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + ")" + " AND " +
                            "ibk" + " =?",
                    new String[]{filter.id(), filter.id() + ";\u00a7#\u00a7;" + "%", "%" + ";\u00a7#\u00a7;" + filter.id(), "%" + ";\u00a7#\u00a7;" + filter.id() + ";\u00a7#\u00a7;" + "%", Integer.toString(ibk ? 1 : 0)}, null, null, null);


            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Shop shop = cursorToItem(cursor);
                list.add(shop);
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
     * Starts from an empty Shop, so an unknown id gives that default object rather than null; if
     * several rows share the id, the last one read wins.
     */
    public Shop selectShopById(String id) {
        Shop item = new Shop();
        SQLiteDatabase database = read();
        try {
            Cursor cursor = database.query("shops", DatabaseContract.ShopEntry.ALL_COLUMNS,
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
     * Merges the matches of the title, description and address searches. The three queries build
     * separate Shop objects for the same row, so the inner loop skips any item whose id is already
     * in the result. Example: a shop with id "42" matching in both title and description arrives
     * twice and is kept once. The result follows the set's iteration order, not the query order.
     */
    public List<Shop> selectShopByString(String request) {
        List<Shop> result = new ArrayList<>();

        Set<Shop> set = new HashSet<>();
        set.addAll(searchColumnsByString(request, "title"));
        set.addAll(searchColumnsByString(request, "description"));
        set.addAll(searchColumnsByString(request, "address"));

        for (Shop item : set) {
            boolean contains = false;
            for (Shop other : result) {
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
     * Case-insensitive substring search in one column: the stored value is lowercased in SQL and
     * the request in Java, then wrapped in % wildcards, so "Dom" becomes "%dom%". The column name
     * is concatenated into the SQL text, so it must be a real column of the table; only the search
     * text is bound as an argument.
     */
    public List<Shop> searchColumnsByString(String request, String column) {
        List<Shop> result = new ArrayList<>();
        SQLiteDatabase db = read();

        String search = "%" + request.toLowerCase() + "%";
        try {
            Cursor cursor = db.query("shops", DatabaseContract.ShopEntry.ALL_COLUMNS,
                    "LOWER(" + column + ") LIKE ?",
                    new String[]{search}, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Shop item = cursorToItem(cursor);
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
     * Writes the whole list inside one transaction so it is committed once;
     * setTransactionSuccessful must be called before endTransaction, or endTransaction rolls every
     * insert back.
     */
    @Override
    public void update(List<Shop> list) {
        SQLiteDatabase db = write();
        db.beginTransaction();
        for (Shop item : list)
            insertOrUpdate(db, item);
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }


    /**
     * With CONFLICT_REPLACE a row that clashes on a unique constraint is removed and the new one
     * inserted, so one call serves as both insert and update. insertWithOnConflict returns the new
     * row id or -1 on failure; the boolean returned here is ignored by update.
     */
    private boolean insertOrUpdate(SQLiteDatabase db, Shop item) {
        long result = db.insertWithOnConflict("shops", null, toContentValues(item), SQLiteDatabase.CONFLICT_REPLACE);
        if (result > 0)
            return true;
        else
            Log.w(TAG, "Failed to insert or update item with id " + item.id());

        return false;
    }

    /**
     * Deletes each id with its own statement and no transaction, so ids removed before a failure
     * stay removed; an id with no matching row only logs a warning.
     */
    @Override
    public void delete(List<String> ids) {
        SQLiteDatabase db = write();
        for (String id : ids)
            delete(db, id);
        close();
    }


    /**
     * db.delete returns the number of rows removed, so zero means no row had this id.
     */
    private boolean delete(SQLiteDatabase db, String itemId) {
        long result = db.delete("shops", "id" + "=?", new String[]{itemId});
        if (result > 0)
            return true;
        else
            Log.w(TAG, "Failed to delete item with id " + itemId);

        return false;
    }


    /**
     * A null where clause removes every row while keeping the table itself.
     */
    @Override
    public void wipe() {
        SQLiteDatabase database = write();
        database.delete("shops", null, null);
        close();
    }


    /**
     * Flattens a shop into one row keyed by column name. The ibkcard, favorite, ibk and highlight
     * flags are put as Boolean and stored as 1 or 0, and the filter list is joined into one string
     * by combine().
     */
    @Override
    protected ContentValues toContentValues(Shop shop) {
        ContentValues value = new ContentValues();

        value.put("id", shop.id());
        value.put("title", shop.title);
        value.put("detailtype", shop.detailtype);
        value.put("detaillink", shop.detaillink);
        value.put("description", shop.description);
        value.put("imageurl", shop.imageurl);
        value.put("address", shop.address);
        value.put("street", shop.street);
        value.put("zip", shop.zip);
        value.put("town", shop.town);
        value.put("latitude", shop.latitude);
        value.put("longitude", shop.longitude);
        value.put("phone", shop.phone);
        value.put("email", shop.email);
        value.put("website", shop.website);
        value.put("rating", shop.rating);
        value.put("ibkcard", shop.ibkcard);
        value.put("favorite", shop.isFavorite);
        // The filter queries search this combined string with LIKE patterns built around the
        // separator.
        value.put("filters", combine(shop.filter));
        value.put("ibk", shop.ibk);
        // The column is spelled "hihglight" here and in cursorToItem; both spellings must stay
        // identical.
        value.put("hihglight", shop.highlight);
        value.put("changed", shop.changed);

        return value;
    }


    /**
     * Rebuilds a shop from the cursor's current row, reversing toContentValues. Columns are looked
     * up by name, so the order of ALL_COLUMNS does not matter, but every name read here must be
     * listed in it. Integer flags become booleans by comparing with 0, and split() turns the
     * combined filters text back into a list.
     */
    @Override
    protected Shop cursorToItem(Cursor cursor) {
        Shop shop = new Shop(cursor.getString(
                cursor.getColumnIndex("id")));

        shop.title = cursor.getString(
                cursor.getColumnIndex("title"));
        shop.detailtype = cursor.getInt(
                cursor.getColumnIndex("detailtype"));
        shop.detaillink = cursor.getString(
                cursor.getColumnIndex("detaillink"));
        shop.description = cursor.getString(
                cursor.getColumnIndex("description"));
        shop.imageurl = cursor.getString(
                cursor.getColumnIndex("imageurl"));
        shop.address = cursor.getString(
                cursor.getColumnIndex("address"));
        shop.street = cursor.getString(
                cursor.getColumnIndex("street"));
        shop.zip = cursor.getString(
                cursor.getColumnIndex("zip"));
        shop.town = cursor.getString(
                cursor.getColumnIndex("town"));
        shop.latitude = cursor.getDouble(
                cursor.getColumnIndex("latitude"));
        shop.longitude = cursor.getDouble(
                cursor.getColumnIndex("longitude"));
        shop.phone = cursor.getString(
                cursor.getColumnIndex("phone"));
        shop.email = cursor.getString(
                cursor.getColumnIndex("email"));
        shop.website = cursor.getString(
                cursor.getColumnIndex("website"));
        shop.rating = cursor.getString(
                cursor.getColumnIndex("rating"));
        shop.ibkcard = cursor.getInt(
                cursor.getColumnIndex("ibkcard")) != 0;
        shop.isFavorite = cursor.getInt(
                cursor.getColumnIndex("favorite")) != 0;
        shop.filter = split(
                cursor.getString(cursor.getColumnIndex("filters")));
        shop.ibk = cursor.getInt(
                    cursor.getColumnIndex("ibk")) != 0;
        shop.highlight = cursor.getInt(
                cursor.getColumnIndex("hihglight")) != 0;
        shop.changed = cursor.getLong(
                cursor.getColumnIndex("changed"));
        // card type of a locally stored shop
        shop.type = Shop.TYPE;

        return shop;
    }
}
