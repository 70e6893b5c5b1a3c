/*
 * Node standing for a group of nodes, with a size the caller supplies. The static maxSize, shared
 * by all instances, tracks the largest size passed to the constructor; setSize leaves it
 * unchanged.
 */
package data.graph.term.community;

import data.graph.Node;

import java.util.Set;

public class CommunityReperesentative extends Node {
	Set<? extends Node> nodes;
	int size = 0;
	public static int maxSize = 1;
	String toStringRes;

	public CommunityReperesentative(int id, Set<? extends Node> nodes, int size) {
		super(id);
		this.size = size;
		this.nodes = nodes;
		if (size > maxSize)
			maxSize = size;
	}

	/**
	 * The text form of the node set is built once and cached, so later changes to the set do not
	 * show.
	 */
	@Override
	public String toString() {
		if (toStringRes == null)
			toStringRes = nodes.toString();
		return toStringRes;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
