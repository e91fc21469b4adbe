package jv.object;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints a horizontal groove. A dark line is drawn on top, lineCount-1 lines in the background
 * colour follow, and a light line goes at the bottom.
 */
public class GroovedLineCanvas extends Canvas {
	public int lineCount = 1;

/**
 * Constructor.
 * @param parent Owning panel.
 * @param lines  Thickness of the line.
 */
public GroovedLineCanvas(PsPanel parent, int lines) {
	lineCount = lines;
	this.setSize(10,10);
}

/**
 * The Awt method to paint the canvas.
 * Used to paint a 3d-like grooved line.
 * @param g: graphics
 */
final public void paint(Graphics g) {
	super.paint(g);


	// paint the sunken area
	Color background = getBackground();
	Color foreground = getForeground();
	int w = this.getSize().width;
	int h = this.getSize().height;
	// Each channel is 64 darker, clamped at 0. The highlight below is 32 lighter, clamped at 255.
	g.setColor(new Color(Math.max(background.getRed()-64,0), Math.max(background.getGreen()-64,0), Math.max(background.getBlue()-64,0)));
	// Centres the groove vertically. Example: h=10 and lineCount=1 put the dark line at y=4 and
	// the light line at y=5.
	g.drawLine(1, (h-lineCount)/2, w-1 ,(h-lineCount)/2);
	g.setColor(background);
	for(int i =1 ; i < lineCount;i++)
	g.drawLine(1, (h-lineCount)/2+i, w-1 ,(h-lineCount)/2+i);
	g.setColor(new Color(Math.min(background.getRed()+32,255), Math.min(background.getGreen()+32,255), Math.min(background.getBlue()+32,255)));
	g.drawLine(1, (h-lineCount)/2+lineCount, w-1 ,(h-lineCount)/2+lineCount);
	g.setColor(foreground);
}
}
