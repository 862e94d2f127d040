package com.rallarel.ui.controls;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.SizeType;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

/**
 * A control used to handle displaying and getting {@link StorageSize} objects from the GUI.
 */
public class CmlStorageSizeControl extends JPanel implements CmlControl
{
	private static final long serialVersionUID = 6668002100871858164L;

	/**
	 * Creates a new CmlStorageSizeControl with the specified value.
	 * @param size The value to use for the control. Must be non-null.
	 * @return A new CmlStorageSizeControl object.
	 */
	public static CmlStorageSizeControl createSizeControl(StorageSize size)
	{
		// By default Blocks and PB are left out of the unit list.
		return createSizeControl(size, new SizeType[]{StorageSizeType.Blocks, StorageSizeType.PB});
	}
	
	/**
	 * Creates a new CmlStorageSizeControl with the specified value and number of columns.
	 * @param size The value to use for the control. Must be non-null.
	 * @param columns The number of columns to use for the control.
	 * @return A new CmlStorageSizeControl object.
	 */
	public static CmlStorageSizeControl createSizeControl(StorageSize size, int columns)
	{
		return createSizeControl(size, new SizeType[]{StorageSizeType.Blocks, StorageSizeType.PB}, columns);
	}
	
	/**
	 * Creates a new CmlStorageSizeControl with the specified value and number of columns.
	 * @param size The value to use for the control. Must be non-null.
	 * @param columns The number of columns to use for the control.
	 * @param excludedSizeTypes Any SizeTypes that should not be included in the control.
	 * @return A new CmlStorageSizeControl object.
	 */
	public static CmlStorageSizeControl createSizeControl(StorageSize size, SizeType[] excludedSizeTypes, int columns)
	{
		return new CmlStorageSizeControl(size, excludedSizeTypes, columns);
	}
	
	/**
	 * Creates a new CmlStorageSizeControl with the specified value
	 * @param size The value to use for the control. Must be non-null.
	 * @param excludedSizeTypes Any SizeTypes that should not be included in the control.
	 * @return A new CmlStorageSizeControl object.
	 */
	public static CmlStorageSizeControl createSizeControl(StorageSize size, SizeType[] excludedSizeTypes)
	{
		// Ten columns is the default field width.
		return new CmlStorageSizeControl(size, excludedSizeTypes, 10);
	}
	
	/**
	 * Constructs a new CmlStorageSizeControl with the specified value.
	 * @param size The value to use for the control. Must be non-null.
	 */
	private CmlStorageSizeControl(StorageSize size)
	{
		this(size, new SizeType[]{StorageSizeType.Blocks, StorageSizeType.PB}, 10);
	}
	
	/**
	 * Constructs a new CmlStorageSizeControl with the specified value and excluded SizeTypes.
	 * @param size The value to use for the control. Must be non-null.
	 * @param excludedSizeTypes The excluded SizeTypes.
	 * @param columns The number of columns to use for the control.
	 */
	private CmlStorageSizeControl(StorageSize size, SizeType[] excludedSizeTypes, int columns)
	{
		//set the container up.
		super.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		super.setOpaque(false);
		
		//create a control to hold the size of the storage
		sizeField = CmlNumberField.createDoubleField(0.0, columns, 2, false);
		super.add(sizeField);
		
		//add a space to the control
		super.add(CmlUiUtil.getSpacerX());
		
		//create a combo box for the Size Type
		ArrayList<StorageSizeType> types = new ArrayList<StorageSizeType>(); 
		// Types keep their declaration order. setStorageSize picks the last listed type whose
		// multiplier does not exceed the byte size, which is the largest fitting unit only while
		// types are declared in ascending order.
		for (StorageSizeType t : StorageSizeType.values())
		{
			//if we need to skip this type.
			boolean skip = false;
			//determine if we need to skip this type
			if(excludedSizeTypes != null)
				for(SizeType excludedType : excludedSizeTypes)
					if(t.equals(excludedType))
						skip = true;
			
			//if the size type is not excluded, add it to the list.
			if(!skip)
				types.add(t);
		}
		
		// Both fields must be assigned before setStorageSize runs, since it reads and writes each
		// of them.
		sizeComboBox = new CmlComboBox(false, types, StorageSizeType.GB, true);
		super.add(sizeComboBox);
		
		//set the initial values
		setStorageSize(size);
	}

