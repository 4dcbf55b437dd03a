// Stand-in for the app's backend, used by the tests and the start command: the home feed (professions,
// templates, banners, products, teachers, news), product detail, ads and the AI unread count.
package backendstub;

import backendstub.BackendServer.ApiError;
import backendstub.BackendServer.Req;
import com.google.gson.*;
import java.util.*;
import static backendstub.Store.*;

final class HomeHandlers {
    private HomeHandlers() {}

    static void register(BackendServer s) {
        Store st = s.st;

        s.route("POST /api-res/profession/secondList", "P1", r -> professionGroups(st, r, r.iOrNull("isDivideProvince")));
        s.route("POST /api-res/profession/secondlists", "P1", r -> professionGroups(st, r, null));

        s.route("POST /api-res/profession/seleprabyuid", "U1", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int id : r.user.professions) out.add(professionBean(st, st.byId("professions", id), r.user.professions));
            return out;
        });

        s.route("POST /api-res/profession/saveprabyuid", "U1", r -> {
            if (!r.body.isJsonArray()) throw new ApiError("请选择专业");
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonElement e : r.body.getAsJsonArray()) {
                int id = e.getAsInt();
                st.need("professions", id, "专业不存在：" + id);
                ids.add(id);
            }
            r.user.professions.clear();
            r.user.professions.addAll(ids);
            return "保存成功";
        });

        s.route("POST /api-sys/templatepage/seleTemplate", "P1", r -> {
            int prof = r.i("profesionId", 0), appType = r.i("appType", 0);
            for (JsonObject t : st.list("templates"))
                if (I(t, "status") == 1 && I(t, "appType") == appType && ints(t, "professionIds").contains(prof))
                    return m("id", I(t, "id"), "templateType", I(t, "templateType"), "name", S(t, "name"), "appType", appType,
                            "datas", GSON.toJson(m("list", st.seed.getAsJsonObject("areaSets").get(S(t, "areaSet")))), "status", 1);
            return null;
        });

        s.route("POST /api-information/banners/findList", "P2", r -> {
            int prof = r.i("professionId", 0), prov = r.i("provinceId", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject b : st.list("banners"))
                if (I(b, "status") == 1 && inScope(b, "professionIds", prof) && provinceOk(I(b, "provinceId"), prov))
                    out.add(m("id", I(b, "id"), "bannerId", I(b, "id"), "title", S(b, "title"), "picUrl", S(b, "picUrl"),
                            "linkUrl", S(b, "linkUrl"), "provinceId", I(b, "provinceId"), "objectType", In(b, "objectType"),
                            "objectId", In(b, "objectId"), "status", 1));
            return out;
        });

        s.route("POST /api-shopping-pay/product/findShelvedProductTypeList", "P1", r -> {
            int prof = r.i("professionId", 0), prov = r.i("provinceId", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.list("productTypes"))
                if (shelved(st, prof, prov).stream().anyMatch(p -> I(p, "typeId") == I(t, "id"))) out.add(t);
            return out;
        });

        s.route("POST /api-shopping-pay/product/findShelvedList", "P2", r -> {
            Integer type = r.iOrNull("productType"), pack = r.iOrNull("productPackage");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject p : shelved(st, r.i("professionId", 0), r.i("provinceId", -1))) {
                JsonObject t = st.byId("productTypes", I(p, "typeId"));
                if (type != null && type != I(t, "id") && type != I(t, "type")) continue;
                if (pack != null && pack != I(p, "productPackage")) continue;
                out.add(st.productResp(p));
            }
            return page(out, r);
        });

        s.route("POST /api-shopping-pay/product/findFreeAndShelvedList", "P1", r -> {
            int prov = r.i("provinceId", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject p : shelved(st, 0, prov))
                if (basePrice(p) == 0 || I(p, "recommend") == 1) out.add(st.productResp(p));
            return out;
        });

        s.route("GET /api-shopping-pay/product/queryByProductId/*", "P1", r -> st.productResp(st.need("products", UserHandlers.parseId(r.tail), "商品不存在")));

        s.route("GET /api-shopping-pay/product/view/record", "P1", r -> {
            List<String> ids = r.qAll("id");
            if (ids.isEmpty()) throw new ApiError("缺少参数：id");
            int productId = UserHandlers.parseId(ids.get(0));
            st.need("products", productId, "商品不存在");
            int userId = r.user != null ? r.user.id : r.i("userId", 0);
            st.productViews.add(new int[]{productId, userId, r.i("source", 0)});
            return "记录成功";
        });

        s.route("POST /api-res/professionteachers/list", "P2", r -> {
            int prof = r.i("professionId", 0), prov = r.i("provinceId", -1);
            JsonObject profession = st.byId("professions", prof);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject t : st.list("teachers")) {
                if (!ints(t, "professionIds").contains(prof) || !provinceOk(I(t, "provinceId"), prov)) continue;
                JsonObject p = st.byId("provinces", I(t, "provinceId"));
                out.add(m("id", I(t, "id") * 1000 + prof, "teacherId", I(t, "id"), "professionId", prof, "sex", I(t, "sex"),
                        "provinceId", I(t, "provinceId"), "teacherName", S(t, "name"), "professionName", S(profession, "name"),
                        "provinceName", p == null ? "全国" : S(p, "name"), "introDesp", S(t, "introDesp"),
                        "labelOne", S(t, "labelOne"), "labelTwo", S(t, "labelTwo"), "picUrl", S(t, "picUrl")));
            }
            return page(out, r);
        });

        s.route("GET /api-information/newstype/findList", "P2", r -> st.list("newsTypes"));

        s.route("POST /api-information/news/findList", "P2", r -> {
            int prof = r.i("professionId", 0), type = r.i("newsType", 0), prov = r.i("provinceId", -1);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject n : st.list("news"))
                if (I(n, "typeId") == type && (I(n, "professionId") == 0 || I(n, "professionId") == prof) && provinceOk(I(n, "provinceId"), prov))
                    hits.add(n);
            hits.sort(Comparator.comparing((JsonObject n) -> S(n, "createTime")).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject n : page(hits, r)) {
                JsonObject t = st.byId("newsTypes", I(n, "typeId")), p = st.byId("provinces", I(n, "provinceId"));
                out.add(m("id", I(n, "id"), "title", S(n, "title"), "content", S(n, "content"), "typeName", S(t, "typeName"),
                        "typeId", I(n, "typeId"), "picUrl", S(n, "picUrl"), "attachUrl", "", "tenantId", "zlpx", "readNum", I(n, "readNum"),
                        "createUser", "admin", "createTime", S(n, "createTime"), "source", S(n, "source"), "sort", String.valueOf(I(n, "id")),
                        "status", "1", "provinceId", I(n, "provinceId"), "provinceNme", p == null ? "全国" : S(p, "name"), "professionId", I(n, "professionId")));
            }
            return out;
        });

        s.route("POST /api-information/ad/manage/query/list/unAuth", "P2", r -> {
            int pos = r.i("adPos"), prov = r.i("provinceId", -1), up = r.i("upState", 1);
            Integer special = r.iOrNull("specialId");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject a : st.list("ads")) {
                if (I(a, "adPos") != pos || I(a, "upState") != up || !provinceOk(I(a, "provinceId"), prov)) continue;
                if (special != null && !inScope(a, "specialIds", special)) continue;
                Integer pid = In(a, "productId");
                out.add(m("id", I(a, "id"), "adName", S(a, "adName"), "adPos", pos, "linkUrl", S(a, "linkUrl"),
                        "picUrl", S(a, "picUrl"), "state", I(a, "state"), "upState", I(a, "upState"), "productId", pid,
                        "productName", pid == null ? "" : S(st.byId("products", pid), "name")));
            }
            return page(out, r);
        });

        s.route("POST /api-information/resource/chat/getUnread", "U1", r -> r.user.aiUnread);
    }

    static List<JsonObject> shelved(Store st, int professionId, int provinceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.list("products"))
            if (I(p, "status") == 1 && (professionId == 0 || I(p, "professionId") == professionId)
                    && (provinceId <= 0 || inScope(p, "provinceIds", provinceId))) out.add(p);
        out.sort(Comparator.comparingInt(p -> I(p, "sort")));
        return out;
    }

    static List<Map<String, Object>> professionGroups(Store st, Req r, Integer divide) {
        List<Integer> saved = r.user == null ? List.of() : r.user.professions;
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject g : st.list("professionGroups")) {
            if (divide != null && I(g, "isDivideProvince") != divide) continue;
            List<Map<String, Object>> kids = new ArrayList<>();
            for (JsonObject p : objs(g, "children")) kids.add(professionBean(st, p, saved));
            out.add(m("professionResp", m("id", I(g, "id"), "name", S(g, "name"), "parentId", 0, "sort", I(g, "sort"),
                    "isDivideProvince", I(g, "isDivideProvince")), "professionResplist", kids));
        }
        return out;
    }

    /** firstPosition/secondPosition: the group's index among groups of the same isDivideProvince, and the item's index in its group. */
    static Map<String, Object> professionBean(Store st, JsonObject p, List<Integer> saved) {
        JsonObject group = st.byId("professionGroups", I(p, "parentId"));
        int first = 0, second = 0, i = 0;
        for (JsonObject g : st.list("professionGroups"))
            if (I(g, "isDivideProvince") == I(group, "isDivideProvince")) { if (g == group) first = i; i++; }
        List<JsonObject> kids = objs(group, "children");
        for (int k = 0; k < kids.size(); k++) if (I(kids.get(k), "id") == I(p, "id")) second = k;
        return m("id", I(p, "id"), "name", S(p, "name"), "parentId", I(p, "parentId"), "shortName", S(p, "shortName"),
                "sort", I(p, "sort"), "isRecommend", I(p, "isRecommend"), "isDivideProvince", I(group, "isDivideProvince"),
                "isSelected", saved.contains(I(p, "id")), "firstPosition", first, "secondPosition", second);
    }
}
