/*
 * Drives the app through Robolectric against the stub server to check browsing: the home's slider,
 * category grid and product rows, the drawer's nested subcategories, the grid and list toggle,
 * paging on scroll, the sort and visibility dialogs and the logged-in request for more products.
 * Each test starts at the splash through BrowseSteps.start, then moves from screen to screen with
 * next, which waits for the intent the current screen started and opens it through follow. The
 * helpers products, rows and texts read what a screen shows only after until has seen the expected
 * count or text. The expected design numbers and counts are fixed by what the stub server returns.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravan.android.payalGold.helpers.ThumbnailProductInfo;
import com.jess.ui.TwoWayGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.shadows.ShadowDialog;

/** Home, categories, the product grid and list with sort, visibility, paging and product request. */
public class BrowseTest extends BrowseSteps {

	@Test
	public void homeShowsSliderCategoriesAndProductRowsEachOpeningItsPage() {
		// start(false) writes no stored credentials, so the home opens logged out.
		MainActivity main = start(false);
		assertTrue(texts(main).contains("Shop By Category (6)"));
		// The slider pager holds three pages.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		TwoWayView hot = (TwoWayView) main.findViewById(R.id.twoWayHot);
		// texts puts each visible TextView on its own line, so a row item reads "Design No", then
		// ": SL-201", on separate lines.
		assertTrue(texts(hot).startsWith("Design No\n: SL-201\n"));
		assertTrue(texts(main.findViewById(R.id.twoWayByRecommended)).startsWith("Design No\n: ST-801\n"));
		assertTrue(texts(main.findViewById(R.id.twoWayRecents)).startsWith("Design No\n: ST-801\n"));
		// Tapping the first hot item opens FullScreenActivity in mode "home", whose detail shows
		// the label and number on one line.
		hot.getChildAt(0).performClick();
		FullScreenActivity full = next(main, FullScreenActivity.class);
		assertEquals("home", full.getIntent().getStringExtra("mode"));
		until("the detail", () -> texts(full).contains("Design No : SL-201"));

		// rings taps the first category tile; its intent carries the count, 6, and the grid lists
		// the newest first.
		ProductView pv = rings(main);
		assertEquals(6, pv.getIntent().getIntExtra("product_count", -1));
		assertEquals(List.of("SL-202", "SL-201", "GR-102", "GR-101", "BD-302", "BD-301"), products(pv, R.id.listview1, 6));
	}

	@Test
	public void drawerCategoryOpensNestedSubcategoriesDownToTheLeafsProducts() {
		MainActivity main = start(false);
		// tapRow scrolls the drawer until the row is on screen before clicking, because the click
		// needs that row's child view.
		tapRow(main, R.id.left_drawer, "Rings (RG)");
		// rows reads only left_drawer1, so the equality checks that the subcategory list holds
		// exactly these two names in this order.
		until("the subcategories", () -> rows(main).equals("Gents Rings\nLadies Rings\n"));
		tapRow(main, R.id.left_drawer1, "Ladies Rings");
		until("the next level", () -> rows(main).equals("Solitaire\nBands\n"));
		// Solitaire has no deeper level, so tapping it starts ProductView instead of refilling the
		// list.
		tapRow(main, R.id.left_drawer1, "Solitaire");
		ProductView pv = next(main, ProductView.class);
		assertEquals(2, pv.getIntent().getIntExtra("product_count", -1));
		assertEquals(List.of("SL-202", "SL-201"), products(pv, R.id.listview1, 2));
	}

