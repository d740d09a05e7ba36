/*
 * Carries the values a new wallet screen needs when it is opened: an order id, navigation and
 * animation types, a URL, a data string, two callback strings and a request code. The values are
 * set one at a time on the nested Builder, and then copied into an instance.
 */
package com.renrevio.walletsdk.model;

/**
 * 新界面跳转需要传的值
 */
public class BKWalletStartData {
    public String orderId;
    public String navType;
    public String animationType;
    public String url;
    public String data;
    public String callbackUrl;
    public String payCallback;
    public int requestCode;

    /**
     * Copies every builder field as it is at this moment, so later changes to the builder do not
     * affect this instance.
     */
    public BKWalletStartData(Builder builder) {
        this.orderId = builder.orderId;
        this.navType = builder.navType;
        this.animationType = builder.animationType;
        this.url = builder.url;
        this.data = builder.data;
        this.callbackUrl = builder.callbackUrl;
        this.payCallback = builder.payCallback;
        this.requestCode = builder.requestCode;
    }

    public static class Builder{
        public String orderId;
        public String navType;
        public String animationType;
        public String url;
        public String data;
        public String callbackUrl;
        public String payCallback;
        /**
         * Stays 0 unless setRequestCode is called; the String fields stay null unless set.
         */
        public int requestCode;

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setNavType(String navType) {
            this.navType = navType;
            return this;
        }

        public Builder setAnimationType(String animationType) {
            this.animationType = animationType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder setPayCallback(String payCallback) {
            this.payCallback = payCallback;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Each call makes a new instance from the current builder values, so one builder can
         * produce several objects.
         */
        public BKWalletStartData build() {
            return new BKWalletStartData(this);
        }
    }
}
