package representation.tabs.models;

import data.graph.student.StudentNode;

import edu.uci.ics.jung.algorithms.scoring.VertexScorer;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class StudentCentTableModel extends AbstractTableModel {
	public StudentCentTableModel(Vector<StudentNode> students, VertexScorer<StudentNode, Integer> scorer) {
	}

	public int indexOf(StudentNode student) {
		return -1;
	}

	public StudentNode getTerm(int row) {
		return null;
	}

	public int getRowCount() {
		return 0;
	}

	public int getColumnCount() {
		return 0;
	}

	public Object getValueAt(int row, int column) {
		return null;
	}
}
