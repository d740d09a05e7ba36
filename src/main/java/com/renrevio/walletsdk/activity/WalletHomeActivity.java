/*
 * Native wallet home screen that fetches the NORMALPAGE data on every resume. It fills in the
 * balance, identity state, upgrade row and withdraw-card row, and it stores the web link for each
 * row. Tapping a row opens its link in a web view for result with request code 8193. Tapping the
 * balance opens WalletBalanceActivity with 8195. Backing out, a child page returning 8194, or the
 * balance screen returning 8196 each set result 4098 with a JSON exit payload built from code and
 * info.
 */
package com.renrevio.walletsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.info.WalletNormalPageBean;
import com.renrevio.walletsdk.common.net.BKJFWalletNetCallback;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.net.BKJFWalletResponse;
import com.renrevio.walletsdk.common.net.IWalletConstantsUrl;
import com.renrevio.walletsdk.common.statusbar.BKJFStatusBarUtil;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.model.WalletCallBackBean;
import com.renrevio.walletsdk.utils.WalletUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

public class WalletHomeActivity extends BKJFWalletBaseActivity implements View.OnClickListener {


    private TextView mBalanceMountTv;
    private TextView mIdentifyTv;
    private LinearLayout mUpdateLl;
    private RelativeLayout mWithdrawCardRl;

    /**
     * Web links from the last successful load; each stays null until then, and
     * startWalletChildPage ignores a null or empty link.
     */
    private String mForwardUri, mBankCardUri, mIsRealUri, mPwdUri, mBillUri,
            mWithDrawUri, mQuestion, mUpgrade;

    /**
     * Fixed values that setExitCallBack serializes into the exit payload.
     */
    private String code = "1";
    private String info = "WALLET_EXIT";

    @Override
    protected void onInitView() {
        // initView must run before setListener, which registers listeners on the views initView
        // looks up.
        super.onInitView();
        initView();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        getInitInfo();
    }

    @Override
    public Drawable setAppHeaderBackground() {
        return new ColorDrawable(getResources().getColor(R.color.wallet_color_FF3072F6));
    }

    @Override
    public boolean isHeaderNeedBottomLine() {
        return false;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        BKJFStatusBarUtil.setStatusBarColor(this, Color.parseColor("#3072F6"));

    }

    @Override
    protected String setTitle() {
        // Puts the home back icon on the header's left button and returns null in place of a
        // title.
        getHeaderView().leftButton.setBackground(getResources().getDrawable(R.drawable.wallet_home_back_icon));

        return null;
    }


