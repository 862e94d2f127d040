/*
 * Test dialog that lays out the four kinds of date and time bound controls, together with date
 * pickers, minute spinners and date labels. The static helper creates a fresh dialog on each call
 * and reports whether it closed with OKAY. The panel's setupUi first creates every control and
 * wires its listeners, then adds the controls in sections. A shared change listener copies any
 * picked date into the four labels. For user edits in a date-time picker, it also copies the date
 * into all pickers and marks changes. The Enable Bounds checkbox turns the four bound controls on
 * or off together.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.types.Time;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlDatePicker;
import com.rallarel.ui.controls.CmlDateTimeLabel;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDateBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiDateTimeBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeLengthBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeOfDayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DateTimeBoundsTestDialog extends CmlDialog {
	private static final long serialVersionUID = 3660258738195963223L;
	public static boolean showDateTimeBoundsTestDialog() {
		DateTimeBoundsTestDialog dialog = new DateTimeBoundsTestDialog();
		// Returns false for any result other than OKAY, cancel included.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	private DateTimeBoundsTestDialog() {
		super(CmlDialogType.DIALOG, 
				CmlDialogOption.OKAY_APPLY_CANCEL, 
				"Date Time Bound Test", 
				CmlUiUtil.getDimension(800, 590), null);
		this.setDialogPanel(new DateTimeBoundsTestPanel());
	}
	protected class DateTimeBoundsTestPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -4943429613503218441L;
		private DateTimeBoundsTestPanel() {
			super("Modify", null);
		}
		/**
		 * These control fields stay null until setupUi calls createControls, so using any of them
		 * before that throws NullPointerException.
		 */
		private CmlApiTimeOfDayBoundControl todBound = null;
		private CmlApiTimeLengthBoundControl timeLengthBound = null;
		private CmlApiDateBoundControl dateBound = null;
		private CmlApiDateTimeBoundControl  dateTimeBound = null;
		private CmlCheckBox enable = null;
		
		private CmlDateTimeLabel mediumDateLabel, shortDateLabel, longDateLabel, fullDateLabel;
		private CmlDateTimePicker dateTimePicker;
		private CmlDatePicker datePicker;
		private CmlMinuteSpinner timePicker, minuteSpinner, nonMilitaryFormat;


	
		private void createControls() {
			// Each bound borrows an attribute definition from an API method and starts at the
			// current time, except the time-length bound, which starts at 15.
			todBound = new CmlApiTimeOfDayBoundControl(TaDefinition.TaDefinitionModifyMethod.gEndTime, new Time(Calendar.getInstance().getTime()));
			timeLengthBound = new CmlApiTimeLengthBoundControl(ScReplayProfile.ScReplayProfileCreateReplayMethod.gExpireTime,  (long)15);
			dateBound = CmlApiBoundControl.createDateBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gEndDate, Calendar.getInstance().getTime());
			dateTimeBound = CmlApiBoundControl.createDateTimeBound(EmSupportAssistSettings.EmSupportAssistSettingsSendInformationMethod.gEndDate, Calendar.getInstance().getTime());
			// Applies the enable state again each time the checkbox is clicked.
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setupControls();
				}
			};
			enable = CmlCheckBox.create("Enable Bounds", true, listener); 

			mediumDateLabel = CmlDateTimeLabel.create(new Date());
			shortDateLabel = CmlDateTimeLabel.create(new Date(), CmlUiUtil.DateDisplayFormat.DATE, CmlUiUtil.DateDisplayStyle.SHORT);
			longDateLabel = CmlDateTimeLabel.create(new Date(), CmlUiUtil.DateDisplayFormat.TIME, CmlUiUtil.DateDisplayStyle.LONG);
			fullDateLabel = CmlDateTimeLabel.create(new Date(), CmlUiUtil.DateDisplayFormat.DATE_TIME, CmlUiUtil.DateDisplayStyle.FULL);
			// This assigns a field declared further down, which Java allows. The listener reads
			// the field only when clicked, after it has been set.
			showFullDateLabel = CmlCheckBox.create("Show Full Date Label", false, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fullDateLabel.setVisible(showFullDateLabel.isSelected());
				}
			});
			
			dateTimePicker = CmlDateTimePicker.create(Calendar.getInstance(), true, true, true, true);
			datePicker = CmlDatePicker.create();
			timePicker = CmlMinuteSpinner.create();
			minuteSpinner = CmlMinuteSpinner.create(Calendar.getInstance(), true);
			nonMilitaryFormat = CmlMinuteSpinner.create(Calendar.getInstance().getTime(), "hh:mm");
			
			// One listener serves all five pickers. A source that is a CmlDateTimePicker always
			// updates the labels. Only when hasUserChangedPanel is true is the date pushed to
			// every picker, the source included, and changesMade called. A minute spinner source
			// updates only the labels and marks no change; any other source is ignored.
			ChangeListener changeListener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					if (e.getSource() instanceof CmlDateTimePicker) {
						CmlDateTimePicker picker = (CmlDateTimePicker) e.getSource();
						Date d = picker.getDate();
						mediumDateLabel.setDate(d);
						shortDateLabel.setDate(d);
						longDateLabel.setDate(d);
						fullDateLabel.setDate(d);
						if (picker.hasUserChangedPanel()) {
							dateTimePicker.setDate(d);
							datePicker.setDate(d);
							timePicker.setDate(d);
							minuteSpinner.setDate(d);
							nonMilitaryFormat.setDate(d);
							changesMade();
						}
					} else if (e.getSource() instanceof CmlMinuteSpinner){
						CmlMinuteSpinner picker = (CmlMinuteSpinner) e.getSource();
						Date d = picker.getDate();
						mediumDateLabel.setDate(d);
						shortDateLabel.setDate(d);
						longDateLabel.setDate(d);
						fullDateLabel.setDate(d);
					}
				}
			};
			dateTimePicker.addChangeListener(changeListener);
			datePicker.addChangeListener(changeListener);
			timePicker.addChangeListener(changeListener);
			minuteSpinner.addChangeListener(changeListener);
			nonMilitaryFormat.addChangeListener(changeListener);
			
			// Passes the click to the inherited resetApplyChanges.
			resetChanges = CmlButton.create("Reset Apply Button", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					resetApplyChanges();
				}
			});
			
			// Run once here so the bounds match the checkbox, which starts selected, before any
			// click.
			setupControls();
		}
		private void setupControls() {
			todBound.setEnabled(enable.isSelected());
			timeLengthBound.setEnabled(enable.isSelected());
			dateBound.setEnabled(enable.isSelected());
			dateTimeBound.setEnabled(enable.isSelected());
		}
		private CmlButton resetChanges;
		private CmlCheckBox showFullDateLabel;
		/**
		 * Reads the fields that createControls filled, so it must run after it; the order of calls
		 * here is the order in which sections and rows are added.
		 */
		private void addControls() {
			addSection("Date/Time Bounds");
			addBound("Time of Day Bound", todBound);
			addBound("Time Length Bound", timeLengthBound);
			addBound("Date Bound", dateBound);
			addBound("Date Time Bound", dateTimeBound);
			addSection("");
			addComponent(enable);
			
			addSection("Date/Time Controls");
			addComponentAsBound("Date/Time Picker", dateTimePicker);
			addComponentAsBound("Date Picker", datePicker);
			addComponentAsBound("Default Minute Spinner", timePicker);
			addComponentAsBound("24hr&Seconds Minute Spinner", minuteSpinner);
			addComponentAsBound("Formatted Minute Spinner", nonMilitaryFormat);
			
			addComponentAsBound("Date/Time Label Medium (Default)", mediumDateLabel);
			addComponentAsBound("Date Label Short", shortDateLabel);
			addComponentAsBound("Time Label Long", longDateLabel);
			addComponentAsBound("Date/Time Label Full", fullDateLabel);
			addComponent(showFullDateLabel);
			
			addSection("");
			addComponent(resetChanges);
		}
		
		/**
		 * Always answers okay; the progress panel is not used.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			this.validateControls();
			CmlUiUtil.showMessage("In Run API Method");
			return CmlDialogAnswer.okay();
		}
		private void validateControls() {
		}
	}
}
