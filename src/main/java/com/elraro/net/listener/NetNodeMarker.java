/*
 * Declares no members, so implementing classes such as PppoeNode only gain this type.
 */
package com.elraro.net.listener;

public interface NetNodeMarker
{

}
