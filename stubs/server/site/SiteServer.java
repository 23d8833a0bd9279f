// Stand-in for the comic site and its image host: a small HTTP server on the loopback address
// that serves the files of a folder as <folder>/<host>/<path>. It sets http.proxyHost and
// http.proxyPort, so that the app's own http:// links reach it unchanged.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SiteServer {

	HttpServer server;

	public static SiteServer start() throws IOException {
		return start(new File("stubs/site"));
	}

	public static SiteServer start(final File folder) throws IOException {
		SiteServer site = new SiteServer();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		site.server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		site.server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
				File file = new File(new File(folder, host), exchange.getRequestURI().getPath());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				String name = file.getName();
				exchange.getResponseHeaders().set("Content-Type",
						name.endsWith(".jpg") ? "image/jpeg"
								: name.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		site.server.start();
		System.setProperty("http.proxyHost", loopback.getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(site.server.getAddress().getPort()));
		return site;
	}

	// The proxy settings stay, so a late request is refused on this machine instead of going out.
	public void stop() {
		server.stop(0);
	}
}
