/*
 * Pairs two image path strings, the full size and the thumbnail, with no checks; either may be
 * null, and CommentBean holds one for each user it shows.
 */
package com.ralvalor.eoa.business.bean.moments;

import java.io.Serializable;

/**
 * An image: original size and thumbnail.
 */
public class AvatarBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String original;
    private String small;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

}
