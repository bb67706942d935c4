package com.calvivio.yiwan.fragment.kaifukaice;

/**
 * 更多 tab of the 开服开测 screen in activities.kaifukaice: the coming servers and tests of
 * FragmentKaifuMore.
 */
public class MoreListFragment extends FragmentKaifuMore {
}
