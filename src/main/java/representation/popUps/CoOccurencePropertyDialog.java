/*
 * Shows a message dialog for messages in which two terms co-occur, and on each message selection
 * highlights in yellow every case-insensitive match of either term's surface form in the displayed
 * content. The constructor fills the inherited message list from the map's keys and then runs the
 * inherited component setup, which calls the overridden selection handler for the first message.
 */
package representation.popUps;

import data.courseElements.Message;
import data.nlp.Term;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class CoOccurencePropertyDialog extends MessagePropertyDialog {

    HashMap<Message, Vector<Integer>> coOccurences;
    Term term1;
    Term term2;

    /**
     * term1 and term2 must be assigned before initComponents, because initComponents immediately
     * calls the overridden mesageSelected, which reads both terms; an empty map leaves mVector
     * empty and the first-message lookup fails.
     */
    public CoOccurencePropertyDialog(Term term1, Term term2, HashMap<Message, Vector<Integer>> coOccurences) {
        this.term1 = term1;
        this.term2 = term2;
        this.mVector = new Vector<Message>(coOccurences.keySet());
        initComponents();
        setTitle("CoOccurence details for < " + term1 + " , " + term2 + " >");

    }

    Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.yellow);

    // Highlights every occurrence of both terms in the selected message
    @Override
    protected void mesageSelected(Message msg) {
        super.mesageSelected(msg);
        // Drops highlights left from an earlier selection before new ones are added.
        editorPane.getHighlighter().removeAllHighlights();
        String text = "";
        try {
            // Lowercasing the content and each surface form makes the search case-insensitive
            // while keeping the offsets usable as highlight positions.
            text = editorPane.getDocument().getText(0, editorPane.getDocument().getLength()).toLowerCase();
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }
        if (text == null) {
            return;
        }
        int i = 0;
        int matchStart;
        while ((matchStart = text.indexOf(term1.getSurfaceForm().toLowerCase(), i)) != -1) {
            // Advancing by one rather than by the term length also finds overlapping matches, so
            // the term "aa" in "aaa" is highlighted at 0 and at 1.
            i = matchStart + 1;
            try {
                editorPane.getHighlighter().addHighlight(matchStart,
                        matchStart + term1.getSurfaceForm().length(),
                        painter);
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }
        i = 0;
        while ((matchStart = text.indexOf(term2.getSurfaceForm().toLowerCase(), i)) != -1) {
            i = matchStart + 1;
            try {
                editorPane.getHighlighter().addHighlight(matchStart,
                        matchStart + term2.getSurfaceForm().length(),
                        painter);
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }

    }

}
