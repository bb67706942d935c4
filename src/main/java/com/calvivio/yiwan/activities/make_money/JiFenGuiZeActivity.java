/*
 * Shows the points rules screen: a static layout under its title, with no views to wire and no
 * data to load.
 */
package com.calvivio.yiwan.activities.make_money;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;

public class JiFenGuiZeActivity extends BaseTitleActivity {

    @Override
    protected void setupContent() {
        setTitle("积分规则");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ji_fen_gui_ze;
    }

    @Override
    protected void initView() {
    }

    @Override
    public String setPagerName() {
        return "积分规则";
    }
}
