/*
 * Stand-in for the promo server, the cross-promotion feed that can't be had here: a small HTTP
 * server on 127.0.0.1 that serves the files of stubs/promo. A list asked for as <name>.php is
 * <name>.json, whose $HOST becomes this server's address, so that its icons are served too. A test
 * starts it as a JUnit rule.
 */
package host;

import com.garvitro.bubblelivewallpaper.ExitListActivity;
import com.garvitro.bubblelivewallpaper.RPHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

public class PromoServer extends ExternalResource {
	private HttpServer server;

	/** Starts on a free port, with the home screen's and the exit screen's lists at left.php and right.php. */
	@Override
	protected void before() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		RPHelper.home_static_left_url = ExitListActivity.exit_app_left_url = url("left.php");
		RPHelper.home_static_right_url = ExitListActivity.exit_app_right_url = url("right.php");
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	private String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String url(String name) {
		return address() + "/" + name;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName().replace(".php", ".json");
		File file = new File("stubs/promo", name);
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (name.endsWith(".json")) {
			body = new String(body, StandardCharsets.UTF_8).replace("$HOST", address()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
