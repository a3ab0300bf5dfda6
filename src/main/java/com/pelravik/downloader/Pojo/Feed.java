/*
 * Filled by the converter; getList returns null when the answer has no list key.
 */
package com.pelravik.downloader.Pojo;

import java.util.ArrayList;

/**
 * Body of a video list: the videos under the "list" key.
 */
public class Feed {

    private ArrayList<Users> list;

    public ArrayList<Users> getList() {
        return list;
    }
}
