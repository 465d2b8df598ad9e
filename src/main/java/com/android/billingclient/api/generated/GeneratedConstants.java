/*
 * Declares three public int constants; as static final primitives, they are inlined wherever
 * referenced.
 */
package com.android.billingclient.api.generated;

public final class GeneratedConstants {
    public static final int FIRST_VALUE = 1459115222;
    public static final int SECOND_VALUE = 2030158756;
    public static final int THIRD_VALUE = -1183031355;
}
