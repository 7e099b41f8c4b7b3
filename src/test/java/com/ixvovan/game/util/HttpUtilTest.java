/*
 * Runs HttpUtil's present requests against a local GameServer and against an HTTP server that
 * answers with no body. The first test points the shared Const.SERVER_ADDRESS at the GameServer,
 * adds presents and then tries to receive one, with "0" as the success code and "1" as a refusal.
 * The second test expects both request helpers to return null when the reply is empty. Each test
 * stops its server in finally so the port is freed even when an assertion fails.
 */
package com.ixvovan.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.ixvovan.game.bean.ResultBean;
import com.sun.net.httpserver.HttpServer;
import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest
{
	@Test
	public void addedPresentIsReceivedOnceByItsUser() throws Exception
	{
		GameServer server = new GameServer();
		// Const.SERVER_ADDRESS is a static that HttpUtil's callers share, so it must be set before
		// the URLs are built. It still holds this server's address after the test ends.
		Const.SERVER_ADDRESS = server.start();
		try
		{
			String add = Const.SERVER_ADDRESS + "/api/addPresent.php?data=";
			String receive = Const.SERVER_ADDRESS + "/api/receivePresent.php?data=";
			ResultBean added = HttpUtil.addPresentHttpRequest(add, "u1", 50);
			assertEquals("0", added.result);
			// Two adds for the same user must give distinct ids, so ids are not derived from the
			// user or the amount alone.
			assertNotEquals(added.presentId, HttpUtil.addPresentHttpRequest(add, "u1", 5).presentId);

			// Only the user the present was added for may take it, so u2 is refused.
			assertEquals("1", HttpUtil.receivePresentHttpRequest(receive, "u2", added.presentId).result);
			ResultBean received = HttpUtil.receivePresentHttpRequest(receive, "u1", added.presentId);
			assertEquals("0", received.result);
			assertEquals(added.presentId, received.presentId);
			// A present is received at most once, so a second take by its own user also answers
			// "1".
			assertEquals("1", HttpUtil.receivePresentHttpRequest(receive, "u1", added.presentId).result);
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void emptyAnswerGivesNull() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A length of -1 sends the headers with no response body, which is the empty answer under
		// test.
		empty.createContext("/", e -> { e.sendResponseHeaders(200, -1); e.close(); });
		empty.start();
		try
		{
			String url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/?data=";
			assertNull(HttpUtil.addPresentHttpRequest(url, "u1", 1));
			assertNull(HttpUtil.receivePresentHttpRequest(url, "u1", "1"));
		}
		finally
		{
			empty.stop(0);
		}
	}
}
