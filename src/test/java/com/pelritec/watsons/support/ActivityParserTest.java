package com.pelritec.watsons.support;

import static org.junit.Assert.*;

import com.pelritec.watsons.support.Constants.ActivityType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityParserTest {

	@Test
	public void favouriteLineStartsWithRelativeDate() throws Exception {
		JSONObject a = new JSONObject().put("msg1", "Yaz İndirimi").put("msg2", "Kadıköy").put("name", "Ali")
				.put("type", "D").put("point", "5").put("numFriend", "2")
				.put("crDate", DateManagerTest.at(-(3 * 24 + 2) * 3600000L));
		DateManager dm = new DateManager();
		assertEquals("3 gün önce - Ali Yaz İndirimi fırsatını favorilerine ekledi",
				new ActivityParser(RuntimeEnvironment.getApplication(), ActivityType.Public, "tr_TR", dm).parseActivity(a).toString());
		assertEquals("3 gün önce - Yaz İndirimi fırsatını favorilerine ekledin",
				new ActivityParser(RuntimeEnvironment.getApplication(), ActivityType.Me, "tr", dm).parseActivity(a).toString());
		a.put("name", "Ali <Usta>").put("msg1", "Çay & Kek");
		assertEquals("3 gün önce - Ali <Usta> Çay & Kek fırsatını favorilerine ekledi",
				new ActivityParser(RuntimeEnvironment.getApplication(), ActivityType.Public, "tr", dm).parseActivity(a).toString());
	}
}
