/*
 * Time spinner built on a SpinnerDateModel that steps by seconds and is edited through a
 * JSpinner.DateEditor text field. Every constructor installs the model and editor first and then
 * calls addListener, which attaches an input verifier, focus handling and a document listener to
 * that editor's text field. Getters read the model date through the shared myCalendar, while
 * setters write through myCalendar into the model. Typed text reaches the model only through
 * validateData, which calls commitEdit. getSpinnerTime parses the raw text instead, so it can see
 * edits that have not been committed yet.
 */
package com.rallarel.ui.controls;

import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DateFormatter;

/**
 * Spinner button with Minute associate to it.
 */
@SuppressWarnings("javadoc")
public class CmlMinuteSpinner extends JSpinner {
    private static final long serialVersionUID = 2183046648712756473L;
    /**
     * Scratch calendar shared by all getters and setters. Each getter reloads it from the model
     * before reading, so its fields reflect only the last call.
     */
    protected Calendar myCalendar = new GregorianCalendar();
    private final SpinnerDateModel dateModel;
    private JFormattedTextField minuteSpinnerTextField;

    /**
     * 
     * @return created CmlMinuteSpinner
     */
    public static CmlMinuteSpinner create() {
        return new CmlMinuteSpinner(Calendar.getInstance().getTime());
    }

    /**
     * 
     * @param calendar
     *            Calendar instance
     * @return created CmlMinuteSpinner
     */
    public static CmlMinuteSpinner create(Calendar calendar) {
        return new CmlMinuteSpinner(calendar.getTime());
    }

    /**
     * 
     * @param calendar
     *            The Calendar value
     * @param showSeconds
     *            whether the time format shows seconds
     * @return created CmlMinuteSpinner
     */
    public static CmlMinuteSpinner create(Calendar calendar, final boolean showSeconds) {
        return new CmlMinuteSpinner(calendar.getTime(), CmlDateTimePicker.getTimeFormat(showSeconds));
    }

    /**
     * 
     * @param date
     *            The Date
     * @param showSeconds
     *            whether the time format shows seconds
     * @return created CmlMinuteSpinner
     */
    public static CmlMinuteSpinner create(Date date, final boolean showSeconds) {
        return new CmlMinuteSpinner(date, CmlDateTimePicker.getTimeFormat(showSeconds));
    }

    /**
     * 
     * @param date
     *            The Date
     * @param format
     *            the time format pattern of the editor
     * @return created CmlMinuteSpinner
     */
    public static CmlMinuteSpinner create(Date date, String format) {
        return new CmlMinuteSpinner(date, format);
    }

    private void addListener() {
        // The cast requires that the current editor is a DateEditor. If a later setEditor call
        // replaces the editor, these listeners stay on the old text field.
        minuteSpinnerTextField = ((JSpinner.DateEditor) getEditor()).getTextField();
        minuteSpinnerTextField.setInputVerifier(new InputVerifier() {

            @Override
            public boolean verify(JComponent input) {
                final DateFormatter formatter = (DateFormatter) minuteSpinnerTextField.getFormatter();
                boolean result = true;
                try {
                    formatter.stringToValue(minuteSpinnerTextField.getText());
                } catch (ParseException e) {
                    result = false;
                    CmlUiUtil.showErrorMessage(validateData().getCmlMessage());
                }
                return result;
            }
        });
        final DateFormatter formatter = (DateFormatter) minuteSpinnerTextField.getFormatter();
        // Allowing invalid text lets the user type partial times that do not parse yet. The
        // verifier and validateData catch any text that is still bad.
        formatter.setAllowsInvalid(true);
        // Losing focus commits the text to the model. Gaining focus fires a change event so
        // listeners resynchronise.
        minuteSpinnerTextField.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                validateData();
            }

