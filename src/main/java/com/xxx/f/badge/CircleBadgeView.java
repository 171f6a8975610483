package com.xxx.f.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.xxx.util.DensityUtils;

/**
 * 圆形徽章View
 */
public final class CircleBadgeView extends View implements Refreshable {

    private float ringWidth, textSize, radius;
    private int width, height, sweepAngle;
    private int borderWidth;
    private float centerX, centerY;
    private CircleBadgeInfo info;

    /**
     * Private, so the view is always built together with its info.
     */
    private CircleBadgeView(Context context) {
        super(context);
    }

    public CircleBadgeView(Context context, BadgeInfo info) {
        this(context);
        this.info = (CircleBadgeInfo) info;
        // ringWidthPx is used as raw pixels, while ringWidth and textSize are converted from dp and
        // sp. The default ring is 5dp.
        ringWidth = this.info.ringWidthPx == 0 ? DensityUtils.dip2px(context, 5.0F) : this.info.ringWidthPx;
        textSize = DensityUtils.sp2px(context, this.info.textSize == 0 ? 10.0F : this.info.textSize);
        borderWidth = DensityUtils.dip2px(context, this.info.ringWidth == 0 ? 1.0F : this.info.ringWidth);
        // The 100dp radius sets the size unless both measure modes are EXACTLY; an EXACTLY width
        // makes the radius half the width.
        radius = DensityUtils.dip2px(context, 100);
    }

    /**
     * 刷新圆形角标
     */
    @Override
    public final void refresh() {
        // postInvalidate lets refresh be called from any thread.
        postInvalidate();
    }

    /**
     * 绘制圆形角标
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        int percent = 100;
        if (info.total > 0 && info.count > 0) {
            // percent is the share still remaining, e.g. total 10 and count 3 give 70. A count at
            // or above total gives 0. A total or count of 0 leaves a full ring.
            percent = info.total <= info.count ? 0 : (info.total - info.count) * 100 / info.total;
        }
        //计算扇形当前需要显示的角度，360度 = 100%
        sweepAngle = (int) (3.6 * percent);

        //绘制背景圆
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        //设置背景颜色
        fillPaint.setColor(info.getFillColor());
        // Order matters: the fill circle, then the pie arc from 12 o'clock (270°) clockwise, then
        // a smaller circle on top. Only a ring of the arc stays visible.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        //绘制圆形进度条
        Paint arcPaint = new Paint();
        arcPaint.setColor(info.getProgressColor());
        arcPaint.setAntiAlias(true);
        //需要注意的是，arc永远是基于椭圆的
        canvas.drawArc(new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth), 270, sweepAngle, true, arcPaint);

        //填充中间的圆
        Paint innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(info.getFillColor());
        // The ring left showing the arc is ringWidth + borderWidth wide.
        canvas.drawCircle(centerX, centerY, radius - ringWidth - borderWidth, innerPaint);

        //绘制中间角标数字并居中
        String text = info.getDisplayText();
        if (text != null && text.length() > 0) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            //获得字体高度信息
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            //得到Y坐标
            float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
            float texWidth = textPaint.measureText(text);//计算文字宽度
            // The text colour comes from textColor via getTextColor.
            textPaint.setColor(info.getTextColor());
            // The baseline offset centres the text vertically on centerY. Half the measured width
            // centres it horizontally.
            canvas.drawText(text, centerX - (texWidth / 2), centerY + baseline, textPaint);
        }
    }

    /**
     * onMearsure为绘图前必须进行的确定绘图区域工作。
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The both-EXACTLY case takes the given size. Any other combination sizes the view from
        // the radius, which follows an exact width when one is given.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            //设置绘图的中心点
            radius = widthSize / 2;
            // centerX is half the width and centerY is half the height, both from integer
            // division.
            centerX = radius;
            centerY = (float) (heightSize / 2);

            width = widthSize;
            height = heightSize;
        } else {
            if (widthMode == MeasureSpec.EXACTLY) {
                radius = widthSize / 2;
            }
            //自己测量该view宽高
            width = (int) (2 * radius);
            height = (int) (2 * radius);
            //设置绘图的中心点
            centerX = radius;
            centerY = radius;
        }
        //将测量结果通过setMeasuredDimension()回传给系统。
        setMeasuredDimension(width, height);
    }
}
