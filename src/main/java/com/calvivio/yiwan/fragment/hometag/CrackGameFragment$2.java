package com.calvivio.yiwan.fragment.hometag;

import com.calvivio.yiwan.network.ProtocolGetBaseSignWithCache;

/**
 * Cache listener that fills the fragment's list from tagsGameCacheRequest. It reaches the
 * fragment's package-private fields directly, so it must stay in this package.
 */
class CrackGameFragment$2 implements ProtocolGetBaseSignWithCache.IProtocolCacheListener {
    CrackGameFragment fragment;

    CrackGameFragment$2(CrackGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFail(int stateCode, String url, boolean isCacheData) {
        // Does nothing once the activity is gone and leaves tagsGameCacheRequest as it was.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.tagsGameCacheRequest = null;
            // A failed cache read stays silent; only a network failure shows the failure screen.
            if (!isCacheData) {
                this.fragment.showLoadFail();
            }
        }
    }

    @Override
    public void onLoadCacheSuccess(String data) {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            if (this.fragment.tagsGameCacheRequest.mDataList.size() > 0) {
                this.fragment.dataList.clear();
                this.fragment.dataList.addAll(this.fragment.tagsGameCacheRequest.mDataList);
                this.fragment.adapter.notifyDataSetChanged();
                // The threshold here is 10, not 15: a result of at least 10 rows enables scroll
                // paging.
                if (this.fragment.tagsGameCacheRequest.mDataList.size() >= 10) {
                    this.fragment.recyclerView.addOnScrollListener(this.fragment.scrollListener);
                } else {
                    this.fragment.recyclerView.removeOnScrollListener(this.fragment.scrollListener);
                }
                this.fragment.hideLoading();
            } else {
                this.fragment.showNoData("暂无数据");
            }
        }
    }

    @Override
    public void onLoadUpdate(String data) {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            if (this.fragment.tagsGameCacheRequest.mDataList.size() > 0) {
                this.fragment.dataList.clear();
                this.fragment.dataList.addAll(this.fragment.tagsGameCacheRequest.mDataList);
                this.fragment.adapter.notifyDataSetChanged();
                if (this.fragment.tagsGameCacheRequest.mDataList.size() >= 10) {
                    this.fragment.recyclerView.addOnScrollListener(this.fragment.scrollListener);
                } else {
                    this.fragment.recyclerView.removeOnScrollListener(this.fragment.scrollListener);
                }
                this.fragment.hideLoading();
            } else {
                this.fragment.showNoData("暂无数据");
            }
            // Cleared after the update so the scroll listener may page again; onFinish clears it
            // too.
            this.fragment.tagsGameCacheRequest = null;
        }
    }

    @Override
    public void onFinish() {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.tagsGameCacheRequest = null;
        }
    }
}
