package com.rallarel.ui.panels;

import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Step list with a per-step state icon. The state is kept by step name, so step names should be
 * unique; steps with the same name share one state.
 */
public class CmlStepPanel extends CmlPanel
{
	public static enum StepIcon{TODO, DONE, SKIP, CURRENT};
	private static final long serialVersionUID = -7967659234395410527L;
	
	/**
	 * Card (panel) name to step name; updatePanel resolves panels through this map.
	 */
	private final HashMap<String, String> panelNameToStepNameHash = new HashMap<String, String>();
	private ArrayList<Step> stepList;
	private final HashMap<String, StepIcon> stepNameToIcon = new HashMap<String, StepIcon>();
	private int currentStepPosition = 0;
	private final DefaultListModel<Step> listModel;
	private final JList<Step> list;
	/**
	 * Starts at 100 px and only grows, because setWidth never lowers it.
	 */
	private int width = 100;

	public CmlStepPanel()
	{
		super(new BorderLayout(), false);

		this.listModel = new DefaultListModel<Step>();
		this.list = new JList<Step>(this.listModel);
		this.list.setCellRenderer(new CmlStepCellRenderer());
		
		this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
		listPanel.setSize(new Dimension(200, Integer.MIN_VALUE));
		listPanel.add(this.list, BorderLayout.NORTH);

		JScrollPane listView = new JScrollPane(listPanel);
		listView.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, CmlUiConstants.COLOR_OUTERBORDER));
		
		this.scrollPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(listView, BorderLayout.CENTER);
	}
	
	public void addCardAndPosition(String name, String stepName)
	{
		this.panelNameToStepNameHash.put(name, stepName);
	}
	
	public void removeCardAndPosition(String name)
	{
		this.panelNameToStepNameHash.remove(name);
	}
	
	public void setStepList(ArrayList<Step> stepList)
	{
		this.stepList = stepList;
        for(int i = 0 ; i < stepList.size() ; ++i)
        {
        	this.stepNameToIcon.put(stepList.get(i).getName(), StepIcon.TODO);
        }
        setWidth();        		
	}

	/**
	 * Keeps the current step and the next numberOfStepsToSkipAfterCurrent steps in place, then
	 * inserts. Example: [A,B,C,D,E], current 1, skip 1, insert [X,Y] gives [A,B,C,X,Y,D,E]. If the
	 * start index is at or past the end, the inserts are appended. Requires setStepList to have
	 * been called.
	 */
	public void insertSteps(ArrayList<Step> insertList, int numberOfStepsToSkipAfterCurrent)
	{
		if(insertList == null || insertList.size() == 0)
		{
			return;
		}
		
		ArrayList<Step> subsequentSteps = new ArrayList<Step>();
		int originalSize = this.stepList.size();

		for(int i = 1 + this.currentStepPosition + numberOfStepsToSkipAfterCurrent; i < originalSize; ++i)
		{
			subsequentSteps.add(this.stepList.get(i));
		}
		this.stepList.removeAll(subsequentSteps);
		
		
		for(Step step : insertList)
		{
			this.stepList.add(step);
			this.stepNameToIcon.put(step.getName(), StepIcon.TODO);
		}
		
		for(Step step : subsequentSteps)
		{
			this.stepList.add(step);
		}
        setWidth();        		
	}
	
	/**
	 * Removes the first step matching each name; unknown names are ignored. Icon entries stay, and
	 * the width is not reduced.
	 */
	public void removeSteps(ArrayList<String> removeList)
	{
		ArrayList<Step> remove = new ArrayList<Step>();
		for(String name: removeList)
		{
			for(Step step: this.stepList)
			{
				if(step.getName().equals(name))
				{
					remove.add(step);
					break;
				}
			}
		}
		this.stepList.removeAll(remove);
        setWidth();        		
	}
	
	/**
	 * Widest step name in the bold form of this panel's font, plus 26 px for the icon and padding.
	 * Example: a 150 px name gives 176. Null names are skipped.
	 */
	private void setWidth()
	{
		Iterator<Step> iter = this.stepList.iterator();
		String stepName;
    	int stringWidth;
    	int max = 0;
    	Font font = super.getFont();
    	Font fontBold = font.deriveFont(Font.BOLD);
    	FontMetrics fm = super.getFontMetrics(fontBold);
    	while(iter.hasNext())
    	{
    		stepName = iter.next().getName();
    		if(stepName != null)
    		{
    			stringWidth = fm.stringWidth(stepName) + 26;
		    	if(stringWidth > max)
		    	{
		    		max = stringWidth;
		    	}
    		}
    	}
    	if(max > this.width)
    	{
    		this.width = max;
    	}
	}

	public void setStepDone(String step)
	{
		this.stepNameToIcon.remove(step);
		this.stepNameToIcon.put(step, StepIcon.DONE);
	}
	
	/**
	 * Marks the step for currentPanelName as CURRENT and updates the others for a move forward or
	 * backward from previousPanelName. An unknown current panel shows an error and changes no
	 * state, but the list is still refreshed.
	 */
	public void updatePanel(String previousPanelName, boolean skipped, String currentPanelName)
	{
		String currentStepName = this.panelNameToStepNameHash.get(currentPanelName);

		if(currentStepName != null)
		{
			for(int i = 0; i < this.stepList.size(); ++i)
			{
				if(this.stepList.get(i).getName().equals(currentStepName))
				{
					this.currentStepPosition = i;
					break;
				}
			}
			if(previousPanelName != null)
			{
				String previous = this.panelNameToStepNameHash.get(previousPanelName);
				if(previous != null)
				{
					// If the previous step is not in the list it equals the current position, so
					// neither branch runs.
					int previousStepPosition = this.currentStepPosition;
					for(int i = 0; i < this.stepList.size(); ++i)
					{
						if(this.stepList.get(i).getName().equals(previous))
						{
							previousStepPosition = i;
							break;
						}
					}
					if(previousStepPosition < this.currentStepPosition)
					{
						this.stepNameToIcon.remove(previous);
						Step previousStep = this.stepList.get(previousStepPosition);
						if(previousStep.isIndent())
						{
							this.stepNameToIcon.put(previous, (skipped ? StepIcon.SKIP:StepIcon.DONE));
						}
						else
						{
							if(previousStepPosition < this.stepList.size() - 1 && this.stepList.get(previousStepPosition + 1).isIndent())
							{
								this.stepNameToIcon.put(previous, StepIcon.TODO);
							}
							else
							{
								this.stepNameToIcon.put(previous, (skipped ? StepIcon.SKIP:StepIcon.DONE));
							}
						}
						Step currentStep = this.stepList.get(this.currentStepPosition);
						// Leaving the last sub-step of a group for a top-level step settles the
						// parent. It becomes DONE unless skipped, and a skipped parent still
						// becomes DONE if any sibling sub-step above is DONE.
						if(previousStep.isIndent() && previousStepPosition != 0 && ! currentStep.isIndent())
						{
							boolean markDone = skipped ? false : true;
							for(int i = previousStepPosition - 1; i >= 0; --i)
							{
								Step olderStep = this.stepList.get(i);
								if(! olderStep.isIndent())
								{
									this.stepNameToIcon.remove(olderStep.getName());
									this.stepNameToIcon.put(olderStep.getName(), (markDone ? StepIcon.DONE : StepIcon.SKIP));
									break;
								}
								else
								{
									// Expects every earlier sub-step to have an icon entry.
									if( ! markDone && this.stepNameToIcon.get(olderStep.getName()).equals(StepIcon.DONE))
									{
										markDone = true;
									}
								}
							}
						}
						if((this.currentStepPosition - previousStepPosition) > 1)
						{
							int diff = (this.currentStepPosition - previousStepPosition);
							// Marks the steps jumped over as SKIP unless already DONE. Example:
							// previous 2, current 5 marks indexes 4 and 3.
							for(int i = diff; i > 1; --i)
							{
								String skip = this.stepList.get(i + previousStepPosition - 1).getName();
								StepIcon icon = this.stepNameToIcon.get(skip);
								if( ! icon.equals(StepIcon.DONE))
								{
									this.stepNameToIcon.put(skip, StepIcon.SKIP);
								}
							}
						}
					}
					else if(previousStepPosition > this.currentStepPosition)
					{
						this.stepNameToIcon.remove(previous);
						this.stepNameToIcon.put(previous, StepIcon.TODO);
						
						Step currentStep = this.stepList.get(this.currentStepPosition);
						if(currentStep.isIndent())
						{
							for(int i = this.currentStepPosition - 1; i >= 0; --i)
							{
								Step olderStep = this.stepList.get(i);
								if(! olderStep.isIndent())
								{
									this.stepNameToIcon.remove(olderStep.getName());
									this.stepNameToIcon.put(olderStep.getName(), StepIcon.TODO);
									break;
								}
							}
						}
						
						if((previousStepPosition - this.currentStepPosition) > 1)
						{
							int diff = (previousStepPosition - this.currentStepPosition);
							for(int i = diff; i > 1; --i)
							{
								String skip = this.stepList.get(i + this.currentStepPosition - 1).getName();
								this.stepNameToIcon.remove(skip);
								this.stepNameToIcon.put(skip, StepIcon.TODO);
							}
						}
					}
				}
			}
			
			this.stepNameToIcon.remove(currentStepName);
			this.stepNameToIcon.put(currentStepName, StepIcon.CURRENT);
		}
		else
		{
			CmlUiUtil.showErrorMessage(new CmlMessage(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "CannotFindStepForPanel", currentPanelName), CmlUiMessageCatalog.getMessage("CannotFindStepForPanel", currentPanelName)));
		}
		refresh();
	}
			
	/**
	 * Reloads the model from stepList. Row 0 is always selected; the current step is highlighted
	 * by the renderer, not by the selection. Only the revalidate and repaint are moved to the
	 * event thread.
	 */
	public void refresh()
	{
		this.listModel.clear();

		synchronized(this.stepList)
		{
			for (Step step : this.stepList)
			{
				this.listModel.addElement(step);
			}
		}
		
		this.list.setSelectedIndex(0);
		this.list.ensureIndexIsVisible(0);
		if(SwingUtilities.isEventDispatchThread())
		{
			this.list.revalidate();
			this.list.repaint();
			revalidate();
			repaint();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					CmlStepPanel.this.list.revalidate();
					CmlStepPanel.this.list.repaint();
					revalidate();
					repaint();
				}
			});
		}
	}

	/**
	 * One component is reused for every row, so each call sets every property again.
	 */
	private class CmlStepCellRenderer extends JPanel implements ListCellRenderer<Step>
	{
		private static final long serialVersionUID = -6224935651446813032L;
		private final CmlLabel label;

		public CmlStepCellRenderer()
		{
			super(new BorderLayout());
			this.label = CmlLabel.createMessage("");
			super.add(this.label, BorderLayout.CENTER);
		}
		
		public Component getListCellRendererComponent(final JList<? extends Step> list, final Step value, 
			final int index, final boolean isSelected, final boolean cellHasFocus)
		{
			StepIcon icon;
			setOpaque(true);
			
			icon = CmlStepPanel.this.stepNameToIcon.get(value.getName());
			// A step with no icon entry is drawn as CURRENT.
			if(icon == null)
			{
				icon = StepIcon.CURRENT;
			}

			switch(icon)
			{
				case TODO:
					this.label.setIcon(CmlImageManager.getInstance().getMiscImage("blank"));
					this.label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
					this.label.setForeground(CmlUiConstants.COLOR_FOREGROUND);
					break;
				case SKIP:
					this.label.setIcon(CmlImageManager.getInstance().getMiscImage("blank"));
					this.label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
					this.label.setForeground(CmlUiConstants.COLOR_FOREGROUND);
					break;
				case CURRENT:
					this.label.setIcon(CmlImageManager.getInstance().getMiscImage("current"));
					this.label.setFont(CmlUiConstants.FONT_LIST_BOLD);
					this.label.setForeground(CmlUiConstants.COLOR_SELECT_FOREGROUND);
					break;
				case DONE:
					this.label.setIcon(CmlImageManager.getInstance().getMiscImage("done"));
					this.label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
					this.label.setForeground(CmlUiConstants.COLOR_FOREGROUND);
					break;
				default:
					this.label.setIcon(CmlImageManager.getInstance().getMiscImage("blank"));
					this.label.setFont(CmlUiConstants.FONT_LIST_NORMAL);
					this.label.setForeground(CmlUiConstants.COLOR_FOREGROUND);
			}

			if(value.isIndent())
			{
				this.label.setText("     " + value.getName());
			}
			else
			{
				this.label.setText(value.getName());
			}
			
			// The current row's background overrides the odd-row striping.
			if(icon == StepIcon.CURRENT)
			{
				setBackground(CmlUiConstants.COLOR_MOUSE_OVER_BACKGROUND);
			}
			else if(index % 2 != 0)
			{
				setBackground(CmlUiConstants.COLOR_TABLE_ODD_BACKGROUND);
			}
			else
			{
				setBackground(CmlUiConstants.COLOR_PANEL_INNER_BACKGROUND);
			}
			
			// Fixed 25 px rows, as wide as the widest name measured by setWidth.
			super.setPreferredSize(new Dimension(CmlStepPanel.this.width, 25));
			
        	super.setBorder(new EmptyBorder(1, 1, 1, 1));
	        return this;
		}
		public void setEnabled(boolean enabled)
		{
			// Guards calls made before the constructor assigns the label.
			if(this.label != null)
			{
				this.label.setEnabled(enabled);
			}
			super.setEnabled (enabled);
		}
	}
	
	/**
	 * A named step. An indented step is treated as a sub-step of the nearest non-indented step
	 * above it.
	 */
	public static class Step
	{
		private boolean indent;
		private String name;

		public Step(String name)
		{
			this(name, false);
		}

		public Step(String name, boolean indent)
		{
			super();
			this.name = name;
			this.indent = indent;
		}

		public boolean isIndent()
		{
			return this.indent;
		}
		public void setIndent(boolean indent)
		{
			this.indent = indent;
		}
		public String getName()
		{
			return this.name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
			
	}
}
