/*
 * Shows a pager of three fixed remote images under the title "折扣说明", one page per image, opening
 * on the page given by the intent's EXTRA_TAB extra, or page 0 when that index is out of range.
 */
package com.calvivio.yiwan.activities.my;

import android.view.View;
import android.widget.ImageView;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseTitleActivity;
import com.calvivio.yiwan.adapter.ViewPagerAdapter;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣说明
 */

public class MyDiscountNotesActivity extends BaseTitleActivity {
	/**
	 * Intent key for the page index to open on.
	 */
	public static String EXTRA_TAB = "extra_tab";
	public static final int EXTRA_CURREN_POSITION = 0;

	private CustomViewPager viewPager;
	private int currentPosition = 0;
	private List<String> imageUrls = new ArrayList<>();
	private List<View> pageViews;
	private ViewPagerAdapter pagerAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_discount_notes;
	}

	@Override
	protected void initView() {
		// Falls back to 0 when the extra is absent.
		currentPosition = getIntent().getIntExtra(EXTRA_TAB, 0);
		imageUrls.add("http://img.example/Static/M/img/notes/notes1.jpg");
		imageUrls.add("http://img.example/Static/M/img/notes/notes2.jpg");
		imageUrls.add("http://img.example/Static/M/img/notes/notes3.jpg");
		viewPager = (CustomViewPager) findViewById(R.id.vp_content);
		if (!imageUrls.isEmpty()) {
			pageViews = new ArrayList<>();
			for (int i = 0; i < imageUrls.size(); i++) {
				View view = LayoutInflaterUtils.inflateView(this,R.layout.item_image_my_discount);
				ImageView imageView = (ImageView)view.findViewById(R.id.my_discount_image);
				GlideImageLoadUtils.displayImage(this, imageUrls.get(i), imageView,GlideImageLoadUtils.getIconNormalOptions());
				pageViews.add(view);
				// The adapter is rebuilt and set on every pass; after the loop it holds all three
				// page views.
				pagerAdapter = new ViewPagerAdapter(pageViews);
				viewPager.setAdapter(pagerAdapter);
			}
		}
		// Example: an extra of 5 with three images, or a negative value, opens page 0.
		if (currentPosition < 0 || currentPosition >= imageUrls.size()) {
			currentPosition = 0;
		}
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	protected void setupContent() {
		setTitle("折扣说明");
	}

	@Override
	public String setPagerName() {
		return "折扣说明";
	}
}
