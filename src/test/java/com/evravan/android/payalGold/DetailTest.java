/*
 * Opens a product's detail through the drawer and the category grid, then checks what
 * FullScreenActivity shows and does: the product's and its parts' values, swiping between the
 * grid's products, the zoom screen and its pinch, and add to cart and wishlist with the toolbar
 * badge and the server's lists. It also covers likes, amounts per client type, set parts carried
 * into the cart, and login when logged out. detail returns only once the pager's current page
 * shows the expected design, and page, tap and badge then read that page and the toolbar. touch
 * and swipe build MotionEvents by hand so that gestures reach the views through
 * dispatchTouchEvent.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evravan.android.payalGold.helpers.TouchImageView;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.util.List;

import org.junit.Test;

/** The product detail from a category's grid, its zoom, add to cart / wishlist with the badge, like. */
public class DetailTest extends BrowseSteps {

	/** The drawer's categories down to a leaf, then a tap on that product of its grid. */
	private FullScreenActivity detail(MainActivity main, int product, String design, String... categories) {
		// The first category is a row of left_drawer and each further one a row of left_drawer1.
		// The last one must lead to a ProductView.
		tapRow(main, R.id.left_drawer, categories[0]);
		for (int i = 1; i < categories.length; i++) tapRow(main, R.id.left_drawer1, categories[i]);
		ProductView pv = next(main, ProductView.class);
		GridView grid = (GridView) pv.findViewById(R.id.listview1);
		// The grid must have laid out more children than the requested index, or
		// getChildAt(product) would return null.
		until("the grid", () -> grid.getAdapter() != null && grid.getChildCount() > product);
		grid.performItemClick(grid.getChildAt(product), product, product);
		FullScreenActivity full = next(pv, FullScreenActivity.class);
		// The page fragment is created after the activity starts, so page can be null at first,
		// and the condition checks that before reading its text.
		until(design, () -> page(full) != null && texts(page(full)).startsWith("Design No : " + design));
		return full;
	}

