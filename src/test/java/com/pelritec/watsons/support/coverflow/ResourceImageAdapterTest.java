package com.pelritec.watsons.support.coverflow;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceImageAdapterTest {
	@Test
	public void coverViewsShowEachPositionsBitmapAtTheSetSize() {
		Bitmap first = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
		ResourceImageAdapter adapter = new ResourceImageAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<Bitmap>(Arrays.asList(first, second)));
		adapter.setWidth(150.7f);
		adapter.setHeight(90);
		Gallery gallery = new Gallery(RuntimeEnvironment.getApplication());
		gallery.setAdapter(adapter);

		assertEquals(2, gallery.getCount());
		ImageView view = adapter.getView(1, null, gallery);
		assertSame(second, ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertEquals(150, view.getLayoutParams().width);
		assertEquals(90, view.getLayoutParams().height);
		// a recycled view is filled again for its new position
		assertSame(view, adapter.getView(0, view, gallery));
		assertSame(first, ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertSame(first, adapter.getItem(0));
	}
}
