/*
 * Holds Android permission names as string constants in a nested class, so code can refer to these
 * custom permissions by field instead of by literal.
 */
package com.lorletec.matrixgs;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.lorletec.matrixgs.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.lorletec.matrixgs.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.lorletec.matrixgs.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.lorletec.matrixgs.permission.PUSH_WRITE_PROVIDER";
    /**
     * Unlike the other four values, this one does not start with this package's permission prefix.
     */
    public static final String matrixgs = "getui.permission.GetuiService.com.lorletec.matrixgs";
  }
}
