package com.rallarel.uidemo.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.panels.CmlLoginPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.uitest.Gui;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job J24 on the demo's Login Panel page: the checks, the rejected user and the fake login. */
public class UiDemoLoginPanelJobsTest
{
	private JFrame frame;
	private CmlPanel page;
	private CmlLoginPanel login;

	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	@After
	public void closePage()
	{
		Gui.edt(() -> {
			for (Dialog d : Gui.modalDialogs())
				d.dispose();
			frame.dispose();
		});
	}

	@Test(timeout = 60000)
	public void emptyFieldsAreCheckedInOrderOnTheErrorLine()
	{
		open();
		boolean client = hasPort();
		set(user(), "");
		set(password(), "");
		set(host(), "");
		if (client)
			set(port(), "");
		// Each Log In stops at the first empty field, in the order user, password, host, port.
		logIn();
		waitError("A user name must be entered.");
		set(user(), "admin");
		logIn();
		waitError("A password must be entered.");
		set(password(), "secret");
		logIn();
		waitError("A host must be entered.");
		if (client)
		{
			set(host(), "array1");
			logIn();
			waitError("A port must be entered.");
		}
	}

	@Test(timeout = 60000)
	public void failIsRejectedThenALoginShowsItsPanelAndFlipsTheType()
	{
		open();
		boolean client = hasPort();
		set(user(), "fail");
		set(password(), "secret");
		set(host(), "array1");
		List<String> offEventThread = new CopyOnWriteArrayList<String>();
		logInButton().addPropertyChangeListener("enabled", e -> {
			if (!SwingUtilities.isEventDispatchThread())
				offEventThread.add(Thread.currentThread().getName());
		});
		logIn();
		// "Fail" in any case is refused in a dialog; the form comes back for another try.
		assertTrue(Gui.closeDialog(10000).contains("User Name of Fail will fail"));
		Gui.waitFor("the form back", 5000, () -> user().isShowing() && logInButton().isEnabled());
		// The login thread leaves the form's changes to the event thread.
		assertTrue(offEventThread.toString(), offEventThread.isEmpty());

		// Enter in a field logs in too; the form gives way to the result.
		set(user(), "admin");
		Gui.edt(() -> password().dispatchEvent(new KeyEvent(password(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		Gui.waitFor("the result", 10000, () -> shown("You logged in with the User: admin"));
		assertTrue(shown("To the Host: array1"));
		assertTrue(shown("On Port: 3030"));
		assertTrue(shown("Here is where you would be logging into [StorageCenter: " + !client + "]"));

		// The next visit builds the other type of form.
		Gui.edt(() -> frame.dispose());
		open();
		assertEquals(!client, hasPort());
	}

	private void open()
	{
		page = new UiDemoLoginPanel().getMainComponent();
		Gui.edt(() -> {
			frame = new JFrame();
			frame.add(page);
			frame.setSize(1000, 800);
			frame.setVisible(true);
			page.setUiSelected();
		});
		Gui.waitFor("the form", 10000, () -> !Gui.findAll(page, CmlLoginPanel.class, l -> l.isShowing()).isEmpty());
		login = Gui.find(page, CmlLoginPanel.class, l -> true);
	}

	private boolean hasPort()
	{
		return !Gui.findAll(login, CmlNumberField.class, f -> true).isEmpty();
	}

	/** User and host are the plain text fields, user first. */
	private JTextComponent user()
	{
		return Gui.findAll(login, CmlTextField.class, f -> !(f instanceof CmlNumberField)).get(0);
	}

	private JTextComponent host()
	{
		List<CmlTextField> fields = Gui.findAll(login, CmlTextField.class, f -> !(f instanceof CmlNumberField));
		return fields.get(1);
	}

	private JTextComponent password()
	{
		return Gui.find(login, CmlPasswordField.class, f -> true);
	}

	private JTextComponent port()
	{
		return Gui.find(login, CmlNumberField.class, f -> true);
	}

	private AbstractButton logInButton()
	{
		return Gui.button(login, "Log In");
	}

	private static void set(JTextComponent field, String text)
	{
		Gui.edt(() -> field.setText(text));
	}

	private void logIn()
	{
		Gui.click(logInButton());
	}

	private void waitError(String text)
	{
		Gui.waitFor(text, 5000, () -> shown(text) && logInButton().isShowing());
	}

	private boolean shown(String text)
	{
		return Gui.edt(() -> !Gui.findAll(page, JLabel.class, l -> text.equals(l.getText()) && l.isShowing()).isEmpty());
	}
}
