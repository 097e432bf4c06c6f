/*
 * Draws one video stream from a YUV texture inside a GL view, with padding borders, rotation,
 * mirroring, scale-type fitting, pinch-zoom and pan, a rotating loading icon and an optional text
 * caption. The texture's render callbacks only call invalidate, and render then does all drawing
 * in order: background and padding, video, loading icon, text. Setters only store state and
 * invalidate; the caption texture is rebuilt inside render when a text setter has set
 * mTextChanged. mTransformMatrix holds zoom and pan and is shared by setScale, setTranslation and
 * render; setTranslation snaps against rectangles that render records. While loading is on, a
 * runnable reposts itself on the root view every 80 ms to keep frames coming.
 */
package com.tencent.av.opengl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView.ScaleType;

import com.obbetia.voip.R;
import com.tencent.av.opengl.glrenderer.GLCanvas;
import com.tencent.av.opengl.glrenderer.GLPaint;
import com.tencent.av.opengl.texture.BasicTexture;
import com.tencent.av.opengl.texture.ResourceTexture;
import com.tencent.av.opengl.texture.StringTexture;
import com.tencent.av.opengl.texture.YUVTexture;
import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.opengl.utils.Utils;
import com.tencent.device.QLog;

public class GLVideoView extends GLView {

	private static final String TAG = "GLVideoView";

	/**
	 * Used both as the repost delay of mLoadingRunnable and as the minimum gap between 8-degree
	 * spinner steps, so the icon turns about 1000/80*8 = 100 degrees per second when frames keep
	 * up.
	 */
	private static final long LOADING_ELAPSE = 80L;

	private Context mContext;
	private YUVTexture mYuvTexture;
	/**
	 * render adds this index to the texture's image angle modulo 4 to get the number of quarter
	 * turns actually drawn.
	 */
	private int mRotation = 0; // 0: 0, 1: 270, 2: 180, 3: 90
	private boolean mIsPC = false;
	private GLPaint mGlPaint;
	private boolean mMirror = false;

	private float mMinZoomScale = 1f;
	private float mMaxZoomScale = 5f;
	/**
	 * setScale clamps zoom to mMinZoomScale divided by this and mMaxZoomScale times this; with the
	 * defaults 1 and 5 that is 0.9 to about 5.56.
	 */
	public final static float mAllowableZoomOvershot = 10f / 9f;
	/**
	 * Scratch buffer for reading and writing mTransformMatrix, reused by the scale and translation
	 * methods instead of allocating each call.
	 */
	private final float[] mMatrixValues = new float[9];

	private BasicTexture mLoadingTexture;
	private int mLoadingAngle = 0;
	private boolean mLoading = false;
	private long mLastLoadingTime = 0;

	/**
	 * -1 means not yet queried; renderBackground fetches the version once and keeps it.
	 */
	int mGlVersion = -1;

	/**
	 * When false, render skips the video and renderBackground draws the background drawable
	 * instead.
	 */
	private boolean mNeedRenderVideo = true;

	//字符串显示在底部还是左上角
	private boolean mTextInBottom = true;
	private BasicTexture mStringBgTexture;
	private StringTexture mStringTexture;
	private boolean mShowText = false;
	/**
	 * Set by the text setters and cleared by render after it rebuilds mStringTexture, so several
	 * setter calls cost one rebuild.
	 */
	private boolean mTextChanged = false;
	private String mText = null;
	private float mTextSize = 20;
	private int mTextColor = Color.WHITE;
	/**
	 * setMaxLength accepts only positive values, so this never drops to zero or below.
	 */
	private int mMaxLength = Integer.MAX_VALUE;

	/**
	 * FIT_CENTER takes its own path in render; other types crop the image through the source
	 * rectangle, and CENTER_INSIDE may also letterbox via hasBlackBorder.
	 */
	private ScaleType mScaleType;

	/**
	 * Zoom and pan for the non-FIT_CENTER path; mapped over mSrcRectF to get the drawn rectangle,
	 * and reset whenever rotation or the PC flag changes.
	 */
	private Matrix mTransformMatrix;
	/**
	 * The padded content area in the rotated frame, before any letterboxing; setTranslation snaps
	 * the image back against it.
	 */
	private RectF mDrawableRectF;
	/**
	 * The letterboxed video box before zoom, set by render in the crop path; setTranslation maps
	 * it through the matrix to find where the image now lies.
	 */
	private RectF mSrcRectF;
	private RectF mDstRectF;

