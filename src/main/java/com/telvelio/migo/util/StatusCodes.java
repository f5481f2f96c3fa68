/*
 * Shared integer constants for types and response codes, each named after its own value, plus one
 * configuration string.
 */
package com.telvelio.migo.util;

public class StatusCodes {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_103 = 103;

    public static final int CODE_10000 = 10000;
    public static final int CODE_10001 = 10001;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;

    /**
     * Unlike the codes, this field is not final, so any class can reassign it.
     */
    public static String CONFIG_TOKEN = "YOUR_SECRET_KEY";

}
