/*
 * Bundles isForce, hasLocal and a desc string into one public-field value object. The constructor
 * stores all three unchanged and does not validate them.
 */
package com.lorletec.matrixgs.home.update.event;

public class VerInfoRequestCompleteEvent {
    public boolean isForce;
    public boolean hasLocal;
    public String desc;

    public VerInfoRequestCompleteEvent(boolean isForce, boolean hasLocal, String desc) {
        this.isForce = isForce;
        this.hasLocal = hasLocal;
        this.desc = desc;
    }
}
