/*
 * Shows a grid of note photos, each with upload progress, a name label and a delete icon. In edit
 * mode it also adds an extra cell after the photos. mType picks edit mode (0) or view mode (1). In
 * edit mode getCount adds one slot, and getView treats the last position as that add cell, hiding
 * it once the photo count equals pictureLimitNumber. Every cell is inflated fresh, and its delete
 * icon reports the item at that position to the listener given to setDeletePhotoListener.
 */
package com.lorletec.matrixgs.inputhouse.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.lorletec.matrixgs.R;
import com.lorletec.matrixgs.inputhouse.bean.RentImageItem;
import com.lorletec.matrixgs.util.GSImageLoader;

import java.io.File;

public class NoteImageGridAdapter extends BaseListAdapter<RentImageItem> {
    private int mType; //0 :编辑状态 ,1:查看状态
    private IDeletePhotoListener deletePhotoListener;
    /**
     * Defaults to 0; the hide check also needs a non-empty list, so a zero limit never hides the
     * add cell.
     */
    private int pictureLimitNumber;

    public NoteImageGridAdapter(Context context) {
        super(context);
    }

    public void setDeletePhotoListener(IDeletePhotoListener listener) {
        this.deletePhotoListener = listener;
    }

    public interface IDeletePhotoListener {
        void deletePhotos(RentImageItem photoItem);
    }

    @Override
    public int getCount() {
        // Example: 3 photos give 4 cells in edit mode, the last being the add cell, and 3 cells in
        // view mode.
        return mType == 0 ? getDatas().size() + 1 : getDatas().size();
    }

    public void setCurrentType(int type) {
        mType = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        // convertView is always inflated anew, so passed-in views are not reused and each call
        // builds a new holder.
        convertView = mInflater.inflate(R.layout.item_note_photo, parent, false);
        final ItemHolder holder = new ItemHolder(convertView);
        convertView.setTag(holder);
        if (mType == 0 && position == getCount() - 1) {
            // Example: with a limit of 9 and 9 photos, the add cell's container is hidden; with 8
            // photos, it shows the upload image and hides every overlay.
            if (getDatas().size() != 0 && getDatas().size() == pictureLimitNumber) {
                holder.mFlcontainer.setVisibility(View.GONE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
                holder.mImageView.setImageResource(R.drawable.wdkfbz_bj_upload);
                holder.progressbar.setVisibility(View.GONE);
                holder.view_progress.setVisibility(View.GONE);
                holder.tvPicName.setVisibility(View.GONE);

            }
        } else {
            final RentImageItem item = getItem(position);
            // An empty picture name hides the label outright; otherwise the problem info decides
            // which label shows.
            if ("".equals(getItem(position).getPicName())) {
                holder.tvPicName.setVisibility(View.GONE);
            } else {
                // With no problem info or no duplicate codes, the normal label is shown,
                // preferring the type string over the picture name when the type string is
                // non-empty.
                if (getItem(position).getPicProblemInfo() == null || getItem(position).getPicProblemInfo().getDuplicateRentUnitCodes() == null) {

                    holder.mTvProblemPicName.setVisibility(View.GONE);
                    holder.tvPicName.setVisibility(View.VISIBLE);
                    if (!"".equals(getItem(position).getPicTypeStr()) && getItem(position).getPicTypeStr() != null) {
                        holder.tvPicName.setText(getItem(position).getPicTypeStr());
                    } else {
                        holder.tvPicName.setText((getItem(position).getPicName()));
                    }
                } else {
                    // When duplicate codes are present, the problem label replaces the normal
                    // name.
                    holder.tvPicName.setVisibility(View.GONE);
                    holder.mTvProblemPicName.setVisibility(View.VISIBLE);
                }
            }

            holder.progressbar.setVisibility(View.VISIBLE);
            // A progress of -1 shows a full bar with the reupload message. Any other value shows
            // the bar's progress only while upLoadId is empty, and the bar resets to 0 once an
            // upload id exists.
            if (item.progress != -1) {
                holder.view_progress.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.upLoadId)) {
                    holder.progressbar.setProgress(item.progress);
                } else {
                    holder.progressbar.setProgress(0);
                }
            } else {
                holder.view_progress.setVisibility(View.VISIBLE);
                holder.progressbar.setProgress(100);
                holder.view_progress.setText(R.string.reupload_note_msg);
            }
            // The delete icon appears only in edit mode.
            if (mType == 0) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }

            String path = item.getImagePath();
            // A local file that exists is preferred; otherwise a remote thumbnail is built from
            // the picture path, and the bar is reset to 0.
            if (path != null && (new File(path)).exists()) {
                GSImageLoader.INSTANCE.display(context, Uri.fromFile(new File(path)), holder.mImageView);
            } else {
                // 本地文件不存在时加载服务器上的缩略图
                GSImageLoader.INSTANCE.display(context, "https://ke-image.ljcdn.com" + item.getPicPath() + ".156x156.jpg",
                        holder.mImageView);
                holder.progressbar.setProgress(0);
            }

        }
        // The listener is attached to every cell, including the add cell, where the icon is
        // hidden; position is final so the click sees the bound index.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when the analytics bridge's click hook returns 1.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // deletePhotoListener must be set before any click; getItem reads the current data
                // at click time.
                deletePhotoListener.deletePhotos(getItem(position));
            }
        });
        return convertView;
    }

    public void setPictureLimitNumber(int pictureLimitNumber) {
        this.pictureLimitNumber = pictureLimitNumber;
    }

    /**
     * Holds the cell's child views, found once per inflation.
     */
    private static class ItemHolder {
        public ImageView mImageView;
        public FrameLayout mFlcontainer;
        public ImageView iv_delete;
        public TextView view_progress;
        public ProgressBar progressbar;
        public TextView tvPicName;
        public TextView mTvProblemPicName;

        public ItemHolder(View convertView) {
            mFlcontainer = (FrameLayout) convertView.findViewById(R.id.fl_container);
            mImageView = (ImageView) convertView.findViewById(R.id.item_note_image);
            iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            view_progress = (TextView) convertView.findViewById(R.id.view_progress);
            progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            tvPicName = (TextView) convertView.findViewById(R.id.tv_pic_name);
            mTvProblemPicName = (TextView) convertView.findViewById(R.id.tv_problem_pic_name);
        }
    }
}
