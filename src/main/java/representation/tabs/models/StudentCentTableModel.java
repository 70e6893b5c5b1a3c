/*
 * Shows students as a two-column table of name and integer centrality score. The constructor sorts
 * the passed Vector itself, so the caller's vector is reordered too. Row numbers then index
 * straight into that list.
 */
package representation.tabs.models;

import data.graph.student.StudentNode;

import edu.uci.ics.jung.algorithms.scoring.VertexScorer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the students and their centrality scores
 */
public class StudentCentTableModel extends AbstractTableModel {

	Vector<StudentNode> students;
	final VertexScorer<StudentNode, Integer> scorer;

	public StudentCentTableModel(Vector<StudentNode> students, VertexScorer<StudentNode, Integer> scorer) {
		super();
		this.students = students;
		this.scorer = scorer;
		// Sorting happens before any row is read, so row 0 is the top scorer from the start.
		sortBasedOnCentralities();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		return students.size();
	}

	/**
	 * Returns the student of a model row.
	 */
	public StudentNode getStudent(int index) {
		return students.get(index);
	}

	/**
	 * Returns -1 when the student is not in the table.
	 */
	public int indexOf(StudentNode student) {
		return students.indexOf(student);
	}

	/**
	 * Orders students by descending score, so row 0 holds the most central student.
	 */
	public void sortBasedOnCentralities() {
		Collections.sort(students, new Comparator<StudentNode>() {
			@Override
			public int compare(StudentNode o1, StudentNode o2) {
				// Comparing o2 to o1 reverses the natural order to give a descending sort.
				// Collections.sort is stable, so students with equal scores keep their previous
				// relative order.
				return scorer.getVertexScore(o2).compareTo(scorer.getVertexScore(o1));
			}
		});
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0: return String.class;
			case 1: return Integer.class;
		}
		// Any other column index falls back to the default column class.
		return super.getColumnClass(columnIndex);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case 0: return students.get(rowIndex).toString();
			// The score is read from the scorer on every call. Rows are not reordered until
			// sortBasedOnCentralities runs again.
			case 1: return scorer.getVertexScore(students.get(rowIndex));
		}
		return null;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0: return "student";
			case 1: return "cent";
		}
		return super.getColumnName(columnIndex);
	}
}
