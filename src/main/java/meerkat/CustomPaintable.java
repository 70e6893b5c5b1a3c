package meerkat;

import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.annotations.Annotation;
import edu.uci.ics.jung.visualization.annotations.AnnotationPaintable;
import edu.uci.ics.jung.visualization.annotations.AnnotationRenderer;

import java.util.LinkedHashSet;

/**
 * Paints the ring annotations in the order they were added. MetricLayout adds the largest ring
 * first, so each smaller ring is painted over the larger ones and stays visible.
 */
public class CustomPaintable extends AnnotationPaintable {
	public CustomPaintable(RenderContext<?, ?> rc, AnnotationRenderer annotationRenderer) {
		// The set is swapped right after super, before any annotation is added through this
		// object, so all later ones keep their order.
		super(rc, annotationRenderer);
		// The base class keeps its annotations in a HashSet, which loses the order.
		annotations = new LinkedHashSet<Annotation>();
	}
}
