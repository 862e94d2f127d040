package com.rallarel.ui.dialog;

import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStepPanel;
import com.rallarel.ui.panels.CmlStepPanel.Step;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

/***********************************************************************************************************
 * This class represents a wizard.  This class should be extended and the user shouldn't instantiate it directly.
 * 
 * @see CmlDialogPanel
 * 
 ***********************************************************************************************************/

public abstract class CmlWizardDialogPanel extends CmlDialogPanel {

    private static final long serialVersionUID = 8641273206361846270L;
    /**
     * cardList, positionList and cardPositionList describe the same cards and must stay in step.
     * Positions are dense from 0 to size minus 1 and are assigned from cardList.size() at
     * insertion, and cardList's insertion order matches those positions.
     */
    private final LinkedHashMap<String, CmlDialogPanel> cardList = new LinkedHashMap<>();
    private final HashMap<String, Integer> positionList = new HashMap<>();
    private final HashMap<Integer, CmlDialogPanel> cardPositionList = new HashMap<>();
    private final CmlPanel mainPanel;
    private final CmlStepPanel stepPanel;
    private int currentPosition = 0;
    private CmlDialogPanel currentCard;
    protected String defaultCard = null;
    private String[] finishStrings = null;
    private boolean includeStepList = false;

    /**
     * Creates a wizard panel without a step list.
     */
    public CmlWizardDialogPanel() {
        this(false);
    }

    /**
     * Creates a wizard panel
     * @param includeStepList must be set to true to include the step list.
     */
    public CmlWizardDialogPanel(boolean includeStepList) {
        super(new BorderLayout(), "", null);
        this.includeStepList = includeStepList;
        mainPanel = new CmlPanel(new BorderLayout(), false, false, true) {

            private static final long serialVersionUID = 1L;
        };
        super.add(mainPanel, BorderLayout.CENTER);
        // The step panel is always created, so the step methods never meet null, but it is laid
        // out only here; changing includeStepList later does not add it to or remove it from the
        // layout.
        stepPanel = new CmlStepPanel();
        if (includeStepList) super.add(stepPanel, BorderLayout.WEST);
    }

    /**
     * Sets the list of steps that inside the Wizard Dialog.  This list will be displayed along the left side of the dialog.
     * @param stepList A list of step descriptions.
     */
    public final void setStepList(ArrayList<String> stepList) {
        // Without a step list, every step method here does nothing.
        if (includeStepList) {
            ArrayList<Step> newList = new ArrayList<Step>();
            for (String stepString : stepList) {
                newList.add(new Step(stepString));
            }
            stepPanel.setStepList(newList);
        }
    }

    /**
     * Sets the list of steps that inside the Wizard Dialog.  This list will be displayed along the left side of the dialog.
     * @param stepList A list of CmlStepPanel.Step objects
     */
    public final void setStepPanelList(ArrayList<Step> stepList) {
        if (includeStepList) stepPanel.setStepList(stepList);
    }

    /**
     * Inserts a list of steps into the list steps that inside the Wizard Dialog.
     * @param stepList A list of CmlStepPanel.Step objects to insert.
     * @param numberOfStepsToSkipAfterCurrent Number of steps to skip before inserting the step after the current step.
     * For example, if you pass in 0 then the new steps will be inserted after the current step.  If you pass 2, then the new
     * steps will be inserted after the step that is 2 positions after the current step.
     */
    public final void insertSteps(ArrayList<Step> stepList, int numberOfStepsToSkipAfterCurrent) {
        if (includeStepList) stepPanel.insertSteps(stepList, numberOfStepsToSkipAfterCurrent);
    }

    /**
     * Removes a list of steps from the list steps that inside the Wizard Dialog.
     * @param stepList A list of step descriptions to remove.
     */
    public final void removeSteps(ArrayList<String> stepList) {
        if (includeStepList) stepPanel.removeSteps(stepList);
    }

    /**
     * Marks that step as completed in the list of steps.
     * @param step The name of the step to mark as complete.
     */
    public final void setStepDone(String step) {
        if (includeStepList) stepPanel.setStepDone(step);
    }

    /**
     * Sets the list of panels that make up the wizard.  The panels are in order.
     * @param cards an ordered list of CmlWizardCard panels.
     */
    public final void setCards(Collection<? extends CmlDialogPanel> cards) {
        setCards(cards, null);
    }

