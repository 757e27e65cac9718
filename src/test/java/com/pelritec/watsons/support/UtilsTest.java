package com.pelritec.watsons.support;

import static org.junit.Assert.*;

import com.pelritec.watsons.ex.PelritecException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void parseJsonThrowsCodeAndMessageUnlessOk() throws Exception {
		assertEquals("x", Utils.parseJson("{\"respCode\":\"200\",\"a\":\"x\"}").getString("a"));
		PelritecException e = assertThrows(PelritecException.class,
				() -> Utils.parseJson("{\"respCode\":\"400\",\"message\":\"geçersiz\"}"));
		assertEquals(400, e.getErrorCode());
		assertEquals(400, e.getErrorList().get(0).code);
		assertEquals("geçersiz", e.getErrorList().get(0).message);
	}
}
