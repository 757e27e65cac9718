package com.pelritec.watsons.customelements;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelritec.watsons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeparatedListAdapterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ArrayAdapter<String> rows(String... items) {
		return new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, items);
	}

	@Test
	public void sectionsFlattenIntoHeaderAndItemRows() {
		SeparatedListAdapter adapter = new SeparatedListAdapter(app);
		adapter.addSection("Fırsatlar", rows("a", "b"));
		adapter.addSection("Ürünler", rows("c", "d", "e"));
		ListView list = new ListView(app);
		list.setAdapter(adapter);

		assertEquals(7, list.getCount());
		assertEquals("Fırsatlar", adapter.getItem(0));
		assertEquals("b", adapter.getItem(2));
		assertEquals("Ürünler", adapter.getItem(3));
		assertEquals("e", adapter.getItem(6));
		assertNull(adapter.getItem(7));
		assertEquals("c", ((TextView) adapter.getView(4, null, list)).getText().toString());
		assertEquals("Ürünler", ((TextView) adapter.getView(3, null, list).findViewById(R.id.list_header_title)).getText().toString());
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(4));
	}

	@Test
	public void viewTypesOfLaterSectionsFollowEarlierOnes() {
		SeparatedListAdapter adapter = new SeparatedListAdapter(app);
		adapter.addSection("one", rows("a"));
		adapter.addSection("two", rows("b"));
		assertEquals(3, adapter.getViewTypeCount());
		assertEquals(SeparatedListAdapter.TYPE_SECTION_HEADER, adapter.getItemViewType(2));
		assertEquals(1, adapter.getItemViewType(1));
		assertEquals(2, adapter.getItemViewType(3));
		assertEquals(-1, adapter.getItemViewType(4));
	}

	@Test
	public void hiddenHeaderIsAnEmptyRow() {
		SeparatedListAdapter adapter = new SeparatedListAdapter(app);
		adapter.addSection("shown", rows("a"));
		adapter.addSection("hidden", rows("b"), false);
		ListView list = new ListView(app);
		View shown = adapter.getView(0, null, list), hidden = adapter.getView(2, null, list);
		shown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		hidden.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(shown.getMeasuredHeight() > 0);
		assertEquals(0, hidden.getMeasuredHeight());
		assertEquals(0, hidden.getMeasuredWidth());
		assertFalse(adapter.isEnabled(2));
	}
}
