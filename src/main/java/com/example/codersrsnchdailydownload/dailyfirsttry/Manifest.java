package com.example.codersrsnchdailydownload.dailyfirsttry;

/**
 * Permission name constants. The value lives under com.pelravik.downloader, not this package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelravik.downloader.permission.C2D_MESSAGE";
    }
}
