package com.jaldano.systemdetection;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name generated from this package's manifest declaration.
         */
        public static final String RECEIVE="com.jaldano.systemdetection.RECEIVE";
    }
}
