/*
 * Holds the schema of the app's local database as string constants. There is one nested interface
 * per table, 19 in all, and each gives its table name, its column names, a projection of the
 * columns to read, and a CREATE TABLE and a DROP TABLE statement. Each table interface extends
 * InnsbruckBaseColumns, so all tables share one pool of column-name strings and the _id key from
 * BaseColumns, and a name such as latitude is the same column string in every table. The private
 * type and modifier fragments are concatenated into each CREATE statement, so editing one fragment
 * changes every table built from it. Nothing here runs SQL, and because the class and its
 * interfaces are package-private, only code in this package can read the statements, the version
 * number and the file name.
 */
package at.innsbruck.tourism.databases;

import android.provider.BaseColumns;

/**
 * Serves only as a namespace: it is final and its constructor is private, so no instance or
 * subclass can exist. The nested interfaces are implicitly static, so they are reached as
 * DatabaseContract.HotelEntry and so on without an outer instance.
 */
final class DatabaseContract {
    /**
     * Schema version for the whole file. When passed to Android's SQLiteOpenHelper, a stored
     * database at a lower version is upgraded and one at this version is opened as is. A change to
     * any SQL_CREATE below therefore reaches existing installs only if this number rises, for
     * example from 5 to 6.
     */
    static final int DATABASE_VERSION = 5;
    /**
     * Name of the database file. A different name points at a different file, so rows stored under
     * the old name would not be found under the new one.
     */
    static final String DATABASE_NAME = "Innsbruck.db";

    /**
     * Each type fragment starts with a space so it can be appended straight to a column name:
     * "title" + TYPE_TEXT gives "title TEXT". Without the space the two would merge into
     * titleTEXT, which SQL reads as a column name with no declared type.
     */
    private static final String TYPE_TEXT = " TEXT";
    /**
     * Gives INTEGER affinity. It is used for _ID, the type and detailtype codes, stars, maskid and
     * extitemtype, and for the filters table's id.
     */
    private static final String TYPE_INTEGER = " INTEGER";
    /**
     * SQLite maps a declared type to a storage affinity by substring rules. DOUBLE contains DOUB,
     * so latitude, longitude and the tour measures get REAL affinity, and numbers written there
     * are kept as floating point.
     */
    private static final String TYPE_DOUBLE = " DOUBLE";
    /**
     * LONG matches none of SQLite's affinity substrings (INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA,
     * DOUB), so the changed columns get NUMERIC affinity. Whole numbers are still stored as 64-bit
     * integers, so a value such as 1500000000000 is kept exactly.
     */
    private static final String TYPE_LONG = " LONG";
    /**
     * SQLite has no boolean storage class, and BOOLEAN also falls back to NUMERIC affinity, so
     * these columns hold numbers. Android's Cursor has no getBoolean, so they are read through
     * getInt, and turning 0 and 1 into false and true is up to the caller.
     */
    private static final String TYPE_BOOLEAN = " BOOLEAN";

    /**
     * Used only on _ID. In SQLite a column declared exactly INTEGER PRIMARY KEY becomes an alias
     * for the rowid, so an insert that leaves _id out gets the next free row number automatically.
     * The type must stay INTEGER: INT or LONG with PRIMARY KEY would give an ordinary key instead.
     */
    private static final String MODIFIER_PRIMARY = " PRIMARY KEY";
    /**
     * Applied to the id column of most tables. SQLite rejects a second row with an id already
     * present unless the insert asks for a conflict algorithm such as REPLACE. REPLACE deletes the
     * old row first, so the new row receives a fresh _id. Several NULL ids are still allowed,
     * since NULLs never compare equal.
     */
    private static final String MODIFIER_UNIQUE = " UNIQUE";

    /**
     * Has no trailing space because SQL needs none after a comma. It goes only between column
     * definitions, so each CREATE statement ends its last column with the closing parenthesis
     * instead; a comma left before that parenthesis would make the statement fail to parse.
     */
    private static final String COMMA_SEP = ",";

    /**
     * Private so the holder cannot be constructed; every member is a static constant.
     */
    private DatabaseContract() {
    }

