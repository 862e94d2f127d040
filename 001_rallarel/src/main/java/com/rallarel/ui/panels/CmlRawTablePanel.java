/*
 * A table panel that sorts its rows with its own flat comparator. All constructors lead to the
 * six-argument one, which passes null where no size or column groups are given. sortModel sorts
 * objectList in place with RawTableObjectComparator, using only the chosen column. The comparator
 * puts null rows first, then rows with a higher tree folder weight first, then compares column
 * values in order. A descending sort negates the whole result.
 */
package com.rallarel.ui.panels;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.config.RallarelEmApiObjectComparator;
import com.rallarel.api.export.CmlColumnGroup;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class CmlRawTablePanel extends CmlTablePanel {

	private static final long serialVersionUID = 380674190749664253L;

	public CmlRawTablePanel(CmlTableType tableType, boolean fullTableSelection, boolean nodesDisabledFromSelection, Collection<? extends CmlApiUiColumn> columnList) {
		this(tableType, null, fullTableSelection, nodesDisabledFromSelection, null, columnList);
	}

	public CmlRawTablePanel(CmlTableType tableType, Dimension dim, boolean fullTableSelection, boolean nodesDisabledFromSelection, Collection<? extends CmlApiUiColumn> columnList) {
		this(tableType, dim, fullTableSelection, nodesDisabledFromSelection, null, columnList);
	}

	public CmlRawTablePanel(CmlTableType tableType, boolean fullTableSelection, boolean nodesDisabledFromSelection, Collection<CmlColumnGroup> columnGroupList, Collection<? extends CmlApiUiColumn> columnList) {
		this(tableType, null, fullTableSelection, nodesDisabledFromSelection, columnGroupList, columnList);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CmlRawTablePanel(CmlTableType tableType, Dimension d, boolean fullTableSelection, boolean nodesDisabledFromSelection, Collection<CmlColumnGroup> columnGroupList, Collection<? extends CmlApiUiColumn> columnList) {
		// The raw cast passes a column list of any CmlApiUiColumn subtype to the parent
		// constructor, and it is what the unchecked and rawtypes suppression covers.
		super(tableType, d, fullTableSelection, nodesDisabledFromSelection, columnGroupList, (Collection) columnList);
	}

	@Override
	protected void sortModel(boolean sortAsc, boolean enforceTreeWeight, CmlApiUiColumn sortColumn) {
		// enforceTreeWeight is ignored here, yet folder weight still decides first through the
		// comparator. A single sortColumn arrives as a one-element array.
		Collections.sort(objectList, new RawTableObjectComparator(sortAsc, sortColumn));
	}

	class RawTableObjectComparator implements Comparator<CmlApiUiObject<? extends RallarelEmApiObject>>, Serializable {

		private static final long serialVersionUID = -6748400145403519547L;

		private final boolean sortAsc;
		/**
		 * Columns are compared in array order, and the first non-zero result decides.
		 */
		private CmlApiUiColumn[] attrList;

		@SuppressWarnings("unchecked")
		public RawTableObjectComparator(boolean asc, CmlApiUiColumn... attrList) {
			this.sortAsc = asc;
			// The fallback to the gInstanceName column applies only when the constructor receives
			// no columns at all.
			if (attrList.length > 0)
				this.attrList = attrList;
			else {
				this.attrList = new CmlApiUiColumn[1];
				this.attrList[0] = new CmlApiUiColumn((RallarelApiAttribute) RallarelApiObject.gInstanceName, 10);
			}
		}

		public int compare(CmlApiUiObject<? extends RallarelEmApiObject> object1, CmlApiUiObject<? extends RallarelEmApiObject> object2) {
			int result = 0;
			// Null rows sort before non-null ones, and two nulls count as equal.
			if (object1 == null && object2 == null) {
				result = 0;
			} else if (object1 == null) {
				result = -1;
			} else if (object2 == null) {
				result = 1;
			} else if (object1.getTreeFolderWeight() == object2.getTreeFolderWeight()) {
				for (CmlApiUiColumn attr : attrList) {
					Comparable obj1 = attr.getComparable(object1);
					Comparable obj2 = attr.getComparable(object2);
					if ((obj1 instanceof String) && (obj2 instanceof String)) {
						// Two strings compare ignoring case, so "abc" against "ABD" gives a
						// negative result and "abc" sorts first.
						result = ((String) obj1).compareToIgnoreCase((String) obj2);
					} else {
						result = obj1.compareTo(obj2);
					}
					if (result != 0)
						break; // If equal, go to next attr
				}
			} else {
				int i = Integer.valueOf(object1.getTreeFolderWeight()).compareTo(Integer.valueOf(object2.getTreeFolderWeight()));
				// The negation puts heavier folders first. For weights 3 and 1, compareTo gives 1,
				// which becomes -1, so object1 sorts first.
				result = i * -1;
			}

			// Descending order flips everything, including where nulls and heavier folders land.
			if (!sortAsc) {
				result = -result;
			}

			return result;
		}

		public int hashCode() {
			int value = 1;
			for (CmlApiUiColumn attr : attrList) {
				value = value + attr.getName().hashCode();
			}

			// The hash adds up the column-name hashes, and its sign carries the sort direction.
			return value * (sortAsc ? 1 : -1);
		}

		public boolean equals(Object object) {
			if (!(object instanceof RallarelEmApiObjectComparator))
				return false;
			return hashCode() == object.hashCode();
		}

	}

}
