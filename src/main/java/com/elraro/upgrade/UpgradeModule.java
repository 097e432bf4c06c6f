/*
 * Namespace for three enums: the registration keys (type, name, version), the module types, and
 * the loader's package-registration command.
 */
package com.elraro.upgrade;

/**
 * A module registered with the system's upgrade loader: the keys of its registration, its types
 * and the loader's command.
 */
public class UpgradeModule {

    public static enum ModuleKey {
        MODULE_TYPE, MODULE_NAME, MODULE_VERSION,
    }

    public static enum ModuleType {
    }

    public static enum UpgradeCommand {
        LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE,
    }
}
