/*
 * Exposes one permission name string as a compile-time constant.
 */
package com.zalvetra.csm;

public final class Manifest {

    public static final class permission {
        public final static String C2D_MESSAGE = "com.zalvetra.csm.permission.C2D_MESSAGE";
    }

}
