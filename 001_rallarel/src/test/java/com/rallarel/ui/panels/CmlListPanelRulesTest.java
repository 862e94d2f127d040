package com.rallarel.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.uitest.Gui;

import java.util.Arrays;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/** The selection rules the List page's jobs (J10) rest on: the selected object survives sorting, adding, removing and moving. */
public class CmlListPanelRulesTest
{
	@BeforeClass
	public static void init()
	{
		Gui.initDemo();
	}

	private static CmlBasicApiUiObject obj(String name)
	{
		return new CmlBasicApiUiObject(name, "img");
	}

	/** The row the JList shows selected must hold the object the panel reports. */
	private static CmlBasicApiUiObject selected(CmlListPanel<CmlBasicApiObject, CmlBasicApiUiObject> list)
	{
		assertSame(Gui.find(list, JList.class, l -> true).getSelectedValue(), list.getSelected());
		return list.getSelected();
	}

	@Test(timeout = 20000)
	public void selectionFollowsTheObject()
	{
		Gui.edt(() -> {
			CmlBasicApiUiObject c = obj("c"), a = obj("a"), d = obj("d"), b = obj("b"), ab = obj("ab");
			CmlListPanel<CmlBasicApiObject, CmlBasicApiUiObject> list = new CmlListPanel<CmlBasicApiObject, CmlBasicApiUiObject>(
				CmlListPanel.CmlListType.NORMAL, false, null);
			list.updateObjects(Arrays.asList(c, a, d, b));
			// A new list starts on its first row.
			assertSame(c, selected(list));

			// Turning sorting on moves the selected object to its sorted row, and it stays selected.
			list.setSelected(d.getApiObject());
			list.setSortList(true);
			assertEquals(Arrays.asList(a, b, c, d), list.getObjectList());
			assertSame(d, selected(list));
			// An added object is selected on its sorted row.
			list.addObject(ab);
			assertEquals(Arrays.asList(a, ab, b, c, d), list.getObjectList());
			assertSame(ab, selected(list));
			// Removing the bottom row selects the new bottom row; removing another selects its follower.
			list.setSelected(d.getApiObject());
			list.removeSelected();
			assertSame(c, selected(list));
			list.setSelected(ab.getApiObject());
			list.removeSelected();
			assertSame(b, selected(list));

			// Moves past either end change nothing; other moves carry the selection along.
			list.setSortList(false);
			list.setSelected(a.getApiObject());
			list.moveSelectedUp();
			list.setSelected(c.getApiObject());
			list.moveSelectedDown();
			assertEquals(Arrays.asList(a, b, c), list.getObjectList());
			list.moveSelectedUp();
			assertEquals(Arrays.asList(a, c, b), list.getObjectList());
			assertSame(c, selected(list));

			list.removeAllObjects();
			assertEquals(null, list.getSelected());
		});
	}
}
