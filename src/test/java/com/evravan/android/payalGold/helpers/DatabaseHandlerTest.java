package com.evravan.android.payalGold.helpers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: the local category store keeps one row per id. */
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
		assertEquals(List.of("Necklaces", "Gold Rings"), names(db));
		db.insertCatRecord("x", "Chains", "3", "1");
		assertEquals(List.of("Necklaces", "Gold Rings"), names(db));
	}
}
