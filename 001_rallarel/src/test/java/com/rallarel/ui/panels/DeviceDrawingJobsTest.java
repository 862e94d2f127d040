package com.rallarel.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rallarel.api.enums.StatusEnum;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory.DeviceDOMType;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.uitest.Gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import java.awt.Point;

/** J46, J47: device drawings loaded by name, marked up by element id and shown on the Batik canvas. */
public class DeviceDrawingJobsTest
{
	private static String title(Element e)
	{
		// The last title added wins; ids listed with no text already carry an empty one.
		NodeList titles = e.getElementsByTagNameNS(CmlDeviceDOM.svgNS, "title");
		return titles.item(titles.getLength() - 1).getTextContent();
	}

	private static JFrame show(Component c, int w, int h)
	{
		return Gui.edt(() -> {
			JFrame f = new JFrame();
			f.add(c);
			f.setSize(w, h);
			f.setVisible(true);
			return f;
		});
	}

	/** J46: overlays and tooltips reach the named elements; the panel renders once sized, shows its toolbar and the element popup. */
	@Test(timeout = 60000)
	public void deviceDrawingWithStatusTooltipsAndPopup()
	{
		Gui.initDemo();
		CmlDeviceDOM dom = CmlDeviceDOMFactory.buildDeviceDOM("placeholder", DeviceDOMType.ENCLOSURE);
		assertEquals("Fan 1", title(dom.getElement("ENC_FAN1")));

		HashMap<String, StatusEnum> status = new HashMap<String, StatusEnum>();
		status.put("ENC_FAN2", StatusEnum.Down);
		status.put("ENC_PSU1", StatusEnum.Degraded);
		status.put("ENC_FAN3", StatusEnum.Up);
		status.put("NOT_IN_DRAWING", StatusEnum.Down);
		dom.setDeviceStatusOverlay(status);
		assertTrue(dom.getElement("ENC_FAN2").getAttribute("style").contains("fill:red"));
		assertTrue(dom.getElement("ENC_PSU1").getAttribute("style").contains("fill:yellow"));
		assertEquals("", dom.getElement("ENC_FAN3").getAttribute("style"));
		HashMap<String, Boolean> viewable = new HashMap<String, Boolean>();
		viewable.put("ENC_IOMODULE1", true);
		viewable.put("ENC_IOMODULE2", false);
		dom.setDeviceRemovedOverlay(viewable);
		assertEquals("", dom.getElement("ENC_IOMODULE1").getAttribute("style"));
		assertTrue(dom.getElement("ENC_IOMODULE2").getAttribute("style").contains("fill:black"));
		dom.setElementFocus(StatusEnum.Up, "ENC_DRAWER1");
		assertTrue(dom.getElement("ENC_DRAWER1").getAttribute("style").contains("stroke:cyan"));
		dom.setElementTooltips(new HashMap<String, String>(Collections.singletonMap("CNT1_SLOTPORT11", "Port 1 down")));
		assertEquals("Port 1 down", title(dom.getElement("CNT1_SLOTPORT11")));

		CmlPopupMenu menu = new CmlPopupMenu();
		menu.add(new JMenuItem("Fan details"));
		CmlSVGPanel panel = Gui.edt(() -> {
			CmlSVGPanel p = new CmlSVGPanel(true, false);
			p.addPopupMenuToTag("ENC_FAN2", menu);
			p.showToolbarComponents(Arrays.asList((Component) new JButton("Locate")));
			p.setupSVGImageDisplay(dom);
			return p;
		});
		JFrame f = show(panel, 700, 400);
		try
		{
			Gui.waitFor("the canvas", 10000, () -> !Gui.findAll(panel, CmlVectorImagePanel.class, c -> c.isShowing()).isEmpty());
			Gui.waitFor("the toolbar", 10000, () -> !Gui.findAll(panel, JButton.class, b -> "Locate".equals(b.getText()) && b.isShowing()).isEmpty());
			Gui.edt(() -> {
				MouseEvent click = (MouseEvent) ((DocumentEvent) dom.getMySVG()).createEvent("MouseEvents");
				click.initMouseEvent("click", true, true, null, 1, 0, 0, 40, 40, false, false, false, false, (short) 2, null);
				((EventTarget) dom.getElement("ENC_FAN2")).dispatchEvent(click);
			});
			Gui.waitFor("the element popup", 5000, () -> menu.isShowing());
		}
		finally
		{
			Gui.edt(() -> f.dispose());
		}
	}

