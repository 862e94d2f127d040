/*
 * A password field drawn with rounded corners, where the fill, the outline and the clickable area
 * all use the same corner arc so that they line up. The opaque flag is kept in this class rather
 * than in Swing, so the superclass never paints a square background and paintComponent fills the
 * rounded shape itself before the text is drawn. The outline colour is chosen each time the border
 * is painted, and the error flag takes priority over the border's own colour.
 */
package com.rallarel.ui.controls;

import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPasswordField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class CmlPasswordField extends JPasswordField
{
  private static final long     serialVersionUID = -1248883001538765826L;

  private boolean               opaque           = true;
  private boolean               error            = false;
  private Shape                 shape;
  /**
   * This arc width and height is shared by the fill, the outline and the hit shape, so changing it
   * changes all three together.
   */
  private static final int      rounding         = 10;

  public static CmlPasswordField create(String text, int columns)
  {
    return new CmlPasswordField(text, columns);
  }
  
  private CmlPasswordField(String text, int columns)
  {
    super(text, columns);
    setDropTarget(null);
    // Swing's own opacity stays false for good, because the overridden setOpaque below only
    // records the flag.
    super.setOpaque(false);
    super.setFont(CmlUiConstants.FONT_MESSAGE);
    setBorder(CmlUiConstants.BORDER_TEXTFIELD);
  }
  
  @Override
  public void setOpaque(boolean b)
  {
    opaque = b;
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    if (opaque)
    {
      Graphics g2 = g.create();
      CmlUiUtil.setRenderingHints(g2);
      g2.setColor(getBackground());
      g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, rounding, rounding);
    }
    super.paintComponent(g);
  }
  
  @Override
  protected void paintBorder(Graphics g)
  {
    Border border = getBorder();
    // A null border or an EmptyBorder draws nothing. Any other border is replaced by a rounded
    // outline, and the border's own painting is never invoked.
    if ((border != null) && !(border instanceof EmptyBorder))
    {
      Color c = null;
      if (error)
      {
        c = CmlUiConstants.COLOR_ERROR;
      }
      else
      {
        // The foreground is the fallback when no LineBorder colour can be found, for example for a
        // CompoundBorder whose outside border is not a LineBorder.
        c = getForeground();
        if (border instanceof CompoundBorder)
        {
          CompoundBorder compound = (CompoundBorder) border;
          if (compound.getOutsideBorder() instanceof LineBorder)
          {
            LineBorder line = (LineBorder) compound.getOutsideBorder();
            c = line.getLineColor();  
          }
        }
        else if (border instanceof LineBorder)
        {
          LineBorder line = (LineBorder) border;
          c = line.getLineColor();
        }
      }
      g.setColor(c);
      g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, rounding, rounding);
    }
  }
  
  @Override
  public boolean contains(int x, int y)
  {
    // The cached shape is rebuilt whenever its bounds differ from the component's bounds. Points
    // in the cut-off corners return false, so mouse events there miss the field.
    if ((shape == null) || !shape.getBounds().equals(getBounds()))
    {
      shape = new RoundRectangle2D.Float(0, 0, getWidth() - 1, getHeight() - 1, rounding, rounding);
    }
    return shape.contains(x, y);
  }
  
  /**
   * This only stores the flag, and the outline turns to the error colour on the next border paint.
   */
  public void setError(boolean b)
  {
    error = b;
  }
}
