// Stand-in for the app's backend, used by the tests and the start command: my courses, subjects, section
// trees, videos, progress and statistics, attached modules, test papers and study plans.
package backendstub;

import backendstub.BackendServer.ApiError;
import com.google.gson.*;
import java.time.*;
import java.time.temporal.*;
import java.util.*;
import static backendstub.Store.*;

final class StudyHandlers {
    private StudyHandlers() {}

    static final Map<Integer, String> MODULES = Map.of(1, "章节练习", 2, "课程", 3, "直播", 4, "历年真题", 5, "全真模拟", 6, "押题密卷",
            7, "资料", 8, "AI助手", 9, "错题本", 10, "收藏本");

    static void register(BackendServer s) {
        Store st = s.st;

        s.route("POST /api-shopping-pay/order/queryStudyList", "U1", r -> {
            st.sweepOrders();
            int status = r.i("status", 3);
            Integer last = lastStudiedProduct(st, r.user);
            Map<Integer, Order> byProduct = new LinkedHashMap<>();
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                Order o = st.orders.get(i);
                if (o.userId == r.user.id && o.status == status && !st.accessExpired(o)) byProduct.putIfAbsent(o.productId, o);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : byProduct.values()) out.add(st.orderResp(o, true, last));
            return page(out, r);
        });

        s.route("POST /api-shopping-pay/product/queryProductSubject", "P1", r ->
                st.subjectInfos(ints(st.need("products", r.i("productId"), "商品不存在"), "subjectIds")));

