/*
 * Reads, deletes and updates locally stored JPushMessage rows through LitePal. The deletes by id,
 * by type and of all rows, and the read-state update, also notify JPushMassageManager. The list
 * and count queries keep only rows whose userId is "all" or equals the current id from
 * UserManager, so rows for other users stay out of them. Expired rows are removed on a background
 * thread.
 */
package com.calvivio.yiwan.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calvivio.yiwan.bean.table.JPushMessage;
import com.calvivio.yiwan.manager.JPushMassageManager;
import com.calvivio.yiwan.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

public class UmengDBTool {
	
    public static void deleteJPushMessageById(String id) {
        // Deletes rows whose mationId matches id through LIKE, then tells the manager about the
        // removed id.
        DataSupport.deleteAll(JPushMessage.class, "mationId like ? ", id);
        JPushMassageManager.getInstance().notifyDeleteMessageById(id);
    }
    
    public static int deleteJPushMessageByType(int type) {
        // Listeners are notified before the rows are actually deleted.
        JPushMassageManager.getInstance().notifyDeleteMessage(type);
        // System messages are removed for every user; any other type only for the current user.
        if (type == JPushMessage.MSG_TYPE_SYSTEM) {
            return DataSupport.deleteAll(JPushMessage.class, "type = ?", String.valueOf(type));
        } else {
            return DataSupport.deleteAll(JPushMessage.class, "type = ? and userId = ?", String.valueOf(type), UserManager.getInst().getUserId());
        }
    }
    
    public static int deleteAllMessages(){
        // Returns the row count reported by deleteAll.
        int count = DataSupport.deleteAll(JPushMessage.class, "");
        JPushMassageManager.getInstance().notifyDeleteAllMessage();
        return count;
    }
    
    public static void deleteOutdateMessage() {
    	new Thread(){
    		@Override
    		public void run() {
    			super.run();
    			// Compared in seconds, so effectiveTime and mationTime are treated as epoch
    			// seconds; at now = 1,000,000 the 180-second cutoff is 999,820.
    			long time = System.currentTimeMillis()/1000;
    			// Type 5 rows are kept for 180 seconds past their effectiveTime, and type 4 rows
    			// are removed as soon as effectiveTime has passed.
    			DataSupport.deleteAll(JPushMessage.class, "type = ? and effectiveTime < ? ", String.valueOf(5),String.valueOf(time-3*60));
    			DataSupport.deleteAll(JPushMessage.class, "type = ? and effectiveTime < ? ", String.valueOf(4),String.valueOf(time));
    			// Types 6, 7 and 8 get the same 180-second grace period, measured from mationTime
    			// instead.
    			DataSupport.deleteAll(JPushMessage.class, "type = ? and mationTime < ? ", String.valueOf(6),String.valueOf(time-3*60));
    			DataSupport.deleteAll(JPushMessage.class, "type = ? and mationTime < ? ", String.valueOf(7),String.valueOf(time-3*60));
    			DataSupport.deleteAll(JPushMessage.class, "type = ? and mationTime < ? ", String.valueOf(8),String.valueOf(time-3*60));
    		}
    	}.start(); 	
    }
    
    public static List<JPushMessage> queryJPushMessagesByType(int type) {
    	// Newest first; the user filter below runs in memory after the query.
    	List<JPushMessage> messages = DataSupport.where("type = ? ", type+"").order("mationTime desc").find(JPushMessage.class);
    	List<JPushMessage> list = new ArrayList<JPushMessage>();
    	if (messages != null) {
    		for (int i = 0; i < messages.size(); i++) {
	    		// Rows with an empty userId are dropped, and rows for "all" are shown to any user.
	    		if (!TextUtils.isEmpty(messages.get(i).getUserId()) && (messages.get(i).getUserId().equals("all") || UserManager.getInst().getUserId().equals(messages.get(i).getUserId()))) {
	    	    	list.add(messages.get(i));
	    		}
			}
    	}
    	return list;
    }
    
    /**
     * Counts rather than lists the rows of one type in the given read state, with the same user
     * filter.
     */
    public static int queryJPushMessagesByTypeAndState(int type, int isRead) {
    	List<JPushMessage> messages = DataSupport.where("type = ? and isRead = ?", type+"", isRead+"").order("mationTime desc").find(JPushMessage.class);
    	int count=0;
    	if (messages != null) {
    		for (int i = 0; i < messages.size(); i++) {
	    		if (!TextUtils.isEmpty(messages.get(i).getUserId()) && (messages.get(i).getUserId().equals("all") || messages.get(i).getUserId().equals(UserManager.getInst().getUserId()))) {
	    			count++;
	    		}
			}
    	}
    	return count;
    }
    
    public static int getUnreadMessageNum() {
    	int count=0;
    	// Unread rows of every type, counted with the same user filter.
    	List<JPushMessage> messages = DataSupport.where("isRead = ? ", 0+"").find(JPushMessage.class);
    	if (messages != null) {
    		for (int i = 0; i < messages.size(); i++) {
	    		if (!TextUtils.isEmpty(messages.get(i).getUserId()) && (messages.get(i).getUserId().equals(UserManager.getInst().getUserId()) || "all".equals(messages.get(i).getUserId()))) {
	    			count ++;
	    		}
			}
    	}
    	return count;
    }
    
    /**
     * Returns isRead of the first matching row, or -1 when no row matches id.
     */
    public static int queryMessageStateById(String id) {
        List<JPushMessage> list = DataSupport.where("mationId like ? ", id).find(JPushMessage.class);
        if (list != null && list.size() > 0) {
            return list.get(0).isRead;
        } else {
            return -1;
        }
    }
    
    public static List<JPushMessage> queryJPushMessages() {
    	List<JPushMessage> temp = DataSupport.order("mationTime desc").find(JPushMessage.class);
    	List<JPushMessage> list = new ArrayList<JPushMessage>();
    	if (temp != null) {
    		for (int i = 0; i < temp.size(); i++) {
	    		if (!TextUtils.isEmpty(temp.get(i).getUserId()) && (temp.get(i).getUserId().equals("all") || UserManager.getInst().getUserId().equals(temp.get(i).getUserId()))) {
	    			list.add(temp.get(i));
	    		}
			}
    	}
    	return list;
    }
    
    public static void updateJPushMessageStateById(String id, int isRead) {
    	
    	// The statistics request is sent only while the message is still unread (state 0), checked
    	// before the update, so marking it read again sends nothing.
    	if(queryMessageStateById(id)==0){//未读
    		StatisticUtil.requestMessageCount(LitePalApplication.getContext(), id);
    	}
    	
        ContentValues value = new ContentValues();
        value.put("isRead", isRead);
        // Updates every matching row, then notifies the manager with the new state.
        DataSupport.updateAll(JPushMessage.class, value, "mationId like ? ", id);
        JPushMassageManager.getInstance().notifyReadStateChange(id, isRead);
    }
}
