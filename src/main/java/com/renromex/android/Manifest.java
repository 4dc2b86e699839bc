package com.renromex.android;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name generated from the app manifest; change it there, not here.
         */
        public static final String android="getui.permission.GetuiService.com.renromex.android";
    }
}