    /**
     * Column names shared by the table interfaces, which also inherit _ID ("_id") from
     * BaseColumns. The string values are the column names on disk. Editing one changes what later
     * CREATE statements emit but not tables already present in an existing file, so queries would
     * name a missing column until those tables are dropped and rebuilt.
     */
    interface InnsbruckBaseColumns extends BaseColumns {
        /**
         * The item's own identifier, separate from _id: _id is the SQLite row key, while id is
         * TEXT in most tables and INTEGER in the filters table. Where a table declares UNIQUE, it
         * applies to this column.
         */
        String COLUMN_NAME_ID = "id";
        String COLUMN_NAME_TITLE = "title";
        String COLUMN_NAME_IMAGEURL = "imageurl";
        /**
         * Declared LONG in every table that has it, and placed last in both the projection and the
         * CREATE statement of each of those tables.
         */
        String COLUMN_NAME_CHANGED = "changed";
        String COLUMN_NAME_DESCRIPTION = "description";
        String COLUMN_NAME_ADDRESS = "address";
        String COLUMN_NAME_STREET = "street";
        String COLUMN_NAME_ZIP = "zip";
        String COLUMN_NAME_TOWN = "town";
        /**
         * Latitude and longitude are declared DOUBLE in every table except cards, where they are
         * TEXT, so the same column name carries different affinity depending on the table.
         */
        String COLUMN_NAME_LATITUDE = "latitude";
        String COLUMN_NAME_LONGITUDE = "longitude";
        String COLUMN_NAME_PHONE = "phone";
        String COLUMN_NAME_EMAIL = "email";
        String COLUMN_NAME_WEBSITE = "website";
        String COLUMN_NAME_RATING = "rating";
        String COLUMN_NAME_IBKCARD = "ibkcard";
        String COLUMN_NAME_FAVORITE = "favorite";
        String COLUMN_NAME_DETAILTYPE = "detailtype";
        String COLUMN_NAME_DETAILLINK = "detaillink";
        String COLUMN_NAME_FILTERS = "filters";
        String COLUMN_NAME_IBK = "ibk";
        /**
         * The constant's string value is the physical column name, so hand-written SQL must use
         * exactly this string rather than a spelling inferred from the constant's name.
         */
        String COLUMN_NAME_HIGHLIGHT = "hihglight";
        /**
         * refid is TEXT and never UNIQUE, so several rows in titleitem, basejsonitem or locations
         * may carry the same value.
         */
        String COLUMN_NAME_REFID = "refid";
    }

    /**
     * Table of an id, a title, two integer type codes and refid. Unlike most tables its id has no
     * UNIQUE constraint, so the same id may be inserted repeatedly and nothing in this schema
     * removes the duplicates.
     */
    interface TitleItemEntry extends InnsbruckBaseColumns {
        /**
         * type and detailtype are two separate INTEGER columns in this table.
         */
        String COLUMN_NAME_TYPE = "type";
        /**
         * Redeclares the inherited detailtype constant with the same string. This interface's
         * field hides the parent's, but both resolve to "detailtype", so either reference names
         * the same column.
         */
        String COLUMN_NAME_DETAILTYPE = "detailtype";

        String TABLE_NAME = "titleitem";

        /**
         * Projection of the five readable columns. _ID is left out, so a cursor built from it has
         * no _id column, which Android's CursorAdapter requires. Column indices in such a cursor
         * follow this array: id 0, title 1, type 2, detailtype 3, refid 4.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_TYPE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_REFID
        };

        /**
         * Expands to CREATE TABLE titleitem(_id INTEGER PRIMARY KEY,id TEXT,title TEXT,type
         * INTEGER,detailtype INTEGER,refid TEXT). Every operand is a constant, so the whole
         * statement is itself a constant expression and is not assembled at runtime.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_REFID + TYPE_TEXT +
                ")";

        /**
         * IF EXISTS keeps the statement from failing when the table is absent, so it can run
         * against a database in which this table was never created.
         */
        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Same layout as titleitem without the title column: id, type, detailtype and refid, again
     * with no UNIQUE on id.
     */
    interface BaseJsonItemEntry extends InnsbruckBaseColumns {
        String COLUMN_NAME_TYPE = "type";
        String COLUMN_NAME_DETAILTYPE = "detailtype";

        String TABLE_NAME = "basejsonitem";

        /**
         * Four readable columns; in a cursor built from this projection, index 0 is id and index 3
         * is refid.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TYPE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_REFID
        };

        /**
         * Column types match titleitem's: text id and refid, integer type codes.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_REFID + TYPE_TEXT +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Slider table: each row has a title, an image URL, a detail type and link, a mask id, an
     * external item id and type, filters and changed.
     */
    interface SliderEntry extends InnsbruckBaseColumns {
        /**
         * maskid and extitemtype are INTEGER columns, while extitemid is TEXT.
         */
        String COLUMN_NAME_MASKID = "maskid";
        String COLUMN_NAME_EXTITEMID = "extitemid";
        String COLUMN_NAME_EXTITEMTYPE = "extitemtype";

