/*
 * A demo screen whose secondary panel holds hyperlink buttons that open sample dialogs: a basic
 * OK/Cancel dialog that can fail at setup or on OK, a tabbed dialog, a four-card wizard, and
 * dialogs that create and then edit a dummy API object. One static panel record is filled in by
 * the static initializer and passed to the superclass by every instance. The create dialog runs an
 * asynchronous API method and keeps the returned object, which the button handler then shows as
 * attributes with an edit link. The panels fake work by stepping a progress panel and sleeping
 * between steps.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.types.StorageSize;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlPropertiesDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlProgressPanel.CmlProgressPanelType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uidemo.apiservice.UiDemoApiService;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject.UiDemoDummy;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject.UiDemoDummy.UiDemoDummyCreateMethod;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject.UiDemoDummy.UiDemoDummyModifyMethod;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;

public class UiDemoCmlDialog extends UiDemoPanelUiObject {

	/**
	 * Declared above the static block, so it is already assigned when that block's setters run;
	 * every instance of this class shares this one object.
	 */
	private static UiDemoPanel panel = new UiDemoPanel();
	
	@Override
	public void setSelected() {} // not needed for this
	
	static {
		// Any RallarelApiException from these setters is ignored. A failure leaves the fields
		// set before it in place and skips the rest.
		try {
			panel.setName("Dialog Demo");
			panel.setNotes("Shows the demo of the dialogs and Wizards");
			panel.setInstanceId("145634");
			// Copies the name set two lines up, so moving this call above setName would copy the
			// earlier value instead.
			panel.setInstanceName(panel.getName());
			
			
		} catch (RallarelApiException e) {}
	}
	
	public UiDemoCmlDialog() {
		super(panel, "replication");
	}
	
	private UiDemoCmlDialogPanel objPanel;
	@Override
	public UiDemoBasePanel getPanel() {
		// The demo panel is built on the first call and returned on later calls, so sections added
		// to it by the button handlers persist between calls.
		if (objPanel == null) {
			objPanel = new UiDemoCmlDialogPanel(this);
		}
		return objPanel;
	}
	
	private static class UiDemoCmlDialogPanel extends UiDemoBasePanel {
		private static final long serialVersionUID = -1960585636751707996L;
		
		protected UiDemoCmlDialogPanel(UiDemoCmlDialog obj) {
			super(obj);
		}
		
		
		@Override
		protected final CmlPanel getSecondaryPanel() {
			// This local shadows the outer static panel field, so every handler below adds to this
			// attribute panel, not to the shared record.
			CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 3);
			
			panel.addSection("Basic Dialogs and Error Paths");
			panel.addComponent(CmlButton.createHyperLinkButton("Show Basic Dialog", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Both flags false means neither setup nor OK produces an error, so the
					// message depends only on which button closed the dialog.
					if (showBasicUiDemoDialog(false, false)) {
						CmlUiUtil.showMessage("Pressed Okay");
					} else {
						CmlUiUtil.showMessage("Pressed Cancel");
					}
				}

			}));
			panel.addSection();
			panel.addComponent(CmlButton.createHyperLinkButton("Show Error on Okay", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// With okay set, onOkay always returns an error answer; the boolean result is
					// not used here.
					showBasicUiDemoDialog(false, true);
				}

			}));
			panel.addComponent(CmlButton.createHyperLinkButton("Show Error on Init", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// With start set, setupUi also returns an error after its delay, so the dialog
					// fails before the user can act.
					showBasicUiDemoDialog(true, true);
				}

			}));
			
			panel.addSection();
			panel.addComponent(CmlButton.createHyperLinkButton("Show Tabbed Dialog", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new UiDemoTabbedDialog().showDialog();
				}

			}));
			panel.addComponent(CmlButton.createHyperLinkButton("Show Wizard", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					UiDemoBasicWizard.createWizard();
				}

			}));
			
			panel.addSection(2, "Api Method Dialogs");
			panel.addComponent(2, CmlButton.createHyperLinkButton("Create UI Demo Dummy Dialog", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// createDummy returns null unless the dialog ended with OKAY, so a cancelled
					// or failed create adds nothing; the local is final so the edit handler below
					// can capture it.
					final UiDemoDummy obj = UiDemoCreateDialog.createDummy();

					if (obj != null) {
						UiDemoDummyUiObject ui = new UiDemoDummyUiObject(obj);
						// Each successful create appends a new section at index 3 rather than
						// replacing the one from an earlier create.
						panel.addSection(3, "New Object Created (Original Name): " + ui, ui.getLargeImage());
						panel.addAttributes(3, ui.getApiObject(), UiDemoDummyUiObject.UiDemoDummy.columns);
						
						// Swing needs revalidate to lay out the newly added components, and
						// repaint to draw them.
						panel.revalidate();
						panel.repaint();
						
						panel.addComponent(3, CmlButton.createHyperLinkButton("Edit object", new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// The panel is refreshed only when the edit ends with OKAY, so a
								// cancelled edit leaves the shown attributes as they were.
								if (new UiDemoEditDialog(obj).showDialog() == CmlDialogReturn.OKAY) {
									panel.update();
								}
							}
						}));
					}
				}

			}));
			
			return panel;
		}
	}
	
	/**
	 * start makes setupUi fail and okay makes onOkay fail; the result is true only when the dialog
	 * closes with OKAY.
	 */
	public static boolean showBasicUiDemoDialog(boolean start, boolean okay) {
		return new UiDemoDialog(start, okay).showDialog() == CmlDialogReturn.OKAY;
	}
	
	private static class UiDemoEditDialog extends CmlDialog {
		private static final long serialVersionUID = 1L;
		
		public UiDemoEditDialog(UiDemoDummy obj) throws RallarelApiException {
			super(CmlDialogOption.OKAY_CANCEL, "Edit UI Demo", CmlUiUtil.getDimension(700, 400), "Edit-UI-Demo");

			setDialogPanel(new UiDemoEditPanel(obj));
		}
		
		private class UiDemoEditPanel extends CmlPropertiesDialogPanel<UiDemoDummy> {
			private static final long serialVersionUID = 4317301844924982847L;

			private UiDemoEditPanel(UiDemoDummy obj) {
				// The modify method targets the object's own instance id, and the name and notes
				// bounds start from the object's current values.
				super(obj, UiDemoDummy.class, new UiDemoDummyModifyMethod(UiDemoApiService.getApiService(), obj.getInstanceId()), "Edit Commands", null);
					
				addBound(CmlApiBoundControl.createBound(UiDemoDummyModifyMethod.gName, obj.getName()));
					
				addBound(CmlApiBoundControl.createNotesBound(UiDemoDummyModifyMethod.gNotes, obj.getNotes()));
			}
		}
	}
	
	private static class UiDemoCreateDialog extends CmlDialog {
		private static final long serialVersionUID = 1L;
		
		private UiDemoDummy demoObject;
		
		/**
		 * demoObject is filled in by runApiMethod while the dialog is showing; it is read only
		 * after an OKAY close.
		 */
		public static UiDemoDummy createDummy() {
			UiDemoCreateDialog dialog = new UiDemoCreateDialog();
			if (dialog.showDialog() == CmlDialogReturn.OKAY) {
				return dialog.demoObject;
			} else {
				return null;
			}
		}
		

		/**
		 * Field initializers run right after the super constructor call, so this is already set
		 * when the constructor body builds the create panel, which passes it to its own
		 * superclass.
		 */
		private final UiDemoDummyCreateMethod method = new UiDemoDummyCreateMethod(UiDemoApiService.getApiService(), "");
		
		private UiDemoCreateDialog() throws RallarelApiException {
			super(CmlDialogOption.OKAY_CANCEL, "Create UI Demo", CmlUiUtil.getDimension(700, 400), "Creates a UI Demo");
			
			setDialogPanel(new UiDemoCreatePanel());
		}
		
		private class UiDemoCreatePanel extends CmlMethodDialogPanel {
			private static final long serialVersionUID = 4317301844924982847L;

			private UiDemoCreatePanel() {
				// Reads the enclosing dialog's method field, so this panel can only be built from
				// within a UiDemoCreateDialog instance.
				super(method, "Basic Commands", null);
				
				setRefreshPanelType(CmlProgressPanelType.NUMBERED);
											
				addSection("Name Section", null);
				addBound(CmlApiBoundControl.createBound(UiDemoDummyCreateMethod.gName, "Dummy Object"));
				
				// The value-set flag defaults to true.
				addBound(CmlApiBoundControl.createBound(UiDemoDummyCreateMethod.gValueSet, true));
				addBound(CmlApiBoundControl.createNotesBound(UiDemoDummyCreateMethod.gNotes, "These are Notes"));
				
				addSection("Status Section", null);
				// The typed values() array selects the enum-choice form of createBound, whose T is
				// the attribute's enum type. gStatus gets no default, while the next two pass a
				// default selection as the third argument.
				addBound(CmlApiBoundControl.createBound(UiDemoDummyCreateMethod.gStatus, StatusEnum.values()));
				addBound(CmlApiBoundControl.createBound(UiDemoDummyCreateMethod.gChildStatus, StatusEnum.values(), StatusEnum.Degraded));
				addBound(CmlApiBoundControl.createBound(UiDemoDummyCreateMethod.gTransportType, TransportTypeEnum.values(), TransportTypeEnum.FibreChannel));
						
				addSection("Size Section", null);
				// Total and used sizes default to 500gb and 250gb, parsed from text by
				// StorageSize.
				addBound(CmlApiBoundControl.createBound(UiDemoDummyCreateMethod.gTotalSize, StorageSize.parse("500gb")));
				addBound(CmlApiBoundControl.createBound(UiDemoDummyCreateMethod.gUsedSize, StorageSize.parse("250gb")));
				
				

			}
			
			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				// The object produced by the asynchronous create is stored on the enclosing
				// dialog, where createDummy picks it up after showDialog returns OKAY.
				demoObject = handleAsyncTaskWithObjectReturn(UiDemoDummy.class, 
						UiDemoApiService.getApiService(), method.startMethodAsync(), refreshPanel);
				
				// Failures are reported through the declared RallarelApiMethodException; reaching
				// this line always yields an okay answer.
				return CmlDialogAnswer.okay();
			}
		}
	}
	
	private static class UiDemoTabbedDialog extends CmlDialog {
		private static final long serialVersionUID = 1L;
		
		public UiDemoTabbedDialog() {
			super(CmlDialogOption.OKAY_CANCEL, "Basic Dialog", CmlUiUtil.getDimension(600, 400), "Basic Dialog Advisor");
			
			// The list keeps insertion order; the titles are plain labels and are not sorted here,
			// so "Panel 2" is added before "Panel 1".
			ArrayList<UiDemoBasicDialogPanel> panels = new ArrayList<UiDemoBasicDialogPanel>();
			// The two-argument constructor marks each panel as internal and turns off both error
			// flags.
			panels.add(new UiDemoBasicDialogPanel("Panel 2", "disks"));
			panels.add(new UiDemoBasicDialogPanel("Panel 1", "volumes"));
			panels.add(new UiDemoBasicDialogPanel("Another Panel", "servers"));
			
			setDialogPanel(new CmlTabbedDialogPanel(panels, null));
		}
	}
	
	private static class UiDemoDialog extends CmlDialog {
		private static final long serialVersionUID = 1L;
		
		public UiDemoDialog(boolean start, boolean okay) {
			super(CmlDialogOption.OKAY_CANCEL, "Basic Dialog", CmlUiUtil.getDimension(600, 400), "Basic Dialog Advisor");
			
			// internal is false, so without the okay flag the panel shows the basic-dialog label
			// instead of the internal one.
			setDialogPanel(new UiDemoBasicDialogPanel(false, start, okay));
		}
	}
	
	
	private static class UiDemoBasicWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 1L;
		
		public static boolean createWizard() {
			ArrayList<UiDemoBasicWizardPanel> cards = new ArrayList<UiDemoBasicWizardPanel>();
			// Every card gets a null skip option, so no card's goForward ever moves to another
			// card.
			cards.add(new UiDemoBasicWizardPanel("Card-1", CmlImageManager.getInstance().getSmallImage("volumes"), null));
			cards.add(new UiDemoBasicWizardPanel("Card-2", CmlImageManager.getInstance().getSmallImage("servers"), null));
			cards.add(new UiDemoBasicWizardPanel("Card-3", CmlImageManager.getInstance().getSmallImage("disks"), null));
			cards.add(new UiDemoBasicWizardPanel("Card-4", CmlImageManager.getInstance().getSmallImage("replay_profile"), null));
			
			// True only when the wizard closes with OKAY.
			return CmlDialog.createWizard("Basic Wizard", new UiDemoBasicWizard(cards), CmlUiUtil.getDimension(600, 400), "Wizard").showDialog() == CmlDialogReturn.OKAY;
		}

		public UiDemoBasicWizard(Collection<UiDemoBasicWizardPanel> cards) {
			setCards(cards);
		}
		
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			// Steps i from 1 to 14 of 15, so progress tops out at 14/15, and the fourteen 100 ms
			// sleeps take about 1.4 seconds.
			for (int i = 1; i < 15; i++) {
				refreshPanel.setProgress("Running task", i, 15);
				Util.sleep(100);
			}
			
			return CmlDialogAnswer.okay();
		}
		
		
		private static class UiDemoBasicWizardPanel extends CmlDialogPanel implements CmlWizardListener {
			private static final long serialVersionUID = 4317301844924982847L;

			/**
			 * When checked, goForward returns an error answer instead of moving on.
			 */
			private final CmlCheckBox errorOnNext = CmlCheckBox.create("Error on click Next", false);
			/**
			 * Its text is set only when a skip target is given; goForward reads whether it is
			 * checked.
			 */
			private final CmlCheckBox skipOptionChBox = CmlCheckBox.create("", false);
			private final String skip;
			
			public UiDemoBasicWizardPanel(String name, ImageIcon image, String skipOption) {
				super(new BorderLayout(), name, null);
				skip = skipOption;
				setRefreshPanelType(CmlProgressPanelType.NUMBERED);
				
				CmlApiAttributePanel panel = new CmlApiAttributePanel(null, 1, false, false);
				
				panel.addComponent(CmlLabel.createLabel("Wizard Panel: " + name, image));
				panel.addSection();
				
				CmlButton button = CmlButton.createHyperLinkButton("Open another panel for wizard feel", new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						UiDemoBasicDialogPanel internalpanel = new UiDemoBasicDialogPanel(true, false, false); 
						// Opens the nested panel through the dialog; the callback adds a note
						// label only when that nested panel closes with OKAY.
						dialog.setPanelToComponent(internalpanel, new CmlDialogCallBackListener() {
							@Override
							public void callback(CmlDialogReturn returnVal,
									CmlDialogAnswer returnAnswer) {
								if (returnVal == CmlDialogReturn.OKAY) {
									panel.addComponent(CmlLabel.createLabel("Added an internal Panel [Note: each layer needs to handle the next level]"));
								}
							}
						});
					}

				});
				panel.addComponent(button);
				
				panel.addSection();
				
				panel.addComponent(errorOnNext);
				if (skipOption != null) {
					skipOptionChBox.setText("Skip to Panel: " + skipOption);
				}

				add(panel, BorderLayout.CENTER);
			}
			
			@Override
			protected CmlDialogAnswer onOkay(CmlProgressPanel progress) {
				// OK behaves like Next, so the same progress loop and error check run for both.
				return goForward(progress);
			}
			
			@Override
			public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer setSelected() {
				return CmlDialogAnswer.okay();
			}

			@Override
			public boolean supportBackButton() {
				return true;
			}

			@Override
			public boolean supportForwardButton() {
				return true;
			}

			@Override
			public boolean supportSkipButton() {
				return false;
			}

			@Override
			public String getForwardButtonLabel() {
				return null;
			}

			@Override
			public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
				for (int i = 1; i < 15; i++) {
					refreshPanel.setProgress("Running task", i, 15);
					Util.sleep(100);
				}
				
				// A jump needs a target, a checked skip box and no error request; a checked error
				// box overrides the jump.
				if (skip != null && skipOptionChBox.isSelected() && !errorOnNext.isSelected()) {
					return CmlDialogAnswer.moveToCard(skip);
				}
					
				// For example, with the error box checked this returns the error answer after the
				// full progress loop has run.
				return errorOnNext.isSelected() ? CmlDialogAnswer.error("This is an error running the task", "This is an error running the task") : CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
				return CmlDialogAnswer.okay();
			}
		}
	}
	
	private static class UiDemoBasicDialogPanel extends CmlDialogPanel {
		private static final long serialVersionUID = 4317301844924982847L;

		/**
		 * Set from the constructor and read later by setupUi and onOkay.
		 */
		private boolean errorOnStart = false;
		private boolean errorOnOkay = false;
		
		public UiDemoBasicDialogPanel(boolean internal, boolean start, boolean okay) {
			// Uses the default title "Basic Panel" and no image.
			this(internal, start, okay, "Basic Panel", null);
		} 
		
		public UiDemoBasicDialogPanel(String name, String image) {
			this(true, false, false, name, image);
		}
		
		public UiDemoBasicDialogPanel(boolean internal, boolean start, boolean okay, String name, String image) {
			super(new BorderLayout(), name, image);
			errorOnStart = start;
			errorOnOkay = okay;
			
			setRefreshPanelType(CmlProgressPanelType.NUMBERED);
			
			CmlApiAttributePanel panel = new CmlApiAttributePanel(null, 1, false, false);
			
			// The okay flag takes precedence: an erroring panel shows the error warning whether or
			// not it is internal.
			if (errorOnOkay) {
				panel.addComponent(CmlLabel.createLabel("This will alwasy error on Okay"));
			} else {
				if (internal) {
					panel.addComponent(CmlLabel.createLabel("This is an internal Panel"));
				} else {
					panel.addComponent(CmlLabel.createLabel("Adding Components to a basic Dialog"));
				}
			}
			panel.addSection();
			
			CmlButton button = CmlButton.createHyperLinkButton("Open another panel for wizard feel", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The nested panel keeps the same start and okay flags, so any error setting
					// repeats in each nested layer.
					UiDemoBasicDialogPanel internalpanel = new UiDemoBasicDialogPanel(true, start, okay);
					dialog.setPanelToComponent(internalpanel, new CmlDialogCallBackListener() {
						@Override
						public void callback(CmlDialogReturn returnVal,
								CmlDialogAnswer returnAnswer) {
							if (returnVal == CmlDialogReturn.OKAY) {
								panel.addComponent(CmlLabel.createLabel("Added an internal Panel [Note: each layer needs to handle the next level]"));
							}
						}
					});
				}

			});
			panel.addComponent(button);
			
			add(panel, BorderLayout.CENTER);
		}

		@Override
		protected CmlDialogAnswer onOkay(CmlProgressPanel progress) {
			// Fourteen steps of 75 ms, about 1.05 seconds, before the answer is chosen.
			for (int i = 1; i < 15; i++) {
				progress.setProgress("Running task", i, 15);
				Util.sleep(75);
			}
			
			return errorOnOkay ? CmlDialogAnswer.error("This is an error running the task", "This is an error running the task") : CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The 700 ms delay happens before the error check, so an error at setup still appears
			// only after the wait.
			Util.sleep(700);
			
			return errorOnStart ? CmlDialogAnswer.error("This is an error setting up the dialog for the task", "This is an error setting up the dialog for the task") : CmlDialogAnswer.okay(); 
		}
	}
	
	

}
