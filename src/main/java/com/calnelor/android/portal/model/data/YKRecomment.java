/*
 * Models a recommendation response holding three lists of related items: categories, news entries
 * and special topics, each a nested YKData subclass defined here. parseJson reads the three named
 * arrays from JSON text and hands each element to the matching nested class's own parseJson.
 * getJson goes the other way, asking each child to build its object and collecting those into
 * three arrays. Every class here keeps a cached JSONObject that both directions share: parsing
 * stores the input object, and getJson builds one only while that cache is null.
 */
package com.calnelor.android.portal.model.data;

import com.calnelor.android.portal.model.base.YKData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YKRecomment extends YKData {

    private static final long serialVersionUID = 1L;

    /**
     * The three lists start empty and parseJson only appends to them, so a second parse adds to
     * the items of the first rather than replacing them.
     */
    private ArrayList<RelativeNew> relativeNews =new ArrayList<RelativeNew>();
    private ArrayList<RelativeCategory> relativeCategories = new ArrayList<RelativeCategory>();
    private ArrayList<RelativeSpecialTopic> relativeSpecialTopics = new ArrayList<RelativeSpecialTopic>();

    /**
     * Cached JSON form of this object. parseJson sets it to the parsed input, getJson sets it when
     * it builds one, and setJsonObject sets it directly; once it is non-null, getJson returns it
     * as is.
     */
    private JSONObject jsonObject;

    /**
     * Reads each of the three keys on its own. isNull is true both for a missing key and for an
     * explicit JSON null, so either case leaves that list unchanged; for example
     * {"RelativeNews":[...],"RelativeCategory":null} fills only relativeNews.
     */
    @Override
    public void parseJson(String stringJson) {
        try {
            this.jsonObject = new JSONObject(stringJson);
            if(!jsonObject.isNull("RelativeCategory")){
                JSONArray jsonArry = this.jsonObject.getJSONArray("RelativeCategory");
                for (int i = 0; i < jsonArry.length(); i++) {
                    JSONObject jsonObj = jsonArry.getJSONObject(i);
                    RelativeCategory relativeCategory =new RelativeCategory();
                    // Each element is turned back into text because the nested parseJson takes a
                    // string, and the child keeps that object as its own cache. A child whose
                    // fields fail to parse is still added, holding whatever it read before the
                    // failure.
                    relativeCategory.parseJson(jsonObj.toString());
                    this.relativeCategories.add(relativeCategory);
                }
            }

            if(!jsonObject.isNull("RelativeNews")){
                JSONArray jsonArry = this.jsonObject.getJSONArray("RelativeNews");
                for (int i = 0; i < jsonArry.length(); i++) {
                    JSONObject jsonObj = jsonArry.getJSONObject(i);
                    RelativeNew relativeNew =new RelativeNew();
                    relativeNew.parseJson(jsonObj.toString());
                    this.relativeNews.add(relativeNew);
                }
            }

            if(!jsonObject.isNull("RelativeSpecialTopic")){
                JSONArray jsonArry = this.jsonObject.getJSONArray("RelativeSpecialTopic");
                for (int i = 0; i < jsonArry.length(); i++) {
                    JSONObject jsonObj = jsonArry.getJSONObject(i);
                    RelativeSpecialTopic relativeNew =new RelativeSpecialTopic();
                    relativeNew.parseJson(jsonObj.toString());
                    this.relativeSpecialTopics.add(relativeNew);
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as invalid text or a key holding something other than an
            // array, ends the parse here. Lists filled before the failure keep their items, later
            // sections are skipped, and no error reaches the caller. If the text itself fails to
            // parse, the cache keeps its previous value, because the assignment never happens.
            e.printStackTrace();
        }
    }

    /**
     * Builds and caches the JSON form only when no cache exists. After parseJson it returns the
     * parsed input, so changes made through the setters since then are not reflected unless
     * setJsonObject(null) clears the cache first.
     */
    @Override
    public String getJson() {
        if (null == jsonObject) {
            jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                // A list set to null through its setter makes this size() call throw
                // NullPointerException, which the JSONException handler does not catch.
                for (int i = 0; i < relativeCategories.size(); i++) {
                    // Calling the child's getJson first makes it build its own cached object when
                    // it was filled through setters; getJsonObject alone would return null for
                    // such a child.
                    relativeCategories.get(i).getJson();
                    // This local jsonObject shadows the field, which is why the puts below name
                    // this.jsonObject explicitly.
                    JSONObject jsonObject = relativeCategories.get(i).getJsonObject();
                    jsonArray.put(jsonObject);
                }
                // The key is written even for an empty list, so an object built here always has
                // all three arrays; with no items at all it holds three empty arrays.
                this.jsonObject.put("RelativeCategory", jsonArray);

                JSONArray jsonArray1 = new JSONArray();
                for (int i = 0; i < relativeNews.size(); i++) {
                    relativeNews.get(i).getJson();
                    JSONObject jsonObject = relativeNews.get(i).getJsonObject();
                    jsonArray1.put(jsonObject);
                }
                this.jsonObject.put("RelativeNews", jsonArray1);

                JSONArray jsonArray2 = new JSONArray();
                for (int i = 0; i < relativeSpecialTopics.size(); i++) {
                    relativeSpecialTopics.get(i).getJson();
                    JSONObject jsonObject = relativeSpecialTopics.get(i).getJsonObject();
                    jsonArray2.put(jsonObject);
                }
                this.jsonObject.put("RelativeSpecialTopic", jsonArray2);
            } catch (JSONException e) {
                // The field was assigned at the top of this branch, so if a put fails the partly
                // filled object stays cached and later calls return it.
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change what a later uncached
     * getJson writes.
     */
    public ArrayList<RelativeNew> getRelativeNews() {
        return relativeNews;
    }

    /**
     * Replaces the list but leaves the cached object alone, so getJson keeps returning the old
     * form while a cache exists.
     */
    public void setRelativeNews(ArrayList<RelativeNew> relativeNews) {
        this.relativeNews = relativeNews;
    }

    public ArrayList<RelativeCategory> getRelativeCategories() {
        return relativeCategories;
    }

    public void setRelativeCategories(ArrayList<RelativeCategory> relativeCategories) {
        this.relativeCategories = relativeCategories;
    }

    public ArrayList<RelativeSpecialTopic> getRelativeSpecialTopics() {
        return relativeSpecialTopics;
    }

    public void setRelativeSpecialTopics(ArrayList<RelativeSpecialTopic> relativeSpecialTopics) {
        this.relativeSpecialTopics = relativeSpecialTopics;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * Passing null clears the cache and makes the next getJson rebuild from the current lists.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * One related news entry with eleven scalar fields, each read from and written to the key of
     * the same name, and the same cache-first getJson as the outer class.
     */
    public static class RelativeNew extends YKData
    {
        private static final long serialVersionUID = 1L;

        /**
         * "LikerCount":0,"CateID":14,"SignType":0,"ShowType":0,"TransferType":0,"DetailUrl":"","Summary":"","ArticleTime":"9\/8\/2015 2:40:00 PM","ID":57479,
         "Title":"...","Image":"..."
         * */

        private int LikerCount = 0;
        /**
         * Numbers default to 0 and strings to the empty string, so an entry built only through
         * setters still writes every key with a defined value.
         */
        private int CateID =0;
        private int SignType =0;
        private int ShowType =0;
        private int TransferType=0;
        private int ID =0;
        private String DetailUrl ="";
        private String Summary ="";
        private String ArticleTime ="";
        private String Title ="";
        private String Image="";
        /**
         * Cached JSON form shared by parseJson and getJson; the outer class reads it through
         * getJsonObject right after calling getJson.
         */
        private JSONObject jsonObject;

        @Override
        public void parseJson(String stringJson) {
            try {
                // The cache is set before any field is read, so even when a later key is missing,
                // getJson returns the full input rather than the partly read fields.
                this.jsonObject = new JSONObject(stringJson);
                // Keys are read in a fixed order, and getInt or getString throws when its key is
                // absent. For example, text without Summary sets the first six fields, LikerCount
                // through DetailUrl, and leaves Summary, ArticleTime, ID, Title and Image at their
                // prior values; the exception is only printed.
                this.LikerCount=jsonObject.getInt("LikerCount");
                this.CateID= jsonObject.getInt("CateID");
                this.SignType = jsonObject.getInt("SignType");
                this.ShowType= jsonObject.getInt("ShowType");
                this.TransferType = jsonObject.getInt("TransferType");
                this.DetailUrl = jsonObject.getString("DetailUrl");
                this.Summary = jsonObject.getString("Summary");
                this.ArticleTime = jsonObject.getString("ArticleTime");
                this.ID =jsonObject.getInt("ID");
                this.Title = jsonObject.getString("Title");
                this.Image = jsonObject.getString("Image");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getJson() {
            if (null == jsonObject) {
                jsonObject = new JSONObject();
                try {
                    this.jsonObject.put("LikerCount", LikerCount);
                    this.jsonObject.put("CateID", CateID);
                    this.jsonObject.put("SignType", SignType);
                    this.jsonObject.put("ShowType", ShowType);
                    this.jsonObject.put("TransferType", TransferType);
                    this.jsonObject.put("DetailUrl", DetailUrl);
                    this.jsonObject.put("Summary", Summary);
                    this.jsonObject.put("ArticleTime", ArticleTime);
                    this.jsonObject.put("ID", ID);
                    this.jsonObject.put("Title", Title);
                    this.jsonObject.put("Image", Image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject.toString();
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String summary) {
            Summary = summary;
        }

        public String getArticleTime() {
            return ArticleTime;
        }

        public void setArticleTime(String articleTime) {
            ArticleTime = articleTime;
        }

        public int getLikerCount() {
            return LikerCount;
        }

        public void setLikerCount(int likerCount) {
            LikerCount = likerCount;
        }

        public int getCateID() {
            return CateID;
        }

        public void setCateID(int cateID) {
            CateID = cateID;
        }

        public int getSignType() {
            return SignType;
        }

        public void setSignType(int signType) {
            SignType = signType;
        }

        public int getShowType() {
            return ShowType;
        }

        public void setShowType(int showType) {
            ShowType = showType;
        }

        public int getTransferType() {
            return TransferType;
        }

        public void setTransferType(int transferType) {
            TransferType = transferType;
        }

        public String getDetailUrl() {
            return DetailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            DetailUrl = detailUrl;
        }

        public static long getSerialversionuid() {
            return serialVersionUID;
        }
    }

    /**
     * A related special topic with width, height, contents, ID, title and image, using the same
     * parse and cache-first serialize steps as RelativeNew.
     */
    public static class RelativeSpecialTopic extends YKData
    {
        private static final long serialVersionUID = 1L;

        /**
         *
         * "Width":500,"Height":500,"Contents":"","ID":2407,"Title":"...","Image":"..."
         *
         */

        private int Width =0;
        private int Height =0;
        private int ID =0;
        private String Contents ="";
        private String Title ="";
        private String Image="";

        private JSONObject jsonObject;

        @Override
        public void parseJson(String stringJson) {
            try {
                this.jsonObject = new JSONObject(stringJson);
                // A missing Width stops the read at the first key and leaves all six fields
                // unchanged, while the cache already holds the input.
                this.Width=jsonObject.getInt("Width");
                this.Height= jsonObject.getInt("Height");
                this.Contents = jsonObject.getString("Contents");
                this.ID= jsonObject.getInt("ID");
                this.Title = jsonObject.getString("Title");
                this.Image = jsonObject.getString("Image");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getJson() {
            if (null == jsonObject) {
                jsonObject = new JSONObject();
                try {
                    this.jsonObject.put("Width", Width);
                    this.jsonObject.put("Height", Height);
                    this.jsonObject.put("Contents", Contents);
                    this.jsonObject.put("ID", ID);
                    this.jsonObject.put("Title", Title);
                    this.jsonObject.put("Image", Image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject.toString();
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public int getWidth() {
            return Width;
        }

        public void setWidth(int width) {
            Width = width;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int height) {
            Height = height;
        }

        public String getContents() {
            return Contents;
        }

        public void setContents(String contents) {
            Contents = contents;
        }

        public static long getSerialversionuid() {
            return serialVersionUID;
        }
    }
    /**
     * A related category with just an ID, a title and an image, written out under the same
     * cache-first rule.
     */
    public static class RelativeCategory extends YKData
    {
        private static final long serialVersionUID = 1L;

        /**
         * "ID":1,"Title":"推荐","Image":"..."
         */

        private int ID =0;
        private String Title ="";
        private String Image="";

        private JSONObject jsonObject;

        @Override
        public void parseJson(String stringJson) {
            try {
                // As in the other nested classes, the parsed input becomes the cache before the
                // three keys are read. A missing key therefore changes which fields are set but
                // not what getJson returns.
                this.jsonObject = new JSONObject(stringJson);
                this.ID =jsonObject.getInt("ID");
                this.Title = jsonObject.getString("Title");
                this.Image = jsonObject.getString("Image");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getJson() {
            if (null == jsonObject) {
                jsonObject = new JSONObject();
                try {
                    this.jsonObject.put("ID", ID);
                    this.jsonObject.put("Title", Title);
                    this.jsonObject.put("Image", Image);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject.toString();
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        /**
         * An object set here bypasses the fields: getJson returns it verbatim, and the outer
         * getJson places it in the RelativeCategory array as given.
         */
        public void setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        public static long getSerialversionuid() {
            return serialVersionUID;
        }
    }
}
