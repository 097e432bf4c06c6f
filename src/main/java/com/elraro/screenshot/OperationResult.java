/*
 * Wraps one success flag that is set at construction; FALSE is a single shared instance for
 * failures.
 */
package com.elraro.screenshot;

/**
 * Outcome of a system-service call.
 */
public class OperationResult {
    public static final OperationResult FALSE = new OperationResult(false);

    private final boolean success;

    public OperationResult(boolean success) {
        this.success = success;
    }
}
