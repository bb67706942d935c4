/*
 * Keeps references to open search screens and voice-search screens in two separate lists, so
 * either group can be finished at once from elsewhere. Screens add themselves and are closed
 * through the popup methods. They must also be removed explicitly, because closing them does not
 * take them out of the lists.
 */
package com.calvivio.yiwan.manager;

import com.calvivio.yiwan.activities.search.SearchMainActivity;
import com.calvivio.yiwan.activities.search.SpeechSearchActivity;

import java.util.ArrayList;

/**
 * 管理所有的搜索界面
 */
public class SearchActivityManager {
	private ArrayList<SearchMainActivity> searchMainActivities;
	private ArrayList<SpeechSearchActivity> speechSearchActivities;
	/**
	 * 实例对象
	 */
	private static SearchActivityManager instance;

	/**
	 * The constructor is private, so the lists exist only through getInstance and are never null.
	 */
	private SearchActivityManager() {
		searchMainActivities = new ArrayList<SearchMainActivity>();
		speechSearchActivities = new ArrayList<SpeechSearchActivity>();
	}

	public static SearchActivityManager getInstance() {
		if (instance == null) {
			synchronized (SearchActivityManager.class) {
				if (instance == null) {
					instance = new SearchActivityManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加搜索界面
	 */
	public void addSearchMainActivity(SearchMainActivity mainActivity) {
		if (!searchMainActivities.contains(mainActivity)) {
			// Duplicates are skipped, so finish is called once per screen.
			searchMainActivities.add(mainActivity);
		}
	}

	/**
	 * 添加语音搜索界面
	 */
	public void addSpeechSearchActivity(SpeechSearchActivity searchActivity) {
		if (!speechSearchActivities.contains(searchActivity)) {
			speechSearchActivities.add(searchActivity);
		}
	}

	/**
	 * 关闭搜索界面
	 */
	public void popupSearchActivitys() {
		for (int i = 0; i < searchMainActivities.size(); i++) {
			// Only calls finish; each entry stays in the list until removSearchMainActivity is
			// called for it.
			searchMainActivities.get(i).finish();
		}
	}

	/**
	 * 关闭语音搜索界面
	 */
	public void popupSearchSpeechActivitys() {
		for (int i = 0; i < speechSearchActivities.size(); i++) {
			// Same as above for voice screens; removSpeechSearchActivity takes them out of the
			// list.
			speechSearchActivities.get(i).finish();
		}
	}

	/**移除搜索界面*/
	public void removSearchMainActivity(SearchMainActivity mainActivity){
		searchMainActivities.remove(mainActivity);
	}

	/**移除语音搜索界面*/
	public void removSpeechSearchActivity(SpeechSearchActivity searchActivity){
		speechSearchActivities.remove(searchActivity);
	}
}