    /**
     * Sets the list of panels that make up the wizard.  The panels are in order.
     * @param cards an ordered list of CmlWizardCard panels.
     * @param panelNameToStepNameHash a map to indicate during which step each panel occurs
     * sets the names for the list of steps inside this wizard.  First value is the name of
     * the CmlDialogPanel inside the wizard, second value is the name of the step, which
     * is listed on the left of the wizard.
     */
    public final void setCards(Collection<? extends CmlDialogPanel> cards, HashMap<String, String> panelNameToStepNameHash) {
        // Cards are appended to any already present; this does not clear the wizard. Cards handled
        // earlier in the same call stay added if a later card throws.
        if (cards == null || cards.size() == 0) throw new CmlUiException("DialogMustHavePanels");
        for (CmlDialogPanel card : cards) {
            if (cardList.containsKey(card.getName())) throw new CmlUiException(CmlUiMessageCatalog.getMessage("DialogAddDuplicateName", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "DialogAddDuplicateName", card.getName()));
            // Navigation casts every card to CmlWizardListener, so any other card type is rejected
            // here.
            if (!(card instanceof CmlWizardListener)) throw new CmlUiException(CmlUiMessageCatalog.getMessage("CardAddToWizardMustBeWizardCard", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "CardAddToWizardMustBeWizardCard", card.getName()));
            card.setDialog(dialog);
            card.changesMade(false);
            positionList.put(card.getName(), cardList.size());
            cardPositionList.put(cardList.size(), card);
            cardList.put(card.getName(), card);
            card.setBorder(null);
            if (panelNameToStepNameHash != null && this.includeStepList) stepPanel.addCardAndPosition(card.getName(), panelNameToStepNameHash.get(card.getName()));
        }
    }

    /**
     * Insert a list of panels into the wizard.  They are inserted after the current card.
     * @param cards an ordered list of CmlWizardCard panels.
     */
    public final void insertCardsAfterCurrentCard(Collection<? extends CmlDialogPanel> cards) {
        insertCardsAfterCurrentCard(cards, null);
    }

    /**
     * Insert a list of panels into the wizard.  They are inserted after the current card.
     * @param cards an ordered list of CmlWizardCard panels.
     * @param panelNameToStepNameHash sets the names for the list of steps inside this wizard.  First value is the name of
     * the CmlDialogPanel inside the wizard, second value is the name of the step, which is listed on the left of the wizard.
     */
    public final void insertCardsAfterCurrentCard(Collection<? extends CmlDialogPanel> cards, HashMap<String, String> panelNameToStepNameHash) {
        insertCards(cards, 0, panelNameToStepNameHash);
    }

    /**
     * Insert a list of panels into the wizard.  They are inserted after the current card.
     * @param cards an ordered list of CmlWizardCard panels.
     * @param panelNameToStepNameHash sets the names for the list of steps inside this wizard.  First value is the name of
     * the CmlDialogPanel inside the wizard, second value is the name of the step, which is listed on the left of the wizard.
     * @param createSteps set to false if you do not want to create new steps in the Side Panel for each card.
     */
    public final void insertCardsAfterCurrentCard(Collection<? extends CmlDialogPanel> cards, HashMap<String, String> panelNameToStepNameHash, boolean createSteps) {
        insertCards(cards, 0, panelNameToStepNameHash, createSteps, null);
    }

    /**
     * Insert a list of panels into the wizard.
     * @param cards an ordered list of CmlWizardCard panels.
     * @param numberOfCardsToSkipAfterCurrent Number of cards to skip before inserting the cards. For example, if you pass in 0 then the
     * new cards will be inserted after the current card.  If you pass 2, then the new cards will be inserted after the card that
     * is 2 positions after the current card.
     * @param panelNameToStepNameHash sets the names for the list of steps inside this wizard.  First value is the name of
     * the CmlDialogPanel inside the wizard, second value is the name of the step, which
     * is listed on the left of the wizard.
     */
    public final void insertCards(Collection<? extends CmlDialogPanel> cards, int numberOfCardsToSkipAfterCurrent, HashMap<String, String> panelNameToStepNameHash) {
        insertCards(cards, numberOfCardsToSkipAfterCurrent, panelNameToStepNameHash, true, null);
    }

