/*
 * One image tile in an upload grid. setFilePath stores the target URL and local path, shows a
 * preview, and queues an upload through the UploadImageManager singleton, which this tile listens
 * to from onFinishInflate until the exit observer calls onActivityDestory. Each upload callback is
 * posted through mHandler to update the overlay text, the upload button and mResUrl. Tapping the
 * image or the button in the success state asks the listener to replace the image, and in the fail
 * state queues the upload again. Delete notifies the listener and stops the current request.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.jianghu.multi.Util;
import com.calvivio.yiwan.manager.UploadImageManager;
import com.calvivio.yiwan.network.upload.UploadImageRequest;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.view.ImageUploadButton;
import com.calvivio.yiwan.view.UploadProgressImageView;

import java.lang.ref.WeakReference;

public class UploadImageItemLayout extends RelativeLayout implements UploadImageRequest.OnImageUploadListener,
		ExitActivityObserver.ExitActivityObserverAction {
	private OnUploadImageItemListener mOnUploadImageItemListener;
	/**
	 * Created in onFinishInflate; every upload callback dereferences it, so it must exist before
	 * callbacks arrive.
	 */
	protected UploadImageHandler mHandler;

	public ImageUploadButton mUploadButton;
	protected TextView mLayerText;
	public UploadProgressImageView mImageView;
	private ImageView mDeleteImage;
	private String mFilePath;
	private String mUrl;
	private Util mUtil;
	/**
	 * Set to the url from onSucess; each other callback resets it to "". It stays null before any
	 * callback. Callers read it through getResUrl to decide whether the tile is uploaded.
	 */
	private String mResUrl;
	/**
	 * Set when a retry is queued or setFilePath receives this tile as bean; cleared by onFail and
	 * onSucess but not by onError.
	 */
	private boolean isContains = false;
	private UploadImageRequest mUploadImageRequest;

	public UploadImageItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean contains(String filePath) {
		// filePath must be non-null. The result is true only for the same path while isContains is
		// set.
		if(filePath.equals(mFilePath)&&isContains){
			return true;
		}else{
			return false;
		}
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getResUrl() {
		return mResUrl;
	}

	@Override
	public void onActivityDestory() {
		// Removes this tile from the manager's listeners once the activity exits, so the singleton
		// stops calling it.
		UploadImageManager.getInstance().unregisterUploadImageListener(this);
	}

	@Override
	public void onError(final String filePath, final String error) {
		// Posting runs the view changes on the looper of the thread that created mHandler rather
		// than on the caller's thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mLayerText.setVisibility(View.VISIBLE);
				mUploadButton.onError(filePath, error);
				mResUrl = "";
			}
		});
	}

	@Override
	public void onFail(final String filePath) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mLayerText.setVisibility(View.VISIBLE);
				mUploadButton.onFail(filePath);
				mResUrl = "";
				isContains = false;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLayerText = (TextView) findViewById(R.id.tv_select_imgfile_layer);
		mImageView = (UploadProgressImageView) findViewById(R.id.upload_progress_iv);
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the success and fail states react: success hands off to onReplace, fail
				// retries with the stored url and path, and any other state ignores the tap.
				if (mUploadButton.getState() == UploadImageManager.STATE_SUCESS) {
					if (mOnUploadImageItemListener != null) {
						mOnUploadImageItemListener.onReplace(mFilePath, UploadImageItemLayout.this);
					}
				} else if (mUploadButton.getState() == UploadImageManager.STATE_FAIL) {
					isContains = true;
					// The new request replaces the stored one, so a later delete stops the latest
					// upload.
					mUploadImageRequest = UploadImageManager.getInstance().addUploadTask(mUrl, mFilePath);
				}
			}
		});
		mDeleteImage = (ImageView) findViewById(R.id.iv_delete_img_file);
		mUploadButton = (ImageUploadButton) findViewById(R.id.tv_upload_state);
		mHandler = new UploadImageHandler(this);
		// Registration comes after mHandler is created because every callback posts through it.
		UploadImageManager.getInstance().registerUploadImageListener(this);
		ExitActivityObserver.getInst().addExitActivityObserverAction(getContext(), this);

		mUploadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mUploadButton.getState() == UploadImageManager.STATE_SUCESS) {
					if (mOnUploadImageItemListener != null) {
						mOnUploadImageItemListener.onReplace(mFilePath, UploadImageItemLayout.this);
					}
				} else if (mUploadButton.getState() == UploadImageManager.STATE_FAIL) {
					isContains = true;
					mUploadImageRequest = UploadImageManager.getInstance().addUploadTask(mUrl, mFilePath);
				}
			}
		});

		mDeleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request is stopped only when a listener is set, right after the listener has
				// been told to remove the tile.
				if (mOnUploadImageItemListener != null) {
					mOnUploadImageItemListener.onDelete(mFilePath, UploadImageItemLayout.this);
					if (mUploadImageRequest != null) {
						mUploadImageRequest.stopRequst();
					}
				}
			}
		});

		// setFilePath uses mUtil whenever mImageView is set, so it must be called only after
		// inflation finishes.
		mUtil = new Util(getContext());
	}

	@Override
	public void onPrepare(final String filePath) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				mUploadButton.onPrepare(filePath);
				mResUrl = "";
			}
		});
	}

	@Override
	public void onProgress(final String filePath, final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				mUploadButton.onProgress(filePath, percent);
				mResUrl = "";
			}
		});
	}

	@Override
	public void onStart(final String filePath) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				mUploadButton.onStart(filePath);
				mResUrl = "";
			}
		});
	}

	@Override
	public void onSucess(final String filePath, final String id, final String url) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mLayerText.setVisibility(View.GONE);
				mUploadButton.onSucess(filePath, id);
				mResUrl = url;
				isContains = false;
			}
		});
	}

	public void setFilePath(String url, String filePath, UploadImageItemLayout bean) {
		// The manager passes the tile itself here, so isContains becomes true; passing any other
		// tile or null makes it false.
		isContains = (bean == UploadImageItemLayout.this?true:false);
		setFilePath(url, filePath);
	}

	public void setOnUploadImageItemListener(OnUploadImageItemListener l) {
		mOnUploadImageItemListener = l;
	}

	protected void setFilePath(String url, String filePath) {
		mUrl = url;
		mFilePath = filePath;
		if (mUploadButton != null) {
			mUploadButton.setFilePath(mFilePath);
		}
		if (mImageView != null) {
			mUtil.imgExcute(mImageView, mFilePath);
		}
		// Every call queues a fresh upload, even when the path is unchanged.
		mUploadImageRequest = UploadImageManager.getInstance().addUploadTask(mUrl, mFilePath);
	}

	private void handleMessage() {

	}

	/**
	 * Static with a weak reference so queued messages do not keep the layout alive; messages that
	 * arrive after it is collected are dropped.
	 */
	private static class UploadImageHandler extends Handler {
		private WeakReference<UploadImageItemLayout> mWeakReference;

		public UploadImageHandler(UploadImageItemLayout layout) {
			mWeakReference = new WeakReference<UploadImageItemLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference == null || mWeakReference.get() == null) {
				return;
			}
			mWeakReference.get().handleMessage();
		}
	}

	/**
	 * onDelete fires when the delete icon is tapped; onReplace fires when the image or button is
	 * tapped after a successful upload.
	 */
	public interface OnUploadImageItemListener {
		void onDelete(String filePath, UploadImageItemLayout uploadImageItemLayout);

		void onReplace(String filePath, UploadImageItemLayout uploadImageItemLayout);
	}

}
