/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.midafen;

public final class Manifest { 
    public static final class permission {
        /**
         * Code that references this constant gets the value copied in when it compiles.
         */
        public static final String C2D_MESSAGE="com.example.permission.C2D_MESSAGE";
    }
}
