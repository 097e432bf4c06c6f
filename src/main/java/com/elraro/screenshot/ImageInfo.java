/*
 * Serializable record of an image's width and height, fixed at construction, plus a file path that
 * starts null and can be attached later through setPath.
 */
package com.elraro.screenshot;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = -6199144838603418802L;
    private String path;
    private final int width;
    private final int height;

    public ImageInfo(final int width, final int height) {
        this.path = null;

        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path is the only mutable field; the dimensions cannot change after construction.
     */
    public void setPath(String path) {
        this.path = path;
    }
}
