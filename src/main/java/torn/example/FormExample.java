/*
 * Builds a frame holding a four-field form (text, a ranged integer, a date and a choice of three
 * colours) with a Print button below it. Pressing Print validates the whole form; on failure it
 * shows the validation message in an error dialog, otherwise it prints each field's value to the
 * stream given to createFrame. main builds the frame on the Swing event thread, centres it and
 * shows it.
 */
package torn.example;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.gui.customize.MessageDialogStyle;
import torn.gui.form.FieldValidationException;
import torn.gui.form.NumberRangeValidator;
import torn.gui.form.StandardForm;
import torn.gui.frame.TornFrame;
import torn.util.NumberRange;

/**
 * The library's example: a frame holding a form of a few fields and a
 * button that validates the form and prints its values.
 */
public class FormExample {

	/**
	 * These keys must match the names passed to the add*Field calls below; the print loop reads
	 * the fields by these keys, in this order.
	 */
	private static final Object[] FIELDS = {"name", "age", "birthday", "colour"};

	/**
	 * Creates the example's frame; the button prints the values to the
	 * given stream.
	 */
	public static TornFrame createFrame(final PrintStream out) {
		final TornFrame frame = new TornFrame("torn example");
		final StandardForm form = new StandardForm();
		form.addStringField("name", "Name");
		// The same range object is passed both to the numeric field and to its validator, so both
		// use the bounds 0 to 150.
		NumberRange range = new NumberRange(new Integer(0), new Integer(150));
		form.addNumericField("age", "Age (0-150)", Integer.class, range, StandardForm.DEFAULT);
		form.addFieldValidator("age", new NumberRangeValidator(range));
		form.addDateField("birthday", "Birthday", DateFormat.getDateInstance(DateFormat.SHORT));
		form.addChoiceField("colour", "Favourite colour", Arrays.asList(new String[]{"red", "green", "blue"}));

		JButton button = GUIUtils.createButton(new ExtendedAction("Print") {
			public void actionPerformed(ActionEvent e) {
				try {
					// A failed validation shows the message and returns before the loop, so
					// nothing is printed for an invalid form.
					form.validateContents();
				}
				catch(FieldValidationException ex) {
					MessageDialogStyle.getGlobalInstance().showErrorMessage(frame, ex.getMessage());
					return;
				}
				// Each line has the form "key = value", with the value being whatever getField
				// returns for that key.
				for(int i = 0;i < FIELDS.length;i++)
					out.println(FIELDS[i] + " = " + form.getField(FIELDS[i]));
			}
		});
		JPanel buttons = GUIUtils.createButtonPanel(SwingConstants.CENTER, 0, 2);
		buttons.add(button);

		JPanel content = new JPanel(new BorderLayout());
		content.add(form.getPane(), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		frame.setContentPane(content);
		frame.pack();
		return frame;
	}

	public static void main(String[] args) {
		// invokeLater runs the frame's creation and display on the event dispatch thread rather
		// than the main thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TornFrame frame = createFrame(System.out);
				GUIUtils.centerOn(frame, null);
				frame.setVisible(true);
			}
		});
	}
}
