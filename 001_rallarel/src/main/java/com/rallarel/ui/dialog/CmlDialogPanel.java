package com.rallarel.ui.dialog;

import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlProgressPanel.CmlProgressPanelType;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class CmlDialogPanel extends CmlPanel {
	private static final long serialVersionUID = -3560948916191809994L;
	
	public static interface CmlDialogMethodListener {
		public CmlDialogAnswer run(CmlProgressPanel refreshPanel);
	}
	
	//Defines a listener to listen to changes in the values.
	public static interface PropertiesValueChangedListener {
		public void valueChanged();
	}
	
	// Defines an interface for showing and doing the method and doing the callback.
	public static interface CmlDialogRunMethodInterface {
		public CmlDialogAnswer runMethod(CmlProgressPanel refreshPanel);
		public void callback(CmlDialogReturn returns, CmlDialogAnswer returnAnswer);
	}
	
	// Defines an interface for showing the dialog and calling a method when it returns.
	public static interface CmlDialogCallBackListener {
		public void callback(CmlDialogReturn returns, CmlDialogAnswer returnAnswer);
	}


	// Defines all of the various types of buttons that this dialog can show.
	public static enum DialogButtons{
		DEFAULT,
		OKAY_CANCEL,
		YES_NO,
		CONTINUE_CANCEL,
		OKAY_ONLY,
		OKAY_APPLY_CANCEL,
		OKAY_SKIP_CANCEL,
	}
	
	/**
	 * runMethod reads this to choose between an indeterminate and a numbered progress panel.
	 */
	private CmlProgressPanelType refreshPanelType = CmlProgressPanelType.INDETERMINATE;
	
	// This panel can have a parent, so we have a parent field.
	private CmlDialogPanel parentPanel;
	
	// This dialog panel can have a parent dialog.
	protected CmlDialog dialog;

	private final String name;
	private final String icon;
	
	// This contains the callback method that is called when the dialog returns to be
	// used if the return doesn't want to be handled by the calling method.
	private CmlDialogCallBackListener callbackListener = null;
	
	// Keeps a list of all of the listeners that are ready to listen to events.
	private CopyOnWriteArrayList<PropertiesValueChangedListener> valueChangedListenerList = null;
	
	// This panel will go in the center of the panel. 
	private CmlPanel mainPanel;
	// This is optional, and if present it will go at the bottom of the panel;
	private CmlPanel secondaryPanel = null;
	
	private CmlButton applyChangesBtn;
	// If beenChanged becomes true, it will stay true until the changes have been reset.
	protected boolean beenChanged = false;
	// Set to true once apply changes has been selected.
	protected boolean applyChangesSelected = false;
	
	// Controls which button set to use for this panel.
	private DialogButtons dialogButtons = DialogButtons.DEFAULT;

	// If the dialog allows the cancel button.
	private boolean allowCancel = true;

	// Web help location of this particular panel.
	private String webHelpLocation;
    
    public CmlDialogPanel(String name) {
		this(null, name, null);
	}
	
	public CmlDialogPanel(String name, String icon) {
		this(null, name, icon);
	}

	public CmlDialogPanel(LayoutManager layoutManager, String name){
		this(layoutManager, name, null, false);
	}
	
	public CmlDialogPanel(LayoutManager layoutManager, String name, String icon){
		this(layoutManager, name, icon, false);
	}
	
	/**
	 * Constructs the cml dialog panel
	 * @param layoutManager the layout manager for this panel
	 * @param name the name of the panel
	 * @param icon the icon of the panel
	 * @see CmlDialog
	 */
	public CmlDialogPanel(LayoutManager layoutManager, String name, String icon, boolean refreshing){
		this(layoutManager, name, icon, refreshing, DialogButtons.DEFAULT);
	}
	
	public CmlDialogPanel(LayoutManager layoutManager, String name, String icon, boolean refreshing, DialogButtons buttons){
		// These overloads always pass true for bordered.
		this(layoutManager, name, icon, true, refreshing, buttons);
	}
	
	public CmlDialogPanel(LayoutManager layoutManager, String name, String icon, boolean bordered, boolean refreshing){
		this(layoutManager, name, icon, true, refreshing, DialogButtons.DEFAULT);
	}
	
	public CmlDialogPanel(LayoutManager layoutManager, String name, String icon, boolean bordered, boolean refreshing, DialogButtons buttons){
		// The outer panel always uses BorderLayout, with mainPanel in CENTER and either the
		// secondary panel or the apply-changes row in SOUTH. The caller's layoutManager applies
		// only to mainPanel.
		super(new BorderLayout(), bordered, refreshing, true);
		this.dialogButtons = buttons;
		mainPanel = new CmlPanel(layoutManager, false, false, true);
		this.name = name;
		this.icon = icon;
		// This must be super.add. The add overrides in this class route into mainPanel, so calling
		// this.add here would try to put mainPanel inside itself.
		super.add(mainPanel, BorderLayout.CENTER);
	}
	
	protected abstract CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel);

	protected CmlDialogAnswer onSkip(
            CmlProgressPanel refreshPanel) {
        // Panels that offer a skip button override this. Otherwise skip returns an error answer.
        return CmlDialogAnswer.errorId("SkipButtonNotImplemented");
    }
	
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
		return CmlDialogAnswer.okay();
	}

	protected CmlDialogAnswer onCancel(
            CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

	// Allows subclasses to do things after an apply.
	protected void afterApply() {
		return;
	}

    protected CmlDialogAnswer validateContents() {
        return CmlDialogAnswer.okay(); }

	public CmlDialogPanel getParentPanel() {
		return parentPanel;
	}

	public void setParentPanel(CmlDialogPanel parentPanel) {
		this.parentPanel = parentPanel;
	}
		
	/* (non-Javadoc)
	 * @see java.awt.Component#getName()
	 */
	@Override
	public String getName() {
		// This returns the constructor name, not a value set through Component.setName.
		return name;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getName();
	} 

	/**
	 * @return the refreshPanelType
	 */
	public CmlProgressPanelType getRefreshPanelType() {
		return refreshPanelType;
	}

	/**
	 * @param refreshPanelType the refreshPanelType to set
	 */
	public void setRefreshPanelType(CmlProgressPanelType refreshPanelType) {
		this.refreshPanelType = refreshPanelType;
	}
	
	
	public void fireCallback(CmlDialogReturn returnVal, CmlDialogAnswer returnAnswer){
		if(callbackListener != null){
			callbackListener.callback(returnVal, returnAnswer);
		}
	}
	
	CmlDialogCallBackListener getCallbackListener() {
		return callbackListener;
	}

	void setCallbackListener(CmlDialogCallBackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	public String getIcon() {
		return icon;
	}
	
	void setDialog(CmlDialog dialog) {
		this.dialog = dialog;
	}
	
	protected void setButtonsInternal(){
	}
	
	public void updateButtonLabels(){
		//do nothing, by default.  Allow for overriding on implementing dialog panels
	}
	
	
	public void addValueChangedListener(PropertiesValueChangedListener valueChangedListener){
		// The list is created on first add, so getValueChangedListenerList returns null until
		// then. Adding the same listener twice makes it fire twice.
		if(valueChangedListenerList == null){
			valueChangedListenerList = new CopyOnWriteArrayList<PropertiesValueChangedListener>();
		}
		valueChangedListenerList.add(valueChangedListener);
	}
	
	public CopyOnWriteArrayList<PropertiesValueChangedListener> getValueChangedListenerList() {
		return valueChangedListenerList;
	}

	// Goes through all of the listeners and tells them to take action.
	protected void fireValueChanged(){
		if(valueChangedListenerList != null){
			// The copy-on-write list iterates a snapshot, so listeners may add listeners while
			// this loop runs. A listener that throws is logged and the rest still run.
			for(PropertiesValueChangedListener valueChangedListener: valueChangedListenerList){
				try{
					valueChangedListener.valueChanged();
				}
				catch(Exception e){
					CmlUiUtil.logException("Error calling valueChanged on PropertiesValueChangedListener", e);
				}
			}
		}
	}
	
	
	/*We wrap all of the component sensitive actions so that we can add them to our main cmlpanel
	 */

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.awt.Component, int)
	 */
	@Override
	public Component add(Component comp, int index) {
		// Until mainPanel is assigned, and again after dispose clears it, add and remove calls
		// into this panel are dropped. The component is returned unchanged.
		if(mainPanel!=null){
			return mainPanel.add(comp, index);
		}
		else{
			return comp;
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.awt.Component, java.lang.Object, int)
	 */
	@Override
	public void add(Component comp, Object constraints, int index) {
		if(mainPanel!=null){
			mainPanel.add(comp, constraints, index);
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.awt.Component, java.lang.Object)
	 */
	@Override
	public void add(Component comp, Object constraints) {
		if(mainPanel!=null){
			mainPanel.add(comp, constraints);
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.awt.Component)
	 */
	@Override
	public Component add(Component comp) {
		if(mainPanel!=null){
			return mainPanel.add(comp);
		}
		else{
			return comp;
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.lang.String, java.awt.Component)
	 */
	@Override
	public Component add(String name, Component comp) {
		if(mainPanel!=null){
			return mainPanel.add(name, comp);
		}
		else{
			return comp;
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#remove(java.awt.Component)
	 */
	@Override
	public void remove(Component comp) {
		if(mainPanel!=null){
			mainPanel.remove(comp);
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#remove(int)
	 */
	@Override
	public void remove(int index) {
		if(mainPanel!=null){
			mainPanel.remove(index);
		}
	}
	
	/**
	 * Adds the component to the secondary panel, creating the secondary
	 * panel first if there is none yet.
	 * @param comp
	 * @param index
	 * @return the added component
	 */
	public Component addSecondary(Component comp, int index){
		initializeSecondaryPanel();
		if(secondaryPanel!=null){
			return secondaryPanel.add(comp, index);
		}
		else{
			return comp;
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.awt.Component, java.lang.Object, int)
	 */

	public void addSecondary(Component comp, Object constraints, int index) {
		initializeSecondaryPanel();
		if(secondaryPanel!=null){
			secondaryPanel.add(comp, constraints, index);
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.awt.Component, java.lang.Object)
	 */

	public void addSecondary(Component comp, Object constraints) {
		initializeSecondaryPanel();
		if(secondaryPanel!=null){
			secondaryPanel.add(comp, constraints);
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.awt.Component)
	 */

	public Component addSecondary(Component comp) {
		initializeSecondaryPanel();
		if(secondaryPanel!=null){
			return secondaryPanel.add(comp);
		}
		else{
			return comp;
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#add(java.lang.String, java.awt.Component)
	 */

	public Component addSecondary(String name, Component comp) {
		initializeSecondaryPanel();
		if(secondaryPanel!=null){
			return secondaryPanel.add(name, comp);
		}
		else{
			return comp;
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#remove(java.awt.Component)
	 */

	public void removeSecondary(Component comp) {
		if(secondaryPanel!=null){
			secondaryPanel.remove(comp);
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#remove(int)
	 */

	public void removeSecondary(int index) {
		if(secondaryPanel!=null){
			secondaryPanel.remove(index);
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#removeAll()
	 */
	@Override
	public void removeAll() {
		// This empties mainPanel and the secondary panel but leaves both panels in place.
		if(mainPanel!=null){
			mainPanel.removeAll();
		}
		if(secondaryPanel!=null){
			secondaryPanel.removeAll();
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#addComponent(java.awt.Component, int, int, int, int)
	 */
	@Override
	public void addComponent(Component c, int xVal, int yVal, int width, int height) {
		// Five-argument adds through this panel anchor NORTHWEST. addComponentFill instead uses
		// mainPanel's own five-argument addComponent.
		if(mainPanel!=null){
			mainPanel.addComponent(c, xVal, yVal, width, height, GridBagConstraints.NORTHWEST);
		}
	}
	
	@Override
	public void addComponentFill(Component c, int xVal, int yVal, int width, int height){
		if(mainPanel!=null){
			mainPanel.addComponent(c, xVal, yVal, width, height);
		}
	}
	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#addComponent(java.awt.Component, int, int, int, int, int, int, int)
	 */
	public void addComponentNoFill(Component c, int xVal, int yVal, int width, int height) {
		if(mainPanel!=null){
			// GridBagConstraints.NONE keeps the component at its preferred size.
			mainPanel.addComponent(c, xVal, yVal, width, height, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0);			
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#addComponent(java.awt.Component, int, int, int, int, int)
	 */
	@Override
	public void addComponent(Component c, int xVal, int yVal, int width, int height, int anchor) {
		if(mainPanel!=null){
			mainPanel.addComponent(c, xVal, yVal, width, height, anchor);			
		}
	}

	
	/**
	 * @see com.rallarel.ui.panels.CmlPanel#addComponent(java.awt.Component, int, int, int, int, int, int, int)
	 */

	public void addComponent(Component c, int xVal, int yVal, int width, int height, int anchor, int fill) {
		if(mainPanel!=null){
			mainPanel.addComponent(c, xVal, yVal, width, height, anchor, fill, 0);			
		}
	}

	/**
	 * @see com.rallarel.ui.panels.CmlPanel#addComponent(java.awt.Component, int, int, int, int, int, int, int, int, int, int)
	 */
	@Override
	public void addComponent(Component c, int xVal, int yVal, int width,
            int height, int anchor, int fill, int borderTop, int borderLeft,
            int borderBottom, int borderRight) {
		if(mainPanel!=null){
			mainPanel.addComponent(c, xVal, yVal, width, height, anchor, fill, borderTop, borderLeft, borderBottom, borderRight);			
		}
	}

	
	public void addSecondaryComponent(Component c, int xVal, int yVal, int width,
            int height, int anchor, int fill, int borderTop, int borderLeft,
            int borderBottom, int borderRight) {
		// Unlike initializeSecondaryPanel, this creates a default CmlPanel, and only when no
		// secondary panel exists yet.
		if(secondaryPanel == null){
			secondaryPanel = new CmlPanel();
			super.add(secondaryPanel, BorderLayout.SOUTH);
		}
		secondaryPanel.addComponent(c, xVal, yVal, width, height, anchor, fill, borderTop, borderLeft, borderBottom, borderRight);	
	}
	
	public boolean isShowApplyChanges(){
		return applyChangesBtn!=null;
	}
	
	/** Resets all of the apply changes that the dialog box is showing.*/
	public void resetApplyChanges(){
		// The flag clears at once, but the button is disabled later on the event thread. Listeners
		// are notified even if nothing had changed.
		beenChanged = false;
		if(applyChangesBtn!=null){
			SwingUtilities.invokeLater( new Runnable(){
				@Override
                public void run(){
					applyChangesBtn.setEnabled(false);
				}				
				
			});
		}
		fireValueChanged();
	}
	
	/**
	 * Marks this panel as changed and notifies the value changed listeners.
	 */
	public void changesMade(){
		changesMade(true);
	}
	
	protected void addTextListener(CmlTextField field){
		// Any insert or remove marks the panel changed, including programmatic setText.
		field.getDocument().addDocumentListener(new DocumentListener(){
			@Override
            public void removeUpdate(DocumentEvent e){
				changesMade(true);
			}

			@Override
            public void insertUpdate(DocumentEvent e){
				changesMade(true);
			}

			@Override
            public void changedUpdate(DocumentEvent e){
				//do nothing
			}

		});
	}
	
	/**
	 * With fireEvent false, the flag and the button are updated but listeners are not told.
	 */
	public void changesMade(boolean fireEvent) {
		beenChanged = true;
		if (applyChangesBtn != null) {
			applyChangesBtn.setEnabled(true);
		}
		if(fireEvent){
			fireValueChanged();
		}
	}
	
	/**
	 * Used to set whether this front panel will show the apply changes in the future.
	 * @param showApplyChanges
	 */
	public void setShowApplyChanges(final boolean showApplyChanges ){
		// The change is deferred to the event thread, so isShowApplyChanges can still return the
		// old answer right after this call.
		SwingUtilities.invokeLater( new Runnable(){
			@Override
            public void run(){
				setShowApplyChangesPriv(showApplyChanges);
			}				
			
		});
	}
	
	private void setShowApplyChangesPriv(boolean showApplyChanges){
		if(showApplyChanges){
			if(applyChangesBtn==null){
				applyChangesBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("ApplyChanges"), new ActionListener(){
				@Override
                public void actionPerformed(ActionEvent e){
					fireApplyChanges();
				}});
				// The button starts disabled and is enabled only by changesMade.
				applyChangesBtn.setEnabled(false);
				
				JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				btnPanel.setOpaque(false);
				
				// This clears the outer BorderLayout, which also removes any secondary panel shown
				// in SOUTH. mainPanel is then put back and the button row takes SOUTH.
				super.removeAll();
				super.add(mainPanel, BorderLayout.CENTER);
					
				
				// FlowLayout ignores the EAST constraint. The button sits on the right because of
				// FlowLayout.RIGHT.
				btnPanel.add(applyChangesBtn, BorderLayout.EAST);
				super.add(btnPanel, BorderLayout.SOUTH);
			}
		}
		else{
			// Hiding drops the button, so changesMade and resetApplyChanges skip it afterwards.
			// Showing it again builds a new button, starting disabled.
			applyChangesBtn = null;
			super.removeAll();
			super.add(mainPanel, BorderLayout.CENTER);
		}		
	}
	
	
	/**
	 * Calls the method, showing a progress bar and disabling the entire panel, and then refreshing it afterwards.
	 * @param callback
	 */
	public void runMethod(final CmlDialogMethodListener callback){
		// Each call starts its own thread, and the callback runs on that thread, not the event
		// thread. dialog must already be set through setDialog. If it is null, the failure ends in
		// the exception dialog.
		new Thread() {
			@Override
            public void run() {
				try{
					String mess = CmlUiMessageCatalog.getMessage("RunningCommand");

					// Any refresh panel type other than INDETERMINATE gets a numbered progress
					// panel.
					CmlProgressPanel progress = getRefreshPanelType() == CmlProgressPanelType.INDETERMINATE ? CmlProgressPanel.createIndeterminate(mess) : CmlProgressPanel.createNumbered(mess, 10);
					final CmlDialogPanel cmlpanel = new CmlDialogPanel(new BorderLayout(), "Progress Bar", null) {
						private static final long serialVersionUID = 8399926445454031825L;

						@Override
						protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
							return CmlDialogAnswer.okay();
						}

					};
					cmlpanel.add(progress, BorderLayout.CENTER);

					// The dialog's buttons are disabled and its content is swapped for the
					// progress panel before the callback runs.
					SwingUtilities.invokeAndWait(new Runnable(){
						@Override
						public void run(){
							dialog.okBtn.setEnabled(false);
							dialog.applyBtn.setEnabled(false);
							dialog.cancelBtn.setEnabled(false);
							dialog.contentPanel.removeAll();
							dialog.contentPanel.add(cmlpanel, BorderLayout.CENTER);
							dialog.contentPanel.revalidate();
							dialog.contentPanel.repaint();
						}
					});

					// now we are ready for the goods
					CmlDialogAnswer answer =  callback.run(progress);
					// An error is shown only when the answer has an error and also carries a
					// message.
					if (answer.hasError && answer.getCmlMessage() != null) {
						CmlUiUtil.showErrorMessage(answer.getCmlMessage());
					}

					// If the callback throws, this line is not reached; the exception dialog is
					// shown and the panel is reset in the catch block instead.
					dialog.resetPanelFromComponent(false);
				}
				catch(Exception ex){
					CmlUiUtil.showExceptionDialog(ex);
					if(dialog != null){
						dialog.resetPanelFromComponent(false);
					}
				}
			}
		}.start();

	}
	
	protected void fireApplyChanges(){
		// This class never clears this flag once it is set.
		applyChangesSelected = true;
		runMethod(new CmlDialogMethodListener(){
			@Override
            public CmlDialogAnswer run(CmlProgressPanel progress){				
				// Validation runs before onOkay, and a failed validation skips onOkay entirely.
				// The UI refresh and the reset of the changed state happen only when onOkay
				// succeeds.
				CmlDialogAnswer answer = validateContents();
				if(!answer.hasError){
					answer = onOkay(progress);
					if(!answer.hasError){
						refreshUi();
						
						resetApplyChanges();
					}
				}
				return answer;
			}
		});
	}

	public boolean isBeenChanged() {
		return beenChanged;
	}

	/**
	 * Unlike changesMade, this does not enable the apply-changes button.
	 */
	public void setChanged() {
		beenChanged = true;
		fireValueChanged();
	}
	
	/**
	 * This clears only the flag. The button and listeners are left as they are.
	 */
	public void resetChanged(){
		beenChanged = false;		
	}

	/**
	 * @return the dialogButtons
	 */
	public DialogButtons getDialogButtons() {
		return dialogButtons;
	}

	/**
	 * @param buttons the dialogButtons to set
	 */
	public void setDialogButtons(DialogButtons buttons) {
		this.dialogButtons = buttons;
	}
	
	/**
	 * @return the allowCancel
	 */
	public boolean isAllowCancel() {
		return allowCancel;
	}

	/**
	 * @param allowCancel the allowCancel to set
	 */
	public void setAllowCancel(boolean allowCancel) {
		this.allowCancel = allowCancel;
	}
	
	/**
	 * This creates the secondary panel only if it is absent, so existing secondary components are
	 * kept.
	 */
	private void initializeSecondaryPanel(){
		if(secondaryPanel==null){
			initializeSecondaryPanel(null);
		}
	}
	
	public void initializeSecondaryPanel(LayoutManager layout){
		// Calling this with a layout always replaces the secondary panel, and its earlier
		// components are discarded.
		if(secondaryPanel!=null){
			//lets get rid of it
			super.remove(secondaryPanel);
		}
		secondaryPanel = new CmlPanel(layout, false, false, true);
		super.add(secondaryPanel, BorderLayout.SOUTH);
	}

	public String getWebHelpLocation() {
		return webHelpLocation;
	}

	public void setWebHelpLocation(String webHelpLocation) {
		this.webHelpLocation = webHelpLocation;
	}

	public CmlDialogAnswer checkOkayToClose() {
		return CmlDialogAnswer.okay();
	}
	
	@Override
	public void dispose(){
		// Disposing this panel also empties and disposes its parent panel and empties the dialog.
		if(parentPanel!=null){
			parentPanel.removeAll();
			parentPanel.dispose();
		}
		if(mainPanel!=null){
			mainPanel.removeAll();
			mainPanel.dispose();
		}
		if(secondaryPanel!=null){
			secondaryPanel.removeAll();
			secondaryPanel.dispose();
		}
		if(this.dialog!=null){
			this.dialog.removeAll();
		}
		
		this.removeAll();
		
		
		// The fields are nulled after the child panels are disposed. From then on, the null guards
		// turn add and remove calls into no-ops.
		this.parentPanel = null;
		this.dialog = null;
		this.mainPanel = null;
		this.secondaryPanel = null;
		
		
		super.dispose();
	}
	
	public CmlPanel getSidePanel(){
		return null;
	}
}
