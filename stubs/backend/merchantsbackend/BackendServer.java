// Stand-in for the platform's backend (merchants.php) and its SMS gateway, written from the app's calls.
// State lives in memory, seeded from stubs/backend-data.json; uploads are served under public/upload/.
package merchantsbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	private static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
	private static final Type LIST = new TypeToken<List<Map<String, Object>>>() {}.getType();
	private static final Type ORDERS = new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType();
	private static final Type IDS = new TypeToken<Map<String, List<String>>>() {}.getType();
	private static final Type TEXTS = new TypeToken<Map<String, String>>() {}.getType();
	private static final Pattern PAGE = Pattern.compile("(.*?)/page/(\\d{1,6})/?");
	private static final String[] MERCHANT_KEYS = {"userid", "useraccount", "usermobi", "username", "pwd", "usertype",
			"usercertified", "shopname", "shoptimebof", "shoptimeeof", "banner", "useraddr", "cardcode", "cardpic",
			"cardpic1", "licensepic", "scoordx", "scoordy", "userregdate"};
	private static final String[] CARD_PICS = {"cardpic", "cardpic1", "licensepic"};
	private static final String[] GOODS_PICS = {"pic", "piclist1", "piclist2", "piclist3", "piclist4", "piclist5"};
	private static final Set<String> PATHS = new HashSet<String>(Arrays.asList("user/login/sendsms", "user/login/reg",
			"user/login/forgetpwd", "user/login/login", "user/aboutus/getaboutus", "user/usercenter/getauthentication",
			"user/usercenter/authentication", "shop/index/getshopsettinginfo", "shop/index/shopsetting",
			"shop/index/bannermod", "commodity/cat/catselect", "commodity/cat/add", "commodity/cat/mod",
			"commodity/product/catproduct", "commodity/product/add", "commodity/product/productlist",
			"commodity/recommended/add", "commodity/recommended/del", "commodity/recommended/recselect",
			"shoporder/order/order_list_wwc", "shoporder/order/order_list_efh", "shoporder/order/order_list_ywc",
			"shoporder/order/fahuo", "coupon/index/add", "coupon/index/couponselect", "notice/index/noticeselect",
			"notice/index/noticemod"));

	private final File dataFile;
	private final File uploadDir;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new SecureRandom();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, File> uploads = new HashMap<String, File>();
	private Http http;
	private int port;
	private int uploadSeq;

	private String aboutus;
	private List<Map<String, Object>> merchants;
	private List<Map<String, Object>> categories;
	private List<Map<String, Object>> goods;
	private List<Map<String, Object>> coupons;
	private Map<String, List<String>> recommended;
	private Map<String, String> notices;
	private Map<String, List<Map<String, Object>>> orders;

	public BackendServer(File dataFile) {
		this.dataFile = dataFile;
		try {
			uploadDir = Files.createTempDirectory("merchants-upload").toFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		uploadDir.deleteOnExit();
		reset();
	}

	public void start() throws IOException {
		http = new Http(port);
		http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		// a restart keeps the same address
		port = http.getListeningPort();
	}

	public String base() {
		return "http://127.0.0.1:" + http.getListeningPort() + "/";
	}

	public void stop() {
		if (http != null) {
			http.stop();
		}
	}

	public synchronized void reset() {
		JsonObject seed;
		try (Reader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		aboutus = seed.has("aboutus") ? seed.get("aboutus").getAsString() : "";
		merchants = read(seed.get("merchants"), LIST, new ArrayList<Map<String, Object>>());
		categories = read(seed.get("categories"), LIST, new ArrayList<Map<String, Object>>());
		goods = read(seed.get("goods"), LIST, new ArrayList<Map<String, Object>>());
		coupons = read(seed.get("coupons"), LIST, new ArrayList<Map<String, Object>>());
		recommended = read(seed.get("recommended"), IDS, new HashMap<String, List<String>>());
		notices = read(seed.get("notices"), TEXTS, new HashMap<String, String>());
		orders = read(seed.get("orders"), ORDERS, new HashMap<String, List<Map<String, Object>>>());
		for (String list : new String[] {"wwc", "efh", "ywc"}) {
			orders.putIfAbsent(list, new ArrayList<Map<String, Object>>());
		}
		for (Map<String, Object> m : merchants) {
			for (String key : MERCHANT_KEYS) {
				m.putIfAbsent(key, "");
			}
		}
		for (File f : uploads.values()) {
			f.delete();
		}
		uploads.clear();
		codes.clear();
	}

	private <T> T read(JsonElement e, Type type, T empty) {
		return e == null || e.isJsonNull() ? empty : gson.<T>fromJson(e, type);
	}

	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	public synchronized void approve(String userid) {
		Map<String, Object> m = find(merchants, "userid", userid);
		if (m != null) {
			m.put("usercertified", "1");
		}
	}

	public synchronized Map<String, Object> merchant(String userid) {
		return copy(find(merchants, "userid", userid));
	}

	public synchronized Map<String, Object> merchantByAccount(String mobile) {
		return copy(byAccount(mobile));
	}

	public synchronized List<Map<String, Object>> goods(String uid) {
		return copy(filter(goods, "uid", uid));
	}

	public synchronized List<Map<String, Object>> recommended(String uid) {
		return copy(recommendedGoods(uid));
	}

	public synchronized List<Map<String, Object>> coupons(String uid) {
		return copy(filter(coupons, "uid", uid));
	}

	public synchronized List<Map<String, Object>> categories(String uid) {
		return copy(filter(categories, "userid", uid));
	}

	public synchronized List<Map<String, Object>> orders(String list) {
		List<Map<String, Object>> l = orders.get(list);
		return l == null ? null : copy(l);
	}

	public synchronized String notice(String mid) {
		return notices.get(mid);
	}

	public synchronized File upload(String name) {
		return uploads.get(name);
	}

	private <T> T copy(T o) {
		return o == null ? null : gson.<T>fromJson(gson.toJson(o), o instanceof List ? LIST : MAP);
	}

	private class Http extends NanoHTTPD {
		Http(int port) {
			super("127.0.0.1", port);
		}

		@Override
		public Response serve(IHTTPSession session) {
			return BackendServer.this.serve(session);
		}

		@Override
		protected boolean useGzipWhenAccepted(Response r) {
			return false;
		}
	}

	private Response serve(IHTTPSession session) {
		Map<String, List<String>> ps = new HashMap<String, List<String>>();
		Map<String, File> files = new HashMap<String, File>();
		try {
			if (session.getMethod() == NanoHTTPD.Method.POST) {
				String type = session.getHeaders().get("content-type");
				if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
					multipart(session, type, ps, files);
				} else {
					if (type != null && !type.toLowerCase().contains("charset")) {
						session.getHeaders().put("content-type", type + "; charset=UTF-8");
					}
					session.parseBody(new HashMap<String, String>());
				}
			}
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
				if (!ps.containsKey(e.getKey())) {
					ps.put(e.getKey(), e.getValue());
				}
			}
			String uri = session.getUri().replaceAll("/{2,}", "/");
			if (uri.startsWith("/public/upload/")) {
				return file(uri.substring("/public/upload/".length()));
			}
			String path = uri.startsWith("/merchants.php/") ? uri.substring("/merchants.php/".length()) : "";
			int page = 1;
			Matcher pm = PAGE.matcher(path);
			if (pm.matches()) {
				path = pm.group(1);
				page = Math.max(1, Integer.parseInt(pm.group(2)));
			}
			if (path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			if (!PATHS.contains(path)) {
				return json(Status.NOT_FOUND, refusal("接口不存在"));
			}
			synchronized (this) {
				try {
					return json(Status.OK, obj("errorCode", "0", "eMsg", "", "info", handle(path, page, ps, files)));
				} catch (Refused e) {
					return json(Status.OK, refusal(e.getMessage()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return json(Status.INTERNAL_ERROR, refusal("服务器错误"));
		} finally {
			for (File f : files.values()) {
				f.delete();
			}
		}
	}

	// NanoHTTPD 2.3.1 renames every file part after the first (name + running number): the body is split here
	private void multipart(IHTTPSession session, String type, Map<String, List<String>> ps, Map<String, File> files)
			throws IOException {
		Matcher bm = Pattern.compile("boundary=\"?([^\";,]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
		String length = session.getHeaders().get("content-length");
		if (!bm.find() || length == null) {
			throw new IOException("multipart without boundary or length");
		}
		byte[] body = session.getInputStream().readNBytes(Integer.parseInt(length.trim()));
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attribute(head, "(?:^|;)\\s*name");
			String filename = attribute(head, "filename");
			int from = headEnd + 4;
			int to = Math.max(from, next - 2);
			if (name != null) {
				if (filename != null) {
					File tmp = File.createTempFile("part", ".tmp", uploadDir);
					Files.write(tmp.toPath(), Arrays.copyOfRange(body, from, to));
					File old = files.put(name, tmp);
					if (old != null) {
						old.delete();
					}
				}
				List<String> values = ps.get(name);
				if (values == null) {
					values = new ArrayList<String>();
					ps.put(name, values);
				}
				values.add(filename != null ? filename : new String(body, from, to - from, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private synchronized Response file(String name) throws IOException {
		File f = uploads.get(name);
		if (f == null || !f.isFile()) {
			return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, "text/plain; charset=UTF-8", "404 Not Found");
		}
		String n = name.toLowerCase();
		String mime = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		return NanoHTTPD.newFixedLengthResponse(Status.OK, mime, new FileInputStream(f), f.length());
	}

	private Response json(Status status, Object reply) {
		return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=UTF-8", gson.toJson(reply));
	}

	private static Map<String, Object> refusal(String reason) {
		return obj("errorCode", "1", "eMsg", reason);
	}

	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String reason) {
			super(reason);
		}
	}

	private Object handle(String path, int page, Map<String, List<String>> ps, Map<String, File> files)
			throws Refused, IOException {
		if (path.startsWith("user/login/")) {
			return login(path.substring("user/login/".length()), ps);
		}
		String who = p(ps, "userid");
		for (String key : new String[] {"uid", "mid", "shop_id"}) {
			who = who.isEmpty() ? p(ps, key) : who;
		}
		Map<String, Object> m = find(merchants, "userid", who);
		if (m == null) {
			throw new Refused("用户不存在");
		}
		String uid = str(m, "userid");
		if (path.startsWith("shoporder/order/order_list_")) {
			return orderList(path.substring("shoporder/order/order_list_".length()), uid, page);
		}
		if (path.equals("user/aboutus/getaboutus")) {
			return obj("content", aboutus);
		} else if (path.equals("user/usercenter/getauthentication")) {
			return pick(m, "cardcode", "cardpic", "cardpic1", "licensepic");
		} else if (path.equals("user/usercenter/authentication")) {
			if (p(ps, "cardcode").isEmpty()) {
				throw new Refused("请输入身份证号");
			}
			for (String key : CARD_PICS) {
				if (!files.containsKey(key) && str(m, key).isEmpty()) {
					throw new Refused("请上传身份证正反面和营业执照照片");
				}
			}
			m.put("cardcode", p(ps, "cardcode"));
			for (String key : CARD_PICS) {
				if (files.containsKey(key)) {
					m.put(key, save(ps, files, key));
				}
			}
			for (String key : new String[] {"scoor", "scoordx", "scoordy"}) {
				if (ps.containsKey(key)) {
					m.put(key, p(ps, key));
				}
			}
			m.put("usercertified", "2");
			return pick(m, "cardcode", "cardpic", "cardpic1", "licensepic");
		} else if (path.equals("shop/index/getshopsettinginfo")) {
			return pick(m, "banner", "shopname", "shoptimebof", "shoptimeeof");
		} else if (path.equals("shop/index/shopsetting")) {
			if (ps.containsKey("shopname") && p(ps, "shopname").isEmpty()) {
				throw new Refused("店铺名称不能为空");
			}
			for (String key : new String[] {"shopname", "shoptimebof", "shoptimeeof"}) {
				if (ps.containsKey(key)) {
					m.put(key, p(ps, key));
				}
			}
			return "";
		} else if (path.equals("shop/index/bannermod")) {
			if (!files.containsKey("banner")) {
				throw new Refused("请选择店招图片");
			}
			m.put("banner", save(ps, files, "banner"));
			return obj("banner", str(m, "banner"));
		} else if (path.equals("commodity/cat/catselect")) {
			return page(filter(categories, "userid", uid), page, 20);
		} else if (path.equals("commodity/cat/add")) {
			if (p(ps, "catname").isEmpty()) {
				throw new Refused("分类名称不能为空");
			}
			categories.add(obj("id", nextId(categories, "id"), "userid", uid, "catname", p(ps, "catname")));
			return "";
		} else if (path.equals("commodity/cat/mod")) {
			if (p(ps, "catname").isEmpty()) {
				throw new Refused("分类名称不能为空");
			}
			Map<String, Object> cat = category(uid, p(ps, "id"));
			cat.put("catname", p(ps, "catname"));
			return "";
		} else if (path.equals("commodity/product/catproduct")) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : filter(goods, "uid", uid)) {
				if (str(g, "catid").equals(p(ps, "catid"))) {
					l.add(g);
				}
			}
			return l;
		} else if (path.equals("commodity/product/add")) {
			if (p(ps, "productname").isEmpty()) {
				throw new Refused("商品名称不能为空");
			}
			category(uid, p(ps, "catid"));
			Map<String, Object> g = obj("id", nextId(goods, "id"), "uid", uid, "catid", p(ps, "catid"));
			for (String key : new String[] {"productname", "pdesc", "price", "stock", "discount", "pstatus"}) {
				g.put(key, p(ps, key));
			}
			for (String key : GOODS_PICS) {
				g.put(key, files.containsKey(key) ? save(ps, files, key) : "");
			}
			g.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			goods.add(g);
			return g;
		} else if (path.equals("commodity/product/productlist")) {
			return page(filter(goods, "uid", uid), page, 20);
		} else if (path.equals("commodity/recommended/add")) {
			List<String> ids = new ArrayList<String>();
			for (String key : new String[] {"recommendid[]", "recommendid"}) {
				if (ps.containsKey(key)) {
					for (String v : ps.get(key)) {
						for (String id : v.split(",")) {
							if (!id.trim().isEmpty()) {
								ids.add(id.trim());
							}
						}
					}
				}
			}
			if (ids.isEmpty()) {
				throw new Refused("请选择商品");
			}
			for (String id : ids) {
				Map<String, Object> g = find(goods, "id", id);
				if (g == null || !uid.equals(g.get("uid"))) {
					throw new Refused("商品不存在");
				}
			}
			recommended.putIfAbsent(uid, new ArrayList<String>());
			List<String> mine = recommended.get(uid);
			for (String id : ids) {
				if (!mine.contains(id)) {
					mine.add(id);
				}
			}
			return "";
		} else if (path.equals("commodity/recommended/del")) {
			List<String> mine = recommended.get(uid);
			if (mine == null || !mine.remove(p(ps, "id"))) {
				throw new Refused("该商品不在推荐列表中");
			}
			return "";
		} else if (path.equals("commodity/recommended/recselect")) {
			return page(recommendedGoods(uid), page, 20);
		} else if (path.equals("shoporder/order/fahuo")) {
			for (Map<String, Object> o : orders.get("wwc")) {
				if (uid.equals(o.get("shop_id")) && p(ps, "order_sn").equals(o.get("order_sn"))) {
					orders.get("wwc").remove(o);
					orders.get("ywc").add(o);
					return "";
				}
			}
			throw new Refused("订单不存在或已配送");
		} else if (path.equals("coupon/index/add")) {
			if (p(ps, "c_price").isEmpty()) {
				throw new Refused("请输入优惠券面额");
			}
			Map<String, Object> c = obj("id", nextId(coupons, "id"), "uid", uid);
			for (String key : new String[] {"c_price", "coupontype", "guize", "coupon_bof", "coupon_eof", "shiyong_bof",
					"guoqi_eof", "man", "coupon_num"}) {
				c.put(key, p(ps, key));
			}
			c.put("c_ctime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			coupons.add(c);
			return "";
		} else if (path.equals("coupon/index/couponselect")) {
			return page(filter(coupons, "uid", uid), page, 20);
		} else if (path.equals("notice/index/noticeselect")) {
			return obj("ncontent", notices.getOrDefault(uid, ""));
		} else if (path.equals("notice/index/noticemod")) {
			notices.put(uid, p(ps, "ncontent"));
			return "";
		}
		throw new IllegalStateException(path);
	}

	private Object login(String action, Map<String, List<String>> ps) throws Refused {
		if (action.equals("sendsms")) {
			String mobile = p(ps, "mobile");
			if (!mobile.matches("\\d{11}")) {
				throw new Refused("请输入正确的11位手机号码");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(mobile, code);
			// The code is only printed and kept in memory for smsCode, whereas a real SMS gateway
			// would text it to the phone.
			System.out.println("SMS to " + mobile + ": " + code);
			return "";
		} else if (action.equals("login")) {
			Map<String, Object> m = byAccount(p(ps, "uname"));
			if (m == null) {
				throw new Refused("账号不存在");
			}
			if (!str(m, "pwd").equals(p(ps, "pwd"))) {
				throw new Refused("密码错误");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>(m);
			info.remove("pwd");
			return info;
		}
		String account = p(ps, "useraccount");
		String mcode = p(ps, "mcode");
		Map<String, Object> m = byAccount(account);
		if (action.equals("reg") && m != null) {
			throw new Refused("该手机号已注册");
		}
		if (action.equals("forgetpwd") && m == null) {
			throw new Refused("该手机号未注册");
		}
		if (mcode.isEmpty() || !mcode.equals(codes.get(account))) {
			throw new Refused("验证码错误");
		}
		if (p(ps, "pwd").isEmpty()) {
			throw new Refused("请输入密码");
		}
		codes.remove(account);
		if (m == null) {
			m = pick(new HashMap<String, Object>(), MERCHANT_KEYS);
			m.put("userid", nextId(merchants, "userid"));
			m.put("useraccount", account);
			m.put("usermobi", account);
			m.put("username", account);
			m.put("usertype", "1");
			m.put("usercertified", "0");
			m.put("userregdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			merchants.add(m);
		}
		m.put("pwd", p(ps, "pwd"));
		return "";
	}

	private Object orderList(String list, String uid, int page) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : orders.get(list)) {
			if (!uid.equals(o.get("shop_id"))) {
				continue;
			}
			List<Object> lines = new ArrayList<Object>();
			Object gl = o.get("goods_list");
			for (Object line : gl instanceof List ? (List<?>) gl : new ArrayList<Object>()) {
				Map<?, ?> g = (Map<?, ?>) line;
				Map<String, Object> l = obj("productname", str(g, "productname"), "price", str(g, "price"), "pic",
						str(g, "pic"));
				if (list.equals("ywc")) {
					Map<String, Object> entry = obj("order_sn", str(o, "order_sn"));
					entry.putAll(l);
					data.add(entry);
				} else {
					lines.add(l);
				}
			}
			if (!list.equals("ywc")) {
				data.add(obj("order_sn", str(o, "order_sn"), "goods_list", lines));
			}
		}
		return obj("data", page(data, page, 10), "fpage", obj("total", String.valueOf(data.size()), "listrows", "10",
				"page", String.valueOf(page)));
	}

	private String save(Map<String, List<String>> ps, Map<String, File> files, String field) throws IOException {
		String original = p(ps, field);
		int dot = original.lastIndexOf('.');
		String ext = dot < 0 ? "" : original.substring(dot).toLowerCase();
		if (!ext.matches("\\.[a-z0-9]{1,5}")) {
			ext = "";
		}
		String name = System.currentTimeMillis() + "_" + (++uploadSeq) + ext;
		File dest = new File(uploadDir, name);
		Files.move(files.remove(field).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		dest.deleteOnExit();
		uploads.put(name, dest);
		return name;
	}

	private Map<String, Object> category(String uid, String id) throws Refused {
		Map<String, Object> cat = find(categories, "id", id);
		if (cat == null || !uid.equals(cat.get("userid"))) {
			throw new Refused("分类不存在");
		}
		return cat;
	}

	private List<Map<String, Object>> recommendedGoods(String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		List<String> ids = recommended.get(uid);
		for (String id : ids == null ? new ArrayList<String>() : ids) {
			Map<String, Object> g = find(goods, "id", id);
			if (g != null) {
				l.add(g);
			}
		}
		return l;
	}

	private Map<String, Object> byAccount(String account) {
		if (account == null || account.isEmpty()) {
			return null;
		}
		Map<String, Object> m = find(merchants, "useraccount", account);
		return m != null ? m : find(merchants, "usermobi", account);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list) {
			if (value != null && !value.isEmpty() && value.equals(m.get(key))) {
				return m;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> filter(List<Map<String, Object>> list, String key, String value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			if (value != null && value.equals(m.get(key))) {
				l.add(m);
			}
		}
		return l;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = (int) Math.min((long) (page - 1) * size, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
	}

	private static String nextId(List<Map<String, Object>> list, String key) {
		int max = 0;
		for (Map<String, Object> m : list) {
			try {
				max = Math.max(max, Integer.parseInt(str(m, key)));
			} catch (NumberFormatException e) {
			}
		}
		return String.valueOf(max + 1);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> l = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			l.put(key, str(m, key));
		}
		return l;
	}

	private static String str(Map<?, ?> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : v.toString();
	}

	private static String p(Map<String, List<String>> ps, String key) {
		List<String> v = ps.get(key);
		return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
	}

	public static void main(String[] args) throws Exception {
		BackendServer server = new BackendServer(new File(args.length > 1 ? args[1] : "stubs/backend-data.json"));
		server.port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		server.start();
		System.out.println(server.base());
		Thread.currentThread().join();
	}
}
