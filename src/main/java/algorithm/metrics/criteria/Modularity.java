package algorithm.metrics.criteria;

public class Modularity<V, E> extends Criteria<V, E> {
	@Override
	public double evaluate() {
		throw new UnsupportedOperationException("TODO");
	}
}
