/*
 * Offers a logging call whose body discards every message.
 */
package com.calnelor.android.portal.utils;

public class LogUtil
{

    public static void showLog( String log )
    {
        // 日志输出已关闭
    }

}
