/*
 * Called on the event thread after a CmlPanel refresh reattaches its content.
 */
package com.rallarel.ui.panels;

public interface CmlPanelRefreshListener
{
   void refreshed();
}
