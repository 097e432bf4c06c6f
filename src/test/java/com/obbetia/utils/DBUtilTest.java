/*
 * Exercises DBUtil's tables on a fresh Robolectric application per test: binder sync by kind,
 * received media and their deletion by age, the friend-request queue and its change notifications,
 * replace-all products and ad plan, and the single call-state row. Before each test, the static
 * instance field is cleared by reflection so getInstance builds a new DBUtil on the new context.
 * Without that, a later test would reuse an instance tied to an earlier application's database.
 */
package com.obbetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import com.obbetia.ad.AdPlan;
import com.obbetia.db.BinderDbContract;
import com.obbetia.media.ResourceType;
import com.obbetia.model.ClientContextPayload;
import com.obbetia.model.MediaInfo;
import com.obbetia.voip.shop.ProductInfo;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXFriendInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	/**
	 * One day in milliseconds, 86,400,000. It is a long so that 31 * DAY = 2,678,400,000 does not
	 * overflow int, whose maximum is 2,147,483,647.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Context context;
	private DBUtil db;

	@Before
	public void setUp() throws Exception {
		// DBUtil is a singleton; each test has a new application and database.
		Field instance = DBUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so the target object is null.
		instance.set(null, null);
		context = RuntimeEnvironment.getApplication();
		db = DBUtil.getInstance(context);
	}

	/**
	 * The nick name is "user" plus the id, as bytes, so a name can be checked after a round trip
	 * through the database.
	 */
	private static TXBinderInfo binder(long tinyid, int type) {
		TXBinderInfo binder = new TXBinderInfo();
		binder.tinyid = tinyid;
		binder.binder_type = type;
		binder.nick_name = ("user" + tinyid).getBytes();
		return binder;
	}

	/**
	 * Sorted so the assertions do not depend on the order rows come back in.
	 */
	private List<Long> binderIds() {
		List<Long> ids = new ArrayList<Long>();
		for (TXBinderInfo binder : db.getAllBinderFromLocalDB()) {
			ids.add(binder.tinyid);
		}
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void syncBinderDBKeepsTheOtherKindAndDropsTheMissing() {
		int owners = TXBinderInfo.BINDER_TYPE_OWNER_OR_SHARER;
		// Each sync covers only the kind it names. The friend sync adds 9 without touching 1 and
		// 2, and the second owner sync swaps 2 for 3 and keeps 1, giving 1, 3, 9.
		db.syncBinderDB(Arrays.asList(binder(1, TXBinderInfo.BINDER_TYPE_OWNER), binder(2, TXBinderInfo.BINDER_TYPE_SHARER)), owners);
		db.syncBinderDB(Arrays.asList(binder(9, TXBinderInfo.BINDER_TYPE_FRIEND)), TXBinderInfo.BINDER_TYPE_FRIEND);
		db.syncBinderDB(Arrays.asList(binder(1, TXBinderInfo.BINDER_TYPE_OWNER), binder(3, TXBinderInfo.BINDER_TYPE_SHARER)), owners);
		assertEquals(Arrays.asList(1L, 3L, 9L), binderIds());
		// Binder 1 is the only stored binder of owner type.
		assertEquals("user1", db.getOwnerBinder().getNickName());
		// a stored binder who was renamed is updated
		TXBinderInfo renamed = binder(1, TXBinderInfo.BINDER_TYPE_OWNER);
		renamed.nick_name = "dad".getBytes();
		db.syncBinderDB(Arrays.asList(renamed, binder(3, TXBinderInfo.BINDER_TYPE_SHARER)), owners);
		assertEquals("dad", db.getOwnerBinder().getNickName());

		// An empty list for the friend kind removes 9 only; the owner and sharer rows stay.
		db.syncBinderDB(new ArrayList<TXBinderInfo>(), TXBinderInfo.BINDER_TYPE_FRIEND);
		assertEquals(Arrays.asList(1L, 3L), binderIds());
	}

	/**
	 * Creates a real empty file with a chosen modification time, because the test expects addTime
	 * to come from the file's lastModified and the md5 from its contents.
	 */
	private MediaInfo receivedAudio(String name, long modified) throws Exception {
		File file = new File(context.getFilesDir(), name);
		assertTrue(file.createNewFile());
		assertTrue(file.setLastModified(modified));
		MediaInfo media = new MediaInfo();
		media.filePath = file.getAbsolutePath();
		media.mediaType = ResourceType.AUDIO;
		media.tinyid = 1;
		media.fileName = name;
		return media;
	}

	@Test
	public void receivedMediaIsListedNewestFirstAndOldRowsAreDeleted() throws Exception {
		long now = System.currentTimeMillis();
		// Ages of 31 days and one day: deleteMediaByTime must remove the first and keep the
		// second, so its cutoff lies between them.
		db.addReceiveMsg(receivedAudio("old.amr", now - 31 * DAY));
		db.addReceiveMsg(receivedAudio("new.amr", now - DAY));

		List<MediaInfo> audio = db.getAllAudioFile();
		assertEquals("new.amr", audio.get(0).fileName);
		assertEquals("old.amr", audio.get(1).fileName);
		// addTime is read from the file on disk, not from the time of insertion.
		assertEquals(new File(audio.get(0).filePath).lastModified(), audio.get(0).addTime);

		db.deleteMediaByTime();
		List<MediaInfo> left = db.getAllMediaInfo();
		assertEquals(1, left.size());
		assertEquals("new.amr", left.get(0).fileName);
		assertEquals(CryptoUtils.getMD5(left.get(0).filePath), left.get(0).md5);
	}

	@Test
	public void friendRequestIsQueuedAndRemovedAndObserversHearIt() {
		final int[] changes = { 0 };
		// Descendant notifications are on, so a change to any table URI under CONTENT_URI counts.
		context.getContentResolver().registerContentObserver(BinderDbContract.CONTENT_URI, true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						changes[0]++;
					}
				});
		TXFriendInfo first = new TXFriendInfo();
		// A din beyond the int range, to check that it survives storage as a long.
		first.friend_din = 144115188075855872L;
		first.admin_remark = "妈妈".getBytes();
		first.device_name = "电视".getBytes();
		TXFriendInfo second = new TXFriendInfo();
		second.friend_din = 2;
		db.addFriendReq(first);
		db.addFriendReq(second);

		// The queue answers in insertion order: first, then second, then null once both are
		// deleted.
		TXFriendInfo next = db.getFirstFriendReq();
		assertEquals(first.friend_din, next.friend_din);
		assertEquals("妈妈", next.getAdminRemark());
		db.deleteFriendReqByDin(next.friend_din);
		assertEquals(2, db.getFirstFriendReq().friend_din);
		db.deleteFriendReqByDin(2);
		assertNull(db.getFirstFriendReq());
		// The main looper is idled first so that any notification posted to it has run before
		// counting.
		ShadowLooper.idleMainLooper();
		assertTrue(changes[0] > 0);
	}

	private static ProductInfo product(String link) {
		ProductInfo product = new ProductInfo();
		product.setPurchaseLink(link);
		product.setGoingPrice(9.5f);
		return product;
	}

	private static AdPlan adPlan(String md5) {
		AdPlan plan = new AdPlan();
		plan.setEnable(true);
		plan.setFilePath("http://ads.example/" + md5 + ".jpg");
		plan.setAdFileMd5(md5);
		return plan;
	}

	@Test
	public void productsAndAdPlanAreReplacedAsAWhole() {
		// Each addProducts call replaces the whole table: after [a, b] and then [c], only c is
		// left.
		db.addProducts(Arrays.asList(product("a"), product("b")));
		db.addProducts(Arrays.asList(product("c")));
		List<ProductInfo> products = db.getProducts();
		assertEquals(1, products.size());
		assertEquals("c", products.get(0).getPurchaseLink());
		// 9.5 is exact as a float, so the price can be compared with zero tolerance.
		assertEquals(9.5f, products.get(0).getGoingPrice(), 0f);

		db.addAdPlan(adPlan("111"));
		// The second plan replaces the first instead of adding a row.
		db.addAdPlan(adPlan("222"));
		assertEquals("222", db.getAdPlan().getAdFileMd5());
		assertTrue(db.getAdPlan().getEnable());
	}

	@Test
	public void callStateIsASingleRow() {
		db.updateCallState(ClientContextPayload.CallType.video, ClientContextPayload.CallState.idle, "caller");
		// The second update overwrites the first. The query below shows the table still holds
		// exactly one row.
		db.updateCallState(ClientContextPayload.CallType.video, "connected", "receiver");

		ClientContextPayload state = db.getCallState();
		assertEquals("connected", state.getCallState());
		assertEquals("receiver", state.getRole());
		Cursor rows = context.getContentResolver().query(BinderDbContract.CALL_STATE_TABLE_URI, null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.close();
	}
}