    /**
     * Insert a list of panels into the wizard.
     * @param cards an ordered list of CmlWizardCard panels.
     * @param numberOfCardsToSkipAfterCurrent Number of cards to skip before inserting the cards. For example, if you pass in 0 then the
     * new cards will be inserted after the current card.  If you pass 2, then the new cards will be inserted after the card that
     * is 2 positions after the current card.
     * @param panelNameToStepNameHash sets the names for the list of steps inside this wizard.  First value is the name of
     * the CmlDialogPanel inside the wizard, second value is the name of the step, which
     * is listed on the left of the wizard.
     * @param createNewSteps true if a new step should be created in the Side Panel for each card, false otherwisie
     * @param stepList a list of steps which should be inserted if new steps need to be created in the side panel
     */
    public final void insertCards(Collection<? extends CmlDialogPanel> cards, int numberOfCardsToSkipAfterCurrent, HashMap<String, String> panelNameToStepNameHash, boolean createNewSteps, ArrayList<Step> stepList) {
        if (cards == null || cards.size() == 0) throw new CmlUiException("DialogMustHavePanels");
        ArrayList<CmlDialogPanel> subsequentCards = new ArrayList<CmlDialogPanel>();
        int originalSize = this.positionList.size();
        // Detaches every card after the insertion point, so new cards, which take their index from
        // cardList.size(), land directly after it; the detached cards are re-appended below. With
        // 5 cards, currentPosition 1 and a skip of 0, i runs from 1 to 3 and removes positions 2,
        // 3 and 4; two new cards then get 2 and 3 and the old tail gets 4 to 6. If the skip
        // reaches past the last card, nothing is detached and the new cards are appended at the
        // end.
        for (int i = 1 + numberOfCardsToSkipAfterCurrent; i < originalSize - currentPosition; i++) {
            // Each remove returns the key for the next one: cardList gives back the card, whose
            // name keys positionList, whose Integer keys cardPositionList. All three maps must
            // lose the card together.
            subsequentCards.add(cardPositionList.remove(positionList.remove(cardList.remove(cardPositionList.get(currentPosition + i).getName())
                    .getName())));
        }
        for (CmlDialogPanel card : cards) {
            if (cardList.containsKey(card.getName())) throw new CmlUiException(CmlUiMessageCatalog.getMessage("DialogAddDuplicateName", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "DialogAddDuplicateName", card.getName()));
            if (!(card instanceof CmlWizardListener)) throw new CmlUiException(CmlUiMessageCatalog.getMessage("CardAddToWizardMustBeWizardCard", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "CardAddToWizardMustBeWizardCard", card.getName()));
            card.setDialog(dialog);
            card.changesMade(false);
            positionList.put(card.getName(), cardList.size());
            cardPositionList.put(cardList.size(), card);
            cardList.put(card.getName(), card);
            card.setBorder(null);
            if (panelNameToStepNameHash != null && this.includeStepList) {
                if (createNewSteps) {
                    if (stepList == null || stepList.size() == 0) {
                        ArrayList<Step> s = new ArrayList<Step>();
                        s.add(new Step(panelNameToStepNameHash.get(card.getName())));
                        // For each inserted card, one step named by its entry in
                        // panelNameToStepNameHash is inserted at the skip offset.
                        stepPanel.insertSteps(s, numberOfCardsToSkipAfterCurrent);
                    }
                    else {
                        stepPanel.insertSteps(stepList, numberOfCardsToSkipAfterCurrent);
                    }
                }
                stepPanel.addCardAndPosition(card.getName(), panelNameToStepNameHash.get(card.getName()));
            }
        }
        for (CmlDialogPanel card : subsequentCards) {
            if (cardList.containsKey(card.getName())) throw new CmlUiException(CmlUiMessageCatalog.getMessage("DialogAddDuplicateName", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "DialogAddDuplicateName", card.getName()));
            if (!(card instanceof CmlWizardListener)) throw new CmlUiException(CmlUiMessageCatalog.getMessage("CardAddToWizardMustBeWizardCard", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "CardAddToWizardMustBeWizardCard", card.getName()));
            card.setDialog(dialog);
            card.changesMade(false);
            positionList.put(card.getName(), cardList.size());
            cardPositionList.put(cardList.size(), card);
            cardList.put(card.getName(), card);
            card.setBorder(null);
        }
    }

    /**
     * Determines if the wizard contains this card
     */
    public boolean containsCard(String cardName) {
        if (cardList != null) return cardList.containsKey(cardName);
        else return false;
    }