            @Override
            public void focusGained(FocusEvent e) {
                fireStateChanged();
            }
        });
        // Forwards every insert and remove in the text to the updateChange hook, which subclasses
        // can override to react while typing.
        minuteSpinnerTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateChange();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateChange();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                // not required
            }
        });
    }

    /**
     * Called when the spinner text changes.
     */
    public void updateChange() {
        // Do nothing. for override
    }

    /**
     * Validates whether the entered date time is correct
     * 
     * @return Result
     */
    public CmlDialog.CmlDialogAnswer validateData() {
        CmlDialog.CmlDialogAnswer response = CmlDialog.CmlDialogAnswer.okay();
        final JFormattedTextField textField = ((JSpinner.DateEditor) getEditor()).getTextField();
        try {
            // commitEdit pushes the parsed text into the model. When the text does not parse, the
            // model keeps its previous date and an error answer is built. That answer carries the
            // message in both the default locale and English, formatted with the offending text.
            commitEdit();
            fireStateChanged();
        } catch (ParseException e) {
            final String localizedMessage = CmlUiMessageCatalog.getMessage("InvalidTimeEntered", textField.getText());
            final String englishMessage = CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "InvalidTimeEntered", textField.getText());
            response = CmlDialog.CmlDialogAnswer.error(englishMessage, localizedMessage);
        }
        return response;
    }

    protected CmlMinuteSpinner(Date date) {
        this.setDropTarget(null);
        myCalendar.setTime(date);
        // Passing null bounds leaves the date unbounded, and Calendar.SECOND sets the field the
        // arrows step.
        dateModel = new SpinnerDateModel(myCalendar.getTime(), null, null, Calendar.SECOND);
        this.setModel(dateModel);
        // Uses the locale's short time pattern. The cast assumes the returned format is a
        // SimpleDateFormat.
        final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
        this.setEditor(new JSpinner.DateEditor(this, sdf.toPattern()));
        addListener();
    }

    /**
     * @param date
     *            Date
     * @param format
     *            Date format
     */
    protected CmlMinuteSpinner(Date date, String format) {
        myCalendar.setTime(date);
        dateModel = new SpinnerDateModel(myCalendar.getTime(), null, null, Calendar.SECOND);
        this.setModel(dateModel);
        this.setEditor(new JSpinner.DateEditor(this, format));
        addListener();
    }

    protected CmlMinuteSpinner(int hour, int minute) {
        // Keeps today's date and sets the given hour and minute with zero seconds. The
        // milliseconds of construction time carry over, because this set call does not clear them.
        myCalendar.set(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        dateModel = new SpinnerDateModel(myCalendar.getTime(), null, null, Calendar.SECOND);
        this.setModel(dateModel);
        final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
        this.setEditor(new JSpinner.DateEditor(this, sdf.toPattern()));
        addListener();
    }

    protected CmlMinuteSpinner(long minuteValue) {
        // Splits minutes past midnight into an hour and a minute: 125 gives 2:05. The calendar is
        // lenient by default, so 1500 gives hour 25, which rolls to 01:00 on the next day.
        this((int) (minuteValue / 60), (int) (minuteValue % 60));
    }

    /**
     * @return hour on day from 0-23
     */
    public int getHourOfDay() {
        // Reloads the shared calendar from the model before each read. The same pattern repeats in
        // every getter.
        myCalendar.setTime(dateModel.getDate());
        return myCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * @return hour on AM_PM from 0-11
     */
    public int getHours() {
        myCalendar.setTime(dateModel.getDate());
        // Calendar.HOUR is the 12-hour field, so both noon and midnight read as 0. Use getAMPM to
        // tell them apart.
        return myCalendar.get(Calendar.HOUR);
    }

    /**
     * @return am_pm value
     */
    public int getAMPM() {
        myCalendar.setTime(dateModel.getDate());
        return myCalendar.get(Calendar.AM_PM);
    }

    /**
     * @return Minutes 0-59
     */
    public int getMinutes() {
        myCalendar.setTime(dateModel.getDate());
        return myCalendar.get(Calendar.MINUTE);
    }

    /**
     * @return Seconds 0-59
     */
    public int getSeconds() {
        myCalendar.setTime(dateModel.getDate());
        return myCalendar.get(Calendar.SECOND);
    }

    /**
     * @return a String representation of the time
     */
    public String getTimeString() {
        myCalendar.setTime(dateModel.getDate());
        // Formats with the locale's short pattern, not the editor's format. With a custom or
        // seconds-showing format, the returned string can differ from what the field shows.
        final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
        return sdf.format(myCalendar.getTime());
    }

    /**
     * @return time as minutes and hours only for code uniqueness comparison
     */
    public long getMinuteCode() {
        myCalendar.setTime(dateModel.getDate());
        // Minutes past midnight, the inverse of the long constructor: 14:35 gives 35 + 60 * 14 =
        // 875. Seconds and the date are ignored.
        return myCalendar.get(Calendar.MINUTE) + 60L * myCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * @param hour
     *            - hour of day 0-23
     * @param minute
     *            - minutes 0-59
     * @param second
     *            - seconds 0-59
     */
    public void setDate(int hour, int minute, int second) {
        // The date part comes from whatever myCalendar last held, which is normally the model date
        // loaded by the last getter call.
        myCalendar.set(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH), hour, minute, second);
        dateModel.setValue(myCalendar.getTime());
    }

    /**
     * @param date
     *            - date
     */
    public void setDate(Date date) {
        // A null date throws from myCalendar.setTime before the model is touched.
        myCalendar.setTime(date);
        dateModel.setValue(date);
    }

    /**
     * @return date
     */
    public Date getDate() {
        return dateModel.getDate();
    }

    /**
     * To get time from spinner
     * 
     * @return long time
     */
    public long getSpinnerTime() {
        final SimpleDateFormat format = ((JSpinner.DateEditor) getEditor()).getFormat();
        try {
            // Parsing with the editor's pattern yields a Date whose day comes from the format's
            // defaults, not the model's day. The text path and the model fallback can therefore
            // return values for different days.
            if (!minuteSpinnerTextField.getText().trim().isEmpty()) {
                final Date date = format.parse(minuteSpinnerTextField.getText().trim());
                return date.getTime();
            } else {
                return dateModel.getDate().getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return dateModel.getDate().getTime();
        }
    }
}
