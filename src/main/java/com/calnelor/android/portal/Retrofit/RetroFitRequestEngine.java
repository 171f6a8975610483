/*
 * Declares the API calls that Retrofit turns into HTTP requests against the base URL set in
 * RetroFactory. Every method posts to ".", which resolves to the base URL itself, so the calls
 * differ only in their form fields and in the headers passed through the HeaderMap, usually built
 * by RetroFactory.getHeaderMap. Gson parses each reply into a BaseEntity whose payload type the
 * return type names. The returned Call must be executed or enqueued before anything is sent.
 */
package com.calnelor.android.portal.Retrofit;

import com.calnelor.android.portal.model.data.FashionHeadBean;
import com.calnelor.android.portal.model.data.FashionTabBean;
import com.calnelor.android.portal.model.data.FocusArt;
import com.calnelor.android.portal.model.data.HeadFocus;
import com.calnelor.android.portal.model.data.MyCollectArt;
import com.calnelor.android.portal.model.data.TopicBean;
import com.calnelor.android.portal.model.data.VideoBean;
import com.calnelor.android.portal.model.data.VideoType;
import com.calnelor.android.portal.model.data.YKImageCollectionInfo;
import com.calnelor.android.portal.model.data.YKTag;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface RetroFitRequestEngine {


    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<YKImageCollectionInfo>> getImageCollection(@HeaderMap Map<String, String> obj, @Field("pageindex") int pageindex, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<VideoBean>> getVideo(@HeaderMap Map<String, String> obj, @Field("cateid") String cateid, @Field("pageindex") int pageindex, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<JSONObject>> getFocusImage(@HeaderMap Map<String, String> obj, @Field("cateid") String cateid);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<MyCollectArt>> getMyCollect(@HeaderMap Map<String, String> obj, @Field("uid") String uid, @Field("pageindex") int pageindex, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<FashionTabBean>> getFashionList(@HeaderMap Map<String, String> obj, @Field("cateid") String cateid, @Field("pageindex") int pageindex, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<FocusArt>> getFocusList(@HeaderMap Map<String, String> obj, @Field("pageindex") String cateid, @Field("pagesize") int pagesize);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<HeadFocus>> getHeadFocusList(@HeaderMap Map<String, String> obj, @Field("cateid") String cateid);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<List<FashionHeadBean>>> getHead(@HeaderMap Map<String, String> obj, @Field("cateid") String cateid);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<Boolean>> deleteMyCollect(@HeaderMap Map<String, String> obj, @Field("uid") String uid,@Field("articleid") String cateid);

    /**
     * Sends previd, label and pageindex only, with no pagesize.
     */
    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<MyCollectArt>> getListByTag(@HeaderMap Map<String, String> obj, @Field("previd") String previd,
    @Field("label") String label, @Field("pageindex") int pageindex);

    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<List<VideoBean>>> getVideoList(@HeaderMap Map<String, String> obj, @Field("cateid") String cateid);

    @POST(".")
    Call<BaseEntity<List<VideoType>>> getVideoTypeList(@HeaderMap Map<String, String> obj);

    /**
     * count goes as a string field, unlike the int paging fields.
     */
    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<TopicBean>> getTopic(@HeaderMap Map<String, String> obj,@Field("previd") String previd, @Field("stid") String stid, @Field("count") String count, @Field("pageindex") int pageindex);

    /**
     * The stid argument is sent under the form name SpecialTopicId.
     */
    @FormUrlEncoded
    @POST(".")
    Call<BaseEntity<VideoBean>> getDujia(@HeaderMap Map<String, String> obj,@Field("SpecialTopicId") String stid,@Field("pageindex") int pageindex,@Field("pagesize") int pagesize);


    /**
     * Like getVideoTypeList, this is an empty-body POST that carries only the headers.
     */
    @POST(".")
    Call<BaseEntity<List<YKTag>>> getTagList(@HeaderMap Map<String, String> obj);

}
