/*
 * Keeps a local SQLite store with a category table, a subcategory table and a contacts table. It
 * is opened writable once in the constructor and shared through sqlDB by every query method. The
 * framework runs onCreate on first open and onUpgrade when DB_VERSION rises, and onUpgrade drops
 * all three tables before rebuilding them, so stored rows are lost on a version change. The two
 * insert methods replace rows that have the same id, getCatInfo reads category names back, and the
 * contacts methods read, edit and delete rows by name or _id.
 */
package com.evravan.android.payalGold.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DatabaseHandler extends SQLiteOpenHelper  {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "jfmaster";
	/**
	 * CATEGORY is both the table name and, in getCatInfo, the name of the column read from that
	 * table.
	 */
	private static String CATEGORY = "category";
	private static String SUBCATEGORY = "subcategory";
	private SQLiteDatabase sqlDB;    
	private Context context;
	  
	public DatabaseHandler(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		Log.d("CustomDatabaseHelper",	"CustomDatabaseHelper Created");
		this.context = context;
		// Opening here runs onCreate or onUpgrade before the constructor returns; onUpgrade shows
		// a Toast with context, which is why context is set first.
		openDatabase();
	}

	static class HomeScreen {
		public int position;
		public int _id;
		public String Webimg;
		public String AndroidTLimg;
		public String AndroidMPimg;
	}

	static class productdetails
	{
		public int id;
		public int itemcode;
		public int jno;
		public int subcategory;
		public int category;
		public String lastUd;
		public String itemimg;
		public String dt;
		public String grosswt;
		public String netwt;
		public String buggetwt;
		public String diamondwt;
		public String stonewt;
		public int junique;
		public int set_type;
		public String setitemcode;
		public String diamondamt;
		public String stoneamt;
		public String buggetamt;
		public String carat;
		public String remarks;
	}

	static class materialdetails
	{
		public int id;
		public String itemid;
		public String fieldname;
		public String material;
		public String quality;
		public String color;
		public String pieces;
		public String total;
		public String style;
		public String remarks;
		public String mounting;
		public String othercharges;
	}

	static class innermaterial
	{
		public String quality;
		public String pcs;
		public String gms;
		public String rate;
	}

	/*for displaying category*/
	public static class category {
		public int id;
		public int subcat_id;
		public JSONArray subcategories;
		public String cat_name;
		public String position;
		public String cat_image;
		public String item_code_prefix_suffix;
		public String item_code_starting_index;
		public String prefix_value;
		public int d_visible;
		public int r_visible;
		public int c_visible;
		public String shortCode;
		public int count;
		public int total;
		@Override
		public String toString() {
			return id +" "+subcat_id +" "+cat_name+" "+position+" "+cat_image+" "+d_visible+
				" "+r_visible+" "+c_visible+" "+ subcategories+" "+count+" "+total;
		}
	}

	// for displaying Subcategory
	public static class subcategory
	{
		public int id;
		public String subcategory;
		public String category;
		public String position;
		public String visible;
		//add requestMode key & values
		public String requestMode;
		public String keyvalue;
		public int presuf;
		public String imgName;
		public int total;
		public int count;
		
		@Override
		public String toString() {
			return  " "+id +" "+subcategory+" "+category+" "+requestMode ;
		}
	}


	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("CustomDatabaseHelper", "onCreate Called !!");

		String CREATE_CAT_TABLE = "create table " + CATEGORY + " (id integer , category text not null, position text not null, visible text not null)";
		String CREATE_SUBCAT_TABLE = "create table " + SUBCATEGORY + " (id integer , subcategory text not null, category text not null, position text not null, visible text not null)";
		String CREATE_CONTACTS_TABLE = "create table contacts (_id integer primary key, name text, email text)";
		
		// All three statements share one try, so if one fails the tables after it are not created
		// and the error is only printed.
		try {
			db.execSQL(CREATE_CAT_TABLE);
			db.execSQL(CREATE_SUBCAT_TABLE);
			db.execSQL(CREATE_CONTACTS_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Toast.makeText(context,
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion, Toast.LENGTH_SHORT).show();
		db.execSQL("DROP TABLE IF EXISTS " + "contacts");
		db.execSQL("DROP TABLE IF EXISTS " + CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + SUBCATEGORY);
		onCreate(db);
	}

	public void openDatabase() {
		sqlDB = this.getWritableDatabase();
	}
	
	/**
	 * Replaces by id: if a lookup finds the id, every row with it is deleted and the new one
	 * inserted, otherwise the row is only inserted. For id "7" already stored, existingId becomes
	 * 7, the comparison matches, and the table ends with one row for 7. The subcategory insert
	 * below follows the same steps.
	 */
	public void insertCatRecord( String id, String category , String position,String visible){
		ContentValues cvValues = new ContentValues();		
		cvValues.put("id",id);
		cvValues.put("category", category);	
		cvValues.put("position", position);
		cvValues.put("visible", visible);
		
		String selectQuery = "SELECT id FROM " + CATEGORY+ " WHERE id=?";
		Cursor c = sqlDB.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		c.moveToFirst();
		// Stays -1 when no row matched, which sends the call to the plain insert; an id of -1
		// takes the delete branch, but the delete finds nothing, so the outcome is the same.
		int existingId = -1;
		if (c.getCount() != 0)
			existingId = c.getInt(c.getColumnIndex("id"));
		c.close();
	
		try {
			// getAsInteger parses the stored string; an id that is not a whole number gives null,
			// unboxing it in the comparison throws, and the catch swallows that, so no row is
			// written.
			Integer _id = cvValues.getAsInteger("id");
			 if (existingId == _id) {
				sqlDB.delete(CATEGORY, "id=?",new String[] { id });				
				sqlDB.insert(CATEGORY, null,cvValues);			
			 } else{
				 sqlDB.insert(CATEGORY, null, cvValues);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertSubCatRecord(String id, String category, String position,	String subcategory,String visible){
		ContentValues cvValues = new ContentValues();
	
		cvValues.put("id", id);
		cvValues.put("category",category);
		cvValues.put("position",position);
		cvValues.put("subcategory", subcategory);
		cvValues.put("visible", visible);
		
		String selectQuery = "SELECT id FROM " + SUBCATEGORY+ " WHERE id=?";
		Cursor c = sqlDB.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		c.moveToFirst();
		int existingId = -1;
		if (c.getCount() != 0)
			existingId = c.getInt(c.getColumnIndex("id"));
		c.close();
		try {		
			Integer _id = cvValues.getAsInteger("id");
			if (existingId == _id) {		
				sqlDB.delete(SUBCATEGORY, "id=?",new String[] { id });
				sqlDB.insert(SUBCATEGORY, null,	cvValues);		
			 } else{
				 sqlDB.insert(SUBCATEGORY, null, cvValues);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each returned category has only cat_name set, and its other fields keep 0 or null. An empty
	 * table gives an empty list.
	 */
	public List<category> getCatInfo()
	{		
		List<category> catList = new ArrayList<category>();
		try
		{										
			Cursor c = sqlDB.rawQuery("SELECT category FROM "+ CATEGORY, null);
			if (c.moveToFirst()) {
				do {
					category cat = new category();										
					cat.cat_name = c.getString(c.getColumnIndex(CATEGORY));					

					Log.e("SUB", c.getString(c.getColumnIndex(CATEGORY)));
					catList.add(cat);
				}while (c.moveToNext());
			}
			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return catList;
	}
	
	
	
	/**
	 * The cursor comes back already moved to the first match, with no usable row when none
	 * matches, and still open, so the caller must close it.
	 */
	public Cursor selectDataOf(String name) {
		Cursor c = sqlDB.rawQuery("SELECT * FROM contacts WHERE name=?", new String[] { String.valueOf(name) });
		c.moveToFirst();
		return c;
	}

	public void updateEmail(String name, String new_email) {
		ContentValues cv = new ContentValues();
		cv.put("email", new_email);
		// Changes the email on every contact with this name.
		sqlDB.update("contacts", cv, "name=?", new String[]{name});

	}

	public void deleteRecord(int _id) {
		sqlDB.delete("contacts", "_id=?", new String[] {Integer.toString(_id)});
	}

	public static class Location
	{
		public String location;
		public int id;
		
		@Override
		public String toString()
		{
			// Returns only the location text, so a widget that shows items by toString displays
			// the place name.
			return location;
		}
	}

}
