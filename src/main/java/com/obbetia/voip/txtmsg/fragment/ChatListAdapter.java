/*
 * Feeds a chat list with rows for received and sent video, picture and audio messages, held in an
 * adapter-owned copy of MediaInfo items that freshChatList replaces. getItemViewType picks one of
 * six row kinds from the sender id and media type, and getView inflates or reuses a matching
 * layout and holder, then binds the nickname, head picture, media preview and click handlers.
 * Previews load asynchronously through Universal Image Loader. Head pictures are read from PNG
 * files in a private head folder; a missing one is downloaded on a background thread, which then
 * posts to a main-looper handler that redraws the list. Taps open pictures in SkyImgShowActivity,
 * videos in an external viewer, and audio through AudioPlayManager.
 */
package com.obbetia.voip.txtmsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obbetia.media.ResourceType;
import com.obbetia.model.MediaInfo;
import com.obbetia.utils.AppLogger;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerApplication;
import com.obbetia.voip.device.DeviceUtils;
import com.obbetia.voip.widget.RoundImageViewByXfermode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * Log tag shared by the AppLogger and android Log calls, including the one in the download
	 * thread.
	 */
	private static String tag = "ChatListAdapter";

	private LayoutInflater inflater;
	/**
	 * The adapter owns this list. Every position-based method indexes into it, so a position is
	 * valid only below the size set by the last freshChatList call.
	 */
	private List<MediaInfo> mediaList;


	private SkyAvengerApplication app;

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;
	private DisplayImageOptions headOptions;
	private Display display;
	/**
	 * ListView keeps one recycle pool per type, so each value getItemViewType returns for a shown
	 * row has to fall below this count.
	 */
	private final int viewTypeCount = 6;
	/**
	 * Receive kinds take 0 to 2 and send kinds take 3 to 5. Both switches in getView route on
	 * exactly these values.
	 */
	private final int typeRecVideo = 0;
	private final int typeRecPicture = 1;
	private final int typeRecAudio = 2;
	private final int typeSendVideo = 3;
	private final int typeSendPicture = 4;
	private final int typeSendAudio = 5;
	private final int typeUnknown = 6;
	private AnimationDrawable animationDrawable;
	private Context context = null;

	/**
	 * Absolute path of the head folder in the app's private files directory. Each head picture is
	 * stored here as the uin followed by .png.
	 */
	private String headDir;
	/**
	 * Bound to the main looper in the constructor, so list refreshes requested from the download
	 * thread run on the UI thread.
	 */
	private Handler handler = null;

	// uins whose head picture download is in progress
	private Set<Long> pendingHeadUins = new HashSet<Long>();

	public ChatListAdapter(Context context, Display display,
			SkyAvengerApplication app) {
		AppLogger.d(tag, "ChatListAdapter");
		this.context = context;
		this.app = app;
		this.display = display;
		inflater = LayoutInflater.from(this.context);
		mediaList = new ArrayList<MediaInfo>();

		// mkdirs also creates any missing parents, so saveBinderHeadPic can later open files in
		// this folder without checking for it.
		this.headDir = this.context.getFilesDir().getAbsolutePath() + "/head";
		File file = new File(this.headDir);
		if (!file.exists())
			file.mkdirs();

		// The message's what and payload are ignored. Any message sent here simply makes the list
		// rebuild its visible rows, which is how a newly saved head picture gets shown.
		this.handler = new Handler(this.context.getMainLooper()) {
			public void handleMessage(Message msg) {
				ChatListAdapter.this.notifyDataSetChanged();
			}
		};

		//ImageLoader
		imageLoader = ImageLoader.getInstance();
		// Cached decoded images are capped at 150 by 100 pixels. Three loader threads at priority
		// 4 take requests first in, first out, so previews load in the order getView asks for
		// them.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
				.memoryCacheExtraOptions(150, 100).threadPoolSize(3)
				.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		imageLoader.init(config);

		// Preview options: nothing is cached in memory or on disc, RGB_565 uses 2 bytes per pixel
		// instead of 4, and EXIF orientation is applied so rotated photos display upright. The
		// empty_photo drawable shows while loading.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.empty_photo).build();

		headOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.chat_default_head).build();

	}


	private void onMediaLongClick(MediaInfo media) {
	}


	/**
	 * Clears the list and copies the caller's items into it, so later changes to the caller's list
	 * do not reach the adapter. A null argument leaves the chat empty, and the log line then
	 * reports size 0.
	 */
	public void freshChatList(List<MediaInfo> mList) {
		AppLogger.d(tag, "freshBinderList size = "
				+ (mList == null ? 0 : mList.size()));
		mediaList.clear();
		if (mList != null) {
			mediaList.addAll(mList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mediaList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position, so ids are not stable across refreshes.
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		// A zero tinyid selects a send kind and any other value selects a receive kind. For
		// example, tinyid 0 with AUDIO gives typeSendAudio (5), and tinyid 1234 with VIDEO gives
		// typeRecVideo (0).
		int ret_type = typeUnknown;
		long tinyid = mediaList.get(position).tinyid;
		ResourceType media_type = mediaList.get(position).mediaType;
		if (0L == tinyid) {
			switch (media_type) {
			case PICTURE:
				ret_type = typeSendPicture;
				break;
			case VIDEO:
				ret_type = typeSendVideo;
				break;
			case AUDIO:
				ret_type = typeSendAudio;
				break;
			default:
				break;
			}
		} else {
			switch (media_type) {
			case PICTURE:
				ret_type = typeRecPicture;
				break;
			case VIDEO:
				ret_type = typeRecVideo;
				break;
			case AUDIO:
				ret_type = typeRecAudio;
				break;
			default:
				break;
			}
		}
		return ret_type;
	}

	/**
	 * Decodes the stored PNG for this uin. BitmapFactory.decodeFile returns null when the file is
	 * absent or cannot be decoded, and getView treats null as the cue to show the default head and
	 * start a download.
	 */
	public Bitmap getBinderHeadPic(long uin) {
		Bitmap bitmap = null;

		DBUtil.getInstance(context).getBinderInfoByTinyId(uin);
		try {

			// For uin 42 this reads files/head/42.png inside the app's private directory.
			String strHeadPic = headDir + "/" + uin + ".png";
			bitmap = BitmapFactory.decodeFile(strHeadPic);

		} catch (Exception e) {
			Log.i(tag, e.toString());
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as a PNG to the same path getBinderHeadPic reads. A null bitmap, such as a
	 * failed decode of the download, writes nothing. Write errors are only logged.
	 */
	public void saveBinderHeadPic(long uin, Bitmap bitmap) {
		if (null != bitmap) {
			String strHeadPic = headDir + "/" + uin + ".png";
			File file = new File(strHeadPic);
			// An existing picture is removed first, so a newer download replaces it.
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream outputStream = new FileOutputStream(file);
				// PNG compression is lossless, so the quality value 90 has no effect on the
				// output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
				outputStream.flush();
				outputStream.close();

			} catch (Exception e) {
				Log.i(tag, e.toString());
			}
		}
	}

	/**
	 * Downloads the head picture at the given URL on a new thread, at most one download per uin at
	 * a time. On success it saves the file and triggers a redraw, so getView picks up the file on
	 * the next pass.
	 */
	public void fetchBinderHeadPic(long uin, String tmpUrl) {
		final long uinTmp = uin;
		final String strUrl = tmpUrl;
		// The check and the add happen under one lock. Two rows binding the same uin at once
		// therefore start only one download; the second call returns immediately.
		synchronized (this.pendingHeadUins) {
			if (!this.pendingHeadUins.contains(uin))
				this.pendingHeadUins.add(uin);
			else
				return;
		}
		new Thread() {
			public void run() {
				try {
					URL url = new URL(strUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream inputStream = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					// The file is saved before the redraw is requested, so the getView calls that
					// follow find it on disk.
					ChatListAdapter.this.saveBinderHeadPic(uinTmp, bitmap);

					synchronized (ChatListAdapter.this.pendingHeadUins) {
						ChatListAdapter.this.pendingHeadUins.remove(uinTmp);
					}
					// The redraw is requested only when the stream decoded to a bitmap.
					// Exceptions, such as a bad URL or a network failure, are only logged.
					if (null != bitmap)
						ChatListAdapter.this.handler.sendEmptyMessage(0);

				} catch (Exception e) {
					Log.i(ChatListAdapter.tag, e.toString());
				}

			}

		}.start();

	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable as a whole. All interaction goes through the listeners getView
		// puts on the content, background and audio views.
		return false;
	}

	/**
	 * Each holder caches a row's child views in the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class RecVideoHolder {
		RoundImageViewByXfermode headView;
		TextView nickNameView;
		ImageView contentView;
		ImageView contentBgView;
	}

	class RecPictureHolder {
		RoundImageViewByXfermode headView;
		TextView nickNameView;
		ImageView contentView;
		ImageView contentBgView;
	}

	class RecAudioHolder {
		RoundImageViewByXfermode headView;
		TextView nickNameView;
		RelativeLayout audioArea;
		ImageView animationView;
		TextView durationView;
		RoundImageViewByXfermode unreadFlagView;
		ImageView contentBgView;
	}

	/**
	 * Send holders have no content background view; send audio also lacks the unread flag view.
	 * Those views exist in the shared layouts but get no listeners for sent items.
	 */
	class SendVideoHolder {
		RoundImageViewByXfermode headView;
		TextView nickNameView;
		ImageView contentView;
	}

	class SendPictureHolder {
		RoundImageViewByXfermode headView;
		TextView nickNameView;
		ImageView contentView;

	}

	class SendAudioHolder {
		RoundImageViewByXfermode headView;
		TextView nickNameView;
		RelativeLayout audioArea;
		ImageView animationView;
		TextView durationView;
	}

	/**
	 * When the file is gone, shows a long toast and deletes the media record for this path through
	 * DBUtil instead of opening anything.
	 */
	private void openImage(String path) {
		File file = new File(path);
		if (null == file || !file.exists()) {
			Toast.makeText(context, "文件不存在，将删除此记录！",
					Toast.LENGTH_LONG).show();
			DBUtil.getInstance(context).deleteMediaFile(path);
			return;
		}

		// The viewer activity receives the file path as the "path" extra.
		Intent intent = new Intent(context,SkyImgShowActivity.class);
		intent.putExtra("path", path);
		context.startActivity(intent);
	}

	/**
	 * Uses the same missing-file handling as openImage, then asks the system for any activity that
	 * views a file URI of type video/mp4.
	 */
	private void openVideo(String path) {
		File file = new File(path);
		if (null == file || !file.exists()) {
			Toast.makeText(context, "文件不存在，将删除此记录！",
					Toast.LENGTH_LONG).show();
			DBUtil.getInstance(context).deleteMediaFile(path);
			return;
		}

		Uri uri = Uri.fromFile(new File(path));

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/mp4");
		context.startActivity(intent);
	}

	/**
	 * Works in two phases: it gets a holder by inflating a new row or taking the recycled row's
	 * tag, then binds the item at this position. ListView only passes a convertView that was built
	 * for the same view type, which makes the casts in the reuse branch match.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		RecVideoHolder recVideoHolder = null;
		RecPictureHolder recPictureHolder = null;
		RecAudioHolder recAudioHolder = null;
		SendVideoHolder sendVideoHolder = null;
		SendPictureHolder sendPictureHolder = null;
		SendAudioHolder sendAudioHolder = null;
		int viewType = getItemViewType(position);

		if (convertView == null) {
			switch (viewType) {
			case typeRecVideo:
				// Inflating with a null parent means the row is created without parent layout
				// params.
				convertView = inflater.inflate(
						R.layout.chat_rec_video_layout, null);
				recVideoHolder = new RecVideoHolder();
				recVideoHolder.headView = (RoundImageViewByXfermode) convertView
						.findViewById(R.id.head);
				recVideoHolder.nickNameView = (TextView) convertView
						.findViewById(R.id.nick_name);
				recVideoHolder.contentView = (ImageView) convertView
						.findViewById(R.id.content);
				recVideoHolder.contentBgView = (ImageView) convertView
						.findViewById(R.id.contentbg);

				// 绑定ViewHolder对象
				convertView.setTag(recVideoHolder);
				break;
			case typeRecPicture:

				convertView = inflater.inflate(
						R.layout.chat_rec_picture_layout, null);
				recPictureHolder = new RecPictureHolder();
				recPictureHolder.headView = (RoundImageViewByXfermode) convertView
						.findViewById(R.id.head);
				recPictureHolder.nickNameView = (TextView) convertView
						.findViewById(R.id.nick_name);
				recPictureHolder.contentView = (ImageView) convertView
						.findViewById(R.id.content);
				recPictureHolder.contentBgView = (ImageView) convertView
						.findViewById(R.id.contentbg);

				// 绑定ViewHolder对象
				convertView.setTag(recPictureHolder);
				break;
			case typeRecAudio:
				convertView = inflater.inflate(
						R.layout.chat_rec_audio_layout, null);
				recAudioHolder = new RecAudioHolder();
				recAudioHolder.headView = (RoundImageViewByXfermode) convertView
						.findViewById(R.id.head);
				recAudioHolder.nickNameView = (TextView) convertView
						.findViewById(R.id.nick_name);
				recAudioHolder.audioArea = (RelativeLayout) convertView
						.findViewById(R.id.audio_area);
				recAudioHolder.animationView = (ImageView) convertView
						.findViewById(R.id.audio_animation);
				recAudioHolder.durationView = (TextView) convertView
						.findViewById(R.id.duration);
				recAudioHolder.unreadFlagView = (RoundImageViewByXfermode) convertView
						.findViewById(R.id.unreadflag);
				recAudioHolder.contentBgView = (ImageView) convertView
						.findViewById(R.id.contentbg);

				// 绑定ViewHolder对象
				convertView.setTag(recAudioHolder);
				break;
			// A sent item has the same views as a received one, so it takes the received layout.
			case typeSendVideo:
				convertView = inflater.inflate(
						R.layout.chat_rec_video_layout, null);
				sendVideoHolder = new SendVideoHolder();
				sendVideoHolder.headView = (RoundImageViewByXfermode) convertView
						.findViewById(R.id.head);
				sendVideoHolder.nickNameView = (TextView) convertView
						.findViewById(R.id.nick_name);
				sendVideoHolder.contentView = (ImageView) convertView
						.findViewById(R.id.content);
				convertView.setTag(sendVideoHolder);
				break;
			case typeSendPicture:
				convertView = inflater.inflate(
						R.layout.chat_rec_picture_layout, null);
				sendPictureHolder = new SendPictureHolder();
				sendPictureHolder.headView = (RoundImageViewByXfermode) convertView
						.findViewById(R.id.head);
				sendPictureHolder.nickNameView = (TextView) convertView
						.findViewById(R.id.nick_name);
				sendPictureHolder.contentView = (ImageView) convertView
						.findViewById(R.id.content);
				convertView.setTag(sendPictureHolder);
				break;
			case typeSendAudio:
				convertView = inflater.inflate(
						R.layout.chat_rec_audio_layout, null);
				sendAudioHolder = new SendAudioHolder();
				sendAudioHolder.headView = (RoundImageViewByXfermode) convertView
						.findViewById(R.id.head);
				sendAudioHolder.nickNameView = (TextView) convertView
						.findViewById(R.id.nick_name);
				sendAudioHolder.audioArea = (RelativeLayout) convertView
						.findViewById(R.id.audio_area);
				sendAudioHolder.animationView = (ImageView) convertView
						.findViewById(R.id.audio_animation);
				sendAudioHolder.durationView = (TextView) convertView
						.findViewById(R.id.duration);
				// a sent clip is read: no unread mark
				convertView.findViewById(R.id.unreadflag).setVisibility(View.GONE);
				convertView.setTag(sendAudioHolder);
				break;

			default:
				break;
			}
		} else {
			// A recycled row keeps the holder stored at inflation, so only the tag is read here.
			switch (viewType) {
			case typeRecVideo:
				recVideoHolder = (RecVideoHolder) convertView.getTag();
				break;
			case typeRecPicture:
				recPictureHolder = (RecPictureHolder) convertView.getTag();
				break;
			case typeRecAudio:
				recAudioHolder = (RecAudioHolder) convertView.getTag();
				break;
			case typeSendVideo:
				sendVideoHolder = (SendVideoHolder) convertView.getTag();
				break;
			case typeSendPicture:
				sendPictureHolder = (SendPictureHolder) convertView.getTag();
				break;
			case typeSendAudio:
				sendAudioHolder = (SendAudioHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}

		final MediaInfo mediaInfo = mediaList.get(position);
		// The remark nickname takes precedence; an empty or null remark falls back to the plain
		// nickname.
		String strNickName = mediaInfo.remarkNickName;
		if (TextUtils.isEmpty(strNickName)) {
			strNickName = mediaInfo.nickName;
		}

		String fileName = mediaInfo.fileName;
		// All six names refer to the same item, captured at bind time. The long-click listeners
		// use these, whereas the click listeners look the item up again when tapped.
		final MediaInfo send_video = mediaList.get(position);
		final MediaInfo send_picture = mediaList.get(position);
		final MediaInfo send_audio = mediaList.get(position);
		final MediaInfo rec_video = mediaList.get(position);
		final MediaInfo rec_picture = mediaList.get(position);
		final MediaInfo rec_audio = mediaList.get(position);

		switch (viewType) {
		case typeRecVideo:
			recVideoHolder.nickNameView.setText(strNickName);
			// When no head file exists yet, the default head is shown now and a download is
			// started; the handler's redraw later replaces it.
			Bitmap bitmap_rec_video = getBinderHeadPic(mediaList.get(position).tinyid);
			if (null == bitmap_rec_video) {
				bitmap_rec_video = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.chat_default_head);
				recVideoHolder.headView.setImageBitmap(bitmap_rec_video);
				fetchBinderHeadPic(
						mediaList.get(position).tinyid,
						DBUtil.getInstance(context).getBinderHeadUrlByTinyId(
								mediaList.get(position).tinyid));
			} else {
				recVideoHolder.headView.setImageBitmap(bitmap_rec_video);
			}

			// The thumbnail is looked up in DBUtil by the video's file path. When there is no
			// entry or the file is gone, the video file path itself is handed to the image loader.
			String videoThumbnailpath = DBUtil.getInstance(context)
					.getThumbnailByFilepath(
							mediaList.get(position).filePath.toString());
			File f1 = null;
			if (videoThumbnailpath != null) {
				f1 = new File(videoThumbnailpath);
			}
			if (f1 != null && f1.exists()) {
				imageLoader.displayImage("file://" + Uri.parse(videoThumbnailpath).toString(),
						recVideoHolder.contentView, displayOptions,
						new LoadingCompleteListener());
			} else {
				imageLoader
						.displayImage("file://" + Uri.parse(mediaList.get(position).filePath).toString(),
								recVideoHolder.contentView, displayOptions,
								new LoadingCompleteListener());
			}

			// This listener reads mediaList when tapped, so it opens whatever item is at this
			// position at that moment.
			recVideoHolder.contentView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openVideo(mediaList.get(position).filePath);
						}
					});

			recVideoHolder.contentView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							onMediaLongClick(rec_video);
							return true;
						}
					});
			// Tapping the bubble background does the same as tapping the preview.
			recVideoHolder.contentBgView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openVideo(mediaList.get(position).filePath);
						}
					});
			break;
		case typeRecPicture:
			recPictureHolder.nickNameView.setText(strNickName);
			Bitmap bitmap_rec_pic = getBinderHeadPic(mediaList.get(position).tinyid);
			if (null == bitmap_rec_pic) {
				bitmap_rec_pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.chat_default_head);
				recPictureHolder.headView.setImageBitmap(bitmap_rec_pic);
				fetchBinderHeadPic(
						mediaList.get(position).tinyid,
						DBUtil.getInstance(context).getBinderHeadUrlByTinyId(
								mediaList.get(position).tinyid));
			} else {
				recPictureHolder.headView.setImageBitmap(bitmap_rec_pic);
			}
			// Received pictures load straight from their own file, with no thumbnail lookup.
			imageLoader
					.displayImage("file://" + Uri.parse(mediaList.get(position).filePath).toString(),
							recPictureHolder.contentView, displayOptions,
							new LoadingCompleteListener());
			recPictureHolder.contentView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openImage(mediaList.get(position).filePath);
						}
					});

			recPictureHolder.contentView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							onMediaLongClick(rec_picture);
							return true;
						}
					});
			recPictureHolder.contentBgView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openImage(mediaList.get(position).filePath);
						}
					});
			break;
		case typeRecAudio:
			recAudioHolder.nickNameView.setText(strNickName);

			Bitmap bitmap_rec_audio = getBinderHeadPic(mediaList.get(position).tinyid);
			if (null == bitmap_rec_audio) {
				bitmap_rec_audio = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.chat_default_head);
				recAudioHolder.headView.setImageBitmap(bitmap_rec_audio);
				fetchBinderHeadPic(
						mediaList.get(position).tinyid,
						DBUtil.getInstance(context).getBinderHeadUrlByTinyId(
								mediaList.get(position).tinyid));
			} else {
				recAudioHolder.headView.setImageBitmap(bitmap_rec_audio);
			}
			// The item's duration field is formatted by DeviceUtils.formatDuration for display.
			recAudioHolder.durationView.setText(DeviceUtils
					.formatDuration(mediaList.get(position).duration));

			// Copied into final locals so the anonymous listeners below can capture them.
			final ImageView tempView = recAudioHolder.animationView;
			final int pos = position;
			recAudioHolder.audioArea
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AudioPlayManager.getInstance(context).play(
									tempView, mediaList.get(pos).filePath,
									"rec");
							// Playing through the audio area also marks the record as read in the
							// database by its id.
							DBUtil.getInstance(context)
									.updateRecAudioMsgReadFlag(
											mediaList.get(pos).id, true);
						}
					});

			recAudioHolder.audioArea
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							onMediaLongClick(rec_audio);
							return true;
						}
					});
			// The background tap plays the same clip but does not update the read flag.
			recAudioHolder.contentBgView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AudioPlayManager.getInstance(context).play(
									tempView, mediaList.get(pos).filePath,
									"rec");
						}

					});

			// Rows are recycled, so this animation view may still be set up for a different clip.
			// It is handed to setAnimateView only when AudioPlayManager's current file is this
			// row's file; otherwise it is passed to unsetAnimateView.
			String currentPath = AudioPlayManager.getInstance(context)
					.getCurrentFilePath();
			if (currentPath != null) {
				if (currentPath.equals(mediaList.get(position).filePath)) {
					AudioPlayManager.getInstance(context).setAnimateView(
							tempView, "rec");
				} else {
					AudioPlayManager.getInstance(context).unsetAnimateView(
							tempView, "rec");
				}
			} else {
				AudioPlayManager.getInstance(context).unsetAnimateView(
						tempView, "rec");
			}
			int isRead = mediaList.get(position).isRead;
			break;
		case typeSendVideo:
			sendVideoHolder.nickNameView.setText(strNickName);
			// Sent videos take their preview from the item's own thumbnailPath rather than from a
			// DBUtil lookup.
			imageLoader
					.displayImage(Uri.fromFile(
							new File(mediaList.get(position).thumbnailPath))
							.toString(), sendVideoHolder.contentView,
							displayOptions, new LoadingCompleteListener());
			sendVideoHolder.contentView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openVideo(mediaList.get(position).filePath);
						}
					});

			sendVideoHolder.contentView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							onMediaLongClick(send_video);
							return true;
						}
					});
			break;
		case typeSendPicture:
			sendPictureHolder.nickNameView.setText(strNickName);
			imageLoader.displayImage(
					Uri.fromFile(new File(mediaList.get(position).filePath))
							.toString(), sendPictureHolder.contentView,
					displayOptions, new LoadingCompleteListener());
			sendPictureHolder.contentView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openImage(mediaList.get(position).filePath);
						}
					});

			sendPictureHolder.contentView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							onMediaLongClick(send_picture);
							return true;
						}
					});
			break;
		case typeSendAudio:
			sendAudioHolder.nickNameView.setText(strNickName);
			sendAudioHolder.durationView.setText(DeviceUtils
					.formatDuration(mediaList.get(position).duration));

			final ImageView tempView2 = sendAudioHolder.animationView;
			final int pos2 = position;
			sendAudioHolder.audioArea
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sent clips are played with the "send" tag and no read-flag update;
							// the unread flag view was hidden when the row was inflated.
							AudioPlayManager.getInstance(context).play(
									tempView2, mediaList.get(pos2).filePath,
									"send");
						}
					});

			sendAudioHolder.audioArea
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							onMediaLongClick(send_audio);
							return true;
						}
					});
			break;
		default:
			break;
		}

		// The returned row carries its holder in its tag, so it can come back later as a
		// convertView.
		return convertView;
	}

	/**
	 * Passed to every displayImage call; its completion callback has an empty body, so loading
	 * ends with only the image loader's own display step.
	 */
	private static class LoadingCompleteListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	}
}
