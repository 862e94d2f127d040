/*
 * Sorts export rows. compare settles nulls first, then tree weight (only when it is enforced and
 * both rows are tree objects with different weights), then either the row text or each column's
 * value in turn. The sign is flipped at the end for descending order. Every constructor funnels
 * into the first one, so columns is never null. Subclasses opt into tree ordering by overriding
 * isTreeObject and getTreeWeight.
 */
package com.rallarel.api.export;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders rows by their column values, first column first. Strings compare without case. With no
 * columns the rows are ordered by their text, which is the instance name. When tree weight is
 * enforced, tree objects with a higher weight come first. Descending order reverses everything.
 */
public class CmlApiObjectComparator<T extends RallarelEmApiObject> implements Comparator<CmlApiObject<T>>, Serializable
{
	private static final long serialVersionUID = 4413380472513356707L;

	private final boolean asc;
	private final boolean enforceTreeWeight;
	private final CmlApiColumn[] columns;

	public CmlApiObjectComparator(boolean asc, boolean enforceTreeWeight, CmlApiColumn... list)
	{
		this.asc = asc;
		this.enforceTreeWeight = enforceTreeWeight;
		// A null varargs array becomes an empty one, so compare falls back to text order instead
		// of failing on columns.length.
		this.columns = list == null ? new CmlApiColumn[0] : list;
	}

	/**
	 * Compares by the values of the given attributes.
	 */
	public CmlApiObjectComparator(boolean asc, boolean enforceTreeWeight, RallarelApiAttribute<?>... list)
	{
		this(asc, enforceTreeWeight, toColumns(list));
	}

	public CmlApiObjectComparator(boolean asc, boolean enforceTreeWeight)
	{
		this(asc, enforceTreeWeight, new CmlApiColumn[0]);
	}

	public CmlApiObjectComparator(boolean asc)
	{
		this(asc, false);
	}

	private static CmlApiColumn[] toColumns(RallarelApiAttribute<?>[] list)
	{
		CmlApiColumn[] cols = new CmlApiColumn[list == null ? 0 : list.length];
		for (int i = 0; i < cols.length; i++)
		{
			// Only the attribute slot is filled; the other column arguments are null or 0.
			cols[i] = new CmlApiColumn(null, list[i], 0, null, null);
		}
		return cols;
	}

	public int compare(CmlApiObject<T> o1, CmlApiObject<T> o2)
	{
		int result = 0;
		if (o1 == null || o2 == null)
		{
			// A null row sorts before a non-null one, and two nulls are equal; the negation at the
			// end moves nulls last in descending order.
			result = o1 == o2 ? 0 : (o1 == null ? -1 : 1);
		}
		else if (enforceTreeWeight && isTreeObject(o1) && isTreeObject(o2) && getTreeWeight(o1) != getTreeWeight(o2))
		{
			// A higher weight sorts first.
			result = Integer.compare(getTreeWeight(o2), getTreeWeight(o1));
		}
		else if (columns.length == 0)
		{
			result = compareValues(o1.toString(), o2.toString());
		}
		else
		{
			for (CmlApiColumn column : columns)
			{
				result = compareValues(getComparable(o1, column), getComparable(o2, column));
				// The first column that differs decides; later columns only break ties.
				if (result != 0)
				{
					break;
				}
			}
		}
		// The negation covers every branch, tree weight included, so descending order puts lower
		// weights first.
		return asc ? result : -result;
	}

	/**
	 * Strings compare without case; values of different types compare by their text; null first.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object v1, Object v2)
	{
		if (v1 == null || v2 == null)
		{
			return v1 == v2 ? 0 : (v1 == null ? -1 : 1);
		}
		if (v1 instanceof String && v2 instanceof String)
		{
			return ((String) v1).compareToIgnoreCase((String) v2);
		}
		// The same-class check keeps compareTo from receiving another type, such as a Long against
		// a Double. Such pairs fall through to text comparison, where "10" sorts before "9".
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
		{
			return ((Comparable) v1).compareTo(v2);
		}
		return v1.toString().compareToIgnoreCase(v2.toString());
	}

	/**
	 * Whether the row takes part in tree weight ordering; the base has no tree rows.
	 */
	protected boolean isTreeObject(CmlApiObject<T> object)
	{
		return false;
	}

	protected int getTreeWeight(CmlApiObject<T> object)
	{
		return 0;
	}

	/**
	 * The value of the row in the column.
	 */
	protected Comparable<?> getComparable(CmlApiObject<?> object, CmlApiColumn column)
	{
		return column.getComparable(object);
	}
}
