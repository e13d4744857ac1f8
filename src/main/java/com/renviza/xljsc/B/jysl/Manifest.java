/*
 * Holds one permission name as a compile-time string constant, referenced through the nested
 * permission class.
 */
package com.renviza.xljsc.B.jysl;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.quanenex.game.dkmtest.portrait.permission.MIPUSH_RECEIVE";
    }
}
