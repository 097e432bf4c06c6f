/*
 * Strategy interface: filter receives the full app list and returns the subset to keep.
 */
package com.obbetia.framework.skysdk.app;

import java.util.List;

/**
 * A caller's rule for SkyAppService.getAppByRule and its system/user variants: given the app list,
 * it returns the apps it keeps.
 */
public interface AppFilterRule {
	public List<SkyAppInfo> filter(List<SkyAppInfo> apps);
}
