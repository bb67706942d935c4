package com.calvivio.yiwan.fragment.kaifukaice;

/**
 * 今日 / 明日开服 list of the 开服开测 screen in activities.kaifukaice: argument "type" 0 for today,
 * 1 for tomorrow. The hour tabs and their lists are those of FragmentKaifuTodayAndTomorrow.
 */
public class DayListFragment extends FragmentKaifuTodayAndTomorrow {
}
