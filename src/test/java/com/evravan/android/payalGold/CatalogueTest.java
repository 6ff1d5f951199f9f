/*
 * Drives the app through its drawer as a user would: the My Catalogue list, whose rows open
 * ProductView and then a product's detail, the About Us and Contact Us pages, the call button, and
 * the drawer's About Us entry hiding and coming back as the user moves into and out of categories.
 * openCatalogue is the shared path for the first two tests. Each test starts its own MainActivity
 * and follows each started activity in order, so a step that opens nothing leaves the next follow
 * without a screen.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.evravan.android.payalGold.net.NetworkCommunication;

import org.junit.Test;

/** My catalogues, and about us, contact us and call us, from MainActivity's drawer. */
public class CatalogueTest extends BrowseSteps {

	/** Drawer "My Catalogue", then the catalogue's row. */
	private ProductView openCatalogue(int row) {
		MainActivity main = start(true);
		main.findViewById(R.id.myCatalogue).performClick();
		MyCatalogue my = follow(MyCatalogue.class);
		ListView list = (ListView) my.findViewById(R.id.catalogueList);
		// Exactly two rows must appear. Wedding Picks with 3 products is row 0 and Empty Draft is
		// row 1, and the tests pick them by that index. Distributor Stock must not be among them.
		until("the catalogues", () -> list.getChildCount() == 2);
		String rows = texts(list);
		assertTrue(rows, rows.contains("Wedding Picks\nCreated On: \n2024-08-12 11:30:00\nNo. of Products: \n3"));
		assertTrue(rows, rows.contains("Empty Draft") && !rows.contains("Distributor Stock"));
		// The row is passed as both position and id, so row 0 opens the three-product catalogue
		// and row 1 the empty one.
		list.performItemClick(list.getChildAt(row), row, row);
		// MyCatalogue must have started an activity before follow can pick up ProductView.
		until("ProductView", () -> shadowOf(my).peekNextStartedActivity() != null);
		return follow(ProductView.class);
	}

	@Test
	public void aCatalogueShowsJustItsProductsAndTheirDetail() {
		ProductView pv = openCatalogue(0);
		GridView grid = (GridView) pv.findViewById(R.id.listview1);
		until("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// Taps the third of the three grid items. Its detail must show design SL-201 and a pager
		// with one page per catalogue product, 3 in all.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		FullScreenActivity full = follow(FullScreenActivity.class);
		until("the detail", () -> texts(full).contains("Design No : "));
		assertTrue(texts(full), texts(full).contains("Design No : SL-201"));
		assertEquals(3, ((ViewPager) full.findViewById(R.id.fullscreen_viewPager)).getAdapter().getCount());
	}

	@Test
	public void aCatalogueWithoutProductsShowsTheEmptyText() {
		ProductView pv = openCatalogue(1);
		// The catalogue's count reaches ProductView as the product_count extra. With 0, the empty
		// text is visible and no fragment tagged grid was added.
		assertEquals(0, pv.getIntent().getIntExtra("product_count", -1));
		assertEquals(View.VISIBLE, pv.findViewById(R.id.tvEmptyProduct).getVisibility());
		assertEquals(null, pv.getFragmentManager().findFragmentByTag("grid"));
	}

	@Test
	public void aboutAndContactShowTheServerPagesAndCallDialsTheCompany() {
		MainActivity main = start(false);
		NetworkCommunication net = new NetworkCommunication();
		main.findViewById(R.id.companyAboutUs).performClick();
		AboutUs about = follow(AboutUs.class);
		// Each page's WebView must have loaded exactly the URL held in the matching
		// NetworkCommunication field.
		assertEquals(net.AboutFolder, shadowOf((WebView) about.findViewById(R.id.wvAbout)).getLastLoadedUrl());
		main.findViewById(R.id.companyContactUs).performClick();
		ContactUs contact = follow(ContactUs.class);
		assertEquals(net.ContactFolder, shadowOf((WebView) contact.findViewById(R.id.wvAbout)).getLastLoadedUrl());
		// The call button starts a dial intent with the company's tel: URI rather than placing a
		// call.
		main.findViewById(R.id.tvCallUsAmit).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+919820000001", dial.getDataString());
	}

	@Test
	public void aboutUsIsBackInTheDrawerAfterACategoryAndBack() {
		MainActivity main = start(false);
		// The same drawer view is kept across the steps. It must be hidden while subcategories
		// show and visible again at the top level.
		View about = main.findViewById(R.id.companyAboutUs);
		// A category without subcategories opens a screen. Backing out and resuming MainActivity
		// must leave About Us visible.
		fromDrawer(main, "Earrings (ER)").onBackPressed();
		resume();
		assertEquals(View.VISIBLE, about.getVisibility());
		// Rings has subcategories, so the drawer changes level and About Us goes GONE. Back
		// returns to the top level, where a click must still open AboutUs.
		tapRow(main, R.id.left_drawer, "Rings (RG)");
		until("the subcategories", () -> about.getVisibility() == View.GONE);
		main.onBackPressed();
		until("the top level", () -> about.getVisibility() == View.VISIBLE);
		about.performClick();
		follow(AboutUs.class);
	}
}
