/*
 * Checks the cart and wishlist screens against the stub server, logged in as user 1. Most tests
 * fill a list directly with NetworkCommunication.addToBag, bring the home back with resume, then
 * open ProductCart from the toolbar and act by swipe, row buttons or menu items. server.listItems
 * and server.orders show what reached the server, while badge reads the count drawn on the home's
 * cart icon. Totals are read from TotalCart, and the order flow ends back at the splash and a
 * fresh home.
 */
package com.evravan.android.payalGold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evravan.android.payalGold.helpers.OrderProductInfo;
import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cart and wishlist, their totals and the final order. */
public class CartTest extends AppTestBase {

	/** The start, logged in as demo@shop.example (id 1) by stored credentials, these products then added to a list. */
	private MainActivity start(String table, int... products) {
		MainActivity main = start("demo@shop.example", "secret1");
		// Each call runs on the test thread and must return "1"; the fourth argument is the
		// quantity, here 1.
		for (int id : products) assertEquals("1", new NetworkCommunication(main).addToBag("" + id, table, null, "1", "", "", "", ""));
		// The home is paused and resumed so it can show the new counts.
		resume();
		// Only cart items count on the badge; a filled wishlist leaves it at 0.
		until("the badge", () -> badge(main) == (table.equals("temp_cart") ? products.length : 0));
		return main;
	}

	/** A tap on a toolbar's menu item. */
	private static void menu(Activity a, int toolbarId, int item) {
		((Toolbar) a.findViewById(toolbarId)).getMenu().performIdentifierAction(item, 0);
	}

	/** Taps MainActivity's cart or wishlist icon and waits for the list. */
	private ProductCart openBag(MainActivity main, int item, int rows) {
		menu(main, R.id.my_awesome_toolbar, item);
		// follow opens the ProductCart that the menu item started.
		ProductCart cart = follow(ProductCart.class);
		// A matching count is not enough for a non-empty list: its rows must also be laid out,
		// since tests reach them through getChildAt.
		until(rows + " rows", () -> list(cart).getAdapter() != null && list(cart).getAdapter().getCount() == rows
				&& (rows == 0 || list(cart).getChildCount() > 0));
		return cart;
	}

	private static ListView list(ProductCart cart) {
		return (ListView) cart.findViewById(R.id.filterMenuList);
	}

	private static boolean empty(ProductCart cart) {
		// Empty means both the empty layout visible and an adapter with no rows.
		return cart.findViewById(R.id.cartEmptyLayout).getVisibility() == View.VISIBLE && list(cart).getAdapter().getCount() == 0;
	}

	/** A finger drawn across the row at this position, then Delete in the confirmation. */
	private void swipeDelete(ListView list, int row) {
		list.setSelection(row);
		// Near the end the list cannot scroll the row to the top, so reaching the bottom also ends
		// the wait.
		until("the row in view", () -> list.getFirstVisiblePosition() == row || !list.canScrollVertically(1));
		// The child index is the position minus the first visible one.
		View v = list.getChildAt(row - list.getFirstVisiblePosition());
		// The finger runs along the row's vertical middle from x 5 to 5 px short of the right
		// edge.
		float y = v.getTop() + v.getHeight() / 2f, to = list.getWidth() - 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
		// The swipe must ask for confirmation before deleting anything.
		assertTrue(dialogText().contains("Delete this product?"));
		confirm();
	}

	/**
	 * Presses the positive button of the latest dialog, which must be an AlertDialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The count on MainActivity's cart icon (0 draws none). */
	private static int badge(MainActivity main) {
		// The cart icon is a LayerDrawable whose ic_badge layer keeps its count in a private
		// String field mCount, read by reflection.
		Drawable b = ((LayerDrawable) ((Toolbar) main.findViewById(R.id.my_awesome_toolbar)).getMenu()
				.findItem(R.id.menu_cart).getIcon()).findDrawableByLayerId(R.id.ic_badge);
		try {
			Field f = b.getClass().getDeclaredField("mCount");
			f.setAccessible(true);
			return Integer.parseInt((String) f.get(b));
		} catch (ReflectiveOperationException e) {
			// A badge drawable without an mCount field counts as 0.
			return 0;
		}
	}

