/*
 * Sends either a new forum post or an activity entry, chosen by the integer extra read in
 * onCreate. On commit the inputs are checked, a progress dialog is shown and every selected image
 * is uploaded with a request issued in one loop. Each upload callback appends the server's image
 * id or url to mImageStr and bumps uploadTimes. Once that count reaches the number of selected
 * images, message 201 goes to mHandler, which sends the publish or join request with the joined
 * string. With no images that request is sent at once, and its callback hides the dialog and
 * closes the screen on success.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.PublishAdapter;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.model.data.YKUserInfo;
import com.calnelor.android.portal.model.managers.YKPublishManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PublishActivity.class.getSimpleName().toString();

    private EditText et_title;
    private EditText et_content;
    private TextView contentSize;
    private GridView gridView;
    private Button publishBtn;
    private PublishAdapter adapter;
    /**
     * The same list instance is handed to PublishAdapter in onCreate; the upload loop and the
     * commit checks read its size.
     */
    private ArrayList<String> selectedImage = new ArrayList<>();
    private TitleView titleView;
    //从哪里来，论坛发新帖、频道专区参与活动
    public static final String TYPE_KEY = "type_key";//获取数据的键值
    public static final int TYPE_POSITING = 1;//发新帖
    public static final int TYPE_ACTIVE = 2;//参与活动

    public static final int TO_SELECT_ALBLUM = 11;
    public static final int TO_DELETE_IMAGE = 12;

    /**
     * Stays -1 when the extra is missing, which gives the fallback title and leaves the title
     * field's visibility unchanged.
     */
    private int type = -1;
    private YKPublishManager mPublishManager;
    private int mChannelID;
    private int mActiveID;
    public static final String POSITING_SUCCESS = "posting_success";
    public static final int POSITING_OK = 13;
    
    /**
     * mTitleStr is read from the field on each commit, while mContentStr is only set by the
     * content TextWatcher.
     */
    private String mTitleStr, mContentStr;
    /**
     * Counts finished uploads of any outcome (accepted, rejected, unparseable or missing file) and
     * is compared with selectedImage.size() to decide when to send the final request.
     */
    private int uploadTimes= 0;
    /**
     * Joined with "," for posts (image ids) and "|" for activities (image urls); stays empty when
     * no image is selected.
     */
    private String mImageStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        mPublishManager = new YKPublishManager(this);
        //区分“专区论坛发帖”和“专区参与活动”入口
        type = getIntent().getIntExtra(TYPE_KEY, -1);
		titleView = new TitleView(this, this);
		titleView.showBack(true);
    	switch (type) {
		case TYPE_POSITING:
			titleView.setTitle("发布新帖");
			mChannelID = getIntent().getIntExtra("mChannelId", 0);
			break;
		case TYPE_ACTIVE:
			titleView.setTitle("参加活动");
			mActiveID = getIntent().getIntExtra("activeId", 0);
			break;
		default:
			titleView.setTitle("未知操作");
			break;
		}
    	// Must run before the adapter is set, because gridView is only assigned inside init.
    	init();
        adapter = new PublishAdapter(selectedImage, this);
        gridView.setAdapter(adapter);
    }

    private void init() {
        et_title = (EditText) findViewById(R.id.publish_title_et);
        switch (type) {
		case TYPE_POSITING:
			et_title.setVisibility(View.VISIBLE);
			break;
		case TYPE_ACTIVE:
			et_title.setVisibility(View.GONE);
			break;

		default:
			break;
		}
        et_content = (EditText) findViewById(R.id.publish_content_et);
        contentSize = (TextView) findViewById(R.id.publish_content_size);
        if (type==TYPE_ACTIVE) {
        	// Activity entries start with a counter reading 0 of 140.
        	contentSize.setText(getString(R.string.viewpager_indicator, 0,140));
		}
        gridView = (GridView) findViewById(R.id.publish_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        publishBtn = (Button) findViewById(R.id.publish_commit);
        publishBtn.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	mContentStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            	//只对“参与活动”做字数限制，超出时截取
            	if (type==TYPE_ACTIVE && !TextUtils.isEmpty(mContentStr)) {
            		// getLimitSubstring yields the text cut to the limit; when it differs, setText
            		// fires this watcher again with the shortened text, so that second pass only
            		// refreshes the counter. The cursor is moved to the end of the shortened text.
            		String subStr = YKUtil.getLimitSubstring(mContentStr);
            		if (!TextUtils.isEmpty(subStr)) {
            			if (!subStr.equals(mContentStr)) {
                        	Toast.makeText(PublishActivity.this, "字数已超过限制", Toast.LENGTH_SHORT).show();
                        	et_content.setText(subStr);
							et_content.setSelection(subStr.length());
            			}
                        contentSize.setText(getString(R.string.viewpager_indicator,subStr.length(),140));
            		}
				} else if (type==TYPE_ACTIVE) {
					// Clearing the content resets the counter to 0 of 140.
					contentSize.setText(getString(R.string.viewpager_indicator, 0,140));
				}
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.imagebutton_title_back:
	        	keyBack();
	        	break;
            case R.id.publish_commit:
                // The network check runs before any field validation, so an offline user sees only
                // the network tip.
                if (!YKUtil.isNetworkConnected(this)) {
    				ToastUtil.showToast(this,getString(R.string.no_network_tips),false);
    				return;
    			}
                // Read for both types, but only posts require it, since the field is hidden for
                // activity entries.
                mTitleStr = et_title.getText().toString();
            	if (type == TYPE_POSITING && TextUtils.isEmpty(mTitleStr)) {
                    ToastUtil.showToast(this,"标题不能为空~",false);
                } else if(TextUtils.isEmpty(mContentStr)){
                    ToastUtil.showToast(this,"内容不能为空~",false);
                } else if (type==TYPE_ACTIVE && !(selectedImage.size()>0)) {
					ToastUtil.showToast(this,"必须上传图片~",false);
				} else {
                    commitPublish();
                }
                break;
        }
    }

	/**
	 * The progress dialog shown here is only dismissed in the callbacks of requestPublish and
	 * requestActive. The counter and id string are reset before the loop so a retried commit does
	 * not append to the previous attempt's results.
	 */
	private void commitPublish() {
		CustomProgress.show(this);
		if (selectedImage.size()>0) {
			//上传图片，全部上传完成后发布请求
			uploadTimes = 0;
			mImageStr = "";
			for (String path : selectedImage) {
				uploadImage(path);
			}
		} else if (type == TYPE_POSITING){
			requestPublish();
		}else if (type == TYPE_ACTIVE) {
			requestActive();
		}
	}

	private void uploadImage(String imagePath) {
        File file = new File(imagePath);
        // Example: with 3 images selected and 1 missing, this branch raises uploadTimes to 1 and
        // the two upload callbacks bring it to 3, which sends message 201.
        if (!file.exists()) {
			// 缺失的图片也计入上传次数，否则发布请求永远不会发出
			if (++uploadTimes >= selectedImage.size()) {
				mHandler.sendEmptyMessage(201);
			}
			return;
		}
        String fileName = file.getName();
        // The user id, a timestamp and the file name are each encoded with ThreeDesUtil before
        // being passed to the upload request.
        String userId = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(this).getUid()+"");
        String time = ThreeDesUtil.encodeCBCToString(new Timestamp(System.currentTimeMillis()).toString());
        fileName = ThreeDesUtil.encodeCBCToString(fileName);
		mPublishManager.requestUploadImage(type,userId,time,fileName, file, 
				new YKPublishManager.YKPublishCallBack() {
			@Override
			public void publishCallBack(String response) {
				Log.d(TAG, "uploadImageCallback = " + response);
				// Incremented before parsing, so a rejected or malformed response still counts
				// toward the total.
				uploadTimes++;
				try {
					JSONObject responseJson = new JSONObject(response);
					// handleResult picks the status field by type; only a zero status adds this
					// image's id or url.
					if (handleResult(responseJson)) {
						JSONObject detailJson = responseJson.getJSONObject("Contents");
						String imageUrl = "";
						String imageID = "";
						switch (type) {
						case TYPE_POSITING:
							//上传图片，返回图片的ID
							imageID= detailJson.getString("image_id");
							if (TextUtils.isEmpty(mImageStr)) {
								mImageStr += imageID;
							} else {
								mImageStr += ","+imageID;
							}
							break;
						case TYPE_ACTIVE:
							//上传图片，返回图片的url
							imageUrl = detailJson.getString("imgurl");
							if (TextUtils.isEmpty(mImageStr)) {
								mImageStr += imageUrl;
							} else {
								mImageStr += "|"+imageUrl;
							}
							break;
						default:
							break;
						}
					} else {
						ToastUtil.showToast(PublishActivity.this,"图片上传失败...",false);
					}
					// Reached after both the accepted and the rejected branch; the JSON error path
					// repeats the same check below.
					if (uploadTimes >=selectedImage.size()) {
						mHandler.sendEmptyMessage(201);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (uploadTimes >=selectedImage.size()) {
						mHandler.sendEmptyMessage(201);
					}
				}
			}
		});
	}

	/**
	 * Returns true only when the status read is 0. A missing key or an unknown type leaves state
	 * at -1, giving false.
	 */
	private boolean handleResult(JSONObject response) {
		//state=0表示请求成功；state非0均为请求失败，不一样的地方是发布新帖返回的Code（int）,参与活动是statecode(int)
		int state = -1;
		try {
		switch (type) {
		case TYPE_POSITING:
			state = response.getJSONObject("State").getInt("Code");
			break;
		case TYPE_ACTIVE:
			state = response.getJSONObject("Contents").getInt("statecode");
			break;
		default:
			break;
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (state == 0) {
			return true;
		} else {
			return false;
		}
			
	}

	private void requestPublish() {
    	YKUserInfo info = YKUserInfoUtil.getUserInfo(this);
        String userId = ThreeDesUtil.encodeCBCToString(info.getUid()+"");
        String userName = ThreeDesUtil.encodeCBCToString(info.getUsername()+"");
		// mImageStr is empty when the post has no images.
		mPublishManager.requestPublish(mChannelID, userId, userName, mTitleStr, mContentStr, mImageStr, 
				new YKPublishManager.YKPublishCallBack() {
			@Override
			public void publishCallBack(String response) {
				CustomProgress.dismiss();
				Log.d(TAG, "requestPublish = " + response);
	            try {
	                JSONObject responseJson = new JSONObject(response);
	                JSONObject stateJson = responseJson.getJSONObject("State");
	                int code = stateJson.getInt("Code");
	                // Code 0 means accepted; if "Contents" is then missing, getString throws and
	                // control jumps to the catch, so no toast is shown and the screen stays open.
	                if (code == 0) {
	                    responseJson.getString("Contents");
	                    ToastUtil.showToast(PublishActivity.this,"发布成功，审核后显示：）",false);
	                    PublishActivity.this.finish();
	                } else {
	                	ToastUtil.showToast(PublishActivity.this,"发布失败...",false);
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
			}
		});
    }

    private void requestActive() {
    	String userId = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(this).getUid()+"");
    	// The activity id is encoded the same way as the user id before sending.
    	String activeId = ThreeDesUtil.encodeCBCToString(mActiveID+"");
    	Log.d(TAG, "activeId222=" + activeId);
		mPublishManager.requestJoinActive(activeId,userId, mContentStr, mImageStr, 
				new YKPublishManager.YKPublishCallBack() {
			@Override
			public void publishCallBack(String response) {
				Log.d(TAG, "requestJoinActive = " + response);
				CustomProgress.dismiss();
				try {
	                JSONObject responseJson = new JSONObject(response);
	                JSONObject contentJson = responseJson.getJSONObject("Contents");
	                //通过status判断成功与否：1为成功
	                int status = contentJson.getInt("status");
	                String msg = contentJson.getString("msg");
	                // The server's msg is shown in both cases; only status 1 closes the screen.
	                if (status == 1) {
	                	ToastUtil.showToast(PublishActivity.this,msg,false);
	                    PublishActivity.this.finish();
	                } else {
	                	ToastUtil.showToast(PublishActivity.this,msg,false);
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
			}
		});
    }
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * building the activity. Message 201 comes from the upload paths; any type other than posting
     * goes to requestActive.
     */
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 201:
				//判断是“发帖”或者“参加活动”
				if (type == TYPE_POSITING) {
					requestPublish();
				} else {
					requestActive();
				}
				break;

			default:
				break;
			}
    	}
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TO_SELECT_ALBLUM:
                if (resultCode == RESULT_OK) {
                    // The picker returns its full selection under "intent_selected_picture", which
                    // the adapter applies with update.
                    ArrayList<String> dataSet =(ArrayList<String> ) data.getSerializableExtra("intent_selected_picture");
                    Log.d(TAG,dataSet.size()+"----");
                    adapter.update(dataSet);
                }
                break;
            case TO_DELETE_IMAGE:
                // The delete screen signals with result code 444 and returns the remaining paths
                // under "imagelist".
                if (resultCode == 444) {
                    ArrayList<String> selectedImage = (ArrayList<String>) data.getSerializableExtra("imagelist");
                    adapter.update(selectedImage);
                }
        }

    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // A value of 0 equals PackageManager.PERMISSION_GRANTED, so image selection resumes
            // through the adapter only when the first requested permission was granted.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                adapter.toSelectImage();
            } else {
                Toast.makeText(this, "权限被拒…", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
