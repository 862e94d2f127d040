/*
 * Tests for the input controls, each showing a control, driving it the way a user would, and
 * checking the value it hands back. Every Swing call goes through Gui.edt so it runs on the event
 * thread. Each test registers the windows it opens in a shared list, and the @After hook disposes
 * them, so no frame or popup outlives its test. Two tests switch the default locale to a
 * comma-decimal one and restore it in a finally block, so later tests still see the original
 * locale.
 */
package com.rallarel.ui.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.util.CmlRangeBar;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.uitest.Gui;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J56: the input controls take what a user enters (clicks, typing, picks) and hand it back.
 */
public class LibInputControlsJobsTest
{
	/**
	 * Frames and popups opened by the current test; show and openCalendar add to it, and dispose
	 * closes them all after each test.
	 */
	private final List<Window> windows = new ArrayList<Window>();

	@BeforeClass
	public static void init()
	{
		// Runs once before any test, so every control is built against the same initialised demo
		// setup.
		Gui.initDemo();
	}

	@After
	public void dispose()
	{
		// Disposal runs on the event thread, and it runs even when a test fails, so leftover
		// windows cannot steal focus from the next test's popup.
		Gui.edt(() -> windows.forEach(Window::dispose));
	}

	private <T extends JComponent> T show(T c)
	{
		// The frame is built, packed and made visible on the event thread, so the component has a
		// real size and screen position when the test continues.
		Gui.edt(() -> {
			JFrame f = new JFrame();
			windows.add(f);
			f.add(c);
			f.pack();
			f.setVisible(true);
		});
		// Returns its argument so a control can be built and shown in one expression.
		return c;
	}

	/** Types the text key by key at the end, as the keyboard does. */
	private static void type(JTextComponent t, String text)
	{
		Gui.edt(() -> {
			for (char c : text.toCharArray())
			{
				// Moving the caret to the end before each character makes replaceSelection append.
				// Each character then passes through the document's filter on its own, so
				// per-keystroke limits apply as they would with a keyboard.
				t.setCaretPosition(t.getDocument().getLength());
				t.replaceSelection(String.valueOf(c));
			}
		});
	}

	@Test(timeout = 30000)
	public void calendarComboPicksTheClickedDayAndMonth()
	{
		// The caller's Calendar is passed in and checked again at the end, because the combo
		// writes the picked date back into it.
		Calendar bound = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30);
		CmlCalendarCombo combo = show(Gui.edt(() -> new CmlCalendarCombo(bound)));
		int[] fired = new int[1];
		Gui.edt(() -> combo.addActionListener(e -> fired[0]++));

		JWindow popup = openCalendar(combo);
		@SuppressWarnings("unchecked")
		JComboBox<String> month = Gui.find(popup, JComboBox.class, c -> true);
		// The month box opens on the bound month, and changing it must keep the hour and minute,
		// which are 14:30 both before and after.
		assertEquals(Calendar.MARCH, (int) Gui.edt(() -> month.getSelectedIndex()));
		Gui.edt(() -> month.setSelectedIndex(Calendar.JUNE));
		Gui.edt(() -> Gui.find(popup, JToggleButton.class, b -> "17".equals(b.getText())).doClick());

