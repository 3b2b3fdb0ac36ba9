/*
 * Exposes one permission-name constant, grouped under a nested permission class.
 */
package com.ralvadex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.familyfriendpoems.permission.C2D_MESSAGE";
    }
}
