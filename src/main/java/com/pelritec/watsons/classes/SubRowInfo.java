/*
 * Per-row state for a list: the account bitmap, a badge download state, days left and the
 * shpm_only value, plus public flags for loader and click state.
 */
package com.pelritec.watsons.classes;

import android.graphics.Bitmap;

public class SubRowInfo {
	public boolean isInImageLoaderThread = false;
	public static final int BADGE_DOWNLOAD_IDLE = 1;
	public static final int BADGE_DOWNLOAD_STARTED = 2;
	public boolean clicked = false;
	
	private Bitmap acctBitmap;
	private String shpm_only;

	/**
	 * Starts at BADGE_DOWNLOAD_IDLE. The setter accepts any int, not only the two constants.
	 */
	private int badgeDownloadState = BADGE_DOWNLOAD_IDLE;
	
	/**
	 * Kept as an Integer, so it stays null until setDayLeft is called.
	 */
	private Integer dayLeft;
	
	public Bitmap getAcctBitmap() {
		return acctBitmap;
	}
	public int getBadgeDownloadState() {
		return badgeDownloadState;
	}
	public Integer getDayLeft() {
		return dayLeft;
	}

	
	
	public String getShpm_only() {
		return shpm_only;
	}
	public void setAcctBitmap(Bitmap acctBitmap) {
		this.acctBitmap = acctBitmap;
	}
	public void setBadgeDownloadState(int badgeDownloadState) {
		this.badgeDownloadState = badgeDownloadState;
	}
	public void setDayLeft(Integer dayLeft) {
		this.dayLeft = dayLeft;
	}
	
	public void setShpm_only(String shpm_only) {
		this.shpm_only = shpm_only;
	}
	
}
