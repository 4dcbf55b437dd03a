// Stand-in for the app's backend, used by the tests and the start command: the home feed (professions,
// templates, banners, products, teachers, news), product detail, ads and the AI unread count.
package backendstub;

import backendstub.BackendServer.ApiError;
import backendstub.BackendServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
                if (Store.I(t, "status") == 1 && Store.I(t, "appType") == appType && Store.ints(t, "professionIds").contains(prof))
                    return Store.m("id", Store.I(t, "id"), "templateType", Store.I(t, "templateType"), "name", Store.S(t, "name"), "appType", appType,
                            "datas", Store.GSON.toJson(Store.m("list", st.seed.getAsJsonObject("areaSets").get(Store.S(t, "areaSet")))), "status", 1);
            return null;
        });

        s.route("POST /api-information/banners/findList", "P2", r -> {
            int prof = r.i("professionId", 0), prov = r.i("provinceId", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject b : st.list("banners"))
                if (Store.I(b, "status") == 1 && Store.inScope(b, "professionIds", prof) && Store.provinceOk(Store.I(b, "provinceId"), prov))
                    out.add(Store.m("id", Store.I(b, "id"), "bannerId", Store.I(b, "id"), "title", Store.S(b, "title"), "picUrl", Store.S(b, "picUrl"),
                            "linkUrl", Store.S(b, "linkUrl"), "provinceId", Store.I(b, "provinceId"), "objectType", Store.In(b, "objectType"),
                            "objectId", Store.In(b, "objectId"), "status", 1));
            return out;
        });

        s.route("POST /api-shopping-pay/product/findShelvedProductTypeList", "P1", r -> {
            int prof = r.i("professionId", 0), prov = r.i("provinceId", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : st.list("productTypes"))
                if (shelved(st, prof, prov).stream().anyMatch(p -> Store.I(p, "typeId") == Store.I(t, "id"))) out.add(t);
            return out;
        });

        s.route("POST /api-shopping-pay/product/findShelvedList", "P2", r -> {
            Integer type = r.iOrNull("productType"), pack = r.iOrNull("productPackage");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject p : shelved(st, r.i("professionId", 0), r.i("provinceId", -1))) {
                JsonObject t = st.byId("productTypes", Store.I(p, "typeId"));
                if (type != null && type != Store.I(t, "id") && type != Store.I(t, "type")) continue;
                if (pack != null && pack != Store.I(p, "productPackage")) continue;
                out.add(st.productResp(p));
            }
            return Store.page(out, r);
        });

        s.route("POST /api-shopping-pay/product/findFreeAndShelvedList", "P1", r -> {
            int prov = r.i("provinceId", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject p : shelved(st, 0, prov))
                if (Store.basePrice(p) == 0 || Store.I(p, "recommend") == 1) out.add(st.productResp(p));
            return out;
        });

        s.route("GET /api-shopping-pay/product/queryByProductId/*", "P1", r -> st.productResp(st.need("products", UserHandlers.parseId(r.tail), "商品不存在")));

        s.route("GET /api-shopping-pay/product/view/record", "P1", r -> {
            List<String> ids = r.qAll("id");
            if (ids.isEmpty()) throw new ApiError("缺少参数：id");
            int productId = UserHandlers.parseId(ids.get(0));
            st.need("products", productId, "商品不存在");
            int userId = r.user != null ? r.user.id : ids.size() > 1 ? UserHandlers.parseId(ids.get(1)) : 0;
            st.productViews.add(new int[]{productId, userId, r.i("source", 0)});
            return "记录成功";
        });

        s.route("POST /api-res/professionteachers/list", "P2", r -> {
            int prof = r.i("professionId", 0), prov = r.i("provinceId", -1);
            JsonObject profession = st.byId("professions", prof);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject t : st.list("teachers")) {
                if (!Store.ints(t, "professionIds").contains(prof) || !Store.provinceOk(Store.I(t, "provinceId"), prov)) continue;
                JsonObject p = st.byId("provinces", Store.I(t, "provinceId"));
                out.add(Store.m("id", Store.I(t, "id") * 1000 + prof, "teacherId", Store.I(t, "id"), "professionId", prof, "sex", Store.I(t, "sex"),
                        "provinceId", Store.I(t, "provinceId"), "teacherName", Store.S(t, "name"), "professionName", Store.S(profession, "name"),
                        "provinceName", p == null ? "全国" : Store.S(p, "name"), "introDesp", Store.S(t, "introDesp"),
                        "labelOne", Store.S(t, "labelOne"), "labelTwo", Store.S(t, "labelTwo"), "picUrl", Store.S(t, "picUrl")));
            }
            return Store.page(out, r);
        });

        s.route("GET /api-information/newstype/findList", "P2", r -> st.list("newsTypes"));

        s.route("POST /api-information/news/findList", "P2", r -> {
            int prof = r.i("professionId", 0), type = r.i("newsType", 0), prov = r.i("provinceId", -1);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject n : st.list("news"))
                if (Store.I(n, "typeId") == type && (Store.I(n, "professionId") == 0 || Store.I(n, "professionId") == prof) && Store.provinceOk(Store.I(n, "provinceId"), prov))
                    hits.add(n);
            hits.sort(Comparator.comparing((JsonObject n) -> Store.S(n, "createTime")).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject n : Store.page(hits, r)) {
                JsonObject t = st.byId("newsTypes", Store.I(n, "typeId")), p = st.byId("provinces", Store.I(n, "provinceId"));
                out.add(Store.m("id", Store.I(n, "id"), "title", Store.S(n, "title"), "content", Store.S(n, "content"), "typeName", Store.S(t, "typeName"),
                        "typeId", Store.I(n, "typeId"), "picUrl", Store.S(n, "picUrl"), "attachUrl", "", "tenantId", "zlpx", "readNum", Store.I(n, "readNum"),
                        "createUser", "admin", "createTime", Store.S(n, "createTime"), "source", Store.S(n, "source"), "sort", String.valueOf(Store.I(n, "id")),
                        "status", "1", "provinceId", Store.I(n, "provinceId"), "provinceNme", p == null ? "全国" : Store.S(p, "name"), "professionId", Store.I(n, "professionId")));
            }
            return out;
        });

        s.route("POST /api-information/ad/manage/query/list/unAuth", "P2", r -> {
            int pos = r.i("adPos"), prov = r.i("provinceId", -1), up = r.i("upState", 1);
            Integer special = r.iOrNull("specialId");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject a : st.list("ads")) {
                if (Store.I(a, "adPos") != pos || Store.I(a, "upState") != up || !Store.provinceOk(Store.I(a, "provinceId"), prov)) continue;
                if (special != null && !Store.inScope(a, "specialIds", special)) continue;
                Integer pid = Store.In(a, "productId");
                out.add(Store.m("id", Store.I(a, "id"), "adName", Store.S(a, "adName"), "adPos", pos, "linkUrl", Store.S(a, "linkUrl"),
                        "picUrl", Store.S(a, "picUrl"), "state", Store.I(a, "state"), "upState", Store.I(a, "upState"), "productId", pid,
                        "productName", pid == null ? "" : Store.S(st.byId("products", pid), "name")));
            }
            return Store.page(out, r);
        });

        s.route("POST /api-information/resource/chat/getUnread", "U1", r -> r.user.aiUnread);
    }

    static List<JsonObject> shelved(Store st, int professionId, int provinceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.list("products"))
            if (Store.I(p, "status") == 1 && (professionId == 0 || Store.I(p, "professionId") == professionId)
                    && (provinceId <= 0 || Store.inScope(p, "provinceIds", provinceId))) out.add(p);
        out.sort(Comparator.comparingInt(p -> Store.I(p, "sort")));
        return out;
    }

    static List<Map<String, Object>> professionGroups(Store st, Req r, Integer divide) {
        List<Integer> saved = r.user == null ? List.of() : r.user.professions;
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject g : st.list("professionGroups")) {
            if (divide != null && Store.I(g, "isDivideProvince") != divide) continue;
            List<Map<String, Object>> kids = new ArrayList<>();
            for (JsonObject p : Store.objs(g, "children")) kids.add(professionBean(st, p, saved));
            out.add(Store.m("professionResp", Store.m("id", Store.I(g, "id"), "name", Store.S(g, "name"), "parentId", 0, "sort", Store.I(g, "sort"),
                    "isDivideProvince", Store.I(g, "isDivideProvince")), "professionResplist", kids));
        }
        return out;
    }

    /** firstPosition/secondPosition: the group's index among groups of the same isDivideProvince, and the item's index in its group. */
    static Map<String, Object> professionBean(Store st, JsonObject p, List<Integer> saved) {
        JsonObject group = st.byId("professionGroups", Store.I(p, "parentId"));
        int first = 0, second = 0, i = 0;
        for (JsonObject g : st.list("professionGroups"))
            if (Store.I(g, "isDivideProvince") == Store.I(group, "isDivideProvince")) { if (g == group) first = i; i++; }
        List<JsonObject> kids = Store.objs(group, "children");
        for (int k = 0; k < kids.size(); k++) if (Store.I(kids.get(k), "id") == Store.I(p, "id")) second = k;
        return Store.m("id", Store.I(p, "id"), "name", Store.S(p, "name"), "parentId", Store.I(p, "parentId"), "shortName", Store.S(p, "shortName"),
                "sort", Store.I(p, "sort"), "isRecommend", Store.I(p, "isRecommend"), "isDivideProvince", Store.I(group, "isDivideProvince"),
                "isSelected", saved.contains(Store.I(p, "id")), "firstPosition", first, "secondPosition", second);
    }
}
