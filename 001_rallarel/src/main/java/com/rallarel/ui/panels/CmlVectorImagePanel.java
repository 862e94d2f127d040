/*
 * Shows an SVG document built from a CmlDeviceDOM on a Batik canvas, with panning, zooming and a
 * view reset. Dragging with the left button pans, and clicking the middle button resets the view.
 * A vertical slider made by createZoomSlider drives the zoom: each slider change calls
 * stateChanged, which scales by the ratio of the new value to the old. The mouse wheel zooms by
 * moving that slider. The wheel listener and the reset interactor both use the slider field, so
 * createZoomSlider must run before either is used.
 */
package com.rallarel.ui.panels;

import com.rallarel.ui.graphics.CmlDeviceDOM;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.AbstractPanInteractor;
import org.apache.batik.swing.gvt.AbstractResetTransformInteractor;
import org.apache.batik.swing.gvt.Interactor;
import org.w3c.dom.svg.SVGDocument;

/**
 * Displays a DeviceDOM document and allows simple zoom and pan operations.
 * 
 */
public class CmlVectorImagePanel extends JSVGCanvas implements ChangeListener, MouseWheelListener {
	
	private static final long serialVersionUID = 1L;

	// The zoom slider's last value
	private int sliderPosition = 0;

	// The zoom slider's spacing
	private static final int MINOR_TICK = 1;
	private static final int MAJOR_TICK = 25;
	
	private static final int ZOOM_INTERVAL = 10;

	
	// The slider values are between 10 and 100; each change scales by the ratio
	// of the new value to the previous one, so relative to the default of 50
	// the range is 20% to 200% zoom.
	private static final int ZOOM_MAX = 100;
	private static final int ZOOM_MIN = 10;
	private static final int ZOOM_DEFAULT = 50;
	
	
	protected JLabel statusLabel = new JLabel( );

	/**
	 * Stays null until createZoomSlider is called.
	 */
	private JSlider slider;
		
	public CmlVectorImagePanel(){
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
	}
	/**
	 * A new CmlVectorImagePanel object that contains the specified CmlDeviceDOM document object.
	 * 
	 * @param myDevice The device document object that the panel contains.
	 */
	public CmlVectorImagePanel(CmlDeviceDOM myDevice){
		super(); 
		
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
	//	Handle panning by holding the left mouse button and dragging.
	//	Handle zooming by rolling the mouse wheel.
		setInteractors();

		// Set before setSVGDocument so the loaded document is handled as dynamic.
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		
		SVGDocument theDocument = CmlDeviceDOM.compose(myDevice);
		setSVGDocument(theDocument);
		addMouseWheelListener(this);
	}
	
	public void setDOM(CmlDeviceDOM myDevice){
		setInteractors();

		SVGDocument theDocument = CmlDeviceDOM.compose(myDevice);
		setDocumentState(ALWAYS_DYNAMIC);		
		setSVGDocument(theDocument);
		// Removing before adding keeps this panel registered just once, however many times setDOM
		// runs.
		removeMouseWheelListener(this);
		addMouseWheelListener(this);
	}
	
	
	/**
	 * Leaves the wheel listener as it stands, so one added by an earlier call or constructor stays
	 * active.
	 */
	public void setDOMNoMouseWheel(CmlDeviceDOM myDevice){
		setInteractors();

		SVGDocument theDocument = CmlDeviceDOM.compose(myDevice);
		setDocumentState(ALWAYS_DYNAMIC);		
		setSVGDocument(theDocument);
	}
	
