/*
 * Serializable result of a screenshot: width, height, path and event are fixed at construction,
 * while the image format, offset, port and ip can be set afterwards. toString renders every field
 * in one line for logging.
 */
package com.elraro.screenshot;

import com.elraro.sdk.constants.ScreenshotTypes.ImageFormat;
import com.elraro.sdk.constants.ScreenshotTypes.ScreenshotEvent;

import java.io.Serializable;

public class ScreenshotResult implements Serializable {
    private static final long serialVersionUID = 3998009194198938162L;

    private final int width;
    private final int height;
    private final String path;
    private final ScreenshotEvent event;
    /**
     * Stays JPEG unless setImgFormat is called; the offset likewise starts at 0.
     */
    private ImageFormat format = ImageFormat.JPEG;
    private int offset = 0;

    /**
     * Unset until the setters run, so a result built only by the constructor reports port 0 and a
     * null ip.
     */
    private int port;
    private String ip;

    public ScreenshotResult(final int width, final int height, final String path,
                            final ScreenshotEvent event) {
        this.width = width;
        this.height = height;
        this.path = path;
        this.event = event;
    }

    @Override
    public String toString() {
        // Path and ip are wrapped in single quotes, so a null path prints as 'null' inside quotes.
        return "SkyScreenshotRetData{"
            + "width=" + width
            + ", height=" + height
            + ", path='" + path + '\''
            + ", event=" + event
            + ", format=" + format
            + ", offset=" + offset
            + ", port=" + port
            + ", ip='" + ip + '\''
            + '}';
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

    public ScreenshotEvent getEvent() {
        return event;
    }

    public ImageFormat getFormat() {
        return format;
    }

    public int getOffset() {
        return offset;
    }

    public void setImgFormat(final ImageFormat format) {
        this.format = format;
    }

    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public int getPort() {
        return port;
    }

    public void setPort(final int mPort) {
        port = mPort;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
