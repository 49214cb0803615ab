// Stand-in for the app's backend (test support, not part of the app): a small replacement server
// on the JDK's HTTP server, serving every request of com.iqiyi.share.system.DataRequest from
// in-memory state.
package com.iqiyi.share.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The replacement backend. One server on one port answers the API, passport, upload and web
 * paths (the app points all four hosts at it through host.txt). Start it, write its base URL
 * into host.txt (or hand it to the app's test setup), and read what happened through
 * {@link #store()}.
 *
 * <pre>
 * BackendServer server = new BackendServer();
 * int port = server.start(0);              // any free port on 127.0.0.1
 * String base = server.baseUrl();          // http://127.0.0.1:port
 * ...
 * server.lastPin("13800000000");           // the "SMS" of a registration
 * server.store().users();
 * server.stop();
 * </pre>
 */
public final class BackendServer {

	/** A handler of one path. Runs under the store's lock. */
	interface Route {
		Reply handle(Request r) throws IOException;
	}

	/** Method and path to handler; paths under a prefix go to the prefix's handler. */
	static final class Routes {
		private final Map<String, Route> exact = new LinkedHashMap<String, Route>();
		private final Map<String, Route> prefixes = new LinkedHashMap<String, Route>();
		private final List<String> paths = new ArrayList<String>();

		void get(String path, Route route) {
			add("GET", path, route);
		}

		void post(String path, Route route) {
			add("POST", path, route);
		}

		void add(String method, String path, Route route) {
			exact.put(method + " " + path, route);
			if (!paths.contains(path)) {
				paths.add(path);
			}
		}

		void prefix(String method, String prefix, Route route) {
			prefixes.put(method + " " + prefix, route);
			if (!paths.contains(prefix + "*")) {
				paths.add(prefix + "*");
			}
		}

		Route find(String method, String path) {
			Route r = exact.get(method + " " + path);
			if (r != null) {
				return r;
			}
			for (Map.Entry<String, Route> e : prefixes.entrySet()) {
				String key = e.getKey();
				int space = key.indexOf(' ');
				if (key.substring(0, space).equals(method) && path.startsWith(key.substring(space + 1))) {
					return e.getValue();
				}
			}
			return null;
		}

		/** True when some other method serves the path (405 rather than 404). */
		boolean knows(String path) {
			for (String p : paths) {
				if (p.equals(path) || (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1)))) {
					return true;
				}
			}
			return false;
		}
	}

	private final Store store = new Store();
	private final Routes routes = new Routes();
	private HttpServer server;
	private ExecutorService executor;
	private String baseUrl;
	public BackendServer() {
		AccountApi accounts = new AccountApi(store);
		accounts.register(routes);
		new VideoApi(store).register(routes);
		new UploadApi(store).register(routes);
		new FriendApi(store).register(routes);
		new MessageApi(store).register(routes);
		new StatApi(store).register(routes);
		new Files(store).register(routes);
		new WebPages(store, accounts).register(routes);
	}

	/**
	 * Starts listening on 127.0.0.1; port 0 picks a free port. Returns the port.
	 */
	public synchronized int start(int port) {
		if (server != null) {
			throw new IllegalStateException("already started");
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on port " + port, e);
		}
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-server-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		int actual = server.getAddress().getPort();
		baseUrl = "http://127.0.0.1:" + actual;
		return actual;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			try {
				executor.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			executor = null;
		}
	}

	/** http://127.0.0.1:&lt;port&gt;, or null before start. */
	public String baseUrl() {
		return baseUrl;
	}

	/** The server's state, for tests to look at (and to set an offered upgrade). */
	public Store store() {
		return store;
	}

	/** The last PIN "sent by SMS" to the phone, or null. */
	public String lastPin(String phone) {
		return store.lastPin(phone);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		String method = exchange.getRequestMethod();
		try {
			Request request = Request.read(exchange, baseUrl);
			method = request.method;
			Route route = routes.find(request.method, request.path);
			if (route == null) {
				reply = routes.knows(request.path) ? Reply.text(405, "method not allowed")
						: Reply.text(404, "not found: " + request.path);
			} else {
				synchronized (store) {
					try {
						reply = route.handle(request);
					} catch (ApiException e) {
						reply = Reply.error(e.code, e.getMessage());
					}
				}
			}
		} catch (RuntimeException e) {
			reply = failure(e);
		} catch (IOException e) {
			reply = failure(e);
		}
		try {
			Headers headers = exchange.getResponseHeaders();
			headers.set("Content-Type", reply.contentType);
			for (Map.Entry<String, String> h : reply.headers.entrySet()) {
				headers.add(h.getKey(), h.getValue());
			}
			if ("HEAD".equalsIgnoreCase(method)) {
				headers.set("Content-Length", String.valueOf(reply.body.length));
				exchange.sendResponseHeaders(reply.status, -1);
			} else if (reply.body.length == 0) {
				exchange.sendResponseHeaders(reply.status, -1);
			} else {
				exchange.sendResponseHeaders(reply.status, reply.body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			exchange.close();
		}
	}

	private static Reply failure(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		System.err.println("BackendServer: " + sw);
		return Reply.text(500, sw.toString());
	}
}
