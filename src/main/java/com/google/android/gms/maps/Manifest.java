/*
 * Holds one permission name string as Manifest.permission.C2D_MESSAGE.
 */
package com.google.android.gms.maps;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.taltero.paintball.permission.C2D_MESSAGE";
    }
}
