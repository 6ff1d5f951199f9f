/*
 * Opens Chains from the drawer, then the filter screen from ProductView's toolbar, sets RangeBar
 * pins and Visibility choices, and applies them. Applying must open ProductView in search mode
 * with the matching product count and grid. filter waits for the attribute list and apply checks
 * the mode, so most tests run filter, set, apply in that order. The last three tests delay or
 * break the ranges request to check applying, failure and leaving the screen while that request is
 * pending.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.appyvet.rangebar.RangeBar;
import com.jess.ui.TwoWayGridView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** The filter's ranges, bounded by the category's products, narrow ProductView to the matching ones. */
public class FilterTest extends BrowseSteps {

	/** ProductView's filter menu item: the filter screen with its list of attributes. */
	FilterActivity filter(ProductView pv) {
		// The attribute list has to be non-empty before the filter screen is returned, so tests
		// can tap its rows.
		menu(pv, R.id.my_awesome_toolbar_productView, R.id.menu_filter);
		FilterActivity f = next(pv, FilterActivity.class);
		until("the attributes", () -> texts(f.findViewById(R.id.filterMenuList)).length() > 0);
		return f;
	}

	/** Apply: the count of the matching products, then ProductView in mode "search". */
	ProductView apply(FilterActivity f) {
		menu(f, R.id.my_awesome_toolbar_filterBy, R.id.menu_filter_apply);
		ProductView pv = next(f, ProductView.class);
		assertEquals("search", pv.getIntent().getStringExtra("matrix_mode"));
		return pv;
	}

	@Test
	public void rangesBoundedByTheCategoryNarrowItToTheMatchingProducts() {
		FilterActivity f = filter(fromDrawer(start(false), "Chains (CH)"));
		// Chains offer four attributes. Net Wt shows first, bounded by the category's products at
		// 9.4 to 29.9.
		assertEquals("Net Wt\nGross Wt\nSize\nVisibility\n", texts(f.findViewById(R.id.filterMenuList)));
		assertEquals("9.4 29.9", texts(f.findViewById(R.id.tvFromRange)).trim() + " " + texts(f.findViewById(R.id.tvToRange)).trim());
		((RangeBar) f.findViewById(R.id.rangebarNetWt)).setRangePinsByIndices(1, 6); // 10.4 to 15.4
		// Pins at indices 1 and 6 on a range starting at 9.4 give 10.4 and 15.4, so each index is
		// one unit.
		AdapterView<?> attributes = (AdapterView<?>) f.findViewById(R.id.filterMenuList);
		// Tapping Size, index 2, swaps the shown range for Size's 18 to 24, while the Net Wt pins
		// set above still narrow the result.
		attributes.performItemClick(attributes.getChildAt(2), 2, 2);
		assertEquals("18 24", texts(f.findViewById(R.id.tvFromRange)).trim() + " " + texts(f.findViewById(R.id.tvToRange)).trim());
		ProductView pv = apply(f);
		assertEquals(4, pv.getIntent().getIntExtra("product_count", -1));
		// Four chains match, in this order, and the third one tapped in the grid must open CH-905.
		assertEquals(List.of("CH-910", "CH-907", "CH-905", "CH-901"), products(pv, R.id.listview1, 4));
		AdapterView<?> grid = (AdapterView<?>) pv.findViewById(R.id.listview1);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		FullScreenActivity full = next(pv, FullScreenActivity.class);
		until("the detail", () -> texts(full).contains("Design No : "));
		assertTrue(texts(full), texts(full).contains("Design No : CH-905"));
	}

