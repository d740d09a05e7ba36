/*
 * Binds universal card chat messages to their list-item views. Each message's content is parsed
 * from JSON into a message bean. That bean's cardData holds a card bean, and the card's uiModel
 * holds one of three layout models. Each bind method walks this chain and returns early, leaving
 * the view as it is, if any level fails to parse. Card data is refreshed asynchronously: the bind
 * methods for laid-out cards check the stored card config for expiry, and the load view fetches a
 * missing card from the stored config or through IM.fetchUniversalCard. Results reach the UI only
 * through the caller's NotifyCallback. Database reads run on the IM scheduler, and results are
 * observed on the Android main thread.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.cydetec.common.log.Logg;
import com.cydetec.common.ui.utils.ViewHelper;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelOne;
import com.cydetec.sdk.chatui.conv.bean.CardModelThree;
import com.cydetec.sdk.chatui.conv.bean.CardModelTwo;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.AspectRatioImageView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Holds only static helpers and no state of its own. The per-row state lives in the view holders
 * and in the message tag set on the load prompt view.
 */
public class UniversalCardMsgHelper {
    private static final String TAG = "UniversalCardMsgHelper";

    //卡片未拉取
    static void bindCardLoadView(@NonNull Context context,
                                 @NonNull UniversalCardLoadViewHolder viewHolder,
                                 @NonNull Msg msg,
                                 SchemeUtil.NotifyCallback callback) {
        // The tag is set before any early return, so it always names the message most recently
        // bound to this view. loadCardData's async callbacks compare against it to avoid changing
        // a view that has since been recycled for another message.
        viewHolder.mLoadPromptTextView.setTag(R.id.tv_load_prompt, msg);
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        // For message statuses 6, 4 and 1, nothing is loaded or shown, and the prompt keeps
        // whatever text it had.
        if (msg.getStatus() == 6
                || msg.getStatus() == 4
                || msg.getStatus() == 1) {
            return;
        }
        // If the card is already embedded, it goes straight to the callback and no fetch starts.
        // The parsed card can be null if cardData does not fit the bean, so the callback must
        // accept null.
        if (!TextUtils.isEmpty(universalCardMsgBean.cardData)) {
            UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
            callback.notifyUpdate(universalCardBean);
            return;
        }
        // The loading text is set first, and the fetch then runs asynchronously. Its result
        // changes this view only on failure; a success goes to the callback instead.
        initLoadView(context, viewHolder);
        loadCardData(context, viewHolder, msg, callback);
    }

