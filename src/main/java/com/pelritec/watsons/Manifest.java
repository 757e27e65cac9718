package com.pelritec.watsons;

public final class Manifest {
    public static final class permission {
        /**
         * Cloud-to-device message permission, named under this app's package.
         */
        public static final String C2D_MESSAGE="com.pelritec.watsons.permission.C2D_MESSAGE";
    }
}