	@Test
	public void grossWeightAndInTransitNarrowItToo() {
		FilterActivity f = filter(fromDrawer(start(false), "Chains (CH)"));
		AdapterView<?> attributes = (AdapterView<?>) f.findViewById(R.id.filterMenuList);
		attributes.performItemClick(attributes.getChildAt(1), 1, 1); // Gross Wt
		// Gross Wt is bounded at 9.6 to 30.1, and pins 0 and 3 cover three one-unit steps from its
		// start.
		assertEquals("9.6 30.1", texts(f.findViewById(R.id.tvFromRange)).trim() + " " + texts(f.findViewById(R.id.tvToRange)).trim());
		((RangeBar) f.findViewById(R.id.rangebarGrossWt)).setRangePinsByIndices(0, 3); // 9.6 to 12.6
		attributes.performItemClick(attributes.getChildAt(3), 3, 3); // Visibility
		// In Transit under Visibility, combined with the gross weight range, leaves only CH-907.
		f.findViewById(R.id.rbInTransit).performClick();
		ProductView pv = apply(f);
		assertEquals(1, pv.getIntent().getIntExtra("product_count", -1));
		assertEquals(List.of("CH-907"), products(pv, R.id.listview1, 1));
	}

	@Test
	public void aRangeThatMatchesNothingShowsTheEmptyText() {
		FilterActivity f = filter(fromDrawer(start(false), "Chains (CH)"));
		((RangeBar) f.findViewById(R.id.rangebarNetWt)).setRangePinsByIndices(3, 4); // 12.4 to 13.4
		ProductView pv = apply(f);
		// A Net Wt range of 12.4 to 13.4 matches no chain, so the count is 0, the empty text shows
		// and the floating button is hidden.
		assertEquals(0, pv.getIntent().getIntExtra("product_count", -1));
		assertEquals(View.VISIBLE, pv.findViewById(R.id.tvEmptyProduct).getVisibility());
		assertEquals(View.GONE, pv.fabButton.getVisibility());
	}

	@Test
	public void theFilterSearchesTheCategoryOpenedLastNotOneOpenedBefore() {
		MainActivity main = start(false);
		((TwoWayGridView) main.findViewById(R.id.twoWayByCategories)).getChildAt(0).performClick(); // Rings
		// Rings is opened from the home grid first and its start is only consumed. The filter must
		// still search Chains and return all 12 of them.
		until("Rings' products", () -> shadowOf(main).getNextStartedActivity() != null);
		ProductView pv = apply(filter(fromDrawer(main, "Chains (CH)")));
		assertEquals(12, pv.getIntent().getIntExtra("product_count", -1));
	}

	/** Chains' filter screen on a slow network: its requests wait until slow counts down. */
	private FilterActivity filterOnASlowNetwork(CountDownLatch slow) {
		ProductView chains = fromDrawer(start(false), "Chains (CH)");
		// SERIAL_EXECUTOR runs one task at a time, so this blocking task holds back any AsyncTask
		// started with execute() after it until the latch counts down. An interrupt ends the wait.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try { slow.await(); } catch (InterruptedException e) { }
		});
		menu(chains, R.id.my_awesome_toolbar_productView, R.id.menu_filter);
		return next(chains, FilterActivity.class);
	}

	@Test
	public void applyBeforeTheRangesArriveNeedsNoRanges() {
		CountDownLatch slow = new CountDownLatch(1);
		FilterActivity f = filterOnASlowNetwork(slow);
		// Apply is pressed while the ranges are still held back, and with no range set the search
		// returns all 12 chains.
		menu(f, R.id.my_awesome_toolbar_filterBy, R.id.menu_filter_apply);
		slow.countDown();
		assertEquals(12, next(f, ProductView.class).getIntent().getIntExtra("product_count", -1));
	}

	@Test
	public void aFailedRangesRequestLeavesTheListEmpty() {
		ProductView chains = fromDrawer(start(false), "Chains (CH)");
		// With the server stopped, the ranges request fails and the attribute list must stay
		// empty.
		server.stop();
		menu(chains, R.id.my_awesome_toolbar_productView, R.id.menu_filter);
		FilterActivity f = next(chains, FilterActivity.class);
		settle();
		assertEquals("", texts(f.findViewById(R.id.filterMenuList)));
	}

	@Test
	public void leavingBeforeTheRangesArriveIsQuiet() {
		CountDownLatch slow = new CountDownLatch(1);
		filterOnASlowNetwork(slow);
		// The filter screen's controller, the last one opened, is removed and run through pause,
		// stop and destroy before the ranges arrive. The test passes if the late response then
		// raises nothing.
		opened.remove(opened.size() - 1).pause().stop().destroy();
		slow.countDown();
		settle();
	}
}