        String TABLE_NAME = "slider";

        /**
         * Lists every column except _id in the same order as the CREATE statement. Cursor index i
         * from this projection therefore matches table column i+1, for example maskid at index 7
         * and column 8.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_EXTITEMID,
                COLUMN_NAME_EXTITEMTYPE,
                COLUMN_NAME_MASKID,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_CHANGED
        };

        /**
         * id is TEXT UNIQUE here, so each slider id appears at most once under the default
         * conflict handling.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EXTITEMID + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EXTITEMTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_MASKID + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Filters table: id, title, image URL and changed.
     */
    interface FilterEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "filters";

        /**
         * Four columns, in the same order as the CREATE statement below.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_CHANGED
        };

        /**
         * The only table whose id is INTEGER UNIQUE rather than TEXT. INTEGER affinity turns a
         * well-formed text value such as "7" into the number 7 before storing it, so "7" and 7
         * land on the same unique key.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_INTEGER + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Favorite table, keyed by the item's id, with one row per id and a type value beside it.
     */
    interface FavoriteEntry extends InnsbruckBaseColumns {
        /**
         * This constant's string is "detailtype", the same as the inherited
         * COLUMN_NAME_DETAILTYPE, so in this table both constants name one column and there is no
         * column called type.
         */
        String COLUMN_NAME_TYPE = "detailtype";

        String TABLE_NAME = "favorite";

        /**
         * Projection of id and that detailtype column, at indices 0 and 1.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TYPE
        };

        /**
         * Unlike the other tables with a detailtype column, this one declares it TEXT. An integer
         * code written here is stored as text, and getInt converts it back when read. Because id
         * is UNIQUE, a second favorite row for the same id is rejected unless the insert replaces
         * the old row.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME +
                "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TYPE + TYPE_TEXT +
                ")";
        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Masks table: id, title, image URL, an order value and changed.
     */
    interface MaskEntry extends InnsbruckBaseColumns {
        /**
         * The column is named sequence, not order. ORDER is an SQL keyword, so a column literally
         * named order would need quoting in every statement.
         */
        String COLUMN_NAME_ORDER = "sequence";

        String TABLE_NAME = "masks";

        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ORDER,
                COLUMN_NAME_CHANGED
        };

        /**
         * sequence is declared TEXT, so sorting on it compares strings: "10" sorts before "9".
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ORDER + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Hotels table: the common place columns plus stars (INTEGER) and booking (TEXT).
     */
    interface HotelEntry extends InnsbruckBaseColumns {
        String COLUMN_NAME_STARS = "stars";
        String COLUMN_NAME_BOOKING = "booking";

        String TABLE_NAME = "hotels";

        /**
         * Lists all 24 non-key columns, but in a different order from the CREATE statement.
         * detailtype and detaillink come right after description here, at indices 3 and 4, whereas
         * they sit near the end of the table definition.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_STARS,
                COLUMN_NAME_BOOKING,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Reading by name through getColumnIndex is unaffected by the order difference. Code that
         * hardcodes indices must follow the projection, not this statement.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_STARS + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_BOOKING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Restaurants table. The shops, sights, pois, poitours, parking and videos tables use the same
     * 22 named columns with the same types and differ only in table name. Cards has the same
     * column names but different coordinate types.
     */
    interface RestaurantEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "restaurants";

        /**
         * Here detailtype and detaillink come before description, giving id 0, title 1, detailtype
         * 2, detaillink 3, description 4, imageurl 5. The hotels projection differs: there
         * description comes before them.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Declares 23 columns: _id plus the 22 in the projection, with ibkcard, favorite, ibk and
         * the highlight column as BOOLEAN and latitude and longitude as DOUBLE.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        /**
         * Dropping the table removes its rows too, so values held in its favorite column are lost;
         * the separate favorite table is not touched by this statement.
         */
        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Shops table, with the restaurants layout.
     */
    interface ShopEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "shops";

