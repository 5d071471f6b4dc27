// Part of the stand-in for the app's server, which is not available.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Account, settings and index actions: SMS codes (printed to stdout instead of sent), register,
 * password reset and change, phone, name, city, avatar, queued files, feedback, hotline, push
 * switch, system messages (read state in the in-memory collection "messageReads") and news.
 */
final class AccountActions {
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    private AccountActions() {}

    static void register(TikuServer s) {
        s.add("authCode", false, AccountActions::authCode);
        s.add("register", false, AccountActions::register);
        s.add("resetPassword", false, AccountActions::resetPassword);
        s.add("changePassword", true, AccountActions::changePassword);
        s.add("bindMobile", true, AccountActions::bindMobile);
        s.add("setName", true, AccountActions::setName);
        s.add("setCity", true, AccountActions::setCity);
        s.add("uploadAvatar", true, AccountActions::uploadAvatar);
        s.add("uploadFile", true, AccountActions::uploadFile);
        s.add("feedbackList", true, AccountActions::feedbackList);
        s.add("sendFeedback", true, AccountActions::sendFeedback);
        s.add("hotline", false, AccountActions::hotline);
        s.add("setPush", true, AccountActions::setPush);
        s.add("systemInfoList", true, AccountActions::systemInfoList);
        s.add("systemInfoRead", true, AccountActions::systemInfoRead);
        s.add("zixunList", false, AccountActions::zixunList);
    }

