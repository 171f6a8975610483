/*
 * Lets the user pick small, standard or large text and stores the choice under the "font_size"
 * preference as 0, 1 or 2. onCreate checks the radio button that matches the stored value,
 * defaulting to 1. Every later check change writes the new value straight back.
 */
package com.calnelor.android.portal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;

/**
 * 字号设置界面
 */
public class FontSizeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	private TitleView titleView;  // 标题栏
	private SharedPreferencesUtils sharedPreferencesUtils; // 本地sp存储类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_size);
		//初始化
		titleView = new TitleView(getActivity(), this);
		titleView.setTitle("字号设置");
		titleView.showBack(true);
		sharedPreferencesUtils = SharedPreferencesUtils.getInstance(getActivity());
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radiogroup_font_size);
		// The listener is attached before the initial check below, so that check can fire
		// onCheckedChanged and write the same value back.
		radioGroup.setOnCheckedChangeListener(this);
		//根据用户设置选中对应的字号 (0:小 1:标准 2:大)
		switch (sharedPreferencesUtils.getValueByKeyInteger("font_size", 1)) {
		case 0:
			radioGroup.check(R.id.radiobutton_font_size_small);
			break;
		case 1:
			radioGroup.check(R.id.radiobutton_font_size_normal);
			break;
		case 2:
			radioGroup.check(R.id.radiobutton_font_size_big);
			break;
		// Any other stored value leaves no button checked.
		default:
			break;
		}
	}
	/**
	 * onclick事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imagebutton_title_back:
				keyBack();
				break;
			default:
				break;
		}
	}
	
	/**
	 * check改变事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids fall through with this 0, so they are stored as the small size.
		int fontSize = 0;
		switch (checkedId) {
		case R.id.radiobutton_font_size_small:
			fontSize = 0;
			break;
		case R.id.radiobutton_font_size_normal:
			fontSize = 1;
			break;
		case R.id.radiobutton_font_size_big:
			fontSize = 2;
			break;
		default:
			break;
		}
		//根据选择的字号设置到本地数据
		sharedPreferencesUtils.putKVP("font_size", fontSize);
	}
}
