package com.calnelor.android.portal.constant;

/**
 * 常量
 */
public class Keys {

    /**
     * 生活圈各频道标题的颜色，依次对应 BBSFragment.channelIds 中第二个起的频道
     */
    public static final String[] BBS_CHANNEL_COLORS = { "#E85A71", "#4EA1D3", "#F2A541", "#5BBF8A", "#9B6FD1" };
}
