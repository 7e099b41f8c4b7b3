/*
 * Stand-in for the game's server, which this machine lacks: a small HTTP server on loopback that
 * answers the app's requests as the app reads them. Runs and tests point Const.SERVER_ADDRESS at
 * it (start() gives the address).
 */
package com.velvolix.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer
{
	private final HttpServer server;

	public GameServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/checkVersion.php", this::checkVersion);
		server.createContext("/api/pullInfo.php", this::pullInfo);
		server.createContext("/download/", this::download);
		server.createContext("/api/getTokenInfo.php", this::tokenInfo);
		server.createContext("/payment/", this::payment);
		server.createContext("/api/addPresent.php", this::addPresent);
		server.createContext("/api/receivePresent.php", this::receivePresent);
		server.createContext("/gaia/", this::gaia);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Starts serving and gives the address to put in Const.SERVER_ADDRESS.
	 */
	public String start()
	{
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	// ---- Version check, pull information and downloads ----

	/**
	 * The newest version that the server offers; 1 is the version in the manifest. A run sets it
	 * with -Dgame.versionCode=N, a test by this field.
	 */
	public int versionCode = Integer.getInteger("game.versionCode", 1);

	/**
	 * The news that pullInfo answers; empty for none.
	 */
	public String pullInfo = "A new stage opens this week.";

	private void checkVersion(HttpExchange exchange) throws IOException
	{
		answerData(exchange, json("versionCode", String.valueOf(versionCode), "versionName", versionCode + ".0",
				"obbVersionCode", String.valueOf(versionCode), "comment", "Version " + versionCode + ".0 of the game",
				"url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/jp.co.velmetia.android.app10237.ch360.apk",
				"result", "0"));
	}

	private void pullInfo(HttpExchange exchange) throws IOException
	{
		answer(exchange, 200, pullInfo);
	}

	/**
	 * Serves the app's own package, as aapt builds it, for any /download/NAME.apk.
	 */
	private void download(HttpExchange exchange) throws IOException
	{
		File apk = new File("target/resources.ap_");
		if (!exchange.getRequestURI().getPath().endsWith(".apk") || !apk.isFile())
		{
			answer(exchange, 404, "");
			return;
		}
		answer(exchange, 200, Files.readAllBytes(apk.toPath()));
	}

	// ---- Login ----

	/**
	 * Answers the token and user behind the 360 authorization code in the request's data, made
	 * from the code: {"access_token":...,"id":...,"name":...,"avatar":...}.
	 */
	private void tokenInfo(HttpExchange exchange) throws IOException
	{
		String code = requestData(exchange).optString("code");
		if (code.length() == 0)
		{
			answer(exchange, 400, "");
			return;
		}
		String id = String.valueOf(code.hashCode() & 0x7fffffff);
		answerData(exchange, json("access_token", "token_" + code, "id", id, "name", "player" + id,
				"avatar", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/" + id + ".png"));
	}

	// ---- Orders ----

	/**
	 * Open orders: order id to the kind of pay ("item" or "billing") and the product id.
	 */
	private final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private final AtomicLong lastOrderId = new AtomicLong();

	/**
	 * itemReqPayment.php and billingReqPayment.php give a user a new order for a product;
	 * itemComPayment.php and billingComPayment.php close an open order of that kind and product
	 * when its status is "40" and its sign holds. The answer's result is "0" when done, else "1".
	 */
	private void payment(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String kind = path.startsWith("/payment/item") ? "item" : "billing";
		if (!path.matches("/payment/(item|billing)(Req|Com)Payment\\.php"))
		{
			answer(exchange, 404, "");
			return;
		}
		JSONObject request = requestData(exchange);
		String userId = request.optString("userId");
		String productId = request.optString("m_product_id");
		String orderId = request.optString("orderId");
		boolean done;
		if (path.endsWith("ReqPayment.php"))
		{
			done = userId.length() > 0 && productId.length() > 0;
			if (done)
			{
				orderId = Long.toString(lastOrderId.incrementAndGet());
				orders.put(orderId, kind + " " + productId);
			}
		}
		else
		{
			String status = request.optString("status");
			String signed = userId + productId + "YOUR_PAYMENT_KEY" + request.optString("pProductId") + orderId + status;
			done = status.equals("40") && orderSign(signed).equals(request.optString("sign"))
					&& orders.remove(orderId, kind + " " + productId);
		}
		answerData(exchange, json("orderId", done ? orderId : JSONObject.NULL, "userId", userId, "result", done ? "0" : "1"));
	}

	private static String orderSign(String text) throws IOException
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException(e);
		}
	}

	// ---- Presents ----

	/** Each present not yet received: its id and the user it was given to. */
	private final Map<String, String> presents = new ConcurrentHashMap<String, String>();
	private final AtomicInteger lastPresentId = new AtomicInteger();

	/**
	 * Gives the user a new present and answers its id, result "0".
	 */
	private void addPresent(HttpExchange exchange) throws IOException
	{
		String presentId = String.valueOf(lastPresentId.incrementAndGet());
		presents.put(presentId, requestData(exchange).optString("userId"));
		answerData(exchange, json("result", "0", "presentId", presentId));
	}

	/**
	 * Result "0" once for a present of that user, "1" for an unknown or already received one.
	 */
	private void receivePresent(HttpExchange exchange) throws IOException
	{
		JSONObject data = requestData(exchange);
		String presentId = data.optString("presentId");
		boolean received = presents.remove(presentId, data.optString("userId"));
		answerData(exchange, json("result", received ? "0" : "1", "presentId", presentId));
	}

	// ---- Gaia platform calls ----

	/**
	 * What the Gaia calls keep, by path. Signatures are not checked.
	 */
	private final TreeMap<String, String> gaiaStore = new TreeMap<String, String>();
	private int gaiaIds = 0;

	/**
	 * PUT keeps the body at its path; POST keeps the body, with a new "id", at path/id and answers
	 * it; GET answers a list of what is kept at the path and below it, DELETE drops and answers that.
	 */
	private void gaia(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		String body = method.equals("PUT") || method.equals("POST") ? requestBody(exchange) : null;
		synchronized (gaiaStore)
		{
			if (method.equals("PUT"))
			{
				gaiaStore.put(path, body);
			}
			else if (method.equals("POST"))
			{
				try
				{
					body = new JSONObject(body).put("id", String.valueOf(++gaiaIds)).toString();
				}
				catch (JSONException e)
				{
					throw new IOException(e);
				}
				gaiaStore.put(path + "/" + gaiaIds, body);
			}
			else
			{
				StringBuilder list = new StringBuilder();
				for (String key : gaiaStore.keySet().toArray(new String[0]))
				{
					if (key.equals(path) || key.startsWith(path + "/"))
					{
						list.append(list.length() == 0 ? "" : ",");
						list.append(method.equals("DELETE") ? gaiaStore.remove(key) : gaiaStore.get(key));
					}
				}
				body = "[" + list + "]";
			}
		}
		answer(exchange, 200, body);
	}

	// ---- The codec that the app's requests and answers use ----

	/**
	 * The JSON that the app sent as Base64, URL-encoded, after "data=" in the query.
	 */
	static JSONObject requestData(HttpExchange exchange) throws IOException
	{
		String query = exchange.getRequestURI().getRawQuery();
		int at = query == null ? -1 : query.indexOf("data=");
		if (at < 0)
		{
			return new JSONObject();
		}
		String data = URLDecoder.decode(query.substring(at + 5), "UTF-8");
		try
		{
			return new JSONObject(new String(Base64.getMimeDecoder().decode(data), "UTF-8"));
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * The JSON object of the names and values given in turn.
	 */
	static JSONObject json(Object... namesAndValues) throws IOException
	{
		JSONObject json = new JSONObject();
		try
		{
			for (int i = 0; i < namesAndValues.length; i += 2)
			{
				json.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		return json;
	}

	/**
	 * Answers the JSON as Base64, then URL-encoded, as the app decodes it.
	 */
	static void answerData(HttpExchange exchange, JSONObject json) throws IOException
	{
		String base64 = Base64.getEncoder().encodeToString(json.toString().getBytes("UTF-8"));
		answer(exchange, 200, URLEncoder.encode(base64, "UTF-8"));
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		answer(exchange, status, body.getBytes("UTF-8"));
	}

	static void answer(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String requestBody(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) != -1;)
		{
			body.write(buffer, 0, count);
		}
		return body.toString("UTF-8");
	}
}
