/*
 * Holds the app's permission name as a compile-time string constant.
 */
package com.zalvanex.plus;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvanex.plus.permission.C2D_MESSAGE";

    }
}
