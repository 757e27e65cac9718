package com.pelritec.watsons.support;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationControllerTest {

	@Test
	public void storedLanguageAppliedAtStartAndOnConfigurationChange() throws Exception {
		TestSupport.freshProcess();
		RuntimeEnvironment.getApplication().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("app_lang", "tr").commit();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WatsonsPolicyActivity.class).putExtra("notifyType", 3);
		ActivityController<WatsonsPolicyActivity> c = Robolectric.buildActivity(WatsonsPolicyActivity.class, i).setup();
		assertEquals("tr", c.get().getResources().getConfiguration().locale.getLanguage());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("notification : REMINDER")));

		// the system hands over a configuration in its own language
		Configuration en = new Configuration(c.get().getResources().getConfiguration());
		en.setLocale(Locale.ENGLISH);
		c.configurationChange(en);
		assertEquals("tr", c.get().getResources().getConfiguration().locale.getLanguage());
		assertEquals("tr", Locale.getDefault().getLanguage());
	}
}