	private void back(Activity screen) {
		// Back leaves the screen, and resume brings the home forward as the system would.
		screen.onBackPressed();
		resume();
	}

	/** A dialog still showing with this message, whatever was shown after it. */
	private static AlertDialog showing(String message) {
		// A later dialog may cover it, so every AlertDialog shown and still showing is checked for
		// the message.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(message))
				return (AlertDialog) d;
		return null;
	}

	/** The row's update button, then the detail's Update with this quantity and remarks, then back. */
	private void update(ProductCart cart, int row, String qty, String remarks) {
		// The row's update icon opens FullScreenActivity for that product.
		list(cart).getChildAt(row).findViewById(R.id.ivUpdateProduct).performClick();
		FullScreenActivity detail = follow(FullScreenActivity.class);
		EditText quantity = (EditText) detail.findViewById(R.id.etFullQuantity);
		until("the detail", () -> texts(detail).contains("Design No : ")); // the quantity field starts at "1"
		quantity.setText(qty);
		((EditText) detail.findViewById(R.id.etFullRemarks)).setText(remarks);
		detail.findViewById(R.id.btnFullUpdate).performClick();
		// The update must be confirmed by its toast before back leaves the detail.
		until("the update", () -> "Product Updated".equals(toast()));
		detail.onBackPressed();
	}

	private TotalCart openTotal(ProductCart cart) {
		// TotalCart is opened from the cart's toolbar; its figures are in place once a weight in
		// GMS shows.
		menu(cart, R.id.my_awesome_toolbar_productCart, R.id.menu_total);
		TotalCart total = follow(TotalCart.class);
		until("the totals", () -> texts(total).contains(" GMS"));
		return total;
	}

	/** The add button of a home row's product, then the dialog's cart button. */
	private void addFromHome(MainActivity main, int row, int product, int added) {
		((ViewGroup) main.findViewById(row)).getChildAt(product).findViewById(R.id.ivAddTOCwG).performClick();
		// added is the total the server must hold in user 1's cart after this call, so the callers
		// pass 1, 2, 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.ibAddToCart).performClick();
		until("the cart", () -> server.listItems(1, "temp_cart").size() == added);
	}

