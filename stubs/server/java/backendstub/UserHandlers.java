// Stand-in for the app's backend, used by the tests and the start command: login (SMS code and
// one-tap), the user's profile, app type, skip state, look-ups, class teachers, account cancel, upload.
package backendstub;

import backendstub.BackendServer.ApiError;
import backendstub.BackendServer.Req;
import com.google.gson.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import static backendstub.Store.*;

final class UserHandlers {
    private UserHandlers() {}

    static final String ONE_TAP_PREFIX = "gatewayauth:";

    static void register(BackendServer s) {
        Store st = s.st;

        s.route("POST /api-sys/login/mobilecode", "P1", r -> {
            String mobile = mobile(r.s("mobile"));
            Sms code = new Sms();
            int len = 4 + RND.nextInt(3);
            code.code = random("0123456789", len);
            code.expires = st.now() + 5 * 60_000;
            st.sms.put(mobile, code);
            st.log.accept("SMS code for " + mobile + ": " + code.code);
            return "验证码已发送";
        });

        s.route("POST /api-sys/login/mobilecodelogin", "P1", r -> {
            String mobile = mobile(r.s("mobile")), code = r.s("code");
            Sms sent = st.sms.get(mobile);
            if (sent == null) throw new ApiError("请先获取验证码");
            if (sent.expires < st.now()) { st.sms.remove(mobile); throw new ApiError("验证码已过期，请重新获取"); }
            if (code == null || !sent.code.equals(code.trim())) {
                if (++sent.wrong >= 5) st.sms.remove(mobile);
                throw new ApiError("验证码错误");
            }
            st.sms.remove(mobile);
            return st.issueToken(st.userFor(mobile));
        });

        s.route("POST /api-sys/login/mobilelogin", "P1", r -> {
            String token = r.s("accesstoken");
            if (token == null || !token.startsWith(ONE_TAP_PREFIX)) throw new ApiError("一键登录失败，请使用验证码登录");
            return st.issueToken(st.userFor(mobile(token.substring(ONE_TAP_PREFIX.length()))));
        });

        s.route("GET /api-sys/usermessage/getmessage", "U1", r -> userInfo(st, r.user));

        s.route("GET /api-sys/usermessage/skiptype", "U1", r -> {
            String type = r.s("type");
            if (type == null) return String.valueOf(r.user.appType);
            if (!type.equals("0") && !type.equals("1")) throw new ApiError("应用类型错误");
            r.user.appType = Integer.parseInt(type);
            return "设置成功";
        });

        s.route("GET /api-sys/usermessage/appskipstate", "U1", r -> skipState(st, r.user, r.i("type", r.user.appType)));

        s.route("GET /api-sys/usermessage/provincelist", "P1", r -> {
            int type = r.i("type", 0);
            Map<String, List<Map<String, Object>>> byLetter = new TreeMap<>();
            for (JsonObject p : st.list("provinces"))
                if (I(p, "isOpen") == 1 && ints(p, "appTypes").contains(type))
                    byLetter.computeIfAbsent(S(p, "firstPinYin"), k -> new ArrayList<>()).add(province(p));
            return byLetter;
        });

        s.route("POST /api-sys/usermessage/getprovince", "P1", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject p : st.list("provinces")) out.add(province(p));
            return out;
        });

        s.route("POST /api-sys/usermessage/getaddress", "U1", r -> {
            JsonObject p = st.need("provinces", r.i("provinceId"), "省份不存在");
            if (I(p, "isOpen") != 1) throw new ApiError("该省份暂未开通");
            User u = r.user;
            if (u.provinceId == null || u.provinceId != I(p, "id")) {
                u.provinceId = I(p, "id");
                JsonObject school = st.byId("schools", u.schoolId);
                if (school != null && I(school, "provinceId") != u.provinceId) u.schoolId = 0;
            }
            return "保存成功";
        });

        s.route("GET /api-sys/usermessage/getgrade", "P1", r -> st.list("grades"));

        s.route("POST /api-sys/usermessage/getschool", "P1", r -> {
            int province = r.i("provinceId");
            String text = r.s("schoolname") == null ? "" : r.s("schoolname").trim();
            int type = r.i("type", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sc : st.list("schools"))
                if (I(sc, "provinceId") == province && S(sc, "schoolName").contains(text) && (type == 0 || I(sc, "schollType") == type)) out.add(sc);
            return out;
        });

        s.route("GET /api-sys/usermessage/getschoolelist", "P1", r -> st.list("schools"));

        s.route("POST /api-sys/sysprofession/queryTreet", "P1", r -> {
            String name = r.s("name") == null ? "" : r.s("name").trim();
            List<Object> out = new ArrayList<>();
            for (JsonObject top : objs(st.seed, "majors")) {
                Object t = majorTree(top, 0, name);
                if (t != null) out.add(t);
            }
            return out;
        });

        s.route("POST /api-sys/usermessage/updatemessage", "U1", r -> {
            User u = r.user;
            Integer uid = r.iOrNull("userId");
            if (uid != null && uid != u.id) throw new ApiError("无权修改其他用户的资料");
            JsonObject province = st.need("provinces", r.i("provinceId"), "请选择省份");
            JsonObject school = st.need("schools", r.i("schoolId", 0), "请选择学校");
            if (I(school, "provinceId") != I(province, "id")) throw new ApiError("学校与所选省份不一致");
            String realname = r.s("realname");
            if (realname == null || realname.isBlank()) throw new ApiError("请填写名字");
            Integer sex = r.iOrNull("sex");
            if (sex == null || (sex != 0 && sex != 1)) throw new ApiError("请设置性别");
            String grade = r.s("grade");
            if (grade == null || st.list("grades").stream().noneMatch(g -> grade.equals(S(g, "grade")))) throw new ApiError("请选择年级");
            Integer majorId = r.iOrNull("professionId");
            String special = r.s("specialname");
            if (majorId != null && majorId > 0) {
                Map<Integer, String> leaves = new java.util.HashMap<>();
                collectMajorLeaves(objs(st.seed, "majors"), leaves);
                if (!leaves.containsKey(majorId)) throw new ApiError("专业不存在");
                special = leaves.get(majorId);
            } else if (special == null || special.isBlank()) throw new ApiError("请选择专业");
            u.provinceId = I(province, "id");
            u.schoolId = I(school, "id");
            u.realname = realname.trim();
            u.sex = sex;
            u.grade = grade;
            u.majorId = majorId;
            u.specialname = special;
            if (r.s("nickname") != null && !r.s("nickname").isBlank()) u.nickname = r.s("nickname").trim();
            if (r.s("headImgUrl") != null) u.headImgUrl = r.s("headImgUrl");
            return "保存成功";
        });

        s.route("POST /api-file/file/upload", "U1", r -> {
            Part part = filePart(r);
            if (part == null) throw new ApiError("请选择要上传的文件");
            if (part.data.length == 0) throw new ApiError("文件为空");
            if (part.data.length > 5 * 1024 * 1024) throw new ApiError("文件不能超过5MB");
            String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : "";
            String key = "avatar-" + r.user.id + "-" + random("0123456789abcdef", 8) + ext;
            st.files.put(key, part.data);
            st.fileTypes.put(key, part.type);
            return m("objectUrl", st.baseUrl.get() + "files/" + key, "objectPath", "avatar/" + key, "type", part.type);
        });

        s.route("GET /files/*", "P1", r -> {
            byte[] data = st.files.get(r.tail);
            if (data == null) throw new ApiError(404, "文件不存在");
            return new BackendServer.Blob(data, st.fileTypes.get(r.tail));
        });

        s.route("POST /api-sys/usermessage/recommended", "P1", r -> {
            User u = r.user;
            int type = r.i("type", u == null ? 0 : u.appType);
            JsonObject t = u == null || u.classTeacherId == null ? null : st.byId("classTeachers", u.classTeacherId);
            if (t == null || I(t, "appType") != type) {
                List<JsonObject> pool = new ArrayList<>();
                for (JsonObject c : st.list("classTeachers")) if (I(c, "appType") == type && I(c, "status") == 1) pool.add(c);
                if (pool.isEmpty()) throw new ApiError("暂无可分配的班主任");
                t = pool.get(u == null ? 0 : u.id % pool.size());
                if (u != null) u.classTeacherId = I(t, "id");
            }
            return classTeacher(t);
        });

        s.route("GET /api-res/studnetservers/getProductService/*", "U1", r -> {
            int productId = parseId(r.tail);
            JsonObject p = st.need("products", productId, "商品不存在");
            if (st.paidOrder(r.user, productId) == null) throw new ApiError("您尚未购买该课程");
            return classTeacher(st.need("classTeachers", I(p, "serviceTeacherId"), "该课程暂无服务老师"));
        });

        s.route("GET /api-sys/usermessage/getscheme", "P1", r -> {
            String client = r.header("clientId"), path = r.header("path"), query = r.header("query"), env = r.header("env_version");
            JsonObject apps = st.seed.getAsJsonObject("miniApps");
            if (client == null || !apps.has(client)) throw new ApiError("小程序不存在");
            if (path == null || path.isBlank()) throw new ApiError("缺少小程序页面路径");
            return "weixin://dl/business/?appid=" + apps.get(client).getAsString() + "&path=" + enc(path)
                    + "&query=" + enc(query == null ? "" : query) + "&env_version=" + enc(env == null ? "release" : env);
        });

        s.route("GET /api-sys/usermessage/userlogout", "U1", r -> {
            for (long[] c : r.user.cancelRequests) if (c[1] == 0) throw new ApiError("注销申请已提交，正在审核中，请勿重复提交");
            r.user.cancelRequests.add(0, new long[]{st.now(), 0});
            st.log.accept("account cancel requested by user " + r.user.id);
            return "注销申请已提交，我们将在7个工作日内完成审核";
        });

        s.route("GET /api-sys/usermessage/seleuserlogout", "U1", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (long[] c : r.user.cancelRequests) out.add(m("createUser", r.user.id, "status", (int) c[1]));
            return out;
        });
    }

    static String mobile(String m) {
        if (m == null || !m.trim().matches("1\\d{10}")) throw new ApiError("手机号格式不正确");
        return m.trim();
    }

    static int parseId(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            throw new ApiError("参数格式错误：id");
        }
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static Map<String, Object> userInfo(Store st, User u) {
        JsonObject p = u.provinceId == null ? null : st.byId("provinces", u.provinceId);
        JsonObject school = st.byId("schools", u.schoolId);
        return m("userId", u.id, "provinceId", u.provinceId, "schoolId", u.schoolId, "sex", u.sex, "grade", u.grade,
                "headImgUrl", u.headImgUrl, "nickname", u.nickname, "provinceName", p == null ? null : S(p, "name"),
                "realname", u.realname, "schoolname", school == null ? null : S(school, "schoolName"),
                "specialname", u.specialname, "professionId", u.majorId);
    }

    /** 3: no province (or not open for the app type); 0: the profile the app type needs is complete; 1: none of it filled; 2: partly filled. */
    static int skipState(Store st, User u, int appType) {
        JsonObject p = u.provinceId == null ? null : st.byId("provinces", u.provinceId);
        if (p == null || !ints(p, "appTypes").contains(appType)) return 3;
        if (appType == 1) return 0;
        boolean[] have = {st.byId("schools", u.schoolId) != null, u.realname != null, u.specialname != null, u.grade != null, u.sex != null};
        int n = 0;
        for (boolean h : have) if (h) n++;
        return n == have.length ? 0 : n == 0 ? 1 : 2;
    }

    static Map<String, Object> province(JsonObject p) {
        return m("id", I(p, "id"), "isOpen", I(p, "isOpen"), "name", S(p, "name"), "firstPinYin", S(p, "firstPinYin"), "isShow", 0);
    }

    static Map<String, Object> classTeacher(JsonObject t) {
        return m("id", I(t, "id"), "userId", I(t, "userId"), "name", S(t, "name"), "mobile", S(t, "mobile"),
                "role", S(t, "role"), "position", S(t, "position"), "sex", I(t, "sex"), "status", I(t, "status"),
                "createUser", I(t, "createUser"), "qrcodeUrl", S(t, "qrcodeUrl"), "createTime", S(t, "createTime"),
                "updateTime", S(t, "updateTime"), "wechatNo", S(t, "wechatNo"));
    }

    private static Object majorTree(JsonObject node, int parentId, String name) {
        boolean hit = S(node, "name").contains(name);
        List<Object> kids = null;
        if (node.has("children")) {
            kids = new ArrayList<>();
            for (JsonObject c : objs(node, "children")) {
                Object t = hit ? majorTree(c, I(node, "id"), "") : majorTree(c, I(node, "id"), name);
                if (t != null) kids.add(t);
            }
            if (kids.isEmpty() && !hit) return null;
        } else if (!hit) return null;
        return m("id", I(node, "id"), "name", S(node, "name"), "parentId", parentId, "children", kids);
    }

    private static void collectMajorLeaves(List<JsonObject> nodes, Map<Integer, String> into) {
        for (JsonObject n : nodes) {
            if (n.has("children")) collectMajorLeaves(objs(n, "children"), into);
            else into.put(I(n, "id"), S(n, "name"));
        }
    }

    record Part(String filename, String type, byte[] data) {}

    /** The part named "file" of a multipart/form-data body. */
    static Part filePart(Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || b < 0) throw new ApiError("请使用multipart/form-data上传");
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = chunk.substring(0, headEnd);
            if (!head.matches("(?is).*content-disposition:[^\\r\\n]*[;\\s]name=\"file\".*")) continue;
            java.util.regex.Matcher fm = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher tm = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            String data = chunk.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String filename = fm.find() ? new String(fm.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "file";
            return new Part(filename, tm.find() ? tm.group(1).trim() : "application/octet-stream", data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return null;
    }
}
