// Part of the stand-in for the app's server, which is not available.
package stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Question bank actions: papers and their questions, the user's records of papers, submits scored
 * into reports, favourites, the wrong-answer book, notes and error reports.
 * Question types: 1 single choice, 2 multiple choice, 3 judge, 5 composite (sub-questions carry
 * "pid"). Answers are option values joined by ",", e.g. "A,C".
 */
final class ExamActions {
    private ExamActions() {}

    /** Points of a right answer by type; a composite is worth its sub-questions' points together. */
    private static final int[] POINTS = {0, 2, 2, 1};
    private static final String[] TYPE_NAMES = {"", "单项选择题", "多项选择题", "判断题", "", "综合题"};
    private static final int PAGE_SIZE = 10;

    static void register(TikuServer s) {
        s.add("testPaper", false, ExamActions::testPaper);
        s.add("startPaper", true, ExamActions::newRecord);
        s.add("repeatExam", true, ExamActions::newRecord);
        s.add("continuePaper", true, ExamActions::continuePaper);
        s.add("examRecord", true, ExamActions::examRecord);
        s.add("getItems", false, ExamActions::getItems);
        s.add("doItemOneByOneSubmit", true, ExamActions::oneByOne);
        s.add("submitPaper", true, ExamActions::submitPaper);
        s.add("testReport", true, ExamActions::testReport);
        s.add("favorite", true, ExamActions::favorite);
        s.add("getLikeItem", false, ExamActions::getLikeItem);
        s.add("cancelErrorItem", true, ExamActions::cancelErrorItem);
        s.add("emptyOnebyOneData", true, ExamActions::emptyOneByOne);
        s.add("noteList", true, ExamActions::noteList);
        s.add("collect", true, ExamActions::collect);
        s.add("noteItem", false, ExamActions::noteItem);
        s.add("correct", true, ExamActions::correct);
    }

    // ---- papers and records

