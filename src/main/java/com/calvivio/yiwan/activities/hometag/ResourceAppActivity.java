/*
 * Shows two fixed pages, a tools list and a special-topics list, switched by two text tabs. The
 * fragments are added to the list before the base addFragments runs, so the base sees both pages
 * in tab order. Each tab tap switches to its page and records an analytics event for that tab.
 */
package com.calvivio.yiwan.activities.hometag;

import android.view.View;
import android.widget.TextView;

import com.leto.game.ad.lightingbox.R;
import com.calvivio.yiwan.activities.base.BaseFragPagerActivity;
import com.calvivio.yiwan.fragment.hometag.SettesAppFragment;
import com.calvivio.yiwan.fragment.hometag.ToolsAppFragment;
import com.calvivio.yiwan.utils.StatisticUtil;

public class ResourceAppActivity extends BaseFragPagerActivity {

    private TextView toolsTab;
    private TextView specialTab;
    @Override
    protected void initDefaultTab() {
        setDefaultPage(0);
    }

    @Override
    public void addFragments() {
        // Order matters: index 0 is tools and index 1 is specials, matching the switchToPage calls
        // and the order passed to setTabViews.
        fragments.add(new ToolsAppFragment());
        fragments.add(new SettesAppFragment());

        super.addFragments();
    }

    @Override
    public void initViews() {
        this.setTitle("资源应用");
        toolsTab = (TextView) findViewById(R.id.tools_tab);
        specialTab = (TextView) findViewById(R.id.special_tab);

        // Registers the tab views in page order so the base class can mark the tab for the current
        // page.
        setTabViews(toolsTab, specialTab);
        toolsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPage(0);
                StatisticUtil.generationAnalyse(ResourceAppActivity.this, "ApplicationPage", "工具Tab");
            }
        });
        specialTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPage(1);
                StatisticUtil.generationAnalyse(ResourceAppActivity.this, "ApplicationPage", "专题Tab");
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_resource_app;
    }

    @Override
    public String setPageName() {
        return "资源应用";
    }
}