	/** The page the pager shows. */
	private static View page(FullScreenActivity full) {
		ViewPager vp = (ViewPager) full.findViewById(R.id.fullscreen_viewPager);
		// FragmentPagerAdapter tags each page fragment with the pager's id and the position, so
		// this finds the fragment for the current item. It returns null until that fragment has
		// been added.
		Fragment f = full.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.fullscreen_viewPager + ":" + vp.getCurrentItem());
		return f == null ? null : f.getView();
	}

	/**
	 * Clicks a view on the current page. page must be non-null by then, which detail ensures.
	 */
	private static void tap(FullScreenActivity full, int id) {
		page(full).findViewById(id).performClick();
	}

	/** The count drawn on the toolbar's cart icon. */
	private static int badge(Activity a, int toolbarId) {
		// The cart menu item's icon is a LayerDrawable, and its badge layer holds the count.
		Drawable b = ((LayerDrawable) ((Toolbar) a.findViewById(toolbarId)).getMenu().findItem(R.id.menu_cart).getIcon())
				.findDrawableByLayerId(R.id.ic_badge);
		try {
			// The count is read from the badge drawable's private mCount field as a String and
			// parsed. If that field is absent, the badge counts as 0.
			java.lang.reflect.Field f = b.getClass().getDeclaredField("mCount");
			f.setAccessible(true);
			return Integer.parseInt((String) f.get(b));
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	/** A touch event of one or more fingers at x, y pairs. */
	private static MotionEvent touch(long down, long t, int action, float... xy) {
		// Pointers come as x, y pairs, so an odd-length array drops its last value. Pointer i gets
		// id i; for example, four floats give two fingers with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = coords[i].size = 1;
		}
		// Meta and button state are 0, precision is 1 on both axes, device id and edge flags are
		// 0, the source is the touchscreen and flags are 0.
		return MotionEvent.obtain(down, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** One finger moving from x0 to x1 across the view. */
	private static void swipe(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		// The finger stays at half the view's height throughout.
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x0, y));
		// Four moves cover the distance in quarters, 10 ms apart, then UP comes at t + 50. With x0
		// at 470 and x1 at 10, the moves land at 355, 240, 125 and 10.
		for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(touch(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y));
		v.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, x1, y));
	}

	@Test
	public void detailShowsTheProductWithItsPartsAndSwipingFollowsTheGrid() {
		FullScreenActivity full = detail(start("demo@shop.example", "secret1"), 0, "ST-801", "Sets (ST)");
		String shown = texts(page(full));
		// The expected text covers the set's own values and each of its parts, Necklace and
		// Earrings, each with its stone or metal line.
		for (String s : new String[] {"Gross Wt : 39.5", "Net Wt : 37.5", "Fine Wt : 34.375", "Karat : 22K", "Size : Size 16",
				"Stone : 7.5 cts, 1.5 wt, Amount 4250", "Charges : 5000", "Other Charges : 310", "Gold Amount : 213125.0",
				"Necklace (ST-801-N)", "Stone : Ruby, 6.0 cts, 1.2 wt, 30.0 pcs, Amount 3000.0",
				"Earrings (ST-801-E)", "Metal : Gold 22K, 0.0 cts, 7 wt, 2.0 pcs, Amount 0.0"})
			assertTrue(s + " in\n" + shown, shown.contains(s));
		ViewPager pager = (ViewPager) full.findViewById(R.id.fullscreen_viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// A right-to-left swipe across the pager must move to the grid's next product, page 1,
		// showing ST-802.
		swipe(pager, pager.getWidth() - 10, 10);
		until("the next product", () -> pager.getCurrentItem() == 1 && texts(page(full)).startsWith("Design No : ST-802"));
	}

	@Test
	public void aTapOnTheImageOpensItsZoomWhichPinchZooms() {
		FullScreenActivity full = detail(start(null, null), 1, "ER-602", "Earrings (ER)");
		tap(full, R.id.ivFullImage);
		ZoomImage zoom = next(full, ZoomImage.class);
		// The zoom screen receives the image names as a string array extra; for ER-602 there is
		// just one.
		assertEquals(List.of("er602-gold.png"), List.of(zoom.getIntent().getStringArrayExtra("img_names")));
		TouchImageView image = (TouchImageView) zoom.findViewById(R.id.bigImage);
		until("the image", () -> image.getDrawable() != null);
		settle();
		float[] before = new float[9], after = new float[9];
		// The image matrix is copied into a new Matrix before reading, so before is a snapshot
		// taken ahead of the gesture.
		new Matrix(image.getImageMatrix()).getValues(before);
		long t = SystemClock.uptimeMillis();
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		image.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, x - 100, y));
		// The second finger, pointer index 1, goes down 200 px from the first, and the two are
		// centred on the view.
		image.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 100, y, x + 100, y));
		for (int i = 1; i <= 5; i++) // two fingers spreading apart
			image.dispatchTouchEvent(touch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, x - 100 - 20 * i, y, x + 100 + 20 * i, y));
		// After five moves each finger is 100 px further out, so the gap is 400 px, twice the
		// starting gap. The second finger lifts first, then the first.
		image.dispatchTouchEvent(touch(t, t + 130, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 200, y, x + 200, y));
		image.dispatchTouchEvent(touch(t, t + 140, MotionEvent.ACTION_UP, x - 200, y));
		new Matrix(image.getImageMatrix()).getValues(after);
		// The x scale must grow by more than a fifth.
		assertTrue(before[Matrix.MSCALE_X] + " -> " + after[Matrix.MSCALE_X], after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.2f);
	}

	@Test
	public void addToCartShowsTheBadgeAndAddingTheSameItemAgainSaysItIsThere() {
		FullScreenActivity full = detail(start("demo@shop.example", "secret1"), 1, "ER-602", "Earrings (ER)");
		int bar = R.id.my_awesome_toolbarFullScreen;
		// The badge reads 0 before anything is added.
		assertEquals(0, badge(full, bar));
		tap(full, R.id.btnFullAddToCart);
		until("the toast", () -> "Product Added to Cart".equals(toast()));
		// After the first add, the server's temp_cart list must hold only 11, the entry for
		// ER-602.
		assertEquals(List.of(11), server.listItems(1, "temp_cart"));
		until("the badge", () -> badge(full, bar) == 1);
		// Repeated adds to cart and wishlist must give the "already" toasts and leave each list
		// with a single 11 and the badge at 1.
		tap(full, R.id.btnFullAddToCart);
		until("the toast", () -> "Product already in Cart".equals(toast()));
		tap(full, R.id.btnFullAddToWishlist);
		until("the toast", () -> "Product Added to WishList".equals(toast()));
		tap(full, R.id.btnFullAddToWishlist);
		until("the toast", () -> "Product already in WishList".equals(toast()));
		assertEquals(List.of(11), server.listItems(1, "temp_cart"));
		assertEquals(List.of(11), server.listItems(1, "temp_wishlist"));
		assertEquals(1, badge(full, bar));
	}

	@Test
	public void theDetailsBadgeShowsTheCartAsItOpens() {
		MainActivity main = start("demo@shop.example", "secret1");
		// Adds entry 10, not ER-602's 11, to the cart through the app's network class before the
		// detail opens. The badge must therefore count the cart, not the product shown.
		assertEquals("1", new NetworkCommunication(main).addToBag("10", "temp_cart", null, "1", "", "", "", ""));
		FullScreenActivity full = detail(main, 1, "ER-602", "Earrings (ER)");
		until("the badge", () -> badge(full, R.id.my_awesome_toolbarFullScreen) == 1);
	}

	@Test
	public void likeTogglesAndTheCountMovesByOneEachWay() {
		FullScreenActivity full = detail(start("demo@shop.example", "secret1"), 0, "LN-501", "Necklaces (NK)", "Long Necklaces");
		// Liking turns the button into Unlike and adds one like, 2 to 3; unliking restores both.
		assertTrue(texts(page(full)).contains("Like\n2 Likes"));
		tap(full, R.id.btnFullLike);
		until("liked", () -> texts(page(full)).contains("Unlike\n3 Likes"));
		tap(full, R.id.btnFullLike);
		until("unliked", () -> texts(page(full)).contains("Like\n2 Likes"));
	}

	@Test
	public void eachClientTypeSeesItsOwnAmountsOfTheProductAndItsPart() {
		// Each row holds an account, its password, then the diamond amount, charges and other
		// charges expected for that account's client type.
		String[][] accounts = {{"dist@shop.example", "secret2", "38000", "600", "200"},
				{"demo@shop.example", "secret1", "42000", "700", "250"}, {"buyer@shop.example", "secret3", "48000", "850", "300"}};
		for (String[] a : accounts) {
			FullScreenActivity full = detail(start(a[0], a[1]), 1, "SL-201", "Rings (RG)", "Ladies Rings", "Solitaire");
			String shown = texts(page(full));
			// The product's lines show wt values for diamond and stone, while the part's lines for
			// SL-201-R show only cts and the amount.
			assertTrue(a[0] + "\n" + shown, shown.contains("Diamond : 0.5 cts, 0.1 wt, Amount " + a[2] + "\nStone : 0 cts, 0.0 wt, Amount 0\n"
					+ "Charges : " + a[3] + "\nOther Charges : " + a[4] + "\n"));
			assertTrue(a[0] + "\n" + shown, shown.contains("Solitaire Ring (SL-201-R)\nGross Wt : 3.1\nNet Wt : 2.9\nKarat : 18K\n"
					+ "Diamond : 0.5 cts, Amount " + a[2] + "\nStone : 0 cts, Amount 0\nCharges : " + a[3] + "\nOther Charges : " + a[4] + "\n"));
		}
	}

	@Test
	public void theSetPartsChosenGoToTheCartAndItsDetailShowsTheCartsValues() {
		FullScreenActivity full = detail(start("demo@shop.example", "secret1"), 1, "ST-802", "Sets (ST)");
		// The parts layout holds a check box and a text for each part, so child 2 is the second
		// part's check box.
		ViewGroup parts = (ViewGroup) page(full).findViewById(R.id.llFullSetParts);
		((CheckBox) parts.getChildAt(2)).setChecked(false); // Earrings
		((EditText) page(full).findViewById(R.id.etFullQuantity)).setText("2");
		((EditText) page(full).findViewById(R.id.etFullRemarks)).setText("for the bride");
		tap(full, R.id.btnFullAddToCart);
		until("the toast", () -> "Product Added to Cart".equals(toast()));
		((Toolbar) full.findViewById(R.id.my_awesome_toolbarFullScreen)).getMenu().performIdentifierAction(R.id.menu_cart, 0);
		// The cart opens through the toolbar's cart menu item, and its single row's update icon
		// reopens the detail from the cart.
		ProductCart cart = next(full, ProductCart.class);
		ListView rows = (ListView) cart.findViewById(R.id.filterMenuList);
		until("the cart's row", () -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.ivUpdateProduct).performClick();
		FullScreenActivity bag = next(cart, FullScreenActivity.class);
		until("the bag's detail", () -> page(bag) != null && texts(page(bag)).startsWith("Design No : ST-802"));
		// Quantity, remarks and the part choices come back as they were added, with Earrings alone
		// unchecked.
		assertEquals("2", ((EditText) page(bag).findViewById(R.id.etFullQuantity)).getText().toString());
		assertEquals("for the bride", ((EditText) page(bag).findViewById(R.id.etFullRemarks)).getText().toString());
		ViewGroup bagParts = (ViewGroup) page(bag).findViewById(R.id.llFullSetParts); // a check box and a text a part
		assertTrue(((CheckBox) bagParts.getChildAt(0)).isChecked()); // Pendant
		assertFalse(((CheckBox) bagParts.getChildAt(2)).isChecked()); // Earrings
		assertTrue(((CheckBox) bagParts.getChildAt(4)).isChecked()); // Ring
		// When opened from the cart, the page offers Update in place of Add to Cart.
		assertEquals(View.GONE, page(bag).findViewById(R.id.btnFullAddToCart).getVisibility());
		assertEquals(View.VISIBLE, page(bag).findViewById(R.id.btnFullUpdate).getVisibility());
	}

	@Test
	public void loggedOutAddingOrLikingOpensLoginWhichReturnsToTheProduct() {
		FullScreenActivity full = detail(start(null, null), 1, "ST-802", "Sets (ST)");
		// Logged out, the amounts are a consumer's; after login the same product shows a
		// retailer's.
		assertTrue(texts(page(full)).contains("Diamond : 0.9 cts, 0.18 wt, Amount 85500")); // a consumer's
		tap(full, R.id.btnFullLike);
		// Liking opens Login in fullscreen mode. next consumes that start, so the following add to
		// cart must start a second Login.
		assertEquals("fullscreen", next(full, Login.class).getIntent().getStringExtra("login_mode"));
		tap(full, R.id.btnFullAddToCart);
		Login login = next(full, Login.class);
		assertEquals("fullscreen", login.getIntent().getStringExtra("login_mode"));
		((EditText) login.findViewById(R.id.etLoginEmail)).setText("demo@shop.example");
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("secret1");
		login.findViewById(R.id.btnLogin).performClick();
		// Logging in from fullscreen mode reopens FullScreenActivity on ST-802, where the add now
		// succeeds and the cart holds 15.
		FullScreenActivity back = next(login, FullScreenActivity.class);
		until("the same product", () -> page(back) != null && texts(page(back)).startsWith("Design No : ST-802"));
		assertTrue(texts(page(back)).contains("Diamond : 0.9 cts, 0.18 wt, Amount 74500")); // now a retailer's
		tap(back, R.id.btnFullAddToCart);
		until("the toast", () -> "Product Added to Cart".equals(toast()));
		assertEquals(List.of(15), server.listItems(1, "temp_cart"));
	}
}
