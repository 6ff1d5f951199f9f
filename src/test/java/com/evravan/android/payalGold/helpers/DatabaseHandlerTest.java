/*
 * Robolectric tests that run the app's DatabaseHandler on the test application's context. The
 * first test inserts category rows and reads their names back in the order getCatInfo returns
 * them. The second writes a contacts row straight through the writable database, then changes and
 * removes it with updateEmail, selectDataOf and deleteRecord.
 */
package com.evravan.android.payalGold.helpers;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store keeps one category row per id, and reads, updates and deletes contacts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private static List<String> names(DatabaseHandler db) {
		List<String> names = new ArrayList<String>();
		for (DatabaseHandler.category c : db.getCatInfo()) names.add(c.cat_name);
		return names;
	}

	@Test
	public void insertingAnIdAgainReplacesItsRowAndAnIdThatIsNoNumberIsRefused() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.openDatabase();
		db.insertCatRecord("1", "Rings", "1", "1");
		db.insertCatRecord("2", "Necklaces", "2", "1");
		db.insertCatRecord("1", "Gold Rings", "1", "1");
		// Id 1 is re-inserted after id 2, and "Gold Rings" is then expected after "Necklaces", so
		// the test expects the old row to be replaced by a new one rather than updated where it
		// stood.
		assertEquals(List.of("Necklaces", "Gold Rings"), names(db));
		db.insertCatRecord("x", "Chains", "3", "1");
		assertEquals(List.of("Necklaces", "Gold Rings"), names(db));
	}

	@Test
	public void aContactsEmailIsUpdatedAndItsRowDeleted() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		ContentValues row = new ContentValues();
		row.put("name", "Asha");
		row.put("email", "asha@old.example");
		// The row id that insert returns is kept because deleteRecord takes that id, not the name.
		long id = db.getWritableDatabase().insert("contacts", null, row);
		db.updateEmail("Asha", "asha@new.example");
		Cursor c = db.selectDataOf("Asha");
		// The cursor is read without moving it first, so selectDataOf has to return it already on
		// its first row; otherwise getString would fail on an unpositioned cursor.
		assertEquals("asha@new.example", c.getString(c.getColumnIndex("email")));
		c.close();
		db.deleteRecord((int) id);
		c = db.selectDataOf("Asha");
		assertEquals(0, c.getCount());
		c.close();
	}
}
