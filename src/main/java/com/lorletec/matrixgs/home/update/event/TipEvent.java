/*
 * Pairs an isForce flag with a tip string; both fields are public and mutable.
 */
package com.lorletec.matrixgs.home.update.event;

public class TipEvent {

    public boolean isForce;
    public String tip;

    public TipEvent(boolean isForce,String tip) {
        this.isForce = isForce;
        this.tip = tip;
    }
}