	public GLVideoView(Context context) {
		super(context);
        mContext = context;
		mGlPaint = new GLPaint();

        mYuvTexture = new YUVTexture(mContext);
        // Each callback only invalidates, so a new frame, reset, flush or change of size or angle
        // schedules a redraw and render reads the new state.
        mYuvTexture.setGLRenderListener(new YUVTexture.GLRenderListener() {
            @Override
            public void onRenderFrame() {
                invalidate();
            }

            @Override
            public void onRenderReset() {
                invalidate();
            }

            @Override
            public void onRenderFlush() {
            	invalidate();
            }

			@Override
			public void onRenderInfoNotify(int width, int height, int angle) {
				if (QLog.isColorLevel()) {
					QLog.d(TAG, 2, "onRenderInfoNotify width: " + width + ", height: " + height + ", angle: " + angle);
				}
				invalidate();
			}
		});
		// Default fitting; together with hasBlackBorder it letterboxes even-angle and PC video.
		mScaleType = ScaleType.CENTER_INSIDE;

		mTransformMatrix = new Matrix();
		mDrawableRectF = new RectF();
		mSrcRectF = new RectF();
		mDstRectF = new RectF();
	}
	
	@Override
	protected void onDetachFromRoot() {
		// Removes any pending loading runnable so it stops reposting itself once the view leaves
		// its root.
		GLRootView glRootView = getGLRootView();
		if (glRootView != null) {
			glRootView.removeCallbacks(mLoadingRunnable);
		}
		super.onDetachFromRoot();
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases the textures and clears loading and text state when the object is collected.
		super.finalize();
		if (mStringBgTexture != null) {
			mStringBgTexture.recycle();
			mStringBgTexture = null;
		}
		if (mStringTexture != null) {
			mStringTexture.recycle();
			mStringTexture = null;
		}
		if (mLoadingTexture != null) {
			mLoadingTexture.recycle();
			mLoadingTexture = null;
		}
		if (mYuvTexture != null) {
			mYuvTexture.recycle();
			mYuvTexture = null;
		}
		mLoadingRunnable = null;
		mLoading = false;

		mShowText = false;
		mText = null;
	}

	@Override
	protected void renderBackground(GLCanvas canvas) {
		if (!mNeedRenderVideo) {
			mNeedRenderVideo = false;
		}

		// The content area is the view minus its paddings, e.g. a 720-wide view with 10 on each
		// side gives 700.
		int _width = getWidth();
		int _height = getHeight();
		Rect _paddings = getPaddings();
		int left = _paddings.left;
		int top = _paddings.top;
		int width = _width - _paddings.left - _paddings.right;
		int height = _height - _paddings.top - _paddings.bottom;
		if (mGlVersion == -1) {
			mGlVersion = Utils.getGLVersion(mContext);
		}
		// On GL version 1 the padding is not painted, and the background drawable is drawn only
		// when there is no video to show.
		if (mGlVersion == 1) {
			if (mYuvTexture == null || !hasVideo() || !mNeedRenderVideo) {
				if (mBackground != null) {
					mBackground.draw(canvas, left, top, width, height);
				}
			}
		} else {
			// Each nonzero padding is painted as a line as wide as that padding in mPaddingColor;
			// right and bottom lines sit half a padding inside the edge, e.g. right padding 10 on
			// width 720 puts the line at x = 715.
			mGlPaint.setColor(mPaddingColor);
			if (_paddings.left > 0) {
				mGlPaint.setLineWidth(_paddings.left);
				canvas.drawLine(0f, 0f, 0f, _height, mGlPaint);
			}
			if (_paddings.top > 0) {
				mGlPaint.setLineWidth(_paddings.top);
				canvas.drawLine(0f, 0f, _width, 0f, mGlPaint);
			}
			if (_paddings.right > 0) {
				mGlPaint.setLineWidth(_paddings.right);
				canvas.drawLine(_width - _paddings.right / 2, 0f, _width - _paddings.right / 2, _height, mGlPaint);
			}
			if (_paddings.bottom > 0) {
				mGlPaint.setLineWidth(_paddings.bottom);
				canvas.drawLine(0f, _height - _paddings.bottom / 2, _width, _height - _paddings.bottom / 2, mGlPaint);
			}

			// Read as (hasVideo && mNeedRenderVideo) || no drawable: the area is filled with
			// mBackgroundColor and the video is drawn over it later; otherwise the drawable is
			// shown.
			if (hasVideo() && mNeedRenderVideo || mBackground == null) {
				canvas.fillRect(left, top, width, height, mBackgroundColor);
			} else {
				mBackground.draw(canvas, left, top, width, height);
			}
		}
	}

