/*
 * Stand-in for the shop's web service, which is not to be had here: the JSON services under
 * http://shop.example/webservices/..., the pages frontend/About and frontend/Contact, and the image hosts
 * (http://cdn.shop.example/public/..., http://cdn.catalog.example/public/...). The app reaches it through the
 * JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request names a whole URL:
 * it is answered by its path alone, whatever the host. Data comes from seed.json beside this file; every
 * change (accounts, carts, likes, orders...) is kept in memory. A pass key "mail" is a line on stdout.
 * Run alone: java stubs/server/StubServer.java PORT   (from the project root; -Dstub.dir=DIR elsewhere)
 * In tests:  StubServer s = StubServer.start(0); ... s.port() ... s.stop();
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	static final String CART = "temp_cart", WISH = "temp_wishlist";
	static final String[] TYPE = {"D", "R", "C"}; // client types 1 distributor, 2 retailer, 3 consumer
	static final Set<String> IMAGE_DIRS = Set.of("item_img", "thumb_item_img", "zoom_item_img", "branding_img");
	static final String[] COLOURS = {"gold", "rose", "silver", "white", "red", "blue"};
	/** Filter params (name-from / name-to) and the figure each one bounds; "$" is the client type. */
	static final String[][] RANGES = {{"nwt", "net"}, {"gwt", "gross"}, {"diaCts", "diaCts"}, {"diaW", "diaWt"},
			{"diaA", "dia$"}, {"stoneCts", "stoneCts"}, {"stoneW", "stoneWt"}, {"stoneA", "stone$"},
			{"sizeid", "size"}, {"size", "pcs"}};
	/** FilterParams answer, in the array order NetworkCommunication.filterParams reads. */
	static final String[][] FILTER_FIGS = {{"gross_wt", "gross"}, {"net_wt", "net"}, {"diamond_weight", "diaWt"},
			{"diamond_carat", "diaCts"}, {"diamond_amount", "dia$"}, {"stone_weight", "stoneWt"},
			{"stone_carat", "stoneCts"}, {"stone_amount", "stone$"}, {"size_length", "pcs"}, {"size_id", "size"}};
	static final String[] SUMMED = {"gross", "net", "diaCts", "diaWt", "diaD", "diaR", "diaC", "stoneCts", "stoneWt",
			"stoneD", "stoneR", "stoneC", "labD", "labR", "labC", "othD", "othR", "othC", "fine", "gold"};

	static class Cat { int id, parent, position; String name, code; List<Cat> subs = new ArrayList<>(); }
	/** Figures of a product or of a set part, by name (see SUMMED; plus karat, size, pcs). */
	static class Fig { Map<String, Double> f = new HashMap<>(); String title, itemNo; Map<String, Object> materials = Map.of(); }
	static class Product extends Fig { int id, cat, available; String designNo, metal, created, keywords; List<String> img;
		boolean recommended; Set<Integer> likedBy = new TreeSet<>(); List<Fig> parts = new ArrayList<>(); }
	static class User { int id, clientType, status, showAll, showAvailable; String email, password, name, passKey, deviceId;
		Map<String, String> details = new LinkedHashMap<>(); }
	static class Entry { int id, user, product, quantity; String table, set, remarks, size, pieces; }
	static class Catalogue { int id, user; String name, created; List<Integer> items = new ArrayList<>(); }

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Object> seed;
	private final double goldRate;
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<Integer, Cat> cats = new LinkedHashMap<>();
	private final List<Cat> topCats = new ArrayList<>();
	private final Map<Integer, Product> products = new LinkedHashMap<>();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Catalogue> catalogues = new LinkedHashMap<>();
	private final Map<String, Integer> materialIds = new HashMap<>();
	private final List<Entry> entries = new ArrayList<>();
	private final List<Map<String, Object>> orders = new ArrayList<>();
	private final Set<String> requests = new LinkedHashSet<>();
	private final Map<Integer, Integer> screenshots = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextEntryId = 101, nextOrderId = 1;
	private String lastPassKey;

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("StubServer listening on 127.0.0.1:" + s.port());
	}

	/** Starts on 127.0.0.1:port (0 = a free port), loading seed.json and img/ from -Dstub.dir (default stubs/server). */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, Paths.get(System.getProperty("stub.dir", "stubs/server")));
	}

	@SuppressWarnings("unchecked")
	StubServer(int port, Path dir) throws IOException {
		seed = (Map<String, Object>) Json.parse(Files.readString(dir.resolve("seed.json")));
		goldRate = num(seed.get("gold_rate"));
		for (String c : COLOURS) images.put(c, Files.readAllBytes(dir.resolve("img").resolve(c + ".png")));
		int pos = 0;
		for (Object o : list(seed.get("categories"))) topCats.add(loadCat((Map<String, Object>) o, 0, ++pos));
		for (Object o : list(seed.get("products"))) loadProduct((Map<String, Object>) o);
		for (Object o : list(seed.get("users"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			User u = new User();
			u.id = (int) num(m.get("id"));
			u.email = str(m.get("email")).toLowerCase(Locale.ROOT);
			u.password = str(m.get("password"));
			u.name = str(m.get("name"));
			u.clientType = (int) num(m.get("client_type"));
			u.status = (int) num(m.get("status"));
			u.showAll = (int) num(m.get("show_all"));
			u.showAvailable = (int) num(m.get("show_available"));
			users.put(u.id, u);
		}
		for (Object o : list(seed.get("catalogues"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			Catalogue c = new Catalogue();
			c.id = (int) num(m.get("id"));
			c.user = (int) num(m.get("user"));
			c.name = str(m.get("name"));
			c.created = str(m.get("created_at"));
			for (Object i : list(m.get("items"))) c.items.add((int) num(i));
			catalogues.put(c.id, c);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	// ---- state for tests' assertions --------------------------------------------------------
	/** The pass key last "mailed" by ForgotPass. */
	public synchronized String lastPassKey() { return lastPassKey; }
	/** Orders placed: order_id, userid, melting, voucher_remarks, from_where, items, totals. */
	public synchronized List<Map<String, Object>> orders() { return new ArrayList<>(orders); }
	/** Product requests recorded, each "userid:catid". */
	public synchronized List<String> productRequests() { return new ArrayList<>(requests); }
	/** How many screenshots a user has reported. */
	public synchronized int screenshotReports(int userId) { return screenshots.getOrDefault(userId, 0); }
	/** The push registration id a user last logged in with (jfDid / deviceId), or null. */
	public synchronized String deviceId(String email) { User u = byEmail(email); return u == null ? null : u.deviceId; }
	/** The shop sets an account active (1) or inactive (0), as CheckStatus and ChkLogin then report. */
	public synchronized void setStatus(String email, int status) { byEmail(email).status = status; }
	/** The product ids in a user's temp_cart or temp_wishlist, in list order. */
	public synchronized List<Integer> listItems(int userId, String table) {
		List<Integer> ids = new ArrayList<>();
		for (Entry e : entries(userId, table)) ids.add(e.product);
		return ids;
	}

	// ---- seed loading -------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	private Cat loadCat(Map<String, Object> m, int parent, int position) {
		Cat c = new Cat();
		c.id = (int) num(m.get("id"));
		c.parent = parent;
		c.position = position;
		c.name = str(m.get("name"));
		c.code = str(m.get("code"));
		cats.put(c.id, c);
		int pos = 0;
		for (Object o : list(m.get("subcategories"))) c.subs.add(loadCat((Map<String, Object>) o, c.id, ++pos));
		return c;
	}

	@SuppressWarnings("unchecked")
	private void loadProduct(Map<String, Object> m) {
		Product p = new Product();
		loadFig(p, m);
		p.id = (int) num(m.get("id"));
		p.cat = (int) num(m.get("cat"));
		p.designNo = str(m.get("design_no"));
		p.metal = str(m.get("metal"));
		p.available = (int) num(m.get("available"));
		p.created = str(m.get("created"));
		p.keywords = str(m.get("keywords"));
		p.recommended = Boolean.TRUE.equals(m.get("recommended"));
		p.img = new ArrayList<>();
		for (Object o : list(m.get("img"))) p.img.add(str(o));
		for (Object o : list(m.get("liked_by"))) p.likedBy.add((int) num(o));
		for (Object o : list(m.get("parts"))) {
			Map<String, Object> pm = (Map<String, Object>) o;
			Fig part = new Fig();
			loadFig(part, pm);
			part.title = str(pm.get("title"));
			part.itemNo = str(pm.get("item_no"));
			part.materials = pm.get("materials") == null ? Map.of() : (Map<String, Object>) pm.get("materials");
			for (String kind : new String[] {"diamond", "stone", "metal", "other"})
				for (Object row : list(part.materials.get(kind)))
					materialIds.putIfAbsent(str(list(row).get(0)), materialIds.size() + 1);
			p.parts.add(part);
		}
		// a product without its own figures (a set) carries the sums of its parts
		for (String k : SUMMED)
			if (!p.f.containsKey(k) && !p.parts.isEmpty()) {
				double sum = 0;
				for (Fig part : p.parts) sum += fig(part, k);
				p.f.put(k, sum);
			}
		if (!p.f.containsKey("karat"))
			for (Fig part : p.parts) p.f.put("karat", Math.max(fig(p, "karat"), fig(part, "karat")));
		products.put(p.id, p);
	}

	private void loadFig(Fig g, Map<String, Object> m) {
		for (String k : new String[] {"gross", "net", "karat", "size", "pcs"})
			if (m.containsKey(k)) g.f.put(k, num(m.get(k)));
		spread(g, m.get("dia"), "diaCts", "diaWt", "diaD", "diaR", "diaC");
		spread(g, m.get("stone"), "stoneCts", "stoneWt", "stoneD", "stoneR", "stoneC");
		spread(g, m.get("labour"), "labD", "labR", "labC");
		spread(g, m.get("other"), "othD", "othR", "othC");
		if (m.containsKey("net")) { // fine weight and its gold value follow from net weight and karat
			g.f.put("fine", fig(g, "net") * fig(g, "karat") / 24);
			g.f.put("gold", fig(g, "fine") * goldRate);
		}
	}

	private static void spread(Fig g, Object values, String... keys) {
		if (values == null) return;
		List<Object> l = list(values);
		for (int i = 0; i < keys.length; i++) g.f.put(keys[i], num(l.get(i)));
	}

	// ---- HTTP ---------------------------------------------------------------------------------
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String[] seg = path.split("/");
			byte[] body;
			String type = "application/json; charset=utf-8";
			int status = 200;
			Map<String, String> p = form(ex);
			if (seg.length >= 2 && IMAGE_DIRS.contains(seg[seg.length - 2])) {
				// The image hosts serve the picture the file name points to. Here the answer
				// depends only on a colour word in the name, so two pictures with the same colour
				// word get the same bytes, and a name with no colour word gets the 404 body.
				body = image(seg[seg.length - 1]);
				type = "image/png";
			} else if (path.endsWith("/frontend/About") || path.endsWith("/frontend/Contact")) {
				body = page(path.endsWith("About")).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (path.contains("/webservices/")) {
				Object answer;
				synchronized (this) {
					answer = route(path.substring(path.indexOf("/webservices/") + 13), p);
				}
				body = answer == null ? null : Json.write(answer).getBytes(StandardCharsets.UTF_8);
			} else {
				body = null;
			}
			if (body == null) {
				status = 404;
				body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** The query's and the form body's params; a name given twice keeps its last value. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (String s : new String[] {query, body}) {
			if (s == null || s.isEmpty()) continue;
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** A placeholder picture: the file whose colour the name holds (e.g. ck401b-red.png), else none. */
	private byte[] image(String name) {
		for (String c : COLOURS)
			if (name.toLowerCase(Locale.ROOT).contains(c)) return images.get(c);
		return null;
	}

	private String page(boolean about) {
		Map<String, Object> c = company();
		StringBuilder b = new StringBuilder("<html><head><title>").append(about ? "About Us" : "Contact Us")
				.append("</title></head><body><h1>").append(esc(c.get("company_name"))).append("</h1>");
		if (about) b.append("<p>").append(esc(c.get("company_about"))).append("</p>");
		else b.append("<p>").append(esc(c.get("company_address"))).append(", ").append(esc(c.get("company_city")))
				.append(" ").append(esc(c.get("company_pincode"))).append("</p><p>Phone: ").append(esc(c.get("company_telephone1")))
				.append(", ").append(esc(c.get("company_telephone2"))).append("</p><p>Mobile: ").append(esc(c.get("push_no")))
				.append("</p><p>E-mail: ").append(esc(c.get("company_email"))).append("</p>");
		return b.append("</body></html>").toString();
	}

	private Object route(String name, Map<String, String> p) {
		switch (name) {
			case "FetchSettings": return fetchSettings();
			case "FetchCompany": return List.of(company());
			case "ChkLogin": return chkLogin(p);
			case "RegisterUser": return registerUser(p);
			case "ForgotPass": return forgotPass(p);
			case "UpdatePass": return updatePass(p);
			case "ChangePass": return changePass(p);
			case "CheckStatus": return checkStatus(p);
			case "Screenshot": return screenshot(p);
			case "FetchCat": return fetchCat();
			case "Homescreen": return homescreen(p);
			case "FetchCount": return obj("count", select(p).size());
			case "FetchProducts": return fetchProducts(p);
			case "FetchFullscreen": return fetchFullscreen(p);
			case "FilterParams": return filterParams(p);
			case "MyCatalogue": return myCatalogue(p);
			case "ProductRequest": return productRequest(p);
			case "Like/AddRemoveLike": return like(p);
			case "Cart/FetchCWCount": return obj("count", entries(uid(p), p("table", p)).size());
			case "Cart/AddToCW": return addToCW(p);
			case "Cart/FetchCWList": return fetchCWList(p);
			case "Cart/DeleteCW": return deleteCW(p);
			case "Cart/FlushCW": return flushCW(p);
			case "Cart/UpdateCW": return updateCW(p);
			case "Cart/TransferOne": return transfer(p, false);
			case "Cart/TransferAll": return transfer(p, true);
			case "Cart/CartTotal": return cartTotal(p);
			case "FinalizeOrder": return finalizeOrder(p);
			default: return null;
		}
	}

	// ---- settings, company, categories --------------------------------------------------------
	private List<Object> fetchSettings() {
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, Object> e : map(seed.get("settings")).entrySet())
			out.add(obj("id", String.valueOf(out.size() + 1), "key", e.getKey(), "values", str(e.getValue())));
		return out;
	}

	private Map<String, Object> company() { return map(seed.get("company")); }

	private List<Object> fetchCat() {
		List<Object> out = new ArrayList<>();
		for (Cat c : topCats) out.add(catJson(c));
		return out;
	}

	private Map<String, Object> catJson(Cat c) {
		List<Object> subs = new ArrayList<>();
		for (Cat s : c.subs) subs.add(catJson(s));
		return obj("id", String.valueOf(c.id), "subcat_id", String.valueOf(c.parent), "cat_name", c.name,
				"short_code", c.code, "position", String.valueOf(c.position), "d_visible", "1", "r_visible", "1",
				"c_visible", "1", "item_code_prefix_suffix", "prefix", "prefix_value", c.code,
				"item_code_starting_index", "1001", "cat_image", "cat-" + c.code.toLowerCase(Locale.ROOT) + "-gold.png",
				"product_count", String.valueOf(countIn(c.id)), "subcategories", subs);
	}

	private Set<Integer> subtree(int id) {
		Set<Integer> ids = new LinkedHashSet<>();
		ids.add(id);
		Cat c = cats.get(id);
		if (c != null) for (Cat s : c.subs) ids.addAll(subtree(s.id));
		return ids;
	}

	private int countIn(int catId) {
		Set<Integer> ids = subtree(catId);
		int n = 0;
		for (Product p : products.values()) if (ids.contains(p.cat)) n++;
		return n;
	}

	/** "top,...,leaf" category ids of a product, e.g. "1,12,121". */
	private String catChain(Product p) {
		List<String> chain = new ArrayList<>();
		for (Cat c = cats.get(p.cat); c != null; c = cats.get(c.parent)) chain.add(0, String.valueOf(c.id));
		return String.join(",", chain);
	}

	// ---- accounts -----------------------------------------------------------------------------
	private User byEmail(String email) {
		for (User u : users.values()) if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
		return null;
	}

	private User user(Map<String, String> p) { return users.get(toInt(p("userid", p))); }

	private int uid(Map<String, String> p) { User u = user(p); return u == null ? 0 : u.id; }

	private int clientType(Map<String, String> p) { User u = user(p); return u == null ? 3 : u.clientType; }

	private Map<String, Object> chkLogin(Map<String, String> p) {
		String email = p("jfUser", p).trim(), pass = p("jfPass", p);
		if (email.isEmpty() || pass.isEmpty()) return fail("4", "Please enter your e-mail and password");
		User u = byEmail(email);
		if (u == null) return fail("0", "This e-mail is not registered");
		if (!u.password.equals(pass)) return fail("2", "Wrong password");
		if (u.status != 1) {
			Map<String, Object> r = fail("3", "Your account is inactive, please contact the shop");
			r.put("user_status", String.valueOf(u.status));
			return r;
		}
		String device = p("jfDid", p).isEmpty() ? p("deviceId", p) : p("jfDid", p);
		if (!device.isEmpty()) u.deviceId = device;
		u.details.put("last_device", p("jfD", p));
		u.details.put("last_ip", p("jfIP", p));
		return obj("ack", "1", "error", "", "id", String.valueOf(u.id), "user_fullname", u.name, "user_email", u.email,
				"user_client_type", String.valueOf(u.clientType), "user_status", String.valueOf(u.status),
				"show_all_products", String.valueOf(u.showAll), "show_only_available_products", String.valueOf(u.showAvailable));
	}

	private Map<String, Object> registerUser(Map<String, String> p) {
		String email = p("jfUser", p).trim(), pass = p("jfPass", p), name = p("jfFullname", p).trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("0", "Invalid e-mail");
		if (byEmail(email) != null) return fail("0", "user already registered");
		if (pass.length() < 5) return fail("0", "Password must be more than 4 characters");
		if (!pass.equals(p("jfConfirmPass", p))) return fail("0", "Passwords do not match");
		if (name.isEmpty()) return fail("0", "Full name is required");
		User u = new User();
		u.id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
		u.email = email.toLowerCase(Locale.ROOT);
		u.password = pass;
		u.name = name;
		u.clientType = 3;
		u.status = 1;
		u.showAll = 1;
		for (String k : new String[] {"jfCompany", "jfDesination", "jfAddress", "jfPincode", "jfCity", "jfTelephone",
				"jfMobile", "jfDob", "jfAnniversary"})
			u.details.put(k, p(k, p));
		users.put(u.id, u);
		return obj("ack", "1", "error", "", "id", String.valueOf(u.id));
	}

	private Map<String, Object> forgotPass(Map<String, String> p) {
		User u = byEmail(p("jfUser", p));
		if (u == null) return fail("0", "This e-mail is not registered");
		u.passKey = String.format("%06d", random.nextInt(1_000_000));
		lastPassKey = u.passKey;
		System.out.println("MAIL to " + u.email + ": pass key " + u.passKey);
		// the key goes by mail only: UpdatePass checks the key typed in
		return obj("ack", "1", "error", "");
	}

	private Map<String, Object> updatePass(Map<String, String> p) {
		User u = byEmail(p("jfUser", p));
		if (u == null) return fail("0", "This e-mail is not registered");
		if (u.passKey == null || !u.passKey.equals(p("jfPassKey", p).trim())) return fail("0", "Invalid pass key");
		String pass = p("jfNewPass", p);
		if (pass.length() < 5) return fail("0", "Password must be more than 4 characters");
		u.password = pass;
		u.passKey = null;
		return obj("ack", "1", "error", "");
	}

	private Map<String, Object> changePass(Map<String, String> p) {
		User u = users.get(toInt(p("jfId", p)));
		if (u == null) return fail("0", "Please login first");
		if (!u.password.equals(p("jfOldPass", p))) return fail("0", "Old password does not match");
		String pass = p("jfNewPass", p);
		if (pass.length() < 5) return fail("0", "Password must be more than 4 characters");
		u.password = pass;
		return obj("ack", "1", "error", "");
	}

	/** CheckStatus sends the user's e-mail as "userid"; an id is taken too. */
	private Map<String, Object> checkStatus(Map<String, String> p) {
		User u = byEmail(p("userid", p));
		if (u == null) u = user(p);
		return obj("mainStatus", u != null && u.status == 1 ? "1" : "0");
	}

	/** First screenshot of a user: a warning (ack 0); from the next on, ack 1 (the app logs out). */
	private Map<String, Object> screenshot(Map<String, String> p) {
		User u = user(p);
		if (u == null) return obj("ack", 0, "error", "Screenshots are not allowed in this app");
		int n = screenshots.merge(u.id, 1, Integer::sum);
		if (n == 1) return obj("ack", 0, "error", "Screenshots are not allowed in this app. Another one will log you out.");
		return obj("ack", 1, "error", "Screenshots are not allowed in this app. You have been logged out.");
	}

	// ---- products -----------------------------------------------------------------------------
	private static double fig(Fig g, String key) { return g.f.getOrDefault(key, 0.0); }

	/** A figure by name, "$" standing for the client type's letter (dia$ -> diaR for a retailer). */
	private static double fig(Fig g, String key, int ct) { return fig(g, key.replace("$", TYPE[ct - 1])); }

	private static double total(Fig g, int ct) {
		return fig(g, "lab$", ct) + fig(g, "dia$", ct) + fig(g, "stone$", ct) + fig(g, "oth$", ct) + fig(g, "gold");
	}

	private String setOf(Product p) {
		List<String> t = new ArrayList<>();
		for (Fig part : p.parts) t.add(part.title);
		return String.join(",", t);
	}

	/** The products a list request matches (mode, category subtree, keyword, availability, ranges), sorted. */
	private List<Product> select(Map<String, String> p) {
		User u = user(p);
		int ct = u == null ? 3 : u.clientType, available = toInt(p("available", p));
		List<Integer> myc = null;
		Set<Integer> catIds = null;
		if (p("mode", p).equals("mycatalogue")) {
			Catalogue c = catalogues.get(toInt(p("myc_id", p)));
			myc = c != null && u != null && c.user == u.id ? c.items : List.of();
		} else if (toInt(p("category", p)) > 0) {
			catIds = subtree(toInt(p("category", p)));
		}
		String kw = p("keyword", p).isBlank() ? p("keywords", p) : p("keyword", p);
		List<Product> out = new ArrayList<>();
		for (Product pr : products.values()) {
			if (myc != null && !myc.contains(pr.id)) continue;
			if (catIds != null && !catIds.contains(pr.cat)) continue;
			if (!kw.isBlank() && !matches(pr, kw)) continue;
			if (available == 1 && pr.available != 1 || available == 2 && pr.available != 3) continue;
			if (!inRanges(pr, p, ct)) continue;
			out.add(pr);
		}
		Comparator<Product> newest = Comparator.comparing((Product x) -> x.created).reversed().thenComparing(x -> -x.id);
		switch (toInt(p("sortmode", p))) {
			case 3: out.sort(Comparator.comparingDouble((Product x) -> fig(x, "gross")).thenComparingInt(x -> x.id)); break;
			case 4: out.sort(Comparator.comparingDouble((Product x) -> -fig(x, "gross")).thenComparingInt(x -> x.id)); break;
			case 5: out.sort(Comparator.comparingInt((Product x) -> -x.likedBy.size()).thenComparing(newest)); break;
			default: out.sort(newest);
		}
		return out;
	}

	private boolean matches(Product p, String keywords) {
		StringBuilder hay = new StringBuilder(p.designNo).append(' ').append(p.keywords).append(' ').append(p.metal);
		for (String id : catChain(p).split(",")) if (!id.isEmpty()) hay.append(' ').append(cats.get(Integer.parseInt(id)).name);
		for (Fig part : p.parts) hay.append(' ').append(part.title).append(' ').append(part.itemNo);
		String h = hay.toString().toLowerCase(Locale.ROOT);
		for (String w : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!h.contains(w)) return false;
		return true;
	}

	/** Each range whose bound is given and numeric must hold (bounds inclusive, figures as answered). */
	private static boolean inRanges(Product p, Map<String, String> params, int ct) {
		for (String[] r : RANGES) {
			double v = round(fig(p, r[1], ct), 3);
			Double from = dbl(params.get(r[0] + "-from")), to = dbl(params.get(r[0] + "-to"));
			if (from != null && v < from - 1e-6 || to != null && v > to + 1e-6) return false;
		}
		return true;
	}

	private Entry entryFor(int user, String table, int product) {
		for (Entry e : entries(user, table)) if (e.product == product) return e;
		return null;
	}

	private List<Object> fetchProducts(Map<String, String> p) {
		List<Product> list = select(p);
		int page = toInt(p("page", p));
		if (page < 0 || page >= list.size()) return List.of();
		Product pr = list.get(page);
		int user = uid(p);
		return List.of(obj("id", String.valueOf(pr.id), "page", String.valueOf(page), "item_img", String.join("@$@", pr.img),
				"inwishlist", entryFor(user, WISH, pr.id) != null ? "1" : "0", "incart", entryFor(user, CART, pr.id) != null ? "1" : "0",
				"design_no", pr.designNo, "search_item_no", searchNo(pr), "design_srno", srno(pr), "barcode_no", barcode(pr),
				"available", String.valueOf(pr.available), "gross_wt", f3(fig(pr, "gross")), "net_wt", f3(fig(pr, "net")),
				"fine_wt", f3(fig(pr, "fine")), "size_id", f3(fig(pr, "size")), "size_length", f3(fig(pr, "pcs")), "set", setOf(pr)));
	}

	private static String srno(Product p) { return String.valueOf(1000 + p.id); }
	private static String searchNo(Product p) { return p.designNo.replace("-", "").toLowerCase(Locale.ROOT); }
	private static String barcode(Product p) { return String.format("PG%06d", p.id); }

	/** One product: by itemid in modes home / bag / cart, else the page-th of the list the mode selects. */
	private List<Object> fetchFullscreen(Map<String, String> p) {
		String mode = p("mode", p);
		int page = toInt(p("page", p));
		Product pr;
		if (!p("itemid", p).isEmpty() && !Set.of("matrix", "simple", "search", "mycatalogue").contains(mode)) {
			pr = products.get(toInt(p("itemid", p)));
		} else {
			List<Product> list = select(p);
			pr = page >= 0 && page < list.size() ? list.get(page) : null;
		}
		return pr == null ? List.of() : List.of(detail(pr, page, user(p)));
	}

	private Map<String, Object> detail(Product pr, int page, User u) {
		int ct = u == null ? 3 : u.clientType, user = u == null ? 0 : u.id;
		Map<String, Object> d = obj("id", String.valueOf(pr.id), "design_srno", srno(pr), "search_design_no", searchNo(pr),
				"form_no", String.valueOf(pr.id), "categories", catChain(pr), "design_no", pr.designNo, "barcode_no", barcode(pr),
				"item_no", pr.designNo, "gross_wt", f3(fig(pr, "gross")), "net_wt", f3(fig(pr, "net")),
				"gwtequalsnwt", fig(pr, "gross") == fig(pr, "net") ? "1" : "0", "fine_wt", f3(fig(pr, "fine")),
				"karat", f3(fig(pr, "karat")), "karat_name", f3(fig(pr, "karat")) + "K", "size_length", f3(fig(pr, "pcs")),
				"metal_type", pr.metal, "labour_type", "Per Piece", "size_id", f3(fig(pr, "size")),
				"size_name", fig(pr, "size") > 0 ? "Size " + f3(fig(pr, "size")) : "Free Size",
				"labour_amount", f2(fig(pr, "lab$", ct)), "total_amount", f2(total(pr, ct)), "worker_master_id", "0",
				"vendor_master_id", "0", "distributor_charges", f2(fig(pr, "labD")), "retailer_charges", f2(fig(pr, "labR")),
				"consumer_charges", f2(fig(pr, "labC")), "show_size", f3(fig(pr, "size")), "other_charges", f2(fig(pr, "oth$", ct)),
				"keywords", pr.keywords, "item_img", String.join("@$@", pr.img), "like_count", String.valueOf(pr.likedBy.size()),
				"like_enable", pr.likedBy.contains(user) ? "1" : "0", "stone_weight", f3(fig(pr, "stoneWt")),
				"stone_carat", f3(fig(pr, "stoneCts")));
		for (String kind : new String[] {"stone", "diamond", "other_charges"}) {
			String key = kind.equals("diamond") ? "dia" : kind.equals("stone") ? "stone" : "oth";
			String prefix = kind.equals("other_charges") ? "other_charges_" : kind + "_amount_";
			d.put(prefix + "distributor", f2(fig(pr, key + "D")));
			d.put(prefix + "retailer", f2(fig(pr, key + "R")));
			d.put(prefix + "consumer", f2(fig(pr, key + "C")));
		}
		d.put("diamond_weight", f3(fig(pr, "diaWt")));
		d.put("diamond_carat", f3(fig(pr, "diaCts")));
		d.put("available", String.valueOf(pr.available));
		d.put("teaser_design", "0");
		d.put("register_user_design", "0");
		d.put("created_date", pr.created);
		d.put("last_update_date", pr.created);
		d.put("goldamount", f2(fig(pr, "gold")));
		d.put("incart", inList(user, CART, pr.id, "incart"));
		d.put("inwishlist", inList(user, WISH, pr.id, "inwishlist"));
		d.put("page", String.valueOf(page));
		List<Object> subs = new ArrayList<>();
		for (Fig part : pr.parts) {
			Map<String, Object> s = obj("title", part.title, "item_no", part.itemNo, "gross_wt", f3(fig(part, "gross")),
					"net_wt", f3(fig(part, "net")), "karat_name", f3(fig(part, "karat")) + "K",
					"distributor_charges", f2(fig(part, "labD")), "retailer_charges", f2(fig(part, "labR")),
					"consumer_charges", f2(fig(part, "labC")), "diamond_carat", f3(fig(part, "diaCts")),
					"other_charges", f2(fig(part, "oth$", ct)), "stone_carat", f3(fig(part, "stoneCts")),
					"goldamount", round(fig(part, "gold"), 2));
			for (String t : new String[] {"distributor", "retailer", "consumer"}) {
				String letter = t.substring(0, 1).toUpperCase(Locale.ROOT);
				s.put("diamond_amount_" + t, f2(fig(part, "dia" + letter)));
				s.put("stone_amount_" + t, f2(fig(part, "stone" + letter)));
			}
			Map<String, Object> materials = new LinkedHashMap<>();
			for (String kind : new String[] {"diamond", "stone", "metal", "other"}) {
				List<Object> rows = new ArrayList<>();
				for (Object row : list(part.materials.get(kind))) {
					List<Object> r = list(row);
					double cts = num(r.get(1)), wt = num(r.get(2)), rate = num(r.get(4)), otherc = num(r.get(5));
					rows.add(obj("material_id", String.valueOf(materialIds.get(str(r.get(0)))), "material_name", str(r.get(0)),
							"material_cts", f3(cts), "material_wt", f3(wt), "material_pcs", f3(num(r.get(3))),
							"material_rate", f2(rate), "material_otherc", f2(otherc),
							"material_total", f2((cts > 0 ? cts : wt) * rate + otherc)));
				}
				materials.put(kind, rows);
			}
			s.put("materials", materials);
			subs.add(s);
		}
		d.put("subproducts", subs);
		return d;
	}

	private Map<String, Object> inList(int user, String table, int product, String flag) {
		Entry e = entryFor(user, table, product);
		return obj(flag, e == null ? "0" : "1", "cart_quantity", e == null ? "" : String.valueOf(e.quantity),
				"cart_remarks", e == null ? "" : e.remarks, "cart_set", e == null ? "" : e.set, "cart_size", e == null ? "" : e.size);
	}

	private List<Object> filterParams(Map<String, String> p) {
		List<Product> list = select(p);
		int ct = clientType(p);
		List<Object> out = new ArrayList<>();
		for (String[] f : FILTER_FIGS) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (Product pr : list) {
				min = Math.min(min, fig(pr, f[1], ct));
				max = Math.max(max, fig(pr, f[1], ct));
			}
			out.add(obj(f[0], obj("min", list.isEmpty() ? "0" : f3(min), "max", list.isEmpty() ? "0" : f3(max))));
		}
		return out;
	}

	// ---- home, catalogues, requests, likes ----------------------------------------------------
	private Map<String, Object> homescreen(Map<String, String> p) {
		int ct = clientType(p);
		List<Object> branding = new ArrayList<>(), shopBy = new ArrayList<>();
		for (Object name : list(seed.get("branding"))) branding.add(obj("android_mobile_image", str(name)));
		for (Cat c : topCats) if (countIn(c.id) > 0) shopBy.add(obj("id", String.valueOf(c.id), "name", c.name));
		Comparator<Product> newest = Comparator.comparing((Product x) -> x.created).reversed();
		Map<Integer, Integer> heat = new HashMap<>(); // likes, cart and wishlist rows, ordered pieces
		for (Product pr : products.values()) heat.put(pr.id, pr.likedBy.size());
		for (Entry e : entries) heat.merge(e.product, 1, Integer::sum);
		for (Map<String, Object> o : orders) for (Object i : list(o.get("items"))) heat.merge(toInt(str(map(i).get("itemid"))), 1, Integer::sum);
		List<Product> hot = new ArrayList<>(), rec = new ArrayList<>(), recent = new ArrayList<>(products.values());
		for (Product pr : products.values()) {
			if (heat.get(pr.id) > 0) hot.add(pr);
			if (pr.recommended) rec.add(pr);
		}
		hot.sort(Comparator.comparingInt((Product x) -> -heat.get(x.id)).thenComparing(newest));
		rec.sort(newest);
		recent.sort(newest);
		return obj("branding_images", branding, "shop_by_final", shopBy, "hot_products", homeList(hot, ct),
				"recommended_products", homeList(rec, ct), "recent_products", homeList(recent, ct));
	}

	private List<Object> homeList(List<Product> list, int ct) {
		List<Object> out = new ArrayList<>();
		for (Product pr : list.subList(0, Math.min(6, list.size())))
			out.add(obj("id", String.valueOf(pr.id), "design_srno", srno(pr), "categories", catChain(pr),
					"amount", f2(total(pr, ct)), "netwt", f3(fig(pr, "net")), "finewt", f3(fig(pr, "fine")),
					"grosswt", f3(fig(pr, "gross")), "available", String.valueOf(pr.available), "size_id", f3(fig(pr, "size")),
					"item_img", String.join("@$@", pr.img), "design_no", pr.designNo, "pieces", f3(fig(pr, "pcs")), "set", setOf(pr)));
		return out;
	}

	private List<Object> myCatalogue(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (Catalogue c : catalogues.values()) {
			if (c.user != uid(p)) continue;
			List<String> ids = new ArrayList<>();
			for (int i : c.items) ids.add(String.valueOf(i));
			out.add(obj("id", String.valueOf(c.id), "name", c.name, "created_at", c.created, "item_id", String.join(",", ids)));
		}
		return out;
	}

	/** ack 1: no request of this user for this category yet (the button shows); 2: one is on record. */
	private Map<String, Object> productRequest(Map<String, String> p) {
		int user = uid(p), cat = toInt(p("catid", p));
		if (user == 0) return fail("0", "Please login first");
		String key = user + ":" + cat;
		if (p("mode", p).equals("req")) requests.add(key);
		else if (!p("mode", p).equals("chk")) return fail("0", "Unknown mode");
		return obj("ack", requests.contains(key) ? "2" : "1", "error", "");
	}

	/** mode "add" likes, "remove" unlikes, anything else toggles; design_srno or product id. */
	private Map<String, Object> like(Map<String, String> p) {
		int user = uid(p);
		if (user == 0) return fail("0", "Please login first");
		String key = p("design_srno", p).trim();
		Product pr = null;
		for (Product x : products.values()) if (srno(x).equals(key)) pr = x;
		if (pr == null) pr = products.get(toInt(key));
		if (pr == null) return fail("0", "Product not found");
		String mode = p("mode", p);
		if (mode.equals("add") || !mode.equals("remove") && !pr.likedBy.contains(user)) pr.likedBy.add(user);
		else pr.likedBy.remove(user);
		return obj("ack", "1", "error", "", "like_count", String.valueOf(pr.likedBy.size()),
				"like_enable", pr.likedBy.contains(user) ? "1" : "0");
	}

	// ---- cart and wishlist --------------------------------------------------------------------
	private List<Entry> entries(int user, String table) {
		List<Entry> out = new ArrayList<>();
		for (Entry e : entries) if (e.user == user && e.table.equals(table)) out.add(e);
		return out;
	}

	/** The row itemid names in a user's list: a row id (what the cart screens send), else a product id. */
	private Entry row(int user, String table, String itemId) {
		for (Entry e : entries(user, table)) if (String.valueOf(e.id).equals(itemId.trim())) return e;
		return entryFor(user, table, toInt(itemId));
	}

	private static boolean validTable(String t) { return t.equals(CART) || t.equals(WISH); }

	private static String listName(String table) { return table.equals(CART) ? "cart" : "wishlist"; }

	private Map<String, Object> addToCW(Map<String, String> p) {
		int user = uid(p);
		String table = p("table", p);
		if (user == 0) return fail("0", "Please login first");
		if (!validTable(table)) return fail("0", "Unknown list");
		Product pr = products.get(toInt(p("itemid", p)));
		if (pr == null) return fail("0", "Product not found");
		if (entryFor(user, table, pr.id) != null) return fail("2", "Product already in your " + listName(table));
		Entry e = new Entry();
		e.id = nextEntryId++;
		e.user = user;
		e.table = table;
		e.product = pr.id;
		e.quantity = Math.max(1, toInt(p("quantity", p)));
		e.set = p("set", p).isEmpty() ? setOf(pr) : p("set", p);
		e.remarks = p("remarks", p);
		e.size = p("size", p).isEmpty() ? f3(fig(pr, "size")) : p("size", p);
		e.pieces = p("pieces", p).isEmpty() ? f3(fig(pr, "pcs")) : p("pieces", p);
		entries.add(e);
		return obj("ack", "1", "error", "", "id", String.valueOf(e.id), "count", entries(user, table).size());
	}

	private List<Object> fetchCWList(Map<String, String> p) {
		List<Entry> list = entries(uid(p), p("table", p));
		int index = toInt(p("index", p));
		if (index < 0 || index >= list.size()) return List.of();
		Entry e = list.get(index);
		Product pr = products.get(e.product);
		return List.of(obj("id", String.valueOf(e.id), "image", String.join("@$@", pr.img), "itemid", String.valueOf(pr.id),
				"itemcode", pr.designNo, "netwt", f3(fig(pr, "net")), "grosswt", f3(fig(pr, "gross")), "remarks", e.remarks,
				"quantity", String.valueOf(e.quantity), "set", e.set, "size", e.size,
				"isequal", fig(pr, "gross") == fig(pr, "net") ? "1" : "0", "available", String.valueOf(pr.available),
				"pieces", e.pieces, "categories", catChain(pr), "index", String.valueOf(index)));
	}

	private Map<String, Object> deleteCW(Map<String, String> p) {
		Entry e = row(uid(p), p("table", p), p("itemid", p));
		if (e == null) return fail("0", "Item not found");
		entries.remove(e);
		return obj("ack", "1", "error", "");
	}

	private Map<String, Object> flushCW(Map<String, String> p) {
		if (uid(p) == 0) return fail("0", "Please login first");
		if (!validTable(p("table", p))) return fail("0", "Unknown list");
		entries.removeAll(entries(uid(p), p("table", p)));
		return obj("ack", "1", "error", "");
	}

	private Map<String, Object> updateCW(Map<String, String> p) {
		Entry e = row(uid(p), p("table", p), p("itemid", p));
		if (e == null) return fail("0", "Item not found");
		if (toInt(p("quantity", p)) > 0) e.quantity = toInt(p("quantity", p));
		if (p.containsKey("remarks")) e.remarks = p("remarks", p);
		if (!p("set", p).isEmpty()) e.set = p("set", p);
		if (!p("size", p).isEmpty()) e.size = p("size", p);
		return obj("ack", "1", "error", "");
	}

	/** Moves one row (itemid) or all rows; an item already in the other list gets the moved quantity added. */
	private Map<String, Object> transfer(Map<String, String> p, boolean all) {
		int user = uid(p);
		String from = p("table_from", p), to = p("table_to", p);
		if (user == 0) return fail("0", "Please login first");
		if (!validTable(from) || !validTable(to) || from.equals(to)) return fail("0", "Unknown list");
		List<Entry> moving = all ? entries(user, from) : new ArrayList<>();
		if (!all) {
			Entry e = row(user, from, p("itemid", p));
			if (e == null) return fail("0", "Item not found");
			moving.add(e);
		}
		int merged = 0;
		for (Entry e : moving) {
			Entry there = entryFor(user, to, e.product);
			if (there != null) {
				there.quantity += e.quantity;
				entries.remove(e);
				merged++;
			} else {
				entries.remove(e);
				e.table = to;
				entries.add(e);
			}
		}
		return obj("ack", "1", "error", "", "moved", String.valueOf(moving.size()), "merged", String.valueOf(merged),
				"message", merged > 0 ? "Quantity added to the item already in your " + listName(to) : "");
	}

	private Map<String, Object> totals(int user, int ct) {
		double qty = 0, nwt = 0, gwt = 0, fine = 0, pcs = 0, lab = 0, diaCts = 0, dia = 0, stCts = 0, st = 0, oth = 0, gold = 0, all = 0;
		for (Entry e : entries(user, CART)) {
			Product pr = products.get(e.product);
			int q = e.quantity;
			Double pieces = dbl(e.pieces);
			qty += q;
			nwt += q * fig(pr, "net");
			gwt += q * fig(pr, "gross");
			fine += q * fig(pr, "fine");
			pcs += q * (pieces != null ? pieces : fig(pr, "pcs"));
			lab += q * fig(pr, "lab$", ct);
			diaCts += q * fig(pr, "diaCts");
			dia += q * fig(pr, "dia$", ct);
			stCts += q * fig(pr, "stoneCts");
			st += q * fig(pr, "stone$", ct);
			oth += q * fig(pr, "oth$", ct);
			gold += q * fig(pr, "gold");
			all += q * total(pr, ct);
		}
		return obj("total_qty", f3(qty), "total_nwt", f3(nwt), "total_gwt", f3(gwt), "total_finewt", f3(fine),
				"total_pieces", f3(pcs), "total_lab_amt", f2(lab), "total_dia_cts", f3(diaCts), "total_dia_amt", f2(dia),
				"total_stone_cts", f3(stCts), "total_stone_amt", f2(st), "total_other_charges", f2(oth),
				"total_gold_amt", f2(gold), "total_amt", f2(all));
	}

	private Map<String, Object> cartTotal(Map<String, String> p) {
		Map<String, Object> r = totals(uid(p), clientType(p));
		r.put("ack", uid(p) == 0 ? "0" : "1");
		r.put("error", uid(p) == 0 ? "Please login first" : "");
		return r;
	}

	private Map<String, Object> finalizeOrder(Map<String, String> p) {
		int user = uid(p);
		if (user == 0) return fail("0", "Please login first");
		List<Entry> cart = entries(user, CART);
		if (cart.isEmpty()) return fail("0", "Your cart is empty");
		List<Object> items = new ArrayList<>();
		for (Entry e : cart)
			items.add(obj("itemid", String.valueOf(e.product), "design_no", products.get(e.product).designNo,
					"quantity", String.valueOf(e.quantity), "size", e.size, "set", e.set, "remarks", e.remarks, "pieces", e.pieces));
		Map<String, Object> order = obj("order_id", String.valueOf(nextOrderId++), "userid", String.valueOf(user),
				"melting", p("melting", p), "voucher_remarks", p("voucher_remarks", p), "from_where", p("from_where", p),
				"items", items, "totals", totals(user, clientType(p)));
		orders.add(order);
		entries.removeAll(cart);
		return obj("ack", "1", "error", "", "order_id", order.get("order_id"));
	}

	// ---- small helpers --------------------------------------------------------------------------
	private static String p(String name, Map<String, String> p) { String v = p.get(name); return v == null ? "" : v; }

	private static Map<String, Object> fail(String ack, String error) { return obj("ack", ack, "error", error); }

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) { return o == null ? List.of() : (List<Object>) o; }

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) { return o == null ? Map.of() : (Map<String, Object>) o; }

	static String str(Object o) { return o == null ? "" : o instanceof Double ? f3((Double) o) : o.toString(); }

	static double num(Object o) { return o == null ? 0 : o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString()); }

	static int toInt(String s) { Double d = dbl(s); return d == null ? 0 : d.intValue(); }

	static Double dbl(String s) {
		try {
			return s == null || s.isBlank() ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double round(double d, int places) { return BigDecimal.valueOf(d).setScale(places, RoundingMode.HALF_UP).doubleValue(); }

	static String f3(double d) { return plain(d, 3); }

	static String f2(double d) { return plain(d, 2); }

	private static String plain(double d, int places) {
		BigDecimal b = BigDecimal.valueOf(d).setScale(places, RoundingMode.HALF_UP).stripTrailingZeros();
		return (b.scale() < 0 ? b.setScale(0) : b).toPlainString();
	}

	private static String esc(Object o) {
		return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A small JSON reader (objects, arrays, strings, numbers as Double, true/false/null) and writer. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) { this.s = s; }

		static Object parse(String text) {
			Json j = new Json(text);
			Object v = j.value();
			j.ws();
			if (j.i != text.length()) throw j.error("trailing text");
			return v;
		}

		private Object value() {
			ws();
			if (i >= s.length()) throw error("unexpected end");
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (peek('}')) return m;
				do {
					ws();
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
				} while (peek(','));
				expect('}');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (peek(']')) return l;
				do l.add(value()); while (ws() && peek(','));
				expect(']');
				return l;
			}
			if (c == '"') return string();
			if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
			if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
			if (s.startsWith("null", i)) { i += 4; return null; }
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
			if (start == i) throw error("unexpected '" + c + "'");
			return Double.valueOf(s.substring(start, i));
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				if (i >= s.length()) throw error("unterminated string");
				char c = s.charAt(i++);
				if (c == '"') return b.toString();
				if (c != '\\') { b.append(c); continue; }
				char e = s.charAt(i++);
				switch (e) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(e);
				}
			}
		}

		private boolean ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			return true;
		}

		private boolean peek(char c) {
			if (i < s.length() && s.charAt(i) == c) { i++; return true; }
			return false;
		}

		private void expect(char c) { if (!peek(c)) throw error("expected '" + c + "'"); }

		private IllegalArgumentException error(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(o, b);
			return b.toString();
		}

		private static void write(Object o, StringBuilder b) {
			if (o == null) b.append("null");
			else if (o instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (!first) b.append(',');
					first = false;
					quote(e.getKey().toString(), b);
					b.append(':');
					write(e.getValue(), b);
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				boolean first = true;
				for (Object v : (List<?>) o) {
					if (!first) b.append(',');
					first = false;
					write(v, b);
				}
				b.append(']');
			} else if (o instanceof Double) b.append(f3((Double) o));
			else if (o instanceof Number || o instanceof Boolean) b.append(o);
			else quote(o.toString(), b);
		}

		private static void quote(String v, StringBuilder b) {
			b.append('"');
			for (char c : v.toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}
}