        /**
         * Same projection as restaurants, so cursor indices line up between the two tables.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * UNIQUE on id holds within this table only; constraints do not span tables, so the same
         * id string may also appear in restaurants or elsewhere.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Sights table, with the restaurants layout.
     */
    interface SightEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "sights";

        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * The column order in this statement sets each column's position in SELECT *. That order
         * differs from ALL_COLUMNS, so SELECT * and a query using the projection give different
         * index layouts.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * pois table, with the restaurants layout.
     */
    interface PoiEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "pois";

        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Coordinates are DOUBLE, so REAL affinity turns a latitude written as the string "47.26"
         * into the real number 47.26 when it is stored.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Events table: the common columns plus location, subtitle, and start and end dates and times.
     */
    interface EventEntry extends InnsbruckBaseColumns {
        String COLUMN_NAME_LOCATION = "location";
        String COLUMN_NAME_SUBTITLE = "subtitle";
        /**
         * Dates and times are TEXT, so range checks and sorts on them compare strings character by
         * character. That gives chronological order only when all values share one fixed-width
         * format.
         */
        String COLUMN_NAME_DATE_START = "datestart";
        String COLUMN_NAME_DATE_END = "dateend";
        String COLUMN_NAME_TIME_START = "timestart";
        String COLUMN_NAME_TIME_END = "timend";

        String TABLE_NAME = "events";

        /**
         * location comes right after imageurl in this projection (index 6) but after town in the
         * CREATE statement. The four date and time columns occupy indices 17 to 20, and changed is
         * last at 27.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_LOCATION,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_SUBTITLE,
                COLUMN_NAME_DATE_START,
                COLUMN_NAME_DATE_END,
                COLUMN_NAME_TIME_START,
                COLUMN_NAME_TIME_END,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Declares 28 named columns plus _id, matching the 28 entries of the projection.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY  + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LOCATION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_SUBTITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DATE_START + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DATE_END + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TIME_START + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TIME_END + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Transports table: the common columns plus six TEXT link columns, link1 to link6.
     */
    interface TransportEntry extends InnsbruckBaseColumns {
        /**
         * Links are fixed columns rather than rows in another table, so a transport row holds at
         * most six. A seventh would need a new column, a higher DATABASE_VERSION and a rebuilt
         * table.
         */
        String COLUMN_NAME_LINK1 = "link1";
        String COLUMN_NAME_LINK2 = "link2";
        String COLUMN_NAME_LINK3 = "link3";
        String COLUMN_NAME_LINK4 = "link4";
        String COLUMN_NAME_LINK5 = "link5";
        String COLUMN_NAME_LINK6 = "link6";

        String TABLE_NAME = "transports";

        /**
         * The links sit between favorite and filters, at indices 18 to 23 of this projection.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_LINK1,
                COLUMN_NAME_LINK2,
                COLUMN_NAME_LINK3,
                COLUMN_NAME_LINK4,
                COLUMN_NAME_LINK5,
                COLUMN_NAME_LINK6,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Declares the 22 common columns plus the six links, 28 in all besides _id.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_LINK1 + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LINK2 + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LINK3 + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LINK4 + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LINK5 + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LINK6 + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Locations table. It has no id or changed column, only coordinates, address parts, country
     * and refid, so rows are told apart only by _id and can share a refid.
     */
    interface LocationEntry extends InnsbruckBaseColumns {
        String COLUMN_NAME_COUNTRY = "country";

        String TABLE_NAME = "locations";

        /**
         * This projection starts with latitude rather than id: index 0 is latitude, 1 longitude,
         * and refid is last at 6.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_COUNTRY,
                COLUMN_NAME_REFID
        };

        /**
         * street is not a column here, although it is in the shared pool; address, zip, town and
         * country hold the textual parts.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY  + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_COUNTRY + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_REFID + TYPE_TEXT +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Tours table: the common columns plus highestpoint, altdiffup, trackdistance, trackduration,
     * trackdurationup, trackstart, altprofileurl and routes.
     */
    interface TourEntry extends InnsbruckBaseColumns {
        String COLUMN_NAME_HIGHEST_POINT = "highestpoint";
        String COLUMN_NAME_ALT_DIFF_UP = "altdiffup";
        String COLUMN_NAME_TRACK_DISTANCE = "trackdistance";
        String COLUMN_NAME_TRACK_DURATION = "trackduration";
        String COLUMN_NAME_TRACK_DURATION_UP = "trackdurationup";
        String COLUMN_NAME_TRACK_START = "trackstart";
        String COLUMN_NAME_ALT_PROFILE_URL = "altprofileurl";
        String COLUMN_NAME_ROUTES = "routes";

