// Part of the stand-in for the app's server, which is not available.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Core actions: login and getSubjectList. */
final class CoreActions {
    private CoreActions() {}

    static void register(TikuServer s) {
        s.add("login", false, CoreActions::login);
        s.add("getSubjectList", false, CoreActions::getSubjectList);
    }

    static Object login(Request req) throws Refusal {
        Store store = req.store();
        Map<String, Object> user = store.find("users", "phone", req.param("phone"));
        if (user == null) throw new Refusal("用户不存在");
        if (!Store.text(user.get("password")).equals(req.param("password"))) throw new Refusal("密码错误");
        int uid = Store.toInt(user.get("uid"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        data.put("token", store.openSession(uid));
        data.put("name", Store.text(user.get("name")));
        data.put("phone", Store.text(user.get("phone")));
        data.put("city", Store.text(user.get("city")));
        data.put("avatar", Store.text(user.get("avatar")));
        return data;
    }

    @SuppressWarnings("unchecked")
    static Object getSubjectList(Request req) throws Refusal {
        Map<String, Object> project = req.store().find("projects", "id", req.param("project_id"));
        if (project == null) throw new Refusal("没有该项目");
        List<Object> subjects = new ArrayList<>();
        for (Map<String, Object> s : (List<Map<String, Object>>) project.get("subjects")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Store.toInt(s.get("id")));
            item.put("name", Store.text(s.get("name")));
            item.put("available", s.getOrDefault("available", true));
            subjects.add(item);
        }
        return subjects;
    }
}
