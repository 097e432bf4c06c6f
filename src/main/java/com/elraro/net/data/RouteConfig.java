/*
 * A serializable holder with no fields, whose explicit serialVersionUID stops a computed default
 * id from breaking deserialization.
 */
package com.elraro.net.data;

import java.io.Serializable;

/**
 * Network data carried in command bodies (Java serialization); the system service reads and writes it.
 */
public class RouteConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
