package com.obbetia.model;

/**
 * Header of a video-call client context; nothing reads or sets its parts yet.
 */
public class Header {
}
