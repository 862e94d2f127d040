package com.rallarel.api.export;

import static org.junit.Assert.assertEquals;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CmlApiObjectComparatorTest
{
	static final StringApiAttribute gLabel = new StringApiAttribute("Label", 20, false, -1, -1);
	static final IntApiAttribute gCount = new IntApiAttribute("Count", 8, false, 0, -1);

	public static class Item extends RallarelEmApiObject
	{
		private static final long serialVersionUID = 1L;

		Item(String name, String label, long count)
		{
			setInstanceId(name);
			setInstanceName(name);
			putStringDirect(gLabel.getName(), gLabel.toString(label));
			putStringDirect(gCount.getName(), gCount.toString(count));
		}

		@Override
		public String getObjectName()
		{
			return "Item";
		}

		@Override
		public RallarelApiAttribute<?>[] getAttributeList()
		{
			return new RallarelApiAttribute<?>[] { gInstanceName, gLabel, gCount };
		}
	}

	private static List<CmlApiObject<Item>> rows(Item... items)
	{
		List<CmlApiObject<Item>> list = new ArrayList<CmlApiObject<Item>>();
		for (Item item : items)
		{
			list.add(new CmlApiObject<Item>(item));
		}
		return list;
	}

	private static String names(List<CmlApiObject<Item>> list)
	{
		StringBuilder b = new StringBuilder();
		for (CmlApiObject<Item> row : list)
		{
			b.append(row.getApiObject().getInstanceName()).append(' ');
		}
		return b.toString().trim();
	}

	/** Numbers sort by value (10 after 9), descending reverses the order. */
	@Test
	public void sortsByColumnValueAscendingAndDescending()
	{
		List<CmlApiObject<Item>> list = rows(new Item("a", "x", 10), new Item("b", "x", 9), new Item("c", "x", 100));
		CmlApiColumn count = new CmlApiColumn(null, gCount, 10, null, null);

		Collections.sort(list, new CmlApiObjectComparator<Item>(true, false, count));
		assertEquals("b a c", names(list));

		Collections.sort(list, new CmlApiObjectComparator<Item>(false, false, count));
		assertEquals("c a b", names(list));
	}

	/** Strings compare without case; a tie falls to the next column; no columns means by name. */
	@Test
	public void stringsIgnoreCaseTiesUseNextColumnAndNoColumnsUseName()
	{
		List<CmlApiObject<Item>> list = rows(new Item("p", "beta", 1), new Item("q", "Alpha", 5), new Item("r", "alpha", 2));

		Collections.sort(list, new CmlApiObjectComparator<Item>(true, false, gLabel, gCount));
		assertEquals("r q p", names(list));

		Collections.sort(list, new CmlApiObjectComparator<Item>(false));
		assertEquals("r q p", names(list));
		Collections.sort(list, new CmlApiObjectComparator<Item>(true));
		assertEquals("p q r", names(list));
	}
}
