/*
 * Shows transaction records on two tabs, each backed by a YBJiFenFragment that differs only in its
 * transaction_type argument, 0 or 1; tapping a header tab switches to the fragment at the same
 * index.
 */
package com.calvivio.yiwan.activities.my.yb;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseFragManagerActivity;
import com.calvivio.yiwan.fragment.yb.YBJiFenFragment;

/**
 *交易记录主页面
 *
 */

public class TransactionRecordActivity extends BaseFragManagerActivity{
    private TextView firstTab,secondTab;

    @Override
    public String setPageName() {
        return "交易记录";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_transaction_record;
    }

    @Override
    public void initViews() {
        firstTab=(TextView)findViewById(R.id.act_integral_tv_head_first);
        secondTab=(TextView)findViewById(R.id.act_integral_tv_head_second);
        // The tabs are registered in order, so firstTab pairs with index 0 and secondTab with
        // index 1.
        setTabViews(firstTab,secondTab);
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(0);
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(1);
            }
        });
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.act_integral_frame;
    }

    @Override
    protected void setupTitle() {
        setTitle("交易记录");
    }

    @Override
    public void addFragments() {
        Fragment cytbFragment = new YBJiFenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("transaction_type", 0);
        cytbFragment.setArguments(bundle);
        Fragment jfFragment = new YBJiFenFragment();
        Bundle b = new Bundle();
        b.putInt("transaction_type", 1);
        jfFragment.setArguments(b);
        // List order sets the indexes switchFragment uses: the type 0 fragment is index 0 and the
        // type 1 fragment is index 1.
        fragmentList.add(cytbFragment);
        fragmentList.add(jfFragment);
        // Called last so the base class sees both fragments already in fragmentList.
        super.addFragments();
    }

}
