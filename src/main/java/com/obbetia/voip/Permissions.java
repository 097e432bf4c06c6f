/*
 * Holds the names of the custom read and write permissions for providers, grouped in a nested
 * constants class.
 */
package com.obbetia.voip;

public final class Permissions {

  public static final class ProviderPermissions {
    public static final String READ_PROVIDERS_PERMISSION =
        "avenger.permission.READ_PROVIDERS";
    public static final String WRITE_PROVIDERS_PERMISSION =
        "avenger.permission.WRITE_PROVIDERS";
  }
}
