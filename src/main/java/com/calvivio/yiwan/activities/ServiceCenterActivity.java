/*
 * Shows the help-center page in a WebView and links its buttons to native actions. The WebView
 * follows links only for URLs under HELP_SITE; every other URL is stopped and handed to the system
 * as an ACTION_VIEW intent. Page script calls methods on the object exposed as "client" to copy a
 * number, contact QQ or a QQ group, open the WeChat mini program or open a native detail screen.
 * Each of these calls also records a click statistic. Back presses step back through web history
 * before leaving the screen.
 */
package com.calvivio.yiwan.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseLoadingActivity;
import com.calvivio.yiwan.common_interface.ServiceJSInterface;
import com.calvivio.yiwan.network.Base64;
import com.calvivio.yiwan.utils.ActivityUtils;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.utils.StatisticUtil;
import com.calvivio.yiwan.utils.ToastUtils;

public class ServiceCenterActivity extends BaseLoadingActivity {

	/** The help pages, which alone stay in this view with the bridge; other links open outside. */
	private static final String HELP_SITE = "https://manage.helpcenter.example/";

	private WebView webView;
	private ProgressBar progressBar;


	@Override
	public void loadData() {
		super.loadData();
	}

	@Override
	protected void initViews() {
		setupLoadingLayout();
		webView = (WebView) findViewById(R.id.wv_service_center);
		webView.setHorizontalScrollBarEnabled(false);//水平滚动条不显示
		// Required for page script to reach the "client" bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
		webView.getSettings().setUseWideViewPort(true);//将图片调整到适应webview的大小
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局,5.0之下支持。可能已被废弃
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕大小的比例加载页面
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setDomStorageEnabled(true);//开启dom storage
		// Passing true also clears cached disk files, so each opening fetches the pages again.
		webView.clearCache(true);

		progressBar = (ProgressBar) findViewById(R.id.pb_service_center);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor("#fed008"));
		// Max 100 matches the 0–100 range that onProgressChanged reports.
		progressBar.setMax(100);
		progressBar.setProgress(0);

		webView.setWebViewClient(new WebViewClient() {

			// Called on platforms older than the WebResourceRequest variant below, and its body
			// repeats that one, so a change must be made in both. It always returns true, so the
			// WebView never navigates on its own: help-site URLs are loaded explicitly and every
			// other URL is handed off.
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(HELP_SITE)) {
					//网页请求处理
					webView.loadUrl(url);
				} else {
					//scheme请求处理
					webView.stopLoading();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils.showToast(ServiceCenterActivity.this, "未找到相关应用", Toast.LENGTH_SHORT);
					}
					//QQ聊天链接：网页历史后退两步
					if(url.contains("mqqwpa://im/chat?sigt") && CommonHelper.isInstallQQ(ServiceCenterActivity.this)){
						webView.goBack();
						webView.goBack();
					}
				}
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url;
				// From Lollipop on, the URL comes from request.getUrl().
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					url = request.getUrl().toString();
				} else {
					url = request.toString();
				}
				if (url.startsWith(HELP_SITE)) {
					//网页请求处理
					webView.loadUrl(url);
				} else {
					//scheme请求处理
					webView.stopLoading();
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils.showToast(ServiceCenterActivity.this, "未找到相关应用", Toast.LENGTH_SHORT);
					}
					//QQ聊天链接：网页历史后退两步
					if(url.contains("mqqwpa://im/chat?sigt") && CommonHelper.isInstallQQ(ServiceCenterActivity.this)) {
						webView.goBack();
						webView.goBack();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page load, not only the first one.
				showContentView();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}
		});


		ServiceJSInterface jsInterface = new ServiceJSInterface() {

			@Override
			@JavascriptInterface
			public void copy(final String wx_number) {
				CommonHelper.clipboardCopy(wx_number);
				ToastUtils.showToast(ServiceCenterActivity.this, "复制成功", Toast.LENGTH_SHORT);
				StatisticUtil.countServiceCenterClick(ServiceCenterActivity.this, "复制号码", "");
			}

			@Override
			@JavascriptInterface
			public void joinWeiXin(String wx_public_account_id) {
				CommonHelper.jumpWXminiprogram(ServiceCenterActivity.this, "");
				StatisticUtil.countServiceCenterClick(ServiceCenterActivity.this, "撩微信客服", "");
			}

			@Override
			@JavascriptInterface
			public void joinQQ(String qq_number) {
				CommonHelper.addQQFriend(ServiceCenterActivity.this, qq_number);
				StatisticUtil.countServiceCenterClick(ServiceCenterActivity.this, "私聊客服QQ号", "");
			}

			@Override
			@JavascriptInterface
			public void joinQQGroup(String group_key) {
				// The page sends the group key Base64-encoded. It is decoded into a string with
				// the platform default charset before joining.
				String key = new String(Base64.decode(group_key));
				CommonHelper.joinQQGroup(ServiceCenterActivity.this, key);
				StatisticUtil.countServiceCenterClick(ServiceCenterActivity.this, "加官方QQ群", "");
			}

			@Override
			@JavascriptInterface
			public void helpInfo(final String id, final String title, String url) {
				// Records the title and url as the click statistic, then opens the native detail
				// screen with title, id and url.
				StatisticUtil.countServiceCenterClick(ServiceCenterActivity.this, title, url);
				ActivityUtils.startServiceCenterProblemDetailsActivity(ServiceCenterActivity.this, title, id, url);
			}

		};

		// Exposed to page script under the name client, and registered before the help page is
		// loaded.
		webView.addJavascriptInterface(jsInterface, "client");
		webView.loadUrl(HELP_SITE + "static/html/help_center.html");
	}


	@Override
	protected void initTitle() {
		setTitle("客服中心");
	}

	@Override
	public void onBackPressed() {
		// Steps back in web history while there is any; the screen closes only when none is left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onLoadingFail() {
		// Shows the loading view again and calls loadData, which in this class only runs the base
		// class's loadData.
		super.onLoadingFail();
		showLoadingView();
		loadData();
	}

	@Override
	protected void handleBackPress() {
		// Same rule for the base class's back handling. Here super.onBackPressed runs the
		// inherited behaviour, not this class's override.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.ll_service_center_root;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_service_center;
	}

	@Override
	public String setPagerName() {
		return "客服中心";
	}
}
