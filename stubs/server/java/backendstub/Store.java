// Stand-in for the app's backend, used by the tests and the start command: the seed catalogue,
// the in-memory state of users, orders, coupons, progress, plans and answers, and shared helpers.
package backendstub;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.*;
import java.security.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.function.*;

final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final long PAY_WINDOW_SECONDS = 30 * 60;
    static final SecureRandom RND = new SecureRandom();

    final Clock clock;
    long offset;
    final long startMillis;
    final JsonObject seed;
    final Consumer<String> log;
    final Supplier<String> baseUrl;
    private final Map<String, Map<Integer, JsonObject>> index = new HashMap<>();
    private int seq = 1;

    static final class User {
        int id, appType = -1, schoolId, aiUnread;
        String mobile, nickname, realname, grade, headImgUrl, specialname;
        Integer sex, provinceId, majorId, classTeacherId;
        long created;
        final List<Integer> professions = new ArrayList<>();
        final List<long[]> cancelRequests = new ArrayList<>();
    }

    record Token(int userId, long expires) {}

    static final class Sms { String code; long expires; int wrong; }

    static final class Order {
        int id, userId, productId, status, payType, userCouponId;
        String orderNum, note;
        double total, discount, couponDeduct, pay;
        long created, updated, paidAt;
        boolean payStarted;
    }

    static final class UserCoupon {
        int id, userId, couponId, useStatus;
        long created, useTime;
        Long expires;
        String source, orderNum;
    }

    static final class Progress {
        int userId, productId, courseId, sectionId, resourceId, resourceType, resProgress, isEnd;
        long studyDegree, updated;
    }

    static final class PlanTask {
        String date;
        int subjectId, courseId, sectionId, paperId;
    }

    static final class Plan {
        int id, userId, productId, professionId;
        String examTime, start, end;
        long created;
        List<Integer> subjectIds;
        final List<PlanTask> tasks = new ArrayList<>();
    }

    static final class AnswerPaper {
        int id, userId, paperId, examId, productId, status, answerCount, rightCount, lastQuestionId, version;
        long created, finished;
        double score;
    }

    record PointAnswer(int userId, int productId, int subjectId, int pointId, int questionId, boolean right, long at) {}

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> usersByMobile = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<UserCoupon> userCoupons = new ArrayList<>();
    final Set<String> usedCodes = new HashSet<>();
    final Map<String, Progress> progress = new LinkedHashMap<>();
    final Map<String, Long> studySeconds = new HashMap<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final List<AnswerPaper> answerPapers = new ArrayList<>();
    final List<PointAnswer> pointAnswers = new ArrayList<>();
    final Map<Integer, Set<Integer>> appointments = new HashMap<>();
    final List<int[]> productViews = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();

    Store(Clock clock, Consumer<String> log, Supplier<String> baseUrl) {
        this.clock = clock;
        this.log = log;
        this.baseUrl = baseUrl;
        try (InputStream in = Store.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("backend-seed.json is not on the class path");
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> en : seed.entrySet()) {
            if (!en.getValue().isJsonArray()) continue;
            Map<Integer, JsonObject> m = new LinkedHashMap<>();
            for (JsonElement e : en.getValue().getAsJsonArray())
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) m.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
            index.put(en.getKey(), m);
        }
        for (JsonObject g : list("professionGroups"))
            for (JsonObject p : objs(g, "children")) { p.addProperty("parentId", I(g, "id")); index.computeIfAbsent("professions", x -> new LinkedHashMap<>()).put(I(p, "id"), p); }
        for (JsonObject pt : list("points"))
            for (JsonObject leaf : objs(pt, "children")) { leaf.addProperty("parentId", I(pt, "id")); leaf.addProperty("subjectId", I(pt, "subjectId")); index.computeIfAbsent("leafPoints", x -> new LinkedHashMap<>()).put(I(leaf, "id"), leaf); }
        for (JsonObject c : list("courses"))
            for (JsonObject ch : objs(c, "chapters"))
                for (JsonObject s : objs(ch, "sections")) {
                    s.addProperty("courseId", I(c, "id"));
                    s.addProperty("chapterId", I(ch, "id"));
                    s.addProperty("chapterName", S(ch, "name"));
                    index.computeIfAbsent("sections", x -> new LinkedHashMap<>()).put(I(s, "id"), s);
                }
        startMillis = now();
    }

    // ---- time ----
    long now() { return clock.millis() + offset; }
    long nowSec() { return now() / 1000; }
    static String fmt(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DT); }
    static String day(long ms) { return LocalDate.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DAY); }
    LocalDate today() { return LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault()); }
    int nextId() { return seq++; }

    // ---- seed access ----
    List<JsonObject> list(String coll) { return new ArrayList<>(index.getOrDefault(coll, Map.of()).values()); }
    JsonObject byId(String coll, int id) { return index.getOrDefault(coll, Map.of()).get(id); }
    JsonObject need(String coll, int id, String msg) {
        JsonObject o = byId(coll, id);
        if (o == null) throw new BackendServer.ApiError(msg);
        return o;
    }
    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsJsonObject());
        return r;
    }
    static int I(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }
    static Integer In(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : null; }
    static String S(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }
    static Double D(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : null; }
    static boolean B(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean(); }
    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> r = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsInt());
        return r;
    }
    static boolean inScope(JsonObject o, String listKey, int value) {
        List<Integer> l = ints(o, listKey);
        return l.isEmpty() || l.contains(value);
    }
    static boolean provinceOk(int provinceOfItem, int provinceId) { return provinceOfItem == 0 || provinceId <= 0 || provinceOfItem == provinceId; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static double money(double v) { return Math.round(v * 100) / 100.0; }
    static String random(String alphabet, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return b.toString();
    }
    static <T> List<T> page(List<T> all, BackendServer.Req r) {
        int num = Math.max(1, r.i("pageNum", 1)), size = r.i("pageSize", 10);
        if (size <= 0) size = 10;
        int from = (num - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- users and tokens ----
    User userByAuth(String header) {
        if (header == null || header.isBlank()) return null;
        String[] p = header.trim().split("\\s+");
        Token t = tokens.get(p[p.length - 1]);
        if (t == null || t.expires() < now()) return null;
        return users.get(t.userId());
    }

    User userFor(String mobile) {
        User u = usersByMobile.get(mobile);
        if (u != null) return u;
        u = new User();
        u.id = 10000 + users.size() + 1;
        u.mobile = mobile;
        u.nickname = "学员" + mobile.substring(mobile.length() - 4);
        u.created = now();
        u.aiUnread = seed.getAsJsonArray("aiGreetings").size();
        users.put(u.id, u);
        usersByMobile.put(mobile, u);
        for (JsonElement c : seed.getAsJsonArray("newUserCoupons")) grantCoupon(u, c.getAsInt(), "新人礼包");
        log.accept("new user " + u.id + " for mobile " + mobile);
        return u;
    }

    Map<String, Object> issueToken(User u) {
        String access = random("0123456789abcdef", 32), refresh = random("0123456789abcdef", 32);
        long ttl = 365L * 24 * 3600;
        tokens.put(access, new Token(u.id, now() + ttl * 1000));
        return m("access_token", access, "token_type", "bearer", "refresh_token", refresh, "expires_in", ttl);
    }

    String userName(User u) { return u.realname != null && !u.realname.isBlank() ? u.realname : u.nickname; }

    // ---- coupons ----
    UserCoupon grantCoupon(User u, int couponId, String source) {
        JsonObject c = need("coupons", couponId, "优惠券不存在");
        UserCoupon uc = new UserCoupon();
        uc.id = 70000 + userCoupons.size() + 1;
        uc.userId = u.id;
        uc.couponId = couponId;
        uc.created = now();
        Integer days = In(c, "validDays");
        uc.expires = days == null ? null : uc.created + days * 86400_000L;
        uc.source = source;
        userCoupons.add(uc);
        return uc;
    }
    boolean expired(UserCoupon uc) { return uc.expires != null && uc.expires < now(); }

    double couponReduce(UserCoupon uc, JsonObject product, double base) {
        JsonObject c = byId("coupons", uc.couponId);
        if (uc.useStatus != 0 || expired(uc) || base <= 0 || !inScope(c, "productIds", I(product, "id"))) return -1;
        Double th = D(c, "thresholdAmount");
        if (th != null && base < th) return -1;
        return money(Math.min(D(c, "parAmount"), base));
    }

    Map<String, Object> couponResp(UserCoupon uc, Double reduce) {
        JsonObject c = byId("coupons", uc.couponId);
        User u = users.get(uc.userId);
        return m("id", uc.id, "couponId", uc.couponId, "couponName", S(c, "name"), "couponType", I(c, "type"),
                "parAmount", D(c, "parAmount"), "thresholdAmount", D(c, "thresholdAmount"),
                "couponReducePrice", reduce != null ? reduce : D(c, "parAmount"), "desp", S(c, "desp"),
                "useValidTime", uc.expires == null ? null : fmt(uc.expires), "useStatus", uc.useStatus,
                "valid", uc.useStatus == 0 && expired(uc) ? 1 : 0, "createTime", fmt(uc.created), "createUser", 1,
                "useUser", uc.useStatus == 1 ? u.id : 0, "useName", uc.useStatus == 1 ? userName(u) : "",
                "useMobile", uc.useStatus == 1 ? u.mobile : "", "createName", uc.source,
                "useTime", uc.useStatus == 1 ? fmt(uc.useTime) : "");
    }

    // ---- products ----
    static double basePrice(JsonObject p) {
        Double d = D(p, "discountPrice");
        return d == null || d < 0 ? D(p, "price") : d;
    }

    List<Map<String, Object>> subjectInfos(List<Integer> ids) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (int id : ids) {
            JsonObject s = byId("subjects", id);
            if (s != null) r.add(m("subjectId", id, "subjectName", S(s, "name"), "isSelected", false));
        }
        return r;
    }

    String teacherNames(JsonObject p) {
        List<String> n = new ArrayList<>();
        for (int t : ints(p, "teacherIds")) n.add(S(byId("teachers", t), "name"));
        return String.join(",", n);
    }

    int learners(JsonObject p) {
        Set<Integer> buyers = new HashSet<>();
        for (Order o : orders) if (o.productId == I(p, "id") && o.status == 3) buyers.add(o.userId);
        return I(p, "baseLearners") + buyers.size();
    }

    Map<String, Object> productResp(JsonObject p) {
        int id = I(p, "id");
        List<Map<String, Object>> courses = new ArrayList<>(), teachers = new ArrayList<>();
        for (int cid : ints(p, "courseIds")) {
            JsonObject c = byId("courses", cid);
            long secs = 0;
            for (JsonObject ch : objs(c, "chapters")) for (JsonObject s : objs(ch, "sections")) secs += I(s, "videoTime");
            courses.add(m("productId", id, "courseId", cid, "courseName", S(c, "name"), "courseLogo", S(c, "logo"),
                    "courseType", S(p, "courseType"), "courseStatus", "1", "courseHour", String.format("%.1f", secs / 3600.0),
                    "courseDetail", S(c, "detail"), "subjectId", I(c, "subjectId"), "relateType", 1, "subjectTypeId", 0));
        }
        int n = 1;
        for (int tid : ints(p, "teacherIds")) {
            JsonObject t = byId("teachers", tid);
            teachers.add(m("id", id * 100 + n++, "productId", id, "teacherId", tid, "teacherName", S(t, "name"), "teacherPicUrl", S(t, "picUrl")));
        }
        Integer days = In(p, "validDays");
        String validTo = days == null ? "" : fmt(now() + days * 86400_000L);
        List<String> subj = new ArrayList<>();
        for (int s : ints(p, "subjectIds")) subj.add(String.valueOf(s));
        return m("id", id, "professionId", I(p, "professionId"), "subjectId", String.join(",", subj),
                "productName", S(p, "name"), "picUrl", S(p, "picUrl"), "productType", I(byId("productTypes", I(p, "typeId")), "type"),
                "productPackage", I(p, "productPackage"), "courseType", S(p, "courseType"), "price", D(p, "price"),
                "discountPrice", D(p, "discountPrice"), "endDate", validTo, "expireDate", validTo, "classType", S(p, "classType"),
                "courseLabels", S(p, "labels"), "productDesp", S(p, "desp"), "productDetail", S(p, "detail"),
                "productAgreement", I(p, "agreement"), "status", I(p, "status"), "learnNumber", learners(p),
                "productCourseList", courses, "productTeacherList", teachers);
    }

    // ---- orders ----
    void sweepOrders() {
        for (Order o : orders)
            if (o.status == 0 && nowSec() - o.created / 1000 >= PAY_WINDOW_SECONDS) setOrderStatus(o, 4, "支付超时自动取消");
    }

    void setOrderStatus(Order o, int status, String why) {
        o.status = status;
        o.updated = now();
        if (status == 3) o.paidAt = now();
        if (status == 4 && o.userCouponId != 0)
            for (UserCoupon uc : userCoupons) if (uc.id == o.userCouponId && o.orderNum.equals(uc.orderNum)) { uc.useStatus = 0; uc.orderNum = null; uc.useTime = 0; }
        log.accept("order " + o.orderNum + " -> status " + status + " (" + why + ")");
    }

    Order paidOrder(User u, int productId) {
        sweepOrders();
        Order best = null;
        for (Order o : orders) if (o.userId == u.id && o.productId == productId && o.status == 3 && !accessExpired(o)) best = o;
        return best;
    }

    Long accessUntil(Order o) {
        Integer days = In(byId("products", o.productId), "validDays");
        return days == null || o.paidAt == 0 ? null : o.paidAt + days * 86400_000L;
    }
    boolean accessExpired(Order o) { Long t = accessUntil(o); return t != null && t < now(); }

    Map<String, Object> orderResp(Order o, boolean study, Integer lastStudiedProduct) {
        JsonObject p = byId("products", o.productId);
        User u = users.get(o.userId);
        UserCoupon uc = null;
        for (UserCoupon c : userCoupons) if (c.id == o.userCouponId) uc = c;
        Long until = accessUntil(o);
        Map<String, Object> prod = m("productId", o.productId, "productName", S(p, "name"), "teacherName", teacherNames(p),
                "picUrl", S(p, "picUrl"), "endDate", until == null ? null : fmt(until), "expireDate", until == null ? null : fmt(until),
                "subjectInfoList", subjectInfos(ints(p, "subjectIds")));
        if (study) { prod.put("isHavePlan", I(p, "hasPlan")); prod.put("professionId", I(p, "professionId")); }
        return m("id", o.id, "orderUser", m("id", String.valueOf(u.id), "userId", u.id, "userName", userName(u), "mobile", u.mobile),
                "orderFund", m("totalAmonut", o.total, "discountAmount", o.discount, "couponCode", uc == null ? null : String.valueOf(uc.id),
                        "couponId", uc == null ? null : String.valueOf(uc.couponId), "couponDeductAmount", o.couponDeduct, "payAmount", o.pay),
                "orderPay", m("payType", o.payType, "paymentTime", o.paidAt == 0 ? null : fmt(o.paidAt), "paymentTimeSeconds", o.paidAt == 0 ? null : o.paidAt / 1000),
                "orderProduct", prod, "orderNum", o.orderNum, "status", o.status, "sourceType", 1, "note", o.note,
                "createTime", fmt(o.created), "createTimeSeconds", o.created / 1000, "updateTime", fmt(o.updated),
                "currentDate", fmt(now()), "currentTimeSeconds", nowSec(), "couponDecuteAmount", o.couponDeduct, "refundAmount", 0.0,
                "productType", I(byId("productTypes", I(p, "typeId")), "type"), "referrer", null,
                "isLastStudy", lastStudiedProduct != null && lastStudiedProduct == o.productId ? 1 : 0);
    }

    // ---- study progress ----
    Progress progressOf(int userId, int productId, int sectionId) {
        return progress.get(userId + ":" + productId + ":" + sectionId);
    }

    List<JsonObject> sectionsOf(JsonObject course) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject ch : objs(course, "chapters")) r.addAll(objs(ch, "sections"));
        return r;
    }

    List<JsonObject> productCourses(JsonObject p, List<Integer> subjectIds) {
        List<JsonObject> r = new ArrayList<>();
        for (int sid : subjectIds)
            for (int cid : ints(p, "courseIds")) { JsonObject c = byId("courses", cid); if (I(c, "subjectId") == sid) r.add(c); }
        return r;
    }

    List<JsonObject> productPapers(JsonObject p, List<Integer> subjectIds) {
        List<JsonObject> r = new ArrayList<>();
        for (int sid : subjectIds)
            for (JsonObject pa : list("papers")) if (I(pa, "subjectId") == sid && ints(pa, "productIds").contains(I(p, "id"))) r.add(pa);
        return r;
    }

    static int questionCount(JsonObject paper) {
        int n = 0;
        for (JsonElement e : paper.getAsJsonArray("struct")) n += e.getAsJsonArray().get(1).getAsInt();
        return n;
    }

    static List<Map<String, Object>> struct(JsonObject paper) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (JsonElement e : paper.getAsJsonArray("struct")) {
            JsonArray a = e.getAsJsonArray();
            r.add(m("questionTypeName", a.get(0).getAsString(), "questionCount", a.get(1).getAsInt(), "score", a.get(2).getAsInt()));
        }
        return r;
    }

    AnswerPaper lastFinished(int userId, int paperId) {
        AnswerPaper r = null;
        for (AnswerPaper a : answerPapers) if (a.userId == userId && a.paperId == paperId && a.status == 1 && (r == null || a.finished >= r.finished)) r = a;
        return r;
    }
}
