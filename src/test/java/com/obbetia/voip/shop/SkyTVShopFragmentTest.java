/*
 * Tests the shop tab, reached by three down presses from the first tab, after products are written
 * straight into the database through db.addProducts. The grid always has six tiles: the products
 * in order, then placeholders showing no_product. Focusing a tile with right presses fills the
 * detail panel with that product's name, struck-through cost price, price and purchase QR code.
 * The second test changes the database while the tab is open and checks that the grid follows.
 */
package com.obbetia.voip.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.voip.R;
import com.obbetia.voip.tv.HomeTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SkyTVShopFragmentTest extends HomeTestBase {

	/**
	 * All products share one picture URL; the purchase link ends in the para, so each QR code
	 * encodes a different link.
	 */
	private ProductInfo product(String para, float cost, float price) {
		ProductInfo product = new ProductInfo();
		product.setProductPara(para);
		product.setCostPrice(cost);
		product.setGoingPrice(price);
		product.setProductPictureUrl("http://ad.vendor.example/files/none.png");
		product.setPurchaseLink("http://shop.example/buy/" + para);
		return product;
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void theShopShowsTheProductsAndTheFocusedOnesDetailWithItsQrCode() throws Exception {
		List<ProductInfo> products = new ArrayList<ProductInfo>();
		products.add(product("camera", 399f, 299f));
		products.add(product("stand", 99f, 59f));
		db.addProducts(products);
		startHome();
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		GridView grid = view(R.id.shopgridView);
		assertTrue(idleUntil(() -> grid.getChildCount() == 6));
		// A float price is shown after the currency sign in Java's float form, so 299f gives
		// 299.0.
		assertEquals("￥299.0", text(grid.getChildAt(0), R.id.price));
		assertEquals("￥59.0", text(grid.getChildAt(1), R.id.price));
		// the four free slots say so
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.no_product).getVisibility());

		// The first right enters the grid on camera, the second moves to stand.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(idleUntil(() -> "stand".equals(((TextView) view(R.id.tx_para)).getText().toString())));
		assertEquals("￥99.0", ((TextView) view(R.id.tx_cost_price)).getText().toString());
		assertTrue((((TextView) view(R.id.tx_cost_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥59.0", ((TextView) view(R.id.tx_price)).getText().toString());
		ImageView qr = view(R.id.buy_qrcode);
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aSyncWhileTheShopIsOpenShowsExactlyTheDatabasesProducts() throws Exception {
		startHome();
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		GridView grid = view(R.id.shopgridView);
		assertTrue(idleUntil(() -> grid.getChildCount() == 6));
		// the tab reloads on each change: first one product stored, then the sync's three
		List<ProductInfo> products = new ArrayList<ProductInfo>();
		products.add(product("camera", 399f, 299f));
		db.addProducts(products);
		// The 300 ms idle lets the tab reload after the first change before the second one lands.
		idle(300);
		products.add(product("stand", 99f, 59f));
		products.add(product("remote", 49f, 29f));
		// The remote gets an empty purchase link, which the end of the test uses to check that the
		// QR code is cleared.
		products.get(2).setPurchaseLink("");
		// The list still holds camera, yet the grid ends with three products, not four: the tab
		// shows what the database holds, not a sum of the calls.
		db.addProducts(products);
		idle(500);

		// Still six tiles: three products and three placeholders.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("￥299.0", text(grid.getChildAt(0), R.id.price));
		assertEquals("￥59.0", text(grid.getChildAt(1), R.id.price));
		assertEquals("￥29.0", text(grid.getChildAt(2), R.id.price));
		assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.no_product).getVisibility());
		// the tiles that were placeholders before the sync take focus again
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(idleUntil(() -> "stand".equals(((TextView) view(R.id.tx_para)).getText().toString())));
		// a product without a purchase link shows no QR code, not the previous product's
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(idleUntil(() -> "remote".equals(((TextView) view(R.id.tx_para)).getText().toString())));
		assertNull(((ImageView) view(R.id.buy_qrcode)).getDrawable());
	}
}
