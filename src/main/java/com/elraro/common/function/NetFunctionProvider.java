/*
 * Provider interface that declares no methods, only the nested FunctionType enum.
 */
package com.elraro.common.function;

/**
 * Provides the network functions, by type.
 */
public interface NetFunctionProvider
{
    public static enum FunctionType
    {
    }
}
