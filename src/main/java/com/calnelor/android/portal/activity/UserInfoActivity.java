/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile over the
 * network and fills the name, address and phone fields and the round avatar. Saving validates the
 * fields and sends them, each passed through ThreeDesUtil.encodeCBCToString, via
 * YKUserInfoManager. Only after that succeeds does it upload a new avatar, if one was picked
 * through UpdateHeadImageActivity. The isChangeHead flag links onActivityResult to
 * updateHeadImage, and one progress dialog spans both requests; whichever branch ends the save
 * dismisses it.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.data.YKUserInfoReal;
import com.calnelor.android.portal.model.managers.YKUpdateHeadImageManager;
import com.calnelor.android.portal.model.managers.YKUserInfoManager;
import com.calnelor.android.portal.utils.PhoneUtil;
import com.calnelor.android.portal.utils.PhotoUtil;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.GlideRoundTransform;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 【个人资料】
 * 
 * 
 */
public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for UpdateHeadImageActivity. onActivityResult compares the result code against
	 * this same value of 1, so that screen must finish with result code 1 for its picture to be
	 * picked up.
	 */
	public static final int REQUEST_CODE_UPDATE_HEAD_IMAGE = 1;

	private YKUserInfoManager mUserInfoManager;
	private YKUpdateHeadImageManager mUpdateManager;
	/**
	 * Profile parsed from the last load. It stays null if the response could not be parsed, and
	 * setUserInfo then reports a network error.
	 */
	private YKUserInfoReal mUserinfo;

	private EditText mEtName,mEtAddress,mEtPhoneNumber;
	private Button mBtnSave;
	private TextView mTvUsername;
	/**
	 * Set once a new avatar has been chosen. It decides whether a save ends with an upload or
	 * returns straight away.
	 */
	private boolean isChangeHead;

	/**
	 * Static, so the view is held at class level and can be reached from other classes without a
	 * reference to this activity.
	 */
	public static ImageView mIvUserHead;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		mUserInfoManager = new YKUserInfoManager(this);
		mUpdateManager=new YKUpdateHeadImageManager(this);

		initView();
		// Must come after initView, because the load callback writes into the views found there.
		setUserInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 【初始化界面】
	 */
	private void initView() {
		TitleView mTitleView = new TitleView(getActivity(), this);
		mTitleView.showBack(true);
		mTitleView.setTitle("个人资料");
		mTitleView.setBackgroundColor(android.R.color.transparent);
		mTitleView.setBackButton(R.drawable.second_back_button);
		
		mIvUserHead = (ImageView) findViewById(R.id.iv_user_photo);
		mTvUsername = (TextView) findViewById(R.id.tv_user_name);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtPhoneNumber = (EditText) findViewById(R.id.et_phone);
		mBtnSave = (Button) findViewById(R.id.btn_save_info);
		mIvUserHead.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
	}

	/**
	 * 设置界面显示内容
	 */
	private void setUserInfo() {
		// When offline, the form stays empty and nothing is retried. When not logged in, no
		// request is made and no message is shown.
		if (!YKUtil.isNetworkConnected(this)) {
			showToast(getString(R.string.no_network_tips));
			return;
		}

		if (YKUserInfoUtil.isLogin(this)) {
			CustomProgress.show(this);
			String uid = YKUserInfoUtil.getDesedUserid(this);
			addTask(mUserInfoManager.requestGetUserInfo(uid, new YKUserInfoManager.YKGetUserInfoCallback() {

				@Override
				public void getUserInfoCallback(String response) {
					Log.d(TAG, "user info = " + response);
					// The dialog is dismissed before parsing, so it closes even when the response
					// is malformed.
					CustomProgress.dismiss();

					try {
						// Only the Contents object is mapped onto YKUserInfoReal with fastjson. A
						// missing Contents key throws and leaves mUserinfo unchanged.
						JSONObject json = new JSONObject(response);
						JSONObject object = json.getJSONObject("Contents");
						mUserinfo = JSON.parseObject(object.toString(), YKUserInfoReal.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (mUserinfo != null) {

						mTvUsername.setText(mUserinfo.getUserName());
						mEtAddress.setText(mUserinfo.getAddress());
						mEtName.setText(mUserinfo.getRealname());
						mEtPhoneNumber.setText(mUserinfo.getPhonenumber());
						//保存手机号码
						YKUserInfoUtil.saveUserPhone(UserInfoActivity.this,mUserinfo.getPhonenumber());
						// Both memory and disk caching are skipped, so a replaced avatar at an
						// unchanged address is fetched fresh instead of showing the old picture.
						Glide
								.with(UserInfoActivity.this)
								.load(mUserinfo.getHeadImage())
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.transform(new GlideRoundTransform(UserInfoActivity.this))
								.into(mIvUserHead);

					} else {
						showToast("网络不给力,请稍后再试!");
					}

				}
			}));

		}
	}

	/**
	 * 保存个人信息
	 */
	private void saveUserInfo() {

		// The save steps run in order: login check, field checks, profile request, then the avatar
		// step in updateHeadImage. Each failed check returns before the progress dialog is shown.
		if(!YKUserInfoUtil.isLogin(this)){
			ToastUtil.showTextToast(UserInfoActivity.this,"请先登录");
			startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));
			return;
		}

		// The trimmed name must be 1 to 10 characters long. For example, a name made only of
		// spaces trims to length 0 and is rejected.
		if (mEtName.getText().toString().trim().length() > 10 || mEtName.getText().toString().trim().length() == 0) {
			ToastUtil.showTextToast(UserInfoActivity.this, "姓名格式错误");
			return;
		}
		if (mEtAddress.getText().toString().trim().length() == 0 || mEtAddress.getText().toString().trim().length() > 100) {
			ToastUtil.showTextToast(UserInfoActivity.this, "地址格式错误");
			return;
		}
		// The phone number is checked as typed, but it is sent trimmed below.
		if (!PhoneUtil.isMobile(mEtPhoneNumber.getText().toString())) {
			ToastUtil.showTextToast(UserInfoActivity.this, "手机号码格式错误");
			return;
		}
		
		CustomProgress.show(UserInfoActivity.this);//显示等待框

		// The numeric uid is turned into text first. Then every field goes through
		// ThreeDesUtil.encodeCBCToString before it is sent.
		String uid = ""+YKUserInfoUtil.getUserInfo(this).getUid();
		
		uid = ThreeDesUtil.encodeCBCToString(uid);
		String realname = ThreeDesUtil.encodeCBCToString(mEtName.getText().toString().trim());
		String address =  ThreeDesUtil.encodeCBCToString(mEtAddress.getText().toString().trim());
		String phoneNumber = ThreeDesUtil.encodeCBCToString(mEtPhoneNumber.getText().toString().trim());
		
		addTask(mUserInfoManager.requestUpdateUserInfo(uid, realname, address, phoneNumber, new YKUserInfoManager.YKUpdateUserInfoCallback() {

			@Override
			public void updateUserInfoCallback(String response) {
				try {
					JSONObject json=new JSONObject(response);
					// Contents is a boolean here. Only true saves the new phone locally and
					// continues to the avatar step, which leaves the progress dialog open for it.
					boolean result=json.getBoolean("Contents");
					if(result){
						YKUserInfoUtil.saveUserPhone(UserInfoActivity.this, mEtPhoneNumber.getText().toString().trim());
						updateHeadImage();
					}else{
						CustomProgress.dismiss();//关闭等待框
						showToast("保存失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomProgress.dismiss();//关闭等待框
					showToast("保存失败，请重试");
				}
			}
		}));
	}

	/**
	 * 按钮单击事件函数
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存按钮
		case R.id.btn_save_info:
			saveUserInfo();
			break;
		// Choosing an avatar requires a login. The picker's result comes back through
		// onActivityResult.
		case R.id.iv_user_photo:
			if (YKUserInfoUtil.isLogin(UserInfoActivity.this)){
				startActivityForResult(new Intent(this, UpdateHeadImageActivity.class),REQUEST_CODE_UPDATE_HEAD_IMAGE);
			}else{
				showToast("请先登录");
				startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
			}
			break;
		case R.id.imagebutton_title_back:
			keyBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//选定新头像后，标记需要上传头像
		if(resultCode == REQUEST_CODE_UPDATE_HEAD_IMAGE){
			// The picked picture is read from PhotoUtil.cachPath and only flagged here. Nothing is
			// uploaded until the user saves.
			isChangeHead=true;
			//换成用户选定的图片放在用户头像ImageView中。
			Glide.with(this)
			.load(PhotoUtil.cachPath)
			.skipMemoryCache(true)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.transform(new GlideRoundTransform(UserInfoActivity.this))
			.into(mIvUserHead);
		}

	}

	/**
	 * 更新头像，网络请求
	 */
	private void updateHeadImage(){

		// Without a new avatar, the save ends here as a success. Otherwise the file at
		// PhotoUtil.cachPath is uploaded with the uid, the username and the file name, each
		// encoded the same way as the profile fields.
		if(isChangeHead){

			File imageFile= new File(PhotoUtil.cachPath);
			String fileName = imageFile.getName();

			YKUserInfo info=YKUserInfoUtil.getUserInfo(UserInfoActivity.this);
			String uid=ThreeDesUtil.encodeCBCToString(""+info.getUid());
			String uname=ThreeDesUtil.encodeCBCToString(info.getUsername());
			String fname=ThreeDesUtil.encodeCBCToString(fileName);
			Log.d(TAG, "file--->" + imageFile);
			addTask(mUpdateManager.requestUpdateHeadImage(uid, uname, fname, imageFile, new YKUpdateHeadImageManager.YKUpdateHeadImageCallback() {
				
				@Override
				public void updateHeadImageCallback(JSONObject jsonObject) {
					Log.d(TAG, "updateHeadImageCallback-->" + jsonObject.toString());
					
					// With these defaults, a response missing Contents or statecode counts as a
					// failure and goes through the retry path.
					int result = -1;
					String url = "";
					try {
						JSONObject object = jsonObject.getJSONObject("Contents");
						result = object.getInt("statecode");
						url = object.getString("userheadimg");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// A statecode of 0 means success. The returned url becomes the stored avatar,
					// the cached picture is cleared and the screen closes.
					if(0 == result){
						showToast("保存成功");
						CustomProgress.dismiss();//关闭等待框

						YKUserInfo userInfo = YKUserInfoUtil.getUserInfo(getActivity());
						userInfo.setAvatar(url);
						YKUserInfoUtil.putUserInfo(getActivity(), JSON.toJSONString(userInfo));

						clearImageCache();
						keyBack();
						return;
					}else{
						// Failures retry after 2000 ms while failCount is 0 to 3, so one save
						// makes at most five upload attempts. The fifth failure sees failCount 4
						// and shows the error with the state code.
						if(failCount>3){
							CustomProgress.dismiss();//关闭等待框

							showToast("修改失败,请重试:"+result);
						}else{
							Handler h = new Handler();
							h.postDelayed(new Runnable(){
								@Override
								public void run() {
									updateHeadImage();
								}
							}, 2000);
						}
						failCount++;
						return;
					}
					
				}
			}));
		}
		else{
			showToast("保存成功");
			CustomProgress.dismiss();//关闭等待框
			keyBack();
		}
	}
	/**
	 * Counts upload failures for the life of the activity. It is never reset, so once one save has
	 * used up its retries, the next failure shows the error at once.
	 */
	int failCount=0;
	
	/**
	 * 清除图片缓存
	 */
	private void clearImageCache() {
		// Runs only after a successful upload, so the picked picture stays on disk for the retries
		// until then.
		PhotoUtil.cleanCache(this);
	}
}
