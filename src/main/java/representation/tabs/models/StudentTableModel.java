/*
 * Backs a six-column Swing table with one row per person: first name, post count, reply count,
 * average message length in terms, a term-usage score and the person's term counts as text. The
 * constructor takes parallel vectors indexed like persons, so row i of every column describes the
 * same person. Average lengths are computed once at construction, while the score is recomputed on
 * every getValueAt call.
 */
package representation.tabs.models;

import data.courseElements.Message;
import data.courseElements.Person;
import data.graph.term.TermNode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class StudentTableModel extends AbstractTableModel {

    Vector<Person> persons = new Vector<Person>();
    Vector<HashSet<Message>> postMsgs = new Vector<HashSet<Message>>();
    Vector<HashSet<Message>> replyMsgs = new Vector<HashSet<Message>>();
    /**
     * Holds running term totals during construction, then the integer average per person once the
     * constructor finishes.
     */
    Vector<Integer> avgLenght = new Vector<Integer>();
    Vector<HashMap<TermNode,Integer>> usedTerms = new Vector<HashMap<TermNode,Integer>>();



    public StudentTableModel(Vector<Person> persons, Vector<HashMap<TermNode,Integer>> usedTerms, Vector<HashSet<Message>> postMsgs, Vector<HashSet<Message>> replyMsgs) {
        super();
        this.persons = persons;
        this.postMsgs = postMsgs;
        this.replyMsgs = replyMsgs;
        this.usedTerms = usedTerms;

        //AVERAGE LENGTH CALCULATION
        Vector<Integer> size = new Vector<Integer>();
        // The first pass appends, for each person, the total term count of their posts and the
        // number of posts, so both vectors end up with postMsgs.size() entries.
        for (int i = 0; i < postMsgs.size(); i++) {
            int sum = 0;
            for(Message message:postMsgs.get(i))
                sum+=message.getTerms().size();
            avgLenght.add(sum);
            size.add(postMsgs.get(i).size());
        }

        // Replies are added onto the same indices with set, so replyMsgs must not be longer than
        // postMsgs or this pass throws.
        for (int i = 0; i < replyMsgs.size(); i++) {
            int sum = 0;
            for(Message message:replyMsgs.get(i))
                sum+=message.getTerms().size();
            avgLenght.set(i,avgLenght.get(i)+sum);
            size.set(i,size.get(i)+replyMsgs.get(i).size());
        }
        // Integer division truncates: 3 posts and 1 reply with 5, 4, 6 and 7 terms give 22 / 4 =
        // 5. A person with no posts and no replies has a size of 0, which makes this division
        // throw ArithmeticException.
        for (int i = 0; i < avgLenght.size(); i++)
            avgLenght.set(i,avgLenght.get(i)/size.get(i));
    }

    public Person getStudent(int ind) { return persons.get(ind); }

    /**
     * Returns the row indices whose used-terms map has termNode as a key, in ascending row order;
     * a term nobody used gives an empty vector.
     */
    public Vector<Integer> getPersonsUsedTerm(TermNode termNode) {
        Vector<Integer> res = new Vector<Integer>();
        for (int i = 0; i < usedTerms.size(); i++) {
            if (usedTerms.get(i).containsKey(termNode))
                res.add(i);
        }
        return res;
    }

    public HashMap<TermNode,Integer> getTermsUsedBy(int ind) { return usedTerms.get(ind); }

    @Override
    public int getColumnCount() {
        return 6;
    }

    @Override
    public int getRowCount() {
        return persons.size();
    }

    DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0: return persons.get(rowIndex).getFirstName();
            case 1: return postMsgs.get(rowIndex).size();
            case 2: return replyMsgs.get(rowIndex).size();
            case 3: return avgLenght.get(rowIndex);
            case 4: {
                double par = 0;
                // par sums this person's count for each term they used, and tf sums those terms'
                // overall frequencies, so the score is the person's share of those terms'
                // occurrences: counts 2 and 3 against frequencies 10 and 20 give 5/30, shown as
                // 0.167.
                int tf = 0;
                for (TermNode term : usedTerms.get(rowIndex).keySet()) {
                    par += usedTerms.get(rowIndex).get(term);
                    tf +=	term.getFrequency();
                }
                // Formats to at most three decimals, with a dot whatever the locale, then parses
                // back into a Double for display.
                return new Double(df.format(par/tf));
            }
            case 5: return usedTerms.get(rowIndex).toString();
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String.class;
            case 1: return Integer.class;
            case 2: return Integer.class;
            case 3: return Double.class;
            case 4: return Double.class;
            case 5: return String.class;
        }
        return super.getColumnClass(columnIndex);
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0: return "name";
            case 1: return "posts";
            case 2: return "replies";
            case 3: return "length";
            case 4: return "pScore";
            case 5: return "used terms";
        }
        return super.getColumnName(columnIndex);
    }

}
