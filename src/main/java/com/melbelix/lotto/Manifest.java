package com.melbelix.lotto;

public final class Manifest {
    /**
     * Same string in every package here; change all copies together.
     */
    public static final class permission {
        /**
         * Permission to receive remote notifications from Google Play Services
         */
        public static final String C2D_MESSAGE = "com.melbelix.lottoblast.gcm.permission.C2D_MESSAGE";
    }
}
