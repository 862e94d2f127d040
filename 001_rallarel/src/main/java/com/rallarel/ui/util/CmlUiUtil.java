package com.rallarel.ui.util;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.common.logger.LoggerInterface;
import com.rallarel.common.messagecatalog.CompMessageCatalog;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.dialog.CmlOptionPane;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.jfree.chart.title.TextTitle;

/**
 * Utility class for constants, methods
 * 
 */
public final class CmlUiUtil {

	/**
	 * Chooses which parts of the date formatDate includes.
	 */
	public enum DateDisplayFormat {
		DATE_TIME, DATE, TIME
	}

	/**
	 * Wraps the java.text.DateFormat style constants; getStyleValue returns the int that the
	 * DateFormat factory methods expect.
	 */
	public enum DateDisplayStyle {
		FULL(java.text.DateFormat.FULL), LONG(java.text.DateFormat.LONG), MEDIUM(
				java.text.DateFormat.MEDIUM), SHORT(java.text.DateFormat.SHORT);

		private int styleValue;

		private DateDisplayStyle(int pStyleValue) {
			styleValue = pStyleValue;
		}

		public int getStyleValue() {
			return styleValue;
		}
	}

	/**
	 * MainFrame, used for parent owner 
	 */
	private static Component		mainFrame;
	/**
	 * Listener for CmlAdvisor 
	 */
	private static CmlAdvisorListener advisorListener;

	/**
	 * Definition for CmlUiUtil LoggerInterface 
	 */
	protected static LoggerInterface		logger						= null;

	/**
	 * Basic Spacer for the Horizontal 
	 */
	private static Dimension	spacerX						= new Dimension(10, 1);
	/**
	 * Large Spacer for the Horizontal 
	 */
	private static Dimension	largeSpacerX				= new Dimension(20, 1);
	/**
	 * Extra Large Spacer for the Horizontal 
	 */
	private static Dimension	extraLargeSpacerX		= new Dimension(30, 1);
	/**
	 * Small Spacer for the Horizontal 
	 */
	private static Dimension	smallSpacerX			= new Dimension(4, 1);
	/**
	 * Small Spacer for the Vertical 
	 */
	private static Dimension	smallSpacerY			= new Dimension(1, 1);
	/**
	 * Basic Spacer for the Vertical 
	 */
	private static Dimension	spacerY						= new Dimension(1, 3);
	/**
	 * Large Spacer for the Vertical 
	 */
	private static Dimension	largeSpacerY				= new Dimension(1, 10);
	/**
	 * Extra Large Spacer for the Vertical 
	 */
	private static Dimension	extraLargeSpacerY		= new Dimension(1, 15);

	/**
	 * Hide any error messages 
	 */
	private static boolean	hideErrorMessages		= false;
	/**
	 * Values whose error messages are hidden
	 */
	private static HashMap<String, String> hideHash			= new HashMap<>();
	
	
	
	/**
	 * Make given color darker by factor.
	 * 
	 * @param c
	 *            Color to make darker
	 * @param factor
	 *            amount to make function darker
	 * @return new Color that is darker.
	 */
	public static Color makeColorDarker(final Color c, final double factor) {
		// Each channel is scaled and truncated toward zero, and alpha is not carried over, so the
		// result is always opaque. For example (200, 100, 50) with factor 0.5 gives (100, 50, 25).
		// Only the lower bound is clamped, so factor must stay between 0 and 1: a channel above
		// 255 makes the Color constructor throw IllegalArgumentException.
		return new Color(Math.max((int) (c.getRed() * factor), 0),
				Math.max((int) (c.getGreen() * factor), 0),
				Math.max((int) (c.getBlue() * factor), 0));
	}