    /**
     * Removes a card from the wizard.
     */
    public final void removeCard(String cardName) {
        Collection<CmlDialogPanel> list = new ArrayList<CmlDialogPanel>();
        list.add(cardList.get(cardName));
        removeCards(list);
    }

    /**
     * Removes one or more cards from the wizard.  At least one card must remain in the wizard.
     * @param cards Collection of CmlDialogPanel's to remove.
     */
    public final void removeCards(Collection<? extends CmlDialogPanel> cards) {
        if (cards == null) return;
        // This counts the entries of the collection, not the matches, so passing as many entries
        // as the wizard has cards throws even if some are not in the wizard.
        if (cards.size() >= cardList.size()) throw new CmlUiException("DialogMustHavePanels");
        ArrayList<CmlDialogPanel> newCards = new ArrayList<CmlDialogPanel>();
        int originalSize = this.positionList.size();
        int newCurrentPosition = this.currentPosition;
        // Keeps the survivors in position order and counts the removed cards that sat before the
        // current one. With cards A, B, C, D, the current card C at 2, and A and D removed,
        // newCurrentPosition becomes 1, which is still C. If the current card itself is removed,
        // the position stays and names whichever survivor now holds it.
        for (int i = 0; i < originalSize; i++) {
            CmlDialogPanel card = cardPositionList.get(i);
            boolean bRemove = false;
            for (CmlDialogPanel removeCard : cards) {
                // Cards are matched by name, not identity, so a different panel with the same name
                // also removes the wizard's card.
                if (card.getName().equals(removeCard.getName())) {
                    bRemove = true;
                    break;
                }
            }
            if (bRemove) {
                if (i < currentPosition) {
                    newCurrentPosition--;
                }
            }
            else {
                newCards.add(card);
            }
        }
        // The maps are rebuilt from scratch so the surviving cards get dense positions again.
        this.cardList.clear();
        this.cardPositionList.clear();
        this.positionList.clear();
        for (CmlDialogPanel card : newCards) {
            if (cardList.containsKey(card.getName())) throw new CmlUiException(CmlUiMessageCatalog.getMessage("DialogAddDuplicateName", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "DialogAddDuplicateName", card.getName()));
            if (!(card instanceof CmlWizardListener)) throw new CmlUiException(CmlUiMessageCatalog.getMessage("CardAddToWizardMustBeWizardCard", card.getName()), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "CardAddToWizardMustBeWizardCard", card.getName()));
            card.setDialog(dialog);
            card.changesMade(false);
            positionList.put(card.getName(), cardList.size());
            cardPositionList.put(cardList.size(), card);
            cardList.put(card.getName(), card);
            card.setBorder(null);
        }
        this.currentPosition = newCurrentPosition;
    }

    /**
     * Sets the names of the cards that act as finish cards.
     * @param strings the names of the finish cards.  If null, then it uses the last card in the wizard to know that it is the finish card.
     */
    public void setFinishCardStrings(String[] strings) {
        this.finishStrings = strings;
    }

    @Override
    protected void setButtonsInternal() {
        // A panel that sets its own DialogButtons configures the buttons itself. The Back, Next
        // and Finish logic below applies only to DEFAULT panels or when no card holds this
        // position.
        CmlDialogPanel currentPanel = cardPositionList.get(currentPosition);
        if (currentPanel != null && currentPanel.getDialogButtons() != DialogButtons.DEFAULT) {
            dialog.setButtonValues(currentPanel, false);
        }
        else {
            dialog.okBtn.setEnabled(true);
            // In a wizard, Cancel acts as Back, so it is disabled on the first card.
            dialog.cancelBtn.setEnabled(currentPosition == 0 ? false : true);
            dialog.cancelBtn.setText(CmlUiMessageCatalog.getMessage("Back"));
            dialog.cancelBtn.setIcon(CmlImageManager.getInstance().getMiscImage("wizard_back"));
            // When finish names are given, they replace the last-card rule for the Finish label.
            if (currentPanel != null && finishStrings != null && finishStrings.length > 0) { // checks if current card is the finish card
                for (String string : finishStrings) {
                    if (currentPanel.getName().equals(string)) {
                        dialog.okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                        dialog.okBtn.setText(CmlUiMessageCatalog.getMessage("Finish"));
                        break;
                    }
                }
            }
            else if (currentPosition == cardList.size() - 1) {
                dialog.okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                dialog.okBtn.setText(CmlUiMessageCatalog.getMessage("Finish"));
            }
            else {
                dialog.okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("wizard_forward"));
                dialog.okBtn.setText(CmlUiMessageCatalog.getMessage("Next"));
            }
            if (currentPanel instanceof CmlWizardListener) {
                CmlWizardListener wiz = (CmlWizardListener) currentPanel;
                dialog.okBtn.setEnabled(wiz.supportForwardButton());
                // The card can disable Forward or Back, but Back stays disabled on the first card
                // whatever the card reports. A null or blank label from the card is ignored.
                dialog.cancelBtn.setEnabled(currentPosition == 0 ? false : (wiz.supportBackButton()));
                String forwardBtnLabel = wiz.getForwardButtonLabel();
                if (forwardBtnLabel != null && forwardBtnLabel.trim().length() > 0) dialog.okBtn.setText(forwardBtnLabel);
            }
        }
        dialog.okBtn.revalidate();
        dialog.okBtn.repaint();
        dialog.cancelBtn.revalidate();
        dialog.cancelBtn.repaint();
    }

    @Override
    public void updateButtonLabels() {
        if (this.currentCard != null) this.currentCard.updateButtonLabels();
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        if (defaultCard == null) {
            // With no default card, the wizard opens on the first card in insertion order. Cards
            // must have been set first, or next() throws NoSuchElementException.
            CmlDialogAnswer answer = moveToCard(cardList.values().iterator().next(), false, refreshPanel);
            if (answer == null || answer.isHasError()) return answer;
        }
        else {
            CmlDialogAnswer answer = moveToCard(defaultCard, refreshPanel);
            if (answer == null || answer.isHasError()) return answer;
        }
        // The superclass setup runs only after the first card was shown without error.
        return super.setupUi(refreshPanel);
    }

    private CmlDialogAnswer moveToCard(CmlDialogPanel panel, boolean skipped, CmlProgressPanel refreshPanel) {
        if (dialog == null) { // dialog could be null if card is being moved before panel was added
            return CmlDialogAnswer.okay();
        }
        // The buttons stay disabled until the deferred update below re-enables them for the new
        // card.
        dialog.setButtonsEnabled(false);
        CmlDialogPanel prevPanel = currentCard;
        int prevPosition = currentPosition;
        // The new card and position are set before its setupUi runs, and both are restored if it
        // reports an error or throws, so a failed setup leaves the wizard on the previous card.
        currentCard = panel;
        // The panel must already be registered; an unknown name makes this unboxing throw a
        // NullPointerException.
        currentPosition = positionList.get(panel.getName());
        try {
            CmlDialogAnswer answer = panel.setupUi(refreshPanel);
            if (answer.isHasError()) {
                if (answer.getCmlMessage() != null) CmlUiUtil.logMessage("CmlWizardDialogPanel.moveToCard -- not moving to card because of error in setupUi [Card: " + panel.getName() + "][Error: " + answer.getCmlMessage().getMessage() + "]");
                currentCard = prevPanel;
                currentPosition = prevPosition;
                return answer;
            }
        }
        catch (Exception e) {
            currentCard = prevPanel;
            currentPosition = prevPosition;
            throw e;
        }
        CmlDialogAnswer answer = ((CmlWizardListener) currentCard).setSelected();
        if (answer == null || answer.isHasError()) {
            currentCard = prevPanel;
            currentPosition = prevPosition;
            return answer;
        }
        currentCard.setDialog(dialog);
        // A setSelected answer may redirect to another card; a redirect to the card itself is
        // ignored so the method does not recurse on it.
        if (answer.nextCard != null && answer.nextCard.length() > 0 && !answer.nextCard.equals(currentCard.getName())) {
            return moveToCard(answer.nextCard, refreshPanel);
        }
        // update the displayed card later on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The runnable reads currentCard when it runs, not when it was queued, so after
                // several quick moves each queued update shows the latest card. prevPanel is the
                // card left by this particular move.
                if (dialog != null) {
                    dialog.setButtonsEnabled((CmlWizardListener) currentCard);
                }
                // Passes the step panel the card left, the card shown, and whether the move came
                // from a skip.
                if (includeStepList && stepPanel != null) stepPanel.updatePanel(prevPanel == null ? null : prevPanel.getName(), skipped, currentCard.getName());
                mainPanel.removeAll();
                mainPanel.add(currentCard, BorderLayout.CENTER);
                mainPanel.revalidate();
                mainPanel.repaint();
                CmlWizardDialogPanel.this.revalidate();
                CmlWizardDialogPanel.this.repaint();
            }
        });

        return CmlDialogAnswer.okay();
    }

    @Override
    public CmlPanel getSidePanel() {
        return includeStepList ? stepPanel : null;
    }

    boolean supportsForwardButton() {
        // Before the first card is shown there is no current card, and every button counts as
        // supported.
        if (currentCard == null) return true;
        CmlWizardListener wizCard = (CmlWizardListener) currentCard;
        return wizCard.supportForwardButton();
    }

    boolean supportsBackButton() {
        if (currentCard == null) return true;
        CmlWizardListener wizCard = (CmlWizardListener) currentCard;
        return wizCard.supportBackButton();
    }

    boolean supportsSkipButton() {
        if (currentCard == null) return true;
        CmlWizardListener wizCard = (CmlWizardListener) currentCard;
        return wizCard.supportSkipButton();
    }

    /**
     * Moves the display to a card in the Wizard.
     */
    protected CmlDialogAnswer moveToCard(String cardName, CmlProgressPanel refreshPanel) {
        if (!cardList.containsKey(cardName)) throw new CmlUiException(CmlUiMessageCatalog.getMessage("WizardMoveToNoCard", cardName), CmlUiMessageCatalog.getMessage(java.util.Locale.ENGLISH, "WizardMoveToNoCard", cardName));
        return moveToCard(cardList.get(cardName), false, refreshPanel);
    }

    @Override
    protected final CmlDialogAnswer onCancel(CmlProgressPanel refreshPanel) {
        CmlWizardListener wizCard = (CmlWizardListener) currentCard;
        // Every path except isExitWizard returns an error answer, including a successful move
        // back. A goBackward error without a message is not shown and also ends at the focus
        // request below.
        CmlDialogAnswer answer = wizCard.goBackward(refreshPanel);
        if (answer.hasError) {
            if (answer.getCmlMessage() != null) {
                CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                return CmlDialogAnswer.error();
            }
        }
        else if (answer.isExitWizard()) {
            return CmlDialogAnswer.okay();
        }
        else if (answer.nextCard != null && answer.nextCard.length() > 0) {
            answer = moveToCard(answer.nextCard, refreshPanel);
            if (answer.hasError && answer.getCmlMessage() != null) {
                CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                return CmlDialogAnswer.error();
            }
        }
        else if (currentPosition != 0) {
            // Going back uses the previous position, not the card visited before, so a card
            // reached by a redirect goes back to its neighbour in the list. On the first card with
            // no redirect, nothing moves.
            answer = moveToCard(cardPositionList.get(currentPosition - 1), false, refreshPanel);
            if (answer.hasError && answer.getCmlMessage() != null) {
                CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                return CmlDialogAnswer.error();
            }
        }
        this.dialog.okBtn.requestFocus();
        return CmlDialogAnswer.error();
    }

    @Override
    protected CmlDialogAnswer onSkip(CmlProgressPanel refreshPanel) {
        try {
            CmlWizardListener wizCard = (CmlWizardListener) currentCard;
            CmlDialogAnswer answer = wizCard.skip(refreshPanel);
            if (answer.hasError) {
                if (answer.getCmlMessage() != null) {
                    CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                }
                if (answer.exitWizard) {
                    return CmlDialogAnswer.exitWizardWithError();
                }
                else {
                    return CmlDialogAnswer.error();
                }
            }
            else if (answer.nextCard != null && answer.nextCard.length() > 0) {
                answer = moveToCard(answer.nextCard, refreshPanel);
                if (answer.hasError && answer.getCmlMessage() != null) {
                    CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                    return CmlDialogAnswer.error();
                }
            }
            else if (currentPosition == cardList.size() - 1) {
                answer = finishWizard(refreshPanel);
                if (!answer.hasError) {
                    this.dialog.returnVal = CmlDialogReturn.OKAY;
                    return CmlDialogAnswer.okay();
                }
                else return answer;
            }
            else {
                // The progress message is cleared before advancing, and the move passes true so
                // the step panel is told the card was skipped.
                refreshPanel.resetMessage();
                answer = moveToCard(cardPositionList.get(currentPosition + 1), true, refreshPanel);
                if (answer.hasError && answer.getCmlMessage() != null) {
                    CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                    return CmlDialogAnswer.error();
                }
            }
        }
        catch (Exception ex) {
            // Exceptions from the card or the move are shown in a dialog, and the method falls
            // through to return an error answer.
            CmlUiUtil.showExceptionDialog(ex);
        }
        this.dialog.skipBtn.requestFocus();
        return CmlDialogAnswer.error();
    }

    @Override
    protected final CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        try {
            CmlWizardListener wizCard = (CmlWizardListener) currentCard;
            // The checks run in this order: card error, redirect, finish on exit or last card,
            // named finish cards, then the next position. A non-error answer with isExitWizard
            // finishes the wizard from any card.
            CmlDialogAnswer answer = wizCard.goForward(refreshPanel);
            if (answer.hasError) {
                if (answer.getCmlMessage() != null) {
                    CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                }
                // An error answer that also asks to exit ends the wizard with exitWizardWithError
                // instead of staying on the card.
                if (answer.exitWizard) {
                    return CmlDialogAnswer.exitWizardWithError();
                }
                else {
                    return CmlDialogAnswer.error();
                }
            }
            else if (answer.nextCard != null && answer.nextCard.length() > 0) {
                answer = moveToCard(answer.nextCard, refreshPanel);
                if (answer.hasError && answer.getCmlMessage() != null) {
                    CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                    return CmlDialogAnswer.error();
                }
            }
            else if (answer.isExitWizard() || currentPosition == cardList.size() - 1) {
                answer = finishWizard(refreshPanel);
                if (answer != null && answer.isHasError()) {
                    CmlUiUtil.logMessage(answer.getCmlMessage().getMessage());
                }
                return answer;
            }
            else if (finishStrings != null && java.util.Arrays.asList(finishStrings).contains(currentCard.getName())) {
                for (String string : finishStrings) {
                    if (currentCard.getName().equals(string)) {
                        answer = finishWizard(refreshPanel);
                        if (answer.isHasError()) CmlUiUtil.logMessage(answer.getCmlMessage().getMessage());
                        return answer;
                    }
                }
            }
            else {
                refreshPanel.resetMessage();
                // Forward always advances by exactly one position; any other target must come
                // through nextCard.
                answer = moveToCard(cardPositionList.get(currentPosition + 1), false, refreshPanel);
                if (answer.hasError && answer.getCmlMessage() != null) {
                    CmlUiUtil.showErrorMessage(answer.getCmlMessage());
                    return CmlDialogAnswer.error();
                }
            }
        }
        catch (Exception ex) {
            CmlUiUtil.showExceptionDialog(ex);
        }
        this.dialog.okBtn.requestFocus();
        return CmlDialogAnswer.error();
    }

    /**
     * This message is called for a wizard immediately after the user selects the finish button.
     * @return Result of finishing wizard
     */
    protected abstract CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel);

    /** Called from the dialog class when it takes custody of this class */
    @Override
    void setDialog(CmlDialog dialog) {
        // Cards added before the dialog took custody were given a null dialog, so every card is
        // updated here.
        super.setDialog(dialog);
        for (CmlDialogPanel panel : this.cardList.values()) {
            panel.setDialog(dialog);
        }
    }

    public void fireGoBackward() {
        dialog.fireCancelSelected();
    }

    public void fireGoForward() {
        dialog.fireOkaySelected();
    }

    @Override
    public String getWebHelpLocation() {
        // The current card's help location takes precedence over the wizard's own.
        if (this.currentCard != null && this.currentCard.getWebHelpLocation() != null) return this.currentCard.getWebHelpLocation();
        return super.getWebHelpLocation();
    }

    protected void refreshCurrentPanel(CmlProgressPanel refreshPanel) {
        if (currentCard != null) currentCard.refreshUi();
    }

    /**
     * Determines if a card is in the wizard list based on the card name
     */
    protected boolean hasCard(String cardName) {
        return cardList.containsKey(cardName);
    }

    /**
     * Determines if this wizard panel includes a step list
     * @return True or false
     */
    public boolean isIncludeStepList() {
        return includeStepList;
    }

    /**
     * Sets a boolean to determine whether or not to include a step list to the left of the wizard panel. This boolean will be
     * set in the constructor by default to false
     * @param includeStepList True or False
     */
    public void setIncludeStepList(boolean includeStepList) {
        this.includeStepList = includeStepList;
    }
}
