/*
 * Exercises the app's update paths against the package the stub host serves. These are the
 * start-up version check and its dialog, the download screen with its service and notification,
 * JUpdateHelper with an MD5 check, and DownloadUtil's plain save. Each test compares what the
 * installer would read at the handed URI, or the saved file, with the bytes the host serves. File
 * URIs leaving the app are made fatal before each test and allowed again after it, so an install
 * intent that carries a raw file path fails.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.calnelor.android.portal.activity.MainActivity;
import com.calnelor.android.portal.activity.UpdateVersionActivity;
import com.calnelor.android.portal.custom.JUpdateHelper.JUpdateHelper;
import com.calnelor.android.portal.custom.JUpdateHelper.onUpdateStateChange;
import com.calnelor.android.portal.model.data.UpdateEntity;
import com.calnelor.android.portal.utils.DownloadUtil;
import com.calnelor.android.portal.utils.UpdateApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateTest extends PortalTestCase {

    /**
     * Path of the package on the stub host; packageUrl() puts the portal.host property and /stub
     * in front of it.
     */
    private static final String PACKAGE = "/download/portal.apk";

    private static String packageUrl() {
        return System.getProperty("portal.host") + "/stub" + PACKAGE;
    }

    /** As the platform does for an app that targets Android 7 or later, a file URI handed to another app ends the app. */
    @Before
    public void fileUrisMayNotLeaveTheApp() {
        StrictMode.enableDeathOnFileUriExposure();
        // FileProvider keeps the folders it first resolved for the process; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void fileUrisMayLeaveAgain() {
        StrictMode.disableDeathOnFileUriExposure();
    }

    /** What the installer reads at the address it is handed. */
    private static byte[] read(Uri uri) throws IOException {
        // Opens the URI through the content resolver, as an installer would, so a FileProvider
        // content URI is read through its provider.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndItsPackageOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // An installed version of 4.6.0 makes the host's 4.6.3 newer, so the update dialog
        // appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.6.0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本:4.6.3", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's work is done before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The positive button hands the package URL to a viewer instead of downloading it in the
        // app.
        assertEquals(packageUrl(), view.getDataString());
    }

    @Test
    public void theDownloadScreenFetchesThePackageAndInstallsIt() throws Exception {
        UpdateEntity entity = new UpdateEntity();
        entity.setUpdate(UpdateVersionActivity.FLAG_NORMAL);
        entity.setVersion("4.6.3");
        entity.setpSize("64K");
        entity.setDescription("修复若干问题");
        entity.setUrl(packageUrl());
        Application app = RuntimeEnvironment.getApplication();
        final UpdateVersionActivity screen = Robolectric.buildActivity(UpdateVersionActivity.class, new Intent(app, UpdateVersionActivity.class)
                .putExtra("updateEntity", entity).putExtra("mode", UpdateVersionActivity.STYLE_MANUAL)).setup().get();
        // another app's broadcast of the progress action is not taken for the download's
        app.sendBroadcast(new Intent("android.intent.action.updateversion").putExtra("interrupt", true));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is still open, so the outside broadcast with the interrupt extra was not
        // acted on.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_left).performClick();
        // The click only starts the service by intent, which Robolectric does not run, so the test
        // builds UpdateApkService from that intent and runs its start command.
        Service service = Robolectric.buildService(UpdateApkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The screen finishing marks the end of the download.
        waitFor("the package", () -> screen.isFinishing());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.update_progress_text)).getText().toString());
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's URI must lead to exactly the bytes the host served.
        assertArrayEquals(portal.download(PACKAGE), read(install.getData()));
        // the finished notification opens the installer on the package too
        shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        assertArrayEquals(portal.download(PACKAGE), read(shadowOf(app).getNextStartedActivity().getData()));
    }

    @Test
    public void theUpdateHelperDownloadsChecksAndInstallsThePackage() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Lowercase hex of the digest, padded to 32 digits: signum 1 keeps the BigInteger positive
        // and %032x keeps leading zeros, so a digest starting with byte 0x0a gives "0a…" rather
        // than "a…".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(portal.download(PACKAGE))));
        final List<Integer> progress = new ArrayList<>();
        final File[] saved = new File[1];
        JUpdateHelper helper = new JUpdateHelper(app, new onUpdateStateChange() {
            public void DownloadStart() {
            }

            public void Downloading(Integer... precent) {
                // Keeps the first value of each progress call; the last one must be 100.
                progress.add(precent[0]);
            }

            public void DownloadFinish(File apkFile) {
                saved[0] = apkFile;
            }

            public void DownloadFail(String error) {
                // A failure report becomes an AssertionError carrying its message.
                throw new AssertionError(error);
            }
        });
        helper.download(packageUrl(), md5);
        waitFor("the package", () -> saved[0] != null);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        helper.InstallApp();
        // The installer must read the same bytes as the file handed to DownloadFinish.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), read(shadowOf(app).getNextStartedActivity().getData()));
    }

    @Test
    public void downloadUtilSavesThePackageUnderItsName() throws Exception {
        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videos");
        final boolean[] done = {false};
        // The folder is passed with a trailing slash and the file name separately; the callback
        // sets the flag the wait checks.
        DownloadUtil.download(packageUrl(), dir.getPath() + "/", "portal.apk", () -> done[0] = true);
        waitFor("the package", () -> done[0]);
        assertArrayEquals(portal.download(PACKAGE), Files.readAllBytes(new File(dir, "portal.apk").toPath()));
        // No portal.apk.tmp may remain beside the saved file once the download is done.
        assertTrue(!new File(dir, "portal.apk.tmp").exists());
    }
}
