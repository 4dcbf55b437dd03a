// Stand-in for the app's backend, used by the tests and the start command: subjects, chapter-exercise
// point trees with answer records, past and mock exams (button states, appointments, answering, records),
// study resources, and the two calls the H5 answer pages make (saveAnswer, submitAnswer).
package backendstub;

import backendstub.BackendServer.ApiError;
import com.google.gson.*;
import java.util.*;
import static backendstub.Store.*;

final class ExamHandlers {
    private ExamHandlers() {}

    static final long DAY_MS = 86_400_000L;

    static void register(BackendServer s) {
        Store st = s.st;

        s.route("POST /api-res/subject/findSubject", "P1", r -> {
            int prof = r.i("professionId", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject sub : st.list("subjects"))
                if (I(sub, "professionId") == prof)
                    out.add(m("id", I(sub, "id"), "name", S(sub, "name"), "parentId", 0, "professionId", prof, "dayPracticeCount", I(sub, "dayPracticeCount")));
            return out;
        });

        s.route("POST /api-res/point/queryTree", "P1", r -> {
            int subjectId = r.i("subjectId");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject g : st.list("points")) {
                if (I(g, "subjectId") != subjectId) continue;
                List<Map<String, Object>> kids = new ArrayList<>();
                int total = 0;
                for (JsonObject leaf : objs(g, "children")) {
                    total += I(leaf, "count");
                    kids.add(m("id", I(leaf, "id"), "subjectId", subjectId, "parentId", I(g, "id"), "count", I(leaf, "count"),
                            "name", S(leaf, "name"), "children", null, "itemLevel", 2, "itemState", 0));
                }
                out.add(m("id", I(g, "id"), "subjectId", subjectId, "parentId", 0, "count", total, "name", S(g, "name"),
                        "children", kids, "itemLevel", 1, "itemState", 0));
            }
            return out;
        });

