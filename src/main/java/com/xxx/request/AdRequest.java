/*
 * Runs on the AsyncTask thread pool. doInBackground GETs the configured address with the ad type
 * appended and parses the JSON into an AdBox of solutions, items and slots; on success it
 * overwrites the cached adbox.json for this cid. When the fetch or the parse fails and useCache is
 * set, the cached copy is parsed instead. onPostExecute hands the result, which may be null, to
 * the banner on the main thread. Set width and height before start, because parseItem scales every
 * design coordinate by them.
 */
package com.xxx.request;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.quabevik.main.QuabevikBannerAd;
import com.xxx.adview.AdResourceHelper;
import com.xxx.model.AdBox;
import com.xxx.model.AdData;
import com.xxx.model.AdInfo;
import com.xxx.model.AdSlot;
import com.xxx.model.HtmlAd;
import com.xxx.model.ImageAd;
import com.xxx.model.Solution;
import com.xxx.model.TextAd;
import com.xxx.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 取一个广告位的广告盒（GET 横幅给出的地址，附 &type=广告类型），解析后交给横幅。
 * 取到的数据存入缓存 <cid>/adbox.json；取不到且 useCache 时用上次缓存的数据。
 *
 * 广告盒 JSON（所有键都可缺省，数字缺省为 0，文字缺省为空）：
 * {
 *   "interval": 30,              轮播一圈的秒数                         AdBox.getInterval()
 *   "clickMode": 0,                                                    AdBox.getClickMode()
 *   "orderedCount": 0,           大于 0 为顺序广告，显示剩余秒数        AdBox.orderedCount
 *   "visibility": 50,            可见面积超过该百分比才记曝光          AdBox.getVisibilityThreshold()
 *   "logServer": "http://…/log?",  日志上报地址，后接设备参数          AdBox.logServerUrl
 *   "solutions": [               投放方案                              AdBox.getSolutions()
 *     { "id": 1, "mode": 0,      mode 0 依次轮播，1 随机                Solution
 *       "items": [ 广告, … ] }
 *   ],
 *   "fallback": 广告             没有可用方案时显示                    AdBox.getFallbackItem()
 * }
 * 广告（AdData）：
 * { "id": 101, "width": 640, "height": 128,   设计尺寸，位置与尺寸按请求的宽高等比换算
 *   "duration": 5,               展示秒数
 *   "impressionType": 0,         0 显示时记曝光，1 切走时记曝光
 *   "animation": 2, "animationDuration": 0,   切换动画（AdResourceHelper.createAnimation 的前两个参数）
 *   "bgColor": "#ffffff", "zip": "http://….zip",   zip 为整条 HTML5 广告的页面包
 *   "badgeEnabled": 0, "badge": {角标样式，见 AdResourceHelper.parseElement}, "badgeLimit": 0,
 *   "badgeRing": 0, "badgeStyle": "", "topInset": 0,
 *   "logo": "http://….png", "logoPosition": 3, "videoMode": 0,
 *   "impression": ["http://…"],  曝光监测地址
 *   "slots": [ 广告位, … ] }
 * 广告位（AdSlot）：
 * { "id": 0, "type": "image" | "text" | "html" | "video" | 缺省（仅图片）,
 *   "left": 0, "top": 0, "width": 640, "height": 128, "image": "http://….png", "link": "http://…",
 *   "large": {left, top, width, height, image, link},   大屏用（A），有它时小屏用 "small"（B）
 *   "small": {…},
 *   "action": 0, "hidden": 0, "overlay": false, "videoPosition": 0,
 *   "tracking": ["http://…"],    点击监测地址
 *   image："poll": 0
 *   text："text": "…", "textColor": "#333333", "textSize": 14
 *   html："folder": "…", "url": "http://….zip", "browser": false, "replacements": {…}
 *   video：AdInfo 各字段同名，如 "videoUrl", "fileName", "playMode", "progressTexts": [5 个] … }
 */
public class AdRequest extends AsyncTask<Void, Void, AdBox> {

    /**
     * Requested pixel width. When it is 0 or less, the horizontal scale falls back to the vertical
     * one.
     */
    public int width;

