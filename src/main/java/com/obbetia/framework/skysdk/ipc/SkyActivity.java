/*
 * Base activity that registers itself with SkyContext as command listener in onCreate. It reports
 * its runtime class name as the command class name, and leaves onCmdConnectorInit to subclasses.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.os.Bundle;

public abstract class SkyActivity extends Activity implements SkyCmdProcessInstance.SkyCmdProcessInstanceListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		//register the command processor.
		SkyContext.setCmdConnectorListener(this);
	}
	
	@Override
	public String getCmdClassName() {
		return this.getClass().getName();
	}
	
	public abstract void onCmdConnectorInit();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