		// Clicking a day closes the popup; the date is read only after that, so it reflects the
		// completed pick.
		Gui.waitFor("the popup to close", 5000, () -> !popup.isShowing());
		assertEquals(new GregorianCalendar(2024, Calendar.JUNE, 17, 14, 30).getTime(), Gui.edt(() -> combo.getDate()));
		assertEquals("the caller's calendar follows", new GregorianCalendar(2024, Calendar.JUNE, 17, 14, 30).getTime(), bound.getTime());
		assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(bound.getTime()), Gui.edt(() -> combo.getSelectedDate()));
		assertTrue(fired[0] > 0);
	}

	@Test(timeout = 30000)
	public void calendarComboOpensOnAnOldDateAndKeepsTheDayInAShorterMonth()
	{
		// 31 January 1990 moved to February cannot keep day 31, and 1990 is not a leap year, so
		// the day is expected to clamp to the 28th and the time to stay 14:30.
		Calendar bound = new GregorianCalendar(1990, Calendar.JANUARY, 31, 14, 30);
		CmlCalendarCombo combo = show(Gui.edt(() -> new CmlCalendarCombo(bound)));
		JWindow popup = openCalendar(combo);
		@SuppressWarnings("unchecked")
		JComboBox<String> month = Gui.find(popup, JComboBox.class, c -> true);
		Gui.edt(() -> month.setSelectedIndex(Calendar.FEBRUARY));
		assertEquals(new GregorianCalendar(1990, Calendar.FEBRUARY, 28, 14, 30).getTime(), Gui.edt(() -> combo.getDate()));
	}

	/** Opens the combo's calendar with its arrow button and returns the popup. */
	private JWindow openCalendar(CmlCalendarCombo combo)
	{
		// The popup closes when it loses focus, so the frame must have settled its own focus first.
		Gui.waitFor("the frame to take focus", 5000, () -> SwingUtilities.getWindowAncestor(combo).isFocused());
		// The only JButton inside the combo is its arrow, which opens the calendar.
		Gui.click(Gui.find(combo, JButton.class, b -> true));
		Gui.waitFor("the calendar popup", 5000, () -> calendarPopup() != null);
		JWindow popup = Gui.edt(() -> calendarPopup());
		// The popup is a separate window, so it is registered here to be disposed with the frame.
		windows.add(popup);
		return popup;
	}

	/** The showing window with the day buttons. */
	private static JWindow calendarPopup()
	{
		// The popup is recognised as the showing JWindow that holds a toggle button labelled "17";
		// that label is also the day the first test clicks. Null is returned while no such window
		// is showing, which is what waitFor polls for.
		return (JWindow) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JWindow && w.isShowing() && !Gui.findAll(w, JToggleButton.class, b -> "17".equals(b.getText())).isEmpty())
				.findFirst().orElse(null);
	}

	@Test(timeout = 30000)
	public void typedTextIsFilteredAsTheFieldSays()
	{
		CmlIp4AddressField ip = CmlIp4AddressField.createIp4AddressField("", 15, false);
		type(ip, "192.168.1.2555x.9");
		assertEquals("192.168.1.255", ip.getText());

		java.util.Locale locale = java.util.Locale.getDefault();
		// Under a comma-decimal locale the address field must still take dots as separators. The
		// locale is restored in the finally block whatever the outcome.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try
		{
			CmlIp4AddressField dotted = CmlIp4AddressField.createIp4AddressField("", 15, false);
			type(dotted, "10.1.2.3");
			assertEquals("10.1.2.3", dotted.getText());
		}
		finally
		{
			java.util.Locale.setDefault(locale);
		}

		CmlNumberField empty = CmlNumberField.createDoubleField(1.5, 5, 2, false);
		Gui.edt(() -> {
			empty.setText("");
			// Changing the decimal count on an emptied field must leave it empty rather than fill
			// in a formatted number.
			empty.setNumDecimals(3);
		});
		assertEquals("", empty.getText());

		CmlTextField noBlanks = CmlTextField.createFiltered("", 20, true, 8, '/');
		// The expected abcdefgh shows that blanks and the slash are refused and that the field
		// stops at eight characters.
		type(noBlanks, "a b/c d e f g h i");
		assertEquals("abcdefgh", noBlanks.getText());

		CmlTextField upper = CmlTextField.createUpperCaseField("x", 10, false, true);
		type(upper, "ab c");
		// The preset x is upper-cased along with the typed text, while the blank is kept, giving
		// XAB C.
		assertEquals("XAB C", upper.getText());

		CmlTextArea area = new CmlTextArea("", 3, 20, '#');
		Gui.edt(() -> area.setMaximumCharacterCount(10));
		// The # is refused but the newline is kept. The limit of 10 then cuts "one\ntwothree" to
		// "one\ntwothr", which is exactly ten characters.
		type(area, "one#\ntwo#three");
		assertEquals("one\ntwothr", area.getText());

		CmlPasswordField password = CmlPasswordField.create("", 10);
		type(password, "s3cret!");
		assertEquals("s3cret!", new String(password.getPassword()));
	}

	@Test(timeout = 30000)
	public void combosHandBackThePick()
	{
		CmlFrontEndTransportComboBox transport = show(Gui.edt(() -> CmlFrontEndTransportComboBox.create(new FrontEndTransportTypeEnum[] { FrontEndTransportTypeEnum.Iscsi },
				new FrontEndTransportTypeEnum[] { FrontEndTransportTypeEnum.FibreChannel, FrontEndTransportTypeEnum.Iscsi, FrontEndTransportTypeEnum.Sas })));
		// The first entry stands for every transport, followed by one entry for each allowed
		// transport. The initial pick, iSCSI, comes from the first array.
		assertEquals(Arrays.asList("All Available Transports", "Fibre Channel Only", "iSCSI Only", "SAS Only"),
				Gui.edt(() -> { List<Object> l = new ArrayList<Object>(); for (int i = 0; i < transport.getItemCount(); i++) l.add(transport.getItemAt(i)); return l; }));
		assertArrayEquals(new FrontEndTransportTypeEnum[] { FrontEndTransportTypeEnum.Iscsi }, Gui.edt(() -> transport.getFrontEndTransportTypes()));
		Gui.edt(() -> transport.setSelectedIndex(3));
		assertArrayEquals(new FrontEndTransportTypeEnum[] { FrontEndTransportTypeEnum.Sas }, Gui.edt(() -> transport.getFrontEndTransportTypes()));
		Gui.edt(() -> transport.setSelectedIndex(0));
		// Picking the all-transports entry yields an empty array, not the full list.
		assertEquals(0, (int) Gui.edt(() -> transport.getFrontEndTransportTypes().length));

		// An editable combo takes a typed entry; enum entries show their UI string.
		CmlComboBox combo = show(Gui.edt(() -> CmlComboBox.create(true, StatusEnum.values(), StatusEnum.Down)));
		assertEquals("Down", Gui.edt(() -> rendered(combo, StatusEnum.Down)));
		Gui.edt(() -> {
			JTextComponent editor = (JTextComponent) combo.getEditor().getEditorComponent();
			editor.setText("Custom");
			// actionPerformed is called directly with the editor as the source, the way the editor
			// would fire it, so the typed text becomes the selected item.
			combo.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, ""));
		});
		assertEquals("Custom", Gui.edt(() -> combo.getSelectedItem()));
	}

	@SuppressWarnings("unchecked")
	private static String rendered(CmlComboBox combo, Object value)
	{
		// Asks the combo's renderer for the cell of the given value in a throwaway list and reads
		// the label text, which shows the display string without opening the list.
		return ((javax.swing.JLabel) combo.getRenderer().getListCellRendererComponent(new JList<Object>(), value, 0, false, false)).getText();
	}

	@Test(timeout = 30000)
	public void progressBarsFillAndColourByLevel()
	{
		CmlProgressBar storage = Gui.edt(() -> new CmlProgressBar(45, 60, CmlProgressBar.ProgressType.STORAGE));
		// 45 of 60 is 75 percent, which the storage type colours as a warning; 95 of 100 turns to
		// the error colour.
		assertEquals(75, storage.getValue());
		assertEquals(CmlUiConstants.COLOR_WARNING, storage.getForeground());
		assertEquals(CmlUiConstants.COLOR_ERROR, Gui.edt(() -> new CmlProgressBar(95, 100, CmlProgressBar.ProgressType.STORAGE)).getForeground());
		assertEquals("a normal bar has no levels", CmlUiConstants.COLOR_UP, Gui.edt(() -> new CmlProgressBar(95, 100, CmlProgressBar.ProgressType.NORMAL)).getForeground());

		// From an object's attribute pair.
		IntApiAttribute gDone = new IntApiAttribute("Done", 5, false, -1, -1);
		IntApiAttribute gAll = new IntApiAttribute("All", 5, false, -1, -1);
		SizeApiAttribute gUsed = new SizeApiAttribute("Used", 5, false);
		SizeApiAttribute gTotal = new SizeApiAttribute("Total", 5, false);
		CmlBasicApiUiObject obj = new CmlBasicApiUiObject("Volume", "volumes");
		obj.getApiObject().putAttribute(gDone, "30");
		obj.getApiObject().putAttribute(gAll, "40");
		obj.getApiObject().putAttribute(gUsed, gUsed.toString(StorageSize.parse("950gb")));
		obj.getApiObject().putAttribute(gTotal, gTotal.toString(StorageSize.parse("1000gb")));
		// From an object, the bar reads the two attributes' values: 30 of 40 gives 75. For sizes,
		// 950gb of 1000gb gives 95, and getUsed and getTotal are kept in blocks.
		assertEquals(75, Gui.edt(() -> new CmlProgressBar(obj, gDone, gAll)).getValue());
		CmlProgressBar sizes = Gui.edt(() -> new CmlProgressBar(obj, gUsed, gTotal));
		assertEquals(95, sizes.getValue());
		assertEquals(CmlUiConstants.COLOR_ERROR, sizes.getForeground());
		assertEquals(StorageSize.parse("950gb").getBlockSize(), sizes.getUsed());
		assertEquals(StorageSize.parse("1000gb").getBlockSize(), sizes.getTotal());
	}

	@Test(timeout = 30000)
	public void rangeBarDrawsItsBandsAndTheValue()
	{
		CmlRangeBar bar = Gui.edt(() -> {
			CmlRangeBar b = new CmlRangeBar();
			b.setMinVal(0);
			b.setMaxVal(100);
			b.addRange(0, 10, CmlRangeBar.MODE_ERROR, "Too low");
			b.addRange(10, 30, CmlRangeBar.MODE_WARNING, "Low");
			b.addRange(30, 70, CmlRangeBar.MODE_NORMAL, "Fine");
			b.addRange(70, 100, CmlRangeBar.MODE_ERROR, "Too high");
			b.setValue(50);
			return b;
		});
		// Showing the bar gives it a laid-out width, which the pixel positions below are scaled
		// from.
		show(bar);
		BufferedImage image = Gui.edt(() -> {
			BufferedImage i = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_ARGB);
			bar.paint(i.getGraphics());
			return i;
		});
		int y = 5, w = bar.getWidth();
		// Samples are taken at 5, 20, 40 and 85 percent of the width, inside the bands 0-10,
		// 10-30, 30-70 and 70-100 on the 0-100 scale, so each must show its band's colour.
		assertEquals(CmlRangeBar.ERROR_COLOR.getRGB(), image.getRGB(w * 5 / 100, y));
		assertEquals(CmlRangeBar.WARNING_COLOR.getRGB(), image.getRGB(w * 20 / 100, y));
		assertEquals(CmlRangeBar.NORMAL_COLOR.getRGB(), image.getRGB(w * 40 / 100, y));
		assertEquals(CmlRangeBar.ERROR_COLOR.getRGB(), image.getRGB(w * 85 / 100, y));
		// Just right of the midpoint, the pixel must differ from the normal band colour, because
		// the marker for value 50 is drawn there.
		assertTrue("the value marker at 50", new Color(image.getRGB(w / 2 + 2, y)).getRGB() != CmlRangeBar.NORMAL_COLOR.getRGB());
		// Hovering at 20 percent lies inside the 10-30 band, so the tooltip becomes that band's
		// text.
		Gui.edt(() -> bar.mouseMoved(new MouseEvent(bar, MouseEvent.MOUSE_MOVED, 0, 0, w * 20 / 100, y, 0, false)));
		assertEquals("Low", Gui.edt(() -> bar.getToolTipText()));
	}

	@Test(timeout = 30000)
	public void fileChooserReadsTheChosenTextFile() throws Exception
	{
		File file = File.createTempFile("libB", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("first line\nsecond line\n", CmlFileChooser.readTextFile(file.getPath()));

		CmlFileChooser[] chooser = new CmlFileChooser[1];
		// The constructor is run later on the event thread, so this thread stays free to find the
		// dialog and approve a file. The array is filled only when the constructor returns, which
		// the wait below relies on.
		SwingUtilities.invokeLater(() -> chooser[0] = new CmlFileChooser("Pick", "Read", "txt", "Text files", false, false, true));
		java.awt.Dialog dialog = Gui.waitForDialog(10000);
		JFileChooser fc = Gui.find(dialog, JFileChooser.class, c -> true);
		Gui.edt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		Gui.waitFor("the chooser to return", 10000, () -> chooser[0] != null);
		assertEquals(file.getAbsolutePath(), chooser[0].getSelectedFilePath());
		assertEquals("first line\nsecond line\n", chooser[0].getContents());
	}

	@Test(timeout = 30000)
	public void labelShowsTheAttributeOrItsAlternate()
	{
		ObjectApiAttribute<CmlBasicApiUiObject.CmlBasicApiObject> gOwner = new ObjectApiAttribute<CmlBasicApiUiObject.CmlBasicApiObject>("Owner", 20, false);
		ObjectApiAttribute<CmlBasicApiUiObject.CmlBasicApiObject> gFolder = new ObjectApiAttribute<CmlBasicApiUiObject.CmlBasicApiObject>("Folder", 20, false);
		BooleanApiAttribute gShared = new BooleanApiAttribute("Shared", 5, false);
		CmlBasicApiUiObject.CmlBasicApiObject obj = new CmlBasicApiUiObject.CmlBasicApiObject("Vol", "v1");
		obj.putAttribute(gFolder, "f9,Finance,ScVolumeFolder");
		// The label shows the first attribute with its prefix and suffix when it has a value.
		// Otherwise it shows the alternate with its own prefix, so an unset boolean alternate
		// reads No and a set one reads Yes.
		assertEquals("No", CmlTextField.createLabel(obj, gOwner, null, null, gShared, null, null).getText());
		obj.putAttribute(gShared, "true");
		// An object value is stored as comma-separated fields, and the label shows the second
		// field, Finance.
		assertEquals("in Finance", CmlTextField.createLabel(obj, gOwner, "by ", null, gFolder, "in ", null).getText());
		assertEquals("Yes", CmlTextField.createLabel(obj, gOwner, null, null, gShared, null, null).getText());
		obj.putAttribute(gOwner, "u1,Alice,User");
		assertEquals("by Alice!", CmlTextField.createLabel(obj, gOwner, "by ", "!", gFolder, "in ", null).getText());
		assertEquals("Yes", CmlTextField.createLabel(obj, gShared).getText());
	}

	@Test(timeout = 30000)
	public void timeLengthTakesALengthEndingAfter2038()
	{
		// A length of 700 weeks, given in minutes as a long, must come back unchanged.
		CmlTimeLengthControl weeks = Gui.edt(() -> CmlTimeLengthControl.create(700L * 7 * 24 * 60));
		assertEquals(700L * 7 * 24 * 60, (long) Gui.edt(() -> weeks.getTimeInMinutes()));
	}

	@Test(timeout = 30000)
	public void storageSizeReadsBackUnderACommaLocale()
	{
		java.util.Locale locale = java.util.Locale.getDefault();
		try
		{
			// Under a comma locale, the control must read its own formatted 1.5gb back to the same
			// byte count.
			java.util.Locale.setDefault(java.util.Locale.GERMANY);
			StorageSize size = StorageSize.parse("1.5gb");
			CmlStorageSizeControl control = Gui.edt(() -> CmlStorageSizeControl.createSizeControl(size));
			assertEquals(size.getByteSize(), Gui.edt(() -> control.getStorageSize()).getByteSize());
		}
		finally
		{
			java.util.Locale.setDefault(locale);
		}
	}

	@Test(timeout = 30000)
	public void spinnersKeepTheTimeOfDay()
	{
		CmlSecondSpinner seconds = Gui.edt(() -> new CmlSecondSpinner(45296));
		assertEquals(45296, seconds.getSecondCode());
		// Hours, minutes and seconds 1, 2, 3 give 1*3600 + 2*60 + 3 = 3723 seconds.
		Gui.edt(() -> seconds.setDate(1, 2, 3));
		assertEquals(3723, seconds.getSecondCode());
		Calendar at = new GregorianCalendar(2024, 0, 1, 8, 15, 0);
		CmlTimePicker picker = Gui.edt(() -> CmlTimePicker.create(at));
		// 08:15 gives a minute code of 8*60 + 15 = 495.
		assertEquals(8 * 60 + 15, picker.getMinuteCode());
		assertNotNull(picker.getTimeString());
	}
}