    public void initView() {

        mBalanceMountTv = (TextView) findViewById(R.id.wallet_home_balance_mount_tv);
        mIdentifyTv = (TextView) findViewById(R.id.wallet_home_identity_isauthentication_tv);
        mUpdateLl = (LinearLayout) findViewById(R.id.wallet_home_update_ll);
        mWithdrawCardRl = (RelativeLayout) findViewById(R.id.wallet_home_withdrawcard_rl);

        // A result of 1 from the analytics bridge swallows the tap; otherwise the tap goes through
        // onBackPressed so the exit result is set.
        getHeaderLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                onBackPressed();
            }
        });

    }


    public void setListener() {
        findViewById(R.id.wallet_home_mycard_rl).setOnClickListener(this);
        findViewById(R.id.wallet_home_author_rl).setOnClickListener(this);
        findViewById(R.id.wallet_home_password_rl).setOnClickListener(this);
        findViewById(R.id.wallet_home_withdraw_cask_tv).setOnClickListener(this);
        findViewById(R.id.wallet_home_common_question_tv).setOnClickListener(this);
        findViewById(R.id.wallet_home_bill_rl).setOnClickListener(this);
        mUpdateLl.setOnClickListener(this);
        mWithdrawCardRl.setOnClickListener(this);
        mBalanceMountTv.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request 8195 is the balance screen, which sets 8196 whenever it is backed out of, so
        // returning from it normally sets the exit result here too. Request 8193 is a child web
        // page, and only its result 8194 counts.
        if (requestCode == 8195) {
            if (resultCode == 8196) {
                setExitCallBack();
            }

        } else if (requestCode == 8193 && resultCode == 8194) {
            setExitCallBack();
        }
    }

    @Override
    public void onBackPressed() {
        // setExitCallBack only sets the result, so it must run before super finishes the activity.
        setExitCallBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {

        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.wallet_home_common_question_tv) {
            //常见问题
            startWalletChildPage(mQuestion);

        } else if (id == R.id.wallet_home_mycard_rl) {
            //我的卡
            startWalletChildPage(mBankCardUri);

        } else if (id == R.id.wallet_home_bill_rl) {
            //账单
            startWalletChildPage(mBillUri);

        } else if (id == R.id.wallet_home_author_rl) {
            //身份认证
            startWalletChildPage(mIsRealUri);

        } else if (id == R.id.wallet_home_password_rl) {
            //密码认证
            startWalletChildPage(mPwdUri);

        } else if (id == R.id.wallet_home_withdrawcard_rl) {
            //提现卡
            startWalletChildPage(mWithDrawUri);

        } else if (id == R.id.wallet_home_update_ll) {
            //去升级
            startWalletChildPage(mUpgrade);

        } else if (id == R.id.wallet_home_withdraw_cask_tv) {
            //余额提现
            startWalletChildPage(mForwardUri);

        } else if (id == R.id.wallet_home_balance_mount_tv) {
            // The balance screen is native rather than a web link, so it uses its own launcher and
            // request code.
            WalletBalanceActivity.actionStartForResult(this, 8195);
        }
    }

    public void startWalletChildPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            WalletUtils.startWebViewForResult(this, url, 8193);
        }
    }

    @Override
    protected int setContentViewBody() {
        return R.layout.wallet_activity_home_main;
    }


    public void getInitInfo() {
        showLoading();
        BKJFWalletRequest.get(this, IWalletConstantsUrl.NORMALPAGE, new BKJFWalletNetCallback<BKJFWalletResponse<WalletNormalPageBean>>() {

            @Override
            public void onSuccess(BKJFWalletResponse<WalletNormalPageBean> response, Object tag) {

                // Loading is dismissed before the data is applied, and on failure it is dismissed
                // after the toast.
                dismissLoading();

                WalletNormalPageBean data = response.data;

                if (data != null) {
                    setWalletData(data);
                    mForwardUri = data.forwardUri;
                    mBankCardUri = data.bankCardUri;
                    mIsRealUri = data.isRealUri;
                    mPwdUri = data.pwdUri;
                    mWithDrawUri = data.withDrawUri;
                    mBillUri = data.billUri;
                    mQuestion = data.question;
                    mUpgrade = data.upgrade;

                }
            }

            @Override
            public void onError(Object tag, int code, String message, String traceId) {
                Toast.makeText(WalletHomeActivity.this.context, message, Toast.LENGTH_SHORT).show();
                dismissLoading();

            }
        });
    }

    public void setWalletData(WalletNormalPageBean data) {

        if (!TextUtils.isEmpty(data.balance)) {
            mBalanceMountTv.setTypeface(Typeface.createFromAsset(getAssets(), "bknumber.ttf"));
            mBalanceMountTv.setText(data.balance);
        }

        // The upgrade row is shown only when the response carries an upgrade link.
        mUpdateLl.setVisibility(BKWalletStringUtils.isEmpty(data.upgrade) ? View.GONE : View.VISIBLE);

        // Only an exact YES marks the user as identified; null and any other value show the
        // not-identified text.
        if ("YES".equals(data.isReal)) {
            mIdentifyTv.setText(getResources().getString(R.string.wallet_identity_already));
        } else {
            mIdentifyTv.setText(getResources().getString(R.string.wallet_home_no_identify));
        }


        // A null or empty switch value leaves the withdraw-card row as it was. Otherwise the row
        // shows only for 01 with at least one bank card, e.g. 01 with bankCount 0 hides it.
        if (!TextUtils.isEmpty(data.accountLimitSwitchEnum)) {

            if (data.accountLimitSwitchEnum.equals("01") && data.bankCount > 0) {
                mWithdrawCardRl.setVisibility(View.VISIBLE);
            } else {
                mWithdrawCardRl.setVisibility(View.GONE);
            }
        }
    }


    private void setExitCallBack() {

        Intent intent = new Intent();

        // The payload is the JSON form of a WalletCallBackBean built from code 1 and WALLET_EXIT,
        // stored under wallet_response_result with result code 4098; the activity is not finished
        // here.
        intent.putExtra("wallet_response_result", BKJFWalletConvert.toJson(new WalletCallBackBean(code, info)));

        setResult(4098, intent);
    }

}
