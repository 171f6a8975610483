/*
 * Shows an app-update dialog built from an UpdateEntity passed in the extras, and runs the
 * download through UpdateApkService. The entity's update flag (FLAG_NORMAL or FLAG_FORCE) and the
 * "mode" extra (STYLE_BACKGROUND or STYLE_MANUAL) decide the button labels, whether starting a
 * download closes the dialog, and whether cancelling ends the whole process. Two panels share the
 * window, a description panel before download and a progress panel during it, and the click
 * handlers use their visibility as state. Progress arrives by local broadcast on
 * "android.intent.action.updateversion" to the inner receiver, which is registered in onCreate and
 * unregistered in onDestroy; when progress reaches max, the receiver launches the installer for
 * the downloaded apk. Opening with type TYPE_DOWNLOAD goes straight to the progress panel.
 */
package com.calnelor.android.portal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.model.data.UpdateEntity;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.UpdateApkService;
import com.calnelor.android.portal.utils.YKUtil;

import java.io.File;

public class UpdateVersionActivity extends BaseActivity {
  public static final String TAG = "UpdateVersionActivity";
  public static final int STYLE_BACKGROUND = 1;
  public static final int STYLE_MANUAL = 2;
  public static final int TYPE_DOWNLOAD = 4096;
  public static final int FLAG_NORMAL = 1;
  public static final int FLAG_FORCE = 2;

  /**
   * Prefix for the apk name: getfileName appends appVer, so version "2.1" gives
   * "fushimeirong_2.1"; the same name goes to the service as fileName, and the receiver looks for
   * it with ".apk" under path.
   */
  String appName = "fushimeirong_";

  Button buttonLeft, buttonRight, buttonMiddle;

  /**
   * Taken from the "type" extra, default 0; only TYPE_DOWNLOAD changes behaviour.
   */
  int type;
  UpdateVersionReceiver receiver;
  // 自定义参数
  int flag;
  /**
   * Stays 0, which is neither style, when the "mode" extra is missing.
   */
  int updateStyle;
  Context context;

  TextView versionTextView, pSizeTextView, appDesTextView;

  private String appVer, appPsize, appDes, downloadUrl;

  LinearLayout updateAppDescrLayout, updateProgressLayout;
  ProgressBar updateProgressBar;
  TextView update_progress_text, titleTextView;
  int update_progress_text_num;
  UpdateEntity upateEntity;

