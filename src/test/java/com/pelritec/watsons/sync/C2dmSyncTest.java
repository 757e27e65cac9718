package com.pelritec.watsons.sync;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C2dmSyncTest {

	@Test
	public void storeReadClearAndRegisterAgain() {
		Context ctx = RuntimeEnvironment.getApplication();
		C2dmSync sync = new C2dmSync(ctx);
		assertEquals("", sync.getRegistrationIdFromLocal());
		sync.saveRegistrationId("APA91-reg");
		assertEquals("APA91-reg", sync.getRegistrationIdFromLocal());
		assertEquals("APA91-reg", GCMRegistrar.getRegistrationId(ctx));
		sync.removeRegistrationId();
		assertEquals("", sync.getRegistrationIdFromLocal());
		assertEquals("YOUR_GCM_SENDER_ID", ctx.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("gcm_sender_id", null));
	}
}
