/*
 * Builds a demo page that lays out many CML controls (labels, buttons, fuel bars, date/time
 * pickers, text and number fields, combo boxes, storage size controls, radio buttons and a string
 * list) in sections of one attribute panel. One shared UiDemoPanel is set up once in a static
 * initializer and handed to every instance's superclass constructor. getPanel creates the nested
 * panel class on first use and returns the cached copy after that. The nested panel builds its
 * whole form in getSecondaryPanel and moves keyboard focus to its editable text field on each
 * refresh. In the date/time section, one change listener keeps several date labels and pickers
 * showing the same date.
 */
package com.rallarel.uidemo.panels;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.ControllerPortNetworkEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.RaidLevelEnum;
import com.rallarel.api.types.StorageSize;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlDatePicker;
import com.rallarel.ui.controls.CmlDateTimeLabel;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlMinuteSpinner;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStringListPanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.uidemo.objects.UiDemoDummyUiObject;
import com.rallarel.uidemo.objects.UiDemoPanelUiObject;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Demonstrates how to use the CML controls in some basic forms.
 */
public class UiDemoCmlControls extends UiDemoPanelUiObject
{
  /**
   * One panel object shared by every instance of this class; it is created when the class loads
   * and configured in the static block before any constructor passes it to super.
   */
  private static UiDemoPanel panel = new UiDemoPanel();

  /**
   * Runs once per class load, so the name, notes and ids are set before the first instance exists.
   */
  static
  {
    try
    {
      panel.setName("Controls Demo");
      panel.setNotes("Shows the demo of the Controls");
      panel.setInstanceId("1");
      // Reads back the name set just above, so this call must stay after setName or the instance
      // name would not match the display name.
      panel.setInstanceName(panel.getName());
    }
    catch (RallarelApiException e)
    {

    }
  }

  /**
   * Selecting this demo entry triggers no extra work.
   */
  @Override
  public void setSelected()
  {}

  /**
   * Cached nested panel; stays null until the first getPanel call.
   */
  private UiDemoCmlControlsPanel objPanel;

  public UiDemoCmlControls()
  {
    // Every instance wraps the same static panel, so settings made in the static block apply to
    // all of them.
    super(panel, "rallarel");
  }

  @Override
  public UiDemoBasePanel getPanel()
  {
    // Lazy creation: the first call builds the panel and later calls return the same instance, so
    // its controls and their state persist between displays.
    if (objPanel == null)
    {
      objPanel = new UiDemoCmlControlsPanel(this);
    }
    return objPanel;
  }

  /**
   * Declared static, so it holds no hidden reference to the outer object; it receives that object
   * explicitly through its constructor.
   */
  private static class UiDemoCmlControlsPanel extends UiDemoBasePanel
  {
    private static final long serialVersionUID = -1960585636751707996L;

    // Text Fields
    private final CmlTextField text = CmlTextField.create("Editable Text Field", 30, false);

    protected UiDemoCmlControlsPanel(UiDemoCmlControls obj)
    {
      super(obj);
    }

    @Override
    protected void refreshObjData()
    {
      // The base refresh runs first, and focus is requested afterwards so the editable text field
      // ends up with the cursor each time the data is refreshed.
      super.refreshObjData();
      // NOTE: Request focus after display.
      text.requestFocusInWindow();
    }

