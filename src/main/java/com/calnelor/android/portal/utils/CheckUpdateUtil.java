/*
 * Asks the server whether a newer app version exists and, when one does, shows a dialog that opens
 * its download link. Both public entry points build an inner YKCheckUpManager that posts request
 * "10" carrying the upgrademode value. Its callbacks parse the reply's Contents object into
 * updateEntity, which shwoUpdateDialog then reads, so parsing must finish before the dialog is
 * built. A manual check answers every successful reply, with a toast when nothing is newer, while
 * an automatic check throttles non-forced prompts with a time and version stored in the "YokaSP"
 * preferences.
 */
package com.calnelor.android.portal.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.UpdateEntity;
import com.calnelor.android.portal.model.http.HttpTask;
import com.calnelor.android.portal.model.managers.base.YKCallback;
import com.calnelor.android.portal.model.managers.base.YKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateUtil
{
    // 无更新
    private static final int NO_UPDATE = 0;
    // 非强制更新
    private static final int UNFORCE_UPDATE = 1;
    // 强制更新
    private static final int FORCE_UPDATE = 2;
    // 检测失败
    private static final int FAILED = -1;
    // 自动检查
    private static final int AUTOMATIC = 1;
    // 手动检查
    private static final int MANUAL = 2;

    private Context context;
    private SharedPreferences sp;
    private int mode;
    /**
     * Filled by whichever callback parsed the latest reply and read by the dialog and its button;
     * each callback assigns it before calling onResult with 1 or 2.
     */
    private UpdateEntity updateEntity;

    // 每天的毫秒数
    private static final long MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000;

    /**
     * Preference key for the version string last prompted for in an automatic check.
     */
    private static final String SOFT_VERSION = "soft_version";

    /**
     * Preference key whose value is the System.currentTimeMillis reading of the last automatic
     * non-forced prompt.
     */
    private static final String NOTICE_TIME = "notice_day";

    private static final String UPGRADE_MODE = "upgrademode";

    /**
     * Reply keys: Contents is the nested object holding all the others, and Update carries the 0,
     * 1 or 2 code.
     */
    private static final String CONTENTS = "Contents";
    private static final String UPDATE = "Update";
    private static final String URL = "Url";
    private static final String VERSION = "Version";
    private static final String PSIZE = "PSize";
    private static final String DESCRIPTION = "Description";
    private static final String EXPIREDDAYS = "ExpiredDays";

    private static final String POOR_NETWORK_STATUS = "网络不给力，请稍后重试";
    private static final String NO_UPDATE_NOTICE = "您当前使用的是最新版本";

    public CheckUpdateUtil( Context context )
    {
        this.context = context;
        sp = context.getSharedPreferences( "YokaSP", Context.MODE_PRIVATE );
    }

    /**
     * 自动检查
     */
    public void automaticCheckUpdate()
    {
        mode = AUTOMATIC;
        YKCheckUpManager manager = new YKCheckUpManager( context );
        manager.checkVersion( AUTOMATIC );
    }

    /**
     * 手动检查
     */
    public void manualCheckUpdate()
    {
        mode = MANUAL;
        YKCheckUpManager manager = new YKCheckUpManager( context );
        manager.checkVersion( MANUAL );
    }

    /**
     * 版本升级协议返回值种类<br/>
     * -1 : 请求错误，本次更新检查失败 0 ：无需更新 1：非强制更新 2：强制更新
     * 
     * @param result
     */
    protected void onResult( Integer result )
    {
        // Unboxes the Integer, so a null argument would throw; every call in this file passes one
        // of the constants. Any value other than 0 and -1 opens the dialog, so forced and
        // non-forced updates look the same.
        switch ( result )
        {
        // 无需更新
            case NO_UPDATE:
                break;
            // 检查失败
            case FAILED:
                break;
            // 非强制更新、强制更新
            default:
                shwoUpdateDialog();
                break;
        }
    }

    private void shwoUpdateDialog()
    {
        // The title joins the label with the Version string, so a missing Version shows as "null";
        // the message is the Description text.
        AlertDialog.Builder builder = new AlertDialog.Builder( context );
        builder.setTitle( "有新版本:" + updateEntity.getVersion() ).setMessage( updateEntity.getDescription() )
                .setPositiveButton( "立即更新", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        Intent intent = new Intent();
                        intent.setAction( "android.intent.action.VIEW" );
                        // Hands the server's Url to the system as an ACTION_VIEW intent, which for
                        // an http link usually opens a browser.
                        intent.setData( Uri.parse( updateEntity.getUrl() ) );
                        context.startActivity( intent );
                    }
                } ).setNegativeButton( "暂不更新", new DialogInterface.OnClickListener()
        {

            // An empty listener still closes the dialog, since AlertDialog buttons dismiss it
            // after their listener returns.
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
            }
        } ).show();

    }

    class YKCheckUpManager extends YKManager
    {

        public YKCheckUpManager( Context context )
        {
            super( context );
        }

        /**
         * Returns the task from doPost, or null without sending anything when mode is neither
         * AUTOMATIC nor MANUAL.
         */
        public HttpTask checkVersion( int mode )
        {
            Map<String, Object> contentObject = new HashMap<String, Object>();
            contentObject.put( UPGRADE_MODE, mode );
            if ( mode == AUTOMATIC )
            {
                // Automatic replies go to the callback field below, which applies the
                // preference-based throttling.
                return super.doPost( "10", contentObject, callback );
            }
            else if ( mode == MANUAL )
            {
                // Manual replies get their own callback with no throttling, so every successful
                // reply is answered.
                return super.doPost( "10", contentObject, new YKCallback()
                {
                    @Override
                    public void doCallback( JSONObject data, YKResult result )
                    {
                        // A reply that did not succeed is ignored here without any message to the
                        // user.
                        if ( result.isSucceeded() )
                        {
                            try
                            {
                                // getJSONObject throws when Contents is absent, which lands in the
                                // catch; missing inner keys instead fall back to -1 for Update and
                                // null for the strings.
                                JSONObject contentObject = data.getJSONObject( CONTENTS );
                                int update = contentObject.optInt( UPDATE, -1 );
                                String url = contentObject.optString( URL, null );
                                String version = contentObject.optString( VERSION, null );
                                String pSize = contentObject.optString( PSIZE, null );
                                String description = contentObject.optString( DESCRIPTION, null );
                                String expiredDays = contentObject.optString( EXPIREDDAYS, null );

                                updateEntity = new UpdateEntity();
                                updateEntity.setUpdate( update );
                                updateEntity.setUrl( url );
                                updateEntity.setVersion( version );
                                updateEntity.setpSize( pSize );
                                updateEntity.setDescription( description );
                                updateEntity.setExpireDays( expiredDays );

                                // 0 tells the user there is no update, 1 and 2 reach onResult; any
                                // other code, including the -1 fallback, shows nothing.
                                switch ( update )
                                {
                                    case NO_UPDATE:
                                        Toast.makeText( context, NO_UPDATE_NOTICE, Toast.LENGTH_SHORT ).show();
                                        break;
                                    case UNFORCE_UPDATE:
                                        onResult( UNFORCE_UPDATE );
                                        break;
                                    case FORCE_UPDATE:
                                        onResult( FORCE_UPDATE );
                                    default:
                                        break;
                                }
                            }
                            catch ( JSONException e )
                            {
                                e.printStackTrace();
                                // Marks the result failed and reports FAILED, which onResult
                                // ignores, so a malformed reply shows nothing.
                                result.fail();
                                onResult( FAILED );
                            }
                        }
                    }
                } );
            }
            return null;
        }

        /**
         * Unlike the manual callback, this one does not check result.isSucceeded(); it goes on
         * whenever data is non-null.
         */
        private YKCallback callback = new YKCallback()
        {
            @Override
            public void doCallback( JSONObject data, YKResult result )
            {
                if ( data == null )
                {
                    return;
                }
                Log.d( "Update", "update = " + data.toString() );
                try
                {
                    JSONObject contentObject = data.getJSONObject( CONTENTS );
                    int update = contentObject.optInt( UPDATE, -1 );
                    String url = contentObject.optString( URL, null );
                    String version = contentObject.optString( VERSION, null );
                    String pSize = contentObject.optString( PSIZE, null );
                    String description = contentObject.optString( DESCRIPTION, null );
                    String expiredDays = contentObject.optString( EXPIREDDAYS, null );

                    updateEntity = new UpdateEntity();
                    updateEntity.setUpdate( update );
                    updateEntity.setUrl( url );
                    updateEntity.setVersion( version );
                    updateEntity.setpSize( pSize );
                    updateEntity.setDescription( description );
                    updateEntity.setExpireDays( expiredDays );

                    switch ( update )
                    {
                        case UNFORCE_UPDATE:
                            // No stored prompt time means no automatic non-forced prompt has been
                            // recorded, so the else branch prompts at once and records both time
                            // and version.
                            if ( sp.contains( NOTICE_TIME ) )
                            {
                                // ExpiredDays must be a decimal integer for the age checks below.
                                // Integer.valueOf throws NumberFormatException otherwise, which is
                                // caught below and shows nothing. The product is long because
                                // MILLISECONDS_PER_DAY is long.
                                if ( sp.contains( SOFT_VERSION ) )
                                {
                                    // 如果服务器端的版本号和 SP 中的版本号相同，表明版本推送的是同一个版本
                                    if ( sp.getString( SOFT_VERSION, "" ).equalsIgnoreCase( version ) )
                                    {
                                        // 如果当前时间 减去 存储的时间 大于 指定的时间 则提示用户更新
                                        if ( ( System.currentTimeMillis() - sp.getLong( NOTICE_TIME, 0 ) ) > ( Integer.valueOf( expiredDays ) * MILLISECONDS_PER_DAY ) )
                                        {
                                            // Same version as last prompted: reached only when
                                            // more than ExpiredDays days have passed. With "3" the
                                            // limit is 259,200,000 ms, so a check two days after
                                            // the prompt shows nothing, while one four days after
                                            // prompts and restarts the count from now.
                                            sp.edit().putLong( NOTICE_TIME, System.currentTimeMillis() ).commit();
                                            onResult( UNFORCE_UPDATE );
                                        }
                                    }
                                    else
                                    {
                                        // 否则提示用户更新，并将存储的时间 更新为 当前时间
                                        sp.edit().putLong( NOTICE_TIME, System.currentTimeMillis() ).putString( SOFT_VERSION, version ).commit();
                                        // A version different from the stored one prompts at once,
                                        // whatever the elapsed time, and replaces the stored
                                        // version.
                                        onResult( UNFORCE_UPDATE );
                                    }
                                }
                                else
                                {
                                    // 如果当前时间 减去 存储的时间 大于 指定的时间 则提示用户更新
                                    if ( ( System.currentTimeMillis() - sp.getLong( NOTICE_TIME, 0 ) ) > ( Integer.valueOf( expiredDays ) * MILLISECONDS_PER_DAY ) )
                                    {
                                        // 并将存储的时间 更新为 当前时间
                                        sp.edit().putLong( NOTICE_TIME, System.currentTimeMillis() ).commit();
                                        // With a time but no stored version, only the time is
                                        // refreshed, so later checks keep taking this branch and
                                        // throttle on elapsed time alone.
                                        onResult( UNFORCE_UPDATE );
                                    }
                                }
                            }
                            else
                            {
                                // 将该版本的版本号存储进 SP 中
                                sp.edit().putLong( NOTICE_TIME, System.currentTimeMillis() ).putString( SOFT_VERSION, version ).commit();
                                // First automatic non-forced prompt: the stored time and version
                                // start the throttle for later checks.
                                onResult( UNFORCE_UPDATE );
                            }

                            break;
                        case FORCE_UPDATE:
                            // Forced updates skip the throttle and touch no preferences; falling
                            // through into default changes nothing.
                            onResult( FORCE_UPDATE );
                        // Codes 0, -1 and any other value show nothing on an automatic check, not
                        // even the no-update toast.
                        default:
                            break;
                    }
                }
                catch ( JSONException e )
                {
                    e.printStackTrace();
                    result.fail();
                    onResult( FAILED );
                }
                catch ( NumberFormatException e )
                {
                    // A missing ExpiredDays also ends here, since Integer.valueOf(null) throws
                    // NumberFormatException. The throw happens inside the condition before any
                    // edit, so no preference changes and result is not marked failed.
                    e.printStackTrace();
                }
            }
        };
    }
}
