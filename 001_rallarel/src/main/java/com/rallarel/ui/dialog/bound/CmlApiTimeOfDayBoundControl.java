package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.TimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.Time;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.ui.dialog.CmlDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Bound control that edits a time-of-day attribute with a minute spinner.
 */
public class CmlApiTimeOfDayBoundControl extends CmlApiBoundControl {
	/** control */
	private final CmlMinuteSpinner control;
	/** attr */
	private final TimeApiAttribute attr;
	/** original */
	private Time original;

	/**
	 * @param attribute
	 *            parent attribute
	 * @param defaultValue
	 *            the default value
	 */
	public CmlApiTimeOfDayBoundControl(final TimeApiAttribute attribute,
			final Time defaultValue) {
		super((RallarelApiAttribute) attribute);
		this.attr = attribute;
		// A null default becomes Time(0), so original is never null and changed() can read it
		// without a check.
		original = (defaultValue == null) ? new Time(0) : defaultValue;
		final Calendar cal = new GregorianCalendar();
		cal.setTime(original.getDate());
		this.control = CmlMinuteSpinner.create(cal);
		this.component = this.control;
		this.controlStrechVertical = false;

		/** add a change listener */
		this.control.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				CmlApiTimeOfDayBoundControl.this.checkChangeMade();
				return;
			}
		});
		return;
	}

	/**
	 * Takes the current spinner value as the new original value.
	 */
	public void resetInitialValue() {
		// After this call changed() reports false until the spinner moves again.
		this.original = new Time(this.control.getDate());
		return;
	}

	/**
	 * @return was changed
	 */
	public boolean changed() {
		// An exact compare of the original's milliseconds against the spinner's value; no rounding
		// to the minute is done here. The value, not the editor text, is read: the change listener
		// runs before the spinner's editor shows the new value, so the text is still the old one.
		return this.original.getDate().getTime() != this.control.getDate().getTime();
	}

	/**
	 * @return is okay
	 */
	public CmlDialog.CmlDialogAnswer validate() {
		return this.control.validateData();
	}

	/**
	 * @return the attribute string
	 * @throws RallarelApiException
	 *             On error
	 */
	public String getAttributeString() throws RallarelApiException {
		// Reads the live spinner value, not original, so the string includes unsaved edits.
		return this.attr.toString(new Time(this.control.getDate()));
	}

	/**
	 * @return the control
	 */
	public CmlMinuteSpinner getControl() {
		return this.control;
	}
}
