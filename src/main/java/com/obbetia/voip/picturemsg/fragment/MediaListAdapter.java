/*
 * Backs a grid that shows one page of media files at a time. The owner pushes a file list through
 * freshMediaList, and getView binds each cell to a thumbnail that Universal Image Loader loads
 * asynchronously, adding a play badge for video extensions. A delete mode, switched by
 * setDelModel, turns cell clicks into toggles of absolute paths in selectedPaths, which the owner
 * reads back with getChoosedFilePath. Outside delete mode, a click reports selectedPosition to the
 * registered MediaListItemListener; the focus listener on each cell keeps that field at the last
 * focused position.
 */
package com.obbetia.voip.picturemsg.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbetia.utils.DBUtil;
import com.obbetia.voip.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaListAdapter extends BaseAdapter {

    private static final String TAG = "MediaListAdapter";

    private Context context;
    /**
     * Holds the adapter's own copy of the current page; freshMediaList replaces its contents, not
     * the reference, so the caller's list object is never stored.
     */
    private List<File> files = new ArrayList<File>();
    /**
     * Absolute paths ticked in delete mode. freshMediaList does not touch this list, so it
     * survives page changes, and it is emptied only when delete mode is switched on.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    private MediaListItemListener itemClickListener;
    /**
     * Position, within the current page, of the last cell that gained focus; the fragment reads it
     * to decide paging on the up and down keys.
     */
    private int selectedPosition = 0;
    private boolean deleteMode = false;

    public MediaListAdapter(Context cxt) {
        this.context = cxt;
        selectedPosition = 0;
    }

    public interface MediaListItemListener {

        public void OnMediaListItemDeleteListener();

        public void OnMediaListItemClickListener(int index);
    }

    /**
     * Switching delete mode on starts with an empty selection, while switching it off keeps the
     * selection; either way the visible cells are rebound so the checkbox layer shows or hides.
     */
    public void setDelModel(boolean isdel) {
        this.deleteMode = isdel;
        if (isdel) {
            if (selectedPaths != null && selectedPaths.size() > 0) {
                selectedPaths.clear();
            }
        }
        notifyDataSetChanged();
    }

    public void setOnMediaListItemClickListener(MediaListItemListener l) {
        this.itemClickListener = l;
    }

    /**
     * Returns the live list itself, so toggles made later in getView are visible to whoever holds
     * it.
     */
    public List<String> getChoosedFilePath() {
        return selectedPaths;
    }

    /**
     * removeAll(files) empties the list before the new page is appended; for example, a full page
     * of 8 replaced by a last page of 4 leaves getCount at 4.
     */
    public void freshMediaList(List<File> pagelist) {
        if (files != null && files.size() > 0) {
            files.removeAll(files);
        }
        files.addAll(pagelist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCurrentSelectItemPosition() {
        return this.selectedPosition;
    }

    /**
     * Decodes one frame of the video at mUri and returns null when the retriever throws; the
     * retriever is released in every case.
     */
    private Bitmap getVideoFrame(String mUri, int width, int height) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap b = null;
        int kind = MediaStore.Images.Thumbnails.MINI_KIND;
        try {
            // API 14 and later take the path with an empty header map, while older releases use
            // the single-argument overload.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(mUri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(mUri);
            }
            b = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, ex.getMessage());
        } catch (RuntimeException ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            if (b != null) {
                b = ThumbnailUtils.extractThumbnail(b, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return b;
    }

    /**
     * Reuses convertView when one is given, so the badge, checkbox, click and focus listeners are
     * all set again on each call and no state carries over from a previous position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View _getview = null;
        if (convertView == null) {
            _getview = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
        } else {
            _getview = convertView;
        }

        ImageView image = (ImageView) _getview.findViewById(R.id.item_image);
        ImageView playimg = (ImageView) _getview.findViewById(R.id.play_video);
        ImageView imagebg = (ImageView) _getview.findViewById(R.id.mediabg);
        RelativeLayout dellayout = (RelativeLayout) _getview.findViewById(R.id.del_checkbox);
        final ImageView delicon = (ImageView) _getview.findViewById(R.id.item_delete_icon);

        // Shows the placeholder until the loader delivers the bitmap, so a recycled cell never
        // shows another file's image while loading.
        image.setImageResource(R.drawable.sky_media_defback);

        imagebg.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           Log.e(TAG, "--onClick-- mCurrentSelectedPosition: " + selectedPosition);
                                           if (deleteMode) {
                                               // Toggles by path rather than by position, so a
                                               // selection stays tied to its file across page
                                               // changes; the icon is flipped directly because no
                                               // rebind is requested.
                                               String path = files.get(position).getAbsolutePath().toString();
                                               if (selectedPaths.contains(path)) {
                                                   delicon.setVisibility(View.GONE);
                                                   selectedPaths.remove(path);
                                               } else {
                                                   delicon.setVisibility(View.VISIBLE);
                                                   selectedPaths.add(path);
                                               }

                                           } else {
                                               if (itemClickListener != null) {

                                                   itemClickListener.OnMediaListItemClickListener(selectedPosition);
                                               }
                                           }
                                       }
                                   }
        );

        // Focus, not click, is what updates selectedPosition.
        imagebg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    selectedPosition = position;
                }
            }
        });

        boolean isVideo = false;
        String path = files.get(position).getAbsolutePath();
        // The extension match is case-sensitive: clip.mp4 and clip.MOV count as video, while
        // clip.MP4 or clip.mov fall to the image branch.
        if (path != null && ((path.endsWith(".mp4")) || (path.endsWith(".3gp"))
                || (path.endsWith(".MOV")) || (path.endsWith(".avi")))) {
            isVideo = true;
            playimg.setVisibility(View.VISIBLE);
        } else {
            isVideo = false;
            playimg.setVisibility(View.GONE);
        }

        // Recomputes the tick from selectedPaths so that a recycled cell shows the state of the
        // file it now holds.
        if (deleteMode) {
            dellayout.setVisibility(View.VISIBLE);

            path = files.get(position).getAbsolutePath().toString();
            if (selectedPaths.contains(path)) {
                delicon.setVisibility(View.VISIBLE);
            } else {
                delicon.setVisibility(View.GONE);
            }

        } else {
            dellayout.setVisibility(View.GONE);
            delicon.setVisibility(View.GONE);
        }

        // Turns off memory and disk caching, decodes with RGB_565 (2 bytes per pixel instead of 4
        // for ARGB_8888) and applies EXIF orientation.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
        if (isVideo) {
            // Uses the thumbnail path stored in the database only if that file exists; otherwise
            // the video file itself is handed to the loader.
            String videoThumbnailpath = DBUtil.getInstance(context).getThumbnailByFilepath(path);
            File f = null;
            if (videoThumbnailpath != null) {
                f = new File(videoThumbnailpath);
            }

            if (f != null && f.exists()) {
                ImageLoader.getInstance().displayImage("file://" + Uri.parse(videoThumbnailpath).toString(), image, option);
            } else {
                ImageLoader.getInstance().displayImage("file://" + Uri.parse(path).toString(), image, option);
            }
        } else {
            ImageLoader.getInstance().displayImage("file://" + Uri.parse(path).toString(), image, option);
        }

        return _getview;
    }

}
