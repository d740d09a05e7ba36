/*
 * Draws a standard ProgressBar turned by degrees around its center, so with 270 a horizontal bar
 * appears vertical.
 */
package com.lorletec.matrixgs.inputhouse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/*
 * 自定义竖向进度条，绘制时按固定角度旋转
 */
public class MyVerticalProgressBar extends ProgressBar {
    private final static String NAMESPACE = "http://www.widgets.example/apk/res/custom";
    private final static String ATTR_ROTATE = "rotate";
    private final static int DEFAULTVALUE_DEGREES = 0;
    private int degrees = 270; // 旋转角度

    public MyVerticalProgressBar(Context context) {
        super(context);
    }

    public MyVerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas c) {
        // The rotation applies only to drawing, so measured size and touch bounds stay those of
        // the unrotated bar.
        c.rotate(degrees, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(c);
    }
}
