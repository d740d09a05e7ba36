/*
 * Carries a single public boolean, isForce, set at construction and left mutable.
 */
package com.lorletec.matrixgs.home.update.event;

public class AppUpdateCompleteEvent {

    public boolean isForce;

    public AppUpdateCompleteEvent(boolean isForce) {
        this.isForce = isForce;
    }
}
