// Stand-in for the app's backend http://server.example:8080/ws/... (JDK only, data from stubs/server/data.txt).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;

/**
 * 后台服务替身：只实现 ServerUtil 请求的接口。商户、优惠来自数据文件，会员状态只在内存里，每次 start 重新开始。
 * 每个非空 JSON 数组以多余的逗号结尾（客户端按 length() - 1 读取）。
 */
public class StubServer {

	private static final String FILES_URL = "http://server.example:8080/files/";
	private static final Path DATA = Paths.get("stubs/server/data.txt");
	private static final Path FILES = Paths.get("stubs/server/files");
	private Path files;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

	record Company(long id, String name, String img) {}

	record Branch(long id, long company, long area, long channel, String name, String introduce, String addr,
			String station, String tel, String openTime, double lng, double lat, int grade, int preCapita,
			String img, List<Long> banks, List<Long> cards, String extraTip) {
		String location() {
			return lng + "," + lat;
		}
	}

	record Coupon(long id, int type, String name, String content, String appContent, String tips, String useType,
			String validity, String days, List<Long> branches, double oldPrice, double agio, double newPrice,
			int sellCount, String couponImg, String thumbImg, List<Long> sources) {
		// 剩余天数："有效天数：N天" 为 N，"起至止" 为今天到止日的天数
		long daysLeft() {
			int mark = validity.indexOf('至');
			if (mark < 0) {
				return Long.parseLong(validity.replaceAll("\\D", ""));
			}
			return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(validity.substring(mark + 1).trim(), DAY));
		}

