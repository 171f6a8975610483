/*
 * Shows a share popup and sends a link or an image to WeChat chat, WeChat timeline, QQ, Qzone or
 * Sina Weibo through their SDKs, then reports QQ results back to the caller. A click in the popup
 * first stores the chosen platform in mSharedPlatform, which getShareSummary and the QQ listener
 * read later, and then calls the matching share method; the Weibo button only calls onShareToWeibo
 * on the registered OnShareToWeibi. Each link gets a tracking query parameter from
 * addFromPlatform. Images come from a URL loaded asynchronously through YKImageManager or from a
 * drawable resource, which the QQ paths first write to the external cache. The SDK clients are
 * created lazily and kept on the shared instance, so onCreate must run before share2Sina or
 * onNewIntent.
 */
package com.calnelor.android.portal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.controls.SharePopupwindow;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKGifObject;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class ThirdPartyUtil {

	/**
	 * Appended to the end of every Weibo post text in share2Sina, after the optional link.
	 */
	private static final String WEIBO_AT = " @ExamplePortal";

	/**
	 * Lazily created shared instance; only the context passed to the first getInstance call is
	 * kept, and later contexts are ignored.
	 */
	private static ThirdPartyUtil thirdPartyUtil;

	private Context context;

	private SharePopupwindow sharePopupwindow;

	/**
	 * Created on the first WeChat share and reused after that; both WeChat share methods check it
	 * for null before use.
	 */
	private IWXAPI iwxapi;
	private Tencent tencent;
	/**
	 * Assigned only in onCreate, so share2Sina and onNewIntent depend on onCreate having run
	 * first.
	 */
	private IWeiboShareAPI iWeiboShareAPI;
	/**
	 * Set by the popup click handler before any share call; getShareSummary switches on the value
	 * "weibo", and the QQ listener passes the value to shareSucceed.
	 */
	private String mSharedPlatform;//分享的渠道平台

	public static String mShareAction;

	public interface OnShareToWeibi {

		/**
		 * 选择分享到微博时回调，由调用方处理具体的微博分享
		 */
		public void onShareToWeibo();

	}

	/**
	 * Receives the Weibo button click; showSharePop replaces it whenever the calling activity
	 * implements the interface, and the setter can also replace it.
	 */
	private OnShareToWeibi mOnShareToWeibi;

	/**
	 * 分享结果回调
	 */
	public interface OnShareListener {
		public void shareSucceed(String shareAction);

		public void shareFail();
	};

	/**
	 * One listener is shared by all QQ and Qzone shares; checkTencentListener swaps its
	 * OnShareListener, so results go to the most recent caller.
	 */
	private mIUiListener mTencentListene;

	public ThirdPartyUtil(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized, so the lazy creation assumes calls come from a single thread such as the
	 * UI thread.
	 */
	public static ThirdPartyUtil getInstance(Context context) {
		if (thirdPartyUtil == null) {
			thirdPartyUtil = new ThirdPartyUtil(context);
		}
		return thirdPartyUtil;
	}

	// 支持分享到微信朋友，微信朋友圈，QQ，QQ空间，新浪微博
	public void showSharePop(final Activity activity, View view,
			final YKShareParameter ykShareParameter,
			final OnShareListener onShareListener) {
		// A null parameter shows a toast and returns before any popup is created.
		if (ykShareParameter == null) {
			Toast.makeText(context, "数据有误,请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// 由弹出分享框的页面处理微博分享，而不是最后一个注册的页面
		if (activity instanceof OnShareToWeibi) {
			mOnShareToWeibi = (OnShareToWeibi) activity;
		}
		// The click handler reads the sharePopupwindow field, so dismiss always acts on the popup
		// created most recently.
		sharePopupwindow = new SharePopupwindow(context,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a network the handler only shows a toast and closes the popup,
						// and no share starts.
						if (!YKUtil.isNetworkConnected(activity)) {
							Toast.makeText(activity,
									activity.getString(R.string.no_network_tips),
									Toast.LENGTH_SHORT).show();
							sharePopupwindow.dismiss();
							return;
						}
						switch (v.getId()) {
						case R.id.imagebutton_pop_share_qq:
							// Each case sets mSharedPlatform before calling the share method,
							// because the summary text and the QQ success callback read it during
							// that call or later.
							mSharedPlatform = "qq_session";
							share2QQ(activity, ykShareParameter,
									onShareListener);
							break;
						case R.id.imagebutton_pop_share_qzone:
							mSharedPlatform = "qzone";
							share2QZone(activity, ykShareParameter,
									onShareListener);
							break;
						case R.id.imagebutton_pop_share_sina:
							mSharedPlatform = "weibo";
							goWeiboShareActivity();
							break;
						case R.id.imagebutton_pop_share_wx:
							mSharedPlatform = "weixin_session";
							share2WX(ykShareParameter);
							break;
						case R.id.imagebutton_pop_share_wx_friends:
							mSharedPlatform = "weixin_circle";
							share2WXFriends(ykShareParameter);
							break;
						default:

							break;
						}
						// Runs after every button, so the popup closes once a share has started,
						// even while an image is still loading asynchronously.
						sharePopupwindow.dismiss();
					}
				});
		sharePopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 标签分享弹窗，点击任一按钮只关闭弹窗
	 * 
	 * @param activity
	 * @param view
	 * @param onShareListener
	 */
	public void showTagPop(final Activity activity, View view,
			final OnShareListener onShareListener) {
		sharePopupwindow = new SharePopupwindow(context,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same network check as showSharePop; with a network, the click only
						// closes the popup.
						if (!YKUtil.isNetworkConnected(activity)) {
							Toast.makeText(activity,
									activity.getString(R.string.no_network_tips),
									Toast.LENGTH_SHORT).show();
							sharePopupwindow.dismiss();
							return;
						}
						sharePopupwindow.dismiss();
					}
				});
		sharePopupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	// ====================================分享到微信的开始===========================================

	public void share2WX(final YKShareParameter ykShareParameter) {
		// Checks that the WeChat package is installed before the SDK is touched; if it is missing,
		// the method shows a toast and sends nothing.
		boolean wxInstalled = YKUtil.isAppInstalled(context,
				"com.tencent.mm");
		if (!wxInstalled) {
			Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
			return;
		}
		if (iwxapi == null) {
			iwxapi = WXAPIFactory.createWXAPI(context,
					"YOUR_WEIXIN_APP_ID", true);
			iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
		}
		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		String description = null;
		// Link shares fill the title, the description and a webpage object here; image shares
		// leave mediaObject empty until the bitmap is ready.
		if (!ykShareParameter.isImage()) {
			String url = ykShareParameter.getTargetUrl();

			String targetUrl = addFromPlatform(url, "2");// 分享到微信好友
			description = getShareSummary(ykShareParameter);
			wxMediaMessage.mediaObject = new WXWebpageObject(targetUrl);
			wxMediaMessage.title = ykShareParameter.getTitle();
			wxMediaMessage.description = description;
		}

		// A final copy of the message so the anonymous image callback can fill it in and send it
		// after the download finishes.
		final WXMediaMessage fwxMediaMessage = wxMediaMessage;

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = "" + System.currentTimeMillis();
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// An image URL takes precedence over a resource id; when neither is set, no request is
		// sent at all.
		if (!TextUtils.isEmpty(ykShareParameter.getImgUrl())) {
			YKImageManager.getInstance().requestImage(
					ykShareParameter.getImgUrl(), new Callback() {
						@Override
						public void callback(YKImageTask task,
								YKMultiMediaObject mmo) {
							// A null media object means the image did not load, and then nothing
							// is sent and the caller is not told.
							if (mmo != null) {
								Bitmap bitmap = getBitmap(mmo);
								if (ykShareParameter.isImage()) {
									fwxMediaMessage.mediaObject = new WXImageObject(
											bitmap);
								}
								// The same bitmap provides both the image body for image shares
								// and the thumbnail bytes for every WeChat share.
								fwxMediaMessage.thumbData = 
										YKUtil
										.WXBmpToByteArray(bitmap, 100, 100, false);
								req.message = fwxMediaMessage;
								iwxapi.sendReq(req);
							}

						}
					});
		} else if (ykShareParameter.getResId() != 0) {
			int resId = ykShareParameter.getResId();
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resId);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			if (ykShareParameter.isImage()) {
				fwxMediaMessage.mediaObject = new WXImageObject(bitmap);
			}
			fwxMediaMessage.thumbData = YKUtil.WXBmpToByteArray(bitmap, 100, 100, false);
			req.message = fwxMediaMessage;

			iwxapi.sendReq(req);
		}

	}

	private String checkUrl(String url) {
		// 要判断当前url是否含有"&u="
		if (url.startsWith("http://dolphin.example") && url.contains("&u=")) {
			int pos = url.indexOf("&u=");
			int sepPos = url.indexOf("&", pos + 3);
			// The search starts three characters after pos, so sepPos is either -1 or greater than
			// pos.
			if (sepPos > pos)
				url = url.substring(pos + 3, sepPos);
			else
				url = url.substring(pos + 3);
		}
		return url;
	}

	/**
	 * Works the same way as share2WX, but it posts to the timeline scene and tags the link with
	 * "1" instead of "2".
	 */
	public void share2WXFriends(final YKShareParameter ykShareParameter) {
		boolean wxInstalled = YKUtil.isAppInstalled(context,
				"com.tencent.mm");
		if (!wxInstalled) {
			Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
			return;
		}

		if (iwxapi == null) {
			iwxapi = WXAPIFactory.createWXAPI(context,
					"YOUR_WEIXIN_APP_ID", true);
			iwxapi.registerApp("YOUR_WEIXIN_APP_ID");
		}
		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		String description = null;
		if (!ykShareParameter.isImage()) {
			String url = ykShareParameter.getTargetUrl();
			String targetUrl = addFromPlatform(url, "1");
			wxMediaMessage.mediaObject = new WXWebpageObject(targetUrl);
			description = getShareSummary(ykShareParameter);
			// Shares that come from an activity use the summary text as the timeline title as well
			// as the description.
			if (ykShareParameter.isFromActive()) {
				wxMediaMessage.title = description;
			} else {
				wxMediaMessage.title = ykShareParameter.getTitle();
			}
			wxMediaMessage.description = description;
		}

		final WXMediaMessage fwxMediaMessage = wxMediaMessage;

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "" + System.currentTimeMillis();
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		if (!TextUtils.isEmpty(ykShareParameter.getImgUrl())) {
			YKImageManager.getInstance().requestImage(
					ykShareParameter.getImgUrl(), new Callback() {
						@Override
						public void callback(YKImageTask task,
								YKMultiMediaObject mmo) {
							if (mmo != null) {
								Bitmap bitmap = getBitmap(mmo);
								if (ykShareParameter.isImage()) {
									fwxMediaMessage.mediaObject = new WXImageObject(
											bitmap);
								}
								fwxMediaMessage.thumbData =  
										YKUtil
										.WXBmpToByteArray(bitmap, 100, 100, false);
								req.message = fwxMediaMessage;
								iwxapi.sendReq(req);

							}

						}
					});
		} else if (ykShareParameter.getResId() != 0) {
			int resId = ykShareParameter.getResId();
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resId);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			if (ykShareParameter.isImage()) {
				fwxMediaMessage.mediaObject = new WXImageObject(bitmap);
			}
			fwxMediaMessage.thumbData = YKUtil.WXBmpToByteArray(bitmap, 100, 100, false);
			req.message = fwxMediaMessage;

			iwxapi.sendReq(req);
		}
	}

	// ====================================分享到微信的结束===========================================

	// ====================================分享到QQ的开始===========================================

	public void share2QQ(Activity activity,
			final YKShareParameter ykShareParameter,
			final OnShareListener onShareListener) {
		// Creates the Tencent client on first use; share2QZone shares this instance.
		if (tencent == null)
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					context);
		Bundle bundle = new Bundle();
		// Both QQ methods request the SDK's link share type, so title, summary and targetUrl are
		// always set.
		bundle.putInt("req_type", 1);
		bundle.putString("title", ykShareParameter.getTitle());
		String description = getShareSummary(ykShareParameter);
		bundle.putString("summary", description);
		String url = ykShareParameter.getTargetUrl();
		url = addFromPlatform(url, "5");
		bundle.putString("targetUrl", url);
		// A remote image URL wins; a resource image is first saved to the cache so it can be
		// passed as a local path, which getLocalPath returns as an empty string if saving failed.
		if (!TextUtils.isEmpty(ykShareParameter.getImgUrl())) {
			bundle.putString("imageUrl",
					ykShareParameter.getImgUrl());
		} else if (ykShareParameter.getResId() != 0) {
			int resId = ykShareParameter.getResId();
			String localPath = getLocalPathByResId(resId);
			bundle.putString("imageLocalUrl", localPath);
		}
		// Binds the caller's listener to the shared QQ callback before starting the share, so the
		// result from onActivityResult reaches it.
		checkTencentListener(onShareListener);
		tencent.shareToQQ(activity, bundle, mTencentListene);
	}

	public void share2QZone(Activity activity,
			final YKShareParameter ykShareParameter,
			final OnShareListener onShareListener) {
		if (tencent == null)
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					context);
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", ykShareParameter.getTitle());
		String description = getShareSummary(ykShareParameter);
		bundle.putString("summary", description);
		String url = ykShareParameter.getTargetUrl();
		url = addFromPlatform(url, "6");
		bundle.putString("targetUrl", url);

		// The image is passed as a list; when there is neither an image URL nor a resource id, the
		// list stays empty.
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (!TextUtils.isEmpty(ykShareParameter.getImgUrl())) {
			imageUrls.add(ykShareParameter.getImgUrl());
		} else if (ykShareParameter.getResId() != 0) {
			int resId = ykShareParameter.getResId();
			String path = getLocalPathByResId(resId);
			imageUrls.add(path);
		}

		bundle.putStringArrayList("imageUrl", imageUrls);
		checkTencentListener(onShareListener);
		tencent.shareToQzone(activity, bundle, mTencentListene);
	}

	// ====================================分享到QQ的结束===========================================

	// ====================================分享到微博的开始===========================================

	private void goWeiboShareActivity() {
		// Does nothing when no page has registered for Weibo sharing.
		if (mOnShareToWeibi != null) {
			mOnShareToWeibi.onShareToWeibo();
		}
	}

	/**
	 * Builds a Weibo post from the summary, the tagged link and an image, and sends it with the
	 * stored OAuth token. The post is only sent after an image has been obtained; with no image
	 * URL and no resource id, nothing is sent.
	 */
	public void share2Sina(final Activity activity,
			final YKShareParameter ykShareParameter,
			final OnShareListener onShareListener) {
		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());

		final AuthInfo authInfo = new AuthInfo(context,
				"YOUR_SINA_APP_KEY", "http://mobile.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The token may be absent, and then an empty token string is passed to sendRequest.
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(activity.getApplicationContext());

		final StringBuffer token = new StringBuffer();
		if (accessToken != null) {
			token.append(accessToken.getToken());
		}
		final WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

		// 填充文字
		final TextObject textObject = new TextObject();
		String text = getShareSummary(ykShareParameter);
		textObject.text = text;
		if (!ykShareParameter.isImage()) {
			String targetUrl = addFromPlatform(ykShareParameter.getTargetUrl(),
					"4");
			textObject.text = text + "#" + targetUrl;
		}
		textObject.text += WEIBO_AT;
		weiboMultiMessage.textObject = textObject;
		final ImageObject imageObject = new ImageObject();
		if (!TextUtils.isEmpty(ykShareParameter.getImgUrl())) {
			YKImageManager.getInstance().requestImage(
					ykShareParameter.getImgUrl(), new Callback() {
						@Override
						public void callback(YKImageTask task,
								YKMultiMediaObject mmo) {
							if (mmo != null) {
								imageObject.setImageObject(getBitmap(mmo));
								weiboMultiMessage.imageObject = imageObject;
								request.multiMessage = weiboMultiMessage;
								// Every send gets a new auth listener, which stores any token the
								// SDK returns for the next share.
								iWeiboShareAPI.sendRequest(activity, request,
										authInfo, token.toString(),
										new mWeiboAuthListener(activity));

							}

						}
					});
		} else if (ykShareParameter.getResId() != 0) {
			int resId = ykShareParameter.getResId();

			imageObject.setImageObject(BitmapFactory.decodeResource(
					context.getResources(), resId));
			weiboMultiMessage.imageObject = imageObject;
			request.multiMessage = weiboMultiMessage;
			iWeiboShareAPI.sendRequest(activity, request, authInfo,
					token.toString(), new mWeiboAuthListener(activity));
		}

	}

	
	/**
	 * The result depends on mSharedPlatform, so the popup must set it before this runs. For
	 * "weibo", activity shares quote the summary between a prefix that depends on isUserUpload and
	 * a credit suffix, and other shares use the title. For other platforms, only an activity share
	 * that is also a user upload gets a prefix before the quoted summary, and otherwise the raw
	 * summary is used.
	 */
	private String getShareSummary(YKShareParameter ykShareParameter){
		String result = null;
		//分享到新浪微博，需要特殊处理
		if ("weibo".equals(mSharedPlatform)) {
			if (ykShareParameter.isFromActive()) {
				if (ykShareParameter.isUserUpload()) {
					result = "我参加了一个有趣的活动" + '"'
							+ ykShareParameter.getSummary() + '"'+ "(分享自 @ExamplePortal)";
				} else {
					result = "发现一个很有趣的活动" + '"'
							+ ykShareParameter.getSummary()+ '"' + "(分享自 @ExamplePortal)";
				}
			} else {
				result = ykShareParameter.getTitle();
			}
		} else {
			if (ykShareParameter.isFromActive() && ykShareParameter.isUserUpload()) {
				result = "我参加了" + '"'
						+ ykShareParameter.getSummary() + '"';
			} else {
				result = ykShareParameter.getSummary();
			}
		}
		return result;
	}
	
	// ====================================分享到微博的结束===========================================
	private String addFromPlatform(String url, String platform) {
		// 转换url，添加渠道统计字段
		url = checkUrl(url);
		try {
			URI uri = new URI(url);
			String query = uri.getQuery();
			if (TextUtils.isEmpty(query)) {
				// With no query, the parameter has to go before any fragment, otherwise it would
				// become part of the fragment and not the query.
				int hash = url.indexOf('#');
				if (hash >= 0) {
					url = url.substring(0, hash) + "?yk_from=" + platform
							+ url.substring(hash);
				} else {
					url += "?yk_from=" + platform;
				}
			} else {
				// The first ? starts the query, so a ? inside a query value does not take the
				// insert.
				int index = url.indexOf("?") + 1;
				url = url.substring(0, index) + "yk_from=" + platform + "&"
						+ url.substring(index);
			}
		} catch (URISyntaxException e) {
			// When the URL cannot be parsed, the method returns the output of checkUrl without the
			// tracking parameter.
			e.printStackTrace();
		}
		return url;
	}

	// =====================================辅助方法start==================================
	private Bitmap getBitmap(YKMultiMediaObject mmo) {
		Bitmap bitmap = null;
		// Returns null for any other media type, and that null is then passed on to the SDK
		// objects.
		if (mmo instanceof YKMemoryImage) {
			YKMemoryImage memoryImage = (YKMemoryImage) mmo;
			bitmap = memoryImage.getBitmap();
		} else if (mmo instanceof YKGifObject) {// gif只取第一帧
			YKGifObject gifObject = (YKGifObject) mmo;
			bitmap = (Bitmap) gifObject.getBitmaps().get(0);
		}
		return bitmap;
	}

	/**
	 * The resource id is used as the file name, so each drawable is written once and later calls
	 * reuse the cached file.
	 */
	private String getLocalPathByResId(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				resId);
		return getLocalPath(bitmap, resId + "");

	}

	/**
	 * 将bitamp图像存入cache目录，在生成bitmap本地路径，供QQ分享使用
	 * 
	 * @param bitmap
	 * @param fileName
	 * @return 本地路径，保存失败时为空串
	 */
	private String getLocalPath(Bitmap bitmap, String fileName) {
		// The file sits in an imgCache folder under the app's external cache directory; an
		// existing file is returned without being rewritten.
		File cacheDir = context.getExternalCacheDir();
		File file = new File(cacheDir + File.separator + "imgCache"
				+ File.separator + fileName + ".jpg");
		if (!file.exists()) {
			boolean saveResult = saveBitmap(file, bitmap);
			return saveResult ? file.getAbsolutePath() : "";
		} else {
			return file.getAbsolutePath();
		}
	}

	/**
	 * 将bitmap以PNG格式写入文件
	 * 
	 * @param file
	 * @return 写入并关闭成功时为true
	 */
	private boolean saveBitmap(File file, Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			// Creates missing parent folders and the file itself before the stream is opened.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// A failure while closing the stream also returns false, even when the write itself
			// succeeded.
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	// =====================================辅助方法end==================================

	public boolean onCreate(Bundle savedInstanceState, Intent intent,
			OnShareListener onShareListener) {
		// Creates and registers the Weibo client; the other arguments are not read, and the return
		// value is the result of registration.
		iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"YOUR_SINA_APP_KEY");
		// 注册到微博
		return iWeiboShareAPI.registerApp();
	}

	/**
	 * 处理来自新浪微博的回调
	 * 
	 * @param intent
	 * @param listener
	 */
	public void onNewIntent(Intent intent, IWeiboHandler.Response listener) {
		// Passes a Weibo result intent to the caller's handler; this needs the client that
		// onCreate created.
		iWeiboShareAPI.handleWeiboResponse(intent, listener);
	}

	private class mWeiboAuthListener implements WeiboAuthListener {
		private Activity activity;

		public mWeiboAuthListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "错误描述：" + e.getMessage(),
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onComplete(Bundle bundle) {
			// Saves the token returned by the SDK so the next share2Sina can read it through
			// AccessTokenKeeper.
			Oauth2AccessToken newToken = Oauth2AccessToken
					.parseAccessToken(bundle);
			AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(),
					newToken);

		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * The host activity must forward its results here, otherwise QQ and Qzone shares never report
	 * success or failure.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			OnShareListener onShareListener) {
		checkTencentListener(onShareListener);
		Tencent.onActivityResultData(requestCode, resultCode, data,
				mTencentListene);
	}

	private void checkTencentListener(OnShareListener onShareListener) {
		if (mTencentListene == null) {
			mTencentListene = new mIUiListener();
		}
		mTencentListene.setOnShareListener(onShareListener);

	}

	private class mIUiListener implements IUiListener {

		private OnShareListener onShareListener;

		@Override
		public void onCancel() {
			Log.d("ThirdPartyUtil", "mIUiListener, onCancel");
		}

		@Override
		public void onComplete(Object response) {
			// Reports the platform recorded in mSharedPlatform as the share action; a cancel only
			// writes a log line and does not notify the caller.
			Log.d("ThirdPartyUtil",
					"mIUiListener, onComplete, " + response.toString());
			if (onShareListener != null) {
				onShareListener.shareSucceed(mSharedPlatform);
			}
		}

		@Override
		public void onError(UiError error) {
			Log.d("ThirdPartyUtil",
					"mIUiListener, onError = " + error.errorMessage);
			if (onShareListener != null) {
				onShareListener.shareFail();
			}
		}

		public void setOnShareListener(OnShareListener onShareListener) {
			this.onShareListener = onShareListener;
		}
	}

	public OnShareToWeibi getmOnShareToWeibi() {
		return mOnShareToWeibi;
	}

	public void setmOnShareToWeibi(OnShareToWeibi mOnShareToWeibi) {
		this.mOnShareToWeibi = mOnShareToWeibi;
	}


}
