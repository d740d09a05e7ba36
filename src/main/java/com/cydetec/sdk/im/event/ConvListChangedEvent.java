package com.cydetec.sdk.im.event;

/**
 * The conversations stored on the device changed (a new message, read, sticky, do-not-disturb, deleted).
 */
public class ConvListChangedEvent {
}
