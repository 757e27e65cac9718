package com.pelritec.watsons.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
	private WatsonsPolicyActivity screen;

	@Before
	public void freshProcess() throws Exception {
		TestSupport.freshProcess();
		screen = Robolectric.buildActivity(WatsonsPolicyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WatsonsPolicyActivity.class)).setup().get();
	}

	@Test
	public void errorToastJoinsTitleAndReason() {
		Alerts.unExpectedErrorAlert(screen, false);
		assertEquals("Hata! Beklenmedik bir hata oluştu.", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertFalse(screen.isFinishing());
		Alerts.unExpectedErrorAlert(screen, true);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rateDialogShowsOnceUntilPostponed() {
		Alerts.showRateAlert(screen);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bizi Değerlendirin", shadowOf(first).getTitle().toString());
		Alerts.showRateAlert(screen);
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

		((LinearLayout) shadowOf(first).getView()).getChildAt(1).performClick();
		assertFalse(first.isShowing());
		Alerts.showRateAlert(screen);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
	}
}
