package com.rallarel.ui.dialog;

import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.LayoutManager;

/**
 *  A implementation of the CmlWizardListener interface 
 */
public abstract class CmlAbstractWizardPanel extends CmlDialogPanel implements CmlWizardListener {
	/**
	 * Wizard page on a plain dialog panel. Pressing okay is the same as going forward, so
	 * subclasses put their step logic in goForward.
	 */
	private static final long serialVersionUID = -694956240642429636L;
	
	/**
	 *  An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param returnOnEnter - true if the the dialog should perform its okay action when the user presses enter while
	 * a CmlPanel inside has the focus. This should be set to false if the panel for database refresh
	 * @param dialogButtons: The buttons of the dialog
	 */
	public CmlAbstractWizardPanel(LayoutManager layout, String methodName, String iconStr, boolean returnOnEnter, DialogButtons dialogButtons) {
		// Every constructor only passes its arguments to CmlDialogPanel and stores nothing here.
		super(layout, methodName, iconStr, returnOnEnter, dialogButtons);
	}

	/**
	 *  An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param addBorder: Flag to add a border around the top panel
	 * @param returnOnEnter - true if the the dialog should perform its okay action when the user presses enter while
	 * a CmlPanel inside has the focus. This should be set to false if the panel for database refresh
	 */
	public CmlAbstractWizardPanel(LayoutManager layout, String methodName, String iconStr, boolean addBorder, boolean returnOnEnter) {
		super(layout, methodName, iconStr, addBorder, returnOnEnter);
	}

	/**
	 *  An extension of the CmlDialogPanel class that supports back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param addBorder: Flag to add a border around the top panel
	 * @param returnOnEnter - true if the the dialog should perform its okay action when the user presses enter while
	 * a CmlPanel inside has the focus. This should be set to false if the panel for database refresh
	 * @param dialogButtons: The buttons of the dialog
	 */
	public CmlAbstractWizardPanel(LayoutManager layout, String methodName, String iconStr, boolean addBorder, boolean returnOnEnter, DialogButtons dialogButtons) {
		super(layout, methodName, iconStr, addBorder, returnOnEnter, dialogButtons);
	}

	/**
	 *  An extension of the CmlDialogPanel class that supports back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 * @param returnOnEnter - true if the the dialog should perform its okay action when the user presses enter while
	 * a CmlPanel inside has the focus. This should be set to false if the panel for database refresh
	 */
	public CmlAbstractWizardPanel(LayoutManager layout, String methodName, String iconStr, boolean returnOnEnter	) {
		super(layout, methodName, iconStr, returnOnEnter);
	}
	
	/**
	 *  An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 */
	public CmlAbstractWizardPanel(LayoutManager layout, String methodName, String iconStr) {
		super(layout, methodName, iconStr);
	}

	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param layout: The layout manager for the top level panel
	 * @param methodName: The name of the method
	 */
	public CmlAbstractWizardPanel(LayoutManager layout, String methodName){
		super(layout, methodName);
	}
	
	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param methodName: The name of the method
	 * @param iconStr: The path for a 32x32 icon
	 */
	public CmlAbstractWizardPanel(String methodName, String iconStr) {
		super(methodName, iconStr);
	}

	/**
	 * An extension of the CmlDialogPanel class that supports a back and forward buttons
	 * @param methodName: The name of the method
	 */
	public CmlAbstractWizardPanel(String methodName) {
		super(methodName);
	}
	
	@Override
	protected CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel progressPanel) {
		// Okay is routed to goForward. Therefore goForward must never call onOkay, or the two
		// calls recurse until the stack overflows.
		return goForward(progressPanel);
	}

	@Override
	public boolean supportBackButton() {
		// Back is offered on every page, and goBackward below accepts it unchanged.
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		// Skip is off by default, so skip() only matters to a subclass that enables it.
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
		// Skipping succeeds without work. Keep this in step with supportSkipButton.
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer setSelected() {
		// Becoming the selected page always succeeds and needs no setup.
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
