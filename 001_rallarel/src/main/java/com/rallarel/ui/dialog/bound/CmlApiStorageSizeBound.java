/*
 * Binds a size attribute to a compound control made of a numeric field and a unit combo, comparing
 * the StorageSize it yields with a remembered original. Text edits in the field and actions on the
 * unit combo both run the inherited change check, so either part can mark the control changed. The
 * three shorter constructors fill in defaults: the Blocks and PB units are excluded and the column
 * width is 10. validate accepts every value. A value counts as set only when its block size is
 * nonzero.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.types.StorageSize;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.dialog.CmlDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiStorageSizeBound extends CmlApiBoundControl {

    private final CmlStorageSizeControl comp;
    private final SizeApiAttribute attr;
    private StorageSize original;

    public CmlApiStorageSizeBound(SizeApiAttribute attr, StorageSize defaultValue) {
        // Default exclusions hide the Blocks and PB units from the unit combo.
        this(attr, defaultValue, new StorageSize.SizeType[]{ StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.PB }, 10);
    }

    public CmlApiStorageSizeBound(SizeApiAttribute attr, StorageSize defaultValue, int columnWidth) {
        this(attr, defaultValue, new StorageSize.SizeType[]{ StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.PB }, columnWidth);
    }

    public CmlApiStorageSizeBound(SizeApiAttribute attr, StorageSize defaultValue, StorageSize.SizeType[] excludedSizeTypes) {
        this(attr, defaultValue, excludedSizeTypes, 10);
    }

    public CmlApiStorageSizeBound(SizeApiAttribute attr, StorageSize defaultValue, StorageSize.SizeType[] excludedSizeTypes, int columnWidth) {
        super((RallarelApiAttribute) attr);
        this.attr = attr;
        // The exclusions and width go to the control's factory; the passed default becomes both
        // the displayed value and the baseline.
        this.comp = CmlStorageSizeControl.createSizeControl(defaultValue, excludedSizeTypes, columnWidth);
        this.component = comp;
        this.original = defaultValue;

        this.comp.getSizeField().getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        
        // A unit change alone runs the change check even when the field text is untouched.
        this.comp.getSizeCombo().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    @Override
    public void resetInitialValue() {
        this.original = comp.getStorageSize();
    }

    @Override
    public boolean changed() {
        // Relies on StorageSize.equals between the baseline and a freshly built size from both
        // parts of the control.
        return !original.equals(comp.getStorageSize());
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        // Any size entered in the control is accepted.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        return attr.toString(comp.getStorageSize());
    }

    public void setStorageSize(StorageSize size) {
        // The updating flag stays raised only while the programmatic size change runs.
        this.updating = true;
        comp.setStorageSize(size);
        this.updating = false;
    }

    public CmlStorageSizeControl getStorageSizeControl() {
        return comp;
    }

    @Override
    public boolean isValueSet() {
        // A size whose block size is 0, such as an empty or zero entry, counts as unset.
        return comp.getStorageSize().getBlockSize() != 0;
    }
}
