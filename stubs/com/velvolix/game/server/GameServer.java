/*
 * Stand-in for the game's server, which this machine lacks: a small HTTP server on loopback that
 * answers the app's requests as the app reads them. Runs and tests point Const.SERVER_ADDRESS at
 * it (start() gives the address).
 */
package com.velvolix.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.Executors;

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
		JSONObject version = new JSONObject();
		try
		{
			version.put("versionCode", String.valueOf(versionCode));
			version.put("versionName", versionCode + ".0");
			version.put("obbVersionCode", String.valueOf(versionCode));
			version.put("comment", "Version " + versionCode + ".0 of the game");
			version.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ "/download/jp.co.velmetia.android.app10237.ch360.apk");
			version.put("result", "0");
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		answerData(exchange, version);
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
		java.io.File apk = new java.io.File("target/resources.ap_");
		if (!exchange.getRequestURI().getPath().endsWith(".apk") || !apk.isFile())
		{
			answer(exchange, 404, "");
			return;
		}
		answer(exchange, 200, java.nio.file.Files.readAllBytes(apk.toPath()));
	}

	// ---- Login ----

	private void tokenInfo(HttpExchange exchange) throws IOException
	{
		answer(exchange, 404, "");
	}

	// ---- Orders ----

	private void payment(HttpExchange exchange) throws IOException
	{
		answer(exchange, 404, "");
	}

	// ---- Presents ----

	private void addPresent(HttpExchange exchange) throws IOException
	{
		answer(exchange, 404, "");
	}

	private void receivePresent(HttpExchange exchange) throws IOException
	{
		answer(exchange, 404, "");
	}

	// ---- Gaia platform calls ----

	private void gaia(HttpExchange exchange) throws IOException
	{
		answer(exchange, 404, "");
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
