/*
 * Decides when the rating prompt is due, using values in the "PREF" preferences: days of use since
 * the first start-up date and a count of trips to the background. The singleton loads the done
 * flag, lock flag and reminder day once, then keeps its fields and the preferences in step. The
 * prompt is due after 14 days and 10 background counts. Remind-later defers it to the next used
 * day, and done stops both counting and prompting.
 */
package com.pelritec.watsons.support;

import android.content.Context;
import android.content.SharedPreferences;

public class AppProgressControler {

	private static AppProgressControler controller = null;
	
	public static final int DAY_TO_ALERT = 14;
	public static final int HOMECLICK_TO_ALERT = 10;
	
	private SharedPreferences settings = null;
	private boolean isReminderLocked = false;
	private boolean isReminderDone = false;
	
	private int reminderDay;
	
	/**
	 * Not synchronized; ctx is used only on the first call and later contexts are ignored.
	 */
	public static AppProgressControler getInstance(Context ctx){
		if(controller == null){
			controller = new AppProgressControler(ctx);
		}
		return controller;
	}
	
	private AppProgressControler(Context ctx){
		this.settings = ctx.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		isReminderDone = settings.getBoolean("isReminderDone", false);
		isReminderLocked = settings.getBoolean("isReminderLocked", false);
		reminderDay	= settings.getInt("reminderDay", 0);
	}
	
	private int getBackgroundCount(){
		return settings.getInt("background_count", 0);
	}
	
	private int getDayCount(){
		DateManager dtMng = new DateManager();
		long user_start_up_date = settings.getLong("first_start_up_date", 0L);
		int usedDay = dtMng.calcUsedDays(user_start_up_date);
		
		return usedDay;
	}
	
	public void incrementBackGroundCount(){
		
		// Counting stops once the reminder is done and pauses while it is locked.
		if(!isReminderDone){
			if(!isReminderLocked){
				int incrementedVal = getBackgroundCount();
				incrementedVal++;
				SharedPreferences.Editor e = settings.edit();
				e.putInt("background_count", incrementedVal);
				e.commit();
			}
		}
		
	}
	
	public boolean isTimeUp(){
		if(!isReminderDone){
			int dayUsed = getDayCount();
			int backgroundCount = getBackgroundCount();
			
			ShpmnLog.v(getClass().getSimpleName(), "dayCount -->"+dayUsed+" back count-->"+backgroundCount);
			
			if(dayUsed >= DAY_TO_ALERT && backgroundCount >= HOMECLICK_TO_ALERT){
				if(isReminderLocked){
					// Example: locking on day 20 sets reminderDay to 21, so day 20 returns false
					// and day 21 returns true. The unlock happens only in memory; the stored flag
					// stays true.
					if(dayUsed >= this.reminderDay){
						isReminderLocked = false;
						return true;
					}
				}else{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void setReminderDone(){
		this.isReminderDone = true;
		SharedPreferences.Editor e = settings.edit();
		e.putBoolean("isReminderDone", true);
		e.commit();
	}
	
	public void setReminderLock(){
		this.isReminderLocked = true;
		this.reminderDay = getDayCount()+1;
		SharedPreferences.Editor e = settings.edit();
		e.putBoolean("isReminderLocked",true);
		e.putInt("reminderDay", this.reminderDay);
		e.commit();
	}
	
}
