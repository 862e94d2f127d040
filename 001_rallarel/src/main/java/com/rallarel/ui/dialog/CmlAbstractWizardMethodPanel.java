package com.rallarel.ui.dialog;

import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.LayoutManager;

/**
 *  A implementation of the CmlWizardListener interface 
 */
public abstract class CmlAbstractWizardMethodPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	/**
	 * Wizard page backed by a method dialog panel. Forward runs the panel's okay action. Back,
	 * skip and selection succeed without doing anything, and the skip button is off.
	 */
	private static final long serialVersionUID = -694956240642429636L;
	
	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param methodObject: A RallarelEmApiBaseMethodObject.  This is the link to the api
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 */
	public CmlAbstractWizardMethodPanel(RallarelEmApiBaseMethodObject methodObject, String methodName, String iconStr) {
		// Every constructor only passes its arguments to CmlMethodDialogPanel and stores nothing
		// here.
		super(methodObject, methodName, iconStr);
	}
	
	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param method: A RallarelEmApiMethod.  This is the link to the api
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 */
	public CmlAbstractWizardMethodPanel(RallarelEmApiMethod method, String methodName, String iconStr) {
		super(method, methodName, iconStr);
	}

	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodObject: A RallarelEmApiBaseMethodObject.  This is the link to the api
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param returnOnEnter - true if the the dialog should perform its okay action when the user presses enter while
	 * a CmlPanel inside has the focus.  
	 */
	public CmlAbstractWizardMethodPanel(LayoutManager layout, RallarelEmApiBaseMethodObject methodObject, String methodName, String iconStr, boolean returnOnEnter) {
		super(layout, methodObject, methodName, iconStr, returnOnEnter);
	}

	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodObject: A RallarelEmApiBaseMethodObject.  This is the link to the api
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 */
	public CmlAbstractWizardMethodPanel(LayoutManager layout, RallarelEmApiBaseMethodObject methodObject, String methodName, String iconStr) {
		super(layout, methodObject, methodName, iconStr);
	}

	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param method: A RallarelEmApiMethod.  This is the link to the api
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param returnOnEnter - true if the the dialog should perform its okay action when the user presses enter while
	 * a CmlPanel inside has the focus.  
	 * @param dialogButtons: The buttons of the dialog
	 */
	public CmlAbstractWizardMethodPanel(LayoutManager layout, RallarelEmApiMethod method, String methodName, String iconStr, boolean returnOnEnter, DialogButtons dialogButtons) {
		super(layout, method, methodName, iconStr, returnOnEnter, dialogButtons);
	}
	
	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param method: A RallarelEmApiMethod.  This is the link to the api
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param returnOnEnter - true if the the dialog should perform its okay action when the user presses enter while
	 * a CmlPanel inside has the focus.  
	 */
	public CmlAbstractWizardMethodPanel(LayoutManager layout, RallarelEmApiMethod method, String methodName, String iconStr, boolean returnOnEnter) {
		super(layout, method, methodName, iconStr, returnOnEnter);
	}
	
	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: the Panel's layout manager
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 */
	public CmlAbstractWizardMethodPanel(LayoutManager layout, String methodName, String iconStr) {
		super(layout, methodName, iconStr);
	}

	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param dialogButtons: The buttons of the dialog
	 */
	public CmlAbstractWizardMethodPanel(String methodName, String iconStr, DialogButtons dialogButtons) {
		super(methodName, iconStr, dialogButtons);
	}		

	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 */
	public CmlAbstractWizardMethodPanel(String methodName, String iconStr) {
		super(methodName, iconStr);
	}

	@Override
	public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// Forward runs onOkay, so a forward step does the same work as the okay button. A subclass
		// must not route onOkay back to goForward, as CmlAbstractWizardPanel does, or the two
		// calls recurse until the stack overflows.
		return onOkay(refreshPanel);
	}

	@Override
	public boolean supportBackButton() {
		// Back is offered on every page, and goBackward below accepts it with no checks.
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		// Skip is off by default, so the answer from skip() only matters to a subclass that turns
		// it on.
		return false;
	}

	@Override
	public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		// Going back always succeeds and undoes nothing. Override to validate or roll back the
		// page.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		// Skipping succeeds without running the method. Change this together with
		// supportSkipButton.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer setSelected() {
		// Becoming the selected page always succeeds and needs no setup.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		// Null means this panel supplies no forward label of its own.
		return null;
	}
}
