package com.cydetec.sdk.analytics;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689523;
    }

    public static final class id {
        private id() {
        }

        public static final int analytics_event_extra = 2131296310; // 自定义事件参数缓存
    }
}
