/*
 * Holds one mutable conversation id that the whole process shares and that starts at zero.
 */
package com.lorletec.matrixgs.home.fragment;

public class ChatStatics {
    public static Long sConvId = 0L;
}
