/*
 * Carries a single public boolean, isForce, set at construction and left mutable.
 */
package com.lorletec.matrixgs.home.update.event;

public class NetTypeEvent {
    public boolean isForce;

    public NetTypeEvent(boolean isForce) {
        this.isForce = isForce;
    }
}