	/** J47: three drawings stacked in one document panel, a device to a slot, and cables drawn between elements of each. */
	@Test(timeout = 60000)
	public void devicesStackedAndJoinedByCables()
	{
		Gui.initDemo();
		String[] keys = { "controller", "enclosure", "disks" };
		DeviceDOMType[] types = { DeviceDOMType.CONTROLLER, DeviceDOMType.ENCLOSURE, DeviceDOMType.DISK };
		// An element of each drawing where the drawing places it: tag, x, y, width, height.
		String[][] ends = { { "CNT_SLOTPORT11", "10", "45", "16", "12" }, { "CNT1_SLOTPORT11", "10", "75", "16", "12" }, { "DSK_DISK0", "10", "10", "30", "20" } };
		CmlSVGDocPanel doc = Gui.edt(() -> new CmlSVGDocPanel(new Dimension(420, 400)));
		CmlMultiSVGTab tab = Gui.edt(() -> {
			CmlMultiSVGTab t = new CmlMultiSVGTab(new BorderLayout(), "Devices", "Devices", null, false, false, false, null);
			t.setSvgPanel(doc);
			t.add(doc, BorderLayout.CENTER);
			for (int i = 0; i < keys.length; i++)
			{
				CmlDeviceDOM dom = CmlDeviceDOMFactory.buildDeviceDOM("placeholder", types[i]);
				dom.addImage(ends[i][0], ends[i][1], ends[i][2], ends[i][3], ends[i][4], "end");
				t.setupSVGImageDisplay(keys[i], dom);
			}
			t.setOrderedImageList(new ArrayList<String>(Arrays.asList(keys)));
			return t;
		});
		// A window taller than the three stacked devices: the leftover height goes below them.
		JFrame f = show(tab, 600, 900);
		try
		{
			Gui.waitFor("the drawings", 10000, () -> Gui.findAll(doc, CmlVectorImagePanel.class, c -> true).size() == 3);
			assertNotNull(tab.getImagePanel("disks"));
			Gui.edt(() -> {
				tab.drawLine("controller", "CNT_SLOTPORT11", "enclosure", "CNT1_SLOTPORT11", 0);
				tab.drawLine("enclosure", "CNT1_SLOTPORT11", "disks", "DSK_DISK0", 1);
				doc.reset();
			});
			// Batik draws each device in the background; the doc panel is painted until all three show.
			BufferedImage[] img = new BufferedImage[1];
			Gui.waitFor("the devices drawn", 10000, () -> {
				img[0] = Gui.edt(() -> {
					BufferedImage i = new BufferedImage(doc.getWidth(), doc.getHeight(), BufferedImage.TYPE_INT_RGB);
					doc.paint(i.getGraphics());
					return i;
				});
				for (int y = 5; y < 600; y += 200)
					if ((img[0].getRGB(200, y) & 0xFFFFFF) == 0xFFFFFF)
						return false;
				return true;
			});
			// Each cable end is an element's centre, 200 px further down for each device: the element is drawn there.
			for (int i = 0; i < keys.length; i++)
				assertEquals(keys[i], 0xC8C8C8, img[0].getRGB(Integer.parseInt(ends[i][1]) + 2, 200 * i + Integer.parseInt(ends[i][2]) + 2) & 0xFFFFFF);
			// The arrow head of chain colour 1 ends at the disk centre.
			assertEquals(0x6C4697, img[0].getRGB(25, 417) & 0xFFFFFF);
		}
		finally
		{
			Gui.edt(() -> f.dispose());
		}
	}

	/** The canvas: one wheel notch is one zoom step however often a drawing is set, and a pan moves by its offset. */
	@Test(timeout = 60000)
	public void canvasZoomsOneStepPerNotchAndPansByTheOffset()
	{
		Gui.initDemo();
		CmlDeviceDOM dom = CmlDeviceDOMFactory.buildDeviceDOM("placeholder", DeviceDOMType.ENCLOSURE);
		CmlVectorImagePanel canvas = Gui.edt(() -> new CmlVectorImagePanel(dom));
		JSlider slider = Gui.edt(() -> {
			canvas.setDOM(dom);
			return canvas.createZoomSlider();
		});
		Gui.edt(() -> canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals(40, slider.getValue());

		CmlVectorImagePanel bare = Gui.edt(() -> new CmlVectorImagePanel());
		AffineTransform moved = Gui.edt(() -> {
			bare.translate(10, 5);
			return bare.getRenderingTransform();
		});
		assertEquals(AffineTransform.getTranslateInstance(10, 5), moved);
	}

	/** Sub devices composed into a drawing get clear click areas, the same on every run. */
	@Test(timeout = 30000)
	public void subDevicesComposeIntoClearClickAreas()
	{
		Gui.initDemo();
		CmlDeviceDOM root = CmlDeviceDOMFactory.buildDeviceDOM("placeholder", DeviceDOMType.ENCLOSURE);
		for (int i = 0; i < 8; i++)
			root.addSubDevice(CmlDeviceDOMFactory.buildDeviceDOM("placeholder", DeviceDOMType.DISK));
		NodeList rects = CmlDeviceDOM.compose(root).getDocumentElement().getElementsByTagNameNS(CmlDeviceDOM.svgNS, "rect");
		int areas = 0;
		for (int i = 0; i < rects.getLength(); i++)
		{
			Element r = (Element) rects.item(i);
			if ("showFrame(evt)".equals(r.getAttribute("onclick")))
			{
				areas++;
				assertEquals("0.0", r.getAttribute("fill-opacity"));
			}
		}
		assertEquals(8, areas);
	}

	/** A drawing holding both overlay images and plain images finds the centre of a plain one. */
	@Test(timeout = 30000)
	public void imageCentreFoundBesideOverlayImages()
	{
		CmlDeviceDOM dom = new CmlDeviceDOM();
		dom.addOverlayImage("CNT_SLOTPORT11", "0", "0", "16", "12", "rj45");
		dom.addImage("CNT1_SLOTPORT11", "10", "75", "16", "12", "end");
		assertEquals(new Point(18, 81), dom.getPointForImage("CNT1_SLOTPORT11"));
	}
}
