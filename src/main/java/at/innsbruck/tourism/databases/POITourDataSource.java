/*
 * Maps POITour objects to rows of the "poitours" table and back, with each tour's list of
 * TitleItem pois kept in a separate table through TitleItemDataSource. Writing a tour goes update
 * → insertOrUpdate → toContentValues, and toContentValues also clears and rewrites that tour's
 * pois as a side effect. Reading goes through cursorToItem, which runs one more
 * TitleItemDataSource query per row to attach its pois. Queries select by the ibk flag, by filter
 * id inside the joined "filters" string, by id, or by case-insensitive text in title and
 * description. Each method opens with read() or write() and ends with close().
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.TitleItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class POITourDataSource extends DataSource<POITour> {
    private static final String TAG = "POITourDataSource";

    /**
     * Kept so the nested TitleItemDataSource instances can be built from the same context.
     */
    Context context;

    public POITourDataSource(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public long changed() {
        SQLiteDatabase database = read();
        long timestamp = 0;
        try {
            Cursor cursor = database.query(
                    "poitours",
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
    public final long count(){
        SQLiteDatabase database = read();
        long count = DatabaseUtils.queryNumEntries(database, "poitours", null, null);
        database.close();
        return count;
    }

    @Override
    public final List<POITour> selectAll() {
        SQLiteDatabase database = read();
        List<POITour> poiTours = new ArrayList<>();
        try {
            Cursor cursor = database.query(
                    "poitours",
                    DatabaseContract.POITourEntry.ALL_COLUMNS,
                    null, null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POITour poiTour = cursorToItem(cursor);

                poiTours.add(poiTour);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return poiTours;
    }

    public final List<POITour> selectAllWithFlag(boolean flag) {
        // ibk is stored as 1 or 0, so the flag is turned into the matching string for binding.
        SQLiteDatabase database = read();
        List<POITour> poiTours = new ArrayList<>();
        try {
            Cursor cursor = database.query(
                    "poitours",
                    DatabaseContract.POITourEntry.ALL_COLUMNS,
                    "ibk" + "=?",
                    new String[]{Integer.toString(flag ? 1 : 0)}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POITour poiTour = cursorToItem(cursor);
                poiTours.add(poiTour);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return poiTours;
    }

    public List<POITour> selectPOITourByFilter(Filter filter) {
        SQLiteDatabase database = read();
        List<POITour> poiTours = new ArrayList<>();
        try {
            // the filter id may be the whole list, its first, its last or a middle entry
            Cursor cursor = database.query(
                    "poitours",
                    DatabaseContract.POITourEntry.ALL_COLUMNS,
                    "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?" + " OR " +
                            "filters" + " LIKE ?",
                    new String[]{filter.id(), filter.id() + ";\u00a7#\u00a7;%", "%;\u00a7#\u00a7;" + filter.id(), "%;\u00a7#\u00a7;" + filter.id() + ";\u00a7#\u00a7;%"}, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                POITour poiTour = cursorToItem(cursor);
                poiTours.add(poiTour);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return poiTours;
    }

    public List<POITour> selectPOITourByFilterWithFlag(Filter filter, boolean flag){
        SQLiteDatabase database=read();
        List<POITour> poiTours=new ArrayList<>();
        try{
            // The parentheses are needed because AND binds tighter than OR; without them the ibk
            // test would apply only to the last LIKE.
            Cursor cursor=database.query(
                    "poitours",
                    DatabaseContract.POITourEntry.ALL_COLUMNS,
                    "(" + "filters"+" LIKE ?" +" OR "+
                            "filters"+" LIKE ?" + " OR " +
                            "filters"+" LIKE ?" + " OR " +
                            "filters"+" LIKE ?" + ")" + " AND " +
                            "ibk"+" =?",
                    new String[]{filter.id(),filter.id()+ ";\u00a7#\u00a7;%",
                            "%;\u00a7#\u00a7;" +filter.id(),
                            "%;\u00a7#\u00a7;" +filter.id()+ ";\u00a7#\u00a7;%",
                            Integer.toString(flag ? 1 : 0)},null,null,null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                POITour poiTour=cursorToItem(cursor);
                poiTours.add(poiTour);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            close();
        }
        return poiTours;
    }

    public POITour selectPOITourById(String id){
        // If no row matches, the caller gets a blank new POITour rather than null. If several rows
        // matched, the last one read would win.
        SQLiteDatabase database=read();
        POITour poiTour=new POITour();
        try{
            Cursor cursor=database.query(
                    "poitours",
                    DatabaseContract.POITourEntry.ALL_COLUMNS,
                    "id=?",new String[]{id},null,null,null
            );

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                poiTour = cursorToItem(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            close();
        }
        return poiTour;
    }

   /**
    * Unions matches from title and description. Each search is its own query, and every hit also
    * loads its pois.
    */
   public List<POITour> selectPOITourByString(String searchString){
       List<POITour> poiTours=new ArrayList<>();

       Set<POITour> searchMatches= new HashSet<>();
       searchMatches.addAll(searchColumnsByString(searchString, "title"));
       searchMatches.addAll(searchColumnsByString(searchString, "description"));

       // The HashSet alone may not remove a tour found by both searches, since that depends on
       // POITour's equals. This loop keeps only the first tour per id. The result order follows
       // HashSet iteration.
       for (POITour poiTour : searchMatches){
           boolean found=false;
           for (POITour tour : poiTours){
               if ( poiTour.id().equals(tour.id())){
                   found=true;
                   break;
               }
           }
           if (!found){
               poiTours.add(poiTour);
           }

       }
       return poiTours;
   }

    /**
     * column is placed directly into the SQL, so it must be a real column name; it is not bound as
     * an argument.
     */
    public List<POITour> searchColumnsByString(String searchString, String column){
        SQLiteDatabase database=read();
        List<POITour> poiTours=new ArrayList<>();
        // Lowercasing the term and the column makes the match case-insensitive, e.g. "Dom" becomes
        // "%dom%" and matches "Innsbrucker Dom".
        String query="%" + searchString.toLowerCase() + "%";
        try{
            Cursor cursor = database.query(
                    "poitours",
                    DatabaseContract.POITourEntry.ALL_COLUMNS,
                    "LOWER(" + column + ")" + " LIKE ?",
                    new String[]{query}, null, null, null);

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                POITour poiTour=cursorToItem(cursor);
                poiTours.add(poiTour);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            close();
        }
        return poiTours;
    }

    @Override
    public void update(List<POITour> poiTours) {
        SQLiteDatabase database = write();
        for (POITour poiTour : poiTours) {
            insertOrUpdate(database, poiTour);
        }
        close();
    }

    private boolean insertOrUpdate(SQLiteDatabase database, POITour poiTour) {
        // CONFLICT_REPLACE swaps out a clashing row; -1 from insertWithOnConflict means failure
        // and is logged.
        long rowId = database.insertWithOnConflict(
                "poitours", null, toContentValues(poiTour), SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId > 0) {
            return true;
        } else {
            Log.w(TAG, "Failed to insert or update item with id " + poiTour.id());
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
        // The same ids are then passed to TitleItemDataSource.delete. toContentValues uses the
        // same call to clear a tour's stored pois.
        TitleItemDataSource dataSource=new TitleItemDataSource(context);
        dataSource.delete(ids);
    }

    private boolean delete(SQLiteDatabase database, String id) {
        int affectedRows = database.delete("poitours",
                "id=?", new String[] { id });
        if (affectedRows > 0) {
            return true;
        } else {
            Log.w(TAG, "Failed to delete item with id " + id);
            return false;
        }
    }

    @Override
    public void wipe() {
        // Only the tour rows are removed here; the title item rows are left alone.
        SQLiteDatabase database = write();
        database.delete("poitours", null, null);
        close();
    }

    @Override protected ContentValues toContentValues(POITour poiTour) {
        ContentValues values = new ContentValues();
        values.put("id", poiTour.id());
        values.put("title", poiTour.title);
        values.put("detailtype",poiTour.detailtype);
        values.put("detaillink",poiTour.detaillink);
        values.put("description", poiTour.description);
        values.put("imageurl", poiTour.imageurl);
        values.put("address", poiTour.address);
        values.put("street", poiTour.street);
        values.put("zip", poiTour.zip);
        values.put("town", poiTour.town);
        values.put("latitude", poiTour.latitude);
        values.put("longitude", poiTour.longitude);
        values.put("phone", poiTour.phone);
        values.put("email", poiTour.email);
        values.put("website", poiTour.website);
        values.put("rating", poiTour.rating);
        values.put("ibkcard", poiTour.ibkcard);
        values.put("favorite", poiTour.isFavorite);
        values.put("filters", combine(poiTour.filter));
        values.put("ibk", poiTour.ibk);
        // The column name "hihglight" is spelled this way, and cursorToItem must use the same
        // spelling.
        values.put("hihglight", poiTour.highlight);
        values.put("changed", poiTour.changed);


        // The pois stored for this tour are replaced, so changed ones are written again.
        new TitleItemDataSource(context).delete(java.util.Collections.singletonList(poiTour.id()));
        // Each poi is stamped with the tour id as refid, the key getTitleItemsFromPOITour queries
        // by. pois must not be null or this loop throws.
        for(TitleItem poi:poiTour.pois){
            poi.refid=poiTour.id();
        }

        TitleItemDataSource dataTitleItemSource=new TitleItemDataSource(context);
        // Runs after the delete above, so pois dropped from the tour do not linger. This runs
        // every time toContentValues is called, not only when a row is written.
        dataTitleItemSource.update(poiTour.pois);

        return values;
    }

    @Override protected POITour cursorToItem(Cursor cursor) {
        POITour poiTour = new POITour(cursor.getString(cursor.getColumnIndex("id")));
        poiTour.title = cursor.getString(cursor.getColumnIndex("title"));
        // Boolean fields come back as ints, and any non-zero value reads as true.
        poiTour.detailtype=cursor.getInt(cursor.getColumnIndex("detailtype"));
        poiTour.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
        poiTour.description = cursor.getString(cursor.getColumnIndex("description"));
        poiTour.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
        poiTour.address = cursor.getString(cursor.getColumnIndex("address"));
        poiTour.street = cursor.getString(cursor.getColumnIndex("street"));
        poiTour.zip = cursor.getString(cursor.getColumnIndex("zip"));
        poiTour.town = cursor.getString(cursor.getColumnIndex("town"));
        poiTour.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        poiTour.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        poiTour.phone = cursor.getString(cursor.getColumnIndex("phone"));
        poiTour.email = cursor.getString(cursor.getColumnIndex("email"));
        poiTour.website = cursor.getString(cursor.getColumnIndex("website"));
        poiTour.rating = cursor.getString(cursor.getColumnIndex("rating"));
        poiTour.ibkcard = cursor.getInt(cursor.getColumnIndex("ibkcard")) != 0;
        poiTour.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0;
        poiTour.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
        poiTour.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0;
        poiTour.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0;
        poiTour.changed = cursor.getLong(cursor.getColumnIndex("changed"));

        // Runs a second query for every tour row while the outer cursor is still open, so large
        // result sets cost one extra query per row.
        TitleItemDataSource dataTitleItemSource=new TitleItemDataSource(context);
        poiTour.pois=dataTitleItemSource.selectTitleItemById(poiTour.id());

        // type is not stored, so every tour read back gets POITour.TYPE.
        poiTour.type = POITour.TYPE;

        return poiTour;
    }

    /**
     * Reads only id, title and refid from a "titleitem" row, so other TitleItem fields stay at
     * their defaults.
     */
    private TitleItem cursorToTitleItem(Cursor cursor){
        TitleItem titleItem=new TitleItem(cursor.getString(cursor.getColumnIndex("id")));
        titleItem.title=cursor.getString(cursor.getColumnIndex("title"));
        titleItem.refid=cursor.getString(cursor.getColumnIndex("refid"));
        return titleItem;
    }

    /**
     * get all POIs from a specific given POITour
     * */
    public List<TitleItem> getTitleItemsFromPOITour(String poitourId){
        SQLiteDatabase database=read();
        List<TitleItem> list= new ArrayList<>();

        try{
            // Queries the "titleitem" table directly through this source's own read() and close(),
            // matching on the refid stamped in toContentValues.
            Cursor cursor=database.query(
                    "titleitem",
                    DatabaseContract.TitleItemEntry.ALL_COLUMNS,
                    "refid=?",new String[]{poitourId},null,null,null
            );

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TitleItem poi = cursorToTitleItem(cursor);
                list.add(poi);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            close();
        }

        return list;
    }


}
