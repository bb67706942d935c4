/*
 * Turns the sign-in task response into the sign screen's state, writing straight into
 * DaylySignActivity's package-visible fields. It reads the signed dates, the counts and today's
 * flag, then binds the first six task entries to the sign button and reward slots. It rebuilds
 * signPages as six pages of six day cells: 33 past days, today and 2 future days. Both callbacks
 * end the swipe refresh and report success or failure to the activity's loading state, and both
 * skip everything once the activity is finishing.
 */
package com.calvivio.yiwan.activities.make_money;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leto.game.ad.hongyi.R;
import com.calvivio.yiwan.bean.DailySignBean;
import com.calvivio.yiwan.bean.NewerTaskBean;
import com.calvivio.yiwan.network.ProtocolBaseSignWithCache1;
import com.calvivio.yiwan.utils.CommonHelper;
import com.calvivio.yiwan.widget.LayoutSignDaysItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SignInfoListener implements ProtocolBaseSignWithCache1.IProtocolListener
{
	final DaylySignActivity activity;

	SignInfoListener(DaylySignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int state, String msg, String response) {
		if (!activity.isFinishing()) {
			activity.refreshLayout.setRefreshing(false);
			try {
				//签到列表
				JSONObject jsonObject = new JSONObject(response);
				JSONArray signArray = jsonObject.optJSONArray("sign_log");
				List<String> signDate = new ArrayList<>();
				// Dates are kept as raw time strings; a day cell counts as signed only if its
				// formatted date equals one of them exactly.
				if (signArray != null && signArray.length() > 0) {
					for (int i = 0; i < signArray.length(); i++) {
						JSONObject object = signArray.optJSONObject(i);
						signDate.add(object.optString("time"));
					}
				}
				int cumulativeSignCount = jsonObject.optInt("cumulative_sign");//累积签到
				int maxContinuousSign = jsonObject.optInt("uninterrupted_sign");//最长连续签到天数
				// Only the value 1 counts as signed; a missing field reads as 0.
				boolean isTodaySign = (1 == jsonObject.optInt("today_has_sign"));//今天是否签到

				JSONArray jsonArray = jsonObject.optJSONArray("list");
				Log.e("TAG", "签到天数数据 = " + String.valueOf(jsonArray));
				if (jsonArray != null && jsonArray.length() > 0) {
					// Entries 0 to 5 are read: the first drives the sign button, the next four
					// fill the two-by-two grid and the sixth fills the large bottom item.
					NewerTaskBean taskBean1 = new NewerTaskBean(jsonArray.optJSONObject(0));
					final NewerTaskBean taskBean2 = new NewerTaskBean(jsonArray.optJSONObject(1));
					final NewerTaskBean taskBean3 = new NewerTaskBean(jsonArray.optJSONObject(2));
					final NewerTaskBean taskBean4 = new NewerTaskBean(jsonArray.optJSONObject(3));
					final NewerTaskBean taskBean5 = new NewerTaskBean(jsonArray.optJSONObject(4));
					final NewerTaskBean taskBean6 = new NewerTaskBean(jsonArray.optJSONObject(5));
					activity.signButton.setImageResource(isTodaySign ? R.mipmap.ic_sign_info_listener_image_150 : R.mipmap.ic_sign_info_listener_image_27);
					// The listener gets today's flag, so a tap after signing does nothing.
					activity.signButton.setOnClickListener(new SignButtonClickListener(this, isTodaySign, taskBean1));

					//签到天数列表
					LinearLayout lyListSignDays = activity.findViewById(R.id.ll_sign_days);

					// Relies on ll_sign_days holding two row layouts of two items each.
					LayoutSignDaysItem signDaysItem = (LayoutSignDaysItem) ((LinearLayout) lyListSignDays.getChildAt(0)).getChildAt(0);
					signDaysItem.setDataBean(taskBean2);

					LayoutSignDaysItem signDaysItem1 = (LayoutSignDaysItem) ((LinearLayout) lyListSignDays.getChildAt(0)).getChildAt(1);
					signDaysItem1.setDataBean(taskBean3);

					LayoutSignDaysItem signDaysItem2 = (LayoutSignDaysItem) ((LinearLayout) lyListSignDays.getChildAt(1)).getChildAt(0);
					signDaysItem2.setDataBean(taskBean4);

					LayoutSignDaysItem signDaysItem3 = (LayoutSignDaysItem) ((LinearLayout) lyListSignDays.getChildAt(1)).getChildAt(1);
					signDaysItem3.setDataBean(taskBean5);

					LayoutSignDaysItem signDaysItem4big = activity.findViewById(R.id.ll_sign_bottom2);
					signDaysItem4big.setDataBeanBig(taskBean6);
				}

				//签到月数据
				activity.tvCumulativeSign.setText("本月累计签到 " + cumulativeSignCount + " 天");
				TextView tvMaxContinuousSign = activity.findViewById(R.id.tv_max_continuous_sign);
				tvMaxContinuousSign.setText("最长连续签到 " + maxContinuousSign + " 天");

				// Rebuilt from scratch on each load; the adapter shares this list.
				activity.signPages.clear();
				List<DailySignBean> items = null;
				long currentTime = System.currentTimeMillis();
				for (int i = 33; i > 0; i--) {
					// 33 days is 2,851,200,000 ms, beyond int range; the trailing 1000L makes the
					// last multiplication long.
					String date = CommonHelper.formatTimeYMD(currentTime - i * 24 * 60 * 60 * 1000L, true);
					DailySignBean dailySignBean = new DailySignBean();
					// Drops the first five characters of the formatted date for the cell label.
					dailySignBean.date = date.substring(5);
					dailySignBean.isSign = signDate.contains(date);
					dailySignBean.imageRes = dailySignBean.isSign ? R.mipmap.ic_sign_info_listener_image_res_ab : R.mipmap.ic_sign_info_listener_image_res_ac;
					dailySignBean.isToday = false;
					// A page is closed once it holds six cells. The 33 past days fill five pages
					// and leave three cells in items, so items is never null after the loop.
					if (items != null && items.size() >= 6) {
						activity.signPages.add(items);
						items = new ArrayList<>();
						items.add(dailySignBean);
					} else {
						if (items == null) {
							items = new ArrayList<>();
						}
						items.add(dailySignBean);
					}
				}
				// 今天
				DailySignBean dailySignBean = new DailySignBean();
				dailySignBean.date = "今天";
				dailySignBean.isSign = isTodaySign;
				dailySignBean.imageRes = dailySignBean.isSign ? R.mipmap.ic_sign_info_listener_image_res_ab : R.mipmap.ic_sign_info_listener_image_res_ac;
				dailySignBean.isToday = true;
				// Today makes four cells on the last page, and the two future days bring it to
				// six, giving six pages indexed 0 to 5.
				items.add(dailySignBean);

				// 未来两天
				for (int i = 0; i < 2; i++) {
					// Advances one day per pass, so the cells show tomorrow and then the day
					// after.
					currentTime = currentTime + 24 * 60 * 60 * 1000L;
					String date = CommonHelper.formatTimeYMD(currentTime, true);
					dailySignBean = new DailySignBean();
					dailySignBean.date = date.substring(5);
					dailySignBean.isSign = false;
					dailySignBean.imageRes = R.mipmap.ic_sign_info_listener_image_res_ac;
					dailySignBean.isToday = false;
					items.add(dailySignBean);
				}
				activity.signPages.add(items);
				activity.adapter.notifyDataSetChanged();
				// Shows the last page, the one holding today.
				activity.viewPager.setCurrentItem(5);

				activity.onLoadingSuccess();

			} catch (Exception e) {
				e.printStackTrace();
				activity.onLoadingFail();
			}
		}
	}

	@Override
	public void onFailure(int state, boolean cache, String msg) {
		if (!activity.isFinishing()) {
			activity.refreshLayout.setRefreshing(false);
			activity.onLoadingFail();
		}
	}
}
