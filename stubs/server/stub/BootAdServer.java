package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own ad host (ads.example): the boot-ad list of slot 115 that
 * YokaBootAdResolver stores, the focus feed's private ad that AsyncGetAdList asks for (a JSONP
 * answer naming the ad's page), the ads' images and pages, and the exposure and click reports,
 * kept in memory. The ads come from stubs/server/data/app-ads.json, their images from
 * stubs/server/data/app-ads/.
 */
public class BootAdServer {

    public static final String HOST = "ads.example";

    /** The query of every exposure and click report, oldest first. */
    public static final List<String> exposures = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

    private static final File DATA = new File("stubs/server/data/app-ads.json");
    private static final File IMAGES = new File("stubs/server/data/app-ads");

    static void install(StubServer s) {
        s.route(HOST, BootAdServer::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + HOST;
        String path = StubServer.pathOf(ex);
        Map<String, String> q = StubServer.query(ex);
        if (path.equals("/s")) {
            String slot = q.get("c");
            JSONObject boot = data.getJSONObject("boot");
            JSONObject priv = data.getJSONObject("private");
            if (boot.getString("slot").equals(slot)) {
                StubServer.send(ex, "application/json; charset=utf-8", bootList(boot, base).toJSONString());
            } else if (priv.getString("slot").equals(slot)) {
                StubServer.send(ex, "text/javascript; charset=utf-8", priv.getString("callback") + "('" + base + "/private/" + slot + "')");
            } else {
                StubServer.send(ex, 404, "text/plain", ("no ad for slot " + slot).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/show")) {
            exposures.add(ex.getRequestURI().getRawQuery());
            StubServer.send(ex, "text/plain", "OK");
        } else if (path.equals("/click")) {
            clicks.add(ex.getRequestURI().getRawQuery());
            StubServer.send(ex, "text/plain", "OK");
        } else if (path.startsWith("/img/")) {
            File f = new File(IMAGES, path.substring("/img/".length()));
            if (f.isFile() && f.getParentFile().equals(IMAGES)) {
                StubServer.send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
            } else {
                StubServer.send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/private/")) {
            JSONObject priv = data.getJSONObject("private");
            StubServer.send(ex, "text/html; charset=utf-8", "<html><body style=\"margin:0\"><a href=\"" + base + "/page/" + priv.getString("slot")
                    + "\"><img src=\"" + base + "/img/" + priv.getString("image") + "\" alt=\"" + priv.getString("title")
                    + "\" style=\"width:100%;height:100%\"/></a></body></html>");
        } else if (path.startsWith("/page/")) {
            String id = path.substring("/page/".length());
            StubServer.send(ex, "text/html; charset=utf-8", "<html><head><title>" + title(data, id) + "</title></head><body><h2>"
                    + title(data, id) + "</h2></body></html>");
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * State.Code 0 and Contents{showTime, timeout, Data[id, phourl, adurl{showurl, clickurl},
     * ptype, btime, etime, linkurl]}, as YokaBootAdResolver reads it.
     */
    private static JSONObject bootList(JSONObject boot, String base) {
        JSONArray list = new JSONArray();
        for (Object o : boot.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) o;
            String id = ad.getString("id");
            JSONObject adurl = new JSONObject(true);
            adurl.put("showurl", base + "/show?id=" + id + "&n=1<@y>" + base + "/show?id=" + id + "&n=2");
            adurl.put("clickurl", base + "/click?id=" + id);
            JSONObject item = new JSONObject(true);
            item.put("id", id);
            item.put("phourl", base + "/img/" + ad.getString("image"));
            item.put("adurl", adurl);
            item.put("ptype", ad.getString("ptype"));
            item.put("btime", ad.getString("btime"));
            item.put("etime", ad.getString("etime"));
            item.put("linkurl", base + "/page/" + id);
            list.add(item);
        }
        JSONObject contents = new JSONObject(true);
        contents.put("showTime", boot.getString("showTime"));
        contents.put("timeout", boot.getString("timeout"));
        contents.put("Data", list);
        JSONObject state = new JSONObject(true);
        state.put("Code", 0);
        JSONObject reply = new JSONObject(true);
        reply.put("State", state);
        reply.put("Contents", contents);
        return reply;
    }

    private static String title(JSONObject data, String id) {
        for (Object o : data.getJSONObject("boot").getJSONArray("ads")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return ((JSONObject) o).getString("title");
            }
        }
        return data.getJSONObject("private").getString("title");
    }
}
