// Stand-in for the app's promo web server: serves stubs/test/promo as http://127.0.0.1/files/<name>.
package com.fenrovo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer {

	private static PromoServer running;
	private final HttpServer server;
	private final File root;

	private PromoServer() throws IOException {
		root = new File("stubs/test/promo");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
	}

	public static synchronized PromoServer start() throws IOException {
		if(running == null) {
			PromoServer s = new PromoServer();
			s.server.start();
			running = s;
		}
		return running;
	}

	public void stop() {
		synchronized(PromoServer.class) {
			server.stop(0);
			if(running == this) {
				running = null;
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			File file = new File(root, path);
			if(!"GET".equals(ex.getRequestMethod()) || !path.startsWith("/files/") || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			String name = file.getName();
			String type = name.endsWith(".txt") ? "text/plain" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try(OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		finally {
			ex.close();
		}
	}
}