		boolean validToday() {
			int mark = validity.indexOf('至');
			return mark < 0 || !LocalDate.now().isBefore(LocalDate.parse(validity.substring(0, mark).trim(), DAY))
					&& daysLeft() >= 0;
		}
	}

	record Source(long id, String name, int type, String tel, int grade, String img) {}

	/** 领到的优惠券：券号、领取时间、优惠码及其期限，评价内容 */
	record Got(Coupon coupon, String number, String time, String code, String limit, List<String> comments) {}

	/** 一个会员（UID）的关注、券包、已读消息和绑定的会员卡 */
	static class Member {
		final Set<Long> follows = new LinkedHashSet<>();
		final Map<Long, Got> pack = new LinkedHashMap<>();
		final Set<Long> readShop = new HashSet<>();
		final Set<Long> readCard = new HashSet<>();
		final Set<Long> cards = new LinkedHashSet<>();
	}

	private final List<String[]> versions = new ArrayList<>();
	private final Map<Long, Company> companies = new LinkedHashMap<>();
	private final Map<Long, Branch> branches = new LinkedHashMap<>();
	private final Map<Long, Coupon> coupons = new LinkedHashMap<>();
	private final Map<Long, Source> sources = new LinkedHashMap<>();
	private final Map<String, String> memberIds = new HashMap<>();
	private final Map<String, Member> members = new HashMap<>();
	private final Map<String, Got> codes = new HashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private final Random random = new Random();
	private int issued;
	private HttpServer server;

	public static void main(String[] args) {
		start();
		System.out.println("StubServer listening on http://127.0.0.1:8080/ws/");
	}

	/** 读取数据文件并在 127.0.0.1:8080 上开始服务 */
	public static StubServer start() {
		return start(DATA, FILES);
	}

	/** 用另一份数据文件和下载目录开始服务 */
	public static StubServer start(Path data, Path files) {
		StubServer stub = new StubServer();
		stub.files = files;
		try {
			stub.load(data);
			stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	// ---------------------------------------------------------------- 数据文件

	private void load(Path file) throws IOException {
		String section = "";
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				section = line.trim();
				continue;
			}
			String[] f = line.split("\t", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].equals("-") ? null : f[i].trim();
			}
			switch (section) {
			case "[version]":
				versions.add(f);
				break;
			case "[company]":
				companies.put(num(f[0]), new Company(num(f[0]), f[1], f[2]));
				break;
			case "[branch]":
				branches.put(num(f[0]), new Branch(num(f[0]), num(f[1]), num(f[2]), num(f[3]), f[4], f[5], f[6], f[7],
						f[8], f[9], Double.parseDouble(f[10]), Double.parseDouble(f[11]), (int) num(f[12]),
						(int) num(f[13]), f[14], ids(f[15]), ids(f[16]), f[17]));
				break;
			case "[coupon]":
				coupons.put(num(f[0]), new Coupon(num(f[0]), (int) num(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], f[8],
						ids(f[9]), Double.parseDouble(f[10]), Double.parseDouble(f[11]), Double.parseDouble(f[12]),
						(int) num(f[13]), f[14], f[15], ids(f[16])));
				break;
			case "[source]":
				sources.put(num(f[0]), new Source(num(f[0]), f[1], (int) num(f[2]), f[3], (int) num(f[4]), f[5]));
				break;
			default:
				throw new IOException("unknown section " + section);
			}
		}
	}

	private static long num(String s) {
		return Long.parseLong(s);
	}

	/** 逗号分隔的 id 列表，空串或 null 为空列表 */
	private static List<Long> ids(String s) {
		List<Long> list = new ArrayList<>();
		for (String part : words(s)) {
			list.add(num(part));
		}
		return list;
	}

	private static List<String> words(String s) {
		List<String> list = new ArrayList<>();
		if (s != null) {
			for (String part : s.split(",")) {
				if (!part.isBlank()) {
					list.add(part.trim());
				}
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				String name = path.substring("/files/".length());
				Path file = files.resolve(name);
				if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
							Files.readAllBytes(file));
				}
				return;
			}
			Map<String, Object> answer = answer(path, query(ex.getRequestURI().getRawQuery()));
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", json(m("response", answer)).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串按 UTF-8 解码（中文关键字和地铁站名以百分号编码到达） */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static long lng(Map<String, String> q, String key, long def) {
		try {
			return Long.parseLong(q.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private synchronized Map<String, Object> answer(String path, Map<String, String> q) {
		switch (path) {
		case "/ws/member/json/getMembersID":
			String id = memberIds.computeIfAbsent(q.get("requestId") + "|" + q.get("appId"),
					k -> String.valueOf(10001 + memberIds.size()));
			return m("statusCode", 0, "userId", id);
		case "/ws/mobile/json/searchAreaVersion":
			return version(q);
		case "/ws/mobile/json/searchCouponByMetro":
		case "/ws/mobile/json/searchCouponByBank":
			return search(q);
		case "/ws/shop/json/getShopDetail":
			return shopDetail(q);
		case "/ws/mobile/json/getCouponDetail":
			return couponDetail(q);
		case "/ws/shop/json/getShopList": {
			Branch b = branches.get(lng(q, "subbranchId", -1));
			if (b == null) {
				return m("statusCode", 1);
			}
			return m("statusCode", 0, "subbranchArray", shopItems(branchesOf(b.company())));
		}
		case "/ws/shop/json/getCouponShopList": {
			Coupon c = coupons.get(lng(q, "couponId", -1));
			if (c == null) {
				return m("statusCode", 1);
			}
			return m("statusCode", 0, "subbranchArray", shopItems(branches(c.branches())));
		}
		case "/ws/shop/json/getCompanyList":
			return companyList(q);
		case "/ws/shop/json/followShop":
			return followShop(q);
		case "/ws/shop/json/cancelFollowShop":
			member(q).follows.removeAll(ids(q.get("subbranchIds")));
			return m("statusCode", 0);
		case "/ws/shop/json/getFollowList":
			return followList(q);
		case "/ws/mobile/json/getCoupon":
			return getCoupon(q);
		case "/ws/mobile/json/getCouponPackage":
			return couponPackage(q);
		case "/ws/mobile/json/getVelnemexCode": {
			Got got = member(q).pack.get(lng(q, "couponId", -1));
			return got == null ? m("statusCode", 1, "statusText", "未领取该优惠") : codeAnswer(got);
		}
		case "/ws/mobile/json/uploadCode": {
			Got got = codes.get(q.get("code"));
			if (got == null) {
				return m("statusCode", 1, "statusText", "无效的优惠码");
			}
			if (!empty(q.get("content"))) {
				got.comments().add(q.get("content"));
			}
			return m("statusCode", 0);
		}
		case "/ws/shop/json/getShopPushMessage":
			return m("statusCode", 0, "shopPushMessageArray", shopMessages(member(q)));
		case "/ws/shop/json/updatePushMessage":
			member(q).readShop.addAll(ids(q.get("shopPushMessageArray")));
			return m("statusCode", 0);
		case "/ws/member/json/updatePushMessage":
			member(q).readCard.addAll(ids(q.get("memberPushMessageArray")));
			return m("statusCode", 0);
		case "/ws/member/json/getMemberPushMsg":
			return m("statusCode", 0, "cardMessageArray", cardMessages(member(q)));
		case "/ws/mobile/json/getPushMsg":
			return pushMsg(q);
		case "/ws/shop/json/enteringShop": {
			Company company = companies.get(lng(q, "companyId", -1));
			if (company == null) {
				return m("statusCode", 1, "statusText", "商户不存在");
			}
			for (Branch b : branchesOf(company.id())) {
				member(q).cards.addAll(b.cards());
			}
			return m("statusCode", 0);
		}
		case "/ws/member/json/getCardShopList":
			return m("statusCode", 0, "subbranchArray", page(shopItems(cardBranches(lng(q, "memberCardId", -1))), q));
		case "/ws/member/json/getCardCouponList":
			return cardCoupons(q);
		case "/ws/member/json/cancelCard":
			member(q).cards.removeAll(ids(q.get("cardIds")));
			return m("statusCode", 0);
		case "/ws/mobile/json/updateRecovery":
			if (empty(q.get("content"))) {
				return m("statusCode", 1, "statusText", "反馈内容为空");
			}
			feedback.add(q.get("UID") + "\t" + q.get("type") + "\t" + q.get("mobile") + "\t" + q.get("content"));
			return m("statusCode", 0);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- 接口

	private Map<String, Object> version(Map<String, String> q) {
		String[] newest = null;
		for (String[] v : versions) {
			if (newest == null || num(v[0]) > num(newest[0])) {
				newest = v;
			}
		}
		if (!"android".equals(q.get("type")) || newest == null) {
			return m("statusCode", 1, "statusText", "没有该平台的版本");
		}
		return m("statusCode", 0, "statusText", "最新版本" + newest[1], "name", newest[0], "url", FILES_URL + newest[2]);
	}

	/** 地铁站、银行卡、位置、类别、区域、关键字和星期条件同时满足的分店，按 index/size 分页 */
	private Map<String, Object> search(Map<String, String> q) {
		List<String> stations = words(q.get("metroStationIds"));
		List<Long> banks = ids(q.get("bankIds"));
		String center = q.get("areaCenterLocation");
		String area = q.get("areaId");
		String keyword = q.get("keyword");
		long channel = lng(q, "channelId", 0);
		long range = lng(q, "areaRange", -1);
		int dayTag = (int) lng(q, "dayTag", 0);
		List<Object> list = new ArrayList<>();
		for (Branch b : branches.values()) {
			String companyName = companies.get(b.company()).name();
			double distance = empty(center) ? -1 : distance(center, b);
			Coupon c = firstCoupon(b, dayTag);
			if (!stations.isEmpty() && !stations.contains(b.station())
					|| !banks.isEmpty() && Collections.disjoint(banks, b.banks())
					|| range >= 0 && distance > range
					|| channel != 0 && b.channel() != channel
					|| !empty(area) && !area.equals(String.valueOf(b.area()))
					|| !empty(keyword) && !contains(b.name(), keyword) && !contains(companyName, keyword)
					|| c == null && dayTag >= 1 && dayTag <= 7) {
				continue;
			}
			list.add(m("subbranchId", b.id(), "companyId", b.company(), "couponId", c == null ? null : c.id(),
					"thumbImg", url(b.img()), "titleText", b.name(), "subText", c == null ? b.introduce() : c.name(),
					"thirdTextLeft", b.station() != null ? b.station() : b.addr(),
					"thirdTextRight", distance >= 0 ? "约" + Math.round(distance) + "米" : c == null ? null : "已售" + c.sellCount(),
					"extraTip", b.extraTip(), "grade", b.grade(), "preCapita", b.preCapita()));
		}
		return m("statusCode", 0, "list", page(list, q));
	}

	private Map<String, Object> shopDetail(Map<String, String> q) {
		Branch b = branches.get(lng(q, "subbranchId", -1));
		if (b == null) {
			return m("statusCode", 1, "statusText", "分店不存在");
		}
		Member me = member(q);
		List<Object> list = new ArrayList<>();
		for (Coupon c : couponsAt(b)) {
			list.add(m("couponId", c.id(), "couponType", c.type(), "couponName", c.name(), "couponContent", c.content(),
					"couponExist", me.pack.containsKey(c.id()) ? 1 : 0, "couponLimitTime", c.validity(),
					"useType", c.useType()));
		}
		StringJoiner cards = new StringJoiner(",");
		b.cards().forEach(card -> cards.add(String.valueOf(card)));
		return m("statusCode", 0, "subbranchId", b.id(), "companyId", b.company(), "name", b.name(),
				"introduce", b.introduce(), "thumbImg", url(b.img()), "addr", b.addr(), "addressForStation", b.station(),
				"tel", b.tel(), "openTime", b.openTime(), "location", b.location(),
				"otherSubbranchCount", branchesOf(b.company()).size() - 1, "membershipCardId", cards.toString(),
				"followShopExist", me.follows.contains(b.id()) ? 1 : 0, "grade", b.grade(), "preCapita", b.preCapita(),
				"list", list);
	}

	private Map<String, Object> couponDetail(Map<String, String> q) {
		Coupon c = coupons.get(lng(q, "couponId", -1));
		if (c == null) {
			return m("statusCode", 1);
		}
		Branch b = branches.get(lng(q, "subbranchId", -1));
		Got got = member(q).pack.get(c.id());
		List<Object> list = new ArrayList<>();
		for (long id : c.sources()) {
			Source s = sources.get(id);
			list.add(m("couponSourceId", s.id(), "name", s.name(), "type", s.type(), "tel", s.tel(), "grade", s.grade(),
					"thumbImg", url(s.img())));
		}
		return m("statusCode", 0, "id", c.id(), "couponNumber", got == null ? null : got.number(),
				"couponName", c.name(), "thumbImg", url(c.thumbImg()), "couponImg", url(c.couponImg()),
				"subbranchId", b == null ? null : b.id(), "subbranchName", b == null ? null : b.name(),
				"type", c.type(), "appContent", c.appContent(), "useType", c.useType(), "tips", c.tips(),
				"timeLimit", c.validity(), "applySubbranchCount", c.branches().size(), "couponExist", got == null ? 0 : 1,
				"oldPrice", c.oldPrice(), "agio", c.agio(), "newPrice", c.newPrice(), "remainDate", c.daysLeft(),
				"sellCount", c.sellCount(), "sourceArray", list);
	}

	private Map<String, Object> companyList(Map<String, String> q) {
		String name = q.get("companyName");
		List<Object> list = new ArrayList<>();
		for (Company c : companies.values()) {
			if (empty(name) || contains(c.name(), name)) {
				list.add(m("companyId", c.id(), "companyName", c.name(), "companyImg", url(c.img())));
			}
		}
		return m("statusCode", 0, "companyDataArray", list);
	}

	/** 0 关注成功，1 已关注，2 分店不存在 */
	private Map<String, Object> followShop(Map<String, String> q) {
		long id = lng(q, "subbranchId", -1);
		if (!branches.containsKey(id)) {
			return m("statusCode", 2, "statusText", "分店不存在");
		}
		return member(q).follows.add(id) ? m("statusCode", 0) : m("statusCode", 1, "statusText", "已关注");
	}

	private Map<String, Object> followList(Map<String, String> q) {
		List<Object> list = new ArrayList<>();
		for (Branch b : branches(member(q).follows)) {
			list.add(m("subbranchId", b.id(), "name", b.name(), "tag", b.introduce(), "thumbImg", url(b.img()),
					"extraTip", b.extraTip()));
		}
		return m("statusCode", 0, "followList", list);
	}

	/** 领取优惠券：发券号和优惠码并放进会员券包；已领过的返回原来的券 */
	private Map<String, Object> getCoupon(Map<String, String> q) {
		Coupon c = coupons.get(lng(q, "couponId", -1));
		if (c == null) {
			return m("statusCode", 1, "statusText", "优惠不存在");
		}
		Member me = member(q);
		Got got = me.pack.get(c.id());
		if (got == null) {
			String code;
			do {
				code = String.valueOf(10000000 + random.nextInt(90000000));
			} while (codes.containsKey(code));
			String limit = LocalDate.now().plusDays(Math.min(30, c.daysLeft())).format(DateTimeFormatter.ISO_LOCAL_DATE);
			got = new Got(c, String.format("%d%06d", c.id(), ++issued),
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), code, limit,
					new ArrayList<>());
			me.pack.put(c.id(), got);
			codes.put(code, got);
		}
		return codeAnswer(got);
	}

	private static Map<String, Object> codeAnswer(Got got) {
		return m("statusCode", 0, "couponId", got.coupon().id(), "couponNumber", got.number(), "getTime", got.time(),
				"velneMexCode", got.code(), "velneMexCodeLimitTime", got.limit(),
				"velneMexCodeTip", "请在" + got.limit() + "前到店出示此优惠码");
	}

	private Map<String, Object> couponPackage(Map<String, String> q) {
		List<Object> list = new ArrayList<>();
		for (Got got : member(q).pack.values()) {
			Coupon c = got.coupon();
			Branch b = branches.get(c.branches().get(0));
			list.add(m("couponId", c.id(), "couponName", c.name(), "name", companies.get(b.company()).name(),
					"thrumbImg", url(c.thumbImg())));
		}
		return m("statusCode", 0, "couponPackageList", list);
	}

	/** 关注分店的每张有效优惠一条消息，msgId = 分店id * 10000 + 优惠id */
	private List<Object> shopMessages(Member me) {
		List<Object> list = new ArrayList<>();
		for (Branch b : branches(me.follows)) {
			for (Coupon c : couponsAt(b)) {
				long msgId = b.id() * 10000 + c.id();
				list.add(m("msgId", msgId, "msgName", b.name(), "msgContent", c.name() + "：" + c.content(),
						"msgStatus", me.readShop.contains(msgId) ? "1" : "0", "img", url(b.img()),
						"validdate", c.daysLeft(), "dataId", c.id(), "subbranchId", b.id()));
			}
		}
		return list;
	}

	/** 绑定的每张会员卡一条消息，msgId 即会员卡id */
	private List<Object> cardMessages(Member me) {
		List<Object> list = new ArrayList<>();
		for (long card : me.cards) {
			List<Branch> shops = cardBranches(card);
			Company company = companies.get(shops.get(0).company());
			list.add(m("msgId", card, "memberCardId", card, "companyId", company.id(),
					"msgName", company.name() + "会员卡", "msgContent", "已绑定，" + shops.size() + "家分店可用",
					"msgStatus", me.readCard.contains(card) ? "1" : "0", "img", url(company.img())));
		}
		return list;
	}

	private Map<String, Object> pushMsg(Map<String, String> q) {
		Member me = member(q);
		int shopCount = 0;
		for (Object msg : shopMessages(me)) {
			shopCount += "0".equals(((Map<?, ?>) msg).get("msgStatus")) ? 1 : 0;
		}
		int memberCount = 0;
		for (long card : me.cards) {
			memberCount += me.readCard.contains(card) ? 0 : 1;
		}
		return m("statusCode", 0, "statusText", "", "requestId", lng(q, "requestId", 0), "memberCount", memberCount,
				"shopCount", shopCount);
	}

	/** 接受该会员卡的分店上的优惠，每个（优惠, 分店）一条，分页 */
	private Map<String, Object> cardCoupons(Map<String, String> q) {
		List<Object> list = new ArrayList<>();
		for (Branch b : cardBranches(lng(q, "memberCardId", -1))) {
			for (Coupon c : couponsAt(b)) {
				list.add(m("couponId", c.id(), "couponName", c.name(), "subbranchId", b.id(), "subbranchName", b.name(),
						"subbranchAddress", b.addr()));
			}
		}
		return m("statusCode", 0, "couponArray", page(list, q));
	}

	// ---------------------------------------------------------------- 查找

	private Member member(Map<String, String> q) {
		return members.computeIfAbsent(String.valueOf(q.containsKey("UID") ? q.get("UID") : q.get("UId")),
				k -> new Member());
	}

	private List<Branch> branches(Iterable<Long> ids) {
		List<Branch> list = new ArrayList<>();
		for (long id : ids) {
			if (branches.containsKey(id)) {
				list.add(branches.get(id));
			}
		}
		return list;
	}

	private List<Branch> branchesOf(long company) {
		List<Branch> list = new ArrayList<>();
		for (Branch b : branches.values()) {
			if (b.company() == company) {
				list.add(b);
			}
		}
		return list;
	}

	private List<Branch> cardBranches(long card) {
		List<Branch> list = new ArrayList<>();
		for (Branch b : branches.values()) {
			if (b.cards().contains(card)) {
				list.add(b);
			}
		}
		return list;
	}

	/** 今天有效、适用于该分店的优惠 */
	private List<Coupon> couponsAt(Branch b) {
		List<Coupon> list = new ArrayList<>();
		for (Coupon c : coupons.values()) {
			if (c.branches().contains(b.id()) && c.validToday()) {
				list.add(c);
			}
		}
		return list;
	}

	/** 该分店第一张今天有效、并适用于星期 dayTag（1 周日 … 7 周六，其他值不限）的优惠 */
	private Coupon firstCoupon(Branch b, int dayTag) {
		for (Coupon c : couponsAt(b)) {
			if (dayTag < 1 || dayTag > 7 || c.days().indexOf((char) ('0' + dayTag)) >= 0) {
				return c;
			}
		}
		return null;
	}

	private static List<Object> shopItems(List<Branch> shops) {
		List<Object> list = new ArrayList<>();
		for (Branch b : shops) {
			list.add(m("subbranchId", b.id(), "name", b.name(), "location", b.location(), "address", b.addr(),
					"telNumber", b.tel()));
		}
		return list;
	}

	/** index 从 1 开始；没有 size 时不分页 */
	private static List<Object> page(List<Object> all, Map<String, String> q) {
		int size = (int) lng(q, "size", all.size());
		int from = (int) Math.min(all.size(), (Math.max(1, lng(q, "index", 1)) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + Math.max(0, size)));
	}

	/** center 为 "纬度,经度"，返回到分店的距离（米） */
	private static double distance(String center, Branch b) {
		String[] p = center.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(p[0].trim()));
		double lat2 = Math.toRadians(b.lat());
		double dLng = Math.toRadians(b.lng() - Double.parseDouble(p[1].trim()));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static boolean contains(String text, String part) {
		return text.toLowerCase().contains(part.toLowerCase());
	}

	private static String url(String file) {
		return file == null ? null : FILES_URL + file;
	}

	// ---------------------------------------------------------------- JSON

	/** 键值对依次排列的对象，值为 null 的键不输出 */
	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				map.put((String) kv[i], kv[i + 1]);
			}
		}
		return map;
	}

	/** 非空数组末尾多写一个逗号，如 [{...},{...},] */
	static String json(Object o) {
		if (o instanceof Map<?, ?> map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			map.forEach((k, v) -> j.add(quote(String.valueOf(k)) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List<?> list) {
			StringJoiner j = new StringJoiner(",");
			list.forEach(v -> j.add(json(v)));
			return list.isEmpty() ? "[]" : "[" + j + ",]";
		}
		if (o instanceof String s) {
			return quote(s);
		}
		return String.valueOf(o);
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else if (ch < 0x20) {
				b.append(String.format("\\u%04x", (int) ch));
			} else {
				b.append(ch);
			}
		}
		return b.append('"').toString();
	}
}
