/*
 * Holds one custom push-receive permission name as a string constant.
 */
package com.obbenex.h5;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.quanenex.game.dkmtest.portrait.permission.MIPUSH_RECEIVE";
    }
}
