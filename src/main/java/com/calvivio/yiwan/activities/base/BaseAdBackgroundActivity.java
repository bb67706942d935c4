package com.calvivio.yiwan.activities.base;

import android.os.Build;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivio.yiwan.R;

/**
 * Loading screen whose list scrolls over a header image (the activity's or topic's picture)
 * behind a title bar that starts transparent.
 * <p>
 * Subclasses fill recyclerView / layoutManager / scrollListener and call setAdBackground or
 * loadHeaderImage once the picture url is known.
 */
public abstract class BaseAdBackgroundActivity extends BaseLoadingActivity {

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected RecyclerViewScrollListener scrollListener;

    /**
     * Scroll listener type of these screens; they track the scroll distance themselves.
     */
    public static class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    }

    /**
     * Shows the picture at url behind the title bar, which becomes transparent.
     */
    protected void setAdBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        showHeaderImage(url, R.color.transparent);
    }

    protected void loadHeaderImage(String url) {
        setAdBackground(url);
    }

    /**
     * Height of the header picture in pixels.
     */
    protected void setAdBackgroundHeight(int height) {
        setHeaderHeight(height);
    }

    /**
     * For pages that show a web page instead of the list: no header picture, a plain white
     * title bar.
     */
    protected void setupWebView() {
        setBackgroundColorRes(R.color.white);
        applyDefaultStyle();
    }

    /**
     * Status-bar color, a color resource.
     */
    protected void setStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    /**
     * 0 loading, 1 content, 2 load failed.
     */
    protected void setLoadingState(int state) {
        switch (state) {
            case 0:
                showLoadingView();
                break;
            case 1:
                showContentView();
                break;
            default:
                showLoadFailView();
                break;
        }
    }

    protected void showLoadError() {
        showLoadFailView();
    }

    /**
     * End of a load: stops the list from flinging on.
     */
    protected void stopRefresh() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    /**
     * Retry after a failed load; the screens reload after calling super.
     */
    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        onRetry();
    }

    protected void onRetry() {
    }

    @Override
    protected void onTitleBackClick() {
        onNavigateBack();
    }

    protected void onNavigateBack() {
        super.onTitleBackClick();
    }

    @Override
    protected void onDestroy2() {
        super.onDestroy2();
        if (recyclerView != null && scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
        layoutManager = null;
        recyclerView = null;
    }
}
