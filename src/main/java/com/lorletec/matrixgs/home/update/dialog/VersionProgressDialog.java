/*
 * Shows a title-less dialog with one text label and one progress bar, inflated from the
 * update-progress layout. The window has a transparent background and is 80% of the screen width.
 * Both setters act on views that init looks up once, so they work as soon as the constructor
 * returns.
 */
package com.lorletec.matrixgs.home.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorletec.matrixgs.R;

public class VersionProgressDialog extends Dialog{

    private Context mContext;
    private TextView mProgressText;
    private ProgressBar mProgressBar;
    private View mView;

    public VersionProgressDialog(Context context) {
        // A theme id of 0 lets Dialog fall back to the context's default dialog theme.
        this(context,0);
    }
    public VersionProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        // Window features must be requested before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_update_progress,null);
        setContentView(mView);

        mProgressText = (TextView) mView.findViewById(R.id.prog_text);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress);

        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = window.getAttributes();
        // Example: a 1080-pixel-wide display gives a width of 864 pixels, and the cast drops any
        // fraction.
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(p);
    }

    public void setProgressText(String text) {
        mProgressText.setText(text);
    }

    /**
     * The value is measured against the maximum set in the layout, and ProgressBar clamps values
     * outside 0..max.
     */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }


}
