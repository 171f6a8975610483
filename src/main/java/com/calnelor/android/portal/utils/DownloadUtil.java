/*
 * Downloads a URL to a file on a new thread, writing into a ".tmp" sibling and renaming it to the
 * final name once the stream is fully copied. mListenerMap, guarded by synchronizing on itself,
 * marks which URLs are in flight and holds the listener that notifyDownloadSuccess calls. Failures
 * remove the URL's entry and success leaves it. An existing final file counts as success without
 * any network request.
 */
package com.calnelor.android.portal.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtil
{

    /**
     * Keyed by URL; a null listener is stored like any other and still marks the URL as in flight.
     */
    private static Map<String, DownloadListener> mListenerMap = new HashMap<String, DownloadListener>();

    public static void download( final String url, final String path, final String name )
    {
        download( url, path, name, null );
    }

    /**
     * path and name are joined by plain concatenation, so path needs its trailing separator, e.g.
     * "/sdcard/app/" plus "a.apk".
     */
    public static void download( final String url, final String path, final String name,
            final DownloadListener listener )
    {
        createDir( path );
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                OutputStream os = null;
                InputStream is = null;
                HttpClient httpclient = null;

                // Only a listener stored by an earlier call for this URL hears this success; the
                // listener passed to this call is not registered on this path.
                File file = new File( path + name );
                if ( file.exists() )
                {
                    DownloadUtil.notifyDownloadSuccess( url );
                    return;
                }

                // 临时文件存在且正在下载中，则不重复下载
                File nfile = new File( file.getAbsolutePath() + ".tmp" );
                synchronized ( mListenerMap )
                {
                    // A download is skipped only while both the .tmp file exists and the URL is
                    // registered; a .tmp left by a process that died has no map entry, so it is
                    // fetched again and overwritten.
                    if ( nfile.exists() && mListenerMap.containsKey( url ) )
                    {
                        return;
                    }
                    else
                    {
                        // Registering the URL and creating the .tmp under the same lock means a
                        // second thread for the same URL sees both and returns.
                        DownloadUtil.mListenerMap.put( url, listener );
                        try
                        {
                            nfile.createNewFile();
                        }
                        catch ( IOException e )
                        {
                            e.printStackTrace();
                        }
                    }
                }

                try
                {
                    HttpGet httpget = new HttpGet( url );
                    httpclient = new DefaultHttpClient();

                    HttpResponse response = httpclient.execute( httpget );
                    // Any status other than 200 drops the entry and returns, leaving the empty
                    // .tmp file on disk.
                    if ( response == null || response.getStatusLine().getStatusCode() != 200 )
                    {
                        DownloadUtil.clearListener( url );
                        return;
                    }
                    HttpEntity entity = response.getEntity();
                    // A length of -1 means the server sent no content length, and such responses
                    // are not downloaded.
                    if ( entity == null || entity.getContentLength() == -1 )
                    {
                        DownloadUtil.clearListener( url );
                        return;
                    }
                    is = entity.getContent();
                    os = new FileOutputStream( nfile );
                    byte buffer[] = new byte[1024];
                    int len;
                    while ( ( len = is.read( buffer ) ) != -1 )
                    {
                        os.write( buffer, 0, len );
                        os.flush();
                    }
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                    Log.w( "DownloadUtil", "catch, msg = " + e.getMessage() );
                    DownloadUtil.clearListener( url );
                    // The finally block still closes the streams and shuts down the client before
                    // this return completes.
                    return;
                }
                finally
                {
                    try
                    {
                        if ( is != null )
                        {
                            is.close();
                        }
                        if ( os != null )
                        {
                            os.close();
                        }
                    }
                    catch ( IOException e )
                    {
                        e.printStackTrace();
                    }
                    if ( httpclient != null )
                    {
                        httpclient.getConnectionManager().shutdown();
                    }
                }

                // Runs only after the finally block has closed the output stream, so the rename
                // moves the complete file.
                nfile.renameTo( file );
                DownloadUtil.notifyDownloadSuccess( url );
                Log.d( "DownloadUtil", "Download Success" );
            }
        } ).start();
    }

    public static void createDir( String path )
    {
        File dir = new File( path );
        if ( !dir.exists() )
        {
            dir.mkdirs();
        }
    }

    private static void clearListener( String url )
    {
        synchronized ( mListenerMap )
        {
            mListenerMap.remove( url );
        }
    }

    /**
     * The listener is read under the lock but called outside it, on the download thread rather
     * than the UI thread.
     */
    private static void notifyDownloadSuccess( String url )
    {
        DownloadListener listener;
        synchronized ( mListenerMap )
        {
            listener = mListenerMap.get( url );
        }
        if ( listener != null )
        {
            listener.onSuccess();
        }
    }

    public interface DownloadListener
    {
        void onSuccess();
    }
}
