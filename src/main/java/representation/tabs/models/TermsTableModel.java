/*
 * Shows terms in a three-column table of surface form, frequency and the score from a JUNG
 * VertexScorer, with rows ordered by descending score. The constructor sorts the given vector in
 * place, so the caller's vector is reordered too. Row indices from getTerm and indexOf are
 * positions in that sorted vector.
 */
package representation.tabs.models;

import data.graph.term.TermNode;

import edu.uci.ics.jung.algorithms.scoring.VertexScorer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the terms
 */
public class TermsTableModel extends AbstractTableModel{

    Vector<TermNode> terms;
    final VertexScorer<TermNode, Integer> scorer;

    public TermsTableModel(Vector<TermNode> terms, VertexScorer<TermNode, Integer> scorer) {
        super();
        this.terms = terms;
        this.scorer = scorer;
        sortBasedOnCentralities();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return terms.size();
    }

    public TermNode getTerm(int index){
        return this.terms.get(index);
    }

    /**
     * Returns the row holding a term equal to o, or -1 when no such term is present, so callers
     * can map a term back to its table row.
     */
    public int indexOf(Object o){
        return this.terms.indexOf(o);
    }

    /**
     * Higher scores come first: with scores 5 and 9, compare(5-term, 9-term) returns 9 - 5 = 4,
     * which places the 9-term ahead. This method fires no table model event.
     */
    public void sortBasedOnCentralities(){
        Collections.sort(this.terms, new Comparator<TermNode>(){
            @Override
            public int compare(TermNode o1, TermNode o2) {
                // Scores are subtracted as ints; very large scores of opposite sign could overflow
                // and break the ordering.
                return scorer.getVertexScore(o2) - scorer.getVertexScore(o1);
            }
        });
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String.class;
            case 1: return Integer.class;
            case 2: return Integer.class;
        }
        return super.getColumnClass(columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0: return terms.get(rowIndex).getSurfaceForm();
            case 1:	return terms.get(rowIndex).getFrequency();
            case 2: return scorer.getVertexScore(terms.get(rowIndex));
        }
        return null;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex){
            case 0: return "term";
            case 1: return "freq";
            case 2: return "cent";
        }
        return super.getColumnName(columnIndex);
    }
}
