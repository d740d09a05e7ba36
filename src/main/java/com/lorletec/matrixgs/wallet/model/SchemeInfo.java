/*
 * Holds a scheme string together with a nested data type that declares no fields.
 */
package com.lorletec.matrixgs.wallet.model;

public class SchemeInfo {
    public String scheme;
    public SchemeData data;

    public static class SchemeData {


    }

}
