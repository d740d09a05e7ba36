/*
 * Single tab view that reads its icons, label and two text colours from AlphaTabView styled
 * attributes, inflates its layout into itself and shows the normal state. BottomNavigationView
 * switches it between states with setSelected and resetState and updates its badge with setRedNum.
 */
package com.lorletec.matrixgs.libuikit.bottomtab

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lorletec.matrixgs.R

/**
 * 底部导航栏View
 *
 */
class NavigationTabView : FrameLayout {

    private var mText = ""

    /**
     * Opaque ARGB defaults used when the attributes give no colour.
     */
    private var mTextColorNormal: Int = 0xFF999999.toInt()

    private var mTextColorSelected:Int = 0xFF46C01B.toInt()

    private var mIconNormal:Drawable? = null

    private var mIconSelectedOut:Drawable? = null

    private var mIconSelectedInside: Drawable? = null

    private lateinit var mIvOutside: ImageView

    private lateinit var mIvInside: ImageView

    private lateinit var mTvName: TextView

    private lateinit var mRedDot: TextView

    constructor(context: Context?) : this(context,null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attributes are read by position in the styleable array, indices 2 to 5 and 7 to 8; with
        // a null context every field keeps its default except the two colours, which become 0.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.AlphaTabView)
        mIconNormal = typedArray?.getDrawable(2)
        mIconSelectedOut = typedArray?.getDrawable(3)
        mIconSelectedInside = typedArray?.getDrawable(4)
        mText = typedArray?.getString(5) ?: ""
        mTextColorNormal = typedArray?.getColor(7,mTextColorNormal) ?: 0
        mTextColorSelected = typedArray?.getColor(8,mTextColorSelected) ?: 0
        typedArray?.recycle()
        // Must follow attribute reading, since it applies the icons, text and colour read above.
        onCreate(context)
    }

    private fun onCreate(context: Context?) {
        // Inflating with this as root attaches the layout's views directly to this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this)
        mIvOutside = view?.findViewById<View>(R.id.navIconOutside) as ImageView
        mIvInside = view.findViewById<View>(R.id.navIconInside) as ImageView
        mTvName = view.findViewById<View>(R.id.navTabName) as TextView
        mRedDot = view.findViewById<View>(R.id.tvRedDot) as TextView

        mIvOutside.setImageDrawable(mIconNormal)
        mIvInside.setImageDrawable(mIconSelectedInside)
        // The inner icon starts hidden; resetState hides it again.
        mIvInside.setVisibility(View.GONE)

        mTvName.setText(mText)
        mTvName.setTextColor(mTextColorNormal)
    }

    fun setRedNum(num: Int) {
        // Zero or negative counts hide the badge; a positive count is shown as its plain number.
        if (num > 0) {
            mRedDot.setVisibility(View.VISIBLE)
            mRedDot.setText(num.toString())
        }else {
            mRedDot.setVisibility(View.GONE)
        }
    }

    fun resetState() {
        mIvOutside.setImageDrawable(mIconNormal)
        mIvInside.setVisibility(GONE)
        mTvName.setTextColor(mTextColorNormal)
    }

    /**
     * Changes only the outer icon and text colour; the inner icon's visibility is left as it is.
     */
    fun setSelected() {
        mIvOutside.setImageDrawable(mIconSelectedOut)
        mTvName.setTextColor(mTextColorSelected)
    }

}
