/*
 * Wraps the app's ContentResolver in one shared instance that reads and writes several provider
 * tables from BinderDbContract: one call-state row, the ad plan, a product list, pending friend
 * requests, bound users (binders) and the media message history. Writers build ContentValues from
 * model objects, and readers turn cursor rows back into those objects through private cursorTo...
 * helpers, so column names must match on both sides. Most public methods are synchronized on the
 * single instance, which serializes access from different threads. syncBinderDB reconciles the
 * binder table with a fresh list in one applyBatch call, and the media methods also act on files
 * on disk through CryptoUtils.
 */
package com.obbetia.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.ad.AdPlan;
import com.obbetia.db.BinderDbContract;
import com.obbetia.media.ResourceType;
import com.obbetia.model.ClientContextPayload;
import com.obbetia.model.MediaInfo;
import com.obbetia.voip.R;
import com.obbetia.voip.device.PinyinConverter;
import com.obbetia.voip.shop.ProductInfo;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXFriendInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBUtil {

	/**
	 * Application context taken in the constructor, so the singleton does not keep the Activity or
	 * Service that the caller passed in; all ContentResolver access goes through it.
	 */
	private Context context;

	/**
	 * Created lazily by getInstance; after that, every call returns this same object and ignores
	 * its context argument.
	 */
	private static DBUtil instance;

	private static final String TAG = "DBUtil";

	/**
	 * 获取DBUtil对象的实例
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static DBUtil getInstance(Context context) {
		// Only the first call's context is used; the synchronized modifier stops two threads from
		// each creating an instance.
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	private DBUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 插入或更新CallState
	 */
	public void updateCallState(String callType, String callState, String callRole) {
		Log.d(TAG, "updateCallState:" + callType + "/" + callState + "/" + callRole);
		// All three values are required; if any is null or empty the method logs and writes
		// nothing, so the stored state stays as it was.
		if (TextUtils.isEmpty(callType) || TextUtils.isEmpty(callState) || TextUtils.isEmpty(callRole)) {
			Log.e(TAG, "can not update call state, because of IllegalArgumentException");
			return;
		}

		ContentResolver cr = context.getContentResolver();
		// The table is treated as a single state row, and this query only checks whether any row
		// exists yet.
		Cursor callStateCursor = cr.query(BinderDbContract.CALL_STATE_TABLE_URI, null, null, null, null);
		ContentValues callStateValues = new ContentValues();
		callStateValues.put("call_type", callType);
		callStateValues.put("call_state", callState);
		callStateValues.put("call_role", callRole);
		try {

			// When a row exists, the update has no selection and so rewrites every row; otherwise
			// the first row is inserted. A null cursor is handled the same as an empty table.
			if (callStateCursor != null && callStateCursor.getCount() > 0) {
				cr.update(BinderDbContract.CALL_STATE_TABLE_URI, callStateValues, null, null);
			} else {
				cr.insert(BinderDbContract.CALL_STATE_TABLE_URI, callStateValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.e(TAG, e.getMessage());
		} finally {
			// The cursor is closed here even when the insert or update throws.
			if (callStateCursor != null && !callStateCursor.isClosed()) {
				callStateCursor.close();
			}
		}

	}

	/**
	 * 获取CallState
	 * 
	 * @return
	 */
	public synchronized ClientContextPayload getCallState() {
		// Stays null when the table is empty, the cursor is null or reading fails, so callers must
		// check for null.
		ClientContextPayload ClientContextPayload = null;
		ContentResolver cr = context.getContentResolver();
		Cursor callStateCursor = cr.query(BinderDbContract.CALL_STATE_TABLE_URI, null, null, null, null);
		ContentValues callStateValues = new ContentValues();
		try {
			if (callStateCursor != null && callStateCursor.getCount() > 0) {
				// Only the first row is read, matching the single-row layout that updateCallState
				// keeps.
				callStateCursor.moveToFirst();
				ClientContextPayload = new ClientContextPayload();
				ClientContextPayload.setCallType(callStateCursor
						.getString(callStateCursor.getColumnIndex("call_type")));
				ClientContextPayload.setCallState(callStateCursor.getString(callStateCursor
						.getColumnIndex("call_state")));
				ClientContextPayload.setRole(callStateCursor.getString(callStateCursor
						.getColumnIndex("call_role")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ClientContextPayload = null;
			AppLogger.e(TAG, e.getMessage());
		} finally {
			if (callStateCursor != null && !callStateCursor.isClosed()) {
				callStateCursor.close();
			}
		}
		return ClientContextPayload;
	}

	/**
	 * 插入一条设备广告信息
	 * 
	 */
	public synchronized void addAdPlan(AdPlan adplan) {
		if (adplan == null) {
			return;
		}

		ContentResolver cr = context.getContentResolver();
		try {
			// Clears all earlier plans first, so the table holds only the plan written below; a
			// failed delete is logged and the insert still runs.
			cr.delete(BinderDbContract.AD_TABLE_URI, null, null);
		} catch (SQLiteDiskIOException disk_e) {
			disk_e.printStackTrace();
			Log.e(TAG, disk_e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}

		ContentValues contentValues = new ContentValues();
		// The boolean is stored as 1 or 0, and cursorToAdPlan reads it back by comparing with 1.
		contentValues.put("enable", adplan.getEnable() ? 1 : 0);
		contentValues.put("filename", adplan.getFileName());
		contentValues.put("filepath", adplan.getFilePath());
		contentValues.put("md5", adplan.getAdFileMd5());
		contentValues.put("time", adplan.getTime());
		try {
			cr.insert(BinderDbContract.AD_TABLE_URI, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.e(TAG, e.getMessage());
		}
	}

	/**
	 * 添加产品信息
	 * 
	 */
	public synchronized void addProducts(List<ProductInfo> productInfoList) {
		// A null list leaves the table untouched, while an empty list clears the table and inserts
		// nothing.
		if (productInfoList == null) {
			return;
		}

		ContentResolver cr = context.getContentResolver();
		try {
			// Replace-all: every existing product row is removed before the list is written.
			cr.delete(BinderDbContract.PRODUCT_TABLE_URI, null, null);
		} catch (SQLiteDiskIOException disk_e) {
			disk_e.printStackTrace();
			Log.e(TAG, disk_e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}

		for (ProductInfo product : productInfoList) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("pic_url", product.getProductPictureUrl());
			contentValues.put("going_price", product.getGoingPrice());
			contentValues.put("cost_price", product.getCostPrice());
			contentValues.put("parameters", product.getProductPara());
			contentValues.put("purchase_link", product.getPurchaseLink());
			try {
				// Each product is inserted on its own, so a failing row is logged and the loop
				// moves on to the next; the table can end up holding part of the list.
				cr.insert(BinderDbContract.PRODUCT_TABLE_URI, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.e(TAG, e.getMessage());
			}
		}

	}

	private ProductInfo cursorToProduct(Cursor cursor) {
		// Reads the columns written by addProducts; both prices come back through getFloat.
		ProductInfo product = new ProductInfo();
		product.setProductPictureUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
		product.setGoingPrice(cursor.getFloat(cursor.getColumnIndex("going_price")));
		product.setCostPrice(cursor.getFloat(cursor.getColumnIndex("cost_price")));
		product.setProductPara(cursor.getString(cursor.getColumnIndex("parameters")));
		product.setPurchaseLink(cursor.getString(cursor.getColumnIndex("purchase_link")));
		return product;
	}

	/**
	 * 获取产品信息
	 * 
	 * @return
	 */
	public synchronized List<ProductInfo> getProducts() {
		ProductInfo product = null;
		// The list is never null: it is empty when the cursor is null or the table is empty, and
		// on an exception it holds the rows read before the failure.
		List<ProductInfo> allProducts = new ArrayList<ProductInfo>();
		ContentResolver cr = context.getContentResolver();
		Cursor productCursor = cr.query(BinderDbContract.PRODUCT_TABLE_URI, null, null, null, null);
		if (productCursor != null) {
			try {
				if (productCursor.getCount() > 0) {
					productCursor.moveToFirst();
					do {
						product = cursorToProduct(productCursor);
						allProducts.add(product);
					} while (productCursor.moveToNext());
				}
			} catch (Exception e) {
				return allProducts;
			} finally {
				productCursor.close();
			}
		}
		return allProducts;
	}

	/**
	 * 添加加好友的请求信息
	 * 
	 */
	public synchronized void addFriendReq(TXFriendInfo friendInfo) {
		if (friendInfo == null) {
			return;
		}

		ContentResolver cr = context.getContentResolver();
		final String Selection = "friend_din=?";
		final String[] SelectionArgs = { String.valueOf(friendInfo.friend_din) };
		// Removes any earlier request from the same DIN first, so this method keeps at most one
		// row per DIN. The DIN is stored and matched as its decimal string.
		cr.delete(BinderDbContract.FRIEND_REQ_TABLE_URI, Selection, SelectionArgs);

		ContentValues contentValues = new ContentValues();
		contentValues.put("friend_din", String.valueOf(friendInfo.friend_din));
		contentValues.put("head_url", friendInfo.head_url);
		contentValues.put("device_type", friendInfo.device_type);
		contentValues.put("str_device_type", friendInfo.str_device_type);
		// Admin remark and device name come from getters while the other fields are read directly;
		// cursorToFriendInfo turns these two text columns back into byte arrays.
		contentValues.put("admin_remark", friendInfo.getAdminRemark());
		contentValues.put("device_name", friendInfo.getDeviceName());
		try {
			cr.insert(BinderDbContract.FRIEND_REQ_TABLE_URI, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.e(TAG, e.getMessage());
		}
	}

	/**
	 * 根据DIN来删除好友请求
	 */
	public synchronized void deleteFriendReqByDin(long friend_din) {
		if (TextUtils.isEmpty(String.valueOf(friend_din))) {
			return;
		}

		ContentResolver cr = context.getContentResolver();
		final String Selection = "friend_din=?";
		final String[] SelectionArgs = { String.valueOf(friend_din) };

		// Matches the same string form of the DIN that addFriendReq stores.
		cr.delete(BinderDbContract.FRIEND_REQ_TABLE_URI, Selection, SelectionArgs);
	}

	/**
	 * 获取第一条好友请求的信息
	 * 
	 * @return
	 */
	public synchronized TXFriendInfo getFirstFriendReq() {
		TXFriendInfo friendInfo = null;
		ContentResolver cr = context.getContentResolver();
		// No sort order is given, so "first" means the first row the provider returns.
		Cursor reqCursor = cr.query(BinderDbContract.FRIEND_REQ_TABLE_URI, null, null, null, null);
		if (reqCursor != null) {
			try {
				if (reqCursor.getCount() > 0) {
					reqCursor.moveToFirst();
					friendInfo = cursorToFriendInfo(reqCursor);
				}
			} catch (Exception e) {
				// friendInfo is still null if cursorToFriendInfo threw, for example on a
				// friend_din that Long.parseLong rejects, so errors come back as null.
				return friendInfo;
			} finally {
				reqCursor.close();
			}
		}
		return friendInfo;
	}

	private AdPlan cursorToAdPlan(Cursor cursor) {
		AdPlan adinfo = new AdPlan();
		// Any value other than 1 in the enable column reads as disabled.
		adinfo.setEnable((cursor.getInt(cursor.getColumnIndex("enable"))) == 1 ? true : false);
		adinfo.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
		adinfo.setFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
		adinfo.setAdFileMd5(cursor.getString(cursor.getColumnIndex("md5")));
		adinfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
		return adinfo;
	}

	/**
	 * 获取一条广告信息
	 * 
	 * @return
	 */
	public synchronized AdPlan getAdPlan() {
		AdPlan ret = null;
		ContentResolver cr = context.getContentResolver();
		Cursor adCursor = cr.query(BinderDbContract.AD_TABLE_URI, null, null, null, null);

		if (adCursor != null) {
			try {
				if (adCursor.getCount() > 0) {
					adCursor.moveToFirst();
					// The loop walks every row and keeps the last one. Because addAdPlan clears
					// the table before inserting, this is the most recently added plan.
					do {
						AdPlan adinfo = cursorToAdPlan(adCursor);
						if (adinfo != null) {
							ret = adinfo;
						}
					} while (adCursor.moveToNext());
				}
			} catch (Exception e) {
				Log.e(TAG, "get ad info error:" + e.getMessage());
				// Any read error throws away a partly built result and returns null.
				ret = null;
			} finally {
				adCursor.close();
			}
		}
		return ret;
	}

	/**
	 * 获取所有binder
	 * 
	 * @return
	 */
	public synchronized List<TXBinderInfo> getAllBinderFromLocalDB() {
		TXBinderInfo binderinfo = null;
		// Same pattern as getProducts: an empty list for a null cursor or an empty table, and on
		// an error the rows read so far.
		List<TXBinderInfo> allBinderList = new ArrayList<TXBinderInfo>();
		ContentResolver cr = context.getContentResolver();
		Cursor binderCursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, null,
				null, null);

		if (binderCursor != null) {
			try {
				if (binderCursor.getCount() > 0) {
					binderCursor.moveToFirst();
					do {
						binderinfo = cursorToBinderInfo(binderCursor);
						allBinderList.add(binderinfo);

					} while (binderCursor.moveToNext());
				}
			} catch (Exception e) {
				return allBinderList;
			} finally {
				binderCursor.close();
			}
		}
		return allBinderList;
	}

	/**
	 * Sets the remark name of one bound user in the binder table, then copies the same remark onto
	 * every media row with that tinyid.
	 */
	public synchronized void updateRemarkNickname(long tinyids, String remarkNickName) {

		//更新全局数据库
		ContentResolver cr = context.getContentResolver();
		// Both tinyid and uin are matched against the same value, because syncBinderDB writes both
		// columns from the binder's tinyid.
		final String Selection = "tinyid=? and uin=?";
		final String[] SelectionArgs = { String.valueOf(tinyids), String.valueOf(tinyids) };
		Cursor binderCursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null,
				Selection, SelectionArgs, null);
		// One ContentValues is reused across rows; each pass overwrites every key it sets.
		ContentValues contentValues = new ContentValues();
		// A null cursor or no matching row skips the binder update, but the media update after
		// this block still runs.
		if (binderCursor != null) {

			try {
				if (binderCursor.getCount() > 0) {
					binderCursor.moveToFirst();
					do {
						// Each matching row is read back and all of its columns are written again
						// along with the new remark. The update uses the same selection, so every
						// matching row receives the values of the row just read.
						TXBinderInfo binderinfo = cursorToBinderInfo(binderCursor);

						// build binder values
						contentValues.put("bind_type", binderinfo.binder_type);
						contentValues.put("tinyid", String.valueOf(binderinfo.tinyid));
						contentValues.put("uin", String.valueOf(binderinfo.tinyid));
						contentValues.put("nick_name", binderinfo.getNickName());
						contentValues.put("binder_gender", binderinfo.binder_gender);
						contentValues.put("head_url", binderinfo.head_url);

						contentValues.put("remark_nick_name", remarkNickName);
						cr.update(BinderDbContract.BINDER_TABLE_URI, contentValues, Selection, SelectionArgs);

					} while (binderCursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.e(TAG, e.getMessage());
			} finally {
				if (binderCursor != null && !binderCursor.isClosed()) {
					binderCursor.close();
				}
			}
		}
		//更新聊天记录表
		updateRemarkNicknameOnly(tinyids, remarkNickName);

	}

	/**
	 * Updates only the remark column of the media table and matches on tinyid alone.
	 */
	private void updateRemarkNicknameOnly(long tinyids, String remarkNickName) {
		ContentResolver cr = context.getContentResolver();
		final String Selection = "tinyid=?";
		final String[] SelectionArgs = { String.valueOf(tinyids) };
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("remark_nick_name", remarkNickName);
		cr.update(BinderDbContract.MEDIA_TABLE_URI, contentValues, Selection, SelectionArgs);

	}

	/**
	 * Reconciles the binder table with binderList for one kind of binding. It queues an update or
	 * an insert for each listed binder and a delete for each stored row that is no longer listed,
	 * then applies everything in one batch.
	 */
	public synchronized void syncBinderDB(List<TXBinderInfo> binderList, int binder_type) {
		ContentResolver cr = context.getContentResolver();

		boolean ignoreBinder = false;

		// A null list returns before any change; an empty list still goes through the delete pass
		// below.
		if (null == binderList) {
			return;
		}
		final int length = binderList.size();
		// A friend sync sets ignoreBinder so owner and sharer rows are never deleted; any other
		// sync keeps friend rows. Owner/sharer lists and friend lists can therefore be synced
		// separately without removing each other's rows.
		if (binder_type == TXBinderInfo.BINDER_TYPE_FRIEND) {
			ignoreBinder = true;
		}

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		for (TXBinderInfo binder : binderList) {

			final String selection = "tinyid=? and uin=?";
			final String[] selectionArgs = { String.valueOf(binder.tinyid), String.valueOf(binder.tinyid) };
			// One query per listed binder. Operations are only queued in ops, and nothing is
			// written until applyBatch at the end.
			Cursor binderCursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, selection, selectionArgs, null);

			ContentValues contentValues = new ContentValues();
			// build binder values
			contentValues.put("bind_type", binder.binder_type);
			contentValues.put("tinyid", String.valueOf(binder.tinyid));
			contentValues.put("uin", String.valueOf(binder.tinyid));
			contentValues.put("nick_name", binder.getNickName());
			contentValues.put("binder_gender", binder.binder_gender);
			contentValues.put("head_url", binder.head_url);

			try {
				// An existing row keeps its remark_nick_name and is updated with the other fields
				// from binderList; rows missing from the table are inserted.
				if ((binderCursor != null) && (binderCursor.getCount() > 0)) {
					binderCursor.moveToFirst();
					TXBinderInfo binderinfo = cursorToBinderInfo(binderCursor);
					contentValues.put("remark_nick_name", binderinfo.remark_nick_name);
					// withYieldAllowed lets the provider yield its transaction between operations
					// of a large batch.
					ops.add(ContentProviderOperation.newUpdate(
							BinderDbContract.BINDER_TABLE_URI)
							.withSelection(selection, selectionArgs)
							.withValues(contentValues)
							.withYieldAllowed(true).build());

				} else {
					ops.add(ContentProviderOperation.newInsert(
							BinderDbContract.BINDER_TABLE_URI)
							.withValues(contentValues)
							.withYieldAllowed(true).build());

				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.e(TAG, e.getMessage());
			} finally {
				if (binderCursor != null && !binderCursor.isClosed()) {
					binderCursor.close();
				}
			}

		}
		// Second pass over every stored row. The inserts queued above are not applied yet, so only
		// rows that existed before this call are checked.
		Cursor binderCursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, null, null, null);

		try {
			if (binderCursor != null && binderCursor.getCount() > 0) {
				binderCursor.moveToFirst();
				do {
					String tinyid;
					int type;
					boolean isExist = false;
					tinyid = binderCursor.getString(binderCursor.getColumnIndex("tinyid"));
					type = binderCursor.getInt(binderCursor.getColumnIndex("bind_type"));
					for (TXBinderInfo binder : binderList) {
						// The stored text tinyid is compared with the list value in string form;
						// for example, the row value "12345" matches a binder whose tinyid is
						// 12345L.
						if (tinyid.equals(String.valueOf(binder.tinyid))) {
							isExist = true;
						}
					}
					// Example: a friend sync with an empty list (length 0) keeps owner and sharer
					// rows and marks every friend row for deletion. A friend sync with a non-empty
					// list deletes only friend rows that are missing from it. A non-friend sync
					// deletes owner or sharer rows that are missing from the list.
					if (ignoreBinder) {
						if ((type == TXBinderInfo.BINDER_TYPE_OWNER) || (type == TXBinderInfo.BINDER_TYPE_SHARER)) {
							isExist = true;
						} else if (type == TXBinderInfo.BINDER_TYPE_FRIEND && length == 0) {
							isExist = false;
						}
					} else {
						if (type == TXBinderInfo.BINDER_TYPE_FRIEND) {
							isExist = true;
						}
					}

					if (!isExist) {
						// The delete matches on tinyid only, and the stored string passes through
						// Long.parseLong. A value that does not parse throws, ends the scan and is
						// logged below; operations queued before it are still applied.
						final String selection = "tinyid=?";
						final String[] selectionArgs = { String.valueOf(Long.parseLong(tinyid)) };
						ops.add(ContentProviderOperation
								.newDelete(BinderDbContract.BINDER_TABLE_URI)
								.withSelection(selection,
										selectionArgs).withYieldAllowed(true)
								.build());
					}

				} while (binderCursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.e(TAG, e.getMessage());
		} finally {
			if (binderCursor != null && !binderCursor.isClosed()) {
				binderCursor.close();
			}
		}

		// Nothing is sent when no operation was queued. The batch is sent to the provider
		// registered under this authority string. RemoteException and
		// OperationApplicationException are only printed, so the caller is not told that the sync
		// failed.
		if (ops.size() > 0) {
			try {
				cr.applyBatch("com.obbetia.avenger.db",
						ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized TXBinderInfo getOwnerBinder() {
		TXBinderInfo owner = null;
		TXBinderInfo binderinfo = null;
		ContentResolver cr = context.getContentResolver();
		Cursor binderCursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, null, null, null);
		if (binderCursor != null) {
			try {
				if (binderCursor.getCount() > 0) {
					binderCursor.moveToFirst();
					// Scans every row and keeps the last one whose type is owner. Returns null
					// when there is none, when the cursor is null or when reading fails.
					do {
						binderinfo = cursorToBinderInfo(binderCursor);
						if (binderinfo != null && binderinfo.binder_type == TXBinderInfo.BINDER_TYPE_OWNER) {
							owner = binderinfo;
						}

					} while (binderCursor.moveToNext());
				}
			} catch (Exception e) {
				Log.e(TAG, "get owner binder info error:" + e.getMessage());
				owner = null;
			} finally {
				binderCursor.close();
			}
		}
		return owner;
	}

	/**
	 * 获取所有binder数目
	 * 
	 * @return
	 */
	public synchronized int getBinderNum() {
		// Counts every row.
		int count = 0;

		ContentResolver cr = context.getContentResolver();
		Cursor binderCursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, null, null, null);
		if (binderCursor != null) {
			// A null cursor counts as zero.
			count = binderCursor.getCount();
			binderCursor.close();
		}

		return count;
	}

	/* 根据TinyId获取TXBinderInfo */
	public synchronized TXBinderInfo getBinderInfoByTinyId(long id) {
		TXBinderInfo binder = null;
		ContentResolver cr = context.getContentResolver();
		// Looks up by the uin column, which syncBinderDB fills with the same value as tinyid.
		final String Selection = "uin=?";
		final String[] SelectionArgs = { String.valueOf(id) };
		Cursor cursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, Selection,
				SelectionArgs, null);
		// Only the first match is used; null means no row has this id.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			binder = cursorToBinderInfo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return binder;
	}

	/* 根据TinyId获取binder的昵称 */
	public synchronized String getBinderNickNameByTinyId(long id) {
		ContentResolver cr = context.getContentResolver();
		// Returns an empty string rather than null when no row matches; a nick_name stored as null
		// comes back as null.
		String nickName = "";
		final String Selection = "uin=?";
		final String[] SelectionArgs = { String.valueOf(id) };
		Cursor cursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, Selection,
				SelectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return nickName;
	}

	/* 根据昵称获取TXBinderInfo */
	public synchronized TXBinderInfo getBinderInfoByNickName(String nickName) {
		TXBinderInfo binder = null;
		// A null name returns null without querying.
		if (nickName == null) {
			return binder;
		}
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, null, null, null);

		// 获取需要发送昵称拼音
		String pinyin = PinyinConverter.converterToSpell(nickName.replace(" ", ""));
		Log.d("DBUtil", "target " + nickName + " pin yin ：" + pinyin);

		// The converter output is split on commas, and each part is one candidate spelling. Any
		// target candidate that equals, ignoring case, any candidate of a stored nick name counts
		// as a hit.
		String[] pinyins = pinyin.split(",");

		// Target candidates are tried in order and the cursor is rewound for each one, so the
		// first row matching the earliest candidate wins. The stored names are converted again for
		// every candidate.
		for (String name_pinyin : pinyins) {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					TXBinderInfo tempBinder = cursorToBinderInfo(cursor);
					String binder_name = tempBinder.getNickName();
					// Rows with a null nick name are skipped.
					if (binder_name != null) {
						String binder_name_pinyin = PinyinConverter.converterToSpell(binder_name.replace(" ", ""));
						Log.d("DBUtil", "binder pinyin : " + binder_name_pinyin);
						String[] binder_name_pinyins = binder_name_pinyin.split(",");
						for (String binder_pinyin : binder_name_pinyins) {
							if (binder_pinyin != null) {
								if (binder_pinyin.equalsIgnoreCase(name_pinyin)) {
									binder = tempBinder;
									// Returns straight from inside the loop after closing the
									// cursor.
									cursor.close();
									return binder;
								}
							}
						}
					}

				} while (cursor.moveToNext());
			}
		}
		// Reached only when nothing matched, so binder is still null here.
		if (cursor != null) {
			cursor.close();
		}
		return binder;
	}

	/*根据TinyId获取binder的头像地址*/
	public synchronized String getBinderHeadUrlByTinyId(long id) {
		ContentResolver cr = context.getContentResolver();
		// Same lookup as getBinderNickNameByTinyId: match on uin, read from the first row, empty
		// string when there is no row.
		String head_url = "";
		final String Selection = "uin=?";
		final String[] SelectionArgs = { String.valueOf(id) };
		Cursor cursor = cr.query(BinderDbContract.BINDER_TABLE_URI, null, Selection,
				SelectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			head_url = cursor.getString(cursor.getColumnIndex("head_url"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return head_url;
	}

	/* 根据filepath获取Thumbnail_path */
	public String getThumbnailByFilepath(String filepath) {
		// Unlike most methods here this one is not synchronized. It matches the media row by exact
		// file_path and returns an empty string when there is none.
		ContentResolver cr = context.getContentResolver();
		String thumbnail = "";
		final String Selection = "file_path=?";
		final String[] SelectionArgs = { filepath };
		Cursor cursor = cr.query(BinderDbContract.MEDIA_TABLE_URI, null, Selection,
				SelectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return thumbnail;
	}

	/* 删除所有binder */
	public synchronized void deleteAllBinder() {
		// Only SQLiteDiskIOException is caught; any other exception from the provider reaches the
		// caller.
		try {
			ContentResolver cr = context.getContentResolver();
			cr.delete(BinderDbContract.BINDER_TABLE_URI, null, null);
		} catch (SQLiteDiskIOException disk_e) {
			disk_e.printStackTrace();
			Log.e(TAG, "delete all binder error:" + disk_e.getMessage());
		}
	}

	/* 删除CallState */
	public synchronized void deleteCallState() {
		// Same handling as deleteAllBinder; the next call to updateCallState will insert a new
		// row.
		try {
			ContentResolver cr = context.getContentResolver();
			cr.delete(BinderDbContract.CALL_STATE_TABLE_URI, null, null);
		} catch (SQLiteDiskIOException disk_e) {
			disk_e.printStackTrace();
			Log.e(TAG, "delete call state error:" + disk_e.getMessage());
		}
	}

	public synchronized void deleteBinderByTinyId(long id) {
		try {
			ContentResolver cr = context.getContentResolver();
			// Matches on tinyid only, whereas the lookups above match on uin.
			final String Selection = "tinyid=?";
			final String[] SelectionArgs = { String.valueOf(id) };
			cr.delete(BinderDbContract.BINDER_TABLE_URI, Selection, SelectionArgs);
		} catch (SQLiteDiskIOException disk_e) {
			disk_e.printStackTrace();
			Log.e(TAG, "delete binder by tiny id error:" + disk_e.getMessage());
		}
	}

	public synchronized void deleteAllMedia() {
		try {
			ContentResolver cr = context.getContentResolver();
			// Removes every media row; files on disk are not touched.
			cr.delete(BinderDbContract.MEDIA_TABLE_URI, null, null);
		} catch (SQLiteDiskIOException disk_e) {
			disk_e.printStackTrace();
			Log.e(TAG, "delete all media error:" + disk_e.getMessage());
		}
	}

	public synchronized void deleteAllFriendReq() {
		try {
			ContentResolver cr = context.getContentResolver();
			// Same disk-error handling as deleteAllBinder.
			cr.delete(BinderDbContract.FRIEND_REQ_TABLE_URI, null, null);
		} catch (SQLiteDiskIOException disk_e) {
			disk_e.printStackTrace();
			Log.e(TAG, "delete all friend req error:" + disk_e.getMessage());
		}
	}

	public synchronized void deleteMediaFile(MediaInfo mediaInfo) {
		// Deletes the file on disk, then the media row by its _id.
		CryptoUtils.deleteFile(mediaInfo.filePath);
		deleteMediaInfo(mediaInfo);
	}

	public synchronized void deleteMediaFile(String mediaInfoFilePath) {
		// Deletes the file on disk, then every media row with this exact path.
		CryptoUtils.deleteFile(mediaInfoFilePath);
		deleteMediaInfo(mediaInfoFilePath);
	}

	public synchronized void deleteMediaInfo(String mediaInfoFilePath) {
		ContentResolver cr = context.getContentResolver();
		final String Selection = "file_path=?";
		final String[] SelectionArgs = { mediaInfoFilePath };
		// Removes the rows only; the file itself is left on disk.
		cr.delete(BinderDbContract.MEDIA_TABLE_URI, Selection, SelectionArgs);
	}

	public synchronized void deleteMediaInfo(MediaInfo mediaInfo) {
		ContentResolver cr = context.getContentResolver();
		final String Selection = "_id=?";
		final String[] SelectionArgs = { String.valueOf(mediaInfo.id) };
		// Matches on the row's _id, so other rows that share the same path are kept.
		cr.delete(BinderDbContract.MEDIA_TABLE_URI, Selection, SelectionArgs);
	}

	public synchronized void deleteMediaByTime() {
		ContentResolver cr = context.getContentResolver();
		long currentTime = System.currentTimeMillis();
		// Example: 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms. The 1000L keeps the product in
		// long arithmetic, because it exceeds Integer.MAX_VALUE (2,147,483,647) and would overflow
		// as int.
		long millsPerThirtyDay = 1000L * 60 * 60 * 24 * 30; //30天的毫秒数
		long thirtyDaysAgo = currentTime - millsPerThirtyDay;
		// Removes rows whose last_modify_time is 30 days old or older. insertSingleMediaFile sets
		// that time from the file's modification time, not from the insert time. Files on disk are
		// left alone.
		final String where = "last_modify_time<=?";
		final String[] selectionArgs = { String.valueOf(thirtyDaysAgo) };
		cr.delete(BinderDbContract.MEDIA_TABLE_URI, where, selectionArgs);
	}

	public synchronized List<MediaInfo> getAllMediaInfo() {
		MediaInfo mediainfo = null;
		List<MediaInfo> allMediaList = new ArrayList<MediaInfo>();
		ContentResolver cr = context.getContentResolver();
		Cursor mediaCursor = cr.query(BinderDbContract.MEDIA_TABLE_URI, null, null, null, null);
		if (mediaCursor != null) {
			try {
				if (mediaCursor.getCount() > 0) {
					mediaCursor.moveToFirst();
					do {
						// A row is returned only if its file still exists on disk, and a video row
						// also needs a .mp4 or .3gp path. Rows that fail these checks are skipped,
						// not deleted.
						mediainfo = cursorToMediaInfo(mediaCursor);
						File file = new File(mediainfo.filePath);
						if (file != null && file.exists()
								&& (mediainfo.mediaType != ResourceType.VIDEO || mediainfo.filePath.endsWith(".mp4") || mediainfo.filePath.endsWith(".3gp"))) {
							allMediaList.add(mediainfo);
						}
					} while (mediaCursor.moveToNext());
				}
			} catch (Exception e) {
				// An exception, for example a tinyid that cursorToMediaInfo cannot parse, ends the
				// scan and returns the rows collected so far.
				return allMediaList;
			} finally {
				mediaCursor.close();
			}
		}
		return allMediaList;
	}

	public synchronized long updateRecAudioMsgReadFlag(long id, boolean isread) {
		// Returns -1 for a negative id; otherwise returns the count of rows the provider reports
		// as updated, which is 0 when no row has this id.
		long result = -1;

		if (id < 0) {
			AppLogger.e(TAG, "invalid id:" + String.valueOf(id));
			return result;
		}

		ContentResolver cr = context.getContentResolver();
		// The flag is stored as 1 or 0 in is_read.
		int readFlag = (isread ? 1 : 0);
		final String Selection = "_id=?";
		final String[] SelectionArgs = { String.valueOf(id) };

		ContentValues contentValues = new ContentValues();
		contentValues.put("is_read", readFlag);
		int row_id = cr.update(BinderDbContract.MEDIA_TABLE_URI, contentValues, Selection, SelectionArgs);
		result = row_id;

		return result;
	}

	public synchronized List<MediaInfo> getAllAudioFile() {
		MediaInfo mediainfo = null;
		List<MediaInfo> allMediaList = new ArrayList<MediaInfo>();
		ContentResolver cr = context.getContentResolver();
		// Sorted by _id in descending order, so the newest rows come first. Only AUDIO rows are
		// kept, and unlike getAllMediaInfo there is no check that the file exists.
		Cursor mediaCursor = cr.query(BinderDbContract.MEDIA_TABLE_URI, null, null, null, "_id DESC");
		if (mediaCursor != null) {
			try {
				if (mediaCursor.getCount() > 0) {
					mediaCursor.moveToFirst();
					do {
						mediainfo = cursorToMediaInfo(mediaCursor);
						if (mediainfo.mediaType == ResourceType.AUDIO) {
							allMediaList.add(mediainfo);
						}

					} while (mediaCursor.moveToNext());
				}
			} catch (Exception e) {
				return allMediaList;
			} finally {
				mediaCursor.close();
			}
		}
		return allMediaList;
	}

	public synchronized void insertSingleMediaFile(MediaInfo mediaInfo) {
		ContentResolver cr = context.getContentResolver();
		File localFile = new File(mediaInfo.filePath);
		if (localFile != null) {
			// lastModified() gives 0 for a missing file, and then both times and the formatted
			// string correspond to time 0.
			final long time = localFile.lastModified();
			long curtime = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The file's modification time, not the current time, fills both lastModifyTime and
			// addTime; deleteMediaByTime ages rows by this value.
			mediaInfo.lastModifyTime = time;
			mediaInfo.addTime = time;
			Date date = new Date(time);
			String format_time = format.format(date);
			mediaInfo.addTimeFormat = format_time;
			// The audio duration is computed from the file only when the caller left it at 0.
			if (mediaInfo.mediaType == ResourceType.AUDIO && mediaInfo.duration == 0) {
				mediaInfo.duration = CryptoUtils
						.getDurationByFolderPath(mediaInfo.filePath);
			}
			// The md5 is always recomputed from the file, replacing any value the caller set.
			mediaInfo.md5 = CryptoUtils.getMD5(mediaInfo.filePath);
		}
		// mediaType must be set, because buildMediaValues calls getResTypeValue on it.
		ContentValues mediaInfoValue = buildMediaValues(context, mediaInfo);
		cr.insert(BinderDbContract.MEDIA_TABLE_URI, mediaInfoValue);
	}

	private TXFriendInfo cursorToFriendInfo(Cursor cursor) {
		TXFriendInfo friendInfo = new TXFriendInfo();
		// friend_din is stored as text and parsed back here; a null or non-numeric value throws,
		// and the caller turns that into a null result.
		friendInfo.friend_din = Long.parseLong(cursor.getString(cursor.getColumnIndex("friend_din")));
		friendInfo.head_url = cursor.getString(cursor.getColumnIndex("head_url"));
		friendInfo.device_type = cursor.getInt(cursor.getColumnIndex("device_type"));
		friendInfo.str_device_type = cursor.getString(cursor.getColumnIndex("str_device_type"));
		final String remark = cursor.getString(cursor.getColumnIndex("admin_remark"));
		final String name = cursor.getString(cursor.getColumnIndex("device_name"));
		// The text columns become byte arrays using the platform default charset, and null stays
		// null.
		friendInfo.admin_remark = remark != null ? remark.getBytes() : null;
		friendInfo.device_name = name != null ? name.getBytes() : null;
		return friendInfo;
	}

	private TXBinderInfo cursorToBinderInfo(Cursor cursor) {
		TXBinderInfo binderInfo = new TXBinderInfo();
		binderInfo.binder_gender = cursor.getInt(cursor.getColumnIndex("binder_gender"));
		binderInfo.binder_type = cursor.getInt(cursor.getColumnIndex("bind_type"));
		binderInfo.head_url = cursor.getString(cursor.getColumnIndex("head_url"));
		final String name = cursor.getString(cursor.getColumnIndex("nick_name"));
		// The stored text nick name is turned back into bytes with the default charset; a null
		// name stays null.
		binderInfo.nick_name = name == null ? null : name.getBytes();
		// tinyid is read with getLong even though syncBinderDB writes it as a string.
		binderInfo.tinyid = cursor.getLong(cursor.getColumnIndex("tinyid"));
		binderInfo.remark_nick_name = cursor.getString(cursor.getColumnIndex("remark_nick_name"));
		return binderInfo;
	}

	/**
	 * 从Cursor中解析出MediaInfo对象
	 * 
	 * @param cursor
	 * @return
	 */
	private MediaInfo cursorToMediaInfo(Cursor cursor) {
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
		mediaInfo.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
		// last_modify_time and add_time are written as long millisecond times in
		// insertSingleMediaFile and read back with getLong.
		mediaInfo.lastModifyTime = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
		mediaInfo.addTime = cursor.getLong(cursor.getColumnIndex("add_time"));
		mediaInfo.addTimeFormat = cursor.getString(cursor.getColumnIndex("add_time_format"));
		// media_type holds the value from getResTypeValue and is mapped back through
		// getResTypebyValue.
		mediaInfo.mediaType = ResourceType.getResTypebyValue((cursor.getInt(cursor.getColumnIndex("media_type"))));
		mediaInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
		mediaInfo.duration = cursor.getInt(cursor.getColumnIndex("duration"));
		mediaInfo.thumbnailPath = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
		mediaInfo.imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
		// tinyid is stored as text and parsed here; a null or non-numeric value throws, which ends
		// the loop in the list readers.
		mediaInfo.tinyid = Long.parseLong(cursor.getString(cursor.getColumnIndex("tinyid")));
		mediaInfo.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
		mediaInfo.remarkNickName = cursor.getString(cursor.getColumnIndex("remark_nick_name"));
		mediaInfo.binderGender = cursor.getInt(cursor.getColumnIndex("binder_gender"));
		mediaInfo.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
		mediaInfo.isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
		return mediaInfo;
	}

	/**
	 * 将MediaInfo对象转换为ContentValues
	 * 
	 * @param context
	 * @param mediaInfo
	 * @return
	 */
	private ContentValues buildMediaValues(Context context,
			MediaInfo mediaInfo) {
		ContentValues contentValues = new ContentValues();

		// build media values
		contentValues.put("file_path", mediaInfo.filePath);
		contentValues.put("last_modify_time", mediaInfo.lastModifyTime);
		contentValues.put("add_time", mediaInfo.addTime);
		contentValues.put("add_time_format", mediaInfo.addTimeFormat);
		// Fails with a NullPointerException if mediaType was never set.
		contentValues.put("media_type", mediaInfo.mediaType.getResTypeValue());
		contentValues.put("md5", mediaInfo.md5);
		contentValues.put("duration", mediaInfo.duration);
		contentValues.put("thumbnail_path", mediaInfo.thumbnailPath);
		contentValues.put("image_path", mediaInfo.imagePath);
		// tinyid goes into both tinyid and uin as strings, the same layout as the binder table, so
		// media lookups by either column agree.
		contentValues.put("tinyid", String.valueOf(mediaInfo.tinyid));
		contentValues.put("uin", String.valueOf(mediaInfo.tinyid));
		contentValues.put("nick_name", mediaInfo.nickName);
		contentValues.put("remark_nick_name", mediaInfo.remarkNickName);
		contentValues.put("binder_gender", mediaInfo.binderGender);
		contentValues.put("file_name", mediaInfo.fileName);
		contentValues.put("is_read", mediaInfo.isRead);

		return contentValues;
	}

	/**
	 * 插入一条已发送的消息记录
	 * 
	 * @param resType
	 * @param filePath
	 * @param thumbnailPath
	 */
	public synchronized void addSendedMsg(ResourceType resType,
			String filePath, String thumbnailPath) {

		MediaInfo file2send = new MediaInfo();
		// Sent messages use tinyid 0 and the device's own name from the string resources instead
		// of a binder's identity.
		file2send.tinyid = 0;
		file2send.filePath = filePath;
		file2send.nickName = context.getString(R.string.my_device_name);

		// Only VIDEO stores a thumbnail path; a resType outside these three leaves mediaType as
		// MediaInfo's default.
		if (ResourceType.VIDEO == resType) {
			file2send.mediaType = ResourceType.VIDEO;
			file2send.thumbnailPath = thumbnailPath;
		} else if (ResourceType.PICTURE == resType) {
			file2send.mediaType = ResourceType.PICTURE;
		} else if (ResourceType.AUDIO == resType) {
			file2send.mediaType = ResourceType.AUDIO;
		}

		File localFile = new File(filePath);
		if (localFile != null) {
			// The stored file name is the last segment of the given path.
			file2send.fileName = localFile.getName();
		}

		// Sent messages are stored as already read.
		file2send.isRead = 1;

		// Times, duration and md5 are filled in from the file by insertSingleMediaFile.
		insertSingleMediaFile(file2send);
	}

	/**
	 * 插入一条收到的消息记录
	 * 
	 * @param mediaInfo
	 */
	public synchronized void addReceiveMsg(MediaInfo mediaInfo) {

		// Received messages keep the is_read value the caller set, but their times and md5 are
		// overwritten from the local file.
		insertSingleMediaFile(mediaInfo);
	}

	/**
	 * 将media消息的isRead标记设为已读
	 */
	public synchronized void setMediaMsgIsReadFlag(long id) {
		// Works like updateRecAudioMsgReadFlag with true but returns nothing; a negative id is
		// logged and the table is left untouched.
		if (id < 0) {
			AppLogger.e(TAG, "invalid id:" + String.valueOf(id));
			return;
		}

		ContentResolver cr = context.getContentResolver();
		final String Selection = "_id=?";
		final String[] SelectionArgs = { String.valueOf(id) };

		ContentValues contentValues = new ContentValues();
		contentValues.put("is_read", 1);
		cr.update(BinderDbContract.MEDIA_TABLE_URI, contentValues, Selection, SelectionArgs);
	}
}
