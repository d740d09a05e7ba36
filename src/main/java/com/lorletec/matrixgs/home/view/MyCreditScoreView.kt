/*
 * Draws a circular gauge: a grey 300-degree track open at the bottom, a green arc over it whose
 * sweep is 300 degrees times the rate given to setCurRate, and a full light inner ring. init reads
 * the stroke widths, and onSizeChanged builds rectangles centred on the origin. onDraw then moves
 * the origin to the view centre, so sizing must happen before the first draw.
 */
package com.lorletec.matrixgs.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.lorletec.matrixgs.R

class MyCreditScoreView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private lateinit var mPaint: Paint
    private lateinit var mProgressPaint: Paint
    private lateinit var mInnerPaint: Paint
    private var mOutCircleWidth: Float = 30f
    private var mInnerCircleWidth: Float = 30f
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mRadius: Float = 0.toFloat()
    private lateinit var mOutRectF: RectF
    private lateinit var mInnerRectF: RectF

    private var mCurRate: Float = 0.toFloat()

    init {
        // Attributes are read by index within the styleable array: index 1 sets the outer stroke
        // width and index 0 the inner one, each falling back to 30 pixels.
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.MyCreditScoreView)
        mOutCircleWidth = ta.getDimension(1, 30f)
        mInnerCircleWidth = ta.getDimension(0, 30f)
        ta.recycle()
        initPaint()
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeWidth = mOutCircleWidth
        mPaint.color = Color.parseColor("#E2E4E6")
        mProgressPaint = Paint()
        mProgressPaint.isAntiAlias = true
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.strokeCap = Paint.Cap.ROUND
        mProgressPaint.strokeWidth = mOutCircleWidth
        mProgressPaint.color = Color.parseColor("#11A088")
        mInnerPaint = Paint()
        mInnerPaint.isAntiAlias = true
        mInnerPaint.style = Paint.Style.STROKE
        mInnerPaint.strokeCap = Paint.Cap.ROUND
        mInnerPaint.strokeWidth = mInnerCircleWidth
        mInnerPaint.color = Color.parseColor("#f6f6f6")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // The radius uses only the width, less a 20-pixel margin; for example w = 400 gives radius
        // 180, an outer rect of -180..180 and, with a 30 outer stroke, an inner rect of -150..150.
        mRadius = (mWidth / 2).toFloat() - 20f
        mOutRectF = RectF(-mRadius, -mRadius, mRadius, mRadius)
        mInnerRectF = RectF(mOutCircleWidth - mRadius, mOutCircleWidth - mRadius, mRadius - mOutCircleWidth, mRadius - mOutCircleWidth)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.translate((mWidth / 2).toFloat(), (mHeight / 2).toFloat())
        // Angles run clockwise from 3 o'clock, so starting at 60 and sweeping -300 covers the top
        // and leaves a 60-degree gap at the bottom.
        canvas.drawArc(mOutRectF, 60f, -300f, false, mPaint)
        // Progress starts at the left end of that gap and sweeps clockwise; a rate of 0.5 gives
        // 150 degrees.
        canvas.drawArc(mOutRectF, (-240).toFloat(), (300 * mCurRate), false, mProgressPaint)
        canvas.drawArc(mInnerRectF, 0F, 360F, false, mInnerPaint)
    }

    fun setCurRate(rate: Float) {
        this.mCurRate = rate
        invalidate()
    }
}
