/*
 * Shows one row of the download manager's in-progress list and keeps it current.
 * setDownloadInfoBean fills the views and subscribes the row to DownloadManager. The
 * IDownloadProgress callbacks then post view updates and copy state and position back into the
 * held bean. Delete either opens a confirm dialog or deletes at once, and both paths unsubscribe
 * the row first. onActivityDestory, reached through the ExitActivityObserver registration made in
 * the constructor, unsubscribes the row and nulls its views; this is why each posted update checks
 * mSizeText first.
 */
package com.calvivio.yiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.bean.BaseGameInfoBean;
import com.calvivio.yiwan.bean.table.DownloadGameInfoBean;
import com.calvivio.yiwan.dialog.DeleteDownloadTaskDialog;
import com.calvivio.yiwan.manager.DownloadManager;
import com.calvivio.yiwan.network.download.IDownloadProgress;
import com.calvivio.yiwan.observer.ExitActivityObserver;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.DBTool;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.PreferenceWrapper;
import com.calvivio.yiwan.view.DownloadProgressButton2;

/**
 * 下载管理里的 下载中item
 */
public class DownloadingItemLayout extends LinearLayout implements IDownloadProgress,ExitActivityObserver.ExitActivityObserverAction
{
	private Context mContext;
	private TextView								mNameText;
	private ImageView								mIconImage;
	private TextView								mSizeText;
	private ProgressBar								mProgressBar;
	private TextView								mStateText;
	/**
	 * Bean of the bound download; the delete, icon-click and contains logic all read its download
	 * URL, and the callbacks update its state and position.
	 */
	private DownloadGameInfoBean					mDownloadApkInfoBean;
	private DownloadProgressButton2					mDownloadButton;
	private TextView								mDeleteText;
	private View									mLine;
	/**
	 * Pending delete confirmation, or null; it is dismissed and dropped on rebinding and on
	 * destroy.
	 */
	private DeleteDownloadTaskDialog				mDownloadTaskDialog;