	/**
	 * Sets the size value of this control.
	 * @param size A non-null StorageSize object.
	 */
	public void setStorageSize(StorageSize size)
	{
		// set our local storage size.
		origStorageSize = size;
		
		// Scans from the largest unit down. For example, a size at least one GB but under one TB
		// selects GB and shows the size in GB.
		boolean found = false;
		
		// sets the fields based on the storage size object.
		for (int i = sizeComboBox.getItemCount() - 1; i >= 0; --i)
		{
			StorageSizeType type = (StorageSizeType)sizeComboBox.getItemAt(i);
			
			if (size.getByteSize() >= type.getMultiplier())
			{
				double typeSize = size.getSizeValue(type);
				
				sizeField.setValue(typeSize);
				sizeComboBox.setSelectedItem(type);
				
				found = true;
				break;
			}
		}
		
		// No listed unit fits when the byte size is below every multiplier, such as zero. The
		// field then shows the block count, in Blocks, or in GB when the count is 0.
		if (!found)
		{
			sizeField.setValue(size.getBlockSize());
			StorageSizeType defaultType = size.getBlockSize() == 0?StorageSizeType.GB:StorageSizeType.Blocks;
			
			boolean typeFound = false;
			for(int i = 0; i < sizeComboBox.getItemCount(); ++i)
			{
				if(sizeComboBox.getItemAt(i).equals(defaultType))
				{
					typeFound = true;
					break;
				}
			}
			
			// The fallback unit may have been excluded, as Blocks is by default. It is appended so
			// it can be selected.
			if(!typeFound)
				sizeComboBox.addItem(defaultType);
			sizeComboBox.setSelectedItem(defaultType);
		}
	}

	/**
	 * Gets the value of this control.
	 * @return A StorageSize object.
	 */
	public StorageSize getStorageSize()
	{
		StorageSizeType sizeType = StorageSizeType.Blocks;
		double size = 0L;
		// Repeats the unit choice from setStorageSize to learn what was originally displayed.
		for( int i = sizeComboBox.getItemCount()-1; i>=0; i--)
		{
			sizeType = ((StorageSizeType)sizeComboBox.getItemAt(i));
			if ((origStorageSize.getByteSize() >= sizeType.getMultiplier() ) )
			{
				size = origStorageSize.getSizeValue(sizeType);		
				break;
			}
		}
	
		// Rounded to two decimals like the field. If neither number nor unit was edited, the
		// original object is returned, so the display rounding, such as 1.2345 shown as 1.23,
		// never alters the stored size.
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		double truncatedSize = Double.valueOf(twoDForm.format(size));
		if(truncatedSize == sizeField.getValueDouble() && sizeType.equals(sizeComboBox.getSelectedItem()))
			return origStorageSize;
		
		try
		{
			return new StorageSize(sizeField.getValueDouble(), ((StorageSizeType)sizeComboBox.getSelectedItem()));
		}
		catch (RallarelApiException e)
		{
			// A value the API rejects comes back as a zero size rather than an exception.
			return new StorageSize(0L);
		}
	}
	
	
	private final CmlNumberField sizeField;
	private final CmlComboBox sizeComboBox;
	/**
	 * Last value passed to setStorageSize. It is returned unchanged while the user has not edited
	 * the control.
	 */
	private StorageSize origStorageSize;

	/**
	 * Not used.
	 */
	public RallarelEmApiObject getApiObject()
	{
		return null;
	}

	/**
	 * Not used.
	 */
	public RallarelApiAttribute<?> getApiAttribute()
	{
		return null;
	}
	
	/**
	 * Not implemented.
	 */
	@Override
	public void update()
	{
	}
	
	@Override
	public void setEnabled(boolean b) {
		// The enabled state is pushed to both children, since disabling the panel alone does not
		// disable them.
		super.setEnabled(b);
		sizeField.setEnabled(b);
		sizeComboBox.setEnabled(b);
	}

	/**
	 * Sets whether or not this component is editable.
	 * @param value True if the component is editable.
	 */
	public void setEditable(boolean value)
	{
		sizeField.setEditable(value);
		// The combo has no read-only state here, so a non-editable control also locks the unit.
		sizeComboBox.setEnabled(value);
	}
	
	/**
	 * Retrieves the CmlNumberField.
	 * @return The CmlNumberField of this storage size control.
	 */
	public CmlNumberField getSizeField()
	{
		return sizeField;
	}
	
	/**
	 * Retrieves the CmlComboBox.
	 * @return The CmlComboBox of this storage size control.
	 */
	public CmlComboBox getSizeCombo()
	{
		return sizeComboBox;
	}
	
	/**
	 * Adds listeners to the combobox and textfield.
	 * @param dl the DocumentListener to add.
	 * @param al the ActionListener to add.
	 */
	public void addChangeListeners(DocumentListener dl, ActionListener al)
	{
		// Listeners go on the child field's document and the combo, not on this panel.
		sizeField.getDocument().addDocumentListener(dl);
		sizeComboBox.addActionListener(al);
	}
}