	@Override
	protected void render(GLCanvas canvas) {
		Rect _paddings = getPaddings();
		// Background first, so the video, loading icon and text drawn below land on top of it.
		renderBackground(canvas);

		if (mYuvTexture != null && mYuvTexture.canRender() && mNeedRenderVideo) {
			// A renderable frame turns the loading animation off by itself, which also removes its
			// repost loop.
			enableLoading(false);
			int _width = getWidth();
            int _height = getHeight();
            int width = _width - _paddings.left - _paddings.right;
            int height = _height - _paddings.top - _paddings.bottom;

            int imgAngle = mYuvTexture.getImgAngle();
            // Quarter turns to draw; +4 keeps the sum non-negative for image angles down to -4,
            // e.g. mRotation 3 and imgAngle 2 give (3+2+4)%4 = 1.
            int visAngle = (mRotation + imgAngle + 4) % 4;

            float _left = _paddings.left;
            float _top = _paddings.top;
            float _thatWidth = width;
            float _thatHeight = height;
            // For odd quarter turns drawing happens in a frame rotated by 90 degrees, so width,
            // height, left and top swap, e.g. a 1280x720 content area becomes 720x1280.
            if (visAngle % 2 != 0) {
            	width = _height - _paddings.top - _paddings.bottom;
                height = _width - _paddings.left - _paddings.right;
                _left = _paddings.top;
                _top = _paddings.left;
                _thatWidth = width;
                _thatHeight = height;
            }
            mDrawableRectF.set(_left, _top, _thatWidth + _left, _thatHeight + _top);

            float imgWidth = mYuvTexture.getImgWidth();
            float imgHeight = mYuvTexture.getImgHeight();
            float imgWHRatio = imgWidth / imgHeight;

            float thisWHRatio = _thatWidth / _thatHeight;
            // Fits the image's aspect inside the box; e.g. box 1280x720 and image 640x480 (ratio
            // 1.333): height1 = 960 > 720, so width1 = 720*1.333 = 960 and left moves by
            // (1280-960)/2 = 160.
            if (hasBlackBorder(visAngle)) {
            	if (visAngle % 2 == 0) {
					float height1 = _thatWidth / imgWHRatio;
					if (height1 > _thatHeight) {
						float width1 = _thatHeight * imgWHRatio;
						_left = _left + (_thatWidth - width1) / 2; //左右留黑边
						_thatWidth = width1;
					} else {
						_top = _top + (_thatHeight - height1) / 2;  //上下留黑边
						_thatHeight = height1;
					}
				} else {
					// Same fit for odd angles, testing the width first instead of the height.
					float width1 = _thatHeight * imgWHRatio;
					if (width1 > _thatWidth) {
						float height1 = _thatWidth / imgWHRatio;
						_top = _top + (_thatHeight - height1) / 2;  //上下留黑边
						_thatHeight = height1;
					} else {
						_left = _left + (_thatWidth - width1) / 2; //左右留黑边
						_thatWidth = width1;
					}
				}
				// Recomputed so the crop below uses the letterboxed box's aspect rather than the
				// full area's.
				thisWHRatio = _thatWidth / _thatHeight;
			}

            int imgLeft = 0;
            int imgTop = 0;

            // FIT_CENTER shows the whole image scaled to the swapped content size and ignores the
            // letterbox and zoom matrix; e.g. 720x1280 content and a 640x480 image: scale 720/640
            // = 1.125 gives 720x540 with imgTop = (1280-540)/2 = 370.
            if (mScaleType == ScaleType.FIT_CENTER) {
                mYuvTexture.setSourceSize((int) imgWidth, (int) imgHeight);
                mYuvTexture.setSourceLeft(imgLeft);
                mYuvTexture.setSourceTop(imgTop);
                mYuvTexture.setTextureSize((int) imgWidth, (int) imgHeight);

                // Saved here and restored once after the branches, so the matrix save and restore
                // always pair.
                canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
                // Moves the origin to the view center, optionally mirrors, rotates by visAngle
                // quarter turns, then moves back by half the possibly swapped size so (0,0) is the
                // top-left of the rotated frame; the crop branch below uses the same sequence.
                int wCenterX = getWidth() / 2;
                int wCenterY = getHeight() / 2;
                canvas.translate(wCenterX, wCenterY);
                // Mirroring comes before the rotation and flips x for even mRotation and y for
                // odd, so the flip is applied along the axis that is horizontal on screen.
                if (mMirror) {
                    if (mRotation % 2 == 0) {
                        canvas.scale(-1f, 1f, 1);
                    } else {
                        canvas.scale(1f, -1f, 1);
                    }
                }
                canvas.rotate(visAngle * 90, 0f, 0f, 1f);
                if (visAngle % 2 != 0) {
                    canvas.translate(-wCenterY, -wCenterX);
                } else {
                    canvas.translate(-wCenterX, -wCenterY);
                }

                thisWHRatio = (float) width / height;
                if (thisWHRatio > imgWHRatio) {
                    float _scale = height / imgHeight;
                    imgWidth = _scale * imgWidth;
                    imgHeight = _scale * imgHeight;
                    imgLeft = (int) ((width - imgWidth) / 2);
                } else {
                    float _scale = width / imgWidth;
                    imgWidth = _scale * imgWidth;
                    imgHeight = _scale * imgHeight;
                    imgTop = (int) ((height - imgHeight) / 2);
                }
                mYuvTexture.draw(canvas, imgLeft, imgTop, (int) imgWidth, (int) imgHeight);
            } else {
				// The letterboxed box is passed through the zoom and pan matrix, and the video is
				// drawn into the result.
				mSrcRectF.set(_left, _top, _left + _thatWidth, _top + _thatHeight);
				mTransformMatrix.mapRect(mDstRectF, mSrcRectF);

				// If the image is wider than the box, the full height is kept and a centered strip
				// of the box's aspect is taken, e.g. image 1280x720 and a square box give width
				// 720 and imgLeft = (1280-720)/2 = 280.
				if (imgWHRatio > thisWHRatio) {
					imgWidth = thisWHRatio * imgHeight;
					if (Utils.getGLVersion(mContext) == 1) {
						imgWidth = mYuvTexture.getImgWidth()
								* imgWidth
								/ Utils.nextPowerOf2((int) mYuvTexture
								.getImgWidth());
					}
					imgLeft = (int) ((mYuvTexture.getImgWidth() - imgWidth) / 2);

					mYuvTexture.setSourceSize((int) imgWidth, (int) imgHeight);
					mYuvTexture.setSourceLeft(imgLeft);
					mYuvTexture.setSourceTop(0);
				} else {
					// Otherwise the full width is kept and a centered band of height width/ratio
					// is taken.
					imgHeight = imgWidth / thisWHRatio;

					if (Utils.getGLVersion(mContext) == 1) {
						imgHeight = mYuvTexture.getImgHeight()
								* imgHeight
								/ Utils.nextPowerOf2((int) mYuvTexture
								.getImgHeight());
					}
					imgTop = (int) ((mYuvTexture.getImgHeight() - imgHeight) / 2);
					mYuvTexture.setSourceSize((int) imgWidth, (int) imgHeight);
					mYuvTexture.setSourceLeft(0);
					mYuvTexture.setSourceTop(imgTop);
				}
                // On GL version 1 the source is reset to the whole image, replacing the crop set
                // above.
                if (Utils.getGLVersion(mContext) == 1) {
                    mYuvTexture.setSourceSize((int) mYuvTexture.getImgWidth(), (int) mYuvTexture.getImgHeight());
                    mYuvTexture.setSourceLeft(0);
                    mYuvTexture.setSourceTop((int) (0));
                }
                mYuvTexture.setTextureSize((int) mYuvTexture.getImgWidth(), (int) mYuvTexture.getImgHeight());

                canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
                int wCenterX = getWidth() / 2;
                int wCenterY = getHeight() / 2;
                canvas.translate(wCenterX, wCenterY);
                if (mMirror) {
                    if (mRotation % 2 == 0) {
                        canvas.scale(-1f, 1f, 1);
                    } else {
                        canvas.scale(1f, -1f, 1);
                    }
                }
                canvas.rotate(visAngle * 90, 0f, 0f, 1f);
                if (visAngle % 2 != 0) {
                    canvas.translate(-wCenterY, -wCenterX);
                } else {
                    canvas.translate(-wCenterX, -wCenterY);
                }
                // Drawing into the mapped rectangle is what makes zoom and pan visible; the crop
                // above only picks which part of the image is shown.
                mYuvTexture.draw(canvas, (int) mDstRectF.left, (int) mDstRectF.top, (int) mDstRectF.width(), (int) mDstRectF.height());
            }

			canvas.restore();
		}
		if (mLoading) {
			if (mLoadingTexture != null) {
				// Kept below 360 so the angle stays bounded while it keeps growing by 8.
				mLoadingAngle = mLoadingAngle % 360;

				int _width = getWidth();
                int _height = getHeight();

                int width = mLoadingTexture.getSourceWidth();
                int height = mLoadingTexture.getSourceHeight();
                // The icon keeps its source size, clamped to the view, and spins about the view
                // center.
                if (width > _width) {
                    width = _width;
                }
                if (height > _height) {
                    height = _height;
                }

                canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
                canvas.translate(_width / 2, _height / 2);
                canvas.rotate(mLoadingAngle, 0f, 0f, 1f);
                canvas.translate(-width / 2, -height / 2);
                mLoadingTexture.draw(canvas, 0, 0, width, height);
                canvas.restore();

				long currentTime = System.currentTimeMillis();
				// The step is gated by wall-clock time, not by frame count, so extra redraws do
				// not speed the spin.
				if (currentTime - mLastLoadingTime >= LOADING_ELAPSE) {
					mLastLoadingTime = currentTime;
					mLoadingAngle += 8;
				}
			}
		}

		if (mShowText) {
			if (mStringBgTexture != null) {
				int _width = getWidth();
                int _height = getHeight();

                // The caption background is a strip 36 pixels high spanning the content width,
                // with its top 36 pixels above the bottom padding.
                int width = _width - _paddings.left - _paddings.right;
                int height = 36;
                int paddingBottom = 36;
                int textBgLeft = _paddings.left;
                int textBgTop = _height - paddingBottom - _paddings.bottom;
                mStringBgTexture.draw(canvas, textBgLeft, textBgTop, width, height);
			}
			if (mTextChanged) {
				if (mStringTexture == null) {
					mStringTexture = new StringTexture();
				}
				// The old texture is recycled before being refilled, and width is capped at the
				// view width.
				mStringTexture.recycle();
				mStringTexture.setText(mText);
				mStringTexture.setTextSize(mTextSize);
				mStringTexture.setTextColor(mTextColor);
				mStringTexture.setMaxLength(mMaxLength);
				mStringTexture.setMaxWidth(getWidth());
                mStringTexture.refreshText();
				mTextChanged = false;
			}
			if (mStringTexture != null && !TextUtils.isEmpty(mText)) {
				int _height = getHeight();
				int textWidth = mStringTexture.getSourceWidth();
				int textHeight = mStringTexture.getSourceHeight();
				int paddingLeft = 30;
				int paddingBottom = 8;
				int paddingTop = 70;
				int left;
				int top;
				// In bottom mode the text starts 8 pixels from the left and sits 8 pixels above
				// the bottom edge; otherwise it is placed at a fixed (30, 70).
				if (mTextInBottom) {
					left = paddingBottom;
					top = _height - textHeight - paddingBottom;
				} else {
					left = paddingLeft;
					top = paddingTop;
				}
				mStringTexture.draw(canvas, left, top, textWidth, textHeight);
			}
		}
	}

