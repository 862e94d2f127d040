/*
 * A factory that builds a transparent, borderless radio button using the message font chosen
 * through checkFont for its text. It then adds the button to the given group, which must be
 * non-null because add is called on it.
 */
package com.rallarel.ui.controls;

import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class CmlRadioButton extends JRadioButton
{
  private static final long serialVersionUID = 6980604037669947721L;

  public static CmlRadioButton create(String text, boolean selected, ButtonGroup group)
  {
    return new CmlRadioButton(text, selected, group);
  }
  
  private CmlRadioButton(String text, boolean selected, ButtonGroup group)
  {
    super(text);
    setDropTarget(null);
    super.setSelected(selected);
    super.setFont(CmlUiUtil.checkFont(CmlUiConstants.FONT_MESSAGE, text));
    super.setOpaque(false);
    super.setBorder(new EmptyBorder(0, 0, 0, 0));
    // Zero bounds leave the button's size and position to the parent's layout manager.
    super.setBounds(0, 0, 0, 0);
    group.add(this);
  }
}
