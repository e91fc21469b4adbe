package jv.object;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Stacks components top to bottom. Each gets its preferred height and the full inner width of the
 * container.
 */
public final class VerticalLayout implements LayoutManager, Serializable {

    /** Define the gap between the components.	*/
    public int gap;

/**
 * Constructor.
 * @param gap Size of gap between the components
 */
public VerticalLayout(int gap) {
	this.gap = gap;
}

/**
 * Not needed by this layout.
 * @param name      Name of the component
 * @param component Component to be named
 */
public final void addLayoutComponent(String name, Component component){
}

/**
 * Layout the container with all its components.
 * @param parent the container where it is going to be added
 */
public final void layoutContainer(Container parent) {
	Insets  insets = parent.getInsets();
	int     top    = insets.top;
	int     left   = insets.left;
	int     width  = parent.getSize().width - (insets.left + insets.right);
	int     count  = parent.getComponentCount();

	// Set location of each component in this container, one below the other
	for (int i=0; i<count; i++){
		Component   component = parent.getComponent(i);
		Dimension dim = component.getPreferredSize();
		// The preferred width is ignored and every component is stretched to the inner width.
		component.setBounds(left, top, width , dim.height);
		// Example: heights 20 and 30 with gap 5 place the components at top and top+25.
		top += dim.height + gap;
	}
}

/**
 * Get preferred size of the component.
 * @param parent the container where it is going to be added
 */
public final Dimension preferredLayoutSize(Container parent) {
	Dimension   dim = new Dimension(0, 0);
	Insets  insets  = parent.getInsets();
	int     count = parent.getComponentCount();

	// Iterate through all the components in this container
	// and take the largest width and the sum of all heights and gaps
	for (int i=0; i<count; i++ ){
		Dimension   d = parent.getComponent(i).getPreferredSize();
		if (dim.width < d.width)
			dim.width = d.width;
		dim.height += d.height;
		// Gaps fall only between components: n components add n-1 gaps. An empty container yields
		// just its insets.
		if (i != 0)
			dim.height += gap;
	}

	dim.width += insets.left + insets.right;
	dim.height += insets.top + insets.bottom;
	return dim;
}

/**
 * Get min size of the component.
 * @param parent the container where it is going to be added
 */
public final Dimension minimumLayoutSize(Container parent) {
	// Minimum equals preferred, so no smaller size is ever reported to enclosing layouts.
	return preferredLayoutSize(parent);
}

/**
 * Not needed by this layout.
 * @param component the component to be removed
 */
public final void removeLayoutComponent(Component component) {
}
}
