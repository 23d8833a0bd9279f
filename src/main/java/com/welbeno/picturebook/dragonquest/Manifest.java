/*
 * Exposes one permission name, scoped to this app's package, as a compile-time string constant.
 */
package com.welbeno.picturebook.dragonquest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welbeno.picturebook.dragonquest.permission.C2D_MESSAGE";
    }
}
