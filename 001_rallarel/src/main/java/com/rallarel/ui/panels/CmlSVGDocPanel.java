/*
 * A scrollable panel that stacks components in a single column and paints colored connector lines
 * over them. addObject appends a component to the inner column and relays it out. connect records
 * a line with a palette color. paint draws the children first and then every recorded line,
 * shifted by the current scroll offsets. adjustmentValueChanged keeps those offsets in step with
 * the viewport once a scroll settles.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.graphics.CmlLineDraw;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Attempt at the use of SVG tags to connect various objects
 *
 */
public class CmlSVGDocPanel extends JPanel implements AdjustmentListener {

	private static final long serialVersionUID = 7024336521501625019L;

	private final JPanel panel;
	private final JScrollPane spPane;
	private double xOffset = 0, yOffset = 0;

	/**
	 * Lines are drawn in insertion order, and nothing in this class removes them.
	 */
	private final ArrayList<CmlLineDraw> lines = new ArrayList<>();

	/**
	 * Ten palette colors are picked by index modulo the list size.
	 */
	private static final ArrayList<Color> rallarelColors = new ArrayList<>();
	static {
		rallarelColors.add(new Color(231, 157, 19));
		rallarelColors.add(new Color(108, 70, 151));
		rallarelColors.add(new Color(108, 154, 118));
		rallarelColors.add(new Color(179, 79, 15));
		rallarelColors.add(new Color(131, 186, 212));
		rallarelColors.add(new Color(211, 197, 125));
		rallarelColors.add(new Color(166, 189, 27));
		rallarelColors.add(new Color(212, 121, 12));
		rallarelColors.add(new Color(209, 38, 57));
		rallarelColors.add(new Color(151, 115, 73));
	}

	public CmlSVGDocPanel(Dimension prefSize) {
		super(new BorderLayout(), true);

		panel = new JPanel();

		// With a null size, the inner column is sized by its BoxLayout alone.
		if (prefSize != null) {
			System.out.println("Size of panel will be Height/Width:" + prefSize.getHeight() + "/" + prefSize.getWidth());
			panel.setPreferredSize(prefSize);
		}

		// Make them a column on the JPanel
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		spPane = new JScrollPane(panel);
		spPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Listening on both bars keeps xOffset and yOffset matching the viewport position used by
		// paint.
		spPane.getHorizontalScrollBar().addAdjustmentListener(this);
		spPane.getVerticalScrollBar().addAdjustmentListener(this);
		add(spPane, BorderLayout.CENTER);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event
	 * .AdjustmentEvent)
	 */
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		Adjustable source = evt.getAdjustable();
		// In-progress drag events are skipped, so the offsets update only when the scroll settles,
		// and lines can lag during a drag.
		if (evt.getValueIsAdjusting()) {
			return;
		}
		if (source.getOrientation() == Adjustable.HORIZONTAL) {
			xOffset = spPane.getViewport().getViewPosition().getX();
			System.out.println("Event from horizontal scrollbar, xOffset/yOffset is :" + xOffset + "/" + yOffset);
			this.reset();
		} else {
			yOffset = spPane.getViewport().getViewPosition().getY();
			System.out.println("Event from vertical scrollbar, xOffset/yOffset is :" + xOffset + "/" + yOffset);
			this.reset();
		}
	}

	public void addObject(Component comp) {

		panel.add(comp);
		this.reset();
	}

	public void reset() {
		// revalidate makes the layout include newly added components, and repaint redraws lines
		// over them.
		revalidate();
		repaint();
	}

	public void connect(double startX, double startY, double endX, double endY, int cIndex) {
		// cIndex must not be negative. For example, 12 picks color 2, but -1 leaves a remainder of
		// -1 and get throws.
		CmlLineDraw line = new CmlLineDraw(startX, startY, endX, endY, rallarelColors.get(cIndex % rallarelColors.size()));
		// The duplicate check relies on CmlLineDraw equality. connect does not repaint, so a new
		// line appears on the next paint.
		if (!lines.contains(line))
			lines.add(line);
	}

	/**
	 * Need to override paint from JComponent to make sure the connection lines
	 * are 'scrolled' with the rest of the SVGDocument
	 */
	@Override
	public void paint(Graphics g) {
		try {
			// Children paint first so that the connector lines land on top of them.
			super.paint(g);

			Graphics2D g2 = (Graphics2D) g;

			for (int i = 0; i < lines.size(); ++i) {
				lines.get(i).draw(g2, xOffset, yOffset);
			}
		} catch (Exception e) {
			// Any painting exception only prints a message, and the remaining lines are not drawn.
			System.out.println("Exception while painting");
		}

	}

}