        s.route("POST /api-shopping-pay/product/queryCourseStudyDetail", "P1", r -> {
            JsonObject p = st.need("products", r.i("productId"), "商品不存在");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject c : st.productCourses(p, List.of(r.i("subjectId")))) {
                List<Map<String, Object>> teachers = new ArrayList<>();
                for (int tid : ints(c, "teacherIds")) {
                    JsonObject t = st.byId("teachers", tid);
                    teachers.add(m("id", I(c, "id") * 100 + tid, "courseId", I(c, "id"), "teacherId", tid, "teacherName", S(t, "name"), "teacherPicUrl", S(t, "picUrl")));
                }
                int sum = 0;
                List<JsonObject> secs = st.sectionsOf(c);
                for (JsonObject sec : secs) { Progress pr = r.user == null ? null : st.progressOf(r.user.id, I(p, "id"), I(sec, "id")); sum += pr == null ? 0 : pr.resProgress; }
                out.add(m("id", I(p, "id") * 1000 + I(c, "id") % 1000, "productId", I(p, "id"), "courseId", I(c, "id"),
                        "courseName", S(c, "name"), "courseLogo", S(c, "logo"), "createUserName", teachers.isEmpty() ? "" : teachers.get(0).get("teacherName"),
                        "courseProgress", secs.isEmpty() ? 0 : sum / secs.size(), "teacherList", teachers));
            }
            return out;
        });

        s.route("POST /api-res/coursesections/querySectionTree", "P1", r -> {
            int productId = r.i("productId");
            JsonObject c = course(st, productId, r.i("courseId"));
            List<Map<String, Object>> out = new ArrayList<>();
            int sort = 1;
            for (JsonObject ch : objs(c, "chapters")) {
                List<Map<String, Object>> kids = new ArrayList<>();
                long time = 0, degree = 0;
                int prog = 0, ended = 0, n = 1;
                for (JsonObject sec : objs(ch, "sections")) {
                    Progress pr = r.user == null ? null : st.progressOf(r.user.id, productId, I(sec, "id"));
                    Map<String, Object> k = sectionResp(sec, pr, n++);
                    kids.add(k);
                    time += I(sec, "videoTime");
                    degree += pr == null ? 0 : pr.studyDegree;
                    prog += pr == null ? 0 : pr.resProgress;
                    ended += pr == null ? 0 : pr.isEnd;
                }
                Map<String, Object> chapter = m("id", I(ch, "id"), "courseId", I(c, "id"), "parentId", 0, "sort", sort++, "sectionType", 1,
                        "sectionName", S(ch, "name"), "courseResourceList", List.of(), "teachingMaterialList", List.of(), "sectionExamList", List.of(),
                        "resourceId", 0, "videoTime", time, "resourceType", 0, "resProgress", kids.isEmpty() ? 0 : prog / kids.size(),
                        "isEnd", !kids.isEmpty() && ended == kids.size() ? 1 : 0, "studyDegree", degree, "count", kids.size(), "children", kids,
                        "isChild", false, "isExpand", false, "isCurrentClick", false);
                out.add(chapter);
            }
            return out;
        });

        s.route("GET /api-res/coursesections/*", "P1", r -> {
            JsonObject sec = st.need("sections", UserHandlers.parseId(r.tail), "章节不存在");
            List<Map<String, Object>> res = resources(sec, null);
            return m("id", I(sec, "id"), "courseId", I(sec, "courseId"), "parentId", I(sec, "chapterId"), "sort", 1, "sectionType", 2,
                    "sectionName", S(sec, "name"), "resourceDetail", "<p>" + S(sec, "chapterName") + " · " + S(sec, "name") + "</p>",
                    "courseResourceList", res, "teachingMaterialList", handouts(sec, null), "sectionExamList", exams(sec, null));
        });

        s.route("POST /api-res/coursesections/queryHaveStudyBySectionId", "U1", r -> {
            int productId = r.i("productId");
            JsonObject c = course(st, productId, r.i("courseId"));
            JsonObject sec = st.need("sections", r.i("sectionId"), "章节不存在");
            if (I(sec, "courseId") != I(c, "id")) throw new ApiError("章节不属于该课程");
            JsonObject p = st.byId("products", productId);
            if (basePrice(p) > 0 && st.paidOrder(r.user, productId) == null) throw new ApiError("请先购买该课程");
            Progress pr = st.progressOf(r.user.id, productId, I(sec, "id"));
            int sid = I(sec, "id");
            Object rule = !B(sec, "practice") ? null : m("id", sid * 10 + 3, "courseId", I(c, "id"), "sectionId", sid, "resourceId", sid * 10 + 3,
                    "questionRule", "{\"questionCount\":5,\"random\":true}", "questionIdList", List.of(sid * 100L + 1, sid * 100L + 2, sid * 100L + 3, sid * 100L + 4, sid * 100L + 5));
            return m("id", sid, "courseId", I(c, "id"), "parentId", I(sec, "chapterId"), "sort", 1, "sectionType", 2, "sectionName", S(sec, "name"),
                    "courseResourceList", resources(sec, pr), "teachingMaterialList", handouts(sec, pr), "courseresourceQuestionrule", rule);
        });

        s.route("GET /api-res/vod/getVideoUrl", "P1", r -> {
            String vid = r.s("videoId");
            JsonObject sec = st.list("sections").stream().filter(x -> vid != null && vid.equals(S(x, "videoId"))).findFirst()
                    .orElseThrow(() -> new ApiError("视频不存在"));
            String created = fmt(st.startMillis), dur = String.valueOf(I(sec, "videoTime"));
            Map<String, Object> info = m("bitDepth", 8, "bitrate", "1200", "creationTime", created, "definition", "HD", "duration", dur, "encrypt", 0,
                    "encryptType", "", "format", "m3u8", "fps", "25", "HDRType", "", "jobId", "job-" + vid, "modificationTime", created, "narrowBandType", "0",
                    "playURL", S(sec, "url") + "?duration=" + I(sec, "videoTime"), "size", I(sec, "videoTime") * 150_000, "specification", "H264.LD", "height", 720, "width", 1280,
                    "status", "Normal", "streamType", "video", "watermarkId", "", "hdrtype", "");
            return m("requestId", random("0123456789ABCDEF", 16),
                    "videoBase", m("coverURL", S(st.byId("courses", I(sec, "courseId")), "logo"), "creationTime", created, "danMuURL", "",
                            "duration", dur, "mediaType", "video", "status", "Normal", "title", S(sec, "name"), "videoId", vid),
                    "playInfoList", m("playInfo", List.of(info)));
        });

        s.route("POST /api-study/courseresrecord/insertProgress", "U1", r -> {
            int productId = r.i("productId");
            JsonObject c = course(st, productId, r.i("courseId"));
            JsonObject sec = st.need("sections", r.i("sectionId"), "章节不存在");
            if (I(sec, "courseId") != I(c, "id")) throw new ApiError("章节不属于该课程");
            int prog = r.i("resProgress", 0);
            long degree = r.i("studyDegree", 0);
            if (prog < 0 || prog > 100 || degree < 0) throw new ApiError("学习进度数据有误");
            String key = r.user.id + ":" + productId + ":" + I(sec, "id");
            Progress pr = st.progress.remove(key);
            long before = 0;
            if (pr == null) {
                pr = new Progress();
                pr.userId = r.user.id;
                pr.productId = productId;
                pr.courseId = I(c, "id");
                pr.sectionId = I(sec, "id");
            } else before = pr.studyDegree;
            pr.resourceId = r.i("resourceId", I(sec, "id") * 10 + 1);
            pr.resourceType = r.i("resourceType", 1);
            pr.resProgress = Math.max(pr.resProgress, prog);
            pr.isEnd = Math.max(pr.isEnd, r.i("isEnd", 0) == 1 ? 1 : 0);
            pr.studyDegree = Math.min(degree, I(sec, "videoTime"));
            pr.updated = st.now();
            st.progress.put(key, pr);
            long watched = Math.max(0, pr.studyDegree - before);
            if (watched > 0) st.studySeconds.merge(r.user.id + ":" + productId + ":" + I(c, "subjectId") + ":" + day(st.now()), watched, Long::sum);
            return "保存成功";
        });

        s.route("POST /api-study/courseresrecord/queryLastStudySection", "U1", r -> {
            int productId = r.i("productId"), courseId = r.i("courseId");
            Progress last = null;
            for (Progress p : st.progress.values())
                if (p.userId == r.user.id && p.productId == productId && p.courseId == courseId && (last == null || p.updated >= last.updated)) last = p;
            return last == null ? null : last.sectionId;
        });

        s.route("POST /api-study/userstudystat/queryUserStudySta", "U1", r -> {
            int productId = r.i("productId"), subjectId = r.i("subjectId");
            String prefix = r.user.id + ":" + productId + ":" + subjectId + ":";
            long all = 0, today = 0;
            boolean any = false;
            for (Map.Entry<String, Long> e : st.studySeconds.entrySet())
                if (e.getKey().startsWith(prefix)) {
                    any = true;
                    all += e.getValue();
                    if (e.getKey().endsWith(day(st.now()))) today += e.getValue();
                }
            return !any ? null : m("id", Math.abs(prefix.hashCode()), "userId", r.user.id, "productId", productId, "subjectId", subjectId, "dayTimes", today, "allTimes", all);
        });

        s.route("POST /api-study/answerpaper/findAnswerQuestionCount", "U1", r -> {
            int productId = r.i("productId"), subjectId = r.i("subjectId");
            String today = day(st.now());
            int todayCount = 0, total = 0;
            for (PointAnswer a : st.pointAnswers)
                if (a.userId() == r.user.id && a.productId() == productId && a.subjectId() == subjectId) { total++; if (day(a.at()).equals(today)) todayCount++; }
            for (AnswerPaper a : st.answerPapers) {
                JsonObject paper = st.byId("papers", a.paperId);
                if (a.userId == r.user.id && a.productId == productId && a.status == 1 && I(paper, "subjectId") == subjectId) {
                    total += a.answerCount;
                    if (day(a.finished).equals(today)) todayCount += a.answerCount;
                }
            }
            return m("todayCount", todayCount, "totalCount", total);
        });

        s.route("POST /api-shopping-pay/product/queryProductAttachModule", "P1", r -> {
            JsonObject p = st.need("products", r.i("productId"), "商品不存在");
            int subjectId = r.i("subjectId");
            if (!ints(p, "subjectIds").contains(subjectId)) throw new ApiError("该课程不包含此科目");
            String subjectName = S(st.byId("subjects", subjectId), "name");
            List<Map<String, Object>> out = new ArrayList<>();
            for (int type : ints(p, "modules"))
                out.add(m("id", I(p, "id") * 100 + type, "subjectTypeId", type, "subjectId", subjectId, "subjectName", subjectName, "subjectTypeName", MODULES.get(type)));
            return out;
        });

        s.route("POST /api-res/testpapers/findByPage", "P1", r -> {
            JsonObject p = st.need("products", r.i("productId"), "商品不存在");
            int subjectId = r.i("subjectId");
            String typeDic = r.s("typeDic");
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonObject pa : st.productPapers(p, List.of(subjectId))) {
                if (typeDic != null && !typeDic.equals(S(pa, "typeDic"))) continue;
                AnswerPaper last = r.user == null ? null : st.lastFinished(r.user.id, I(pa, "id"));
                int count = questionCount(pa);
                all.add(m("id", I(pa, "id"), "paperName", S(pa, "name"), "picUrl", S(pa, "picUrl"), "papercode", S(pa, "code"),
                        "questionCount", count, "allQuestionCount", count, "difficult", I(pa, "difficult"),
                        "accuracy", last == null || last.answerCount == 0 ? 0.0 : (double) last.rightCount / last.answerCount, "subjectpaperType", ExamHandlers.paperType(pa)));
            }
            return m("list", page(all, r), "subjectId", subjectId, "typeDic", typeDic, "pageNum", r.i("pageNum", 1), "pageSize", r.i("pageSize", 10), "status", r.i("status", 1));
        });

        s.route("POST /api-shopping-pay/product/queryProductCourseAndQuestionCount", "P1", r -> {
            JsonObject p = st.need("products", r.i("productId"), "商品不存在");
            List<Integer> subjects = r.ints("subjectIdList");
            if (subjects.isEmpty()) subjects = ints(p, "subjectIds");
            int total = 0, learned = 0, questions = 0;
            for (JsonObject c : st.productCourses(p, subjects))
                for (JsonObject sec : st.sectionsOf(c)) {
                    total++;
                    Progress pr = r.user == null ? null : st.progressOf(r.user.id, I(p, "id"), I(sec, "id"));
                    if (pr != null && pr.isEnd == 1) learned++;
                }
            Set<String> done = new HashSet<>();
            for (JsonObject leaf : st.list("leafPoints"))
                if (subjects.contains(I(leaf, "subjectId"))) questions += I(leaf, "count");
            if (r.user != null)
                for (PointAnswer a : st.pointAnswers)
                    if (a.userId() == r.user.id && a.productId() == I(p, "id") && subjects.contains(a.subjectId())) done.add(a.pointId() + ":" + a.questionId());
            return m("totalCourseCount", total, "alreadyStudyCount", learned, "totalQuestionCount", questions, "doneQuestionCount", done.size());
        });

        s.route("POST /api-study/planconfig/queryPlanConfig", "P1", r -> {
            JsonObject c = planConfig(st, r.i("professionId"));
            if (c == null) throw new ApiError("该专业暂未开放学习计划");
            return m("id", I(c, "id"), "type", S(c, "type"), "configParam", S(c, "configParam"), "examPeriod", S(c, "examPeriod"),
                    "examDate", st.today().plusDays(I(c, "examInDays")).format(DAY), "professionParentId", I(c, "professionParentId"),
                    "professionId", I(c, "professionId"), "minimumDays", I(c, "minimumDays"), "examType", I(c, "examType"));
        });

        s.route("POST /api-study/studyplan/makeStudyPlan", "U1", r -> {
            int productId = r.i("productId");
            JsonObject p = st.need("products", productId, "商品不存在");
            if (I(p, "hasPlan") != 1) throw new ApiError("该课程暂不支持学习计划");
            if (st.paidOrder(r.user, productId) == null) throw new ApiError("请先购买该课程");
            List<Integer> subjects = r.ints("subjectIdList");
            if (subjects.isEmpty()) throw new ApiError("请选择科目");
            for (int sid : subjects) if (!ints(p, "subjectIds").contains(sid)) throw new ApiError("科目不属于该课程：" + sid);
            JsonObject cfg = planConfig(st, I(p, "professionId"));
            if (cfg != null && I(cfg, "examType") == 0 && !new HashSet<>(subjects).containsAll(ints(p, "subjectIds"))) throw new ApiError("该考试需选择全部科目");
            LocalDate exam = parseDay(r.s("examTime"));
            LocalDate today = st.today();
            int min = cfg == null ? 1 : Math.max(1, I(cfg, "minimumDays"));
            if (ChronoUnit.DAYS.between(today, exam) < min) throw new ApiError("距离考试不足" + min + "天，无法制定学习计划");
            Plan plan = new Plan();
            plan.id = st.nextId();
            plan.userId = r.user.id;
            plan.productId = productId;
            plan.professionId = I(p, "professionId");
            plan.subjectIds = new ArrayList<>(new java.util.LinkedHashSet<>(subjects));
            plan.examTime = exam.format(DAY);
            plan.start = today.format(DAY);
            plan.end = exam.minusDays(1).format(DAY);
            plan.created = st.now();
            schedule(st, plan, p, today, exam.minusDays(1));
            st.plans.put(r.user.id + ":" + productId, plan);
            st.log.accept("study plan " + plan.id + " for user " + r.user.id + ", product " + productId + ": " + plan.tasks.size() + " tasks until " + plan.end);
            return "学习计划制定成功";
        });

        s.route("GET /api-study/studyplan/queryStudyPlan", "U1", r -> {
            Plan plan = plan(st, r.user, r.i("productId"));
            return m("id", plan.id, "userId", plan.userId, "productId", plan.productId, "examTime", plan.examTime, "studyStartTime", plan.start,
                    "studyEndTime", plan.end, "planDays", ChronoUnit.DAYS.between(LocalDate.parse(plan.start), LocalDate.parse(plan.end)) + 1,
                    "planConfigJson", GSON.toJson(planConfig(st, plan.professionId)), "createTime", fmt(plan.created), "subjectIdList", plan.subjectIds);
        });

        s.route("GET /api-study/studyplan/queryUserStudyPlan", "U1", r -> {
            int productId = r.i("productId");
            return m("userId", r.user.id, "isFormulate", st.plans.containsKey(r.user.id + ":" + productId), "formulateCount", planCount(st, productId));
        });

        s.route("POST /api-study/studyplan/queryMakePlanPeopleCount", "P1", r -> planCount(st, r.i("productId")));

        s.route("POST /api-study/studyplan/queryStudyPlanDetail", "U1", r -> {
            Plan plan = plan(st, r.user, r.i("productId"));
            String today = st.today().format(DAY);
            if (today.compareTo(plan.end) <= 0)
                for (PlanTask t : plan.tasks) if (t.date.compareTo(today) < 0 && !done(st, plan, t)) t.date = today;
            Map<String, List<PlanTask>> byDay = new TreeMap<>();
            for (PlanTask t : plan.tasks) byDay.computeIfAbsent(t.date, k -> new ArrayList<>()).add(t);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, List<PlanTask>> e : byDay.entrySet()) {
                boolean all = e.getValue().stream().allMatch(t -> done(st, plan, t));
                List<Map<String, Object>> beans = new ArrayList<>();
                for (PlanTask t : e.getValue()) beans.add(planBean(st, plan, t, all));
                map.put(e.getKey(), beans);
            }
            return m("userId", r.user.id, "productId", plan.productId, "planStartDate", plan.start, "planEndDate", plan.end, "dateSectionMap", map);
        });

        s.route("POST /api-res/questions/questionsRecommend", "U1", r -> {
            Plan plan = null;
            for (Plan p : st.plans.values()) if (p.id == r.i("studyPlanId") && p.userId == r.user.id) plan = p;
            if (plan == null) throw new ApiError("学习计划不存在");
            List<Integer> subjects = r.ints("subjectIdList").isEmpty() ? plan.subjectIds : r.ints("subjectIdList");
            LocalDate until = r.s("currentDate") == null ? st.today() : parseDay(r.s("currentDate"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (until.isAfter(st.today())) return out;
            Map<String, PointAnswer> latest = new LinkedHashMap<>();
            for (PointAnswer a : st.pointAnswers)
                if (a.userId() == r.user.id && subjects.contains(a.subjectId()) && !LocalDate.parse(day(a.at())).isAfter(until))
                    latest.put(a.pointId() + ":" + a.questionId(), a);
            for (PointAnswer a : latest.values())
                if (!a.right()) out.add(m("id", a.questionId(), "parentId", 0, "subjectId", a.subjectId(), "internaltypeId", a.pointId(), "questiontypeId", 1 + a.questionId() % 3));
            return out;
        });
    }

    static JsonObject course(Store st, int productId, int courseId) {
        JsonObject p = st.need("products", productId, "商品不存在");
        if (!ints(p, "courseIds").contains(courseId)) throw new ApiError("课程不存在");
        return st.byId("courses", courseId);
    }

    static Integer lastStudiedProduct(Store st, User u) {
        Progress last = null;
        for (Progress p : st.progress.values()) if (p.userId == u.id && (last == null || p.updated >= last.updated)) last = p;
        return last == null ? null : last.productId;
    }

    static Map<String, Object> resource(JsonObject sec, Progress pr, int kind) {
        int sid = I(sec, "id");
        boolean video = kind == 1;
        String pdf = kind == 2 ? S(sec, "pdfUrl") : "";
        return m("id", sid * 10 + kind, "courseId", I(sec, "courseId"), "sectionId", sid, "resourceId", sid * 10 + kind, "fromType", 1,
                "resourceType", kind, "isDownload", 0, "videoTime", video ? I(sec, "videoTime") : 0, "taskType", kind, "sort", kind, "size", 0,
                "pageNum", 0, "isEnd", video && pr != null ? pr.isEnd : 0, "studyDegree", video && pr != null ? pr.studyDegree : 0L,
                "resProgress", video && pr != null ? pr.resProgress : 0,
                "transcodeStatus", 1, "resourceName", S(sec, "name") + (kind == 2 ? " 讲义" : kind == 3 ? " 课后练习" : ""),
                "videoId", video ? S(sec, "videoId") : "", "url", video ? S(sec, "url") : pdf, "pdfUrl", pdf);
    }

    static List<Map<String, Object>> resources(JsonObject sec, Progress pr) { return List.of(resource(sec, pr, 1)); }
    static List<Map<String, Object>> handouts(JsonObject sec, Progress pr) { return S(sec, "pdfUrl") == null ? List.of() : List.of(resource(sec, pr, 2)); }
    static List<Map<String, Object>> exams(JsonObject sec, Progress pr) { return B(sec, "practice") ? List.of(resource(sec, pr, 3)) : List.of(); }

    static Map<String, Object> sectionResp(JsonObject sec, Progress pr, int sort) {
        return m("id", I(sec, "id"), "courseId", I(sec, "courseId"), "parentId", I(sec, "chapterId"), "sort", sort, "sectionType", 2,
                "sectionName", S(sec, "name"), "courseResourceList", resources(sec, pr), "teachingMaterialList", handouts(sec, pr),
                "sectionExamList", exams(sec, pr), "resourceId", I(sec, "id") * 10 + 1, "videoTime", (long) I(sec, "videoTime"), "resourceType", 1,
                "resProgress", pr == null ? 0 : pr.resProgress, "isEnd", pr == null ? 0 : pr.isEnd, "studyDegree", pr == null ? 0 : (int) pr.studyDegree,
                "count", 0, "children", null, "isChild", true, "isExpand", false, "isCurrentClick", false);
    }

    static JsonObject planConfig(Store st, int professionId) {
        for (JsonObject c : st.list("planConfigs")) if (I(c, "professionId") == professionId) return c;
        return null;
    }

    static LocalDate parseDay(String s) {
        try {
            String[] p = s.trim().split("[-/]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].substring(0, Math.min(2, p[2].length())).trim()));
        } catch (RuntimeException e) {
            throw new ApiError("请设置计划的考试时间");
        }
    }

    static Plan plan(Store st, User u, int productId) {
        Plan p = st.plans.get(u.id + ":" + productId);
        if (p == null) throw new ApiError("尚未制定学习计划");
        return p;
    }

    static int planCount(Store st, int productId) {
        Set<Integer> users = new HashSet<>();
        for (Plan p : st.plans.values()) if (p.productId == productId) users.add(p.userId);
        return users.size();
    }

    /** Sections of the chosen subjects over the first ~80% of the days, the product's papers over the rest. */
    static void schedule(Store st, Plan plan, JsonObject p, LocalDate from, LocalDate to) {
        int days = (int) ChronoUnit.DAYS.between(from, to) + 1;
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject c : st.productCourses(p, plan.subjectIds)) sections.addAll(st.sectionsOf(c));
        List<JsonObject> papers = st.productPapers(p, plan.subjectIds);
        int review = papers.isEmpty() || days < 2 ? 0 : Math.max(1, days / 5), study = days - review;
        int perDay = Math.max(1, (sections.size() + study - 1) / study);
        for (int i = 0; i < sections.size(); i++) {
            JsonObject sec = sections.get(i);
            PlanTask t = new PlanTask();
            t.date = from.plusDays(Math.min(i / perDay, study - 1)).format(DAY);
            t.courseId = I(sec, "courseId");
            t.sectionId = I(sec, "id");
            t.subjectId = I(st.byId("courses", t.courseId), "subjectId");
            plan.tasks.add(t);
        }
        int reviewDays = Math.max(1, review), paperPerDay = Math.max(1, (papers.size() + reviewDays - 1) / reviewDays);
        for (int i = 0; i < papers.size(); i++) {
            PlanTask t = new PlanTask();
            t.date = from.plusDays(review == 0 ? days - 1 : study + Math.min(i / paperPerDay, review - 1)).format(DAY);
            t.paperId = I(papers.get(i), "id");
            t.subjectId = I(papers.get(i), "subjectId");
            plan.tasks.add(t);
        }
    }

    static boolean done(Store st, Plan plan, PlanTask t) {
        if (t.sectionId != 0) {
            Progress pr = st.progressOf(plan.userId, plan.productId, t.sectionId);
            return pr != null && pr.isEnd == 1;
        }
        for (AnswerPaper a : st.answerPapers) if (a.userId == plan.userId && a.paperId == t.paperId && a.status == 1 && a.finished >= plan.created) return true;
        return false;
    }

    static Map<String, Object> planBean(Store st, Plan plan, PlanTask t, boolean dayDone) {
        boolean end = done(st, plan, t);
        Map<String, Object> section, paper;
        if (t.sectionId != 0) {
            JsonObject sec = st.byId("sections", t.sectionId);
            boolean practice = B(sec, "practice");
            section = m("id", t.sectionId, "courseId", t.courseId, "parentName", S(sec, "chapterName"), "parentId", I(sec, "chapterId"),
                    "sectionName", S(sec, "name"), "sort", 1, "sectionType", 2, "haveSectionResource", S(sec, "pdfUrl") == null ? 0 : 1,
                    "resourceId", t.sectionId * 10 + 1, "haveSectionExam", practice ? 1 : 0, "questionRuleId", practice ? t.sectionId * 10 + 3 : 0,
                    "videoIsEnd", end, "testOfSectionIsEnd", !practice, "isEnd", end);
            paper = m("id", 0, "paperName", "", "allQuestionCount", 0);
        } else {
            JsonObject pa = st.byId("papers", t.paperId);
            section = m("id", 0, "courseId", 0, "parentName", "", "parentId", 0, "sectionName", "", "sort", 0, "sectionType", 0, "haveSectionResource", 0,
                    "resourceId", 0, "haveSectionExam", 0, "questionRuleId", 0, "videoIsEnd", false, "testOfSectionIsEnd", end, "isEnd", end);
            paper = m("id", t.paperId, "paperName", S(pa, "name"), "allQuestionCount", questionCount(pa));
        }
        return m("subjectName", S(st.byId("subjects", t.subjectId), "name"), "subjectId", t.subjectId, "courseId", t.courseId, "planDate", t.date,
                "isEnd", dayDone, "isStudyPhase", t.sectionId != 0, "courseSectionsResp", section, "testpaperAnswerResp", paper);
    }
}
