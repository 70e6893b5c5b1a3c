/*
 * Wraps a Person as a graph node, takes its node id from the person, and delegates the id, name,
 * groups and text form to it.
 */
package data.graph.student;

import data.courseElements.Person;
import data.graph.Node;

import java.util.Vector;

public class StudentNode extends Node {
	Person student;

	public StudentNode(Person s) {
		super(s.getId());
		student = s;

	}

	@Override
	public String toString() {
		return student.toString();
	}

	public Vector<String> getGroups() {
		return student.getGroups();
	}

	@Override
	public Integer getId() {
		return student.getId();
	}

	public String getName() {
		return student.getFirstName();
	}

}