        s.route("POST /api-study/pointanswerrecord/findPointAnswer", "U1", r -> {
            int productId = r.i("productId", 0), subjectId = r.i("subjectId");
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject leaf : st.list("leafPoints")) {
                if (I(leaf, "subjectId") != subjectId) continue;
                Map<Integer, Boolean> latest = new LinkedHashMap<>();
                for (PointAnswer a : st.pointAnswers)
                    if (a.userId() == r.user.id && a.productId() == productId && a.pointId() == I(leaf, "id")) latest.put(a.questionId(), a.right());
                int done = latest.size(), wrong = (int) latest.values().stream().filter(ok -> !ok).count();
                out.add(m("pointId", I(leaf, "id"), "doCount", done, "wrongCount", wrong,
                        "accuracy", done == 0 ? 0.0 : (double) (done - wrong) / done, "pointStatus", done == 0 ? 0 : done >= I(leaf, "count") ? 2 : 1));
            }
            return out;
        });

        s.route("POST /api-study/userpoint/afreshExercisesQuestion", "UR", r -> {
            int pointId = r.i("pointId"), productId = r.i("productId", 0);
            st.need("leafPoints", pointId, "知识点不存在");
            int before = st.pointAnswers.size();
            st.pointAnswers.removeIf(a -> a.userId() == r.user.id && a.productId() == productId && a.pointId() == pointId);
            st.log.accept("point " + pointId + " reset for user " + r.user.id + " (" + (before - st.pointAnswers.size()) + " answers removed)");
            return GSON.toJson(m("resp_code", "0", "data", "重置成功", "success", true, "resp_msg", "成功"));
        });

        s.route("POST /api-study/pointanswerrecord/saveAnswer", "U1", r -> {
            JsonObject leaf = st.need("leafPoints", r.i("pointId"), "知识点不存在");
            int q = r.i("questionId"), pid = I(leaf, "id");
            if (q <= pid * 100 || q > pid * 100 + I(leaf, "count")) throw new ApiError("题目不属于该知识点");
            st.pointAnswers.add(new PointAnswer(r.user.id, r.i("productId", 0), I(leaf, "subjectId"), pid, q, r.b("right", false), st.now()));
            return "保存成功";
        });

        s.route("POST /api-res/exam/findExamPracticeList", "P1", r -> {
            int type = r.i("subjectpaperType"), subjectId = r.i("subjectId"), prov = r.i("provinceId", -1);
            List<Map<String, Object>> all = new ArrayList<>();
            for (JsonObject e : st.list("exams")) {
                if (I(e, "subjectpaperType") != type || I(e, "subjectId") != subjectId || (prov > 0 && !inScope(e, "provinceIds", prov))) continue;
                JsonObject paper = st.byId("papers", I(e, "paperId"));
                all.add(m("examId", I(e, "id"), "participationNum", participants(st, e), "difficult", I(e, "difficult"),
                        "paperId", I(paper, "id"), "allQuestionCount", questionCount(paper), "examName", S(e, "name"), "picUrl", S(e, "picUrl")));
            }
            return m("list", page(all, r));
        });

        s.route("GET /api-res/exam/findOne", "P1", r -> {
            int examId = r.i("examId", 0);
            Integer paperId = r.iOrNull("paperId");
            if (examId > 0) {
                JsonObject e = st.need("exams", examId, "考试不存在");
                if (paperId != null && paperId > 0 && paperId != I(e, "paperId")) throw new ApiError("试卷与考试不匹配");
                JsonObject paper = st.byId("papers", I(e, "paperId"));
                return details(examId, e, paper, S(e, "name"), S(e, "description"), S(e, "picUrl"), state(st, e), I(e, "subjectpaperType"));
            }
            JsonObject paper = st.need("papers", paperId == null ? 0 : paperId, "试卷不存在");
            return details(0, null, paper, S(paper, "name"), "共" + questionCount(paper) + "题，满分" + I(paper, "totalscore") + "分",
                    S(paper, "picUrl"), 1, paperType(paper));
        });

        s.route("POST /api-res/exam/practiceTest/findButtonStatus", "U1", r -> {
            int examId = r.i("id", 0);
            if (examId <= 0) {
                JsonObject paper = st.need("papers", r.i("paperId"), "试卷不存在");
                return m("buttonStatus", open(st, r.user, I(paper, "id"), null) != null ? 5 : 4, "reservationCount", 0);
            }
            JsonObject e = st.need("exams", examId, "考试不存在");
            int state = state(st, e), status;
            boolean booked = st.appointments.getOrDefault(examId, Set.of()).contains(r.user.id);
            if (state == 2) status = 1;
            else if (state == 0) status = booked ? 3 : B(e, "appointment") ? 2 : 1;
            else status = open(st, r.user, I(e, "paperId"), examId) != null ? 5 : 4;
            return m("buttonStatus", status, "reservationCount", reservations(st, e));
        });

        s.route("POST /api-res/exam/practiceTest/makeAppointment", "U1", r -> {
            JsonObject e = st.need("exams", r.i("id"), "考试不存在");
            if (!B(e, "appointment")) throw new ApiError("该考试无需预约");
            if (state(st, e) != 0) throw new ApiError(state(st, e) == 1 ? "考试已开始，无需预约" : "考试已结束");
            if (!st.appointments.computeIfAbsent(I(e, "id"), k -> new HashSet<>()).add(r.user.id)) throw new ApiError("您已预约该考试");
            return "预约成功";
        });

        s.route("POST /api-study/answerpaper/startAnswer", "U1", r -> {
            int productId = r.i("productId", 0);
            JsonObject paper = st.need("papers", r.i("paperId"), "试卷不存在");
            int paperId = I(paper, "id");
            JsonObject exam = null;
            for (JsonObject e : st.list("exams")) if (I(e, "paperId") == paperId) exam = e;
            if (exam != null && state(st, exam) == 0) throw new ApiError("考试尚未开始");
            if (exam != null && state(st, exam) == 2) throw new ApiError("考试已结束");
            int examId = exam == null ? 0 : I(exam, "id");
            AnswerPaper a = open(st, r.user, paperId, null);
            if (a == null) {
                a = new AnswerPaper();
                a.id = st.nextId();
                a.userId = r.user.id;
                a.paperId = paperId;
                a.examId = examId;
                a.productId = productId;
                a.created = st.now();
                int v = 0;
                for (AnswerPaper x : st.answerPapers) if (x.userId == r.user.id && x.paperId == paperId) v++;
                a.version = v + 1;
                st.answerPapers.add(a);
            }
            return m("id", a.id, "userId", a.userId, "paperId", paperId, "courseId", 0, "examId", a.examId, "productId", a.productId,
                    "answerStatus", a.status, "useTime", useTime(st, a), "lastQuestionId", a.lastQuestionId, "createTime", fmt(a.created));
        });

        s.route("POST /api-study/answerpaper/submitAnswer", "U1", r -> {
            AnswerPaper a = st.answerPapers.stream().filter(x -> x.id == r.i("answerPaperId") && x.userId == r.user.id).findFirst()
                    .orElseThrow(() -> new ApiError("答卷不存在"));
            if (a.status == 1) throw new ApiError("该试卷已交卷");
            JsonObject paper = st.byId("papers", a.paperId);
            int total = questionCount(paper);
            a.answerCount = Math.min(total, Math.max(0, r.i("answerCount", a.answerCount)));
            a.rightCount = Math.min(a.answerCount, Math.max(0, r.i("rightCount", a.rightCount)));
            a.lastQuestionId = r.i("lastQuestionId", a.lastQuestionId);
            if (r.b("finish", true)) finish(st, a);
            return record(st, a);
        });

        s.route("GET /api-study/answerpaper/practiceTest/findExamRecordList", "U1", r -> {
            int productId = r.i("productId", 0), examId = r.i("examId", 0), paperId = r.i("paperId", 0);
            open(st, r.user, -1, null);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = st.answerPapers.size() - 1; i >= 0; i--) {
                AnswerPaper a = st.answerPapers.get(i);
                if (a.userId != r.user.id || a.status != 1) continue;
                if (examId > 0 ? a.examId == examId : a.paperId == paperId && a.productId == productId) out.add(record(st, a));
            }
            return out;
        });

        s.route("POST /api-res/attachment/queryStudyResource", "P2", r -> {
            int prof = r.i("professionId", 0), subjectId = r.i("subjectId");
            String suffix = r.s("typeSuffix") == null ? "pdf" : r.s("typeSuffix");
            JsonObject subject = st.byId("subjects", subjectId);
            List<Map<String, Object>> all = new ArrayList<>();
            if (subject != null && (prof == 0 || I(subject, "professionId") == prof) && r.i("attachType", 2) == 2)
                for (JsonObject res : st.list("studyResources"))
                    if (I(res, "subjectId") == subjectId && S(res, "url").endsWith("." + suffix))
                        all.add(m("id", I(res, "id"), "subjectId", subjectId, "attachType", 2, "pageSize", I(res, "pages"),
                                "size", (long) I(res, "size"), "name", S(res, "name"), "typeSuffix", suffix, "newAttaUrl", S(res, "url")));
            return page(all, r);
        });
    }

    static int paperType(JsonObject paper) {
        return switch (S(paper, "typeDic")) { case "lnzt" -> 2; case "qzmn" -> 3; default -> 4; };
    }

    /** 0 not started, 1 open, 2 over; times are relative to the server's start. */
    static int state(Store st, JsonObject e) {
        long start = st.startMillis + I(e, "startInDays") * DAY_MS, end = start + I(e, "openDays") * DAY_MS, now = st.now();
        return now < start ? 0 : now <= end ? 1 : 2;
    }

    static Map<String, Object> details(int examId, JsonObject e, JsonObject paper, String name, String desc, String pic, int status, int type) {
        return m("id", examId, "subjectId", I(paper, "subjectId"), "paperId", I(paper, "id"), "status", status,
                "totaltime", I(paper, "totaltime"), "totalscore", I(paper, "totalscore"), "subjectpaperType", type, "examName", name,
                "description", desc, "picUrl", pic, "paperStructList", struct(paper));
    }

    static int participants(Store st, JsonObject e) {
        Set<Integer> users = new HashSet<>();
        for (AnswerPaper a : st.answerPapers) if (a.examId == I(e, "id")) users.add(a.userId);
        return I(e, "baseParticipants") + users.size();
    }

    static int reservations(Store st, JsonObject e) {
        return I(e, "baseReservations") + st.appointments.getOrDefault(I(e, "id"), Set.of()).size();
    }

    static long limitSeconds(Store st, AnswerPaper a) { return I(st.byId("papers", a.paperId), "totaltime") * 60L; }

    static int useTime(Store st, AnswerPaper a) {
        long used = (st.now() - a.created) / 1000, limit = limitSeconds(st, a);
        return (int) (limit > 0 ? Math.min(used, limit) : used);
    }

    /** The user's unfinished answer paper for a paper (exam if given); timed papers whose time ran out are handed in first. */
    static AnswerPaper open(Store st, User u, int paperId, Integer examId) {
        AnswerPaper hit = null;
        for (AnswerPaper a : st.answerPapers) {
            if (a.userId != u.id || a.status != 0) continue;
            long limit = limitSeconds(st, a);
            if (limit > 0 && (st.now() - a.created) / 1000 >= limit) { finish(st, a); continue; }
            if (a.paperId == paperId && (examId == null || a.examId == examId)) hit = a;
        }
        return hit;
    }

    static void finish(Store st, AnswerPaper a) {
        JsonObject paper = st.byId("papers", a.paperId);
        int total = questionCount(paper);
        a.status = 1;
        long limit = limitSeconds(st, a);
        a.finished = limit > 0 ? Math.min(st.now(), a.created + limit * 1000) : st.now();
        a.score = Math.round(10.0 * I(paper, "totalscore") * a.rightCount / total) / 10.0;
        st.log.accept("answer paper " + a.id + " handed in: " + a.rightCount + "/" + total + ", score " + a.score);
    }

    /** useTime in minutes: the app's record list shows it as "N分钟". */
    static Map<String, Object> record(Store st, AnswerPaper a) {
        int total = questionCount(st.byId("papers", a.paperId)), rank = 1;
        for (AnswerPaper x : st.answerPapers)
            if (x.status == 1 && x != a && (a.examId > 0 ? x.examId == a.examId : x.paperId == a.paperId) && x.score > a.score) rank++;
        return m("examId", a.examId, "paperId", a.paperId, "userId", a.userId, "courseId", 0, "answerPaperId", a.id, "version", a.version,
                "score", (int) Math.round(a.score), "objScore", (int) Math.round(a.score), "subScore", 0,
                "useTime", (int) (((a.status == 1 ? a.finished : st.now()) - a.created) / 60_000), "rank", a.status == 1 ? rank : 0,
                "complete", total == 0 ? 0f : (float) a.answerCount / total, "answerCount", a.answerCount, "questionCount", total,
                "startAnswerTime", fmt(a.created), "accuracy", a.answerCount == 0 ? 0f : (float) a.rightCount / a.answerCount);
    }
}
