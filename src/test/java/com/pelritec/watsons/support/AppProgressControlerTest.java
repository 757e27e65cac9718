package com.pelritec.watsons.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppProgressControlerTest {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE);
	}

	private void used(int days, int leaves) {
		prefs.edit().putLong("first_start_up_date", System.currentTimeMillis() - days * DAY - 60000)
				.putInt("background_count", leaves).commit();
	}

	private static void click(int button) {
		((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(button).performClick();
	}

	@Test
	public void tenthLeaveAfterTwoWeeksAsksForRatingOnReturn() {
		used(15, 9);
		prefs.edit().putString("session_id", "s1").putBoolean("is_contacts_saved", true).commit();
		ActivityController<WatsonsPolicyActivity> c = Robolectric.buildActivity(WatsonsPolicyActivity.class).setup();
		c.get().startActivity(new Intent(c.get(), WatsonsPolicyActivity.class));
		shadowOf(c.get()).getNextStartedActivity();
		c.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		c.pause().resume();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Bizi Değerlendirin", shadowOf(d).getTitle().toString());
		click(0);
		assertEquals("market://details?id=com.pelritec.watsons", shadowOf(c.get()).getNextStartedActivity().getDataString());
		assertFalse(d.isShowing());
		assertFalse(AppProgressControler.getInstance(c.get()).isTimeUp());
	}

	@Test
	public void dueFromFourteenDaysAndTenLeaves() {
		AppProgressControler apc = AppProgressControler.getInstance(RuntimeEnvironment.getApplication());
		used(13, 40);
		assertFalse(apc.isTimeUp());
		used(14, 9);
		assertFalse(apc.isTimeUp());
		apc.incrementBackGroundCount();
		assertTrue(apc.isTimeUp());
	}

	@Test
	public void laterWaitsADayWithCountFrozenAndNoThanksEndsIt() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AppProgressControler apc = AppProgressControler.getInstance(a);
		used(15, 10);
		Alerts.showRateAlert(a);
		click(1);
		assertEquals(16, prefs.getInt("reminderDay", 0));
		apc.incrementBackGroundCount();
		assertEquals(10, prefs.getInt("background_count", 0));
		assertFalse(apc.isTimeUp());
		used(16, 10);
		assertTrue(apc.isTimeUp());
		Alerts.showRateAlert(a);
		click(2);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(apc.isTimeUp());
		assertTrue(prefs.getBoolean("isReminderDone", false));
	}
}
