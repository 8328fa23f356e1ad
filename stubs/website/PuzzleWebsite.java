/*
 * Stand-in for the puzzle website that DoPuzzle asks (a game's server, which is not rebuilt here),
 * on the JDK's own HTTP server. It answers the version check with the version it is given and
 * refuses every registration code; it serves nothing else, so the registered-only puzzle download
 * stays behind the licence check.
 * Start: java stubs/website/PuzzleWebsite.java PORT NEWEST_VERSION
 */
package website;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PuzzleWebsite implements HttpHandler {
	/** The newest version, answered by /dopuzzle/checkver.html. */
	public volatile String version;
	public final HttpServer server;

	public PuzzleWebsite(int port, String version) throws IOException {
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dopuzzle/", this);
		server.start();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body;
		if (path.equals("/dopuzzle/checkver.html")) body = version;
		else if (path.equals("/dopuzzle/checkreg.html")) body = "NO"; // never "OK": no code passes
		else body = null;
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		PuzzleWebsite site = new PuzzleWebsite(Integer.parseInt(args[0]), args[1]);
		System.out.println("Puzzle website stand-in on http://localhost:" + site.server.getAddress().getPort() + "/dopuzzle/");
	}
}
