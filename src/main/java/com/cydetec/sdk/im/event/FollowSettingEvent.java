package com.cydetec.sdk.im.event;

/**
 * The user's following changed (a follow or unfollow notice was applied).
 */
public class FollowSettingEvent {
}
