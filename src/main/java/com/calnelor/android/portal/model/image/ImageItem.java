/*
 * Holds one image path in a Serializable object with a fixed serialVersionUID of 1.
 */
package com.calnelor.android.portal.model.image;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String path;
    public ImageItem(String path) {
        this.path = path;
    }
}