    /**
     * Requested pixel height. When it is 0 or less, the vertical scale is 1.
     */
    public int height;

    public int bannerDefinitionHeight;

    public int screenDefinitionHeight;

    /**
     * When true, a failed fetch or a failed parse falls back to the last saved adbox.json for this
     * cid.
     */
    public boolean useCache;

    private Context context;

    private String cid;

    private String url;

    private QuabevikBannerAd banner;

    /**
     * Sent as &type= on the request and defaults to 0.
     */
    private int adType = 0;

    public AdRequest(Context context, String cid, String url, QuabevikBannerAd banner) {
        this.context = context;
        this.cid = cid;
        this.url = url;
        this.banner = banner;
    }

    /**
     * 1 为全屏广告
     */
    public void setAdType(int type) {
        this.adType = type;
    }

    public int getAdType() {
        return this.adType;
    }

    /**
     * The thread pool executor keeps this request from waiting behind other AsyncTasks on the
     * default serial executor. An AsyncTask can run only once, so a second start call throws
     * IllegalStateException.
     */
    public void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected AdBox doInBackground(Void... params) {
        // The type is joined with &, so the url is expected to already carry a query string.
        String json = fetch(this.url + "&type=" + this.adType);
        if (json != null) {
            AdBox box = parse(json);
            if (box != null) {
                // Only JSON that parses into a non-null box is cached, so a malformed or empty
                // response never replaces a good cached copy.
                ImageLoader.getInstance().save(this.cid, "adbox.json", json);
                return box;
            }
        }
        if (this.useCache) {
            json = ImageLoader.getInstance().read(this.cid, "adbox.json");
            if (json != null) {
                // Cached JSON goes through parse again, so it is rescaled to this request's width
                // and height. If that parse also fails, null still reaches the banner.
                return parse(json);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(AdBox box) {
        // Runs on the main thread. box is null when both the network and the cache fail.
        this.banner.onAdBoxReceived(box);
    }

    /**
     * Returns the response body only for HTTP 200. Any other status, a connect or read timeout (10
     * seconds each) or any exception yields null.
     */
    private static String fetch(String address) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return AdResourceHelper.readStream(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 不是合法 JSON 或一条广告都没有时返回 null。
     */
    public AdBox parse(String json) {
        // Any exception in nested parsing, such as a solutions entry that is not an object, aborts
        // the whole parse and returns null.
        try {
            JSONObject obj = new JSONObject(json);
            AdBox box = new AdBox();
            box.interval = obj.optInt("interval");
            box.clickMode = obj.optInt("clickMode");
            box.orderedCount = obj.optInt("orderedCount");
            box.visibilityThreshold = obj.optInt("visibility");
            // The null default keeps a missing logServer as null rather than an empty string.
            box.logServerUrl = obj.optString("logServer", null);
            JSONArray solutions = obj.optJSONArray("solutions");
            // A missing solutions array leaves the box with no solutions instead of failing.
            for (int i = 0; solutions != null && i < solutions.length(); i++) {
                JSONObject s = solutions.getJSONObject(i);
                Solution solution = new Solution();
                solution.id = s.optInt("id");
                solution.mode = s.optInt("mode");
                JSONArray items = s.optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    solution.addItem(parseItem(items.getJSONObject(j)));
                }
                // A solution is added even when it has no items.
                box.solutions.add(solution);
            }
            if (obj.optJSONObject("fallback") != null) {
                box.fallbackItem = parseItem(obj.optJSONObject("fallback"));
                // 兜底广告自成一个方案，展示次数记在它上面
                new Solution().addItem(box.fallbackItem);
            }
            // Rejects the box when getItems is empty and there is no fallback. Because
            // doInBackground caches only non-null boxes, such a response is also kept out of the
            // cache.
            if (box.getItems().size() == 0 && box.fallbackItem == null) {
                return null;
            }
            return box;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one ad item at the requested size, then parses its slots with the same scale factors
     * so slot geometry stays aligned with the item.
     */
    private AdData parseItem(JSONObject obj) throws Exception {
        AdData item = new AdData();
        // A missing design size reads as 0, which gives the item 0 on that axis, while its slots
        // still scale by the fallback factor.
        int designWidth = obj.optInt("width");
        int designHeight = obj.optInt("height");
        // 按请求的高度换算，给了宽度时横向单独换算
        float sy = designHeight > 0 && this.height > 0 ? (float) this.height / designHeight : 1F;
        // Example: a design of 640x128 requested at 1080x216 gives sx = 1080/640 = 1.6875 and sy =
        // 216/128 = 1.6875, so the item becomes 1080x216. If the requested width is 0 and the
        // height is 256, then sy = 2.0 and sx copies it, giving 1280x256.
        float sx = designWidth > 0 && this.width > 0 ? (float) this.width / designWidth : sy;
        item.id = obj.optInt("id");
        item.width = Math.round(designWidth * sx);
        item.height = Math.round(designHeight * sy);
        item.duration = obj.optInt("duration");
        item.impressionType = obj.optInt("impressionType");
        item.animationType = obj.optInt("animation");
        item.animationDirection = obj.optInt("animationDuration");
        item.bgColor = color(obj.optString("bgColor", null));
        item.zipUrl = obj.optString("zip", null);
        item.badgeEnabled = obj.optInt("badgeEnabled");
        item.badgeText = obj.optString("badge", null);
        item.badgeLimit = obj.optInt("badgeLimit");
        item.badgeRing = obj.optInt("badgeRing");
        item.badgeStyle = obj.optString("badgeStyle", null);
        item.topInset = obj.optInt("topInset");
        item.logoUrl = obj.optString("logo", null);
        item.logoPosition = obj.optInt("logoPosition");
        item.videoMode = obj.optInt("videoMode");
        // Stays null, not an empty array, when the impression key is absent.
        item.impressionUrls = strings(obj.optJSONArray("impression"));
        JSONArray slots = obj.optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            // Each slot receives the item's sx and sy, so its positions scale exactly like the
            // item.
            item.slots.add(parseSlot(slots.getJSONObject(i), sx, sy));
        }
        return item;
    }

    /**
     * Builds the default (C) geometry from the top-level keys, then the optional large (A) and
     * small (B) variants, each scaled by sx horizontally and sy vertically. Example: left 100 with
     * sx 1.6875 gives round(168.75) = 169.
     */
    private static AdSlot parseSlot(JSONObject obj, float sx, float sy) throws Exception {
        AdSlot slot = new AdSlot();
        slot.slotId = obj.optInt("id");
        slot.linkUrl = obj.optString("link", null);
        slot.actionType = obj.optInt("action");
        slot.hidden = obj.optInt("hidden");
        slot.clickOverlay = obj.optBoolean("overlay");
        slot.videoPosition = obj.optInt("videoPosition");
        slot.trackingUrls = strings(obj.optJSONArray("tracking"));
        slot.leftC = Math.round(obj.optInt("left") * sx);
        slot.topC = Math.round(obj.optInt("top") * sy);
        slot.widthC = Math.round(obj.optInt("width") * sx);
        slot.heightC = Math.round(obj.optInt("height") * sy);
        slot.imageUrlC = obj.optString("image", null);
        // The default click URL is the same string as linkUrl.
        slot.clickUrlC = slot.linkUrl;
        JSONObject a = obj.optJSONObject("large");
        // When the large object is absent, none of the A fields are assigned here.
        if (a != null) {
            slot.leftA = Math.round(a.optInt("left") * sx);
            slot.topA = Math.round(a.optInt("top") * sy);
            slot.widthA = Math.round(a.optInt("width") * sx);
            slot.heightA = Math.round(a.optInt("height") * sy);
            // A variant's image and link fall back to the default ones when its own keys are
            // missing.
            slot.imageUrlA = a.optString("image", slot.imageUrlC);
            slot.clickUrlA = a.optString("link", slot.linkUrl);
        }
        JSONObject b = obj.optJSONObject("small");
        // When the small object is absent, none of the B fields are assigned here.
        if (b != null) {
            slot.leftB = Math.round(b.optInt("left") * sx);
            slot.topB = Math.round(b.optInt("top") * sy);
            slot.widthB = Math.round(b.optInt("width") * sx);
            slot.heightB = Math.round(b.optInt("height") * sy);
            slot.imageUrlB = b.optString("image", slot.imageUrlC);
            slot.clickUrlB = b.optString("link", slot.linkUrl);
        }
        // Without a fallback, a missing type gives an empty string. That matches no branch, so
        // content is not assigned for untyped slots or unknown types.
        String type = obj.optString("type");
        if ("image".equals(type)) {
            ImageAd image = new ImageAd();
            // Image content reuses the default-variant image and link, not the large or small
            // ones.
            image.imageUrl = slot.imageUrlC;
            image.clickUrl = slot.linkUrl;
            image.pollInterval = obj.optInt("poll");
            slot.content = image;
        } else if ("text".equals(type)) {
            TextAd text = new TextAd();
            text.text = obj.optString("text");
            // Colors go through the same color helper as bgColor, so a missing or bad value
            // becomes 0.
            text.textColor = color(obj.optString("textColor", null));
            text.textSize = obj.optInt("textSize");
            slot.content = text;
        } else if ("html".equals(type)) {
            HtmlAd html = new HtmlAd();
            // folder and url become empty strings when absent, unlike most other string fields
            // here, which default to null.
            html.folder = obj.optString("folder");
            html.url = obj.optString("url");
            html.openInBrowser = obj.optBoolean("browser");
            // Kept as the raw JSONObject. It is null when the key is absent or does not hold an
            // object.
            html.replacements = obj.optJSONObject("replacements");
            slot.content = html;
        } else if ("video".equals(type)) {
            slot.content = parseVideo(obj);
        }
        return slot;
    }

    /**
     * Copies same-named keys from the slot object into an AdInfo; string fields default to null
     * and numbers to 0. The slot's own id becomes the video's slotId.
     */
    private static AdInfo parseVideo(JSONObject obj) {
        AdInfo info = new AdInfo();
        info.adId = obj.optString("adId", null);
        info.videoUrl = obj.optString("videoUrl", null);
        info.fileName = obj.optString("fileName", null);
        info.fileId = obj.optString("fileId", null);
        info.badgeText = obj.optString("badgeText", null);
        info.badgeStyle = obj.optString("badgeStyle", null);
        info.titleText = obj.optString("titleText", null);
        info.progressTexts = strings(obj.optJSONArray("progressTexts"));
        info.mode = obj.optInt("mode");
        info.forced = obj.optInt("forced");
        info.slotId = obj.optInt("id");
        info.startPosition = obj.optInt("startPosition");
        info.startOffset = obj.optInt("startOffset");
        info.playMode = obj.optInt("playMode");
        info.displayType = obj.optInt("displayType");
        info.downloadMode = obj.optInt("downloadMode");
        info.volume = obj.optInt("volume");
        info.playPosition = obj.optInt("playPosition");
        info.mutePosition = obj.optInt("mutePosition");
        info.fullScreenPosition = obj.optInt("fullScreenPosition");
        info.fullScreenEnabled = obj.optInt("fullScreenEnabled");
        info.controlStyle = obj.optInt("controlStyle");
        info.controlType = obj.optInt("controlType");
        info.backgroundMode = obj.optInt("backgroundMode");
        info.completionMode = obj.optInt("completionMode");
        info.endAction = obj.optInt("endAction");
        info.loopCount = obj.optInt("loopCount");
        info.badgeConfig = obj.optInt("badgeConfig");
        info.playerConfig = obj.optInt("playerConfig");
        info.extraButton = obj.optInt("extraButton");
        if (info.adId == null) {
            info.adId = ImageLoader.getFileName(info.videoUrl);
        }
        // Called last, so it sees every field, including the derived adId.
        info.prepare();
        return info;
    }

    /**
     * Null in gives null out. Otherwise the result has the same length and each slot is filled by
     * optString, so numbers become their string form.
     */
    private static String[] strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * 缺省或无法解析时为透明。
     */
    private static int color(String text) {
        try {
            // A null input skips parseColor and yields 0. Text that parseColor rejects throws
            // IllegalArgumentException, which is caught below.
            return text == null ? 0 : Color.parseColor(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
