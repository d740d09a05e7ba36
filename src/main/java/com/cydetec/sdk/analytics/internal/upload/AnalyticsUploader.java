/*
 * Uploads every stored analytics event in timestamp order and removes each batch from the database
 * once the server accepts it. handleActionUploadAnalyticsData runs on the caller's thread: it
 * loads and sorts the events, then repeatedly slices the next batch of up to 600, converts it to
 * DigPostItemData and posts it. After each post it blocks on a fresh CountDownLatch until the
 * client calls success() or error() on this object. Those callbacks advance the batch index or set
 * the failure flag, which the loop reads after waking. Progress lives in instance fields, so two
 * runs on the same instance must not overlap.
 */
package com.cydetec.sdk.analytics.internal.upload;

import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.dig.DigTimelyApiClient;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.AnalyticsDb;
import com.cydetec.sdk.analytics.internal.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class AnalyticsUploader implements DigCallBack {
    private static final String TAG = "AnalyticsUploader";

    /**
     * Up to this many events are sent per post; the last batch holds the remainder.
     */
    private static final int BATCH_UPLOAD_SIZE = 600;

    /**
     * Sorts oldest first, which lets the deletion after each batch use that batch's last timestamp
     * as a cut-off.
     */
    private static final Comparator<AnalyticsEventBean> sDbBeanComparator = new Comparator<AnalyticsEventBean>() {
        @Override
        public int compare(AnalyticsEventBean lhs, AnalyticsEventBean rhs) {
            return compareLong(lhs.mTimestamp, rhs.mTimestamp);
        }
    };

    private final DigApiClient mUploadClient;

    /**
     * Start of the next batch in mTotalUploadList. success() advances it by a full batch size even
     * for a short final batch, which still ends the loop because prepareUploadData only checks it
     * against mTotalSize.
     */
    private int mCurrentUploadedIndex = 0;
    private boolean mUploadFailed = false;
    private boolean mIsUploading = false;
    private List<AnalyticsEventBean> mTotalUploadList;
    private List<AnalyticsEventBean> mUploadList;
    private int mTotalSize;
    private CountDownLatch mCountDownLatch;

    public AnalyticsUploader() {
        // The SDK interceptor, when one is set, is passed as a one-element list; otherwise null is
        // passed.
        mUploadClient = new DigTimelyApiClient(
                AnalyticsSdk.getInterceptor() == null ? null : Collections.singletonList(AnalyticsSdk.getInterceptor()),
                new DigConfigImpl());
    }

    /**
     * Returns true when there is nothing to send or every batch succeeded, and false after the
     * first failed batch or an interrupt. Batches sent before a failure stay deleted.
     */
    public boolean handleActionUploadAnalyticsData() {
        // Resets progress from any earlier run before loading fresh data.
        mCurrentUploadedIndex = 0;
        mUploadFailed = false;
        mTotalUploadList = getUploadData();
        if (CollectionUtil.isEmpty(mTotalUploadList)) {
            Logg.d(TAG, "no data to upload, quit");
            return true;
        }
        mTotalSize = mTotalUploadList.size();

        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        // The same request parameters, built from the SDK dependency, are reused for every batch
        // of this run.
        DigParams params = new DigParams();
        params.setChannel(dependency.getChannel());
        params.setPkgName(DeviceUtils.getPackageName());
        params.setSsid(dependency.getSsid());
        params.setToken(dependency.getToken());
        params.setUdid(dependency.getUdid());
        params.setUserAgent(dependency.getUserAgent());
        params.setUuid(dependency.getUuid());

        mIsUploading = true;
        // Each pass sends one batch. The loop ends when prepareUploadData finds nothing left or a
        // callback has reported an error.
        while (!mUploadFailed) {
            if (!prepareUploadData()) {
                break;
            }
            List<DigPostItemData> preData = getDigPostItemData(mUploadList);
            mUploadClient.postMethod(preData, this, params);
            try {
                // Blocks until success() or error() counts the latch down; the latch also makes
                // the fields those callbacks set visible to this thread.
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                Logg.e(TAG, "interrupted while wait for upload finish", e);
                mIsUploading = false;
                // Nothing is deleted for the batch in flight, so its events stay in the database.
                return false;
            }

            if (!mUploadFailed) {
                // upload success, delete data from database
                deleteUploadedDataFromDb();
            }
        }
        mIsUploading = false;
        return !mUploadFailed;
    }

    public boolean isUploading() {
        return mIsUploading;
    }


    /**
     * Slices the next batch and arms a new single-count latch, returning false once the index
     * reaches the total. With 1500 events the batches are 0-600, 600-1200 and 1200-1500; after the
     * third success the index is 1800 and the run ends.
     */
    private boolean prepareUploadData() {
        if (mCurrentUploadedIndex < mTotalSize) {
            int eventCount = mCurrentUploadedIndex + BATCH_UPLOAD_SIZE;
            eventCount = Math.min(mTotalSize, eventCount);
            mUploadList = mTotalUploadList.subList(mCurrentUploadedIndex, eventCount);
            mCountDownLatch = new CountDownLatch(1);
            return true;
        } else {
            Logg.d(TAG, "upload finished successfully, %d data item uploaded", mTotalSize);
            return false;
        }
    }

    private static List<AnalyticsEventBean> getUploadData() {
        // Reads events from timestamp 0 onward and copies them into a new list before sorting, so
        // the list returned by the database is left unchanged.
        List<AnalyticsEventBean> allEvents = AnalyticsDb.getInstance().queryEventsSince(0L);
        if (CollectionUtil.isEmpty(allEvents)) {
            return allEvents;
        }
        List<AnalyticsEventBean> sortedEvents = new ArrayList<>(allEvents);
        Collections.sort(sortedEvents, sDbBeanComparator);
        return sortedEvents;
    }

    @Override
    public void success() {
        Logg.d(TAG, "uploaded, from %d, total: %d", mCurrentUploadedIndex, mTotalSize);
        mCurrentUploadedIndex += BATCH_UPLOAD_SIZE;
        mCountDownLatch.countDown();
    }

    @Override
    public void error(Throwable e) {
        // The flag is set before countDown so the waiting loop sees the failure when it wakes.
        mUploadFailed = true;
        Logg.e(TAG, String.format(Locale.ROOT, "upload failed, from %d, total: %d", mCurrentUploadedIndex, mTotalSize), e);
        mCountDownLatch.countDown();
    }

    private void deleteUploadedDataFromDb() {
        int size = mUploadList.size();
        // The batch is sorted, so its last event has the largest timestamp. Adding 1 puts that
        // event under the strict less-than cut-off: a last timestamp of 1000 deletes everything
        // below 1001.
        long deleteUntil = mUploadList.get(size - 1).mTimestamp + 1;

        Logg.d(TAG, "delete events timestamp < %d", deleteUntil);
        AnalyticsDb.getInstance().deleteEventsOlderThan(deleteUntil);
    }

    private static List<DigPostItemData> getDigPostItemData(List<AnalyticsEventBean> dataBeanList) {
        List<DigPostItemData> digPostItemDataList = new ArrayList<>();
        for (AnalyticsEventBean bean : dataBeanList) {
            DigPostItemData item = new DigPostItemData();
            item.setUcid(bean.mUcid);
            item.setProductId(bean.mProductId);
            item.setSsid(bean.mSsid);
            item.setCityId(bean.mCityId);
            item.setAppVersion(bean.mAppVersion);
            item.setSdkVersion(bean.mSdkVersion);
            item.setUiCode(bean.mUiCode);
            item.setClassName(bean.mPageClassName);
            item.setRefer(bean.mRefererUiCode);
            item.setRefererClassName(bean.mRefererClassName);
            item.setEventId(bean.mEventId);
            // Timestamp and coordinates are sent as decimal strings, and the stored event data is
            // sent as the action field.
            item.setTime(String.valueOf(bean.mTimestamp));
            item.setLatitude(String.valueOf(bean.mLatitude));
            item.setLongitude(String.valueOf(bean.mLongitude));
            item.setNet(bean.mNetworkType);
            item.setIsWifi(bean.mIsWifi);
            item.setPageTitle(bean.mPageTitle);
            item.setIsFirstDay(bean.mIsFirstDay);
            item.setIsFirstTime(bean.mIsFirstTime);
            item.setResumeFromBackground(bean.mResumeFromBackground);
            item.setEventDuration(bean.mEventDuration);
            item.setDistinctId(bean.mDistinctId);
            item.setNetProvider(bean.mNetworkProvider);
            item.setAction(bean.mEventData);
            digPostItemDataList.add(item);
        }
        return digPostItemDataList;
    }

    /**
     * @param lhs long
     * @param rhs long
     * @return Negative value if l < r int
     * Positive value if l > r
     * Zero if l = r
     */
    private static int compareLong(long lhs, long rhs) {
        // Compares without subtracting, so far-apart values cannot overflow an int result; it
        // gives the same signs as Long.compare.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