    /**
     * 设置渲染旋转角度
     *
     * @param rotation
     *            旋转角度：0、90、180、270
     */
    @Override
    public void setRotation(int rotation) {
    	// Values other than multiples of 90 fall to index 0; e.g. 450 gives 90, so index 3, while
    	// -90 gives -90 and falls to the default 0.
    	int _rotation = 0;
    	switch (rotation % 360) {
    	case 90:
    		_rotation = 3;
    		break;
    	case 180:
    		_rotation = 2;
    		break;
    	case 270:
    		_rotation = 1;
    		break;
    	case 0:
    	default:
    		_rotation = 0;
    		break;
    	}
    	if (mRotation != _rotation) {
    		mRotation = _rotation;
    		// A new rotation drops any zoom and pan, and redraw is requested only while the view
    		// is visible.
    		mTransformMatrix.reset();
    		if (getVisibility() == View.VISIBLE) {
    			invalidate();
    		}
    	}
    }

    public YUVTexture getYuvTexture() {
    	return mYuvTexture;
    }

    public boolean hasVideo() {
    	return mYuvTexture != null ? mYuvTexture.canRender() : false;
    }

    /**
     * 获取渲染旋转角度
     *
     * @return 0 - 0度，1 - 270度， 2 - 180度， 3 - 90度
     */
    public int getRotation() {
        return mRotation;
    }