	public DownloadingItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Registered at construction, before any child view exists, so destroy cleanup is
		// requested even if no bean is ever bound.
		ExitActivityObserver.getInst().addExitActivityObserverAction(mContext, this);
	}
	
	/**
	 * Runs from onFinishInflate, after the children exist, and sets the colours of the progress
	 * button.
	 */
	private void initView(View view)
	{
		mIconImage = (ImageView) view.findViewById(R.id.download_managet_item_iv_icon);
		mNameText = (TextView) view.findViewById(R.id.download_managet_item_tv_name);
		mSizeText = (TextView) view.findViewById(R.id.download_managet_item_tv_size);
		mProgressBar = (ProgressBar) view.findViewById(R.id.download_managet_item_pb_download);
		mStateText = (TextView) view.findViewById(R.id.download_managet_item_tv_state);
		mDownloadButton = (DownloadProgressButton2) view.findViewById(R.id.download_managet_item_pd);
		mDeleteText = (TextView) view.findViewById(R.id.download_managet_item_tv_delete);
		mLine = view.findViewById(R.id.download_item_line);
		mDownloadButton.setBgColor(getResources().getColor(R.color.main_transparent));
		mDownloadButton.setGradientProgressColorByDefault();
		mDownloadButton.setOpenTextColor(getResources().getColor(R.color.white));
		mDownloadButton.setIdleTextColor(getResources().getColor(R.color.white));
		mDeleteText.setClickable(true);
		mDeleteText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				PreferenceWrapper wrapper = new PreferenceWrapper();
				// The preference defaults to true, so a confirmation is shown unless it has been
				// set to false.
				if(wrapper.getBooleanValue("delete_download_notice", true))
				{
					// The dialog opens only if the database still has a record for this URL;
					// otherwise the click does nothing.
					DownloadGameInfoBean infoBean = DBTool.queryDownloadApkInfo(mDownloadApkInfoBean.getGameDownloadUrl());
					if(infoBean != null)
					{
						mDownloadTaskDialog = new DeleteDownloadTaskDialog(getContext(), true,new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if(mDownloadTaskDialog != null)
								{
									mDownloadTaskDialog.dismiss();
									if(mDownloadApkInfoBean != null)
									{
										// The dialog was tagged with the URL at creation, so a
										// confirm that no longer matches the bound download is
										// ignored.
										if(!mDownloadApkInfoBean.getGameDownloadUrl().equals(mDownloadTaskDialog.getUrl()))
										{
											return;
										}
										// The row stops listening before the task is deleted.
										DownloadManager.getInst().removeListener(DownloadingItemLayout.this);
										DownloadManager.getInst().deleteDownloadTask(mDownloadApkInfoBean.getGameDownloadUrl());
										// This blocks a second delete on the same row;
										// setDownloadInfoBean makes it clickable again when the
										// row is rebound.
										mDeleteText.setClickable(false);
									}
								}
							}
						});
						mDownloadTaskDialog.setUrlTag(mDownloadApkInfoBean.getGameDownloadUrl());
						mDownloadTaskDialog.show();
					}
				}
				else
				{
					if(mDownloadApkInfoBean != null)
					{
						DownloadManager.getInst().removeListener(DownloadingItemLayout.this);
						DownloadManager.getInst().deleteDownloadTask(mDownloadApkInfoBean.getGameDownloadUrl());
						mDeleteText.setClickable(false);
					}
				}
			}
		});
	}

	public void setDownloadInfoBean(DownloadGameInfoBean infoBean)
	{
		mDownloadApkInfoBean = infoBean;
		if(mDownloadApkInfoBean != null)
		{
			GlideImageLoadUtils.displayImage(mContext, mDownloadApkInfoBean.getGameIconUrl(), mIconImage, GlideImageLoadUtils.getGameIconOptions());
			mNameText.setText(mDownloadApkInfoBean.getGameName());
			// Bytes become megabytes before rounding, e.g. 5,242,880 / 1024 / 1024 = 5.0 before
			// CommonHelper.doubleDeal.
			double currentPos = CommonHelper.doubleDeal(mDownloadApkInfoBean.getCurrentPos() * 1.0 / 1024 / 1024);
			double endPos = CommonHelper.doubleDeal(mDownloadApkInfoBean.getEndPos() * 1.0 / 1024 / 1024);
			mSizeText.setText(currentPos + "M/" + endPos + "M");
			// Percent is taken from the rounded megabyte values, e.g. 5.0 of 20.0 gives 25.
			mProgressBar.setProgress((int) (currentPos * 100 / endPos));
			mDownloadButton.setDownloadInfo(BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(mDownloadApkInfoBean), "下载中界面");
			checkState(mDownloadApkInfoBean.getState());
			mDeleteText.setClickable(true);
			// A dialog still open for the earlier download is closed when the row is rebound.
			if(mDownloadTaskDialog != null)
			{
				mDownloadTaskDialog.dismiss();
				mDownloadTaskDialog = null;
			}
		}
		// The row subscribes even when the bean is null.
		DownloadManager.getInst().addListener(this);
		mIconImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityUtils.startNormalGameDetailActivity(mContext,
						BaseGameInfoBean.downloadApkInfoBean2BaseGameInfoBean(mDownloadApkInfoBean),
						mDownloadApkInfoBean.gameId);
			}
		});
	}

	/**
	 * Translates a DownloadManager state code into the row's status label.
	 */
	private void checkState(int state)
	{
		// Any other code leaves the state text unchanged.
		if(state == DownloadManager.DOWNLOAD_PAUSE)
		{
			mStateText.setText("已暂停");
		}
		else if(state == DownloadManager.DOWNLOADING)
		{
			mStateText.setText("下载中...");
		}
		else if(state == DownloadManager.TO_DOWNLOAD)
		{
			mStateText.setText("等候下载...");
		}
		else if(state == DownloadManager.DOWNLOAD_ERROR)
		{
			mStateText.setText("下载错误！");
		}
		else if(state == DownloadManager.DOWNLOAD_MEMORY_OUT)
		{
			mStateText.setText("存储空间不足!");
		}
	}

	@Override
	public void onDownloadStart(final DownloadGameInfoBean info)
	{
		// post queues the work on the view's UI thread, so views are touched there whatever thread
		// sends the callback.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// Null here means onActivityDestory already ran, so the update is dropped.
				if(mSizeText == null)
				{
					return;
				}
				mSizeText.setText(CommonHelper.formatSize(info.getCurrentPos()) + "/"
						+ CommonHelper.formatSize(info.getEndPos()));
				// Passes current position × 100 and the total size to CommonHelper.longDivision to
				// get the bar's percent.
				mProgressBar.setProgress(CommonHelper.longDivision(info.getCurrentPos() * 100,
						info.getEndPos()));
				// While data arrives, the status line shows speed per second rather than a state
				// label.
				mStateText.setText(CommonHelper.formatSize(info.getSpeed()) + "/s");
				mDownloadApkInfoBean.setState(info.getState());
				mDownloadApkInfoBean.setCurrentPos(info.getCurrentPos());
			}
		});
	}

	@Override
	public void onDownloadProgress(final DownloadGameInfoBean info)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mSizeText == null)
				{
					return;
				}
				mSizeText.setText(CommonHelper.formatSize(info.getCurrentPos()) + "/"
						+ CommonHelper.formatSize(info.getEndPos()));
				mProgressBar.setProgress(CommonHelper.longDivision(info.getCurrentPos() * 100,
						info.getEndPos()));
				mStateText.setText(CommonHelper.formatSize(info.getSpeed()) + "/s");
				// The bean mirrors the latest state, so later reads of it see current values.
				mDownloadApkInfoBean.setState(info.getState());
				mDownloadApkInfoBean.setCurrentPos(info.getCurrentPos());
			}
		});
	}

	@Override
	public void onDownloadWait(final DownloadGameInfoBean info)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mSizeText == null)
				{
					return;
				}
				mSizeText.setText(CommonHelper.formatSize(info.getCurrentPos()) + "/"
						+ CommonHelper.formatSize(info.getEndPos()));
				mProgressBar.setProgress(CommonHelper.longDivision(info.getCurrentPos() * 100,
						info.getEndPos()));
				// Same refresh as progress, but the status shows the waiting label instead of a
				// speed.
				mStateText.setText("等候下载...");
				mDownloadApkInfoBean.setState(info.getState());
				mDownloadApkInfoBean.setCurrentPos(info.getCurrentPos());
			}
		});
	}

	@Override
	public void onDownloadEnd(DownloadGameInfoBean info)
	{
		// Only the bean is updated, not the views, and it runs on the caller's thread without
		// post.
		mDownloadApkInfoBean.setState(info.getState());
		mDownloadApkInfoBean.setCurrentPos(info.getCurrentPos());
	}

	@Override
	public void onDownloadFailed(final DownloadGameInfoBean info, String msg)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mSizeText == null)
				{
					return;
				}
				mSizeText.setText(CommonHelper.formatSize(info.getCurrentPos()) + "/"
						+ CommonHelper.formatSize(info.getEndPos()));
				mProgressBar.setProgress(CommonHelper.longDivision(info.getCurrentPos() * 100,
						info.getEndPos()));
				// Sizes and bar keep the position reached at failure; only the label changes.
				mStateText.setText("下载失败");
				mDownloadApkInfoBean.setState(info.getState());
				mDownloadApkInfoBean.setCurrentPos(info.getCurrentPos());
			}
		});
	}

	@Override
	public void onDownloadPaused(final DownloadGameInfoBean info)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mSizeText == null)
				{
					return;
				}
				mSizeText.setText(CommonHelper.formatSize(info.getCurrentPos()) + "/"
						+ CommonHelper.formatSize(info.getEndPos()));
				mProgressBar.setProgress(CommonHelper.longDivision(info.getCurrentPos() * 100,
						info.getEndPos()));
				// Sizes and bar keep the paused position; only the label changes.
				mStateText.setText("已暂停");
				mDownloadApkInfoBean.setState(info.getState());
				mDownloadApkInfoBean.setCurrentPos(info.getCurrentPos());
			}
		});
	}
	
	/**
	 * Delete, install and remove callbacks do nothing in this row.
	 */
	@Override
	public void onDownloadDelete(DownloadGameInfoBean info)
	{
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initView(this);
	}

	@Override
	public void onInstall(String pkg)
	{
	}
	
	@Override
	public void onActivityDestory()
	{
		// Unsubscribes first, so no further callbacks are delivered to a row whose views are being
		// nulled below.
		DownloadManager.getInst().removeListener(this);
		if(mIconImage != null)
		{
			// Clears the bitmap before dropping the reference.
			mIconImage.setImageBitmap(null);
			mIconImage = null;
		}
		if(mDownloadTaskDialog != null)
		{
			mDownloadTaskDialog.dismiss();
			mDownloadTaskDialog = null;
		}
		mNameText = null;
		mSizeText = null;
		mStateText = null;
		mProgressBar = null;
		mDownloadButton = null;
	}

	@Override
	public boolean contains(String url)
	{
		// True when url equals the bound download URL; url must be non-null and a bean must be
		// bound.
		return url.equals(mDownloadApkInfoBean.getGameDownloadUrl());
	}

	@Override
	public void onRemove(String pkg)
	{
	}
	
	public void showLine()
	{
	}

	public void hideLine()
	{
		// Hides the divider below this row.
		mLine.setVisibility(GONE);
	}
}