    /**
     * Binds a card-one layout: optional title, optional summary, and up to two action buttons.
     * Before binding the stored cardData, it starts an async expiry check, so any refreshed card
     * arrives later through the callback and does not affect this pass.
     */
    static void bindCardOneView(@NonNull Context context,
                                @NonNull UniversalCardOneViewHolder viewHolder,
                                @NonNull Msg msg,
                                @NonNull SchemeUtil.NotifyCallback callback) {
        //更新cardData
        checkExpired(msg, callback);
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        CardModelOne modelOne = JsonTools.fromJson(universalCardBean.uiModel, CardModelOne.class);
        if (modelOne == null) {
            return;
        }
        viewHolder.mTitleTextView.setVisibility(TextUtils.isEmpty(modelOne.title) ? View.GONE : View.VISIBLE);
        viewHolder.mTitleTextView.setText(StringUtil.trim(modelOne.title));

        viewHolder.mSummaryTextView.setVisibility(TextUtils.isEmpty(modelOne.summary) ? View.GONE : View.VISIBLE);
        viewHolder.mSummaryTextView.setText(StringUtil.trim(modelOne.summary));
        // With no buttons, the divider and the whole button row are hidden. Otherwise only the
        // first two buttons are used, so a list of three binds indexes 0 and 1 and ignores the
        // rest.
        if (CollectionUtil.isEmpty(modelOne.buttons)) {
            viewHolder.mDividerView.setVisibility(View.GONE);
            viewHolder.mButtonContainerLl.setVisibility(View.GONE);
        } else {
            viewHolder.mDividerView.setVisibility(View.VISIBLE);
            viewHolder.mButtonContainerLl.setVisibility(View.VISIBLE);
            initCardButton(context, modelOne.buttons.get(0), viewHolder.mActionBtn1, msg, callback);
            // The second button is hidden explicitly, so a recycled view that earlier showed two
            // buttons does not keep a stale one.
            if (modelOne.buttons.size() > 1) {
                viewHolder.mActionBtn2.setVisibility(View.VISIBLE);
                initCardButton(context, modelOne.buttons.get(1), viewHolder.mActionBtn2, msg, callback);
            } else {
                viewHolder.mActionBtn2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a caller-supplied label view from the card-two model's label, hiding the view when the
     * label is empty. It follows the same parse chain as the bind methods and starts no expiry
     * check.
     */
    static void setupCardTwoLabel(@NonNull TextView mLinkLabelTextView, Msg msg) {
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }

        CardModelTwo cardModelTwo = JsonTools.fromJson(universalCardBean.uiModel, CardModelTwo.class);
        if (cardModelTwo == null) {
            return;
        }
        mLinkLabelTextView.setVisibility(TextUtils.isEmpty(cardModelTwo.label) ? View.GONE : View.VISIBLE);
        mLinkLabelTextView.setText(StringUtil.trim(cardModelTwo.label));
    }

    /**
     * Binds a card-two layout: image, title and two content lines. It starts the same async expiry
     * check before binding the stored data.
     */
    static void bindCardTwoView(@NonNull Context context,
                                @NonNull UniversalCardTwoViewHolder viewHolder,
                                Msg msg,
                                @NonNull SchemeUtil.NotifyCallback callback) {
        //更新cardData
        checkExpired(msg, callback);
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        CardModelTwo modelTwo = JsonTools.fromJson(universalCardBean.uiModel, CardModelTwo.class);
        if (modelTwo == null) {
            return;
        }

        // The same placeholder is passed for both placeholder arguments of the image loader.
        CydetecImageLoader.loadCenterCrop(context, modelTwo.imageUrl,
                UiConstant.getImageDownloadFailPlaceholder(), UiConstant.getImageDownloadFailPlaceholder(),
                viewHolder.mImageView);
        // The title and the first content line are always visible, even when empty. Only the
        // second content line is hidden when empty.
        viewHolder.mTitleTextView.setText(StringUtil.trim(modelTwo.textTitle));
        viewHolder.mContent1TextView.setText(StringUtil.trim(modelTwo.textContent1));
        viewHolder.mContent2TextView.setVisibility(TextUtils.isEmpty(modelTwo.textContent2) ? View.GONE : View.VISIBLE);
        viewHolder.mContent2TextView.setText(StringUtil.trim(modelTwo.textContent2));
    }

    /**
     * Binds a card-three layout: title with divider, optional avatar, four optional content lines
     * and one optional button. As with the other layouts, the expiry check starts first and
     * reports asynchronously.
     */
    static void bindCardThreeView(@NonNull final Context context,
                                  @NonNull UniversalCardThreeViewHolder viewHolder,
                                  @NonNull final Msg msg,
                                  @NonNull final SchemeUtil.NotifyCallback callback) {
        //更新cardData
        checkExpired(msg, callback);
        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }
        UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        final CardModelThree modelThree = JsonTools.fromJson(universalCardBean.uiModel, CardModelThree.class);
        if (modelThree == null) {
            return;
        }

        viewHolder.mTvTitle.setVisibility(TextUtils.isEmpty(modelThree.textTitle) ? View.GONE : View.VISIBLE);
        viewHolder.mTvTitle.setText(StringUtil.trim(modelThree.textTitle));
        // The divider follows the title, so both are shown or hidden together.
        viewHolder.mDivider.setVisibility(TextUtils.isEmpty(modelThree.textTitle) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(modelThree.imageUrl)) {
            viewHolder.mIvAvatarImage.setVisibility(View.GONE);
        } else {
            viewHolder.mIvAvatarImage.setVisibility(View.VISIBLE);
            // The avatar is loaded at 40dp in both dimensions, and only when an image URL is
            // present.
            ConvUiHelper.loadAvatar(context,modelThree.imageUrl, viewHolder.mIvAvatarImage,
                    R.dimen.chatui_dimen_40dp, R.dimen.chatui_dimen_40dp, false);
        }

        viewHolder.mTvContent1.setVisibility(TextUtils.isEmpty(modelThree.textContent1) ? View.GONE : View.VISIBLE);
        viewHolder.mTvContent1.setText(StringUtil.trim(modelThree.textContent1));
        viewHolder.mTvContent2.setVisibility(TextUtils.isEmpty(modelThree.textContent2) ? View.GONE : View.VISIBLE);
        viewHolder.mTvContent2.setText(StringUtil.trim(modelThree.textContent2));
        viewHolder.mTvContent3.setVisibility(TextUtils.isEmpty(modelThree.textContent3) ? View.GONE : View.VISIBLE);
        viewHolder.mTvContent3.setText(StringUtil.trim(modelThree.textContent3));
        viewHolder.mTvContent4.setVisibility(TextUtils.isEmpty(modelThree.textContent4) ? View.GONE : View.VISIBLE);
        viewHolder.mTvContent4.setText(StringUtil.trim(modelThree.textContent4));
        // A null button hides the button view. An empty button text still shows the view.
        if (modelThree.button == null) {
            viewHolder.mBtnFunction.setVisibility(View.GONE);
        } else {
            viewHolder.mBtnFunction.setVisibility(View.VISIBLE);
            viewHolder.mBtnFunction.setText(StringUtil.trim(modelThree.button.text));
            viewHolder.mBtnFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the analytics bridge returns 1, the click goes no further.
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    if (TextUtils.isEmpty(modelThree.button.action)) {
                        return;
                    }
                    // The button's action is handled with a nested callback. A returned card first
                    // updates the row through the outer callback. If that card carries its own
                    // action, the action is then handled as a further scheme with no callback. A
                    // null card ends the chain silently.
                    SchemeUtil.handUrlSchemeClick(context, msg, modelThree.button.action, new SchemeUtil.NotifyCallback() {
                        @Override
                        public void notifyUpdate(UniversalCardBean universalCardBean) {
                            if (universalCardBean == null) {
                                return;
                            }
                            callback.notifyUpdate(universalCardBean);
                            if (TextUtils.isEmpty(universalCardBean.action)) {
                                return;
                            }
                            SchemeUtil.handUrlSchemeClick(context, msg, universalCardBean.action, null);
                        }
                    });
                }
            });

