/*
 * Callback contract with one no-argument exit notification method.
 */
package com.rallarel.ui.panels;

public interface CmlExitListener
{
	void exit();
}
