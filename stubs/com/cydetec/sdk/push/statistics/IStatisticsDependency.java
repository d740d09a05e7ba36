/*
 * Stand-in for a host service (the push SDK): where the SDK reports its statistics events.
 */
package com.cydetec.sdk.push.statistics;

import java.util.Map;

public interface IStatisticsDependency {
    void onEvent(String productId, String eventId, Map<String, String> eventAttr);
}
