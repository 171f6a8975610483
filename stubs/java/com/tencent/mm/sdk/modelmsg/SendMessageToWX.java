// Stand-in for the WeChat SDK's SendMessageToWX: the share request and its target scenes.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {

        /** 分享给微信好友 */
        public static final int WXSceneSession = 0;
        /** 分享到朋友圈 */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public int scene;
        public WXMediaMessage message;
    }
}
