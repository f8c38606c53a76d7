package com.lannozo;

/**
 * Holds the app's C2D_MESSAGE permission name as a constant for this package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.examplestudio.DancingBall.permission.C2D_MESSAGE";
    }
}
