/*
 * Edits the profile, picks an avatar through the pick and crop steps, and saves. The test checks
 * the server's realname, mobile and avatar, the stored phone and avatar, and that the uploaded
 * file has the picked file's bytes. Once the profile's result reaches the Me screen, its Glide
 * request loads the new avatar URL to completion.
 */
package com.calnelor.android.portal.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.Request;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.MeActivity;
import com.calnelor.android.portal.activity.UpdateHeadImageActivity;
import com.calnelor.android.portal.activity.UserInfoActivity;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class UserInfoTest extends AccountTestCase {

    @Test
    public void theProfileIsSavedAndAPickedAvatarUploadedAndShown() throws Exception {
        JSONObject u = user("profiled", "13500000041", "secret4");
        loggedIn(u);
        final MeActivity me = shown(Robolectric.buildActivity(MeActivity.class).setup().get());
        click(me, R.id.me_info_rl);
        // The profile screen starts after the tap's work is done, so it is waited for.
        waitFor("the profile opened", () -> shadowOf(me).peekNextStartedActivity() != null);
        final UserInfoActivity info = next(me, UserInfoActivity.class);
        // The fields fill in once the profile has loaded.
        waitFor("the profile", () -> text(info, R.id.tv_user_name).equals("profiled"));
        assertEquals("13500000041", text(info, R.id.et_phone));
        type(info, R.id.et_name, "张三");
        type(info, R.id.et_address, "北京市朝阳区");
        type(info, R.id.et_phone, "13500000042");

        click(info, R.id.iv_user_photo);
        UpdateHeadImageActivity head = next(info, UpdateHeadImageActivity.class);
        click(head, R.id.btn_open_photo);
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File("stubs/server/data/img/green.png");
        // Answers the gallery pick with the picked file's URI.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop request names its output file in EXTRA_OUTPUT. No cropper runs here, so the
        // picked file is copied there as the crop result.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(picked.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // An OK crop finishes the avatar screen.
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(head.isFinishing());
        shadowOf(info).receiveResult(head.getIntent(), shadowOf(head).getResultCode(), null);

        click(info, R.id.btn_save_info);
        waitFor("the save", info::isFinishing);
        assertEquals("张三", u.getString("realname"));
        assertEquals("13500000042", u.getString("mobile"));
        assertEquals("13500000042", YKUserInfoUtil.getUserPhone(info));
        String avatar = u.getString("avatar");
        assertEquals(avatar, YKUserInfoUtil.getUserInfo(info).getAvatar());
        // Uploads land under tmpdir/portal-stub/upload, named after the URL's last segment. For
        // example, ".../a.png" is stored as upload/a.png.
        File uploaded = new File(System.getProperty("java.io.tmpdir"), "portal-stub/upload/" + avatar.substring(avatar.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(uploaded.toPath()));

        shadowOf(me).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        // Glide keeps its Request as the view's tag, and its model field holds the URL being
        // loaded.
        final Request request = (Request) me.findViewById(R.id.me_headview).getTag();
        assertEquals(avatar, ReflectionHelpers.getField(request, "model"));
        waitFor("the avatar shown", request::isComplete);
    }
}
