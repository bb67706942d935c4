/*
 * Lists the coupons for a given source in a dialog. onCreate builds the list, its divider and the
 * loading layout, then starts the first load. loadCoupons sends the request, rebuilds the shared
 * list from the JSON array in the response, and switches the loading layout between loading,
 * failed and hidden. From the failed state, onLoadingFail loads again. The context must be an
 * Activity, because the callbacks cast it to check whether it is finishing.
 */
package com.calvivio.yiwan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.adapter.CouponsAdapter;
import com.calvivio.yiwan.bean.CouponsBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.protocol.ProtocolGetCoupons;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.view.RecycleViewDivider;
import com.calvivio.yiwan.widget.LoadingLayout;

import java.util.ArrayList;

import org.json.JSONArray;

public class CouponDialog extends Dialog {
    private Context context;
    private RecyclerView recyclerView;
    private LoadingLayout loadingLayout;
    private CouponsAdapter adapter;
    private String source;

    /**
     * The adapter holds this same list by reference, so changes made here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<CouponsBean> coupons = new ArrayList<>();

    public CouponDialog(@NonNull Context context, String source) {
        super(context, R.style.dialog_content);

        this.context = context;
        this.source=source;
    }

    /**
     * Uses loadingLayout and adapter, so it can only run after onCreate has set them.
     */
    private void loadCoupons() {
        loadingLayout.showLoading();
        ProtocolGetCoupons protocolGetCoupons=new ProtocolGetCoupons(context,source, new ProtocolBaseSignWithCache1.IProtocolListener() {
            @Override
            public void onFailure(int state, boolean cache, String msg) {
                if (context == null || (((Activity) context).isFinishing())) {
                    return;
                }
                loadingLayout.showLoadFail();
            }

            @Override
            public void onSuccess(int state, String msg, String response) {
                // Skips all UI updates once the context is gone or the host activity is finishing.
                if (context == null || (((Activity) context).isFinishing())) {
                    return;
                }
                coupons.clear();
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A response array with two elements yields two CouponsBean entries, each
                        // tagged with the same source. An element that is not an object is passed
                        // on as null by optJSONObject.
                        coupons.add(new CouponsBean(jsonArray.optJSONObject(i),source));
                    }
                    adapter.notifyDataSetChanged();
                    loadingLayout.hideLoadingLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingLayout.showLoadFail();
                }
            }
        });

        protocolGetCoupons.postRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_coupon_layout);
        findViewById(R.id.coupon_dialog_view_26d).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_coupon_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CouponsAdapter(context, coupons);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(context, Color.parseColor("#FFFFFF"), DisplayUtils.dip2px(context, 15)));

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        loadingLayout.setOnLoadingAction(new LoadingLayout.OnLoadingAction() {
            @Override
            public void onLoadingFail() {
                loadCoupons();
            }
        });

        loadCoupons();
    }
}