	@Test
	public void homeRowsAddTheProductTappedWithItsOwnSetSizeAndPieces() {
		MainActivity main = start("demo@shop.example", "secret1");
		addFromHome(main, R.id.twoWayHot, 0, 1);
		addFromHome(main, R.id.twoWayByRecommended, 0, 2);
		// The recents row adds its second product, not its first.
		addFromHome(main, R.id.twoWayRecents, 1, 3);
		resume();
		ProductCart cart = openBag(main, R.id.menu_cart, 3);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			OrderProductInfo o = (OrderProductInfo) list(cart).getAdapter().getItem(i);
			// Each row is reduced to code, set, size and pieces, so each product is seen keeping
			// its own values.
			rows.add(o.itemCode + " set " + o.set + ", size " + o.show_size + ", pieces " + o.pieces);
		}
		assertEquals(List.of("SL-201 set Solitaire Ring, size 12, pieces 1", "ST-801 set Necklace,Earrings, size 16, pieces 3",
				"BB-702 set , size 24, pieces 4"), rows);
	}

	@Test
	public void swipeDeletesOneItemAndTheBadgeFollows() {
		MainActivity main = start("temp_cart", 1, 5);
		ProductCart cart = openBag(main, R.id.menu_cart, 2);
		// Products 1 and 5 show as GR-101 and BD-301.
		assertTrue(texts(cart), texts(cart).contains(" : GR-101") && texts(cart).contains(" : BD-301"));
		// Deleting row 1, BD-301, leaves only product 1 on the server and the list not yet empty.
		swipeDelete(list(cart), 1);
		until("one row", () -> list(cart).getAdapter().getCount() == 1);
		assertEquals(List.of(1), server.listItems(1, "temp_cart"));
		assertFalse(texts(cart).contains("BD-301") || empty(cart));
		swipeDelete(list(cart), 0);
		until("the empty state", () -> empty(cart));
		back(cart);
		// With both items gone the home's badge drops to 0.
		until("badge 0", () -> badge(main) == 0);
	}

	@Test
	public void swipeDeletesTheRowSwipedInALongList() {
		MainActivity main = start("temp_cart", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
		ProductCart cart = openBag(main, R.id.menu_cart, 11);
		// Eleven items; swiping row 2, the third, must remove exactly product 3 on the server.
		swipeDelete(list(cart), 2);
		until("ten rows", () -> list(cart).getAdapter().getCount() == 10);
		assertEquals(List.of(1, 2, 4, 5, 6, 7, 8, 9, 10, 11), server.listItems(1, "temp_cart"));
	}

	@Test
	public void menuClearsTheWishlist() {
		MainActivity main = start("temp_wishlist", 1, 5);
		ProductCart wish = openBag(main, R.id.menu_wishlist, 2);
		// Delete-all asks first; after confirming, the wishlist is empty on the server too.
		menu(wish, R.id.my_awesome_toolbar_productCart, R.id.menu_delete_cart);
		assertTrue(dialogText().contains("Delete all product?"));
		confirm();
		until("the empty state", () -> empty(wish));
		assertEquals(List.of(), server.listItems(1, "temp_wishlist"));
	}

	@Test
	public void menuMovesTheWholeWishlistToTheCart() {
		MainActivity main = start("temp_wishlist", 1, 5);
		ProductCart wish = openBag(main, R.id.menu_wishlist, 2);
		// Transfer-all needs no confirmation; products 1 and 5 reach the cart in order, and the
		// badge shows 2 after back.
		menu(wish, R.id.my_awesome_toolbar_productCart, R.id.menu_transfer_all);
		until("the empty state", () -> "All Product are moved to Cart".equals(toast()) && empty(wish));
		assertEquals(List.of(1, 5), server.listItems(1, "temp_cart"));
		back(wish);
		until("badge 2", () -> badge(main) == 2);
	}

	@Test
	public void rowButtonMovesOneItemToTheOtherList() {
		MainActivity main = start("temp_cart", 1, 5);
		ProductCart cart = openBag(main, R.id.menu_cart, 2);
		// The first row's transfer icon moves product 1 to the wishlist, leaving product 5 in the
		// cart and a badge of 1.
		list(cart).getChildAt(0).findViewById(R.id.ivTransferTo).performClick();
		until("one row", () -> list(cart).getAdapter().getCount() == 1);
		assertEquals(List.of(5), server.listItems(1, "temp_cart"));
		assertEquals(List.of(1), server.listItems(1, "temp_wishlist"));
		back(cart);
		until("badge 1", () -> badge(main) == 1);
	}

	@Test
	public void movingAnItemAlreadyInTheOtherListAddsItsQuantity() {
		MainActivity main = start("temp_cart", 1);
		// Product 1 goes into the wishlist with quantity 2 while the cart holds it with quantity
		// 1.
		assertEquals("1", new NetworkCommunication(main).addToBag("1", "temp_wishlist", null, "2", "", "", "", ""));
		ProductCart wish = openBag(main, R.id.menu_wishlist, 1);
		list(wish).getChildAt(0).findViewById(R.id.ivTransferTo).performClick();
		until("the empty state", () -> empty(wish));
		back(wish);
		ProductCart cart = openBag(main, R.id.menu_cart, 1);
		// The cart keeps one GR-101 row with quantity 1 + 2 = 3; net 08.100 and gross 08.400 are
		// per piece.
		assertTrue(texts(cart), texts(cart).contains(" : GR-101\nNet Wt\n : 08.100\n : 08.400\n : 3\n"));
		// The badge counts rows, not pieces, so it stays 1.
		assertEquals(1, badge(main));
	}

	@Test
	public void updateOpensTheDetailAndTheReloadedListShowsTheChange() {
		MainActivity main = start("temp_cart", 1);
		ProductCart cart = openBag(main, R.id.menu_cart, 1);
		// Quantity 3 and "Gift box" are saved through the detail, and a cart opened afresh shows
		// both.
		update(cart, 0, "3", "Gift box");
		back(cart);
		ProductCart again = openBag(main, R.id.menu_cart, 1);
		assertTrue(texts(again), texts(again).contains(" : 08.400\n : 3\n") && texts(again).contains(" : Gift box"));
	}

	@Test
	public void updateHandsTheDetailTheTappedRowsCategories() {
		MainActivity main = start("temp_cart", 1, 5);
		ProductCart cart = openBag(main, R.id.menu_cart, 2);
		list(cart).getChildAt(0).findViewById(R.id.ivUpdateProduct).performClick();
		// Each update tap stores the row's category path in SingletonClass's cartCat, so it is
		// read between the taps.
		String first = SingletonClass.getinstance().cartCat;
		list(cart).getChildAt(1).findViewById(R.id.ivUpdateProduct).performClick();
		// GR-101 in Rings > Gents Rings, BD-301 in Rings > Ladies Rings > Bands
		assertEquals(List.of("1,11", "1,12,122"), List.of(first, SingletonClass.getinstance().cartCat));
	}

	@Test
	public void totalShowsTheCartFigures() {
		MainActivity main = start("temp_cart", 1, 5);
		// Two items, one of each: quantity 2, net 8.100 + 4.000 = 12.100, gross 8.400 + 4.000 =
		// 12.400.
		String t = texts(openTotal(openBag(main, R.id.menu_cart, 2)));
		assertTrue(t, t.contains("Quantity\n2\nNet Wt\n12.100 GMS\nGross Wt\n12.400 GMS\n"));
	}

	@Test
	public void totalsFollowAnUpdateAndADelete() {
		MainActivity main = start("temp_cart", 1, 5);
		ProductCart cart = openBag(main, R.id.menu_cart, 2);
		update(cart, 0, "3", "");
		swipeDelete(list(cart), 1);
		until("one row", () -> list(cart).getAdapter().getCount() == 1);
		String t = texts(openTotal(cart));
		// GR-101 at quantity 3 alone remains: net 3 × 8.100 = 24.300, gross 3 × 8.400 = 25.200.
		assertTrue(t, t.contains("Quantity\n3\nNet Wt\n24.300 GMS\nGross Wt\n25.200 GMS\n"));
	}

	@Test
	public void orderSendsTheRemarksAndEmptiesTheCart() {
		MainActivity main = start("temp_cart", 1, 5);
		ProductCart cart = openBag(main, R.id.menu_cart, 2);
		// The final-order item opens a dialog with a remarks field; its confirm button sends the
		// order.
		menu(cart, R.id.my_awesome_toolbar_productCart, R.id.menu_final_cart);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etFinalRemaks)).setText("Deliver Friday");
		d.findViewById(R.id.alertConfirm).performClick();
		// The thank-you dialog may not be the latest one, so showing searches all dialogs shown.
		until("the thanks and the empty state", () -> showing("Your Order has been Placed") != null && empty(cart));
		// server.orders keeps each order as a map; the remarks arrive as voucher_remarks with both
		// items.
		assertEquals("Deliver Friday", server.orders().get(0).get("voucher_remarks"));
		assertEquals(2, ((List<?>) server.orders().get(0).get("items")).size());
		// The thank-you's OK starts the splash, which starts a fresh home with a badge of 0.
		showing("Your Order has been Placed").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("the splash", () -> shadowOf(cart).peekNextStartedActivity() != null);
		SplashActivity splash = follow(SplashActivity.class);
		until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity home = follow(MainActivity.class);
		until("the home", () -> texts(home).contains("Shop By Category ("));
		assertEquals(0, badge(home));
	}

	@Test
	public void orderingAnEmptyCartSendsNoOrder() {
		MainActivity main = start("temp_cart", 1);
		ProductCart cart = openBag(main, R.id.menu_cart, 1);
		swipeDelete(list(cart), 0);
		until("the empty state", () -> empty(cart));
		// the screen still counts the item it opened with: the order dialog opens and the server refuses
		menu(cart, R.id.my_awesome_toolbar_productCart, R.id.menu_final_cart);
		// The order dialog still opens, and confirming brings the server's refusal as a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.alertConfirm).performClick();
		until("the refusal", () -> "Server Problem, Please try again".equals(toast()));
		back(cart);
		// A cart screen opened afresh knows the list is empty, so the order item only toasts, and
		// no order ever reached the server.
		ProductCart again = openBag(main, R.id.menu_cart, 0);
		menu(again, R.id.my_awesome_toolbar_productCart, R.id.menu_final_cart);
		assertEquals("Oops! No Products in Cart", toast());
		assertEquals(List.of(), server.orders());
	}
}
