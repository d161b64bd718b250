package com.ws.whoisin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void cordovaLoadsThePluginOfConfigXmlWhichAnswersTheVersion() throws Exception {
		PluginHost host = new PluginHost();

		PluginHost.Reply reply = host.execute("fetchVersionName");

		assertSame(host.activity, MainActivity.mainAppActivity);
		assertTrue(reply.handled);
		assertEquals(PluginResult.Status.OK.ordinal(), reply.results.get(0).getStatus());
		assertEquals("1.0.0", reply.message());
	}
}
