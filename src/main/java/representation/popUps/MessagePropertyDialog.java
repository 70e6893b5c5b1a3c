/*
 * Builds a dialog that lists messages on the left and shows the selected one's title line, HTML
 * content and per-sentence phrases on the right. Selection changes in the list are routed to
 * mesageSelected, which subclasses override to add behaviour. initComponents builds both sides and
 * then displays the first message, so mVector must be set and non-empty before it runs.
 */
package representation.popUps;

import data.courseElements.Message;
import data.nlp.Phrase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MessagePropertyDialog extends JDialog {
    // Swing components
    protected JTextField titleField;
    protected JEditorPane editorPane;
    protected JTextArea nounPrasesTextArea;

    protected Vector<Message> mVector;

    /**
     * Renders message dates in the title line as abbreviated month, day and year.
     */
    DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");

    // For subclasses that set mVector and call initComponents themselves
    protected MessagePropertyDialog() { }

    public MessagePropertyDialog(Vector<Message> mVector) {
        this.mVector = mVector;
        initComponents();
        setTitle("Interaction details ");
    }

    protected void initComponents() {

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The list is built before the content area, and the content area must exist before the
        // first mesageSelected call, because that call writes to titleField, editorPane and
        // nounPrasesTextArea, which buildMessagesContentArea creates.
        JSplitPane expPane =
                new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                        buildMessagesList(),
                        buildMessagesContentArea());

        expPane.setOneTouchExpandable(true);

        // Layout the app
        setLayout(new BorderLayout());
        expPane.setDividerLocation(200);
        add(expPane);

        // Show the first message
        mesageSelected(mVector.get(0));

        this.pack();
    }

    protected void mesageSelected(Message msg) {

        editorPane.setText(msg.getContent());
        // The recipient part is added only when the message has a parent, and it names the
        // parent's author.
        titleField.setText("Title: " + msg.getTitle() +
                ("\n from: " + msg.getAuthor() +
                        (msg.getParent() != null ?
                                " to " + msg.getParent().getAuthor() :
                                "")) +
                " at " + formatter.format(msg.getDate()));

        String nps = "";
        // Each inner vector holds one sentence's phrases; each phrase is followed by " , " and
        // each sentence ends with a newline, so [[a, b], [c]] gives "a , b , \nc , \n".
        for (Vector<Phrase> senTerms : msg.getTerms()) {
            for (Phrase term : senTerms) {
                nps += term + " , ";
            }
            nps += "\n";
        }
        nounPrasesTextArea.setText(nps);

    }

    // Returns a component holding a scrollable list
    public Component buildMessagesList() {

        JList list = new JList(mVector);

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Pre-selects the first row to match the message that initComponents shows first.
        list.setSelectedIndex(0); // Select first message
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still changing, so each choice
                // updates the view once; a cleared selection leaves the view as it is.
                if (!e.getValueIsAdjusting() && ((JList) e.getSource()).getSelectedValue() != null) {
                    mesageSelected((Message) ((JList) e.getSource())
                            .getSelectedValue());
                }

            }
        });

        return new JScrollPane(list);
    }

    // Returns the panel holding the message title, content and noun phrases
    public Component buildMessagesContentArea() {

        JPanel messageContent = new JPanel();
        messageContent.setLayout(new BorderLayout());

        // Construct List Message components
        titleField = new JTextField();
        messageContent.add(titleField, BorderLayout.PAGE_START);

        editorPane = new JEditorPane();
        // The HTML content type makes the pane render message markup, and the pane is read-only.
        editorPane.setContentType("text/html");
        editorPane.setEditable(false);
        nounPrasesTextArea = new JTextArea();

        JSplitPane expPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(editorPane),
                new JScrollPane(nounPrasesTextArea));
        expPane.setOneTouchExpandable(true);

        setLayout(new BorderLayout());

        // Gives the message content 300 pixels above the phrase area.
        expPane.setDividerLocation(300);
        // Add the components
        messageContent.add(expPane, BorderLayout.CENTER);
        return messageContent;
    }

}
