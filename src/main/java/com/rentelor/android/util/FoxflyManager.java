/*
 * Declares one accessor for whatever supplies the shared ActionManager.
 */
package com.rentelor.android.util;

import com.rentelor.android.widget.ActionManager;

public interface FoxflyManager {

	public ActionManager getActionManager();

}
