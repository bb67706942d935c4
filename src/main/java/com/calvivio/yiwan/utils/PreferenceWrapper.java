/*
 * Wraps one SharedPreferences file, chosen at construction, with typed getters and setters. Reads
 * go straight to the file. The plain setters queue changes on one lazily created editor, which
 * commit() writes synchronously and then drops; the AndCommit setters queue and commit in one
 * call.
 */
package com.calvivio.yiwan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivio.yiwan.application.HuiWanApplication;

/**
 * SharedPreferences 封装。无参构造用应用的默认配置文件(包名_preferences)，
 * 也可以指定文件名，例如 new PreferenceWrapper("record")。
 * setXxxValue 只写入编辑器，需要 commit()；setXxxValueAndCommit 立即提交。
 */
public class PreferenceWrapper {

    private final SharedPreferences preferences;
    /**
     * Pending editor shared by every setter until commit; null means nothing is queued.
     */
    private SharedPreferences.Editor editor;

    public PreferenceWrapper() {
        this(defaultName(HuiWanApplication.getAppContext()));
    }

    public PreferenceWrapper(String name) {
        preferences = HuiWanApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 默认配置文件名，与 PreferenceManager.getDefaultSharedPreferences 使用的文件相同
     */
    static String defaultName(Context context) {
        // For example, package a.b gives "a.b_preferences".
        return context.getPackageName() + "_preferences";
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void setStringValue(String key, String value) {
        editor().putString(key, value);
    }

    /**
     * 提交之前 setXxxValue 写入的内容
     */
    public boolean commit() {
        // With nothing queued, commit writes nothing and reports success.
        if (editor == null) {
            return true;
        }
        boolean result = editor.commit();
        // Clearing the editor makes the next setter start a fresh one instead of reusing an editor
        // that has already been committed.
        editor = null;
        return result;
    }

    public boolean setBooleanValueAndCommit(String key, boolean value) {
        setBooleanValue(key, value);
        return commit();
    }

    public boolean setStringValueAndCommit(String key, String value) {
        setStringValue(key, value);
        return commit();
    }

    public boolean setIntValueAndCommit(String key, int value) {
        // Goes through the shared editor, so this commit also writes anything queued earlier by
        // setBooleanValue or setStringValue.
        editor().putInt(key, value);
        return commit();
    }

    public boolean setLongValueAndCommit(String key, long value) {
        editor().putLong(key, value);
        return commit();
    }
}
