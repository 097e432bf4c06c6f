/*
 * A serializable event holder with no fields and serialVersionUID fixed at 1.
 */
package com.elraro.screenshot;

import java.io.Serializable;

/**
 * A power-time event registered with the system service.
 */
public class PowerTimeEvent implements Serializable {
    private static final long serialVersionUID = 1L;
}
