// Part of the stand-in for the app's server, which is not available.
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Home actions: the home index (home), the app list page (getAppList), the WeChat code
 * (getWeixinCode) and the latest app version (getVersion). Data: "homeIndex" (one record per
 * project: linkType, linkUrl, appList, ads, weixin), "versions" (the last one is the latest) and
 * "messages" with the in-memory "messageReads" for the unread count. Pictures named in the data
 * are generated as plain PNGs of their "color", and each version's apk as "apkSize" bytes; all are
 * served under files/.
 */
final class HomeActions {
    private HomeActions() {}

    @SuppressWarnings("unchecked")
    static void register(TikuServer s) {
        Store store = s.store();
        for (Map<String, Object> index : store.list("homeIndex")) {
            for (Map<String, Object> ad : (List<Map<String, Object>>) index.get("ads")) {
                store.files.put(Store.text(ad.get("image")), png(Store.text(ad.get("color"))));
            }
            Map<String, Object> weixin = (Map<String, Object>) index.get("weixin");
            store.files.put(Store.text(weixin.get("image")), png(Store.text(weixin.get("color"))));
        }
        for (Map<String, Object> v : store.list("versions")) {
            byte[] apk = new byte[Store.toInt(v.get("apkSize"))];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + i / 256);
            store.files.put(Store.text(v.get("apk")), apk);
        }
        s.add("home", false, HomeActions::home);
        s.add("getAppList", false, req -> Map.of("app-list", index(req).get("appList")));
        s.add("getWeixinCode", false, HomeActions::weixinCode);
        s.add("getVersion", false, HomeActions::version);
    }

    @SuppressWarnings("unchecked")
    static Object home(Request req) throws Refusal {
        Map<String, Object> index = index(req);
        List<Object> ads = new ArrayList<>();
        for (Map<String, Object> a : (List<Map<String, Object>>) index.get("ads")) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("type", Store.toInt(a.get("type")));
            ad.put("title", Store.text(a.get("title")));
            ad.put("url", Store.text(a.get("url")));
            ad.put("clickable", a.getOrDefault("clickable", true));
            ad.put("image", req.baseUrl() + "files/" + Store.text(a.get("image")));
            ads.add(ad);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ads", ads);
        data.put("linkType", Store.toInt(index.get("linkType")));
        data.put("linkUrl", Store.text(index.get("linkUrl")));
        Map<String, Object> user = req.user();
        data.put("pushOpen", user == null || !Boolean.FALSE.equals(user.get("push")));
        data.put("unreadCount", user == null ? 0 : unread(req.store(), Store.text(user.get("uid"))));
        return data;
    }

    /** Messages the user has not read. */
    static int unread(Store store, String uid) {
        Set<String> read = new HashSet<>();
        for (Map<String, Object> r : store.list("messageReads")) {
            if (Store.text(r.get("uid")).equals(uid)) read.add(Store.text(r.get("id")));
        }
        int n = 0;
        for (Map<String, Object> m : store.list("messages")) {
            if (!read.contains(Store.text(m.get("id")))) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    static Object weixinCode(Request req) throws Refusal {
        Map<String, Object> weixin = (Map<String, Object>) index(req).get("weixin");
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("url", req.baseUrl() + "files/" + Store.text(weixin.get("image")));
        code.put("title", Store.text(weixin.get("title")));
        return Map.of("weixin-code", code);
    }

    static Object version(Request req) throws Refusal {
        List<Map<String, Object>> versions = req.store().list("versions");
        if (versions.isEmpty()) throw new Refusal("暂无版本信息");
        Map<String, Object> v = versions.get(versions.size() - 1);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("vtype", Store.toInt(v.get("vtype")));
        info.put("vtitle", Store.text(v.get("vtitle")));
        info.put("vinfo", Store.text(v.get("vinfo")));
        info.put("vpath", req.baseUrl() + "files/" + Store.text(v.get("apk")));
        info.put("appVersion", Store.toInt(v.get("appVersion")));
        return Map.of("listReturn", info);
    }

    private static Map<String, Object> index(Request req) throws Refusal {
        Map<String, Object> index = req.store().find("homeIndex", "project_id", req.param("project_id"));
        if (index == null) throw new Refusal("没有该项目");
        return index;
    }

    /** A 64x32 PNG of one colour ("#rrggbb"). */
    private static byte[] png(String color) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
