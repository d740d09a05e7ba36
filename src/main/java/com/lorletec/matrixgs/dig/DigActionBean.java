package com.lorletec.matrixgs.dig;

/**
 * One app event on its way to DigStaticManager: its map, Java-serialized (DigActionWrapper reads
 * it back).
 */
public class DigActionBean {

    private final byte[] mAction;

    public DigActionBean(byte[] action) {
        mAction = action;
    }

    public byte[] getAction() {
        return mAction;
    }
}
