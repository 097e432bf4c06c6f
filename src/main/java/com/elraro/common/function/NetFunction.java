package com.elraro.common.function;

/**
 * A network function a network plugin provides, looked up by NetFunctionProvider.FunctionType.
 */
public interface NetFunction
{
}
