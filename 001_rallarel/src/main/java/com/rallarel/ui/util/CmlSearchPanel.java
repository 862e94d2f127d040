/*
 * Provides a find bar that collects a search term plus ignore-case, wrap, full-match and highlight
 * options, and hands the actual searching to a CmlSearchPanelListener supplied at construction.
 * Typing in the field, or toggling the ignore-case, full-match or highlight box, calls
 * statusChanged so the owner can re-evaluate. Enter in the field, the forward/back buttons, F3 and
 * Alt+F3 all go through fireFindNext, which asks the listener for the next match and shows a
 * message when it returns one of the two find-error codes from CmlUiConstants. The owner reads the
 * options back through the is… getters and getSearchText.
 */
package com.rallarel.ui.util;

import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlSearchPanel extends CmlBasicToolBar{

	private static final long serialVersionUID = -6825004035123634166L;
	private final CmlTextField searchField = CmlTextField.create("", 15, false);
	private final CmlCheckBox ignoreCaseChBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("IgnoreCase"), false);
	private final CmlCheckBox highlightChBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("Highlight"), false);
	private final CmlCheckBox wrapChBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("Wrap"), true);
	private final CmlCheckBox fullMatchChBox = CmlCheckBox.create(CmlUiMessageCatalog.getMessage("FullMatch"), false);
	/**
	 * Every fire method calls this directly with no null check, so the constructor needs a
	 * non-null listener.
	 */
	private final CmlSearchPanelListener listener;
	private final ActionListener findBackListener;
	private final ActionListener findListener;
	
	public CmlSearchPanel(CmlSearchPanelListener searchListener) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		listener = searchListener;
		
		searchField.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Only Enter pressed while the field itself owns focus starts a forward search.
				if(searchField.isFocusOwner() && e.getKeyCode() == KeyEvent.VK_ENTER){
					fireFindNext(true);
				}
			}
		});
		
		// Insert, remove and attribute changes all report a status change, so each keystroke or
		// paste reaches the listener.
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				fireStatusChange();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				fireStatusChange();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				fireStatusChange();
			}
		});

		// Both button listeners are kept in fields so the same instances serve the buttons, the F3
		// bindings and the public getters.
		findListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireFindNext(true);
			}
		};
		findBackListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireFindNext(false);
			}
		};
			
		CmlButton findBtn = CmlButton.create("", CmlImageManager.getInstance().getMiscImage("search_forward"), findListener);
		CmlButton findBackBtn = CmlButton.create("", CmlImageManager.getInstance().getMiscImage("search_back"), findBackListener);
		highlightChBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireStatusChange();
			}
		});
		
		ignoreCaseChBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireStatusChange();
			}
		});
		fullMatchChBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireStatusChange();
			}
		});
		
		// F3 searches forward and Alt+F3 backward while the window holding this panel has focus,
		// not only when the field has it.
		registerKeyboardAction(
				findListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(
				findBackListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.ALT_DOWN_MASK),
				WHEN_IN_FOCUSED_WINDOW);
		
		// The panel starts hidden with zero bounds; the owner must call setVisible(true) to show
		// it.
		this.setBounds(0,0,0,0);
		this.setVisible(false);
		
		CmlBasicToolBar checkboxPanel = new CmlBasicToolBar();
		CmlBasicToolBar searchPanel = new CmlBasicToolBar();
		
		searchPanel.add(CmlLabel.createLabel(CmlUiMessageCatalog.getMessage("UI_Search")));
		searchPanel.add(CmlUiUtil.getSmallSpacerX());
		searchPanel.add(searchField);
		searchPanel.add(CmlUiUtil.getSmallSpacerX());
		searchPanel.add(findBackBtn);
		searchPanel.add(findBtn);
		
		checkboxPanel.add(ignoreCaseChBox);
		checkboxPanel.add(CmlUiUtil.getSmallSpacerX());
		checkboxPanel.add(wrapChBox);
		checkboxPanel.add(CmlUiUtil.getSmallSpacerX());
		checkboxPanel.add(fullMatchChBox);
		checkboxPanel.add(CmlUiUtil.getSmallSpacerX());
		checkboxPanel.add(highlightChBox);
		
		// The Y-axis BoxLayout stacks the search row, a separator and the option row vertically.
		this.add(searchPanel);
		this.add(CmlUiUtil.getSeparatorY());
		this.add(checkboxPanel);
		this.setBorder(new EmptyBorder(1,1,1,1));
	}

	public void fireStatusChange() {
		listener.statusChanged();
	}
	/**
	 * Does nothing for a blank or all-whitespace term. For example, with field text " foo " the
	 * listener is asked for the next match, and a FINDERROR_NOTFOUND result shows "CouldNotFind"
	 * filled with "foo", as an English and a localized string.
	 */
	public synchronized void fireFindNext(boolean forward){
		if(getSearchText().length() == 0){
			return;
		}
		
		int idx = listener.findNext(forward);
		
		switch (idx) {
			case CmlUiConstants.FINDERROR_NOTFOUND:{
				String englishString = CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "CouldNotFind", getSearchText());
				String localString = CmlUiMessageCatalog.getMessage("CouldNotFind", getSearchText());
				CmlMessage cmlMessage = new CmlMessage(englishString, localString);
				CmlUiUtil.showErrorMessage(cmlMessage);
				break;
			
			}
			case CmlUiConstants.FINDERROR_ALLFOUND: {
				CmlUiUtil.showErrorMessage(new CmlMessage(CmlUiMessageCatalog.getMessage(Locale.ENGLISH,"AllFound", getSearchText()), CmlUiMessageCatalog.getMessage("AllFound", getSearchText())));
				break;

			}

			// Any other return value counts as a successful find, and nothing is shown.
			default:
				break;
		}
		
	}

	public boolean isIngoreCase(){
		return ignoreCaseChBox.isSelected();
	}
	public boolean isFullMatch(){
		return fullMatchChBox.isSelected();
	}
	public boolean isWrap(){
		return wrapChBox.isSelected();
	}
	public boolean isHighlight(){
		return highlightChBox.isSelected();
	}
	
	/**
	 * Trimmed, so leading and trailing spaces never reach the search or the messages.
	 */
	public String getSearchText(){
		return searchField.getText().trim();
	}
	
	
	public ActionListener getFindBackListener() {
		return findBackListener;
	}

	public ActionListener getFindListener() {
		return findListener;
	}
	
	/**
	 * Emptying a non-empty field fires the document listener, so statusChanged follows.
	 */
	public void clear(){
		searchField.setText("");
	}
	
	/**
	 * findNext returns FINDERROR_NOTFOUND, FINDERROR_ALLFOUND or any other value for success;
	 * statusChanged is called whenever the text or an option box changes.
	 */
	public interface CmlSearchPanelListener{
		public int findNext(boolean forward);
		public void statusChanged();
	}
}
