/*
 * Floating emoji picker. A home button anchored at the bottom right toggles three emoji columns
 * (button, count, "+1" label). When opened they slide out along fixed angles while the background
 * darkens; when closed they slide back and vanish. init builds all views and click handlers.
 * onMeasure then places the home button and caches each emoji's target position and angle, which
 * show and hide need before they can run. Selection lives both in currentBtnId and in each
 * button's selected flag, and every click is reported through OnMannerSelect.
 */
package com.calnelor.android.portal.custom;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.calnelor.android.portal.R;

import java.util.ArrayList;

/**
 * 表情相关控件
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class JMannerView extends FrameLayout {

    private static final String TAG = JMannerView.class.getSimpleName();

    private Button button_home; // 首页FloatingButton

    private int duration = 200; // 动画默认时长 0.2秒

    /**
     * Fixed ids given to the three emoji buttons. currentBtnId holds one of them, or 0 when none
     * is chosen.
     */
    public static final int BUTTON_ID_SAD = 38185; // 悲伤（点踩）
    public static final int BUTTON_ID_CRYSMILE = 38184; // 开心（点好笑）
    public static final int BUTTON_ID_LIKE = 38192; // 赞（点赞）
    private int currentBtnId; // 当前选中的ButtonId

    /**
     * Index i in nums, btnRes and btnIds refers to the same emoji, in the order sad, happy, like.
     * init and setNums rely on that alignment.
     */
    private int[] nums = {0, 0, 0}; // 悲伤、开心、赞
    private int[] btnRes = {R.drawable.btn_manner_sad, R.drawable.btn_manner_happy, R.drawable.btn_manner_like};
    private int[] btnIds = {BUTTON_ID_SAD, BUTTON_ID_CRYSMILE, BUTTON_ID_LIKE}; // 悲伤、开心、赞的Id

    private ArrayList<LinearLayout> linearLayoutArray; // FrameLayout下是3个LinearLayout
    /**
     * Each entry is {left, top, angle in radians} for the layout at the same index. show and hide
     * read it by index, so they need a prior measure pass.
     */
    private ArrayList<double[]> coords; // 缓存坐标，触发onMeasure方法才会创建

    // 背景遮罩渐变所用的半透明黑色
    private int[] shade = {0x00000000, 0x05000000, 0x10000000, 0x15000000, 0x20000000,
            0x25000000, 0x30000000, 0x35000000, 0x40000000, 0x45000000, 0x50000000,
            0x55000000, 0x60000000, 0x65000000, 0x70000000};

    /** 表情图标点击事件 */
    public interface OnMannerSelect {
        void MannerSelect(View clickView);
    }

    private OnMannerSelect onMannerSelect; // 点击事件

    public void setOnMannerSelect(OnMannerSelect S) {
        onMannerSelect = S;
    }

    public void setDuration(int time) {
        duration = time;
    }

    /**
     * Maps hot level 9, 8 and 7 to the sad, happy and like buttons. Any other level clears
     * currentBtnId and returns without touching button states. setSelectedButton toggles, so
     * applying the same level twice leaves that button unselected while currentBtnId still names
     * it.
     */
    public void setCurrentSelect(int hotLevel) {
        int i = 0;
        switch (hotLevel) {
            case 9:
                i = 0;
                break;
            case 8:
                i = 1;
                break;
            case 7:
                i = 2;
                break;
            default:
                currentBtnId = 0;
                return;
        }
        if (hotLevel == 0) {
            return;
        }

        currentBtnId = btnIds[i];
        setSelectedButton(i);
    }

    public JMannerView(Context context) {
        this(context, null);
    }

    public JMannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linearLayoutArray = new ArrayList<>();
        coords = new ArrayList<>();
        init();
    }

    /**
     * 给每个表情赋数量
     */
    public void setNums(int[] nums) {
        // Keeps the caller's array itself and reads nums[i] for every layout, so it needs at least
        // three entries.
        this.nums = nums;

        for (int i = 0; i < linearLayoutArray.size(); i++) {
            // Child 1 of each layout is the count TextView, following the add order in init.
            TextView tv = (TextView) linearLayoutArray.get(i).getChildAt(1);
            tv.setText(nums[i] + "");
        }
    }

    private void init() {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < btnRes.length; i++) {
            final int j = i; // 供点击事件的内部类使用的下标

            Button button = new Button(getContext());
            button.setBackgroundResource(btnRes[i]);
            button.setId(btnIds[i]);

            TextView tv = new TextView(getContext());
            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setText(nums[i] + "");

            // Floating "+1" label, hidden until a click on a button that is not yet current plays
            // its rise animation.
            final TextView animText = new TextView(getContext());
            animText.setText("+1");
            animText.setTextColor(0xFFFF0000);
            animText.getPaint().setFakeBoldText(true);
            animText.setVisibility(INVISIBLE);

            final LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(button, layoutParams);
            linearLayout.addView(tv, layoutParams);
            linearLayout.addView(animText, layoutParams); // 增加+1控件
            linearLayoutArray.add(linearLayout);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a click that changes the choice plays the +1. Re-clicking the current
                    // emoji skips it and deselects it.
                    if (v.getId() != currentBtnId) {
                        // Lifts the label 50 px over 500 ms, then hides it again.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -50.0f);
                        translateAnimation.setDuration(500);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animText.setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        animText.setVisibility(VISIBLE);
                        animText.startAnimation(translateAnimation);
                    }
                    setSelectedButton(j);
                    // Clicking the current emoji sets currentBtnId to 0, matching the button state
                    // that setSelectedButton just toggled off.
                    currentBtnId = (currentBtnId != v.getId()) ? v.getId() : 0;
                    // The listener fires on every click, including a deselect, and receives the
                    // button, whose id tells which emoji it is.
                    if (onMannerSelect != null) {
                        onMannerSelect.MannerSelect(v);
                    }
                }
            });

            // Layouts start hidden. They are added before button_home, so the home button is drawn
            // above them.
            linearLayout.setVisibility(GONE);
            addView(linearLayout, layoutParams);
        }

        button_home = new Button(getContext());
        button_home.setBackgroundResource(R.drawable.btn_manner);
        button_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button_home.isSelected()) {
                    hide();
                } else {
                    show();
                }
            }
        });
        addView(button_home, layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        // While the picker is open, a touch that reaches the frame itself closes it and is
        // consumed.
        if (button_home != null && button_home.isSelected()) {
            ret = true;
            hide();
        } else {
            // 还原为父容器的手势消费
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * 重写onMeasure，根据实际的button_home和linearLayoutArray大小计算xy坐标
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Positions are computed only on the first measure pass; later size changes keep the
        // cached coords.
        if (coords.size() == 0) {
            int btnSize = button_home.getMeasuredWidth();
            int btnHeight = button_home.getMeasuredHeight();
            int button_marginBottom = 30; // button_home离底部的距离
            int button_marginRight = 20; // button_home离右边的距离

            int parentWidth = getMeasuredWidth();
            int parentHeight = getMeasuredHeight();
            // Anchors the home button 20 px from the right and 30 px from the bottom. For example,
            // a 1080 x 1920 frame with a 150 px button puts it at (910, 1740).
            setXY(button_home, parentWidth - btnSize - button_marginRight, parentHeight - btnHeight - button_marginBottom);

            float homeX = button_home.getX();
            float homeY = button_home.getY();

            // Each target lies one button width from the home point at its angle, shifted right by
            // btnSize / 6 (integer division, 25 for 150 px). In the example, π gives (785, 1740),
            // 3π/4 about (829, 1634) and π/2 about (935, 1590).
            double left = homeX + button_home.getMeasuredWidth() * Math.cos(Math.PI) + btnSize / 6;
            double top = homeY - button_home.getMeasuredWidth() * Math.sin(Math.PI);
            double angle = Math.PI;
            coords.add(new double[]{left, top, angle});

            left = homeX + button_home.getMeasuredWidth() * Math.cos(Math.PI * 3 / 4) + btnSize / 6;
            top = homeY - button_home.getMeasuredWidth() * Math.sin(Math.PI * 3 / 4);
            angle = Math.PI * 3 / 4;
            coords.add(new double[]{left, top, angle});

            left = homeX + button_home.getMeasuredWidth() * Math.cos(Math.PI / 2) + btnSize / 6;
            top = homeY - button_home.getMeasuredWidth() * Math.sin(Math.PI / 2);
            angle = Math.PI / 2;
            coords.add(new double[]{left, top, angle});

            for (int i = 0; i < linearLayoutArray.size(); i++) {
                // Before the first show, the layouts rest 10 px inside the home button's corner,
                // beneath it.
                setXY(linearLayoutArray.get(i), homeX + 10, homeY + 10);
            }
        }
    }

    /**
     * 将button_home的左排列表情都隐藏掉
     */
    public void hide() {
        // The arc starts 35 px inside the home button, a fixed offset independent of its size.
        float homeX = button_home.getX() + 35;
        float homeY = button_home.getY() + 35;

        for (int i = 0; i < linearLayoutArray.size(); i++) {
            // Runs once per layout, so three identical fades from the darkest shade back to
            // transparent run together.
            startColorAnimator(shade.length - 1, 0);

            double x = coords.get(i)[0];
            double y = coords.get(i)[1];
            double angle = coords.get(i)[2];
            // With isShow false the path runs from the target back toward the start point, and the
            // end listener then sets every layout GONE.
            startTranAnimator(linearLayoutArray.get(i), homeX, x, homeY, y, angle, false);
        }

        button_home.setSelected(false);
    }

    /**
     * 将button_home的左排列表情都显示出来
     */
    public void show() {
        float homeX = button_home.getX() + 35;
        float homeY = button_home.getY() + 35;

        for (int i = 0; i < linearLayoutArray.size(); i++) {
            startColorAnimator(0, shade.length - 1);

            double x = coords.get(i)[0];
            double y = coords.get(i)[1];
            double angle = coords.get(i)[2];
            startTranAnimator(linearLayoutArray.get(i), homeX, x, homeY, y, angle, true);
            // Made visible at once so the outward movement can be seen; the end listener sets them
            // visible again.
            linearLayoutArray.get(i).setVisibility(VISIBLE);
        }

        button_home.setSelected(true);
    }

    /**
     * 设置表情的选中状态
     *
     * @param index 第index个表情被选中
     */
    public void setSelectedButton(int index) {
        Log.d(TAG, "setSelectedButton, index = " + index);
        for (int i = 0; i < linearLayoutArray.size(); i++) {
            Button btn = (Button) linearLayoutArray.get(i).getChildAt(0);
            boolean isSelect = btn.isSelected(); // 获取状态
            Log.d(TAG, "index = " + i + ", isSelected = " + isSelect);
            // Toggles the chosen index and clears all others, so at most one emoji is selected. An
            // index outside 0..2 just clears them all.
            if (index == i) {
                btn.setSelected(!isSelect);
            } else {
                btn.setSelected(false);
            }
        }
    }

    /**
     * 渐变背景颜色的动画，start开始值，end结束值
     */
    private void startColorAnimator(int start, int end) {
        // start and end are indices into shade and must stay within 0..shade.length - 1. The
        // animated index picks the frame's own background colour.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int temp = (Integer) animation.getAnimatedValue();
                setBackgroundColor(shade[temp]);
            }
        });
        valueAnimator.start();
    }

    /**
     * 弧度移动的动画
     */
    private void startTranAnimator(final View view, double startX, double endX, double startY, double endY, final double angle, final boolean isShow) {
        // hy is the straight-line distance between start and end. The evaluator uses only this
        // length and the given angle, not the direction of the end point.
        double xLenght = Math.abs(startX - endX);
        double yLenght = Math.abs(startY - endY);
        final double hy = Math.sqrt(Math.pow(xLenght, 2.0) + Math.pow(yLenght, 2));
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TypeEvaluator<PointF>() {

            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                // Showing moves outward from the start by hy * fraction; hiding uses hy * (1 -
                // fraction), so the view retreats toward the start. Example: angle π/2, hy 100 and
                // fraction 0.25 give a 25 px upward offset when showing and 75 px when hiding.
                double tempHy = hy * fraction * 1.0;
                if (!isShow) {
                    tempHy = hy - tempHy;
                }

                float x = (float) (startValue.x + Math.cos(angle) * tempHy);
                // Screen y grows downward, so subtracting sin(angle) moves upward for angles
                // between 0 and π.
                float y = (float) (startValue.y - Math.sin(angle) * tempHy);

                return new PointF(x, y);
            }
        }, new PointF((float) startX, (float) startY), new PointF((float) endX, (float) endY));
        valueAnimator.setDuration(duration);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                setXY(view, pointF.x, pointF.y);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each of the three arc animations ends here, so the visibility loop runs once per
                // layout, and each call sets all three layouts.
                if (!isShow) {
                    hideItem();
                } else {
                    showItem();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    private void showItem() {
        for (LinearLayout linearLayout : linearLayoutArray) {
            linearLayout.setVisibility(VISIBLE);
        }
    }

    private void hideItem() {
        Log.d(TAG, "hideItem");
        for (LinearLayout linearLayout : linearLayoutArray) {
            linearLayout.setVisibility(GONE);
        }
    }

    /**
     * ViewHelper已经浓缩了android前x y的方法在一个方法里面了
     */
    private void setXY(View view, float x, float y) {
        // Sets both coordinates through nineoldandroids' ViewHelper, which also serves platforms
        // without View.setX and setY.
        ViewHelper.setX(view, x);
        ViewHelper.setY(view, y);
    }
}
