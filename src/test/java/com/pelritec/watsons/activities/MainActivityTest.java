package com.pelritec.watsons.activities;

import static org.junit.Assert.*;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.customelements.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void homeFillsGalleryFromCarousel() {
		TestSupport.startBackend();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyGallery g = (MyGallery) a.findViewById(R.id.mainGallery);
		TestSupport.await(() -> g.getAdapter() != null);
		assertTrue(g.getAdapter().getCount() > 0);
	}
}