    /**
     * 视频图像设置
     *
     * @param isPC
     *            true - PC视频 false - 非PC视频
     */
    public void setIsPC(boolean isPC) {
    	if (QLog.isColorLevel()) {
    		QLog.d(TAG, 2, "setIsPC mIsPC: " + mIsPC + ", isPC: " + isPC);
    	}
    	mIsPC = isPC;
		// The flag changes hasBlackBorder, so PC video is letterboxed at any angle under
		// CENTER_INSIDE; zoom and pan are reset and a redraw is always requested.
		mTransformMatrix.reset();
    	invalidate();
    }

    /**
     * 视频图像是否为PC视频
     *
     * @return
     *      true: PC视频 , false: 非PC视频
     */
    public boolean isPC() {
    	return mIsPC;
    }

    /**
     * 设置图像是否水平反转
     * @param mirror
     * true: 水平反转 , false: 水平正装
     */
    public void setMirror(boolean mirror) {
    	if (QLog.isColorLevel()) {
    		QLog.d(TAG, 2, "setMirror mMirror: " + mMirror + ", mirror: " + mirror);
    	}
    	if (mMirror != mirror) {
    		mMirror = mirror;
            invalidate();
    	}
    }

    /**
     * 图像是否水平反转
     * @return
     * true: 水平反转 , false: 水平正装
     */
    public boolean isMirror() {
    	return mMirror;
    }