	/**
	 * Replaces the '"', '<' and '>' characters and any non ascii characters
	 * with their HTML encoded numeric values.
	 * 
	 * @param s
	 *            string to HTML Encode
	 * @return The HTML Encoded string.
	 */
	public static String encodeHTML(final String s) {
		final StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// Each UTF-16 char above 127, and each of the three listed characters, becomes a
			// decimal numeric reference. For example '<' becomes "&#60;" and 'é' becomes "&#233;".
			// The input must not be null, and an empty string returns an empty string.
			if (c > 127 || c == '"' || c == '<' || c == '>') {
				out.append("&#" + (int) c + ";");
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Set the personalize debug border for this component.
	 * 
	 * @param component
	 *            Component to set border on.
	 */
	public static void setDebugBorder(final JComponent component) {
		component.setBorder(CmlUiConstants.BORDER_DEBUG);
		if (component instanceof AbstractButton) {
			((AbstractButton) component).setBorderPainted(true);
		}
	}

	/**
	 * Returns a spacer component.
	 * 
	 * @return Spacer Component using the given dimension.
	 */
	public static Component getSpacer(final Dimension d) {
		// Box.createRigidArea returns a new component on each call. That matters because a Swing
		// component can have only one parent, so one spacer cannot be shared between containers.
		return Box.createRigidArea(d);
	}

	/**
	 * Returns a horizontal spacer component based on the basic size.
	 * 
	 * @return Spacer Component with the basic horizontal size.
	 */
	public static Component getSpacerX() {
		return Box.createRigidArea(spacerX);
	}

	/**
	 * Returns a horizontal spacer component based on the small size.
	 * 
	 * @return Spacer Component with the small horizontal size.
	 */
	public static Component getSmallSpacerX() {
		return Box.createRigidArea(smallSpacerX);
	}

	/**
	 * Returns a horizontal spacer component based on the large size.
	 * 
	 * @return Spacer Component with the large horizontal size.
	 */
	public static Component getLargeSpacerX() {
		return Box.createRigidArea(largeSpacerX);
	}

	/**
	 * Returns a horizontal spacer component based on the extra large size.
	 * 
	 * @return Spacer Component with the extra large horizontal size.
	 */
	public static Component getExtraLargeSpacerX() {
		return Box.createRigidArea(extraLargeSpacerX);
	}

	/**
	 * Returns a vertical separator based on the basic vertical size.
	 * 
	 * @return Separator with the basic vertical size.
	 */
	public static Component getSeparatorY() {
		return Box.createRigidArea(spacerY);
	}

	/**
	 * Returns a vertical separator based on the small vertical size.
	 * 
	 * @return Small Separator with the Separator vertical size.
	 */
	public static Component getSmallSeparatorY() {
		return Box.createRigidArea(smallSpacerY);
	}

	/**
	 * Returns a vertical separator based on the large vertical size.
	 * 
	 * @return Large Separator with the Separator vertical size.
	 */
	public static Component getLargeSeparatorY() {
		return Box.createRigidArea(largeSpacerY);
	}

	/**
	 * Returns a vertical separator based on the extra large vertical size.
	 * 
	 * @return extra Large Separator with the Separator vertical size.
	 */
	public static Component getExtraLargeSeparatorY() {
		return Box.createRigidArea(extraLargeSpacerY);
	}

	/**
	 * Returns the main JFrame used by the application.
	 * 
	 * @return the main JFrame used by the application.
	 */
	public static Component getFrame() {
		// Null until setFrame is called, in which case dialogs opened here get no owner window
		// from this class.
		return mainFrame;
	}

	/**
	 * Set the JFrame used by the JOptionPane as it parent.
	 * 
	 * @param pMainFrame
	 *            Frame used as parent reference.
	 */
	public static void setFrame(final Component pMainFrame) {
		mainFrame = pMainFrame;

	}

	/**
	 * Displays the appropriate error dialog based on the type of error the
	 * throwable is.
	 * 
	 * @param ex
	 *            Throwable to display.
	 * @param title
	 *            Title used on by the displayed error.
	 */
	public static void showExceptionDialog(final Throwable ex, final String title) {
		// These overloads pass no value, so only the global hide flag can suppress the dialog.
		showExceptionDialogValue(ex, (String)null, title, (String)null);
	}

	public static void showExceptionDialog(final Throwable ex, final String title, final WindowAdapter windowAdapter) {
		showExceptionDialogValue(ex, (String)null, title, (String)null, windowAdapter);
	}

	public static void showExceptionDialogValue(final Throwable ex, final String message, final String title,
			final String value) {
		showExceptionDialogValue(ex, message, title, value, null);
	}

	/**
	 * Displays the appropriate error dialog based on the type of error the
	 * throwable is.
	 * 
	 * @param ex
	 *            Throwable to display.
	 * @param message
	 *            Message at the top of the dialog.
	 * @param title
	 *            Title used on by the displayed error.
	 */
	public static void showExceptionDialogValue(final Throwable ex, final String message, final String title, final String value, final WindowAdapter windowAdapter) {

		// Check if we should show this error message based on the values
		boolean showMessage = isShowMessage(value);

		// Print the stack trace
		if (ex != null) {
			// The stack trace goes to standard error even when the dialog is suppressed, and
			// before the log entry is written.
			ex.printStackTrace();
		}
		// Log the Message
		logMessage(Util.createExceptionStackString(ex, "Exception Found [Shown: " + showMessage + "] [Value: " + value+"] [Title: " + title+"] [Message: " + message+"] [Exception: " + (ex == null ? "NULL" : ex.toString()) + "]"));

		// Check for message
		if (showMessage) {
			// Show Error Message
			if (message == null && ex != null) {
				// A blank localized message counts as missing, so toString is used instead, which
				// at least shows the exception class name.
				if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().trim().length() > 0) {
					CmlOptionPane.showMessageDialog(getFrame(), ex.getLocalizedMessage(), title,
							CmlOptionPane.CmlOptionPaneType.ERROR, windowAdapter);
				} else {
					CmlOptionPane.showMessageDialog(getFrame(), ex.toString(), title,
							CmlOptionPane.CmlOptionPaneType.ERROR, windowAdapter);
				}
			} else {
				// Reached when a message is given, or when both message and exception are null.
				// The caller's message comes first, then the exception class and its text after a
				// blank line.
				if (ex != null) {
					CmlOptionPane.showMessageDialog(getFrame(),
							message + "\r\n\r\n" + ex.getClass().getName() + ": " + ex.getLocalizedMessage(), title,
							CmlOptionPane.CmlOptionPaneType.ERROR, windowAdapter);
				} else {
					CmlOptionPane.showMessageDialog(getFrame(),
							message + "\r\n\r\n" + CmlUiMessageCatalog.getMessage("NullException"), title,
							CmlOptionPane.CmlOptionPaneType.ERROR, windowAdapter);
				}
			}
		}
	}

	/**
	 * Displays the appropriate error dialog based on the type of error the
	 * throwable is.
	 * 
	 * @param ex
	 *            Throwable to display.
	 * @param message
	 *            Message at the top of the dialog.
	 * @param title
	 *            Title used on by the displayed error.
	 */
	public static void showExceptionDialog(final Throwable ex, final String message, final String title) {
		showExceptionDialogValue(ex, message, title, null);
	}

	/**
	 * Displays a CmlUiException to the user as an error dialog.
	 * @param ex the CML Expected Exception
	 * @param title the title to use 
	 */
	public static void showExceptionDialog(final CmlUiException ex, final String title) {
		showExceptionDialogValue(ex, (String)null, title, (String)null);
	}

	/**
	 * Displays a RallarelApiException to the user as an error dialog.
	 * @param ex the API Exception
	 * @param title the title to use 
	 */
	public static void showExceptionDialog(final RallarelApiException ex, final String title) {
		showExceptionDialogValue(ex, (String)null, title, (String)null);
	}

	/**
	 * Adds a particular value to have this app not show any error messages.
	 * @param value
	 */
	public static void addToHideFromErrorMessages(String value) {
		// All access to hideHash in this class goes through this lock.
		synchronized (hideHash) {
			// Keys and values are equal, so the map acts as a set, and adding a value twice leaves
			// one entry. A null value can be stored but is never matched, because isShowMessage
			// does not consult the list for null.
			hideHash.put(value, value);
			logMessage("Add to Hide Hash [Value: " + (value) + "] [Size: " + hideHash.size() + "]");
		}
	}

	/**
	 * remove a particular value to have this app not show any error messages.
	 * 
	 * @param value
	 */
	public static void removeFomHideFromErrorMessages(String value) {
		synchronized (hideHash) {
			if (hideHash.containsKey(value)) {
				hideHash.remove(value);
			}
			// The size is logged even when the value was not present.
			logMessage("Remove from Hide Hash [Value: " + (value) + "] [Size: " + hideHash.size() + "]");
		}
	}

	/**
	 * Shows the appropriate error dialog for this exception.
	 * 
	 * @param ex
	 *            exception to display
	 */
	public static void showExceptionDialog(final Throwable ex) {
		logMessage(Util.createExceptionStackString(ex, "An Unhandled Exception was found:" + ex.toString()));
		showExceptionDialog(ex, CmlUiMessageCatalog.getMessage("UnhandledException"));
	}

	/**
	 * Shows the apporiate error dialog for this exception with this message.
	 * 
	 * @param ex
	 *            exception to display
	 * @param cmlMessage
	 *            message to display
	 */
	public static void showExceptionDialog(final Throwable ex, final CmlMessage cmlMessage) {
		showExceptionDialog(ex, cmlMessage.getLocalizedMessage());
	}

	/**
	 * Shows the apporiate error dialog for this exception with this message.
	 * 
	 * @param ex
	 *            CML Exception to display
	 */
	public static void showExceptionDialog(final CmlUiException ex) {
		showExceptionDialog(ex, CmlUiMessageCatalog.getMessage("UiException"));
	}

	/**
	 * Shows the appropriate error dialog based on the serial number and the
	 * type of error the throwable is.
	 * 
	 * @param ex
	 *            Throwable to display.
	 * @param sn
	 *            Serial Number to use for the error message
	 */
	public static void showExceptionDialog(final Throwable ex, final long sn) {
		// The serial number joins the hide list before the dialog call below, so the exception
		// that triggers the hiding is itself only logged, never shown. Later errors for the same
		// serial number stay hidden until removeFomHideFromErrorMessages is called with the same
		// string.
		if (ex.toString().contains("IO Exception communicating with the Storage Center")) {
			// Hide further error messages for this serial number
			addToHideFromErrorMessages(Long.toString(sn));
		}
		// The dialog gets a null title, and the serial number serves as the hide-list key.
		showExceptionDialogValue(ex, CmlUiMessageCatalog.getMessage("ApiException"), null, Long.toString(sn));
	}

	/**
	 * Shows the apporiate error dialog for this exception.
	 * 
	 * @param ex
	 *            exception to display
	 */
	public static void showExceptionDialog(final RallarelApiException ex) {
		showExceptionDialog(ex, CmlUiMessageCatalog.getMessage("ApiException"));
	}

	/**
	 * Shows the apporiate error dialog for this exception.
	 * 
	 * @param ex
	 *            exception to display
	 * @param windowAdapter
	 *            window adapter passed to the dialog
	 */
	public static void showExceptionDialog(final RallarelApiException ex, final WindowAdapter windowAdapter) {
		showExceptionDialog(ex, CmlUiMessageCatalog.getMessage("ApiException"), windowAdapter);
	}

	/**
	 * Shows the apporiate error dialog for this exception unless it is a not
	 * connected error.
	 * 
	 * @param ex
	 *            exception to display
	 * @param sn
	 *            Serial Number to use for the error message
	 */
	public static void showExceptionDialog(final RallarelApiMethodException ex, final long sn) {
		// NotConnected errors are neither shown nor logged here. The error state must be non-null,
		// since equals is called on it.
		if (!ex.getErrorState().equals(ErrorStateEnum.NotConnected)) {
			showExceptionDialogValue(ex, CmlUiMessageCatalog.getMessage("ApiMethodException"), null, Long.toString(sn));
		}
	}


	/**
	 * Shows the apporiate error dialog for this exception unless it is a not
	 * connected error.
	 * @param ex exception to display
	 */
	public static void showExceptionDialog(final RallarelApiMethodException ex) {
		if(!ex.getErrorState().equals(ErrorStateEnum.NotConnected)){
			showExceptionDialog(ex, CmlUiMessageCatalog.getMessage("ApiMethodException"));
		}
	}

	/**
	 * Shows the appropriate warning dialog.
	 * 
	 * @param message
	 *            message to display
	 */
	public static void showWarningMessage(final String message) {
		showWarningMessage(message, CmlUiMessageCatalog.getMessage("Warning"));
	}

	/**
	 * Shows the appropriate warning dialog.
	 * 
	 * @param message
	 *            message to display
	 */
	public static void showWarningMessage(final CmlMessage message) {
		showWarningMessage(message, CmlUiMessageCatalog.getMessage("Warning"));
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 */
	public static void showErrorMessage(final String message) {
		showErrorMessage(message, true, CmlUiMessageCatalog.getMessage("Error"));
	}

	/**
	 * Shows the appropriate error dialog by the given
	 * Comp message id of the object.
	 * 
	 * @param messageId
	 *            Comp message id of the object.
	 * @param catalogReference
	 *            Reference to the message catalog reference
	 * @param attrList
	 *            Attributes used to construct the message.
	 */
	public static void showErrorMessage(final String messageId, final CompMessageCatalog catalogReference, final Object... attrList) {
		showErrorMessage(new CmlMessage(Locale.getDefault(), messageId, catalogReference, attrList), true, CmlUiMessageCatalog.getMessage("Error"));
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 */
	public static void showErrorMessage(final CmlMessage message) {
		showErrorMessage(message, true, CmlUiMessageCatalog.getMessage("Error"));
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param showStack
	 *            log the stack trace.
	 */
	public static void showErrorMessage(final String message, final boolean showStack) {
		showErrorMessage(message, showStack, CmlUiMessageCatalog.getMessage("Error"));
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for error dialog.
	 */
	public static void showErrorMessage(final String message, final String title) {
		showErrorMessage(message, true, title);
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for error dialog.
	 */
	public static void showErrorMessage(final CmlMessage message, final String title) {
		showErrorMessage(message, true, title);
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for error dialog.
	 */
	public static void showErrorMessage(final String message, final boolean showStack, final String title) {
		showErrorMessageValue(message, showStack, title, null);
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for error dialog.
	 */
	public static void showErrorMessage(final CmlMessage message, final boolean showStack, final String title) {
		showErrorMessageValue(message, showStack, title, null);
	}

	/**
	 * The global flag wins: while hideErrorMessages is true, nothing is shown whatever the value.
	 * A null value skips the hide list entirely. The lock is the same one the add and remove
	 * methods use.
	 */
	private static boolean isShowMessage(final String value) {
		// Check if we should show this error message based on the values
		boolean showMessage = !hideErrorMessages;
		if (!hideErrorMessages && value != null) {
			synchronized (hideHash) {
				if (hideHash.containsKey(value)) {
					showMessage = false;
				}
			}
		}
		return showMessage;
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for error dialog.
	 */
	public static void showErrorMessageValue(final String message, final boolean showStack, final String title, final String value) {

		boolean showMessage = isShowMessage(value);

		if (showStack) {
			// The new Throwable is not an error. It only records the caller's stack, so the log
			// shows where the message came from.
			logException(
					"Error Message [Shown: " + showMessage + "] [Value: " + value + "] [Value: " + value + "] [Title: " + title + "]\r\n\t\t" + message,
					new Throwable());
		} else {
			logMessage("Error Message [Shown: " + showMessage + "] [Value: " + value + "] [Value: " + value + "] [Title: " + title + "]\r\n\t\t" + message);
		}

		// The message must not be null, since trim is called on it. A blank message is logged but
		// never shown as an empty dialog.
		if (showMessage && message.trim().length() > 0) {
			CmlOptionPane.showMessageDialog(getFrame(), message, title, CmlOptionPane.CmlOptionPaneType.ERROR);
		}
	}

	/**
	 * Shows the appropriate error dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for error dialog.
	 */
	public static void showErrorMessageValue(final CmlMessage message, final boolean showStack, final String title, final String value) {

		boolean showMessage = isShowMessage(value);

		// A null CmlMessage is dropped entirely: nothing is logged and no dialog appears.
		if (message != null) {

			if (showStack) {
				logException("Error Message [Shown: " + showMessage + "] [Value: " + value + "] [Value: " + value + "] [Title: " + title + "]\r\n\t\t" + message.getMessage(), new Throwable());
			} else {
				logMessage("Error Message [Shown: " + showMessage + "] [Value: " + value + "] [Value: " + value + "] [Title: " + title + "]\r\n\t\t" + message.getMessage());
			}
	
			if (showMessage) {
				CmlOptionPane.showMessageDialog(getFrame(), message.getLocalizedMessage(), title,
						CmlOptionPane.CmlOptionPaneType.ERROR);
			}
		}
	}

	/**
	 * Asks the user with the given message and title a question. Returns Yes,
	 * No, or Cancel.
	 * 
	 * @param message
	 *            question to ask
	 * @param title
	 *            title to display for the question.
	 * @return JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, or
	 *         JOptionPane.CANCEL_OPTION
	 */
	public static int askQuestionWithCancel(final String message, final String title) {
		// Closing the dialog returns JOptionPane.CLOSED_OPTION, a fourth possible result.
		return JOptionPane.showConfirmDialog(getFrame(), message, title, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Asks the user with the given message and title a question. Returns true
	 * or false that is based on if the ok value is pressed.
	 * 
	 * @param message
	 *            question to ask
	 * @param title
	 *            title to display for the question.
	 * @return true if OK is pressed otherwise false
	 */
	public static boolean askQuestionWithOkCancel(final String message, final String title) {
		// Closing the dialog counts as false, the same as Cancel.
		return JOptionPane.showConfirmDialog(getFrame(), message, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/**
	 * Asks the user with the given message a question. Return true if Yes was
	 * found and false for No.
	 * 
	 * @param message
	 *            question to ask
	 * @return true if yes was found
	 */
	public static boolean askQuestion(final String message) {
		return askQuestion(message, "");
	}

	/**
	 * Asks the user with the given message and title a question. Return true if
	 * Yes was found and false for No.
	 * 
	 * @param message
	 *            question to ask
	 * @param title
	 *            title to display for the question.
	 * @return true if yes was found
	 */
	public static boolean askQuestion(final String message, final String title) {
		// Closing the dialog counts as No.
		return JOptionPane.showConfirmDialog(getFrame(), message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/**
	 * Asks the user with the given message and title a question. Return true if
	 * Yes was found and false for No.
	 * 
	 * @param parentComponent
	 *            component used for positioning of dialog.
	 * @param message
	 *            question to ask
	 * @param title
	 *            title to display for the question.
	 * @return true if yes was found
	 */
	public static boolean askQuestion(final Component parentComponent, final String message, final String title) {
		return JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	/**
	 * Asks the user with the given message and title a question which is type
	 * in.
	 * 
	 * @param message
	 *            question to ask
	 * @param title
	 *            title to display for the question.
	 * @return Entered value.
	 */
	public static String askInputQuestion(final String message, final String title) {
		// Returns null when the user cancels or closes the dialog.
		return JOptionPane.showInputDialog(getFrame(), message, title, JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Shows the appropriate information dialog.
	 * 
	 * @param message
	 *            message to be displayed.
	 */
	public static void showMessage(final String message) {
		CmlOptionPane.showMessageDialog(getFrame(), message, "", CmlOptionPane.CmlOptionPaneType.INFO);
	}

	/**
	 * Shows the appropriate warning dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for warning dialog.
	 */
	public static void showWarningMessage(final String message, final String title) {
		// Passing null checks only the global flag, so the hide list never suppresses warnings.
		if (isShowMessage(null)) {
			logMessage("Warning Message Shown: " + message);
			CmlOptionPane.showMessageDialog(getFrame(), message, title, CmlOptionPane.CmlOptionPaneType.WARNING);
		} else {
			logMessage("Warning Message Not Shown: " + message);
		}
	}

	/**
	 * Shows the appropriate warning dialog.
	 * 
	 * @param message
	 *            message to display
	 * @param title
	 *            title used for warning dialog.
	 */
	public static void showWarningMessage(final CmlMessage message, final String title) {
		if (isShowMessage(null)) {
			logMessage("Warning Message Shown: " + message.getMessage());
			CmlOptionPane.showMessageDialog(getFrame(), message.getLocalizedMessage(), title,
					CmlOptionPane.CmlOptionPaneType.WARNING);
		} else {
			logMessage("Warning Message Not Shown: " + message.getMessage());
		}
	}

	/**
	 * Shows the appropriate information dialog with special formatting.
	 * 
	 * @param message
	 *            message to be displayed.
	 */
	public static void showAboutMessage(final String message) {
		CmlOptionPane.showMessageDialog(getFrame(), message, "", CmlOptionPane.CmlOptionPaneType.ABOUT);
	}

	/**
	 * Shows the appropriate information message dialog using the provided title
	 * with the given message.
	 * 
	 * @param message
	 *            message to be displayed.
	 * @param title
	 *            title used for information dialog.
	 */
	public static void showInformMessage(final String message, final String title) {
		CmlOptionPane.showMessageDialog(getFrame(), message, title, CmlOptionPane.CmlOptionPaneType.INFO);
	}

	/**
	 * Shows the appropriate success dialog.
	 * 
	 * @param message
	 *            message to be displayed.
	 * @param title
	 *            title used for information dialog.
	 */
	public static void showSuccessMessage(final String message, final String title) {
		CmlOptionPane.showMessageDialog(getFrame(), message, title, CmlOptionPane.CmlOptionPaneType.SUCCESS);
	}

	/**
	 * Shows the appropriate message dialog.
	 * 
	 * @param message
	 *            message to be displayed.
	 * @param title
	 *            title used for information dialog.
	 * @param messageType
	 *            type of message that is shown
	 */
	public static void showMessage(final String message, final String title,
			final CmlOptionPane.CmlOptionPaneType messageType) {
		CmlOptionPane.showMessageDialog(getFrame(), message, title, messageType);
	}

	/**
	 * Shows the appropriate advisor information for request page title.
	 * 
	 * @param advisorPage
	 *            Page to show
	 * @param advisorPageSubtopic
	 *            Page subtopic to show
	 */
	public static void showAdvisorPage(final String advisorPage, final String advisorPageSubtopic) {
		logMessage("Show Advisor Page [Title: " + advisorPage + "] [Listener: " + (advisorListener != null) + "]");
		// Without a listener the request is only logged.
		if (advisorListener != null) {
			// Show
			advisorListener.showAdvisor(advisorPage, advisorPageSubtopic);
		}
	}

	/**
	 * Sets the Advisor listener used to update the Advisor display.
	 * 
	 * @param listener
	 *            that abstracts from the Advisor view to be called by the
	 *            controller.
	 */
	public static void setAdvisorListener(final CmlAdvisorListener listener) {
		advisorListener = listener;
	}

	/**
	 * Logs the given message with the default logger.
	 * 
	 * @param message
	 *            Message to log.
	 */
	public static void logMessage(final String message) {
		// Unlike logException, this falls back to standard output when no logger is set, and it
		// does not check logger.doLog().
		if (logger != null) {
			logger.log(message);
		} else {
			System.out.println(message);
		}
	}

	/**
	 * Logs the given exception message.
	 * 
	 * @param message
	 *            Message to log.
	 * @param ex
	 *            exception message to log.
	 */
	public static void logException(final String message, final Throwable ex) {
		// Nothing is written when no logger is set or the logger declines, so exceptions are not
		// echoed to standard output. The throwable must not be null, since toString is called on
		// it.
		if (logger != null && logger.doLog()) {
			final String exMessage = message + " [Ex: " + ex.toString() + "]\r\n"
					+ Util.createExceptionStackStringShort(ex);
			logger.log(exMessage);
		}
	}

	/**
	 * Sets the logger to use for logging information. A null reference will use
	 * the system out.
	 * 
	 * @param logger
	 *            Logger to use for logging messages. Null means use System.out.
	 */
	public static void setLogger(final LoggerInterface logger) {
		CmlUiUtil.logger = logger;
	}

	/**
	 * Formats a double to percentage value based on the default local.
	 * 
	 * @param value
	 *            value to format
	 * @return formatted value.
	 */
	public static String formatPercentage(final double value) {
		// A new NumberFormat is made per call, because NumberFormat instances are not thread-safe
		// and so are not shared.
		final NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
		fmt.setMaximumFractionDigits(2);
		// The input is in percentage points, while the percent format multiplies by 100, so it is
		// divided first. For example 12.5 becomes 0.125 and formats as "12.5%" in a US locale. At
		// most two fraction digits are kept, so 33.3333 gives "33.33%".
		return fmt.format(value / 100);
	}

	/**
	 * Method used to convert a <CODE>Date</code> into a formated date string
	 * <code>String</Code>.
	 * 
	 * @param date
	 *            The date time object.
	 * @param dateFormat
	 *            The Date/Time Format to use.
	 * @param dateStyle
	 *            The <code>Style</code> to use for the <code>Date</code> object.
	 * @return Formatted date in String format.
	 */
	public static final String formatDate(final Date date, final DateDisplayFormat dateFormat, final DateDisplayStyle dateStyle) {
		return formatDate(date, dateFormat, dateStyle, null);
	}

	/**
	 * Method used to convert a <code>java.util.Date</code> into a formated date
	 * string <code>String</Code>.
	 * 
	 * @param date
	 *            The date time object.
	 * @param dateFormat
	 *            The Date/Time Format to use.
	 * @param dateStyle
	 *            The <code>Style</code> to use for the <code>Date</code> object.
	 * @param timeStyle
	 *            The <code>Style</code> to use for the <code>Time</code> object.
	 * 
	 * @return Formatted date in String format.
	 */
	public static final String formatDate(final Date date, final DateDisplayFormat dateFormat,
			final DateDisplayStyle dateStyle, final DateDisplayStyle timeStyle) {
		String result = "";

		// A null date and a date at time 0 (the epoch) both count as unset and give an empty
		// string rather than a formatted epoch.
		if (date != null && date.getTime() != 0) {
			DateFormat df = null;
			// dateFormat must not be null, because switching on a null enum throws
			// NullPointerException. dateStyle is read on every path except TIME with a timeStyle
			// given.
			switch (dateFormat) {
			case DATE_TIME: {
				// Without a separate time style, the date style is used for both parts. For
				// example MEDIUM alone gives a medium date and a medium time.
				if (timeStyle == null) {
					df = DateFormat.getDateTimeInstance(dateStyle.getStyleValue(), dateStyle.getStyleValue(),
							Locale.getDefault());
				} else {
					df = DateFormat.getDateTimeInstance(dateStyle.getStyleValue(), timeStyle.getStyleValue(),
							Locale.getDefault());
				}
				break;
			}
			case DATE: {
				// timeStyle is ignored for DATE.
				df = DateFormat.getDateInstance(dateStyle.getStyleValue(), Locale.getDefault());
				break;
			}
			case TIME: {
				if (timeStyle == null) {
					// For TIME, dateStyle serves as the time style when timeStyle is null.
					df = DateFormat.getTimeInstance(dateStyle.getStyleValue(), Locale.getDefault());
				} else {
					df = DateFormat.getTimeInstance(timeStyle.getStyleValue(), Locale.getDefault());
				}
				break;
			}
			default: {
				// Only reached if a constant is added to DateDisplayFormat without a case here.
				// The caller then gets a catalog message rather than an exception.
				return CmlUiMessageCatalog.getMessage("InvalidFormat");
			}
			}

			result = df.format(date);
		}
		return result;
	}

	/**
	 * get the screenshot of the given component & saves as PNG file
	 * @param component
	 * @param location
	 * @throws IOException 
	 */
	public static void saveScreenShot(Component component, String location)
			throws IOException {
		
		// The file at location is created or overwritten as PNG.
		BufferedImage image = getScreenShot(component);

		ImageIO.write(image, "png", new File(location));
	}
	
	/**
	 * create screenshot for the given component & return as BufferedImage
	 * @param component
	 * @return BufferedImage
	 */
	public static BufferedImage getScreenShot(Component component) {
	
		// The component must have a non-zero width and height, since BufferedImage rejects a zero
		// size. The image has no alpha channel, so areas that paint leaves untouched come out
		// black.
		BufferedImage image = new BufferedImage(component.getWidth(),
				component.getHeight(), BufferedImage.TYPE_INT_RGB);
	
		// call the Component's paint method, using the Graphics object of the image
		component.paint(image.getGraphics()); 
		
		return image;
	}

	/**
	 * Makes the window background transparent where supported. The given
	 * value is not used.
	 */
	public static void setWindowOpaque(Window window, Boolean value) {
		setComponentNotOpaque(window);
	}

	public static void setComponentNotOpaque(Component c) {

		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();

		boolean isPerPixelTranslucencySupported = gd
				.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);

		String OS = System.getProperty("os.name").toLowerCase();
		// On systems whose name contains "nix" or "nux", the background is left unchanged even
		// when translucency is reported as supported.
		if ((OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0
				|| OS.indexOf("aix") > 0)) {
			// Do nothing for Unix-like systems
			isPerPixelTranslucencySupported = false;
		}

		// A fully transparent background is set only when the default screen device reports
		// per-pixel translucency. That is not necessarily the device showing the component.
		// Otherwise the component keeps its background.
		if (isPerPixelTranslucencySupported)
			c.setBackground(new Color(0, 0, 0, 0));

	}

	/**
	 * Do not allow instantiation.
	 */
	private CmlUiUtil() {
		// Do nothing
	}

	/**
	 * Tells if this app is hidding error meesages
	 * 
	 * @return the hideErrorMessages
	 */
	public static boolean isHideErrorMessages() {
		return hideErrorMessages;
	}

	/**
	 * sets if this app is to hide the error messages.
	 * 
	 * @param hideErrorMessages
	 *            the hideErrorMessages to set
	 */
	public static void setHideErrorMessages(boolean hideErrorMessages) {
		CmlUiUtil.hideErrorMessages = hideErrorMessages;
	}
	
	/**
	 * Set Graphics to the best rendering hints.
	 * @param g Graphics object to set rendering hints on.
	 */
	public static void setRenderingHints(Graphics g) {
		// Graphics that are not Graphics2D are left unchanged. The hints affect only drawing done
		// afterwards with this Graphics.
		if (g instanceof Graphics2D) {
			Graphics2D g2D = (Graphics2D) g;
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
			g2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g2D.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
			g2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,RenderingHints.VALUE_STROKE_NORMALIZE);
			g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
	}

	/**
	 * Return the Rectangle representing the bounds of the specified window, minus any insets for onscreen menubars, taskbars, etc.
	 * The GraphicsConfiguration object for the window is used for the bounds.  If the given window is null, then a new frame is used.
	 * @param wnd Window to get the bounds for.  If null is passed in, then the configuration of a new frame is used.
	 * @return Rectangle Bounds of the window.
	 */
	public static Rectangle getScreenBounds(Window wnd) {
		Insets si = getScreenInsets(wnd);
		Rectangle sb;
		if (wnd == null) {
			// With no window, the default configuration's bounds are read from a new Frame created
			// for this call.
			sb = new Frame().getGraphicsConfiguration().getBounds(); 
		} else {
			sb = wnd.getGraphicsConfiguration().getBounds();
		}
		// Example: a 1920x1080 screen at (0, 0) with a 40-pixel taskbar at the bottom gives (0, 0,
		// 1920, 1040).
		sb.x += si.left;
		sb.width -=(si.left + si.right);
		sb.y += si.top;
		sb.height -=(si.top + si.bottom);
		return sb; 
	}
	
	/**
	 * Return the insets specified on the toolkit to remove from the specified window.
	 * @param wnd Window to get the insets for.  
	 * If the given window is null, then the default toolkit is used.
	 * @return Insets to remove from this window.
	 */
	public static Insets getScreenInsets(Window wnd) {
		Insets si;
		if (wnd == null) {
			// With no window, the default toolkit and a new Frame's default configuration supply
			// the insets.
			si = Toolkit.getDefaultToolkit().getScreenInsets(new Frame().getGraphicsConfiguration());
		} else {
			si = wnd.getToolkit().getScreenInsets(wnd.getGraphicsConfiguration());
		}
		return si; 
	}

	/**
	 * Centers a component to the viewable screen while taking the insets into account.
	 * Any menu bars and task bars will reduce the screen size.
	 * 
	 * @param wnd Window to center on the screen.
	 */
	public static void centerOnScreen(Window wnd) {
		Dimension framesize = wnd.getSize();
		Rectangle screensize = getScreenBounds(wnd);
		// Example: with usable bounds (0, 0, 1920, 1040) and an 800x600 window, the window goes to
		// (560, 220).
		int x = screensize.x + screensize.width / 2 - framesize.width / 2;
		int y = screensize.y + screensize.height / 2 - framesize.height / 2;
		// Handle dual screens or multiple screens
		Point location = wnd.getLocation();
		// If the window currently sits left of or above the bounds, the position moves back by one
		// full width or height. If it sits past the right or bottom edge, it moves forward by the
		// bounds' end coordinate. This keeps the window on the side where it already was when
		// several screens are in use.
		if (location.x < screensize.x) {
			x -= screensize.width;
		} else if (location.x > screensize.x + screensize.width) {
			x += screensize.x + screensize.width;
		}
		if (location.y < screensize.y) {
			y -= screensize.height;
		} else if (location.y > screensize.y + screensize.height) {
			y += screensize.y + screensize.height;
		}
		wnd.setLocation(x, y);
	}

	/**
	 * Adjust the size of the dimension based on the screen bounds.
	 * 
	 * @param width original width
	 * @param height original height
	 * 
	 * @return new dialog dimension based on the screen.
	 */
	public static CmlUiDimension getDimension(int width, int height) {
		return getDimension(width, height, null);
	}
	
	/**
	 * Adjust the size of the dimension based on the screen bounds around the given window. 
	 * 
	 * @param width original width
	 * @param height original height
	 * @param wnd wnd to calculate dimensions based around. Will use default screen if the wnd is null
	 * 
	 * @return new dialog dimension based on the screen.
	 */
	public static CmlUiDimension getDimension(int width, int height, Window wnd) {
		Rectangle r = getScreenBounds(wnd);
		// The requested size is only ever reduced, never enlarged. For example 1600x1200 against
		// usable bounds of 1920x1040 gives 1600x1040.
		return CmlUiDimension.create(Math.min(width, r.width),Math.min(height, r.height));
	}

	/**
	 * Show the associated context menus for the given object.
	 * @param <T> Object type object is based off
	 * 
	 * @param object object to show menu for.
	 * @param component component to display the menu.
	 * @param context Context of where this menu is being displayed. (Tree, Table, etc)
	 * @param x position to display on the component.
	 * @param y	position to display on the component.
	 */
	public static <T extends RallarelEmApiObject > void  showPopupMenu(
			final CmlApiUiObject<T> object, 
			final Component component, final int context, final int x, final int y,
			final CmlPanel source) {
		// The menu is looked up and built off the event dispatch thread. Only the final show is
		// passed back to that thread with invokeLater, since Swing components are to be shown from
		// it. If no menu is returned or the component is null, nothing appears and the caller is
		// not told.
		new Thread("ShowPopupMenu") {
			@Override
			public void run() {
				// Get the appropriate menu based on this tree and its context
				CmlMenu<T, CmlApiUiObject<T>> objectMenu = object.getMenu(context, source);
				if (objectMenu != null) {
					JPopupMenu menu = objectMenu.createPopupMenuBase(object);
					if(menu != null && component != null) {
						// Show the menu
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								CmlUiUtil.showMenu(menu, component, x, y);
							}
						});
					}
				}
			}
		}.start();
	}

	/**
	 * Show the associated context menus for the given objects.
	 * @param objList objects to show menu for.
	 * @param component component to display the menu.
	 * @param context Context of where this menu is being displayed. (Tree, Table, etc)
	 * @param x position to display on the component.
	 * @param y	position to display on the component.
	 */
	public static void  showPopupMenu(
			final Collection<CmlApiUiObject<RallarelEmApiObject>> objList, 
			final Component component, final int context, final int x, final int y,
			final CmlPanel source) {
		new Thread("ShowPopupMenuForList") {
			@Override
			public void run() {
				// Get the appropriate menu based on this tree and its context
				CmlMenu<RallarelEmApiObject, CmlApiUiObject<RallarelEmApiObject>> objectMenu = objList.iterator().next().getMenu(context, source);
				if (objectMenu != null) {
					JPopupMenu menu = objectMenu.createPopupMenuBase(objList);
					if(menu != null && component != null) {
						// Show the menu
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								CmlUiUtil.showMenu(menu, component, x, y);
							}
						});
					}
				}
			}
		}.start();
	}
	
	/**
	 * Show the associated context menus for the given objects.
	 * @param objList objects to show menu for.
	 * @param object object whose menu is used.
	 * @param component component to display the menu.
	 * @param context Context of where this menu is being displayed. (Tree, Table, etc)
	 * @param x position to display on the component.
	 * @param y	position to display on the component.
	 */
	public static <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> void  showPopupMenu(
			final Collection<A> objList, 
			final A object, 
			final int context, 
			final Component component, final int x, final int y,
			final CmlPanel source) {
		new Thread("ShowPopupMenuForList") {
			@Override
			public void run() {
				// Get the appropriate menu based on this tree and its context
				CmlMenu<T, A> objectMenu = object.getMenu(context, source);
				if (objectMenu != null) {
					JPopupMenu menu = objectMenu.createPopupMenuBase(objList);
					if(menu != null && component != null) {
						// Show the menu
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								CmlUiUtil.showMenu(menu, component, x, y);
							}
						});
					}
				}
			}
		}.start();
	}

	// Helper method which shows the menu.
	private static void showMenu(JPopupMenu menu, Component component, int x,
			int y) {
		// The component may have been hidden or removed between the request and this call on the
		// event thread. JPopupMenu.show on a component that is not showing throws
		// IllegalComponentStateException, so the menu is dropped instead.
		if(component.isShowing()) {
			menu.show(component, x, y);
		}
	}

	public static void checkFont(JTextComponent comp) {
		Font font = comp.getFont();
		// A null font or null text leaves the component untouched.
		if (font == null) {
			return;
		}
		String text = comp.getText();
		if (text == null) {
			return;
		}
		comp.setFont(checkFont(font, text));
	}
	public static void checkFont(JLabel comp) {
		Font font = comp.getFont();
		if (font == null) {
			return;
		}
		String text = comp.getText();
		if (text == null) {
			return;
		}
		comp.setFont(checkFont(font, text));
	}
	
	public static void checkFont(TextTitle comp) {
		Font font = comp.getFont();
		if (font == null) {
			return;
		}
		String text = comp.getText();
		if (text == null) {
			return;
		}
		comp.setFont(checkFont(font, text));
	}

	
	/**
	 * Get the font metrics for the given font on the given graphics object. Will check the 
	 * String against the font to make sure it is showing all the correct characters.
	 * 
	 * @param g graphics object used for the rendering.
	 * @param font Font that is being checked
	 * @param text Text that used to get the metrics.
	 * 
	 * @return FontMetrics for the given font
	 */
	public static FontMetrics getFontMetrics(Graphics g, Font font, String text) {
		// The metrics belong to the checked font, which may differ from the one passed in.
		return g.getFontMetrics(checkFont(font, text));
	}
	
	/**
	 * Check the given string to make sure it can be showen in the given font. 
	 * 
	 * @param font Font that is being checked
	 * @param text Text that used to get the metrics.
	 * 
	 * @return the given font, or a fallback font of the same style and size if
	 *         a character cannot be displayed.
	 */
	public static Font checkFont(Font font, String text) {
		// The first character the font cannot display switches the whole text to the replacement
		// font. Style and size are kept, but the replacement is not itself checked against the
		// text. Empty text returns the given font, and text must not be null.
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!font.canDisplay(c)) {
				return new Font("sanserif", font.getStyle(),
						font.getSize());
			}
		}
		return font;
	}

	/**
	 * Parse the given Language Locale Enum for its language and country.
	 * @param languageLocaleEnum LanguageLocaleEnum to parse for the locale types
	 * @return parsed strings -> 0 = Language (IE: English, French, etc), 1 = Country (US, CA, etc)
	 */
	public static String[] parseLanguageLocaleEnumForLanguageCountry(LanguageLocaleEnum languageLocaleEnum) {
		// The string form is split on "_", so a value whose string form is en_US gives ["en",
		// "US"]. The array length follows the number of underscores and is not checked.
		return languageLocaleEnum.toString().split("_");
	}

	/**
	 * Map the given Language Locale Enum to a Locale. English is returned for
	 * unmapped values.
	 * @param languageLocaleEnum LanguageLocaleEnum to parse for the locale types
	 * @return Locale object for the value passed
	 */
	public static Locale getLocaleFromLanguageLocaleEnum(LanguageLocaleEnum languageLocaleEnum) {
		// Only these five values are mapped; any other value, or null, gives English. The Locale
		// constants carry only a language, so for example de_DE gives "de" with no country.
		Map<LanguageLocaleEnum, Locale> languageMap =  new HashMap<LanguageLocaleEnum, Locale>();
		languageMap.put(LanguageLocaleEnum.de_DE, Locale.GERMAN);
		languageMap.put(LanguageLocaleEnum.en_US, Locale.ENGLISH);
		languageMap.put(LanguageLocaleEnum.fr_FR, Locale.FRENCH);
		languageMap.put(LanguageLocaleEnum.ja_JP, Locale.JAPANESE);
		languageMap.put(LanguageLocaleEnum.zh_CN, Locale.SIMPLIFIED_CHINESE);
		Locale locale = languageMap.get(languageLocaleEnum);
		if (locale != null) { return locale; }
		return Locale.ENGLISH; 
	}

	/**
	 * Convert a LanguageLocaleEnum to a proper Locale. 
	 * @param localeEnum LanguageLocaleEnum to convert. 
	 * @return Locale with the equivalent locale enum
	 */
	public static Locale getLocaleFromLanguageEnum(LanguageLocaleEnum localeEnum) {
		// Unlike getLocaleFromLanguageLocaleEnum, null gives US English here. A name that does not
		// split into exactly two parts gives null, which callers must handle.
		if(localeEnum == null) { return Locale.US; }
		String[] split = localeEnum.getName().split("_");
		Locale locale = null;
		if(split.length == 2) {
			locale = new Locale(split[0], split[1]);
		}
		return locale;
	}
	

	/**
	 * Convert a String to a proper Locale. The String is parsed looking for "_" to parse into Language and Country representing the 
	 * locale. <br><br>
	 * IE: en_US, en_GB.
	 * @param localeString String to convert. 
	 * @return Locale with the equivalent locale. English Locale if nothing is parsed. 
	 */
	public static Locale getLocaleFromString(String localeString) {
		Locale locale;
		// Up to three parts become language, country and variant. For example "en_US" gives
		// Locale("en", "US") and "en" gives Locale("en"), and parts beyond the third are ignored.
		// English is returned only when split yields no parts, as for a string made only of
		// underscores. The argument must not be null.
		String[] parsedString = localeString.toString().split("_");
		if (parsedString.length > 2) {
			locale = new Locale(parsedString[0], parsedString[1], parsedString[2]);
		} else if (parsedString.length > 1) {
			locale = new Locale(parsedString[0], parsedString[1]);
		} else if (parsedString.length > 0) {
			locale = new Locale(parsedString[0]);
		} else {
			locale = Locale.ENGLISH;
		}
		return locale;
	}

	/**
	 * Do some processing after a good login.
	 */
	public static void postLoginInitializeUIManager() {
		
		// Get the default locale
		Locale l = Locale.getDefault();
		
		//setup the locale for components
		// Components already created keep their locale; only those created after this call pick up
		// the new default. The UIManager key is likewise read only by file choosers created
		// afterwards.
		JComponent.setDefaultLocale(l);

		// Hide the places bar of JFileChooser
		UIManager.put("FileChooser.noPlacesBar", Boolean.TRUE);

	}
}
