/*
 * Native balance screen that reloads its data from the NORMALPAGE endpoint each time it resumes.
 * It shows the balance and the optional recharge button, and it keeps the recharge, detail and
 * withdraw web links from the response. Taps on those rows open the stored link in a web view for
 * result, and the screen reports result code 8196 to its caller when it is left.
 */
package com.renrevio.walletsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.info.WalletNormalPageBean;
import com.renrevio.walletsdk.common.net.BKJFWalletNetCallback;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.net.BKJFWalletResponse;
import com.renrevio.walletsdk.common.net.IWalletConstantsUrl;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.utils.WalletUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class WalletBalanceActivity extends BKJFWalletBaseActivity implements View.OnClickListener {


    /**
     * These stay null until the first successful load, so a tap before then opens nothing, because
     * starBalanceChildUri skips empty links.
     */
    private String mForwardUri, mRechargeUri, mDetailUri;

    private TextView mAmoutTv;
    private TextView mChargeTv;

    @Override
    protected String setTitle() {
        return getString(R.string.wallet_balance_title);
    }

    @Override
    protected int setContentViewBody() {
        return R.layout.wallet_activity_balance_home;
    }

    @Override
    protected void onInitView() {
        initView();
        initListener();

    }

    /**
     * The caller picks the request code; WalletHomeActivity uses 8195 and treats result 8196 from
     * here as a wallet exit.
     */
    public static void actionStartForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, WalletBalanceActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child page finishing with 8194 is passed up as 8196, the same code that backing out
        // sets.
        if (requestCode == 8197 && resultCode == 8194) {
            setResult(8196);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is attached before the activity finishes.
        setResult(8196);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balance after a child page returns.
        getInitInfo();
    }

    private void initView() {

        mAmoutTv = (TextView) findViewById(R.id.wallet_balance_home_amout_tv);
        mChargeTv = (TextView) findViewById(R.id.wallet_balance_home_charge_tv);

        getHeaderLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the analytics bridge returns 1, the tap is dropped before any handling.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                onBackPressed();
            }
        });
    }

    private void initListener() {

        findViewById(R.id.wallet_balance_home_extra_tv).setOnClickListener(this);
        findViewById(R.id.wallet_balance_home_charge_tv).setOnClickListener(this);
        findViewById(R.id.wallet_balance_home_detail_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {

        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.wallet_balance_home_charge_tv) {
            //充值
            starBalanceChildUri(mRechargeUri);

        } else if (id == R.id.wallet_balance_home_detail_tv) {
            //详情
            starBalanceChildUri(mDetailUri);

        } else if (id == R.id.wallet_balance_home_extra_tv) {
            //提现
            starBalanceChildUri(mForwardUri);
        }
    }


    public void starBalanceChildUri(String url) {
        if (!TextUtils.isEmpty(url)) {
            WalletUtils.startWebViewForResult(this, url, 8197);
        }
    }

    public void getInitInfo() {
        showLoading();
        BKJFWalletRequest.get(this, IWalletConstantsUrl.NORMALPAGE, new BKJFWalletNetCallback<BKJFWalletResponse<WalletNormalPageBean>>() {

            @Override
            public void onSuccess(BKJFWalletResponse<WalletNormalPageBean> response, Object tag) {

                WalletNormalPageBean data = response.data;

                if (data != null) {

                    if (!TextUtils.isEmpty(data.balance)) {
                        // The number font is loaded from assets on each load that has a non-empty
                        // balance; an empty balance leaves the previous text in place.
                        mAmoutTv.setTypeface(Typeface.createFromAsset(getAssets(), "bknumber.ttf"));
                        mAmoutTv.setText(data.balance);
                    }

                    // Only the exact value YES shows the recharge button; null, empty or any other
                    // value hides it.
                    mChargeTv.setVisibility(!BKWalletStringUtils.isEmpty(data.isRecharge) && "YES".equals(data.isRecharge) ? View.VISIBLE : View.GONE);

                    mDetailUri = data.balanceDeatilUri;
                    mForwardUri = data.forwardUri;
                    mRechargeUri = data.rechargeUri;
                }
                dismissLoading();
            }

            @Override
            public void onError(Object tag, int code, String message, String traceId) {
                // On failure the stored links keep their earlier values, so the rows still work if
                // a previous load succeeded.
                Toast.makeText(WalletBalanceActivity.this.context, message, Toast.LENGTH_SHORT).show();
                dismissLoading();

            }
        });
    }
}
