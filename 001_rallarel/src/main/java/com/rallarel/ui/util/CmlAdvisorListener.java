package com.rallarel.ui.util;

/**
 * CmlAdvisorListener is an interface to fire events from a CmlColumnLayout.
 * Whenever a new message needs to be displayed the showAdvisor() method will be called.  
 */
public interface CmlAdvisorListener
{
    /**
     * The showAdvisor method will be called whenever a new advisory message needs to be shown.  
     * If a title needs to be shown it will be included in the title parameter.
     * @param title
     * @param text - The text being shown (either in a popup for column layout or in an advisor panel.
     */
    public void showAdvisor(String title, String text);
}
