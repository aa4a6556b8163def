/*
 * Opens the app's SQLite database with the name and version from DatabaseContract. The platform
 * calls onCreate once for a new file, which runs every table's create statement, and calls
 * onUpgrade when the stored version is lower than DATABASE_VERSION. The two arrays are kept in
 * step, index for index, so onUpgrade can pair each drop with its create.
 */
package at.innsbruck.tourism.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables of {@link DatabaseContract}. An upgrade drops every table but the favourites,
 * which no sync brings back, and creates it again; the next sync fills it.
 */
class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Adding a table means adding its create statement here and its drop statement at the same
     * index of SQL_DROP.
     */
    private static final String[] SQL_CREATE = {
            DatabaseContract.TitleItemEntry.SQL_CREATE,
            DatabaseContract.BaseJsonItemEntry.SQL_CREATE,
            DatabaseContract.SliderEntry.SQL_CREATE,
            DatabaseContract.FilterEntry.SQL_CREATE,
            DatabaseContract.FavoriteEntry.SQL_CREATE,
            DatabaseContract.MaskEntry.SQL_CREATE,
            DatabaseContract.HotelEntry.SQL_CREATE,
            DatabaseContract.RestaurantEntry.SQL_CREATE,
            DatabaseContract.ShopEntry.SQL_CREATE,
            DatabaseContract.SightEntry.SQL_CREATE,
            DatabaseContract.PoiEntry.SQL_CREATE,
            DatabaseContract.EventEntry.SQL_CREATE,
            DatabaseContract.TransportEntry.SQL_CREATE,
            DatabaseContract.LocationEntry.SQL_CREATE,
            DatabaseContract.TourEntry.SQL_CREATE,
            DatabaseContract.POITourEntry.SQL_CREATE,
            DatabaseContract.CardEntry.SQL_CREATE,
            DatabaseContract.ParkingEntry.SQL_CREATE,
            DatabaseContract.VideoEntry.SQL_CREATE
    };

    private static final String[] SQL_DROP = {
            DatabaseContract.TitleItemEntry.SQL_DROP,
            DatabaseContract.BaseJsonItemEntry.SQL_DROP,
            DatabaseContract.SliderEntry.SQL_DROP,
            DatabaseContract.FilterEntry.SQL_DROP,
            DatabaseContract.FavoriteEntry.SQL_DROP,
            DatabaseContract.MaskEntry.SQL_DROP,
            DatabaseContract.HotelEntry.SQL_DROP,
            DatabaseContract.RestaurantEntry.SQL_DROP,
            DatabaseContract.ShopEntry.SQL_DROP,
            DatabaseContract.SightEntry.SQL_DROP,
            DatabaseContract.PoiEntry.SQL_DROP,
            DatabaseContract.EventEntry.SQL_DROP,
            DatabaseContract.TransportEntry.SQL_DROP,
            DatabaseContract.LocationEntry.SQL_DROP,
            DatabaseContract.TourEntry.SQL_DROP,
            DatabaseContract.POITourEntry.SQL_DROP,
            DatabaseContract.CardEntry.SQL_DROP,
            DatabaseContract.ParkingEntry.SQL_DROP,
            DatabaseContract.VideoEntry.SQL_DROP
    };

    /**
     * No cursor factory is passed, so the default cursors are used.
     */
    DatabaseOpenHelper(Context context) {
        super(context, DatabaseContract.DATABASE_NAME, null, DatabaseContract.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SQL_CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQL_DROP and SQL_CREATE name the tables in the same order.
        for (int i = 0; i < SQL_DROP.length; i++) {
            // The favourites entry is recognised by comparing drop statements, so any entry with
            // the same drop text would be skipped as well.
            if (!SQL_DROP[i].equals(DatabaseContract.FavoriteEntry.SQL_DROP)) {
                db.execSQL(SQL_DROP[i]);
                db.execSQL(SQL_CREATE[i]);
            }
        }
    }
}
