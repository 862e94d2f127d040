/*
 * Draws a thick curved arrow between two stored points on a Graphics2D. draw bends a quadratic
 * curve sideways from the straight line, then calls drawArrow to put a filled head at the end
 * point.
 */
package com.rallarel.ui.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

public class CmlLineDraw {
	private final double fromX, toX, fromY, toY;
	private Color myColor = Color.BLACK;
	
	Component me;

	public CmlLineDraw(double xFrom, double yFrom, double xTo, double yTo,
			Color myColor) {
		this.fromX = xFrom;
		this.fromY = yFrom;
		this.toX = xTo;
		this.toY = yTo;
		this.myColor = myColor;
	}
	
	/**
	 * Draws a curved line with an arrow head from the start point to the
	 * end point, both shifted by the given offsets.
	 */
	public void draw(Graphics2D g2, double offsetX, double offsetY) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Offsets are subtracted, so an offset of (10, 5) moves both ends 10 left and 5 up.
        Point2D.Double centerPoint1 = getCenterPoint(fromX-offsetX, fromY-offsetY);
        Point2D.Double centerPoint2 = getCenterPoint(toX-offsetX, toY-offsetY);
        
        //Control point is the midpoint shifted sideways by a quarter of the span.
        int centerX=(int)((centerPoint1.getX()-centerPoint2.getX())/2.0+centerPoint2.getX());
        int centerY=(int)((centerPoint1.getY()-centerPoint2.getY())/2.0+centerPoint2.getY());
        
        // The control point moves a quarter of the span perpendicular to the line: from (0,0) to
        // (100,0) the midpoint is (50,0) and the control point becomes (50,-25), with int casts
        // truncating each step.
        centerX = (int)(centerX - (centerPoint1.getY() - centerPoint2.getY()) / 4.0);
        centerY = (int)(centerY + (centerPoint1.getX() - centerPoint2.getX()) / 4.0);
        Point2D.Double cp=new Point2D.Double(centerX, centerY);
        
        QuadCurve2D.Float curve = new QuadCurve2D.Float();
        curve.setCurve(centerPoint1, cp ,centerPoint2);
        g2.setColor(myColor);
    	g2.setStroke(new BasicStroke(4f));
		g2.draw(curve);
		
		// Now draw arrow pointing into toX,toY
		drawArrow(g2, (int)centerPoint2.getX(), (int)centerPoint2.getY(), (int)curve.getCtrlX(), (int)curve.getCtrlY());
	}
	
	public void drawArrow(Graphics2D g2d, int x, int y, int xCenter, int yCenter) {
	    // atan2 takes dx before dy, so xCor uses sine and yCor cosine; barbs sit 0.5 radian either
	    // side, and the ARR_DEPTH point makes the notched back.
	    double aDir = Math.atan2(xCenter-x,yCenter-y);
	    
	    g2d.setStroke(new BasicStroke(1f)); // make the arrow head solid even if dash line
	    Polygon tmpPoly = new Polygon();
	    int ARR_SIZE = 16;
	    int ARR_DEPTH = 8;  // little indent down middle of arrow head
	    tmpPoly.addPoint(x,y);
	    tmpPoly.addPoint(x + xCor(ARR_SIZE, aDir+.5), y + yCor(ARR_SIZE, aDir+.5));
	    tmpPoly.addPoint(x + xCor(ARR_DEPTH, aDir), y + yCor(ARR_DEPTH, aDir));
	    tmpPoly.addPoint(x + xCor(ARR_SIZE, aDir-.5), y + yCor(ARR_SIZE, aDir-.5));
	    tmpPoly.addPoint(x,y);
	    g2d.drawPolygon(tmpPoly);
	    g2d.fillPolygon(tmpPoly);
	}
	private int yCor(int len, double dir) {return (int)(len * Math.cos(dir));}
	private int xCor(int len, double dir) {return (int)(len * Math.sin(dir));}
	@Override
	public boolean equals(Object obj) {
		// Equal when both endpoints match in either direction, so A-to-B equals B-to-A; colour is
		// not compared.
		return obj instanceof CmlLineDraw other && ((fromX == other.toX 
				&& fromY == other.toY 
				&& toX == other.fromX
				&& toY == other.fromY)
				|| (fromX == other.fromX
				&& fromY == other.fromY
				&& toX == other.toX
				&& toY == other.toY));
	}
	
	private Point2D.Double getCenterPoint(double x, double y)
	{
		return new Point2D.Double(x, y);
	}
}
