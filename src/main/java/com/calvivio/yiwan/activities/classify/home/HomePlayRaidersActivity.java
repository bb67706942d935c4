/*
 * Shows a fixed set of three guide images as swipeable pages, with previous and next arrow
 * buttons, a back button and an indicator reading "current/total". initView inflates one page per
 * image URL, picks the starting page from an intent extra, and registers a scroll listener. That
 * listener is where currentPosition, the indicator text and colour, and the arrow images are
 * updated once a page comes to rest. The arrow clicks read currentPosition to choose the
 * neighbouring page, so they rely on that listener having run.
 */
package com.calvivio.yiwan.activities.classify.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.activities.base.BaseActivity;
import com.calvivio.yiwan.adapter.ViewPagerAdapter;
import com.calvivio.yiwan.utils.DisplayUtils;
import com.calvivio.yiwan.utils.GlideImageLoadUtils;
import com.calvivio.yiwan.utils.LayoutInflaterUtils;
import com.calvivio.yiwan.view.CustomViewPager;
import com.calvivio.yiwan.view.IndexIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HomePlayRaidersActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key read in initView for the page to open first; a negative value counts back
	 * from the last page.
	 */
	public final static String RAIDERS_CURREN_POSITON  ="raiders_curren_positon";
	private CustomViewPager viewPager;
	private IndexIndicatorView indicatorView;
	private List<View> pageViews;
	private ViewPagerAdapter adapter;
	/**
	 * Index of the page last seen at rest; written by onPageScrolled and read by the arrow buttons
	 * to choose the next target.
	 */
	private int currentPosition = 0;

	private ImageView prevButton, nextButton, backButton;
	private String[] imageUrls;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_play_raiders;
	}

	@Override
	protected void initView() {
		HomePlayRaidersActivity.this.currentPosition = getIntent().getIntExtra(RAIDERS_CURREN_POSITON, 0);
		
		prevButton = (ImageView) findViewById(R.id.play_raiders_prev_btn);
		nextButton = (ImageView) findViewById(R.id.play_raiders_next_btn);
		indicatorView = (IndexIndicatorView) findViewById(R.id.play_raiders_indexindicatorview);
		backButton = (ImageView) findViewById(R.id.play_raiders_back_btn);

		imageUrls = new String[] {
				"http://api.v2.guide-images.example/M/img/BTzhinan.jpg",
				"http://api.v2.guide-images.example/M/img/myguidetostrategicsolutions.png",
				"http://api.v2.guide-images.example/M/img/y_guide.jpg" };

		// One colour per image, indexed by page position, so it needs at least as many entries as
		// imageUrls.
		final String colors[] = { "#FF5E03","#00C960", "#FF5454"};

		// The indicator's lower text is the total page count, "3" for the three images here.
		indicatorView.setDownText("" + imageUrls.length);
		indicatorView.setTextSize((int) DisplayUtils.sp2px(this, 13));

		viewPager = (CustomViewPager) findViewById(R.id.play_raiders_viewpager);
		pageViews = new ArrayList<View>();
		for (int i = 0; i < imageUrls.length; i++) {
			View layout = LayoutInflaterUtils.inflateView(this, R.layout.view_slide_item);
			ImageView imageView = (ImageView) layout.findViewById(R.id.item_iv);
			GlideImageLoadUtils.displayImage(this, imageUrls[i].trim(), imageView, GlideImageLoadUtils.getIconNormalOptions());
			pageViews.add(layout);
			adapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(adapter);
		}

		// Out-of-range starting positions fall back to the first page, while a negative value
		// within range is kept and wrapped below; with three images, 5, 3 and -4 all become 0.
		if (Math.abs(currentPosition) > imageUrls.length) {// 如果设置的初始位置超过了图片的总数、
			currentPosition = 0;
		} else if (currentPosition >= imageUrls.length) {
			currentPosition = 0;
		}
		// Negative positions count from the end: with three images, -1 selects page 2 and -3
		// selects page 0.
		viewPager.setCurrentItem(currentPosition < 0 ? (currentPosition + imageUrls.length) : currentPosition);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		// Pushes the back button down by the status bar height so it is not drawn under the status
		// bar.
		layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
		backButton.setLayoutParams(layoutParams);
		
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// A zero pixel offset means the pager rests exactly on a page, so the indicator
				// and arrows update only after a page settles, not during a drag.
				if (positionOffsetPixels == 0) {
					currentPosition = position;
					// The indicator shows a 1-based number, so position 2 shows "3", coloured with
					// that page's entry from colors.
					indicatorView.setUpText(currentPosition+1+"");
					indicatorView.setUpTextColor(Color.parseColor(colors[currentPosition]));

					// At the first and last page the matching arrow switches to its no-pass image;
					// every other page shows the passable images.
					if (currentPosition == 0) {
						prevButton.setImageResource(R.drawable.play_raiders_prev_no_pass);
					} else {
						prevButton.setImageResource(R.drawable.play_raiders_prev_passable);
					}
					if (currentPosition == imageUrls.length - 1) {
						nextButton.setImageResource(R.drawable.play_raiders_next_no_pass);
					} else {
						nextButton.setImageResource(R.drawable.play_raiders_next_passable);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});

		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String setPagerName() {
		return "玩攻略";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_raiders_prev_btn:
			// The bounds check makes the previous arrow do nothing on the first page and the next
			// arrow do nothing on the last.
			if (currentPosition > 0)
				viewPager.setCurrentItem(currentPosition - 1);
			break;
		case R.id.play_raiders_next_btn:
			if (currentPosition < imageUrls.length -1)
				viewPager.setCurrentItem(currentPosition +1);
			break;
			
		default:
			break;
		}
	}

	
	
}
