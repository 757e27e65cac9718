package com.pelritec.watsons.support;

import static org.junit.Assert.*;

import com.pelritec.watsons.ex.InvalidSessionException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;

import org.junit.Test;

public class UrlContentReaderTest {

	@Test
	public void encodesUtf8AndReportsBadAddressMissingPageAndRejectedSession() throws Exception {
		UrlContentReader r = new UrlContentReader();
		assertEquals("", r.urlEncoder(null));
		assertEquals("G%C3%BC+%26", r.urlEncoder("Gü &"));
		assertThrows(MalformedURLException.class, () -> r.getUrlResponse("127.0.0.1/api/"));
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/session") ? 401 : 404, -1);
			ex.close();
		});
		s.start();
		try {
			String root = "http://127.0.0.1:" + s.getAddress().getPort();
			assertThrows(InvalidSessionException.class, () -> r.getUrlResponse(root + "/session"));
			assertThrows(IOException.class, () -> r.getUrlResponse(root + "/yok"));
		} finally {
			s.stop(0);
		}
	}
}
