/*
 * Hosts a web page of trial games in a WebView and exposes a JavaScript bridge named dysdk.
 * Through the bridge the page checks whether a package is installed, asks for an APK to be
 * downloaded and installed, and launches an app. Downloads go through DownloadManagerTry and show
 * a DownloadDialogTry whose button follows their progress. Links to another host leave the WebView
 * for an external viewer. Back presses walk the WebView history before closing the screen.
 */
package com.calvivio.yiwan.try_game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.network.Base64;
import com.calvivio.yiwan.utils.CommonHelper;

import java.io.File;

public class TryGamesActivity extends BaseTitleActivity{
	public static String EXTRA_URL = "web_url";
	private WebView webView;//网页视图
	private ProgressBar progressBar;//进度条
	private String url;//网址
	private Handler handler;
	private DownloadDialogTry downloadDialog;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_try_games;
	}
	
	@Override
	public String setPagerName() {
		return "赚钱_试玩";
	}
	
	@Override
	protected void initViews() {
		// The extra is used as is when it contains http; otherwise it is treated as Base64 and
		// decoded into the URL.
		url = getIntent().getStringExtra(EXTRA_URL);
		
		if(!url.contains("http")){
			url = new String(Base64.decode(url));
		}
		
		// Created on the thread running initViews and passed to every download task.
		handler = new Handler();
		
		webView = (WebView) findViewById(R.id.webview_content);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url,Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the trial site keeps the bridge; other sites open in the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(TryGamesActivity.this.url).getHost())) {
                    CommonHelper.startView(TryGamesActivity.this, url);
                    return true;
                }
                // Same-host links load inside the WebView and return true, so this client, not the
                // default handling, owns the navigation.
                view.loadUrl(url);
                return true;
            }
        });
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(progressBar!=null){
					progressBar.setProgress(newProgress);
				}
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setUseWideViewPort(true);   //将图片调整到适合webview的大小   
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小     
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBlockNetworkImage(false);
		// setMixedContentMode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		webSettings.setDomStorageEnabled(true);
		
		// Registered before loadUrl so the first page load already sees the bridge object.
		webView.addJavascriptInterface(new DuoYouCallBack(this), "dysdk");
		
		webView.loadUrl(url);
	}
	
	public class DuoYouCallBack {
		private Context mContext;
		
		public DuoYouCallBack(Context c) {
			this.mContext = c;
		}
	    /**
	     * 校验是否有指定包名应用
	     * @param packageName 包名
	     * @return
	     */
		@JavascriptInterface
	    public int checkAppInstalled(String packageName) {
	        // Returns 1 or 0 rather than a boolean; an empty name or an absent package gives 0.
	        if (TextUtils.isEmpty(packageName)) {
	            return 0;
	        }
	        
	        PackageInfo packageInfo = null;
	        try {
	        	packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	        if (packageInfo != null) {
	            return 1;
	        } else {
	            return 0;
	        }
	    }
	    
	    /**
	     * 下载并安装app
	     * @param downloadurl 下载地址
	     * @param pkgName 包名
	     */
	    @JavascriptInterface
	    public void downloadAndInstall(String downloadurl, String pkgName) {
	    	UpdateBeanTry updateBean = new UpdateBeanTry();
	    	updateBean.downloadurl = downloadurl;
	    	updateBean.pkgName = pkgName;
	    	
	    	try {
				// Same decision as DownloadProgressButtonTry.onClick, without its debounce. A
				// parseable file is installed when its package is new or a newer version. An
				// unparseable file is deleted and downloaded again, and a missing file is
				// downloaded.
				File apk = new File(ClientUtilTry.getApkPath(mContext, ClientUtilTry.getApkFileName(updateBean.downloadurl)));
				if (apk.exists()) {
					PackageInfo apkPkg = TryGamesActivity.this.getPackageManager().getPackageArchiveInfo(
							apk.getAbsolutePath(),PackageManager.GET_ACTIVITIES);
					if (apkPkg != null) {
						PackageInfo localPkg = null;
						try {
							localPkg = TryGamesActivity.this.getPackageManager().getPackageInfo(pkgName, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (localPkg != null) {
							// When the installed version is equal or higher, nothing happens and
							// no dialog is shown.
							if (apkPkg.versionCode > localPkg.versionCode 
									&& apkPkg.packageName.equals(localPkg.packageName)) {
								// 安装升级包
								ClientUtilTry.installApk(mContext, apk.getAbsolutePath());
							}
						} else {
							// 安装
							ClientUtilTry.installApk(mContext, apk.getAbsolutePath());
						}
					} else {
						try {
							apk.delete();
							downloadApk(updateBean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					downloadApk(updateBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }


	    /**
	     * 启动app
	     * @param packageName 包名
	     */
		@JavascriptInterface
	    public void startApp(String packageName) {
	    	try {
	            Intent intent = mContext.getPackageManager()
	                    .getLaunchIntentForPackage(packageName);

	            // getLaunchIntentForPackage gives null when the package is absent or has no
	            // launcher entry, and then nothing starts.
	            if (intent != null) {
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                mContext.startActivity(intent);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

	/**
	 * Returns the manager's answer without waiting for the dialog, which replaces any one still
	 * showing. The new dialog's button registers for this URL once it is created.
	 */
	public boolean downloadApk(final UpdateBeanTry updateBean) {
		// The page's bridge calls in on its own thread; the dialog is built on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissing the old dialog also unregisters its button from the manager.
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				downloadDialog = new DownloadDialogTry(TryGamesActivity.this, updateBean);
				downloadDialog.show();
			}
		});
		return DownloadManagerTry.getInst().addDownloadTask(this, handler, updateBean);
	}
	
	@Override
	protected void setupContent() {
		setTitle("赚钱");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and closes the screen only when there is no
		// earlier page.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(webView!=null && webView.canGoBack()){
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void goBack() {
		// The title bar's back button follows the same rule as the back key.
		if(webView!=null && webView.canGoBack()){
			webView.goBack();
		}else{
			super.goBack();
		}
	}
}
