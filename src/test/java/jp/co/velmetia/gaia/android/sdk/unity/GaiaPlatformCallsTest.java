/*
 * Checks that the Unity-facing API methods of GaiaUnityActivity send their requests in the
 * background and report back as printed UnitySendMessage lines. setUp starts a local GameServer,
 * builds the activity with create() only and saves a logged-in user; stdout goes to a buffer.
 * answer() polls that buffer for the line of a given callback, parses its JSON and clears the
 * buffer; result() also requires status 200, and player() takes the first entry of the result.
 * Each test reads a call's answer before making the next call, since answer() empties the buffer
 * in which it found the line.
 */
package jp.co.velmetia.gaia.android.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvolix.game.common.Const;
import com.velvolix.game.server.GameServer;
import com.velvolix.game.tools.DataSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaiaPlatformCallsTest
{
	/**
	 * Path prefix of the REST endpoints used in the raw request URLs.
	 */
	private static final String API = "/gaia/api/restful/v1";

	private GameServer server;
	private GaiaUnityActivity activity;
	private PrintStream stdout;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception
	{
		server = new GameServer();
		Const.SERVER_ADDRESS = server.start();
		// Only onCreate runs; no later lifecycle steps are needed for these calls.
		activity = Robolectric.buildActivity(GaiaUnityActivity.class).create().get();
		DataSaveUtil.saveSharePersistent(activity, "UserID", "360_42");
		DataSaveUtil.saveSharePersistent(activity, "UserNiceName", "Aki");
		stdout = System.out;
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
		server.stop();
	}

	/**
	 * The answer that Unity is sent under On + method, once the background request has ended.
	 */
	private JSONObject answer(String method) throws Exception
	{
		// Lines look like UnitySendMessage GaiaUnity On<method> <json>, e.g. for GetCoin the
		// prefix ends with OnGetCoin and a space, and the JSON starts right after it.
		String prefix = "UnitySendMessage GaiaUnity On" + method + " ";
		// Up to 200 rounds of 20 ms, about 4 seconds; each round drains the main looper first so
		// posted callbacks get printed.
		for (int i = 0; i < 200; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			for (String line : out.toString("UTF-8").split("\n"))
			{
				if (line.startsWith(prefix))
				{
					// Clears the buffer so a later call to the same method does not find this line
					// again.
					out.reset();
					return new JSONObject(line.substring(prefix.length()));
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("Unity got no answer to " + method);
	}

	private String result(String method) throws Exception
	{
		JSONObject answer = answer(method);
		// The whole answer is the failure message, so a wrong status shows the error text.
		assertEquals(answer.toString(), "200", answer.getString("status"));
		return answer.getString("result");
	}

	private JSONObject player(String method) throws Exception
	{
		// The result is a JSON string holding an entry array; the player is its first element.
		return new JSONObject(result(method)).getJSONArray("entry").getJSONObject(0);
	}

	@Test
	public void rawRequestsReachTheServerOrAreAnsweredOnTheDevice() throws Exception
	{
		// PUT stores the object; GET and DELETE then both answer with the stored list, here one
		// element.
		String data = Const.SERVER_ADDRESS + API + "/appdata/@me/@self/@app/raw";
		activity.ApiRequestPut(data, "{\"a\":1}");
		assertEquals("{\"a\":1}", result("ApiRequestPut"));
		activity.ApiRequestGet(data);
		assertEquals("[{\"a\":1}]", result("ApiRequestGet"));
		activity.ApiRequestDelete(data);
		assertEquals("[{\"a\":1}]", result("ApiRequestDelete"));
		activity.ApiRequestPost(Const.SERVER_ADDRESS + API + "/activities/@me/@self/@app", "{\"b\":2}");
		// POST echoes the posted body, so b reads back as 2.
		assertEquals(2, new JSONObject(result("ApiRequestPost")).getInt("b"));

		// The profile of @me is built from the saved UserID and UserNiceName plus a fixed icon
		// path on the server.
		activity.ApiRequestGet(Const.SERVER_ADDRESS + API + "/people/@me/@self");
		JSONObject player = player("ApiRequestGet");
		assertEquals("360_42", player.getString("id"));
		assertEquals("Aki", player.getString("nickname"));
		assertEquals(Const.SERVER_ADDRESS + "/data/image/icon/icon_72.png", player.getString("thumbnailUrl"));

		activity.ApiRequestPost(Const.SERVER_ADDRESS + API + "/achievement/@me/@self/@app", "{}");
		assertEquals("", result("ApiRequestPost"));
	}

	@Test
	public void gameDataIsKeptAndDropped() throws Exception
	{
		// The boolean return and the printed answer are checked separately: true only says the
		// call was accepted.
		assertTrue(activity.SetAppdata("stage", "7"));
		result("SetAppdata");
		assertTrue(activity.GetAppdata("stage"));
		assertEquals("7", new JSONArray(result("GetAppdata")).getJSONObject(0).getString("stage"));
		assertTrue(activity.DeleteAppdata("stage"));
		result("DeleteAppdata");
		activity.GetAppdata("stage");
		// After the delete, the same key reads back as an empty array.
		assertEquals("[]", result("GetAppdata"));

		assertTrue(activity.SetFreeWordAsync("chat", "hello"));
		// SetFreeWordAsync answers with the id of the new entry, used to read and delete it.
		String id = new JSONObject(result("SetFreeWordAsync")).getString("id");
		assertTrue(activity.GetFreeWordByGroupIdAsync("chat", id, 10, 0));
		assertEquals("hello", new JSONArray(result("GetFreeWordByGroupIdAsync")).getJSONObject(0).getString("data"));
		assertTrue(activity.DeleteFreeWordAsync("chat", id));
		result("DeleteFreeWordAsync");
		assertTrue(activity.GetFreeWordByGroupAsync("chat", 10, 0));
		assertEquals("[]", result("GetFreeWordByGroupAsync"));
	}

	@Test
	public void paymentsAreSentAsTheGameGaveThem() throws Exception
	{
		assertTrue(activity.GetPaymentIdAsync("{\"items\":[{\"itemId\":\"bomb\",\"price\":100}]}"));
		String id = new JSONObject(result("GetPaymentIdAsync")).getString("id");
		assertTrue(activity.GetPaymentStatusAsync(id));
		JSONObject payment = new JSONArray(result("GetPaymentStatusAsync")).getJSONObject(0);
		// Each item comes back as a string holding the JSON text the game sent.
		assertEquals("{\"itemId\":\"bomb\",\"price\":100}", payment.getJSONArray("items").getString(0));
		assertTrue(activity.DoVirtualCurrency("{\"amount\":5}"));
		// amount is read with get and toString, so the check holds whether it is stored as a
		// number or a string.
		assertEquals("5", new JSONObject(result("DoVirtualCurrency")).get("amount").toString());
		assertTrue(activity.GetCoin());
		assertEquals("[]", result("GetCoin"));
	}

	@Test
	public void thePlayerComesFromTheSavedLoginAndOthersFromTheServer() throws Exception
	{
		// GetMemberId answers synchronously from the saved login.
		assertEquals("360_42", activity.GetMemberId());
		assertTrue(activity.GetUserBasicInfoSelfAsync());
		assertEquals("Aki", player("GetUserBasicInfoSelfAsync").getString("displayName"));
		assertTrue(activity.GetUserProfileSelfAsync());
		assertEquals("360_42", player("GetUserProfileSelfAsync").getString("id"));
		assertTrue(activity.GetFriendListAsync(10, 0, true));
		assertEquals("[]", result("GetFriendListAsync"));
		assertTrue(activity.GetUserProfileFriendAsync("360_7"));
		assertEquals("[]", result("GetUserProfileFriendAsync"));
		assertTrue(activity.GetDesignatedUserProfileAsync("360_7"));
		assertEquals("[]", result("GetDesignatedUserProfileAsync"));

		assertTrue(activity.SetActivity("Cleared", "u", "f", "w"));
		assertEquals("Cleared", new JSONObject(result("SetActivity")).getString("title"));
		assertTrue(activity.SetMessage("{\"body\":\"hi\"}"));
		assertEquals("hi", new JSONObject(result("SetMessage")).getString("body"));
		assertTrue(activity.IsSelfRejectedByAppAsync("360_42", 1, 0));
		assertEquals("[]", result("IsSelfRejectedByAppAsync"));
	}

	@Test
	public void scoresArePostedOnTheDeviceAndReadFromTheServer() throws Exception
	{
		// Posting a score answers with an empty result, and reading it back gives an empty array.
		assertTrue(activity.PostScoreAsync("120", "stage1"));
		assertEquals("", result("PostScoreAsync"));
		assertTrue(activity.GetScoreAsync("stage1"));
		assertEquals("[]", result("GetScoreAsync"));
	}

	@Test
	public void platformAddressesAreTheirStrings()
	{
		// These are fixed strings, not built from SERVER_ADDRESS.
		assertEquals("https://gaia.company.example/settle/real", activity.GetSettlementRealUrl());
		assertEquals("https://gaia.company.example/invite", activity.GetFriendInviteUrl());
	}

	@Test
	public void aFailedRequestReachesUnityAsAnError() throws Exception
	{
		// With the server stopped, the answer carries an error field instead of a status, and its
		// text contains refused from the failed connection; the call itself still returns true.
		server.stop();
		assertTrue(activity.GetCoin());
		assertTrue(answer("GetCoin").getString("error").contains("refused"));
	}
}
