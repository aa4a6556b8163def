/*
 * Stores Card objects in the cards SQLite table and offers lookups by flag, by filter id, by id
 * and by free text over title, description and address. Every method opens the database through
 * the read or write helper inherited from DataSource and closes it at the end, so each call stands
 * alone. toContentValues flattens a card into one row, joining its filter ids with combine, and
 * cursorToItem rebuilds the card, splitting that text back into a list. Boolean fields are stored
 * as integers and read back as nonzero tests, which the ibk queries rely on.
 */
package at.innsbruck.tourism.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Filter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardDataSource extends DataSource<Card> {

	private static final String TAG = "CardDataSource";
	
	public CardDataSource(Context context) {
		super(context);
	}
	
	@Override
	public long count() {
		SQLiteDatabase db = read();
		long count = DatabaseUtils.queryNumEntries(db, "cards", null, null);
		db.close();
		return count;
	}

	@Override
	public long changed() {
		long changed = 0;
		SQLiteDatabase db = read();
		try{
			Cursor cursor = db.query(
					"cards",
					new String[]{"MAX(changed)"}, 
					null, null, null, null, null);
			
			// The MAX aggregate returns a single row, so this loop runs once; an empty table gives
			// a NULL maximum, and a thrown exception leaves changed at 0.
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				changed = cursor.getLong(cursor.getColumnIndex("MAX(changed)"));
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return changed;
	}

	@Override
	public List<Card> selectAll() {
		SQLiteDatabase db = read();
		List<Card> items = new ArrayList<Card>();
		
		try{
			Cursor cursor = db.query(
					"cards", 
					DatabaseContract.CardEntry.ALL_COLUMNS, 
					null, null, null, null, null);
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Card item = cursorToItem(cursor);
				items.add(item);
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return items;
	}
	
	public final List<Card> selectAllWithFlag(boolean ibk){
		SQLiteDatabase db = read();
		List<Card> items = new ArrayList<Card>();
		
		try{
			String where = "ibk=?";
			// ContentValues stores a boolean as the integer 1 or 0, so true binds "1" and false
			// binds "0" to match the stored ibk value.
			String whereValue = Integer.toString(ibk? 1 : 0);
			Cursor cursor = db.query(
					"cards", 
					DatabaseContract.CardEntry.ALL_COLUMNS, 
					where, new String[]{whereValue}, null, null, null);
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Card item = cursorToItem(cursor);
				items.add(item);
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return items;
	}
	
	public List<Card> selectCardByFilter(Filter filter){
		SQLiteDatabase db = read();
		List<Card> cards = new ArrayList<Card>();
		
		try{
			String where = "filters LIKE ? OR filters LIKE ? OR filters LIKE ? OR filters LIKE ?"; 
			
			// the id alone, first, last or in the middle of the combined filter list
			String filterId = filter.id();	
			// For id 17 the patterns are 17, 17 + SPLIT_CHAR + %, % + SPLIT_CHAR + 17 and % +
			// SPLIT_CHAR + 17 + SPLIT_CHAR + %; because 17 must touch a separator or an end of the
			// field, a list holding 117 or 170 does not match.
			String filterId_ = filter.id() + SPLIT_CHAR + "%";
			String _filterId = "%" + SPLIT_CHAR + filter.id();
			String _filterId_ = "%" + SPLIT_CHAR + filter.id() + SPLIT_CHAR + "%";
					
			String[] selection = {filterId, filterId_, _filterId, _filterId_};
			Cursor cursor = db.query(
					"cards", 
					DatabaseContract.CardEntry.ALL_COLUMNS, 
					where, selection, null, null, null);
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Card item = cursorToItem(cursor);
				cards.add(item);
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return cards;
	}

	public List<Card> selectCardByFilterAndFlag(Filter filter, boolean ibk){
		SQLiteDatabase db = read();
		List<Card> items = new ArrayList<Card>();
		
		try{
			// The parentheses keep the OR group together so the ibk test applies to every pattern;
			// without them AND would bind only to the last LIKE.
			String where = "(filters LIKE ? OR filters LIKE ? OR filters LIKE ? OR filters LIKE ?)" + " AND " + "ibk" + " =?"; 
			
			// the id alone, first, last or in the middle of the combined filter list
			String filterId = filter.id();	
			String filterId_ = filter.id() + SPLIT_CHAR + "%";
			String _filterId = "%" + SPLIT_CHAR + filter.id();
			String _filterId_ = "%" + SPLIT_CHAR + filter.id() + SPLIT_CHAR + "%";
			String whereValue = Integer.toString(ibk? 1 : 0);
					
			// Bound in order: the four patterns fill the LIKE placeholders and whereValue fills
			// the ibk placeholder.
			String[] selection = {filterId, filterId_, _filterId, _filterId_, whereValue};
			Cursor cursor = db.query(
					"cards", 
					DatabaseContract.CardEntry.ALL_COLUMNS, 
					where, selection, null, null, null);
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Card item = cursorToItem(cursor);
				items.add(item);
			}
			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return items;
	}
	
	public Card selectCardById(String id){
		SQLiteDatabase db= read();
		// If no row matches, or the query throws, this empty Card from the no-argument constructor
		// is returned instead of null; with several matching rows the last one read wins.
		Card card = new Card();
		try{
			String where = "id=?";
			String[] selection = {id};
			
			Cursor cursor = db.query(
					"cards", 
					DatabaseContract.CardEntry.ALL_COLUMNS, 
					where, selection, null, null, null);
			
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				card = cursorToItem(cursor);
			}
			cursor.close();
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			close();
			
		}
		return card;
	}
	
	/**
	 * Runs three separate queries, each opening and closing the database, and merges their
	 * results.
	 */
	public List<Card> selectCardByString(String likeValue){
		List<Card> items = new ArrayList<Card>();
		Set<Card> set = new HashSet<Card>();
		
		set.addAll(searchColumnsByString(likeValue, "title"));
		set.addAll(searchColumnsByString(likeValue, "description"));
		set.addAll(searchColumnsByString(likeValue, "address"));
			
		// The set removes duplicates only as far as Card equality goes; this loop then keeps one
		// card per id, so a card matched in both title and address appears once, in the set's
		// iteration order rather than query order.
		for(Card curSet : set){
			boolean found = false;
			for(Card curList : items){
				if(curSet.id().equals(curList.id())){
					found = true;
					break;
				}
			}
			if(!found)
				items.add(curSet);
		}
		return items;
	}
	
	public List<Card> searchColumnsByString(String colValue, String colName){
		SQLiteDatabase db= read();
		List<Card> items = new ArrayList<Card>();
		// Both sides are lowercased, so "Dom" finds "dom" and "DOM"; an empty search string gives
		// %% and matches every row whose column is not NULL, while NULL columns never match.
		String likeValue = "%"+colValue.toLowerCase()+"%";
		try{
			// colName goes into the SQL text as given and must name a column of cards; only the
			// search value is bound.
			String where = "LOWER("+colName+") LIKE ?";
			String[] selection = {likeValue};
			
			Cursor cursor = db.query(
					"cards", 
					DatabaseContract.CardEntry.ALL_COLUMNS, 
					where, selection, null, null, null);
			
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Card item = cursorToItem(cursor);
				items.add(item);
			}
			cursor.close();
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			close();
			
		}
		return items;
	}
	
	@Override
	public void update(List<Card> items) {
		SQLiteDatabase db = write();
		// All inserts run in one transaction and commit together; insertWithOnConflict reports
		// failure by returning -1 rather than throwing, so a failed row is logged and the rest
		// still commit.
		db.beginTransaction();
		for(Card item : items) {
			insertOrUpdate(db, item);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		close();
	}
	
	private boolean insertOrUpdate(SQLiteDatabase db, Card card) {
		// CONFLICT_REPLACE deletes any row clashing on a unique key before inserting, so an
		// existing card is overwritten with the new values.
		if(db.insertWithOnConflict(
				"cards", 
				null, 
				toContentValues(card), 
				SQLiteDatabase.CONFLICT_REPLACE) > 0) {
			return true;
		}
		Log.w(TAG, "Failed to insert or update item with id " + card.id());
		return false;
	}
	
	@Override
	public void delete(List<String> cardIds) {
		// Unlike update, deletes run one by one without a transaction; an id with no row is only
		// logged.
		SQLiteDatabase db = write();
		for(String id : cardIds) {
			delete(db, id);
		}
		close();
	}	
	
	private boolean delete(SQLiteDatabase db, String cardId) {
		String selection = "id=?";
		if(db.delete("cards", selection, new String[]{cardId}) > 0) {
			return true;
		}
		Log.w(TAG, "Failed to delete item with id " + cardId);
		return false;
	}
	
	@Override
	public void wipe() {
		// A null where clause removes every card.
		write().delete("cards", null, null);
		close();
	}

	@Override
	protected ContentValues toContentValues(Card item) {
		ContentValues values = new ContentValues();
		values.put("id", item.id());
		values.put("title", item.title);
		values.put("detailtype", item.detailtype);
		values.put("detaillink", item.detaillink);
		values.put("description", item.description);
		values.put("imageurl", item.imageurl);
		values.put("address", item.address);
		values.put("street", item.street);
		values.put("zip", item.zip);
		values.put("town", item.town);
		values.put("latitude", item.latitude);
		values.put("longitude", item.longitude);
		values.put("phone", item.phone);
		values.put("email", item.email);
		values.put("website", item.website);
		values.put("rating", item.rating);
		values.put("ibkcard", item.ibkcard);
		values.put("favorite", item.isFavorite);
		// The filter ids share one text column that selectCardByFilter searches by pattern; an
		// empty list is stored as NULL and so matches no filter pattern.
		values.put("filters", combine(item.filter));
		values.put("ibk", item.ibk);
		// Written under the column name hihglight, the same name cursorToItem reads back.
		values.put("hihglight", item.highlight);
		values.put("changed", item.changed);
		return values;
	}
	
	@Override
	protected Card cursorToItem(Cursor cursor) {
		Card card = new Card(cursor.getString(cursor.getColumnIndex("id")));
		card.title = cursor.getString(cursor.getColumnIndex("title"));
		card.detailtype = cursor.getInt(cursor.getColumnIndex("detailtype"));
		card.detaillink = cursor.getString(cursor.getColumnIndex("detaillink"));
		card.description = cursor.getString(cursor.getColumnIndex("description"));
		card.imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
		card.address = cursor.getString(cursor.getColumnIndex("address"));
		card.street = cursor.getString(cursor.getColumnIndex("street"));
		card.zip = cursor.getString(cursor.getColumnIndex("zip"));
		card.town = cursor.getString(cursor.getColumnIndex("town"));
		card.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
		card.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		card.phone = cursor.getString(cursor.getColumnIndex("phone"));
		card.email = cursor.getString(cursor.getColumnIndex("email"));
		card.website = cursor.getString(cursor.getColumnIndex("website"));
		card.rating = cursor.getString(cursor.getColumnIndex("rating"));
		// Booleans come back as integers; any nonzero value counts as true.
		card.ibkcard = cursor.getInt(cursor.getColumnIndex("ibkcard")) != 0 ? true : false;
		card.isFavorite = cursor.getInt(cursor.getColumnIndex("favorite")) != 0 ? true : false;
		card.filter = split(cursor.getString(cursor.getColumnIndex("filters")));
		card.ibk = cursor.getInt(cursor.getColumnIndex("ibk")) != 0 ? true : false;
		card.highlight = cursor.getInt(cursor.getColumnIndex("hihglight")) != 0 ? true : false;
		card.changed = cursor.getLong(cursor.getColumnIndex("changed"));
		// every card read from the database gets the same fixed type
		card.type = Card.TYPE;
		return card;
	}

}