    /**
     * Builds a new attribute panel on every call. Sections are grouped by index: the labels
     * section uses the calls without an index, and the later sections pass 1 or 2. Declared final
     * so subclasses keep this layout.
     */
    @Override
    protected final CmlPanel getSecondaryPanel()
    {
      // This local shadows the static outer field of the same name; every addSection and
      // addComponent call below targets this new panel.
      CmlApiAttributePanel panel = new CmlApiAttributePanel(this.getApiObj(), 3);

      // Labels
      {
        panel.addSection("Labels");
        panel.addComponent(CmlLabel.createHeader("Header Label"));
        // The title label is built from a dummy UI object rather than a string, showing that
        // labels can render API objects.
        panel.addComponent(CmlLabel.createTitle(UiDemoDummyUiObject.createDummyUi("API Object Title", false)));
        panel.addComponent(CmlLabel.createErrorMessage("Error Message"));
        panel.addComponent(CmlLabel.createHeadline("Headline Label"));
        panel.addComponent(CmlLabel.createSecondaryHeadline("Secondary Headline"));
        panel.addComponent(CmlLabel.createTertiaryHeadline("Tertiary Headline"));
        panel.addComponent(CmlLabel.createLabel("Attribute Name Label"));
        panel.addComponent(CmlLabel.createMessage("Attribute Value Message"));
        panel.addComponent(CmlLabel.createMessage(UiDemoDummyUiObject.createDummyUi("API Object Attribute Value Message", false)));
        // Differs from the previous message only in the boolean passed to createDummyUi.
        panel.addComponent(CmlLabel.createMessage(UiDemoDummyUiObject.createDummyUi("API Object Attribute Value Message w/ with listener", true)));
        panel.addComponent(CmlLabel.createSmallLabel("Small Label"));
        panel.addComponent(CmlLabel.createSmallMessage("Small Message"));
        panel.addComponent(CmlLabel
            .createMultiLineLabel("This is a multi-line label that will allow text to span multiple lines", 100));
        // Kept in a local variable so it can be disabled before being added. It uses the same
        // width argument of 100 as the enabled multi-line label, so the two differ only in their
        // enabled state.
        CmlLabel disabledMultiLine = (CmlLabel
            .createMultiLineLabel("This is a multi-line label that will allow text to span multiple lines and is disabled", 100));
        disabledMultiLine.setEnabled(false);
        panel.addComponent(disabledMultiLine);
      }

      // Buttons
      {
        panel.addSection(1, "Buttons");
        panel.addComponent(1, CmlCheckBox.create("Check Box", false));
        panel.addComponent(1, CmlButton.create("Normal Button", new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            // Each button's listener shows a message dialog, passing its own caption as both
            // arguments of CmlMessage, so a click shows which button fired.
            CmlUiUtil.showErrorMessage(new CmlMessage("Normal Button Selected", "Normal Button Selected"));
          }
        }));
        panel.addComponent(1, CmlButton.create("Icon Button", CmlImageManager.getInstance().getMiscImage("software"), new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            CmlUiUtil.showErrorMessage(new CmlMessage("Icon Button Selected", "Icon Button Selected"));
          }
        }));
        panel.addComponent(1, CmlButton.createHyperLinkButton("HyperLink Button", new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            CmlUiUtil.showErrorMessage(new CmlMessage("HyperLink Button Selected", "HyperLink Button Selected"));
          }
        }));
        panel.addComponent(1, CmlButton.createHyperLinkButton("HyperLink Icon Button", CmlImageManager.getInstance().getMiscImage("cache"), new ActionListener()
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            CmlUiUtil.showErrorMessage(new CmlMessage("HyperLink Icon Button Selected", "HyperLink Icon Button Selected"));
          }
        }));
      }

      // Fuel Bars
      {
        panel.addSection(1, "Fuel Bars");
        // Both fuel bars below read the same dummy object, with total size as the capacity
        // attribute and used size as the only usage attribute.
        UiDemoDummyUiObject.UiDemoDummy object = UiDemoDummyUiObject.createDummyUi().getApiObject();
        panel.addComponent(new CmlFuelBar(object, true, UiDemoDummyUiObject.UiDemoDummy.gTotalSize, new SizeApiAttribute[]{UiDemoDummyUiObject.UiDemoDummy.gUsedSize}));
        StorageSize origTotal = object.getTotalSize();
        StorageSize origUsed = object.getUsedSize();
        // Swaps total and used on the shared object so the second bar shows the reverse case. For
        // example, if total were 100 and used 40, the object now has total 40 and used 100, so
        // usage exceeds capacity.
        object.setTotalSize(origUsed);
        object.setUsedSize(origTotal);
        
        panel.addComponent(new CmlFuelBar(object, true, UiDemoDummyUiObject.UiDemoDummy.gTotalSize, new SizeApiAttribute[]{UiDemoDummyUiObject.UiDemoDummy.gUsedSize}));
      }

      // Date/Time Controls
      {
        panel.addSection(1, "Date/Time Controls");
        // Opens the separate bounds test dialog through its static entry point; no state from this
        // panel is passed to it.
        panel.addComponent(1, CmlButton.createHyperLinkButton("Date/Time Bounds test utility", CmlImageManager.getInstance().getMiscImage("alarmclock"),
            new ActionListener()
            {
              @Override
              public void actionPerformed(ActionEvent e)
              {
                // Show dialog.
                DateTimeBoundsTestDialog.showDateTimeBoundsTestDialog();
              }
            }));
        // All four labels start at the current time, and each uses a different format/style pair
        // so the same instant can be compared across display styles.
        final CmlDateTimeLabel mediumDateLabel = CmlDateTimeLabel.create(new Date());
        final CmlDateTimeLabel shortDateLabel = CmlDateTimeLabel.create(new Date(), CmlUiUtil.DateDisplayFormat.DATE, CmlUiUtil.DateDisplayStyle.SHORT);
        final CmlDateTimeLabel longDateLabel = CmlDateTimeLabel.create(new Date(), CmlUiUtil.DateDisplayFormat.TIME, CmlUiUtil.DateDisplayStyle.LONG);
        final CmlDateTimeLabel fullDateLabel = CmlDateTimeLabel.create(new Date(), CmlUiUtil.DateDisplayFormat.DATE_TIME, CmlUiUtil.DateDisplayStyle.FULL);

        // Every picker starts at the current time, so all controls agree before any user edit.
        final CmlDateTimePicker dateTimePicker = CmlDateTimePicker.create(Calendar.getInstance(), true, true, true, true);
        final CmlDatePicker datePicker = CmlDatePicker.create();
        final CmlMinuteSpinner timePicker = CmlMinuteSpinner.create();
        final CmlMinuteSpinner minuteSpinner = CmlMinuteSpinner.create(Calendar.getInstance(), true);
        final CmlMinuteSpinner nonMilitaryFormat = CmlMinuteSpinner.create(Calendar.getInstance().getTime(), "hh:mm");

        // One listener is shared by five controls and dispatches on the event source's type; a
        // source that matches neither branch is ignored.
        ChangeListener changeListener = new ChangeListener()
        {
          @Override
          public void stateChanged(ChangeEvent e)
          {
            if (e.getSource() instanceof CmlDateTimePicker)
            {
              final CmlDateTimePicker picker = (CmlDateTimePicker)e.getSource();
              Date d = picker.getDate();
              mediumDateLabel.setDate(d);
              shortDateLabel.setDate(d);
              longDateLabel.setDate(d);
              fullDateLabel.setDate(d);
              // Only changes the user made in the picker panel are pushed to all the pickers,
              // including the source itself; changes from other causes update just the labels.
              if (picker.hasUserChangedPanel())
              {
                dateTimePicker.setDate(d);
                datePicker.setDate(d);
                timePicker.setDate(d);
                minuteSpinner.setDate(d);
                nonMilitaryFormat.setDate(d);
              }
            }
            else if (e.getSource() instanceof CmlMinuteSpinner)
            {
              // Minute spinner changes update only the four labels and are not copied into the
              // other pickers.
              final CmlMinuteSpinner picker = (CmlMinuteSpinner)e.getSource();
              Date d = picker.getDate();
              mediumDateLabel.setDate(d);
              shortDateLabel.setDate(d);
              longDateLabel.setDate(d);
              fullDateLabel.setDate(d);
            }
          }
        };
        dateTimePicker.addChangeListener(changeListener);
        datePicker.addChangeListener(changeListener);
        timePicker.addChangeListener(changeListener);
        minuteSpinner.addChangeListener(changeListener);
        nonMilitaryFormat.addChangeListener(changeListener);
        // Each control is shown beside a caption that names the variant it demonstrates.
        panel.addLabelComponentPair(1, "Date/Time Picker", dateTimePicker);
        panel.addLabelComponentPair(1, "Date Picker", datePicker);
        panel.addLabelComponentPair(1, "Default Minute Spinner", timePicker);
        panel.addLabelComponentPair(1, "Military Seconds Minute Spinner", minuteSpinner);
        panel.addLabelComponentPair(1, "Non-Military, Non-Seconds Formatted Minute Spinner", nonMilitaryFormat);
        panel.addLabelComponentPair(1, "Date/Time Label Medium (Default)", mediumDateLabel);
        panel.addLabelComponentPair(1, "Date Label Short", shortDateLabel);
        panel.addLabelComponentPair(1, "Time Label Long", longDateLabel);
        panel.addLabelComponentPair(1, "Date/Time Label Full", fullDateLabel);
      }

      // Text Field
      {
        panel.addSection(2, "Text Fields");
        panel.addComponent(2, text);
        // At build time the field may not be showing yet, so this request can have no effect;
        // refreshObjData repeats it after display.
        text.requestFocusInWindow();
        panel.addComponent(2, CmlTextField.create("Read-Only Text Field", 30, true));
        panel.addComponent(2, CmlTextField.createFieldNoWhiteSpace("NoWhiteSpaceTextField", 30));
        panel.addComponent(2, CmlTextField.createUpperCaseField("UpperCaseOnly", 30, false, false));
        // The visible width of 30 is wider than the 20-character input limit set by the last
        // argument.
        panel.addComponent(2, CmlTextField.create("Only 20 characters", 30, false, 20));
        panel.addLabelComponentPair(2, "Integer Text Field", CmlNumberField.createIntField(25L, 5, false));
        // The read-only number fields differ from the editable ones only by the final true flag.
        panel.addLabelComponentPair(2, "Read-Only Integer Text Field", CmlNumberField.createIntField(34L, 5, true));
        panel.addLabelComponentPair(2, "Double Text Field", CmlNumberField.createDoubleField(25.4, 5, 2, false));
        panel.addLabelComponentPair(2, "Read-Only Double Text Field", CmlNumberField.createDoubleField(85.1245, 5, 4, true));
      }

      // Combo Boxes
      {
        // Given to the last dummy in the object combo so one entry is much longer than the others.
        String longName = "This is a dummy with a really long name to put here";
        panel.addSection(2, "Combo Boxes");
        panel.addLabelComponentPair(2, "Error Enum Combo", CmlApiEnumComboBox.createComboBox(ErrorStateEnum.values()));
        panel.addLabelComponentPair(2, "Error Enum Combo #2", CmlApiEnumComboBox.createComboBox(ControllerPortNetworkEnum.values()));
        panel.addLabelComponentPair(2, "Raid Level Enum Combo", CmlApiEnumComboBox.createComboBox(RaidLevelEnum.values()));
        // Three dummies with default names plus one with the long name, all passed as one array.
        panel.addLabelComponentPair(2, "Object Combo", CmlApiObjectComboBox.createComboBox(new UiDemoDummyUiObject[]{UiDemoDummyUiObject.createDummyUi(), UiDemoDummyUiObject.createDummyUi(), UiDemoDummyUiObject.createDummyUi(), UiDemoDummyUiObject.createDummyUi(longName, false)}));
      }

      // Storage Size Combo
      {
        panel.addSection(2, "Storage Size Combo");
        // All four rows share one try block, so if one StorageSize constructor throws, the rows
        // after it are skipped and the exception is printed; rows already added stay in the
        // section.
        try
        {
          // Uses the long constructor with no size type, unlike the three rows below, which pass a
          // value and a StorageSizeType.
          panel.addLabelComponentPair(2, "Blocks", CmlStorageSizeControl.createSizeControl(new StorageSize(250L)));
          panel.addLabelComponentPair(2, "MB", CmlStorageSizeControl.createSizeControl(new StorageSize(684.0, StorageSize.StorageSizeType.MB)));
          panel.addLabelComponentPair(2, "GB", CmlStorageSizeControl.createSizeControl(new StorageSize(250.0, StorageSize.StorageSizeType.GB)));
          panel.addLabelComponentPair(2, "TB", CmlStorageSizeControl.createSizeControl(new StorageSize(1024.0, StorageSize.StorageSizeType.TB)));
        }
        catch (RallarelApiException e)
        {
          e.printStackTrace();
        }
      }

      // Radio Buttons
      {
          panel.addSection(2, "Radio Buttons");
          // The shared ButtonGroup makes the three buttons mutually exclusive, so selecting one
          // clears the others; the second starts selected.
          ButtonGroup group = new ButtonGroup();
          panel.addComponent(2, (CmlRadioButton.create("First Button", false, group)));
          panel.addComponent(2, (CmlRadioButton.create("Second Button (Default Selected)", true, group)));
          panel.addComponent(2, (CmlRadioButton.create("Thrid Button", false, group)));
      }
      
      // String List
      {
        panel.addSection(2, "String List");
        // The three strings serve as the add button caption, the prompt for a new entry and the
        // confirmation shown before removing an item.
        CmlStringListPanel stringList = new CmlStringListPanel(false, new Dimension(200, 100), CmlUiUtil.getDimension(500, 200), "Add String", "Enter a new string", "Are you sure you want to remove this item?");
        // Seeds the list with four entries so removal can be tried right away.
        stringList.updateObjects(new String[]{"One", "Two", "Three", "Four"});
        panel.addLabelComponentPair(2, "List", stringList);
      }
      
      // Returns the local attribute panel built above, not the static field of the outer class.
      return panel;
    }
  }
}