        String TABLE_NAME = "tours";

        /**
         * 30 entries: the eight tour columns follow the highlight column at indices 21 to 28, and
         * changed is last at 29.
         */
        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_HIGHEST_POINT,
                COLUMN_NAME_ALT_DIFF_UP,
                COLUMN_NAME_TRACK_DISTANCE,
                COLUMN_NAME_TRACK_DURATION,
                COLUMN_NAME_TRACK_DURATION_UP,
                COLUMN_NAME_TRACK_START,
                COLUMN_NAME_ALT_PROFILE_URL,
                COLUMN_NAME_ROUTES,
                COLUMN_NAME_CHANGED
        };

        /**
         * highestpoint, altdiffup, trackdistance, trackduration and trackdurationup are DOUBLE,
         * trackstart and altprofileurl are TEXT, and routes is BOOLEAN. The altprofileurl line has
         * no space before TYPE_TEXT, but the fragment supplies its own leading space, so the SQL
         * still reads altprofileurl TEXT.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHEST_POINT + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_ALT_DIFF_UP + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_TRACK_DISTANCE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_TRACK_DURATION + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_TRACK_DURATION_UP + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_TRACK_START + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ALT_PROFILE_URL+ TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ROUTES + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * poitours table, with the same 22 columns and types as restaurants.
     */
    interface POITourEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "poitours";

        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Same statement as restaurants apart from the table name, so both tables hold rows of one
         * shape.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Cards table: the same column names as restaurants, but its CREATE statement declares
     * latitude and longitude TEXT.
     */
    interface CardEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "cards";

        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * With TEXT affinity, a coordinate written as the number 47.26 is stored as the text
         * "47.26". getDouble converts it back when read, but comparisons inside SQL treat it as
         * text.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Parking table, with the restaurants layout; each row is identified by its UNIQUE id, while
     * _id is assigned automatically.
     */
    interface ParkingEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "parking";

        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Same statement as restaurants apart from the table name.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Videos table, also laid out like restaurants, including the address and coordinate columns.
     */
    interface VideoEntry extends InnsbruckBaseColumns {
        String TABLE_NAME = "videos";

        String[] ALL_COLUMNS = {
                COLUMN_NAME_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_DETAILTYPE,
                COLUMN_NAME_DETAILLINK,
                COLUMN_NAME_DESCRIPTION,
                COLUMN_NAME_IMAGEURL,
                COLUMN_NAME_ADDRESS,
                COLUMN_NAME_STREET,
                COLUMN_NAME_ZIP,
                COLUMN_NAME_TOWN,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_PHONE,
                COLUMN_NAME_EMAIL,
                COLUMN_NAME_WEBSITE,
                COLUMN_NAME_RATING,
                COLUMN_NAME_IBKCARD,
                COLUMN_NAME_FAVORITE,
                COLUMN_NAME_FILTERS,
                COLUMN_NAME_IBK,
                COLUMN_NAME_HIGHLIGHT,
                COLUMN_NAME_CHANGED
        };

        /**
         * Same statement as restaurants apart from the table name; coordinates here are DOUBLE,
         * unlike cards.
         */
        String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + "(" +
                _ID + TYPE_INTEGER + MODIFIER_PRIMARY + COMMA_SEP +
                COLUMN_NAME_ID + TYPE_TEXT + MODIFIER_UNIQUE + COMMA_SEP +
                COLUMN_NAME_TITLE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_DESCRIPTION + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IMAGEURL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ADDRESS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_STREET + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_ZIP + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_TOWN + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_LATITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_LONGITUDE + TYPE_DOUBLE + COMMA_SEP +
                COLUMN_NAME_PHONE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_EMAIL + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_WEBSITE + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_RATING + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBKCARD + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FAVORITE + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_FILTERS + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_IBK + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_HIGHLIGHT + TYPE_BOOLEAN + COMMA_SEP +
                COLUMN_NAME_DETAILTYPE + TYPE_INTEGER + COMMA_SEP +
                COLUMN_NAME_DETAILLINK + TYPE_TEXT + COMMA_SEP +
                COLUMN_NAME_CHANGED + TYPE_LONG +
                ")";

        /**
         * Like every SQL_DROP here, it names a single table, so dropping the whole schema means
         * running each interface's statement in turn.
         */
        String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    }
}
