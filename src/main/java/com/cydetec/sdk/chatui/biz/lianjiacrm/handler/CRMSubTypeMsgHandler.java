package com.cydetec.sdk.chatui.biz.lianjiacrm.handler;

/**
 * Marks the handlers of CRM messages' sub types.
 */
public interface CRMSubTypeMsgHandler {
}