	@Test
	public void categoryWithoutSubcategoriesOpensStraightAndAnEmptyOneSaysSo() {
		MainActivity main = start(false);
		// Earrings has no subcategories, so its drawer row opens ProductView directly.
		ProductView earrings = fromDrawer(main, "Earrings (ER)");
		assertEquals(List.of("ER-601", "ER-602"), products(earrings, R.id.listview1, 2));
		// Nose Pins has a count of 0: the empty label shows, the toggle button is gone and no view
		// with id listview1 exists.
		ProductView empty = fromDrawer(main, "Nose Pins (NP)");
		assertEquals(0, empty.getIntent().getIntExtra("product_count", -1));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmptyProduct).getVisibility());
		assertEquals(View.GONE, empty.fabButton.getVisibility());
		assertEquals(null, empty.findViewById(R.id.listview1));
	}

	@Test
	public void gridTogglesToListAndBackAndATapOpensThatProductsDetail() {
		MainActivity main = start(false);
		ProductView pv = fromDrawer(main, "Earrings (ER)");
		products(pv, R.id.listview1, 2);
		// The product screen starts as a grid; each fab press puts the other kind of view under
		// listview1, so until waits on the class of the view found.
		assertTrue(pv.findViewById(R.id.listview1) instanceof android.widget.GridView);
		pv.fabButton.performClick();
		until("the list", () -> pv.findViewById(R.id.listview1) instanceof android.widget.ListView);
		assertEquals(List.of("ER-601", "ER-602"), products(pv, R.id.listview1, 2));
		pv.fabButton.performClick();
		until("the grid", () -> pv.findViewById(R.id.listview1) instanceof android.widget.GridView);
		products(pv, R.id.listview1, 2);
		AdapterView<?> grid = (AdapterView<?>) pv.findViewById(R.id.listview1);
		// performItemClick on the second cell (position 1, id 1) opens that product's detail in
		// mode "matrix".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		FullScreenActivity full = next(pv, FullScreenActivity.class);
		assertEquals("matrix", full.getIntent().getStringExtra("mode"));
		until("the detail", () -> texts(full).contains("Design No : ER-602"));
	}

	@Test
	public void moreProductsLoadWhenTheUserScrollsToTheEnd() {
		MainActivity main = start(false);
		ProductView pv = fromDrawer(main, "Chains (CH)");
		// Chains holds 12 products, but the first page shows 6; the rest load only when a drag
		// reaches the end.
		assertEquals(12, pv.getIntent().getIntExtra("product_count", -1));
		assertEquals(List.of("CH-912", "CH-911", "CH-910", "CH-909", "CH-908", "CH-907"), products(pv, R.id.listview1, 6));
		AbsListView grid = (AbsListView) pv.findViewById(R.id.listview1);
		drag(grid); // to the end of the first page
		// The first drag only reaches the end of page one, so the adapter still holds 6.
		assertEquals(6, grid.getAdapter().getCount());
		drag(grid); // on past the end
		assertEquals(List.of("CH-912", "CH-911", "CH-910", "CH-909", "CH-908", "CH-907", "CH-906", "CH-905", "CH-904",
				"CH-903", "CH-902", "CH-901"), products(pv, R.id.listview1, 12));
		drag(grid); // to the end of all
		drag(grid); // at the end, with nothing more to load: the spinner at the bottom goes again
		settle();
		// After the last drag and once background work has stopped, the load-more spinner must be
		// hidden.
		assertEquals(View.GONE, pv.findViewById(R.id.pbLoadMore).getVisibility());
	}

	@Test
	public void aListPausedWhileItsFirstProductsLoadShowsThemOnResume() {
		MainActivity main = start(false);
		tapRow(main, R.id.left_drawer, "Earrings (ER)");
		// Only the start request is awaited here; follow then creates ProductView, whose first
		// fetch waits on the server.
		until("ProductView", () -> shadowOf(main).peekNextStartedActivity() != null);
		ProductView pv;
		synchronized (server) { // the server answers nothing until the screen is paused
			pv = follow(ProductView.class);
			// The screen is paused inside the block, before any answer comes, so its products
			// arrive while it is paused.
			opened.get(opened.size() - 1).pause();
		}
		// On resume the products that arrived during the pause must be shown.
		opened.get(opened.size() - 1).resume();
		assertEquals(List.of("ER-601", "ER-602"), products(pv, R.id.listview1, 2));
	}

	@Test
	public void leavingTheHomeWhileItLoadsAndComingBackShowsIt() {
		// The splash is opened by hand, without stored credentials, so the home can be stopped
		// before it has loaded.
		SplashActivity splash = open(SplashActivity.class, null);
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main;
		synchronized (server) { // the server answers nothing until the user has left
			main = follow(MainActivity.class);
			// pause().stop() puts the home in the background before the server answers.
			opened.get(opened.size() - 1).pause().stop();
		}
		// restart().resume() brings it back; the home must then fill in and no ProgressDialog may
		// stay open.
		opened.get(opened.size() - 1).restart().resume();
		until("the home", () -> texts(main).contains("Shop By Category (6)"));
		settle();
		// getShownDialogs lists every dialog shown during the test, so each ProgressDialog among
		// them is checked.
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("a Loading dialog still shows", d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void sortAndVisibilityKeepAKeywordSearch() {
		ProductView rings = rings(start(false));
		products(rings, R.id.listview1, 6);
		// FetchProCountTask is an inner class created on the rings screen; with keyword "band" it
		// gets the count and then starts a new ProductView with the results.
		rings.new FetchProCountTask("band").execute(); // the keyword search's count, then its results
		ProductView pv = next(rings, ProductView.class);
		assertEquals(List.of("BD-302", "BD-301"), products(pv, R.id.listview1, 2));
		// choose opens the dialog from the toolbar, picks the row, presses OK and waits for a new
		// grid; the new grid still holds only the keyword's two products.
		choose(pv, R.id.menu_sort, 1); // gross weight low to high
		assertEquals(List.of("BD-301", "BD-302"), products(pv, R.id.listview1, 2));
		choose(pv, R.id.menu_visibility, 1); // available
		// Visibility row 1 narrows the set to the available products, leaving BD-301 alone.
		assertEquals(List.of("BD-301"), products(pv, R.id.listview1, 1));
	}

	@Test
	public void sortRowsReloadTheGridInTheirOrder() {
		ProductView pv = rings(start(false));
		products(pv, R.id.listview1, 6);
		// Row i of orders is the grid expected after picking row i of the sort dialog.
		String[][] orders = {
				{"SL-202", "SL-201", "GR-102", "GR-101", "BD-302", "BD-301"}, // newest first
				{"SL-201", "SL-202", "BD-301", "BD-302", "GR-101", "GR-102"}, // gross weight low to high
				{"GR-102", "GR-101", "BD-302", "BD-301", "SL-202", "SL-201"}, // high to low
				{"SL-201", "GR-101", "SL-202", "GR-102", "BD-302", "BD-301"}}; // most liked, then newest
		// Rows run from 3 down to 0, so the last pick, newest first, gives back the order the
		// screen opened with.
		for (int row = 3; row >= 0; row--) {
			choose(pv, R.id.menu_sort, row);
			assertEquals("row " + row, List.of(orders[row]), products(pv, R.id.listview1, 6));
		}
	}

	@Test
	public void visibilityRowsReloadTheGridWithThatSet() {
		ProductView pv = rings(start(false));
		// Logged out, the request button stays hidden.
		assertEquals(View.GONE, pv.findViewById(R.id.btnRequestProduct).getVisibility()); // logged out: no request
		products(pv, R.id.listview1, 6);
		choose(pv, R.id.menu_visibility, 1);
		// Visibility row 1 keeps three of the six rings; row 2 keeps one.
		assertEquals(List.of("SL-201", "GR-101", "BD-301"), products(pv, R.id.listview1, 3));
		choose(pv, R.id.menu_visibility, 2);
		assertEquals(List.of("GR-102"), products(pv, R.id.listview1, 1));
	}

	@Test
	public void aLoggedInUserRequestsMoreProductsOnce() {
		// start(true) stores the demo user's credentials before the splash, so the app logs in on
		// its own.
		MainActivity main = start(true);
		ProductView pv = rings(main);
		View request = pv.findViewById(R.id.btnRequestProduct);
		// The request button is shown only after loading, so its visibility is polled.
		until("the request button", () -> request.getVisibility() == View.VISIBLE);
		assertEquals("REQUEST FOR MORE PRODUCTS", texts(request).trim());
		request.performClick();
		until("the request", () -> request.getVisibility() == View.GONE);
		// The stub server logged exactly one product request.
		assertEquals(List.of("1:1"), server.productRequests());
		// Opening Rings again toasts that the request was made and keeps the button hidden.
		ProductView again = rings(main);
		until("the toast", () -> "Requested for more products".equals(toast()));
		assertEquals(View.GONE, again.findViewById(R.id.btnRequestProduct).getVisibility());
	}
}

/** What a user does on the way: start, tap a row or a menu item, read a product list. */
abstract class BrowseSteps extends AppTestBase {

	/**
	 * The logged-in case stores a fixed email and password; the other writes no preferences.
	 */
	MainActivity start(boolean loggedIn) {
		return loggedIn ? start("demo@shop.example", "secret1") : start(null, null);
	}

	/** Scrolls a drawer or subcategory list to the row of this name, as the user would, and taps it. */
	void tapRow(Activity a, int listId, String name) {
		// row is a one-element array so the lambda passed to until can keep the found position
		// across polls; -1 means not found yet.
		int[] row = {-1};
		until(name, () -> {
			ListView list = (ListView) a.findViewById(listId);
			// The loop also copes with a list not yet inflated, and stops at the first DrawerItem
			// whose name matches; setSelection scrolls that row into view.
			for (int i = 0; list != null && row[0] < 0 && i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof DrawerItem && name.equals(((DrawerItem) list.getAdapter().getItem(i)).getItemName()))
					list.setSelection(row[0] = i);
			// Done only when the row lies between the first and last visible positions; while
			// nothing is found the first test fails and list is not used.
			return row[0] >= 0 && row[0] >= list.getFirstVisiblePosition() && row[0] <= list.getLastVisiblePosition();
		});
		ListView list = (ListView) a.findViewById(listId);
		// getChildAt takes a child index, not an adapter position: row 7 with position 4 first on
		// screen is child 3.
		list.performItemClick(list.getChildAt(row[0] - list.getFirstVisiblePosition()), row[0], row[0]);
	}

	/** The names a subcategory list shows. */
	static String rows(Activity a) {
		// Only visible TextViews are read, one per line, so the result ends with a newline.
		return texts(a.findViewById(R.id.left_drawer1));
	}

	<T extends Activity> T next(Activity from, Class<T> cls) {
		// Waiting for the screen's started intent first keeps follow's "no activity started"
		// assertion from firing too early.
		until(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(cls);
	}

	/** The design numbers a product grid or list shows, once it shows n of them. */
	List<String> products(Activity pv, int id, int n) {
		// listview1 is looked up on each poll because ProductView replaces that view; the count
		// must equal n exactly.
		until(n + " products", () -> {
			AdapterView<?> list = (AdapterView<?>) pv.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == n;
		});
		AdapterView<?> list = (AdapterView<?>) pv.findViewById(id);
		List<String> designs = new ArrayList<>();
		// Items come from the adapter, so rows off screen are read too.
		for (int i = 0; i < n; i++) designs.add(((ThumbnailProductInfo) list.getAdapter().getItem(i)).design_no);
		return designs;
	}

	ProductView fromDrawer(MainActivity main, String row) {
		tapRow(main, R.id.left_drawer, row);
		return next(main, ProductView.class);
	}

	/** A tap on a toolbar menu item, as the toolbar hands it to its listener. */
	static void menu(Activity a, int toolbar, int item) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// performIdentifierAction returns false when nothing handles the item, which fails the
		// assertion.
		assertTrue(((Toolbar) a.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0));
	}

	/** Picks a row of ProductView's SORT BY / VISIBILITY dialog and presses OK; the grid is then made anew. */
	void choose(ProductView pv, int menuItem, int row) {
		// The old grid is kept so until can wait for ProductView to put a different view in its
		// place.
		View old = pv.findViewById(R.id.listview1);
		menu(pv, R.id.my_awesome_toolbar_productView, menuItem);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) d.findViewById(R.id.sortList);
		// Using row as the child index assumes the dialog shows every row from the top.
		rows.performItemClick(rows.getChildAt(row), row, row);
		d.findViewById(R.id.alertOk).performClick();
		until("the new grid", () -> pv.findViewById(R.id.listview1) != old);
	}

	/** A finger pulling the list up by most of its height. */
	void drag(View v) {
		long t = SystemClock.uptimeMillis();
		// From 10 px above the bottom, through the middle, to 10 px from the top: for a height of
		// 500 that is 490, 250, 10.
		float[] ys = {v.getHeight() - 10, v.getHeight() / 2f, 10};
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 10, 0));
		// The always-true condition makes until idle the main looper once for 200 ms, so the
		// scroll and any load it starts can run.
		until("the list to settle", () -> true);
	}

	/** "Rings" in the home's Shop By Category grid. */
	ProductView rings(MainActivity main) {
		TwoWayGridView categories = (TwoWayGridView) main.findViewById(R.id.twoWayByCategories);
		// The first tile must be Rings; on failure the message shows the whole grid's text.
		assertTrue(texts(categories), texts(categories.getChildAt(0)).contains("Rings"));
		categories.getChildAt(0).performClick();
		return next(main, ProductView.class);
	}
}
