/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, or an empty string if the
 * platform has no MD5 provider.
 */
package com.calnelor.android.portal.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{
    public static String getMD5( String plainText )
    {
        String md5String = "";
        MessageDigest md5;
        try
        {
            // 得到一个信息摘要器
            md5 = MessageDigest.getInstance( "MD5" );
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] digest = plainText.getBytes();
            md5.update( digest );
            StringBuffer buf = new StringBuffer();
            byte[] result = md5.digest();// 计算摘要
            // 每个字节转为两位十六进制
            for ( int i = 0; i < result.length; i++ )
            {
                int temp = result[i];
                // Java bytes are signed: -1 becomes 255 and prints "ff", while 10 prints "a" and
                // gets a leading "0" to make "0a".
                if ( temp < 0 )
                    temp += 256;
                if ( temp < 16 )
                    buf.append( "0" );
                buf.append( Integer.toHexString( temp ) );
            }
            md5String = buf.toString();
        }
        catch ( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        return md5String;
    }

    /**
     * Joins the signed decimal byte values with no separator, so {1, -2} becomes "1-2".
     */
    @SuppressWarnings("unused")
    private static String getString( byte[] digest )
    {
        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i < digest.length; i++ )
        {
            buf.append( digest[i] );
        }
        return buf.toString();
    }
}
