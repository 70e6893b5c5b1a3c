package data.graph;

/**
 * A graph vertex identified by its id: two nodes of the same class with the same id are equal,
 * so a node made anew for the same id stands for the same vertex.
 */
public class Node {
	Integer id;

	public Node(int id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		// Exact class, not instanceof, so equals stays symmetric between a Node and a subclass.
		return obj != null && obj.getClass() == getClass()
				&& getId().equals(((Node) obj).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