    /** "Sends" a code for the phone: type 1 to register or bind it, type 2 to reset its password. */
    static Object authCode(Request req) throws Refusal {
        String phone = req.param("phone");
        int type = req.intParam("type", 0);
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) throw new Refusal("手机号格式不正确");
        boolean used = req.store().find("users", "phone", phone) != null;
        if (type == 1 && used) throw new Refusal("该手机号已注册");
        if (type == 2 && !used) throw new Refusal("该手机号未注册");
        if (type != 1 && type != 2) throw new Refusal("验证码类型错误");
        List<Map<String, Object>> codes = req.store().list("authCodes");
        codes.removeIf(c -> phone.equals(c.get("phone")) && Store.toInt(c.get("type")) == type);
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("phone", phone);
        sent.put("type", type);
        sent.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sent.put("token", UUID.randomUUID().toString().replace("-", ""));
        codes.add(sent);
        System.out.println("SMS to " + phone + ": " + sent.get("code"));
        return Map.of("token", sent.get("token"));
    }

    /** Uses up the code sent to the request's phone for the type, if code and code_token match it. */
    private static void useCode(Request req, int type) throws Refusal {
        List<Map<String, Object>> codes = req.store().list("authCodes");
        for (Map<String, Object> c : codes) {
            if (c.get("phone").equals(req.param("phone")) && Store.toInt(c.get("type")) == type
                    && c.get("code").equals(req.param("code")) && c.get("token").equals(req.param("code_token"))) {
                codes.remove(c);
                return;
            }
        }
        throw new Refusal("验证码错误");
    }

    static Object register(Request req) throws Refusal {
        Store store = req.store();
        if (empty(req.param("name")) || empty(req.param("password"))) throw new Refusal("请填写完整信息");
        if (store.find("users", "phone", req.param("phone")) != null) throw new Refusal("该手机号已注册");
        useCode(req, 1);
        int uid = 0;
        for (Map<String, Object> u : store.list("users")) uid = Math.max(uid, Store.toInt(u.get("uid")));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid + 1);
        user.put("phone", req.param("phone"));
        user.put("password", req.param("password"));
        user.put("name", req.param("name"));
        user.put("city", "");
        user.put("avatar", "");
        store.list("users").add(user);
        return CoreActions.login(req);
    }

    static Object resetPassword(Request req) throws Refusal {
        Map<String, Object> user = req.store().find("users", "phone", req.param("phone"));
        if (user == null) throw new Refusal("该手机号未注册");
        if (empty(req.param("password"))) throw new Refusal("请填写新密码");
        useCode(req, 2);
        user.put("password", req.param("password"));
        return null;
    }

    static Object changePassword(Request req) throws Refusal {
        Map<String, Object> user = req.user();
        if (!Store.text(user.get("password")).equals(req.param("old_password"))) throw new Refusal("原密码错误");
        if (empty(req.param("password"))) throw new Refusal("请填写新密码");
        user.put("password", req.param("password"));
        return null;
    }

    static Object bindMobile(Request req) throws Refusal {
        if (req.store().find("users", "phone", req.param("phone")) != null) throw new Refusal("该手机号已注册");
        useCode(req, 1);
        req.user().put("phone", req.param("phone"));
        return null;
    }

    static Object setName(Request req) throws Refusal {
        if (empty(req.param("name"))) throw new Refusal("请填写用户名");
        req.user().put("name", req.param("name"));
        return Map.of("name", req.param("name"));
    }

    static Object setCity(Request req) throws Refusal {
        if (empty(req.param("city"))) throw new Refusal("请选择城市");
        req.user().put("city", req.param("city"));
        return null;
    }

    /** Keeps the JPEG part "avatar" as the user's avatar, served at base URL + "files/avatar_<uid>.jpg". */
    static Object uploadAvatar(Request req) throws Refusal {
        byte[] jpeg = req.file("avatar");
        if (jpeg == null || jpeg.length == 0) throw new Refusal("请选择头像");
        String name = "avatar_" + req.user().get("uid") + ".jpg";
        req.store().files.put(name, jpeg);
        String url = req.baseUrl() + "files/" + name;
        req.user().put("avatar", url);
        return Map.of("avatar", url);
    }

    /** Keeps the parts "file0".."file<count-1>" as files "queue_<uid>_<filename>". */
    static Object uploadFile(Request req) throws Refusal {
        int count = req.intParam("count", 0);
        for (int i = 0; i < count; i++) {
            byte[] bytes = req.file("file" + i);
            if (bytes == null) throw new Refusal("缺少文件 file" + i);
            req.store().files.put("queue_" + req.user().get("uid") + "_" + req.fileName("file" + i), bytes);
        }
        return count;
    }

    /** The user's feedback chat, oldest first: {type ("1" the user, "2" a reply), content, reply_content, time}. */
    static Object feedbackList(Request req) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> f : req.store().list("feedback")) {
            if (f.get("uid").equals(req.user().get("uid"))) mine.add(f);
        }
        List<Map<String, Object>> page = page(mine, req);
        return page.isEmpty() ? new Reply(100, "暂无更多反馈", page) : page;
    }

    static Object sendFeedback(Request req) throws Refusal {
        if (empty(req.param("content"))) throw new Refusal("请填写反馈内容");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("uid", req.user().get("uid"));
        f.put("type", "1");
        f.put("content", req.param("content"));
        f.put("reply_content", "");
        f.put("time", System.currentTimeMillis() / 1000);
        req.store().list("feedback").add(f);
        return null;
    }

    static Object hotline(Request req) {
        return Map.of("hotline", req.store().list("hotline").get(0).get("number"));
    }

    /** state "2" turns the user's push messages on, "1" off. */
    static Object setPush(Request req) throws Refusal {
        String state = req.param("state");
        if (!"1".equals(state) && !"2".equals(state)) throw new Refusal("参数错误");
        req.user().put("push", "2".equals(state));
        return null;
    }

    /** A page of "messages", each with "read" for this user. */
    static Object systemInfoList(Request req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : page(req.store().list("messages"), req)) {
            Map<String, Object> item = new LinkedHashMap<>(m);
            item.put("read", isRead(req, Store.toInt(m.get("id"))));
            list.add(item);
        }
        return list;
    }

    static Object systemInfoRead(Request req) throws Refusal {
        int id = req.intParam("id", 0);
        if (req.store().find("messages", "id", id) == null) throw new Refusal("没有该消息");
        if (!isRead(req, id)) {
            Map<String, Object> read = new LinkedHashMap<>();
            read.put("uid", Store.toInt(req.user().get("uid")));
            read.put("id", id);
            req.store().list("messageReads").add(read);
        }
        return null;
    }

    private static boolean isRead(Request req, int id) {
        int uid = Store.toInt(req.user().get("uid"));
        for (Map<String, Object> r : req.store().list("messageReads")) {
            if (Store.toInt(r.get("uid")) == uid && Store.toInt(r.get("id")) == id) return true;
        }
        return false;
    }

    static Object zixunList(Request req) {
        return page(req.store().list("news"), req);
    }

    /** The request's page (from 1) of the list. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Request req) {
        int from = (req.intParam("page", 1) - 1) * PAGE_SIZE;
        if (from < 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