    public float getMinZoomScale() {
    	return mMinZoomScale;
    }

    /**
     * Not checked and not applied to the current matrix; the new bound takes effect at the next
     * setScale.
     */
    public void setMinZoomScale(float min) {
    	mMinZoomScale = min;
    }

    public float getMaxZoomScale() {
    	return mMaxZoomScale;
    }

    public void setMaxZoomScale(float max) {
    	mMaxZoomScale = max;
    }

    public float getScale() {
    	// Zoom is uniform, so the x scale entry stands for both axes.
    	mTransformMatrix.getValues(mMatrixValues);
    	return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * scale is a factor multiplied onto the current zoom, not an absolute value.
     */
    public void setScale(float scale, int focalX, int focalY) {
    	if (QLog.isColorLevel()) {
    		QLog.d(TAG, 2, "setScale scale: " + scale + ", x: " + focalX + ", y: " + focalY);
    	}
    	int pivotX ;
    	int pivotY ;
        int _width = getWidth();
        int _height = getHeight();

        // 按旋转方向换算缩放中心
        if (mRotation == 1) {
        	pivotX = focalY;
        	pivotY = _width - focalX;
        } else if (mRotation == 2) {
        	pivotX = _width - focalX;
        	pivotY = _height - focalY;
        } else if (mRotation == 3) {
        	pivotX = _height - focalY;
        	pivotY = focalX;
        } else {
        	pivotX = focalX;
        	pivotY = focalY;
        }

    	// postScale around the pivot changes both the scale and the translation entries.
    	mTransformMatrix.postScale(scale, scale, pivotX, pivotY);

		mTransformMatrix.getValues(mMatrixValues);
		float currentScale = mMatrixValues[Matrix.MSCALE_X];
		// Only the scale entries are clamped; the translation postScale produced is kept, e.g. a
		// current scale of 6 with max 5 becomes about 5.56.
		float minScale = mMinZoomScale / mAllowableZoomOvershot;
		float maxScale = mMaxZoomScale * mAllowableZoomOvershot;
		currentScale = Math.max(minScale, Math.min(currentScale, maxScale));
		mMatrixValues[Matrix.MSCALE_X] = currentScale;
		mMatrixValues[Matrix.MSCALE_Y] = currentScale;
		mTransformMatrix.setValues(mMatrixValues);

    	invalidate();
    }

    public PointF getTranslation() {
    	PointF point = new PointF();
    	mTransformMatrix.getValues(mMatrixValues);
    	point.x = mMatrixValues[Matrix.MTRANS_X];
    	point.y = mMatrixValues[Matrix.MTRANS_Y];
    	return point;
    }

    /**
     * Deltas are added to the current pan; when isEnd is true the image is snapped back into the
     * content area.
     */
    public void setTranslation(int deltaX, int deltaY, boolean isEnd) {
    	if (QLog.isColorLevel()) {
    		QLog.d(TAG, 2, "setTranslation x: " + deltaX + ", y: " + deltaY + ", isEnd: " + isEnd);
    	}
    	// 按旋转方向换算位移，deltaY 作用于 X 轴，deltaX 作用于 Y 轴
    	if (mRotation == 1) {
    		deltaX = -deltaX;
    	} else if (mRotation == 2) {
    		int temp = deltaX;
    		deltaX = -deltaY;
    		deltaY = -temp;
    	} else if (mRotation == 3) {
    		deltaY = -deltaY;
    	} else {
    		int temp = deltaX;
    		deltaX = deltaY;
    		deltaY = temp;
    	}

		mTransformMatrix.getValues(mMatrixValues);
		float transX = mMatrixValues[Matrix.MTRANS_X] + deltaY;
		float transY = mMatrixValues[Matrix.MTRANS_Y] + deltaX;
		mMatrixValues[Matrix.MTRANS_X] = transX;
		mMatrixValues[Matrix.MTRANS_Y] = transY;
		mTransformMatrix.setValues(mMatrixValues);

		// Snaps each axis: a gap on one side is closed by aligning that edge if the image is
		// larger than the area, or by centering if smaller; an image inside on both sides is
		// centered, and one spilling past both edges is left alone.
		if (isEnd) {
			RectF mapRect = new RectF();
			mTransformMatrix.mapRect(mapRect, mSrcRectF);

			if (mapRect.left < mDrawableRectF.left && mapRect.right < mDrawableRectF.right) {
				if (mapRect.width() > mDrawableRectF.width()) {
					// E.g. area 0..720 and image -300..600 (900 wide, gap on the right): transX
					// grows by 720 - 600 = 120 so the right edges meet.
					transX += mDrawableRectF.right - mapRect.right;
				} else {
					transX += mDrawableRectF.centerX() - mapRect.centerX();
				}
			} else if (mapRect.left > mDrawableRectF.left && mapRect.right > mDrawableRectF.right) {
				if (mapRect.width() > mDrawableRectF.width()) {
					transX += mDrawableRectF.left - mapRect.left;
				} else {
					transX += mDrawableRectF.centerX() - mapRect.centerX();
				}
			} else if (mapRect.left > mDrawableRectF.left && mapRect.right < mDrawableRectF.right) {
				transX += mDrawableRectF.centerX() - mapRect.centerX();
			}

			if (mapRect.top < mDrawableRectF.top && mapRect.bottom < mDrawableRectF.bottom) {
				if (mapRect.height() > mDrawableRectF.height()) {
					transY += mDrawableRectF.bottom - mapRect.bottom;
				} else {
					transY += mDrawableRectF.centerY() - mapRect.centerY();
				}
			} else if (mapRect.top > mDrawableRectF.top && mapRect.bottom > mDrawableRectF.bottom) {
				if (mapRect.height() > mDrawableRectF.height()) {
					transY += mDrawableRectF.top - mapRect.top;
				} else {
					transY += mDrawableRectF.centerY() - mapRect.centerY();
				}
			} else if (mapRect.top > mDrawableRectF.top && mapRect.bottom < mDrawableRectF.bottom) {
				transY += mDrawableRectF.centerY() - mapRect.centerY();
			}
			mMatrixValues[Matrix.MTRANS_X] = transX;
			mMatrixValues[Matrix.MTRANS_Y] = transY;
			mTransformMatrix.setValues(mMatrixValues);
		}

    	invalidate();
    }

    /**
     * 字符串显示位置在底部
     * @param textBottom
     */
    public void setTextInBottom(boolean textBottom) {
    	if (mTextInBottom != textBottom) {
    		mTextInBottom = textBottom;
    		invalidate();
    	}
    }

    /**
     * 字符背景图准备
     * @param textBgResId 字符背景图
     */
    public void setTextBackground(int textBgResId) {
    	if (mStringBgTexture != null) {
    		mStringBgTexture.recycle();
    		mStringBgTexture = null;
    	}
    	// A resource id of 0 just removes the background.
    	if (textBgResId != 0) {
    		mStringBgTexture = new ResourceTexture(mContext, textBgResId);
    	}
    	invalidate();
    }

    /**
     * 设置显示字符内容, 该字符不支持滚动
     * @param text 字符内容
     */
    public void setText(String text) {
    	if (QLog.isColorLevel()) {
    		QLog.d(TAG, 2, "setText text: " + text);
    	}
    	// Changes when the new text is non-empty and different, or when either old or new is
    	// empty, so clearing or setting from empty always rebuilds and the same non-empty text is
    	// skipped.
    	if (!TextUtils.isEmpty(text) && !text.equals(mText)
    			|| TextUtils.isEmpty(text) || TextUtils.isEmpty(mText)) {
    		mText = text;
        	mTextChanged = true;
        	invalidate();
    	}
    }

    /**
     * 最大支持长度
     * @param maxLength 最大支持长度
     */
    public void setMaxLength(int maxLength) {
    	// Non-positive lengths are ignored.
    	if (maxLength > 0 && mMaxLength != maxLength) {
    		mMaxLength = maxLength;
        	mTextChanged = true;
        	invalidate();
    	}
    }

    /**
     * 字符大小
     * @param textSize 字符大小
     */
    public void setTextSize(float textSize) {
    	if (mTextSize != textSize) {
            mTextSize = textSize;
        	mTextChanged = true;
        	invalidate();
    	}
    }

    /**
     * 字符颜色
     * @param textColor 字符颜色
     */
    public void setTextColor(int textColor) {
    	if (mTextColor != textColor) {
            mTextColor = textColor;
        	mTextChanged = true;
        	invalidate();
    	}
    }

    public String getText() {
    	return mText;
    }

    /**
     * 字符大小
     */
    public float getTextSize() {
    	return mTextSize;
    }

    public int getTextColor() {
    	return mTextColor;
    }

    public int getMaxLength() {
    	return mMaxLength;
    }

	/**
     * 是否需要显示字符
     * @return
     * true：需要显示，
     * false：不显示
     */
    public boolean isShowText() {
    	return mShowText;
    }

    /**
     * 设置字符是否显示
     * @param show
     * true：显示，
     * false：不显示
     */
    public void showText(boolean show) {
    	if (QLog.isColorLevel()) {
    		QLog.d(TAG, 2, "showText showText: " + show + ", mShowText: " + mShowText);
    	}
    	if (mShowText != show) {
    		mShowText = show;
        	invalidate();
    	}
    }

	/**
	 * Reposts itself every LOADING_ELAPSE while a root view exists, forcing redraws so the spinner
	 * turns even without video frames; it stops once removed from the root's queue or the root is
	 * gone.
	 */
	private Runnable mLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			GLRootView glRootView = getGLRootView();
			if (glRootView != null) {
				invalidate();
				glRootView.postDelayed(mLoadingRunnable, LOADING_ELAPSE);
			}
		}
	};
	
	/**
     * 是否需要显示等待动画
     * @return
     * true：需要显示，
     * false：不显示
     */
    public boolean isLoading() {
    	return mLoading;
    }
    
    /**
     * 设置是否显示等待动画
     * @param loading
     * true：显示，
     * false：不显示
     */
	public void enableLoading(boolean loading) {
    	if (mLoading != loading) {
    		if (QLog.isColorLevel()) {
        		QLog.d(TAG, 2, "enableLoading loading: " + loading + ", mLoading: " + mLoading);
        	}
    		mLoading = loading;
    		if (mLoading) {
    			// The icon texture is created once on first use and kept.
    			if (mLoadingTexture == null) {
    				mLoadingTexture = new ResourceTexture(mContext, R.drawable.audio_play_bg);
    			}
    			{
    				GLRootView glRootView = getGLRootView();
    				// With no root view yet nothing is posted, so the icon is drawn and turns only
    				// when other redraws happen.
    				if (glRootView != null) {
    					glRootView.post(mLoadingRunnable);
    				}
    			}
    		} else {
    			GLRootView glRootView = getGLRootView();
    			if (glRootView != null) {
    				glRootView.removeCallbacks(mLoadingRunnable);
    			}
    		}
    	}
    }

    public void flush(boolean flush) {
    	if (mYuvTexture != null) {
    		// Delegates to the texture, whose onRenderFlush callback then invalidates.
    		mYuvTexture.flush(flush);
    	}
    }
    
    /**
     * 是否需要显示视频
     * @param bRender
     * true：需要显示，
     * false：不显示
     */
    public void setNeedRenderVideo(boolean bRender) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "setNeedRenderVideo bRender: " + bRender + ", mNeedRenderVideo: " + mNeedRenderVideo);
        }
    	// Stored and redraw requested even when the value is unchanged.
    	mNeedRenderVideo = bRender;
        invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
    	if (QLog.isColorLevel()) {
    		QLog.d(TAG, 2, "setScaleType scaleType: " + scaleType);
    	}
    	// Null falls back to the default CENTER_INSIDE.
    	if (scaleType == null) {
    		scaleType = ScaleType.CENTER_INSIDE;
    	}
    	if (mScaleType != scaleType) {
    		mScaleType = scaleType;
    		invalidate();
    	}
    }

    public ScaleType getScaleType() {
    	return mScaleType;
    }

    private boolean hasBlackBorder(int visAngle) {
    	// Only CENTER_INSIDE letterboxes, and only for PC video or an even visAngle; every other
    	// type returns false and fills the area by cropping.
    	if (mScaleType == ScaleType.CENTER_INSIDE) {
			if (mIsPC || visAngle % 2 == 0) {
				return true;
			}
		} else if (mScaleType == ScaleType.CENTER_CROP) {
			return false;
		} else if (mScaleType == ScaleType.FIT_CENTER) {
			return false;
		}
		return false;
	}
}
