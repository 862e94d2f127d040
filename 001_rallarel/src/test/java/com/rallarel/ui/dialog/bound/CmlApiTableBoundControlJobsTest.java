package com.rallarel.ui.dialog.bound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject.UiDemoDummy;
import com.rallarel.uitest.Gui;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The table bound control (B6/J38): each row edits its own method, checked on validate and reset. */
public class CmlApiTableBoundControlJobsTest
{
	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	/** Types the text into the cell's editor and commits it, as a user does. */
	private static void edit(JTable t, int row, int column, String text)
	{
		SwingUtilities.invokeLater(() -> {
			assertTrue(t.editCellAt(row, column));
			((JTextComponent) t.getEditorComponent()).setText(text);
			t.getCellEditor().stopCellEditing();
		});
	}

	private static String cell(JTable t, int row, int column)
	{
		return Gui.edt(() -> String.valueOf(t.getValueAt(row, column)));
	}

	@Test(timeout = 60000)
	public void cellEditReachesTheRowsMethod() throws Exception
	{
		ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 150));
		// A caller's column that may be edited and is written back into the method.
		CmlApiUiColumn index = new CmlApiUiColumn((RallarelApiAttribute) UiDemoDummy.gIndex, 60)
		{
			{
				editable = true;
			}
		};
		index.setForMethod(true);
		columns.add(index);
		CmlApiTableBoundControl<UiDemoDummy, UiDemoDummyUiObject> control = new CmlApiTableBoundControl<UiDemoDummy, UiDemoDummyUiObject>(columns, -1, "Rows");

		UiDemoDummyUiObject first = UiDemoDummyUiObject.createDummyUi("First", false), second = UiDemoDummyUiObject.createDummyUi("Second", false);
		RallarelEmApiMethod[] initial = new RallarelEmApiMethod[2], current = new RallarelEmApiMethod[2];
		UiDemoDummyUiObject[] rows = { first, second };
		for (int i = 0; i < 2; i++)
		{
			String id = rows[i].getApiObject().getInstanceId();
			initial[i] = new UiDemoDummy.UiDemoDummyModifyMethod(null, id);
			initial[i].putAttribute(UiDemoDummy.gIndex, String.valueOf(10 + i));
			current[i] = new UiDemoDummy.UiDemoDummyModifyMethod(null, id);
			current[i].cloneAttributes(initial[i]);
			control.addUiObjectAndMethod(rows[i], initial[i], current[i]);
		}
		JFrame frame = Gui.edt(() -> {
			JFrame f = new JFrame();
			f.add(control.getComponent());
			f.pack();
			f.setVisible(true);
			return f;
		});
		try
		{
			JTable t = Gui.find(control.getComponent(), JTable.class, x -> true);
			// The cells show the methods' values, not the objects'.
			Gui.waitFor("two rows", 5000, () -> t.getRowCount() == 2);
			assertEquals("11", cell(t, 1, 1));
			assertFalse(Gui.edt(() -> t.isCellEditable(1, 0)));

			// An edit goes into that row's method only, and the table shows it.
			edit(t, 1, 1, "42");
			Gui.waitFor("the edited cell", 5000, () -> "42".equals(cell(t, 1, 1)));
			assertEquals("42", current[1].getAttributeString(UiDemoDummy.gIndex));
			assertEquals("10", current[0].getAttributeString(UiDemoDummy.gIndex));
			assertEquals("11", initial[1].getAttributeString(UiDemoDummy.gIndex));
			assertTrue(control.getMethods().contains(current[1]));
			assertFalse(control.validate().isHasError());

			// A value the attribute rejects is shown, not stored, and fails the next validate only.
			edit(t, 0, 1, "many");
			assertTrue(Gui.closeDialog(10000).contains("many"));
			assertEquals("10", current[0].getAttributeString(UiDemoDummy.gIndex));
			assertTrue(control.validate().isHasError());
			assertFalse(control.validate().isHasError());

			// Reset puts the rows back with their first methods.
			Gui.edt(() -> control.resetInitialValue());
			Gui.waitFor("the reset cell", 5000, () -> "11".equals(cell(t, 1, 1)));
			assertEquals(2, control.getObjectList().size());
			assertTrue(control.getMethods().contains(initial[0]) && control.getMethods().contains(initial[1]));
			assertSame(first, control.getObjectList().iterator().next());
		}
		finally
		{
			Gui.edt(() -> frame.dispose());
		}
	}
}