	public void setDOM(Collection<CmlDeviceDOM> myDevices){
		setInteractors();
		setDocumentState(ALWAYS_DYNAMIC);		
		int i = 0;
		// Each setSVGDocument call replaces the canvas document, so the last device in the
		// collection's iteration order is the one left showing; an empty collection loads nothing.
		for(CmlDeviceDOM myDevice:myDevices){
			System.out.println("Adding device " + i);
			i++;
			SVGDocument theDocument = CmlDeviceDOM.compose(myDevice);
			setSVGDocument(theDocument);
		}
		removeMouseWheelListener(this);
		addMouseWheelListener(this);

	}
	private void setInteractors(){
		List<Interactor>interactors = getInteractors();
		// Removes Batik's default interactors so that only the two below respond to input.
		interactors.clear();
		interactors.add(new AbstractPanInteractor() {
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
				return ie.getID() == MouseEvent.MOUSE_PRESSED &&
				(mods & InputEvent.BUTTON1_MASK) != 0;
			}
		});
		interactors.add(new AbstractResetTransformInteractor(){

			public boolean startInteraction(InputEvent ev) {
				int mods = ev.getModifiers();
				return ev.getID() == MouseEvent.MOUSE_CLICKED &&
				(mods & InputEvent.BUTTON2_MASK) !=0 ;
			}

			@Override
			public boolean endInteraction() {
				// sliderPosition is set before the slider, so the change event computes 50/50 = 1
				// and the reset view gets no extra scaling; moving from 80 to 50 does not zoom
				// out.
				sliderPosition = ZOOM_DEFAULT;
				slider.setValue(ZOOM_DEFAULT);
				return super.endInteraction();
			}
		});	
	}

	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		if (source instanceof JSlider) {
			int newPosition = ((JSlider)source).getValue();
			// From 50 to 60 this scales by 1.2, and from 60 back to 50 by 0.833, so the scalings
			// cancel and the zoom follows the slider value.
			scale(((double)newPosition)/sliderPosition);
			sliderPosition = newPosition;
		}       
	}              

	private synchronized void scale(double magnitude) {
		AffineTransform at = new AffineTransform();
		// A negative magnitude becomes the reciprocal of its size: -2 gives 0.5.
		magnitude = magnitude > 0 ? magnitude : -1/magnitude;
		at.scale(magnitude,magnitude);
		setPaintingTransform(at);
		AffineTransform rt = (AffineTransform)getRenderingTransform().clone();
		// Pre-concatenating applies the scale after the existing view transform, so zooming is
		// about the canvas origin in screen space. The painting transform gives feedback until the
		// new rendering is ready.
		rt.preConcatenate(at);
		setRenderingTransform(rt);
	}

	public synchronized void translate(double x, double y) {
		AffineTransform at = new AffineTransform();
		at.translate(x,y);
		setPaintingTransform(at);
		AffineTransform rt = (AffineTransform)getRenderingTransform().clone();
		rt.preConcatenate(at);
		setRenderingTransform(rt);
	}
	public JSlider createZoomSlider(){
		// The range runs from ZOOM_INTERVAL to ZOOM_MAX and the initial value is ZOOM_MIN; both
		// are 10, so the slider spans 10 to 100.
		JSlider zoomSlider = new JSlider(JSlider.VERTICAL,ZOOM_INTERVAL, ZOOM_MAX, ZOOM_MIN);
		zoomSlider.setMajorTickSpacing(MAJOR_TICK); 
		zoomSlider.setMinorTickSpacing(MINOR_TICK);
		// The default is set before the change listener is added, so it causes no scaling.
		zoomSlider.setValue(ZOOM_DEFAULT);
		zoomSlider.setPaintLabels(false);
		zoomSlider.setPaintTicks(true);
		zoomSlider.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		zoomSlider.setOpaque(false);
		// We notify the panel when the zoom changes.
		zoomSlider.addChangeListener(this);
		// We keep track of the zoom's previous value.
		sliderPosition = zoomSlider.getValue();
		slider = zoomSlider;
		return zoomSlider;
	}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Each wheel notch moves the slider by ZOOM_INTERVAL, away from the user zooming in: at
		// 50, a rotation of -1 gives 60. Results are clamped to 10..100, so a rotation of 3 at 30
		// gives 0, which becomes 10. Setting the slider fires stateChanged, and that does the
		// scaling.
		int relativeScale = slider.getValue() + -1 * e.getWheelRotation() * ZOOM_INTERVAL;
		relativeScale = relativeScale > ZOOM_MAX? ZOOM_MAX:relativeScale;
		relativeScale = relativeScale < ZOOM_MIN? ZOOM_MIN:relativeScale;
		slider.setValue(relativeScale);
		
	}
	
}
