/*
 * Base screen that subclasses extend. onCreate registers it with ActivityManager, and onDestroy
 * unregisters it, which cancels the tasks queued under its class-name TAG. onStart and onStop keep
 * a shared count of started screens; when the count falls to zero a BackRunTimer starts, and
 * onRestart stops it. The lifecycle hooks also send page start and stop tracking and statistics,
 * while resume and pause pair the analytics and push agents with a receiver for the
 * close-system-dialogs broadcast. Helpers cover points requests, toasts, animated navigation,
 * runtime permissions and host checks on URLs.
 */
package com.calnelor.android.portal.activity.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.calnelor.android.portal.BackgroundStateManager;
import com.calnelor.android.portal.HomePressBroadcastReceiver;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.controls.YKStatistics;
import com.calnelor.android.portal.model.base.YKTask;
import com.calnelor.android.portal.model.managers.YKIntegralManager;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.utils.BackRunTimer;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity{
	/**
	 * Simple name of the runtime subclass, so each screen's tasks and logs are keyed by its own
	 * class; two open instances of one class share a tag.
	 */
	protected String TAG = this.getClass().getSimpleName();
	  /**
	   * Holds only the latest listener, so a second request made before the first result arrives
	   * replaces it.
	   */
	  private OnBooleanListener onPermissionListener;

	/**
	 * Shared by every subclass: onStart adds one and onStop takes one away.
	 */
	protected static int count = 0;
	/**
	 * Set by onStop when count reaches zero; onRestart on this same instance stops and clears it.
	 */
	protected BackRunTimer thread;
	private HomePressBroadcastReceiver mHomePressBroadcastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.init().register(this);


		TrackManager.getInstance().addTrack("http://portal.example/page_start?className="+TAG);	//打点
	}

	public void addTask(YKTask task){
		ActivityManager.init().addTask(TAG, task);
	}
	
	/**
	 * When logged in, the uid, username, current millis and action are each 3DES-CBC encoded and
	 * sent as a points request; when logged out, the action type is handed to
	 * YKApplication.addAction instead.
	 */
	protected void addIntegral(String type){
		Log.d(TAG, "addIntegral, action = " + type);
		YKIntegralManager manager = new YKIntegralManager(getActivity());
		if (YKUserInfoUtil.isLogin(getActivity())) {
			String uid = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(getActivity()).getUid() + ""); //用户ID
			String userid = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(getActivity()).getUsername()); //用户名

			String  timetamp_str = ThreeDesUtil.encodeCBCToString(System.currentTimeMillis() + "");//当前时间戳

			 String action = ThreeDesUtil.encodeCBCToString(type);
			// The returned task is filed under TAG, so it is cancelled if this activity is
			// destroyed before the callback arrives.
			addTask(manager.requestAddIntegral(uid, userid, timetamp_str, action, new YKIntegralManager.YKIntegralCallback() {
				
				@Override
				public void doIntegralCallback(JSONObject result) {
					if (result != null) {
						Log.d(TAG, "addIntegral, reuslt = " + result.toString());
					}
					
				}
			}));
		}else {
			YKApplication.addAction(type);
		}
	}


	protected void showToast(String text) {

		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.init().unRegister(TAG, this);
		TrackManager.getInstance().addTrack("http://portal.example/page_stop?className="+TAG); //打点
	}
	
	@Override
	protected void onResume() {
		super.onResume();


		MobclickAgent.onResume(getActivity());
		JPushInterface.onResume(this);
		// The receiver is created once per instance and registered on every resume; onPause
		// unregisters it, so the two calls must stay paired.
		if(mHomePressBroadcastReceiver==null)
			mHomePressBroadcastReceiver = new HomePressBroadcastReceiver();
		registerReceiver(mHomePressBroadcastReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		BackgroundStateManager.getInstance().setIsBackground(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(getActivity());
		JPushInterface.onPause(this);
		// Matches the registration in onResume, so a paused screen no longer holds the receiver.
		unregisterReceiver(mHomePressBroadcastReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(thread!=null){	//	回到前台时停止后台计时
			thread.stopT();
			thread = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		count--;
		// Example: A is started (1); opening B gives B started (2), then A stopped (1); pressing
		// Home stops B (0), which starts the timer with the current time.
		if(count==0){	//	所有activity都进入stop时启动全局计时器
			thread = new BackRunTimer(System.currentTimeMillis());
			thread.start();
		}
		// The uid becomes the numeric id only when logged in; otherwise the placeholder string
		// goes into the statistics URL.
		String uid = "未登录";	//	统计使用
		if (YKUserInfoUtil.isLogin(getActivity())) {
			uid = YKUserInfoUtil.getUserInfo(getActivity()).getUid()+"";
		}
		String url = "http://page_stop?name=" + TAG+"&uid="+uid;
		YKStatistics.getInstance(getActivity()).YKLog("1003062", url);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// When one screen opens another, the new screen's onStart runs before the old screen's
		// onStop, so count stays above zero during the switch.
		count++;
		String uid = "未登录";	//	统计使用
		if (YKUserInfoUtil.isLogin(getActivity())) {
			uid = YKUserInfoUtil.getUserInfo(getActivity()).getUid()+"";
		}
		String url = "http://page_start?name=" + TAG+"&uid="+uid;
		YKStatistics.getInstance(getActivity()).YKLog("1003063", url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and sent to keyBack, so subclasses change back behaviour by
		// overriding keyBack rather than onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The slide pair replaces the default transition and has to come right after the start
		// call to take effect.
		overridePendingTransition(R.anim.activity_start_slide_in,
				R.anim.activity_start_slide_out);
	}
	
	public void startActivityForResult(Intent intent,int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_start_slide_in,
				R.anim.activity_start_slide_out);
	}

	/**
	 * 返回点击事件处理
	 */
	public void keyBack() {
		finish();
		// Uses the reverse slide pair after finish, mirroring the animation played when the screen
		// opened.
		overridePendingTransition(R.anim.activity_finish_slide_in,
				R.anim.activity_finish_slide_out);
	}

/**
 * onPermissionRequests 方法作用是检测权限 是否允许
 * 传入参数为权限名
 * 例如 检测 ACCESS_FINE_LOCATION 权限
 * onPermissionRequests(Manifest.permission.ACCESS_FINE_LOCATION, new OnBooleanListener() {
	@Override
 	public void onClick(boolean isEnable) {
		当isEnable为true时是允许
 	}
	});

 */
	  /**
     * @des 动态权限申请
     */
    public void onPermissionRequests(String permissString, OnBooleanListener permissionListener) {
        String permission = permissString;
        this.onPermissionListener = permissionListener;
        // If the permission is already held, the listener gets true at once with no dialog;
        // otherwise the system dialog is shown with request code 1, and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        } else {
            onPermissionListener.onClick(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled here and other codes go to the superclass; an empty
        // grantResults counts as denied.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意权限
                if (onPermissionListener != null) {
                    onPermissionListener.onClick(true);
                }
            } else {
                //用户不同意

                if (onPermissionListener != null) {
                    onPermissionListener.onClick(false);
                }
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public BaseActivity getActivity(){
    	return this;
    }

	/**
	 * True when url is on pageUrl's host, case aside; false when either has no host.
	 */
	protected static boolean isSameHost(String url, String pageUrl) {
		// Example: a null pageUrl gives false without parsing url, and a relative url such as "/a"
		// has no host, so equalsIgnoreCase(null) returns false.
		String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * Hands url to the browser, away from the page's bridges; a link no app opens is dropped.
	 */
	protected void openInBrowser(String url) {
		try {
			// Goes through this class's overridden startActivity, so the slide animation also
			// plays when leaving for the browser.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback for permission results: true when granted, false when denied or when no result came
	 * back.
	 */
	public interface OnBooleanListener {
        void onClick(boolean isEnable);
    }
}
