/*
 * Demonstrates the login control with a simulated login. A shared static flag picks the login type
 * each time a login panel is built, and each successful login flips it. runLogin waits through
 * Util.sleepInSeconds(2L). It then rejects the user name "Fail" in any letter case; for any other
 * user it writes the user, host and port to a detail panel and puts that panel in place of the
 * login form.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlLoginPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;

public class UiDemoLoginPanel extends UiDemoPanelUiObject {

	private static UiDemoPanel panel = new UiDemoPanel();
	static{
		try {
			panel.setName("Login Panel Demo");
			panel.setNotes("Shows the demo of the login control");
			panel.setInstanceId("1");
			panel.setInstanceName(panel.getName());
		}catch(RallarelApiException e) {}
	}
	/**
	 * Read when a TestAppPanel is constructed and flipped after each successful login. Because it
	 * is static, every instance shares it.
	 */
	private static boolean isStorageCenter = false;
	
	@Override
	public void setSelected() {}
	
	public UiDemoLoginPanel() {
		super(panel, "volume");
	}
	@Override
	public UiDemoBasePanel getPanel() {
		// Unlike the other demo panels, this one builds a new panel on every call, so each call
		// picks up the current value of isStorageCenter.
		return new UiDemoLoginPanelPanel(this);
	} 
	
	private static class UiDemoLoginPanelPanel extends UiDemoBasePanel {
		private static final long serialVersionUID = -1960585636751707996L;
		/**
		 * Keeps the container so that runLogin can later swap the login form out for the detail
		 * panel.
		 */
		private CmlPanel mainPanel;
		
		protected UiDemoLoginPanelPanel(UiDemoLoginPanel obj) {
			super(obj);
		}

		@Override
		@SuppressWarnings("hiding")
		protected final CmlPanel getSecondaryPanel() {
			mainPanel =  new CmlPanel(new BorderLayout(), false) {private static final long serialVersionUID = 6951770472138172383L;};
			TestAppPanel panel = new TestAppPanel();
			mainPanel.add(panel, BorderLayout.CENTER);
			
			return mainPanel;
		}
		
		private class TestAppPanel extends CmlLoginPanel {
			private static final long serialVersionUID = 1L;
			CmlApiAttributePanel displayPanel;
			
			private TestAppPanel() {
				// Because the flag starts as false, the first panel built uses
				// ENTERPRISE_MANAGER_CLIENT and the next panel built after a successful login uses
				// STORAGE_CENTER.
				super(isStorageCenter? LoginType.STORAGE_CENTER : LoginType.ENTERPRISE_MANAGER_CLIENT);
				
				displayPanel = new CmlApiAttributePanel(UiDemoLoginPanelPanel.this.getApiObj(), 2);
				displayPanel.addSection("Here is where you would be logging into [StorageCenter: " + isStorageCenter + "]");
			}
			@Override
			protected void updateLocale(LanguageLocaleEnum languageLocaleEnum, String variant) {}
			@Override
			protected boolean runLogin(CmlProgressPanel pBar, String user,
					String password, String host, int port,
					boolean rememberPassword, boolean useWindowsCredentials,
					LanguageLocaleEnum languageLocaleEnum, String variant) {
				Util.sleepInSeconds(2L);
				// equalsIgnoreCase makes "fail" and "FAIL" fail as well; the method returns false
				// before it changes the display.
				if (user.equalsIgnoreCase("Fail")) {
					CmlUiUtil.showErrorMessage(new CmlMessage("User Name of Fail will fail", "User Name of Fail will fail"));
					return false;
				}
				displayPanel.addMessage("You logged in with the User: " + user);
				displayPanel.addMessage("To the Host: " + host);
				displayPanel.addMessage("On Port: " + port);
				
				// removeAll takes the login form out of the container; the revalidate and repaint
				// calls that follow make Swing lay out and redraw the changed component tree.
				mainPanel.removeAll();
				mainPanel.add(displayPanel, BorderLayout.CENTER);
				displayPanel.revalidate();
				displayPanel.repaint();
				mainPanel.revalidate();
				mainPanel.repaint();
				
				// The flip affects only panels built after this point; the panel already showing
				// keeps the type it was built with.
				isStorageCenter = !isStorageCenter;
				
				return true;
			}
		}
		
	}
	
	
}