            // Color.parseColor throws on a malformed color string, and the cast throws if the
            // button background is not a GradientDrawable. Both are swallowed, leaving the default
            // look. If parsing succeeds but the cast fails, the text color is already changed
            // while the stroke is not. The background is mutated first, so the stroke color does
            // not leak into other views sharing the same drawable.
            if (!TextUtils.isEmpty(modelThree.button.textColor)) {
                try {
                    int color = Color.parseColor(modelThree.button.textColor);
                    viewHolder.mBtnFunction.setTextColor(color);
                    GradientDrawable background = (GradientDrawable)viewHolder.mBtnFunction.getBackground().mutate();
                    background.setStroke(context.getResources().getDimensionPixelSize(R.dimen.dimen_1dp),color);
                } catch (Exception ex) {
                    //ignore
                }
            }
        }
    }

    /**
     * Sets only the loading text. Any click listener left by initErrorView stays attached.
     */
    static void initLoadView(@NonNull Context context, @NonNull UniversalCardLoadViewHolder viewHolder) {
        viewHolder.mLoadPromptTextView.setText(R.string.chatui_is_loading);
    }

    /**
     * Switches the prompt to the reload text and makes it clickable. A click shows the loading
     * text again and retries loadCardData with the same message and callback, so the cycle can
     * repeat as often as the fetch fails.
     */
    static void initErrorView(@NonNull final Context context,
                              @NonNull final UniversalCardLoadViewHolder viewHolder,
                              @NonNull final Msg msg,
                              final SchemeUtil.NotifyCallback callback) {
        viewHolder.mLoadPromptTextView.setText(R.string.chatui_reload);
        viewHolder.mLoadPromptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return;
                }
                initLoadView(context, viewHolder);
                loadCardData(context, viewHolder, msg, callback);
            }
        });
    }

    /**
     * Fetches the card for a message that has no embedded card data. A non-null result goes only
     * to the callback, which is expected to rebind the row. A null card or an error turns the
     * prompt into a reload button, unless the view has been recycled for another message.
     */
    static void loadCardData(@NonNull final Context context,
                             @NonNull final UniversalCardLoadViewHolder viewHolder,
                             @NonNull final Msg msg,
                             @NonNull final SchemeUtil.NotifyCallback callback) {
        fetchUniversalCardBean(msg, new CallBackListener<UniversalCardBean>() {
            @Override
            public void onResponse(UniversalCardBean universalCardBean) {
                Logg.d(TAG, "fetchUniversalCardBean,universalCardBean=" + JsonTools.toJson(universalCardBean));
                // A null card is treated like an error and shows the reload prompt while the view
                // still holds this message. A non-null
                // card only goes to the callback and this view is not changed.
                if (universalCardBean == null) {
                    // This is a reference comparison with the tag set in bindCardLoadView. It
                    // fails once the holder's view shows a different message, so a late result
                    // cannot overwrite another row.
                    if (viewHolder.mLoadPromptTextView.getTag(R.id.tv_load_prompt) == msg) {
                        initErrorView(context, viewHolder, msg, callback);
                    }
                    return;
                }
                callback.notifyUpdate(universalCardBean);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "loadCardData error", e);
                if (viewHolder.mLoadPromptTextView.getTag(R.id.tv_load_prompt) == msg) {
                    initErrorView(context, viewHolder, msg, callback);
                }
            }
        });
    }

    //检测cardData是否过期
    private static void checkExpired(@NonNull final Msg msg,
                                     @NonNull final SchemeUtil.NotifyCallback callback) {
        // Only a non-null refreshed card reaches the callback. An unexpired card produces no call
        // at all. Errors, including a missing stored config, are only logged.
        updateCardData(msg, new CallBackListener<UniversalCardBean>() {
            @Override
            public void onResponse(UniversalCardBean response) {
                if (response == null) {
                    return;
                }
                callback.notifyUpdate(response);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "updateCardData error", e);
            }
        });
    }

    /**
     * Reads the stored card config for the message off the main thread and decides on the main
     * thread whether to refetch. The listener is called on error or after a refetch, and never
     * when the card is still fresh.
     */
    private static void updateCardData(@NonNull final Msg msg,
                                       @NonNull final CallBackListener<UniversalCardBean> callBack) {
        Observable.just(msg)
                .map(new Func1<Msg, MsgCardConfig>() {
                    @Override
                    public MsgCardConfig call(Msg msg) {
                        return DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(msg.getConvId(), msg.getMsgId());
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgCardConfig>() {
                    @Override
                    public void call(MsgCardConfig msgCardConfig) {
                        // A message with no stored config is reported as an error, not treated as
                        // expired.
                        if (msgCardConfig == null) {
                            callBack.onError(new IMException("msgCardConfig is null"));
                            return;
                        }
                        // an expiry time of -1 always counts as expired
                        boolean isExpired = (msgCardConfig.getExpiresTime() == -1)
                                || ((msgCardConfig.getExpiresTime() > 0)
                                && ((IMManager.getInstance().getLocalCalibrationTime() - msgCardConfig.getUndateTime()) > msgCardConfig.getExpiresTime()));
                        // The card is expired when its expiry time is -1, or when it is positive
                        // and the local calibrated time minus the stored update time exceeds it.
                        // For example, with expiry 300, update time 1000 and local time 1400, the
                        // difference 400 exceeds 300, so the card is expired. At local time 1200
                        // it is not. An expiry of 0, or negative values other than -1, never
                        // expire.
                        if (!isExpired) {
                            return;
                        }
                        //已过期，重新拉取
                        Logg.d(TAG, "cardData expired,msgCardConfig=" + JsonTools.toJson(msgCardConfig));
                        // The refetch uses the conversation id, message id and scheme from the
                        // stored config rather than from the message. The listener is passed
                        // through, so the new card reaches checkExpired's listener.
                        IM.getInstance().fetchUniversalCard(msgCardConfig.getConvId(),
                                msgCardConfig.getMsgId(),
                                msgCardConfig.getScheme(), callBack);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onError(new IMException(throwable));
                    }
                });
    }

    //拉取卡片数据
    private static void fetchUniversalCardBean(@NonNull final Msg msg,
                                               @NonNull final CallBackListener<UniversalCardBean> callBack) {
        // Resolves a card in one of three ways. A stored config is rebuilt into a card locally.
        // With no stored config, the card is fetched using the scheme from the message content. If
        // the database read fails, it falls back to the same fetch. An error is reported only when
        // the message content cannot be parsed.
        Observable.just(msg)
                .map(new Func1<Msg, MsgCardConfig>() {
                    @Override
                    public MsgCardConfig call(Msg msg) {
                        return DBManager.getInstance().getMsgCardConfigDaoHelper()
                                .getMsgCardConfig(msg.getConvId(), msg.getMsgId());
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgCardConfig>() {
                    @Override
                    public void call(MsgCardConfig msgCardConfig) {
                        // No stored config means the card has never been cached, so the scheme
                        // embedded in the message content drives the fetch.
                        if (msgCardConfig == null) {
                            //从网络获取
                            UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                            if (universalCardMsgBean == null) {
                                callBack.onError(new IMException("UniversalCardMsgBean is null"));
                                return;
                            }
                            IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(),
                                    universalCardMsgBean.scheme, callBack);
                            return;
                        }
                        // The card is rebuilt from the stored columns, and the stored uiModel
                        // string is reparsed into a JsonObject. JsonParser throws on malformed
                        // JSON, and getAsJsonObject throws if the stored value is not a JSON
                        // object.
                        UniversalCardBean universalCardBean = new UniversalCardBean();
                        universalCardBean.cardID = msgCardConfig.getCardId();
                        universalCardBean.expiresTime = msgCardConfig.getExpiresTime();
                        universalCardBean.forwardable = msgCardConfig.getForwardable();
                        universalCardBean.withdraw = msgCardConfig.getWithdraw();
                        universalCardBean.nativeScheme = msgCardConfig.getNativeScheme();
                        universalCardBean.webScheme = msgCardConfig.getWebScheme();
                        JsonParser jsonParser = new JsonParser();
                        universalCardBean.uiModel = jsonParser.parse(msgCardConfig.getUiModel()).getAsJsonObject();
                        callBack.onResponse(universalCardBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed database read does not end the load. It falls back to fetching
                        // with the message's own scheme, and the original throwable is reported
                        // only if the message content cannot be parsed.
                        UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        if (universalCardMsgBean == null) {
                            callBack.onError(new IMException(throwable));
                            return;
                        }
                        IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(),
                                universalCardMsgBean.scheme, callBack);
                    }
                });
    }

    /**
     * Binds one card-one action button from its button bean: text, click action and optional text
     * color.
     */
    static void initCardButton(@NonNull final Context context,
                               @NonNull final CardButtonBean cardButtonBean,
                               @NonNull TextView actionButton,
                               final Msg msg,
                               final SchemeUtil.NotifyCallback callback) {
        actionButton.setText(StringUtil.trim(cardButtonBean.text));
        // An empty action clears the listener, so a recycled button does not keep the previous
        // card's action.
        if (TextUtils.isEmpty(cardButtonBean.action)) {
            actionButton.setOnClickListener(null);
        } else {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    // The row's callback is passed through, so a card returned by the action
                    // updates the row in the same way as an expiry refresh.
                    SchemeUtil.handUrlSchemeClick(context, msg, cardButtonBean.action, callback);
                }
            });
        }
        // An empty color keeps the view's current text color. A malformed color throws inside
        // parseColor and is ignored.
        if (TextUtils.isEmpty(cardButtonBean.textColor)) {
            return;
        }
        try {
            actionButton.setTextColor(Color.parseColor(cardButtonBean.textColor));
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Looks up the card-three views from an inflated detail view, one field per view id.
     */
    static class UniversalCardThreeViewHolder {
        final TextView mTvTitle;
        final View mDivider;
        final ImageView mIvAvatarImage;
        final TextView mTvContent1;
        final TextView mTvContent2;
        final TextView mTvContent3;
        final TextView mTvContent4;
        final TextView mBtnFunction;

        public UniversalCardThreeViewHolder(@NonNull View convertView) {
            mTvTitle = ViewHelper.findView(convertView, R.id.tv_title);
            mDivider = ViewHelper.findView(convertView, R.id.divider);
            mIvAvatarImage = ViewHelper.findView(convertView, R.id.iv_avatar_image);
            mTvContent1 = ViewHelper.findView(convertView, R.id.tv_content_1);
            mTvContent2 = ViewHelper.findView(convertView, R.id.tv_content_2);
            mTvContent3 = ViewHelper.findView(convertView, R.id.tv_content_3);
            mTvContent4 = ViewHelper.findView(convertView, R.id.tv_content_4);
            mBtnFunction = ViewHelper.findView(convertView, R.id.btn_function);
        }
    }

    /**
     * Looks up the card-two views, including the aspect-ratio image view used for the card
     * picture.
     */
    static class UniversalCardTwoViewHolder {
        final AspectRatioImageView mImageView;
        final TextView mTitleTextView;
        final TextView mContent1TextView;
        final TextView mContent2TextView;

        public UniversalCardTwoViewHolder(View contentView) {
            mImageView = ViewHelper.findView(contentView, R.id.iv_image);
            mTitleTextView = ViewHelper.findView(contentView, R.id.tv_title);
            mContent1TextView = ViewHelper.findView(contentView, R.id.tv_content_1);
            mContent2TextView = ViewHelper.findView(contentView, R.id.tv_content_2);
        }
    }

    /**
     * Looks up the card-one views. The divider and the button container are toggled together with
     * the buttons.
     */
    static class UniversalCardOneViewHolder {
        final TextView mTitleTextView;
        final TextView mSummaryTextView;
        final View mDividerView;
        final LinearLayout mButtonContainerLl;
        final TextView mActionBtn1;
        final TextView mActionBtn2;

        public UniversalCardOneViewHolder(View contentView) {
            mTitleTextView = ViewHelper.findView(contentView, R.id.tv_title);
            mSummaryTextView = ViewHelper.findView(contentView, R.id.tv_summary);
            mDividerView = ViewHelper.findView(contentView, R.id.divider);
            mButtonContainerLl = ViewHelper.findView(contentView, R.id.ll_button_container);
            mActionBtn1 = ViewHelper.findView(contentView, R.id.tv_action_1);
            mActionBtn2 = ViewHelper.findView(contentView, R.id.tv_action_2);
        }
    }

    /**
     * Holds the placeholder row shown before a card is loaded. Its prompt view also carries the
     * message tag used to detect recycling.
     */
    static class UniversalCardLoadViewHolder {
        final ImageView mLoadImageView;
        final TextView mLoadPromptTextView;

        public UniversalCardLoadViewHolder(View contentView) {
            mLoadImageView = ViewHelper.findView(contentView, R.id.iv_load);
            mLoadPromptTextView = ViewHelper.findView(contentView, R.id.tv_load_prompt);
        }
    }
}
