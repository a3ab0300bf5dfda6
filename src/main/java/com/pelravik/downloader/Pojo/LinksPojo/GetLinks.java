/*
 * Read-only holder filled by the converter; a getter returns null when the answer lacks its key.
 */
package com.pelravik.downloader.Pojo.LinksPojo;

/**
 * One link of getLinks: the file URL under "id" and its quality under "label".
 */
public class GetLinks {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
