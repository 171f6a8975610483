package stub;

import com.alibaba.fastjson.JSON;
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
 * Stand-in for the ad server of the bundled ad SDK (ad.adserver.example): the ad box of every
 * slot (GET /adbox?cid=…, as AdRequest parses it), the ads' images, their landing pages, and
 * what the SDK reports: impressions (/imp), clicks (/clk) and its log (POST /log, answered "OK"),
 * kept in memory. The boxes come from stubs/server/data/ads.json ("slots" maps a slot id to a
 * box, "default" serves every other slot), the images from stubs/server/data/ads/. The app's own
 * ad host (the boot ads of slot 115 and AsyncGetAdList's answer) is BootAdServer's; install adds
 * it too.
 */
public class AdServer {

    public static final String HOST = "ad.adserver.example";

    /** The slot id of every ad box request, oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The query (cid and ad id) of every impression and click report, oldest first. */
    public static final List<String> impressions = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
    /** Every log line the SDK sent. */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    private static final File DATA = new File("stubs/server/data/ads.json");
    private static final File IMAGES = new File("stubs/server/data/ads");

    static void install(StubServer s) {
        s.route(HOST, AdServer::handle);
        BootAdServer.install(s);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String text = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
        // Links in the data name the ad host; they are served as this stand-in's own addresses.
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + HOST;
        JSONObject data = JSON.parseObject(text);
        String path = StubServer.pathOf(ex);
        Map<String, String> q = StubServer.query(ex);
        if (path.equals("/adbox")) {
            String cid = q.get("cid");
            requests.add(cid);
            JSONObject slots = data.getJSONObject("slots");
            String name = slots.containsKey(cid) ? slots.getString(cid) : slots.getString("default");
            String box = data.getJSONObject("boxes").getJSONObject(name).toJSONString();
            StubServer.send(ex, "application/json; charset=utf-8", box.replace("http://" + HOST, base).replace("{cid}", cid));
        } else if (path.equals("/imp")) {
            impressions.add(ex.getRequestURI().getRawQuery());
            StubServer.send(ex, "text/plain", "OK");
        } else if (path.equals("/clk")) {
            clicks.add(ex.getRequestURI().getRawQuery());
            StubServer.send(ex, "text/plain", "OK");
        } else if (path.equals("/log")) {
            for (String line : new String(StubServer.body(ex), StandardCharsets.UTF_8).split("\n")) {
                if (line.trim().length() > 0) {
                    logs.add(line.trim());
                }
            }
            StubServer.send(ex, "text/plain", "OK");
        } else if (path.startsWith("/img/")) {
            File f = new File(IMAGES, path.substring("/img/".length()));
            if (f.isFile() && f.getParentFile().equals(IMAGES)) {
                StubServer.send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
            } else {
                StubServer.send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/page/")) {
            String title = title(data, path.substring("/page/".length()));
            StubServer.send(ex, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h2>" + title
                    + "</h2></body></html>");
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The title of the ad with this id, in any box. */
    private static String title(JSONObject data, String id) {
        JSONObject boxes = data.getJSONObject("boxes");
        for (String name : boxes.keySet()) {
            JSONObject box = boxes.getJSONObject(name);
            List<JSONObject> items = new ArrayList<>();
            for (Object solution : box.getJSONArray("solutions")) {
                for (Object item : ((JSONObject) solution).getJSONArray("items")) {
                    items.add((JSONObject) item);
                }
            }
            if (box.containsKey("fallback")) {
                items.add(box.getJSONObject("fallback"));
            }
            for (JSONObject item : items) {
                if (id.equals(item.getString("id"))) {
                    return item.getString("title");
                }
            }
        }
        return "ad " + id;
    }
}
