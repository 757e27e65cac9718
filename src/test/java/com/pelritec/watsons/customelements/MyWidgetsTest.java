/*
 * Checks that the custom widgets take the typeface loaded when the first screen starts, held in
 * AppSessionHolder.font, and apply the style and colour passed to them. setUp clears that field in
 * a fresh process, so the screen built in the test must load the font again.
 */
package com.pelritec.watsons.customelements;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelritec.watsons.R;
import com.pelritec.watsons.TestSupport;
import com.pelritec.watsons.activities.ui.WatsonsPolicyActivity;
import com.pelritec.watsons.support.AppSessionHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWidgetsTest {
	@Before
	public void freshProcess() throws Exception {
		TestSupport.freshProcess();
		// Cleared so the non-null check below proves the activity loaded the font and no earlier
		// test did.
		AppSessionHolder.font = null;
	}

	/** Bold as drawn: a bold face, or the font drawn fake-bold where it has no bold face. */
	private static boolean bold(TextView view) {
		return (view.getTypeface().getStyle() & Typeface.BOLD) != 0 || view.getPaint().isFakeBoldText();
	}

	@Test
	public void widgetsTakeTheFontLoadedAtStartInTheirStyle() {
		Activity act = Robolectric.buildActivity(WatsonsPolicyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WatsonsPolicyActivity.class)).setup().get();
		Typeface font = AppSessionHolder.font;
		assertNotNull(font);

		// assertSame shows that the widgets share the single loaded Typeface instance.
		assertSame(font, new MyCheckBox(act).getTypeface());
		assertSame(font, new MyEditText(act).getTypeface());
		MyButton bold = new MyButton(act, "bold", R.color.gri);
		assertTrue(bold(bold));
		// R.color.gri resolves to the opaque colour 0xFF808080 here.
		assertEquals(0xFF808080, bold.getCurrentTextColor());
		assertTrue(bold(new MyTextView(act, "extra_bold", R.color.siyah)));
		// The same extra_bold style gives a bold MyTextView but not a bold MyEditText.
		assertFalse(bold(new MyEditText(act, "extra_bold", R.color.siyah)));
		// an attribute set naming app:text_style builds and the widgets' styleable reads it
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text_style, "bold").build();
		// Reading the value back through the styleable shows that text_style is declared there and
		// holds a string.
		assertEquals("bold", act.obtainStyledAttributes(attrs, R.styleable.MyTextView).getString(R.styleable.MyTextView_text_style));
	}
}
