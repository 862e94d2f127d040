/*
 * Abstract column that draws each cell as a fuel bar from an XML string the subclass builds in
 * getXml. The plain string value is always empty and the export length zero, so the column has no
 * text of its own.
 */
package com.rallarel.ui.object;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.ui.panels.CmlTablePanel;

public abstract class CmlApiUiFuelBarColumn extends CmlApiUiColumn {

	public CmlApiUiFuelBarColumn(int width, String headerName) {
		super((String) null, null, width, headerName, false, CmlApiUiColumnType.FUELBAR);
	}

	public abstract String getXml(final CmlApiUiObject<?> obj);

	@Override
	public Object getDisplay(final CmlApiUiObject<?> obj) {
		return new CmlTablePanel.CmlFuelBarTableCell(getXml(obj));
	}
	
	@Override
	public String getStringValue(final CmlApiObject<?> obj,boolean analyzeCheckBox)
	{
		return "";
	}
	
	public boolean isShowFullLengthAtExport() {
		return false;
	}

	public int getExportShowLength() {
		return 0;
	}
}
