package meerkat;

import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.annotations.AnnotationPaintable;
import edu.uci.ics.jung.visualization.annotations.AnnotationRenderer;

public class CustomPaintable extends AnnotationPaintable {
	public CustomPaintable(RenderContext<?, ?> rc, AnnotationRenderer annotationRenderer) {
		super(rc, annotationRenderer);
	}
}
