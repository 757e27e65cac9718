/*
 * Singleton that records, as int codes, whether the app is alive and whether it is visible, plus a
 * static helper that changes the default locale and the resource configuration.
 */
package com.pelritec.watsons.support;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ApplicationController {
	
	private static ApplicationController controller = null;
	
	public static final int ALIVE 		= 1;
	public static final int DEAD 		= 2;
	
	public static final int VISIBLE 	= 3;
	public static final int INVISIBLE 	= 4;
	
	private int APPLICATION_STATUS 	= DEAD;
	private int APPLICATION_VISIBILITY_STATUS 	= INVISIBLE;
	
	public static synchronized ApplicationController getInstance(){
		if(controller == null){
			controller = new ApplicationController();
		}
		return controller;
	}
	
	public static void setDefaultLocale(Context ctx,String sLang){
		Locale locale = new Locale(sLang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
	}
	
	public boolean isApplicationAlive(){
		return (this.APPLICATION_STATUS == ALIVE);
	}
	
	/**
	 * Visibility also requires ALIVE, so after setApplicationStatus(DEAD) this returns false even
	 * if the visibility is still VISIBLE.
	 */
	public boolean isApplicationVisible(){
		return (this.APPLICATION_STATUS == ALIVE && this.APPLICATION_VISIBILITY_STATUS == VISIBLE);
	}
	
	/**
	 * Accepts any int; the getters test only for ALIVE and VISIBLE, so any other value reads as
	 * dead or invisible.
	 */
	public void setApplicationStatus(int status){
		this.APPLICATION_STATUS = status;
	}
	
	public void setApplicationVisibility(int status){
		this.APPLICATION_VISIBILITY_STATUS = status;
	}
}