  // store path
  private String path = Environment.getExternalStorageDirectory().toString();

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.activity_update);
    ViewGroup viewGroup = ((ViewGroup) this.findViewById(android.R.id.content));
    // The background is set on the first child of the content view, the root of activity_update.
    viewGroup.getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.update_layout_bg));
    // The receiver is created and registered once per instance; onDestroy unregisters it.
    if (receiver == null) {
      receiver = new UpdateVersionReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.intent.action.updateversion");
      LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }
    initUI();
    initData();
  }

  /**
   * While true, the back key is swallowed in onKeyDown.
   */
  boolean isDownloading = false;

  private void setuiTextView(String appDes, String version, String pSize) {
    this.appDesTextView.setText(appDes);
    this.versionTextView.setText(getString(R.string.update_app_version) + ":" + version);
    this.pSizeTextView.setText(getString(R.string.update_app_pack_size) + ":" + pSize);
  }

  private void initUI() {
    buttonLeft = (Button) findViewById(R.id.btn_left);
    buttonRight = (Button) findViewById(R.id.btn_right);
    buttonMiddle = (Button) findViewById(R.id.btn_middle);

    updateAppDescrLayout = (LinearLayout) findViewById(R.id.update_app_descr_layout);
    updateProgressLayout = (LinearLayout) findViewById(R.id.update_progress_layout);
    updateProgressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
    update_progress_text = (TextView) findViewById(R.id.update_progress_text);
    titleTextView = (TextView) findViewById(R.id.dialog_title);
    appDesTextView = (TextView) findViewById(R.id.update_app_des);
    versionTextView = (TextView) findViewById(R.id.update_app_version);
    pSizeTextView = (TextView) findViewById(R.id.update_app_psize);

    buttonLeft.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // With the description showing and a connection, this starts the download; background
        // style with a normal flag closes the dialog and leaves the service running, and any other
        // case switches to the progress panel with hide/cancel labels. With the progress panel
        // showing, this button only hides the dialog.
        if ((updateAppDescrLayout.getVisibility() == View.VISIBLE) && (YKUtil.isConnected(UpdateVersionActivity.this))) {
          startService();
          if ((updateStyle == UpdateVersionActivity.STYLE_BACKGROUND) && (flag == FLAG_NORMAL)) {
            finish();
          } else {
            updateProgressLayout.setVisibility(View.VISIBLE);
            updateAppDescrLayout.setVisibility(View.GONE);
            buttonLeft.setText(context.getResources().getString(R.string.hide_dialog));
            buttonRight.setText(context.getResources().getString(R.string.cancel_upate));
            isDownloading = true;
          }
        } else if (updateAppDescrLayout.getVisibility() != View.VISIBLE) {
          // 隐藏弹出框
          finish();
        } else if (!YKUtil.isConnected(context)) {
          String errorString = getResources().getString(R.string.POOR_NETWORK_STATUS);
          ToastUtil.showToast(context, errorString, false);
        }
      }
    });
    buttonRight.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Stops the download only when the progress panel is showing; in every branch exit() then
        // runs, which ends the process for FLAG_FORCE and only finishes otherwise.
        if (updateProgressLayout.getVisibility() == View.VISIBLE) {
          stopService();
        }
        // 取消
        if ((updateProgressLayout.getVisibility() != View.VISIBLE) && (flag != FLAG_NORMAL || updateStyle == STYLE_BACKGROUND)) {
          if (flag == FLAG_NORMAL) {
            if (updateStyle == STYLE_MANUAL) {
              finish();
            }
          }
        }
        exit();
      }
    });

    buttonMiddle.setOnClickListener(new View.OnClickListener() {


      public void onClick(View v) {
        // This button is made visible only for a forced download in startService; it stops the
        // service and finishes without ending the process.
        if (updateProgressLayout.getVisibility() == View.VISIBLE) {
          stopService();
        }
        finish();
      }
    });

  }

  private void exit() {
    if (flag == FLAG_FORCE) {
      // Ends the whole process, not just this activity.
      System.exit(0);
    } else {
      UpdateVersionActivity.this.finish();
    }
  }


  private void startService() {
    Intent intent = new Intent();
    intent.setClass(this.context, UpdateApkService.class);
    Bundle bundle = new Bundle();
    // The entity, file name and url are all sent, but the service starts only if the url is
    // non-empty; the title and forced-mode buttons change either way.
    bundle.putSerializable("updateEntity", upateEntity);
    intent.putExtras(bundle);
    intent.putExtra("fileName", getfileName());
    intent.putExtra("download_url", downloadUrl);
    if (downloadUrl.length() != 0) {
      startService(intent);
    }
    titleTextView.setText(context.getResources().getString(R.string.update_notification_downloading));
    if (flag == FLAG_FORCE) {
      // In forced mode only the middle button is left, so the user can stop the download but not
      // hide it.
      buttonRight.setVisibility(View.GONE);
      buttonLeft.setVisibility(View.GONE);
      buttonMiddle.setVisibility(View.VISIBLE);
    }
  }

  private void stopService() {
    Intent i = new Intent();
    i.setClass(this.context, UpdateApkService.class);
    stopService(i);
  }


  private void initData() {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // The entity is read only when the extra is present; the -1 default for "mode" leaves
      // updateStyle unchanged.
      if (bundle.getSerializable("updateEntity") != null) {
        upateEntity = (UpdateEntity) bundle.getSerializable("updateEntity");
        int bundleUpdateStyle = bundle.getInt("mode", -1);
        if (upateEntity != null) {
          appVer = upateEntity.getVersion();
          appPsize = upateEntity.getpSize();
          appDes = upateEntity.getDescription();
          downloadUrl = upateEntity.getUrl();
          flag = upateEntity.getUpdate();
        }
        if (bundleUpdateStyle != -1) {
          updateStyle = bundleUpdateStyle;
        }
      }
    }
    setuiTextView(appDes, appVer, appPsize);
    // 下载页面
    type = getIntent().getIntExtra("type", 0);
    // The progress panel is shown when opened in download mode or when UpdateApkService reports it
    // is already running; relabelling happens only for a normal flag.
    if (type == TYPE_DOWNLOAD || UpdateApkService.isRuning) {
      updateProgressLayout.setVisibility(View.VISIBLE);
      updateAppDescrLayout.setVisibility(View.GONE);
      if (flag == FLAG_NORMAL) {
        buttonLeft.setText(context.getResources().getString(R.string.hide_dialog));
        buttonRight.setText(context.getResources().getString(R.string.cancel_upate));
        titleTextView.setText(context.getResources().getString(R.string.update_notification_downloading));
      }
    }
    // Download mode with no running service has nothing to show, so the dialog closes; finish()
    // does not stop the rest of initData from running.
    if (type == TYPE_DOWNLOAD && !UpdateApkService.isRuning) {
      finish();
    }

    // Labels for the non-download case: background with a normal flag gets "hide"; forced gets
    // "update now"/"later"; anything else gets "update now" with the layout's right label.
    if ((type != TYPE_DOWNLOAD) && updateStyle == STYLE_BACKGROUND && (flag == FLAG_NORMAL)) {
      buttonLeft.setText(context.getResources().getString(R.string.hide_dialog));
    } else if ((type != TYPE_DOWNLOAD) && flag == FLAG_FORCE) {
      buttonLeft.setText(context.getResources().getString(R.string.immediately_update));
      buttonRight.setText(context.getResources().getString(R.string.later_update));
    } else if (type != TYPE_DOWNLOAD) {
      buttonLeft.setText(context.getResources().getString(R.string.immediately_update));
    }
  }

  private String getfileName() {
    return appName + appVer;
  }

  private void installApk(String path) {
    File file = new File(path);
    Intent intent = new Intent();
    intent.setAction("android.intent.action.VIEW");
    // NEW_TASK is set on the intent, and the read-URI grant lets the installer open the file
    // through the shareable URI from YKUtil.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setDataAndType(YKUtil.getShareableUri(this, file), "application/vnd.android.package-archive");
    this.startActivity(intent);
  }


  public class UpdateVersionReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      int max, progress;
      Bundle bundle = intent.getExtras();
      // An interrupt from the service goes through exit(), so a forced update ends the process.
      boolean interrupt = bundle.getBoolean("interrupt");
      if (interrupt) {
        exit();
        return;
      }
      // Byte counts arrive as longs and are cast to int; a zero max or zero progress leaves the
      // bar unchanged.
      max = (int) bundle.getLong("max");
      progress = (int) bundle.getLong("progress");
      if (max != 0) {
        if (updateProgressBar != null) {
          updateProgressBar.setMax(max);
        }
      }
      if (progress != 0) {
        isDownloading = true;
        if (updateProgressBar != null) {
          updateProgressBar.setProgress(progress);
        }
        // Integer percentage, truncated: progress 512 of max 2048 gives 51200/2048 = 25, shown as
        // "25%".
        update_progress_text_num = (progress * 100) / max;
        if (update_progress_text != null) {
          update_progress_text.setText(update_progress_text_num + "%");
        }

      }
      if (updateProgressBar != null) {
        // Completion is when progress equals max and is non-zero; the installer is started before
        // exit(), so on a forced update it is already launched when the process ends.
        if ((max == progress) && (progress) != 0) {
          String updateFilePathString = path + File.separator + getfileName() + ".apk";
          installApk(updateFilePathString);
          isDownloading = false;
          exit();
        }
      }
    }
  }


  protected void onDestroy() {
    super.onDestroy();
    if (receiver != null) {
      // Unregisters the receiver from the same LocalBroadcastManager it was registered with in
      // onCreate.
      LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // During a download, or for a forced update, the back key is not passed to super, so it does
      // not close the dialog.
      if (isDownloading) {
        return false;
      } else if ((!isDownloading) && flag == FLAG_FORCE) {
        return false;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
