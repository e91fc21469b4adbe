/*
 * Lays out a container's children as one horizontal row. addLayoutComponent records an integer
 * weight per component from its constraint string, and layoutContainer splits the inner width,
 * less the gaps, by those weights. preferredLayoutSize ignores weights and adds up the preferred
 * widths, taking the tallest preferred height. Weights are kept in a table keyed by component, and
 * getWeight falls back to 1 for any component without an entry.
 */
package jv.objectGui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Places components side by side in one row, in the order added. They share the inner width in
 * proportion to the weight of their constraint, "Fill" weighs 1 and "Fill*N" weighs N, for
 * example "Left Fill" and "Right Fill*4", and take the full inner height.
 */
public final class FillLayout implements LayoutManager, Serializable {

    /** Horizontal gap between the components.	*/
    public int hgap;
    /** Vertical gap above and below the row.	*/
    public int vgap;
    /** Weight of each component with a constraint.	*/
    public Hashtable weights = new Hashtable();

/**
 * Constructor.
 * @param hgap Horizontal gap between the components.
 */
public FillLayout(int hgap) {
	this(hgap, 0);
}

/**
 * Constructor.
 * @param hgap Horizontal gap between the components.
 * @param vgap Vertical gap above and below the row.
 */
public FillLayout(int hgap, int vgap) {
	this.hgap = hgap;
	this.vgap = vgap;
}

/**
 * Read the weight of the component from its constraint.
 * @param name      Constraint such as "Left Fill*4".
 * @param component Component to be added.
 */
public final void addLayoutComponent(String name, Component component) {
	// Any constraint without "Fill*", including plain "Fill", weighs 1. The text after "Fill*"
	// must be an integer up to the end, trailing blanks aside, or parseInt throws
	// NumberFormatException.
	int weight = 1;
	int index = name.indexOf("Fill*");
	if (index != -1)
		weight = Integer.parseInt(name.substring(index+5).trim());
	weights.put(component, Integer.valueOf(weight));
}

/**
 * Forget the weight of the component.
 * @param component the component to be removed
 */
public final void removeLayoutComponent(Component component) {
	weights.remove(component);
}

/**
 * Weight of a component, 1 if it was added without a constraint.
 */
private int getWeight(Component component) {
	Integer weight = (Integer)weights.get(component);
	return weight == null ? 1 : weight.intValue();
}

/**
 * Layout the container with all its components.
 * @param parent the container to be laid out
 */
public final void layoutContainer(Container parent) {
	Insets  insets = parent.getInsets();
	int     count  = parent.getComponentCount();
	// The early return for an empty container also keeps the weight total from being zero in the
	// division below.
	if (count == 0)
		return;
	// The width shared out excludes the insets and the count-1 gaps between neighbours: two
	// components, hgap 10 and width 510 give 500.
	int     width  = parent.getSize().width - (insets.left + insets.right) - (count-1)*hgap;
	int     height = parent.getSize().height - (insets.top + insets.bottom) - 2*vgap;
	int     total  = 0;
	for (int i=0; i<count; i++)
		total += getWeight(parent.getComponent(i));

	// The last component takes what rounding leaves.
	int left = insets.left;
	int used = 0;
	for (int i=0; i<count; i++) {
		Component component = parent.getComponent(i);
		// Integer division rounds each share down, so the last component takes the remainder and
		// the row always reaches the right inset. With weights 1 and 4 of 500, the first gets
		// 500*1/5 = 100 and the last gets 500-100 = 400.
		int w = (i == count-1) ? width-used : width*getWeight(component)/total;
		// Every component starts vgap below the top inset and gets the full inner height minus
		// both vertical gaps: a height of 50 with vgap 2 gives 46.
		component.setBounds(left, insets.top+vgap, w, height);
		left += w + hgap;
		used += w;
	}
}

/**
 * Get preferred size of the container: the components side by side.
 * @param parent the container to be laid out
 */
public final Dimension preferredLayoutSize(Container parent) {
	Dimension   dim = new Dimension(0, 0);
	Insets  insets  = parent.getInsets();
	int     count = parent.getComponentCount();

	for (int i=0; i<count; i++) {
		Dimension   d = parent.getComponent(i).getPreferredSize();
		if (dim.height < d.height)
			dim.height = d.height;
		dim.width += d.width;
		// A gap is added only between neighbours, never before the first component.
		if (i != 0)
			dim.width += hgap;
	}

	dim.width += insets.left + insets.right;
	// For preferred sizes 40x20 and 30x25 with hgap 10 and vgap 2, the result is 40+10+30 = 80
	// wide and 25+2*2 = 29 high.
	dim.height += insets.top + insets.bottom + 2*vgap;
	return dim;
}

/**
 * Get min size of the container, the same as the preferred size.
 * @param parent the container to be laid out
 */
public final Dimension minimumLayoutSize(Container parent) {
	// The minimum is the preferred size, so the row never reports a smaller size than its
	// children's preferred widths.
	return preferredLayoutSize(parent);
}
}