    /** The subject's papers of one type ("1" past, "2" mock), with the user's latest record. */
    static Object testPaper(Request req) {
        Store st = req.store();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : st.list("papers")) {
            if (Store.toInt(p.get("subject_id")) != req.intParam("subject_id", 0)
                    || !Store.text(p.get("type")).equals(req.param("type"))) continue;
            int pdid = Store.toInt(p.get("id"));
            Set<Integer> users = new HashSet<>();
            for (Map<String, Object> r : st.list("records")) {
                if (Store.toInt(r.get("pdid")) == pdid) users.add(Store.toInt(r.get("uid")));
            }
            Map<String, Object> last = latest(st, uid(req), pdid, false);
            Map<String, Object> done = latest(st, uid(req), pdid, true);
            int status = last == null ? 999 : finished(last) ? 1 : 0;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pdid", pdid);
            m.put("title", p.get("title"));
            m.put("join_count", users.size());
            m.put("score", done == null ? "0" : Store.text(done.get("score")));
            m.put("status", status);
            m.put("mode", status == 999 ? 0 : status == 1 ? 1 : 2);
            m.put("pdlid", last == null ? 0 : last.get("id"));
            m.put("source_id", done == null ? "" : Store.text(done.get("id")));
            list.add(m);
        }
        return list;
    }

    /** startPaper and repeatExam: a new record of paper pdid, and the paper's question list. */
    static Object newRecord(Request req) throws Refusal {
        Map<String, Object> paper = req.store().find("papers", "id", req.intParam("pdid", 0));
        if (paper == null) throw new Refusal("试卷不存在");
        List<Map<String, Object>> records = req.store().list("records");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", records.size() + 1);
        r.put("uid", uid(req));
        r.put("pdid", paper.get("id"));
        r.put("finished", false);
        records.add(r);
        return paperData(req, paper, r);
    }

    /** The question list of the user's unfinished record pdlid. */
    static Object continuePaper(Request req) throws Refusal {
        Map<String, Object> r = req.store().find("records", "id", req.intParam("pdlid", 0));
        if (r == null || Store.toInt(r.get("uid")) != uid(req)) throw new Refusal("没有该考试记录");
        if (finished(r)) throw new Refusal("该试卷已经提交");
        return paperData(req, req.store().find("papers", "id", r.get("pdid")), r);
    }

    /** The subject's papers the user has records of, latest first, each with its latest record. */
    static Object examRecord(Request req) {
        Store st = req.store();
        List<Object> list = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        List<Map<String, Object>> records = st.list("records");
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<String, Object> r = records.get(i);
            int pdid = Store.toInt(r.get("pdid"));
            if (Store.toInt(r.get("uid")) != uid(req) || !seen.add(pdid)) continue;
            Map<String, Object> p = st.find("papers", "id", pdid);
            if (Store.toInt(p.get("subject_id")) != req.intParam("subject_id", 0)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pdid", pdid);
            m.put("pdlid", r.get("id"));
            m.put("title", p.get("title"));
            m.put("type", p.get("type"));
            m.put("status", finished(r) ? 1 : 0);
            list.add(m);
        }
        return list;
    }

    private static Object paperData(Request req, Map<String, Object> paper, Map<String, Object> record) {
        List<Object> items = new ArrayList<>();
        for (Object id : (List<?>) paper.get("items")) {
            items.add(item(req, req.store().find("questions", "id", id)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pdid", paper.get("id"));
        m.put("pdlid", record.get("id"));
        m.put("title", paper.get("title"));
        m.put("time", paper.get("time"));
        m.put("items", items);
        return m;
    }

    /** Bodies of the questions ids ("101,102"): title, options and analysis. */
    static Object getItems(Request req) {
        List<Object> list = new ArrayList<>();
        String ids = req.param("ids");
        for (String id : (ids == null ? "" : ids).split(",")) {
            Map<String, Object> q = req.store().find("questions", "id", id.trim());
            if (q == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("item_id", q.get("id"));
            m.put("title", q.get("title"));
            m.put("options", q.getOrDefault("options", new ArrayList<>()));
            m.put("analysis", q.get("analysis"));
            list.add(m);
        }
        return list;
    }

    // ---- submits and reports

    /** Answers sent one at a time: each is kept, and a wrong one puts its question into the wrong-answer book. */
    static Object oneByOne(Request req) throws Refusal {
        Store st = req.store();
        for (Object o : (List<?>) parse(req.param("do_item_record"))) {
            Map<?, ?> a = (Map<?, ?>) o;
            Map<String, Object> q = st.find("questions", "id", a.get("id"));
            if (q == null) continue;
            String answer = answerText(a.get("userAnswer"));
            boolean right = answer.equals(Store.text(q.get("answer")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", uid(req));
            m.put("item_id", q.get("id"));
            m.put("answer", answer);
            m.put("right", right);
            st.list("onebyone").add(m);
            if (!right) addWrong(st, uid(req), q.containsKey("pid") ? q.get("pid") : q.get("id"));
        }
        return null;
    }

    /** Clears the user's one-by-one answers. */
    static Object emptyOneByOne(Request req) {
        int uid = uid(req);
        req.store().list("onebyone").removeIf(m -> Store.toInt(m.get("uid")) == uid);
        return null;
    }

    /**
     * Hands in the user's open record of paper pdid: List=[{"rt":used seconds,"ualist":{id:answer},
     * "regdate","submit_type","pdid"}]. Answered wrong questions go into the wrong-answer book.
     */
    @SuppressWarnings("unchecked")
    static Object submitPaper(Request req) throws Refusal {
        Store st = req.store();
        Map<String, Object> sub = (Map<String, Object>) ((List<?>) parse(req.param("List"))).get(0);
        int pdid = Store.toInt(Store.text(sub.get("pdid")).isEmpty() ? 0 : sub.get("pdid"));
        Map<String, Object> r = latest(st, uid(req), pdid, false);
        if (r == null || finished(r)) throw new Refusal("没有进行中的考试");
        Map<String, Object> answers = sub.get("ualist") instanceof Map
                ? (Map<String, Object>) sub.get("ualist") : new LinkedHashMap<>();
        int score = 0, right = 0;
        Map<String, Object> paper = st.find("papers", "id", pdid);
        for (Object id : (List<?>) paper.get("items")) {
            Map<String, Object> q = st.find("questions", "id", id);
            if (isRight(st, q, answers)) {
                score += points(st, q);
                right++;
            } else if (answered(st, q, answers)) {
                addWrong(st, uid(req), id);
            }
        }
        r.put("finished", true);
        r.put("answers", answers);
        r.put("score", score);
        r.put("right_num", right);
        r.put("runtime", Store.toInt(Store.text(sub.get("rt")).isEmpty() ? 0 : sub.get("rt")));
        r.put("submit_type", Store.text(sub.get("submit_type")));
        return null;
    }

    /** The report of the user's finished record pdlid of paper pdid (else of the latest finished one). */
    static Object testReport(Request req) throws Refusal {
        Store st = req.store();
        int pdid = req.intParam("pdid", 0);
        Map<String, Object> r = st.find("records", "id", req.intParam("pdlid", 0));
        if (r == null || Store.toInt(r.get("uid")) != uid(req) || Store.toInt(r.get("pdid")) != pdid
                || !finished(r)) {
            r = latest(st, uid(req), pdid, true);
        }
        if (r == null) throw new Refusal("暂无考试报告");
        Map<String, Object> paper = st.find("papers", "id", pdid);
        List<?> ids = (List<?>) paper.get("items");
        @SuppressWarnings("unchecked")
        Map<String, Object> answers = (Map<String, Object>) r.get("answers");

        int takes = 0, sum = 0, mine = 0;
        for (Map<String, Object> o : st.list("records")) {
            if (Store.toInt(o.get("pdid")) != pdid || !finished(o)) continue;
            takes++;
            sum += Store.toInt(o.get("score"));
            if (Store.toInt(o.get("uid")) == uid(req)) mine++;
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("jb", paper.get("level"));
        detail.put("pnum", ids.size());
        detail.put("avgnum", String.valueOf(Math.round(sum * 10.0 / takes) / 10.0));
        detail.put("takes", takes);

        List<Object> sections = new ArrayList<>();
        for (int type = 1; type < TYPE_NAMES.length; type++) {
            List<Object> pdata = new ArrayList<>();
            int count = 0, right = 0, got = 0, total = 0;
            for (Object id : ids) {
                Map<String, Object> q = st.find("questions", "id", id);
                if (Store.toInt(q.get("type")) != type) continue;
                boolean ok = isRight(st, q, answers);
                count++;
                total += points(st, q);
                if (ok) {
                    right++;
                    got += points(st, q);
                }
                Map<String, Object> item = reportItem(st, q, answers, 0);
                item.put("favorite", has(st, "favorites", uid(req), id) ? 2 : 1);
                item.put("notenum", noteCount(st, id, uid(req)));
                item.put("knowledge_point_tag", List.of(q.get("tag")));
                List<Object> son = new ArrayList<>();
                List<Map<String, Object>> subs = subs(st, id);
                for (int k = 0; k < subs.size(); k++) son.add(reportItem(st, subs.get(k), answers, k + 1));
                item.put("sonitem", son);
                pdata.add(item);
            }
            if (count == 0) continue;
            Map<String, Object> sec = new LinkedHashMap<>();
            sec.put("examtype", TYPE_NAMES[type]);
            sec.put("usertypesocre", got);
            sec.put("isture", right);
            sec.put("len", count);
            sec.put("typesocre", total);
            sec.put("typepercentum", String.valueOf(right * 100 / count));
            sec.put("pdata", pdata);
            sections.add(sec);
        }
        List<Object> ads = new ArrayList<>();
        for (Map<String, Object> p : st.list("papers")) {
            if (p.get("subject_id").equals(paper.get("subject_id")) && p != paper) {
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("title", p.get("title"));
                ad.put("time", p.get("regdate"));
                ad.put("img", p.get("img"));
                ads.add(ad);
            }
        }
        int rightNum = Store.toInt(r.get("right_num")), runtime = Store.toInt(r.get("runtime"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("score", Store.text(r.get("score")));
        data.put("type", Store.toInt(paper.get("type")));
        data.put("itemcount", ids.size());
        data.put("right_num", rightNum);
        data.put("accuracy", rightNum * 100 / ids.size());
        data.put("title", paper.get("title"));
        data.put("runtime", String.format("%02d:%02d:%02d", runtime / 3600, runtime / 60 % 60, runtime % 60));
        data.put("cost_times", mine);
        data.put("ads", ads);
        data.put("paper_data", sections);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("paperDetail", detail);
        m.put("paperData", data);
        return m;
    }

    private static Map<String, Object> reportItem(Store st, Map<String, Object> q, Map<String, Object> answers,
                                                  int part) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", q.get("type"));
        m.put("ExamID", q.get("id"));
        m.put("userAnswer", answerText(answers.get(Store.text(q.get("id")))));
        m.put("yanswer", Store.text(q.get("answer")));
        m.put("istrue", isRight(st, q, answers) ? 1 : 0);
        m.put("partnum", part);
        return m;
    }

    // ---- favourites and the wrong-answer book

    /** state 2 adds the question to the user's favourites, 1 removes it. */
    static Object favorite(Request req) throws Refusal {
        Store st = req.store();
        Map<String, Object> q = st.find("questions", "id", req.intParam("item_id", 0));
        if (q == null) throw new Refusal("试题不存在");
        int uid = uid(req);
        st.list("favorites").removeIf(m -> Store.toInt(m.get("uid")) == uid && Store.toInt(m.get("item_id")) == Store.toInt(q.get("id")));
        if (req.intParam("state", 0) == 2) st.list("favorites").add(entry(uid, q.get("id")));
        return null;
    }

    /** Questions that test the knowledge point knowledge_id (else that of item_id), item_id left out. */
    static Object getLikeItem(Request req) {
        Store st = req.store();
        int itemId = req.intParam("item_id", 0);
        int knowledge = req.intParam("knowledge_id", 0);
        Map<String, Object> own = st.find("questions", "id", itemId);
        if (knowledge == 0 && own != null && own.get("tag") != null) knowledge = tagId(own);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> q : st.list("questions")) {
            if (q.get("tag") != null && tagId(q) == knowledge && Store.toInt(q.get("id")) != itemId) {
                items.add(item(req, q));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("num", items.size());
        m.put("item_info", items);
        return new Reply(3666, "成功", m);
    }

    /** Takes item_id out of the user's wrong-answer book; success is status 3666. */
    static Object cancelErrorItem(Request req) throws Refusal {
        int uid = uid(req), id = req.intParam("item_id", 0);
        if (!req.store().list("wrong_items").removeIf(m -> Store.toInt(m.get("uid")) == uid
                && Store.toInt(m.get("item_id")) == id)) {
            throw new Refusal("该题不在错题本中");
        }
        return new Reply(3666, "已移出错题本", null);
    }

    private static void addWrong(Store st, int uid, Object itemId) {
        if (!has(st, "wrong_items", uid, itemId)) st.list("wrong_items").add(entry(uid, itemId));
    }

    // ---- notes

    /**
     * type 1: the user's notes (style "0") or the notes the user collected ("1") in subject_id;
     * type 0: the notes on question item_id. Pages of 10 from page_num 1, newest first.
     */
    static Object noteList(Request req) {
        Store st = req.store();
        int uid = uid(req);
        int subject = req.intParam("subject_id", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> n : st.list("notes")) {
            if (!visible(n, uid)) continue;
            if (req.intParam("type", 0) == 0) {
                if (Store.toInt(n.get("item_id")) != req.intParam("item_id", 0)) continue;
            } else {
                boolean mine = "0".equals(req.param("style"));
                if (mine ? Store.toInt(n.get("uid")) != uid : !contains(n.get("collectors"), uid)) continue;
                Map<String, Object> paper = paperOf(st, n.get("item_id"));
                if (paper == null || Store.toInt(paper.get("subject_id")) != subject) continue;
            }
            found.add(n);
        }
        found.sort((a, b) -> Long.compare(((Number) b.get("regdate")).longValue(), ((Number) a.get("regdate")).longValue()));
        List<Object> list = new ArrayList<>();
        int from = (Math.max(req.intParam("page_num", 1), 1) - 1) * PAGE_SIZE;
        for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
            Map<String, Object> n = found.get(i);
            Map<String, Object> author = st.user(Store.toInt(n.get("uid")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("item_id", n.get("item_id"));
            m.put("note_id", n.get("id"));
            m.put("num", ((List<?>) n.get("collectors")).size());
            m.put("content", n.get("content"));
            m.put("student_id", n.get("uid"));
            m.put("type", Store.toInt(n.get("uid")) == uid ? 0 : 1);
            m.put("isself", Boolean.TRUE.equals(n.get("public")) ? 0 : 1);
            m.put("img", author == null ? "" : Store.text(author.get("avatar")));
            m.put("nickname", author == null ? "" : Store.text(author.get("name")));
            m.put("regdate", n.get("regdate"));
            list.add(m);
        }
        return list.isEmpty() ? new Reply(100, "暂无更多笔记", list) : list;
    }

    /** collect "1" adds the user to the note's collectors, "0" takes them out; answers the new count. */
    @SuppressWarnings("unchecked")
    static Object collect(Request req) throws Refusal {
        Map<String, Object> n = req.store().find("notes", "id", req.intParam("note_id", 0));
        int uid = uid(req);
        if (n == null || !visible(n, uid)) throw new Refusal("笔记不存在");
        List<Object> collectors = (List<Object>) n.get("collectors");
        collectors.removeIf(o -> Store.toInt(o) == uid);
        if ("1".equals(req.param("collect"))) collectors.add(uid);
        return Map.of("num", collectors.size());
    }

    /** The question a note was written on, as a one-item question list. */
    static Object noteItem(Request req) throws Refusal {
        Map<String, Object> n = req.store().find("notes", "id", req.intParam("note_id", 0));
        if (n == null || !visible(n, uid(req))) throw new Refusal("笔记不存在");
        return List.of(item(req, req.store().find("questions", "id", n.get("item_id"))));
    }

    private static boolean visible(Map<String, Object> note, int uid) {
        return Boolean.TRUE.equals(note.get("public")) || Store.toInt(note.get("uid")) == uid;
    }

    private static int noteCount(Store st, Object itemId, int uid) {
        int n = 0;
        for (Map<String, Object> note : st.list("notes")) {
            if (Store.toInt(note.get("item_id")) == Store.toInt(itemId) && visible(note, uid)) n++;
        }
        return n;
    }

    // ---- error reports

    /** Keeps the user's error report on question_id. */
    static Object correct(Request req) throws Refusal {
        Map<String, Object> q = req.store().find("questions", "id", req.intParam("question_id", 0));
        if (q == null) throw new Refusal("试题不存在");
        Map<String, Object> m = entry(uid(req), q.get("id"));
        m.put("course_id", req.intParam("course_id", 0));
        m.put("error_type", req.intParam("error_type", 0));
        m.put("error_string", Store.text(req.param("error_string")));
        req.store().list("corrections").add(m);
        return null;
    }

    // ---- helpers

    /** A question as the lists give it: ids, types and answers, no bodies. */
    private static Map<String, Object> item(Request req, Map<String, Object> q) {
        Store st = req.store();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("item_id", q.get("id"));
        m.put("type", q.get("type"));
        m.put("pid", q.getOrDefault("pid", 0));
        m.put("partnum", 0);
        m.put("correct_answer", Store.text(q.get("answer")));
        m.put("is_favorite", has(st, "favorites", uid(req), q.get("id")) ? 2 : 1);
        m.put("notenum", noteCount(st, q.get("id"), uid(req)));
        List<Object> son = new ArrayList<>();
        List<Map<String, Object>> subs = subs(st, q.get("id"));
        for (int k = 0; k < subs.size(); k++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("item_id", subs.get(k).get("id"));
            s.put("partnum", k + 1);
            s.put("type", subs.get(k).get("type"));
            s.put("yanswer", Store.text(subs.get(k).get("answer")));
            son.add(s);
        }
        m.put("sonitem", son);
        return m;
    }

    private static List<Map<String, Object>> subs(Store st, Object id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> q : st.list("questions")) {
            if (q.get("pid") != null && Store.toInt(q.get("pid")) == Store.toInt(id)) list.add(q);
        }
        return list;
    }

    /** A composite is right when all its sub-questions are; others when the answer is the right one. */
    private static boolean isRight(Store st, Map<String, Object> q, Map<String, Object> answers) {
        if (Store.toInt(q.get("type")) == 5) {
            List<Map<String, Object>> subs = subs(st, q.get("id"));
            for (Map<String, Object> s : subs) {
                if (!isRight(st, s, answers)) return false;
            }
            return !subs.isEmpty();
        }
        return answerText(answers.get(Store.text(q.get("id")))).equals(Store.text(q.get("answer")));
    }

    private static boolean answered(Store st, Map<String, Object> q, Map<String, Object> answers) {
        if (Store.toInt(q.get("type")) == 5) {
            for (Map<String, Object> s : subs(st, q.get("id"))) {
                if (answered(st, s, answers)) return true;
            }
            return false;
        }
        return !answerText(answers.get(Store.text(q.get("id")))).isEmpty();
    }

    private static int points(Store st, Map<String, Object> q) {
        int type = Store.toInt(q.get("type"));
        if (type != 5) return POINTS[type];
        int sum = 0;
        for (Map<String, Object> s : subs(st, q.get("id"))) sum += points(st, s);
        return sum;
    }

    /** An answer as text; the app sends "null" for a question left unanswered. */
    private static String answerText(Object answer) {
        String s = Store.text(answer).trim();
        return "null".equals(s) ? "" : s;
    }

    /** The user's latest record of the paper (only finished ones when finishedOnly), or null. */
    private static Map<String, Object> latest(Store st, int uid, int pdid, boolean finishedOnly) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : st.list("records")) {
            if (Store.toInt(r.get("uid")) == uid && Store.toInt(r.get("pdid")) == pdid
                    && (!finishedOnly || finished(r))) last = r;
        }
        return last;
    }

    private static boolean finished(Map<String, Object> record) {
        return Boolean.TRUE.equals(record.get("finished"));
    }

    private static Map<String, Object> paperOf(Store st, Object itemId) {
        for (Map<String, Object> p : st.list("papers")) {
            if (((List<?>) p.get("items")).contains(itemId)) return p;
        }
        return null;
    }

    private static boolean has(Store st, String collection, int uid, Object itemId) {
        for (Map<String, Object> m : st.list(collection)) {
            if (Store.toInt(m.get("uid")) == uid && Store.toInt(m.get("item_id")) == Store.toInt(itemId)) return true;
        }
        return false;
    }

    private static Map<String, Object> entry(int uid, Object itemId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("item_id", Store.toInt(itemId));
        return m;
    }

    private static boolean contains(Object list, int uid) {
        for (Object o : (List<?>) list) {
            if (Store.toInt(o) == uid) return true;
        }
        return false;
    }

    private static int tagId(Map<String, Object> q) {
        return Store.toInt(((Map<?, ?>) q.get("tag")).get("id"));
    }

    private static int uid(Request req) {
        return req.user() == null ? -1 : Store.toInt(req.user().get("uid"));
    }

    private static Object parse(String json) throws Refusal {
        try {
            return Json.parse(json);
        } catch (RuntimeException e) {
            throw new Refusal("数据格式错误");
        }
    }
}
