// Stand-in for the Weibo SDK's IWeiboHandler: where the outcome of a Weibo share is delivered.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse response);
    }
}
