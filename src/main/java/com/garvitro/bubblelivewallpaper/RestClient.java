/*
 * Blocking, one-URL fetch: execute opens the connection, reads the whole body as UTF-8 text and
 * stores it, and getResponse returns it afterwards. On Android it must run off the main thread,
 * because it waits on the network.
 */
package com.garvitro.bubblelivewallpaper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL and keeps the body of the answer as a String.
 */
public class RestClient {
	private String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * The screens only ask with 0, a GET, which is HttpURLConnection's own method. An error
	 * status throws, as a failed connection does.
	 */
	public void execute(int method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline whatever ending it had, so a two-line body
				// comes back as two lines that each end in \n.
				body.append(line).append('\n');
			}
			reader.close();
			// This is set only after the whole body has been read. If anything throws, response
			// keeps its earlier value, which is null before the first success.
			response = body.toString();
		} finally {
			// This runs on success and on failure alike, releasing the connection.
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}
}
