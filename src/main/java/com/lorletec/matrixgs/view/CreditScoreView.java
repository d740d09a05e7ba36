/*
 * Draws a circular score gauge: a fixed inner ring, a 288-degree track open at the bottom, a
 * coloured progress arc over the track, white tick marks, number labels outside the ring, and
 * centred score, unit and summary text. onSizeChanged derives every size from the view's shorter
 * side through computeDefaultParam, then reapplies the last Bundle given to setParam, which
 * overrides fields by ParamKey and redraws. onDraw moves the origin to the view centre and calls
 * the draw helpers in a fixed order. Each helper that rotates or translates the canvas undoes it,
 * so the next one starts from the centre. Tick and label angles are canvas rotations with 0 at the
 * top, running clockwise, and the track spans -144 to 144.
 */
package com.lorletec.matrixgs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CreditScoreView extends View {
    private static final String LOG_TAG = CreditScoreView.class.getSimpleName();

    private Context mContext;
    private Paint mPaint;

    // 视图的尺寸
    private int mSpace;
    // 外部与视图边缘的距离
    private int mOuterPadding;
    // 内外圆之间的间隔
    private int mCirclePadding;
    // 刻度线的宽度
    private int mScaleWidth;
    // 刻度线的长度
    private int mScaleLength;
    // 外部圆环的宽度
    private int mOuterCircleWidth;
    // 内部圆的宽度
    private int mInnerCircleWidth;
    // 外部大圆半径
    private int mOuterRadius;
    // 内部小圆半径
    private int mInnerRadius;
    // 外部距离与视图尺寸的比例
    private float mOuterPaddingScale;
    // 记录分数字体的颜色
    private int mScoreColor;
    // 描述字体的颜色
    private int mUnitColor;
    // 总结颜色
    private int mSummaryColor;
    // 分数
    private String mScore = "";
    // 描述文字(分)
    private String mUnit = "";
    // 总结文字
    private String mSummary = "";
    // 顶部字体大小
    private int mScoreSize;
    // 描述文字(分)的大小
    private int mUnitSize;
    // 总结文字的大小
    private int mSummarySize;
    // 顶部文本与底部单元之间的padding
    private int mTextPadding;
    private int mOuterCircleColor;
    private int mInnerCircleColor;
    /**
     * Maps a canvas rotation angle (0 at the top, clockwise) to the number drawn outside the ring
     * at that angle.
     */
    private HashMap<Integer, Integer> mBaseNumPos;
    private int mBaseNumColor;
    private int mBaseNumSize;
    private Paint mScorePaint;
    private Paint mUnitPaint;
    private Paint mSummaryPaint;
    private int mProgressColor;
    // 当前进度（扫过的角度）
    private int mProgress;
    /**
     * Rotation angles in degrees for the white ticks, using the same scale as mBaseNumPos.
     */
    private List<Integer> mMarkPosList;
    // Last bundle given through setParam, reapplied after the defaults are recomputed.
    private Bundle mParam;


    public CreditScoreView(Context context) {
        this(context, null);
    }

    public CreditScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Sizes stay 0 until the first onSizeChanged runs computeDefaultParam.
        super(context, attrs, defStyleAttr);

        mContext = context;

        initPaint();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Resets every field to its default, then reapplies the values last given through
        // setParam.
        computeDefaultParam(w, h, oldw, oldh);
        if (mParam != null) {
            setParam(mParam);
        }
    }

    /**
     * Separate paints keep the text sizes and colours apart from mPaint, which the ring, tick and
     * label helpers reconfigure before each use.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mScorePaint = new Paint();
        mScorePaint.setAntiAlias(true);

        mUnitPaint = new Paint();
        mUnitPaint.setAntiAlias(true);

        mSummaryPaint = new Paint();
        mSummaryPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 坐标系移动到中心点
        canvas.translate(getWidth() / 2, getHeight() / 2);

        // 绘制不动的小圆
        drawInnerCircle(canvas);

        // 绘制外部圆环(灰色槽)
        drawOuterCircle(canvas);

        // 绘制进度
        drawProgress(canvas);

        // 绘制刻度条
        drawMultiScale(canvas);

        // 绘制基数刻度
        drawNums(canvas);

        // 绘制自定义文字
        drawCustomText(canvas, mScore, mUnit, mSummary);
    }

    private void drawInnerCircle(Canvas canvas) {
        mPaint.setColor(mInnerCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mInnerCircleWidth);
        canvas.drawCircle(0, 0, mInnerRadius, mPaint);
    }

    private void drawOuterCircle(Canvas canvas) {
        mPaint.setColor(mOuterCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mOuterCircleWidth);

        // The rectangle's half-side equals mOuterRadius, and the stroke is centred on it, so the
        // ring runs inward from the outer padding by mOuterCircleWidth. Start -234 equals 126
        // degrees clockwise from 3 o'clock, and a sweep of 288 ends at 54, leaving a 72-degree gap
        // centred at the bottom.
        canvas.drawArc(new RectF(
                    - (mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2),
                    - (mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2),
                    mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2,
                    mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2),
                -234,
                288,
                false,
                mPaint);
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setColor(mProgressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mOuterCircleWidth);

        // mProgress is a sweep in degrees from the track's start: 0 draws nothing and 288 fills
        // the track. A label at rotation angle a is reached when mProgress equals a + 144, so 216
        // reaches the label at 72.
        canvas.drawArc(new RectF(
                        - (mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2),
                        - (mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2),
                        mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2,
                        mSpace / 2 - mOuterPadding - mOuterCircleWidth / 2),
                -234,
                mProgress,
                false,
                mPaint);
    }

    private void drawMultiScale(Canvas canvas) {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mScaleWidth);

        // With no ticks set, nothing is drawn.
        if (mMarkPosList == null || mMarkPosList.isEmpty()) {
            return;
        }

        for (Integer pos : mMarkPosList) {
            drawScale(canvas, pos);
        }
    }

    /**
     * The line is drawn along negative y, so rotation 0 is the top, and rotation a matches drawArc
     * angle a - 90; the track ends therefore sit at -144 and 144.
     */
    private void drawScale(Canvas canvas, int angle) {
        // 先旋转，然后绘制
        canvas.rotate(angle);
        // The line runs from the ring's outer edge inward by mScaleLength, which equals
        // mOuterCircleWidth, so each tick spans the ring's width.
        canvas.drawLine(
                0,
                -mSpace / 2 + mOuterPadding,
                0,
                -mSpace / 2 + mOuterPadding + mScaleLength,
                mPaint);
        // Undoing the rotation leaves the canvas unrotated for the next tick and for the later
        // helpers.
        canvas.rotate(-angle);
    }

    private void drawNums(Canvas canvas) {
        mPaint.setColor(mBaseNumColor);
        mPaint.setTextSize(mBaseNumSize);
        mPaint.setStyle(Paint.Style.FILL);


        if (mBaseNumPos == null || mBaseNumPos.isEmpty()) {
            return;
        }

        // HashMap order is unspecified, but each label is placed on its own, so the order does not
        // affect the result.
        Set<Integer> keys = mBaseNumPos.keySet();
        for (int key : keys) {
            drawNum(canvas, key, String.valueOf(mBaseNumPos.get(key)));
        }
    }

    private void drawNum(Canvas canvas, int angle, String num) {
        Rect bounds = new Rect();
        // The glyph bounds are measured before the canvas moves; they depend only on the text and
        // mPaint.
        mPaint.getTextBounds(num, 0, num.length(), bounds);
        // 旋转到刻度方向并移到圆环外侧，回正后绘制文字，再还原画布
        canvas.rotate(angle);
        // With mSpace 1000 and the defaults, this moves 400 + 40 + 25 = 465 px out along the
        // angle, 65 px beyond the ring's outer edge at 400.
        canvas.translate(0, -(mSpace / 2 - mOuterPadding + mCirclePadding * 8 + mOuterCircleWidth / 2));
        // Rotating back keeps the text upright at its new position.
        canvas.rotate(-angle);
        // x = -width/2 centres the text on the point, and a baseline at height/2 roughly centres
        // the glyph box vertically.
        canvas.drawText(num, - bounds.width() / 2, bounds.height() / 2, mPaint);
        // These three steps invert the earlier rotate, translate and rotate in reverse order,
        // returning the origin to the centre.
        canvas.rotate(angle);
        canvas.translate(0, mSpace / 2 - mOuterPadding + mCirclePadding * 8 + mOuterCircleWidth / 2);
        canvas.rotate(-angle);
    }

    /**
     * Score and unit share one baseline and are centred together as a single line; the summary is
     * centred on its own line below. With score width 200 and unit width 60, the score starts at x
     * = -130 and the unit at 70.
     */
    private void drawCustomText(Canvas canvas, String score, String unit, String summary) {
        mScorePaint.setColor(mScoreColor);
        mScorePaint.setStyle(Paint.Style.STROKE);
        mScorePaint.setTextSize(mScoreSize);

        mUnitPaint.setColor(mUnitColor);
        mUnitPaint.setStyle(Paint.Style.STROKE);
        mUnitPaint.setTextSize(mUnitSize);

        mSummaryPaint.setColor(mSummaryColor);
        mSummaryPaint.setStyle(Paint.Style.STROKE);
        mSummaryPaint.setTextSize(mSummarySize);

        Rect bounds = new Rect();
        // Heights come from the tight glyph bounds, while widths come from measureText advances,
        // so the unit starts where the score's advance ends.
        mScorePaint.getTextBounds(score, 0, score.length(), bounds);
        int scoreHeight = bounds.height();
        int scoreWidth = (int) mScorePaint.measureText(score);
        bounds.setEmpty();

        mUnitPaint.getTextBounds(unit, 0, unit.length(), bounds);
        int unitWidth = (int) mUnitPaint.measureText(unit);
        int unitHeight = bounds.height();
        bounds.setEmpty();

        mSummaryPaint.getTextBounds(summary, 0, summary.length(), bounds);
        int summaryWidth = (int) mSummaryPaint.measureText(summary);
        int summaryHeight = bounds.height();
        bounds.setEmpty();

        int textWidth = scoreWidth + unitWidth;
        int textHeight = scoreHeight + summaryHeight + mTextPadding;
        // The score's top sits at -textHeight/2, and the summary's baseline at +textHeight/2, so
        // the whole block is vertically centred.
        canvas.drawText(score, - textWidth / 2, - textHeight / 2 + scoreHeight, mScorePaint);
        canvas.drawText(unit, scoreWidth - textWidth / 2, - textHeight / 2 + scoreHeight, mUnitPaint);
        canvas.drawText(summary, - (summaryWidth / 2), textHeight / 2, mSummaryPaint);
    }

    /**
     * Api: 设置自定义参数
     */
    public void setParam(Bundle bundle) {
        // A null bundle is ignored and leaves the stored mParam unchanged.
        if (bundle == null) {
            return;
        }
        // Only this last bundle is kept. After a resize, values given only in earlier calls fall
        // back to the defaults.
        mParam = bundle;

        // mOuterPadding, mScaleLength and the radii derived in computeDefaultParam are
        // recomputed from the values read here.
        mOuterPaddingScale = bundle.getFloat(ParamKey.OUTER_SCALE, mOuterPaddingScale);
        mCirclePadding = bundle.getInt(ParamKey.CIRCLE_PADDING, mCirclePadding);

        mInnerCircleWidth = bundle.getInt(ParamKey.INNER_CIRCLE_WIDTH, mInnerCircleWidth);
        mOuterCircleWidth = bundle.getInt(ParamKey.OUTER_CIRCLE_WIDTH, mOuterCircleWidth);
        // Before the first layout mSpace is 0, so the padding and radii are 0 until onSizeChanged
        // reapplies this bundle.
        mOuterPadding = (int) ((mSpace * mOuterPaddingScale));
        // This keeps ticks spanning the ring's width when the ring width changes.
        mScaleLength = mOuterCircleWidth;
        mOuterRadius = (mSpace / 2 - mOuterPadding) - mOuterCircleWidth / 2;
        mInnerRadius = mOuterRadius - mCirclePadding - (mInnerCircleWidth + mOuterCircleWidth) / 2;

        mInnerCircleColor = bundle.getInt(ParamKey.INNER_CIRCLE_COLOR, mInnerCircleColor);
        mOuterCircleColor = bundle.getInt(ParamKey.OUTER_CIRCLE_COLOR, mOuterCircleColor);

        mProgress = bundle.getInt(ParamKey.PROGRESS, mProgress);
        mProgressColor = bundle.getInt(ParamKey.PROGRESS_COLOR, mProgressColor);

        // A missing list keeps the current ticks; a given list replaces them.
        ArrayList<Integer> p = bundle.getIntegerArrayList(ParamKey.MARK_POS);
        if (p != null) {
            mMarkPosList = p;
        }

        // The map is replaced only when the value is non-null.
        HashMap<Integer, Integer> pos = (HashMap<Integer, Integer>) bundle.getParcelable(ParamKey.BASE_NUM_POS);
        if (pos != null) {
            mBaseNumPos = pos;
        }

        mBaseNumColor = bundle.getInt(ParamKey.BASE_NUM_COLOR, mBaseNumColor);
        mScoreColor = bundle.getInt(ParamKey.NUM_COLOR, mScoreColor);
        mUnitColor = bundle.getInt(ParamKey.UNIT_COLOR, mUnitColor);
        mSummaryColor = bundle.getInt(ParamKey.SUMMARY_COLOR, mSummaryColor);
        mScoreSize = bundle.getInt(ParamKey.NUM_SIZE, mScoreSize);
        mUnitSize = bundle.getInt(ParamKey.UNIT_SIZE, mUnitSize);
        mSummarySize = bundle.getInt(ParamKey.SUMMARY_SIZE, mSummarySize);


        // A bundle without the key keeps the current text.
        mScore = bundle.getString(ParamKey.NUM_CONTENT, mScore);
        mUnit = bundle.getString(ParamKey.UNIT_CONTENT, mUnit);
        mSummary = bundle.getString(ParamKey.SUMMARY_CONTENT, mSummary);

        // Only a redraw is requested; the view's own size does not depend on these values.
        invalidate();
    }

    /**
     * Keys read by setParam. Each key is optional, and a missing key keeps the field's current
     * value. Colours are colour ints, sizes are pixels, OUTER_SCALE is a fraction of mSpace and
     * PROGRESS is a sweep in degrees.
     */
    public class ParamKey {
        // 外部与中心的距离
        public static final String OUTER_SCALE = "outer_scale";
        // 内外圆之间的间隔
        public static final String CIRCLE_PADDING = "circle_padding";
        // 内部小圆的宽度
        public static final String INNER_CIRCLE_WIDTH = "inner_circle_width";
        // 外部圆环的宽度
        public static final String OUTER_CIRCLE_WIDTH = "outer_circle_width";

        // 内部小圆的颜色
        public static final String INNER_CIRCLE_COLOR = "inner_circle_color";
        // 外部灰色槽的颜色
        public static final String OUTER_CIRCLE_COLOR = "outer_circle_bg_color";
        // 目前进度
        public static final String PROGRESS = "progress";
        /**
         * Colour of the progress arc drawn over the track.
         */
        public static final String PROGRESS_COLOR = "progress_color";
        // 标记点对应的位置
        public static final String MARK_POS = "mark_pos";
        // 基数位置信息
        public static final String BASE_NUM_POS = "base_num_pos";


        // 基数的颜色
        public static final String BASE_NUM_COLOR = "base_num_color";
        // 中间大字(分数)的颜色
        public static final String NUM_COLOR = "num_color";
        // 中间大字(描述: 分)的颜色
        public static final String UNIT_COLOR = "unit_color";
        // 中间大字(总结)的颜色
        public static final String SUMMARY_COLOR = "summary_color";

        // 数字大小
        public static final String NUM_SIZE = "num_size";
        // 描述大小
        public static final String UNIT_SIZE = "unit_size";
        // 总结大小
        public static final String SUMMARY_SIZE = "summary_size";
        // 大字(分数)的内容
        public static final String NUM_CONTENT = "num_content";
        // 描述的内容
        public static final String UNIT_CONTENT = "unit_content";
        // 总结的内容
        public static final String SUMMARY_CONTENT = "summary_content";
    }

    /**
     * 计算缺省参数
     */
    private void computeDefaultParam(int w, int h, int oldw, int oldh) {
        // The smaller side is used, so in a non-square view the dial fits inside the shorter side.
        // With mSpace 1000, the padding is 100, the circle padding 5 and both ring widths 50. That
        // gives mOuterRadius 375 and mInnerRadius 320, leaving a 5px gap between the rings.
        mSpace = w < h ? w : h;
        mOuterPaddingScale = 0.10f;
        mOuterPadding = (int) ((mSpace * mOuterPaddingScale));
        // Integer truncation makes this 0 when mSpace is below 200, which also gives the ticks a
        // stroke width of 0.
        mCirclePadding = (int) (mSpace * 0.005f);
        mScaleLength = mOuterPadding / 2;
        mScaleWidth = mCirclePadding;
        // The ring width equals mScaleLength, so the default ticks span the ring exactly.
        mOuterCircleWidth = mOuterPadding / 2;
        mInnerCircleWidth = mOuterPadding / 2;
        mOuterRadius = (mSpace / 2 - mOuterPadding) - mOuterCircleWidth / 2;
        mInnerRadius = mOuterRadius - mCirclePadding - (mInnerCircleWidth + mOuterCircleWidth) / 2;

        // The lists are recreated on every resize, so ticks and labels from earlier bundles are
        // dropped unless the last bundle sets them again.
        mMarkPosList = initDefaultMarkPos();
        mBaseNumPos = initDeafultBaseNumPos();
        // 基数
        mBaseNumColor = Color.parseColor("#1F2227");
        // With mSpace 1000 the label text size is 50 px.
        mBaseNumSize = (int) (mSpace * 0.05f);


        mInnerCircleColor = Color.parseColor("#F6F6F6");
        mOuterCircleColor = Color.parseColor("#E2E4E6");
        mProgressColor = Color.parseColor("#00A387");

        // 大字
        mScoreColor = Color.parseColor("#00A387");
        // 描述
        mUnitColor = Color.parseColor("#00A387");
        // 总结
        mSummaryColor = Color.parseColor("#1F2227");

        // With mSpace 1000 the score is 240 px, the unit and summary are 60 px each, and the text
        // padding is 30 px.
        mScoreSize = (int) (mSpace * 0.24f);
        mUnitSize = (int) (mSpace * 0.06f);
        mSummarySize = (int) (mSpace * 0.06f);
        mTextPadding = (int) (mSpace * 0.03f);
    }

    /**
     * 设置缺省的位置
     */
    private List<Integer> initDefaultMarkPos() {
        // Ticks are 36 degrees apart from -108 to 72, then 18 degrees apart up to 126; there are
        // none at the track ends at -144 and 144.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(36);
        list.add(72);
        list.add(90);
        list.add(108);
        list.add(126);
        list.add(-36);
        list.add(-72);
        list.add(-108);
        return list;
    }


    /**
     * 设置基数的缺省位置
     */
    private HashMap<Integer, Integer> initDeafultBaseNumPos() {
        // The labels at -144 and 144 sit at the two ends of the track and show 0 and 100, the
        // lowest and highest values.
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(-144, 0);
        map.put(-72, 60);
        map.put(0, 70);
        map.put(72, 80);
        map.put(90, 85);
        map.put(108, 90);
        map.put(126, 95);
        map.put(144, 100);
        return map;
    }
}
