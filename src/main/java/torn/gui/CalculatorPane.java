package torn.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A pocket calculator: a display and a keypad of digits, the decimal point,
 * the operators + - * /, = and C. Operators act from left to right. The
 * displayed value is the result taken by the caller; there is none while the
 * display is empty or shows an error.
 */
public class CalculatorPane extends JPanel {

    private static final String ERROR = "E";
    private static final String KEYS = "789/456*123-0.=+";

    private final JTextField display = new JTextField(14);
    private int maxDecimalDigits = 12;
    private char decimalPointChar = '.';

    /** Value left of the pending operator. */
    private BigDecimal accumulator;
    /** The pending operator, or 0 when there is none. */
    private char operator;
    /** True when the next digit starts a new number. */
    private boolean newNumber = true;

    public CalculatorPane() {
        super(new BorderLayout(0, 4));
        display.setEditable(false);
        display.setHorizontalAlignment(JTextField.RIGHT);
        add(display, BorderLayout.NORTH);

        ActionListener keyListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                press(e.getActionCommand().charAt(0));
            }
        };
        JPanel keypad = new JPanel(new GridLayout(5, 4, 2, 2));
        for (int i = 0; i < KEYS.length(); i++) {
            String key = KEYS.substring(i, i + 1);
            JButton button = new JButton(key);
            button.setActionCommand(key);
            button.addActionListener(keyListener);
            button.setFocusable(false);
            keypad.add(button);
        }
        JButton clearButton = new JButton("C");
        clearButton.setActionCommand("C");
        clearButton.addActionListener(keyListener);
        clearButton.setFocusable(false);
        keypad.add(clearButton);
        add(keypad, BorderLayout.CENTER);
    }

    /** Empties the display and forgets any pending operation. */
    public void clear() {
        display.setText("");
        accumulator = null;
        operator = 0;
        newNumber = true;
    }

    public void setMaxDecimalDigits(int digits) {
        maxDecimalDigits = digits;
    }

    public void setDecimalPointCharacter(char c) {
        decimalPointChar = c;
    }

    /** Shows the value, cut to the maximal number of decimal digits. */
    public void setDisplayedValue(BigDecimal value) {
        show(value);
        newNumber = true;
    }

    /** @return the displayed value, or null when the display is empty or shows an error. */
    public BigDecimal getDisplayedValue() {
        String text = display.getText();
        if (text.length() == 0 || text.equals(ERROR)) {
            return null;
        }
        return new BigDecimal(text.replace(decimalPointChar, '.'));
    }

    private void show(BigDecimal value) {
        if (value.scale() > maxDecimalDigits) {
            value = value.setScale(maxDecimalDigits, BigDecimal.ROUND_DOWN);
        }
        String text = value.toPlainString();
        // Trailing zeros of the fraction, and then a bare point, are dropped.
        if (text.indexOf('.') != -1) {
            int end = text.length();
            while (text.charAt(end - 1) == '0') {
                end--;
            }
            if (text.charAt(end - 1) == '.') {
                end--;
            }
            text = text.substring(0, end);
        }
        display.setText(text.replace('.', decimalPointChar));
    }

    private void press(char key) {
        String text = display.getText();
        if (key == 'C') {
            clear();
        } else if (text.equals(ERROR)) {
            // Only C leaves the error.
        } else if (key >= '0' && key <= '9' || key == '.') {
            if (newNumber) {
                text = "";
                newNumber = false;
            }
            int point = text.indexOf(decimalPointChar);
            if (key == '.') {
                if (point == -1) {
                    display.setText((text.length() == 0 ? "0" : text) + decimalPointChar);
                }
            } else if (point == -1 || text.length() - point <= maxDecimalDigits) {
                display.setText(text + key);
            }
        } else {
            BigDecimal value = getDisplayedValue();
            if (value == null) {
                return;
            }
            if (operator != 0 && !newNumber) {
                value = compute(accumulator, operator, value);
                if (value == null) {
                    display.setText(ERROR);
                    operator = 0;
                    return;
                }
                show(value);
            }
            accumulator = value;
            operator = key == '=' ? 0 : key;
            newNumber = true;
        }
    }

    /** @return the result, or null for a division by zero. */
    private BigDecimal compute(BigDecimal a, char op, BigDecimal b) {
        switch (op) {
        case '+':
            return a.add(b);
        case '-':
            return a.subtract(b);
        case '*':
            return a.multiply(b);
        default:
            if (b.signum() == 0) {
                return null;
            }
            return a.divide(b, maxDecimalDigits, BigDecimal.ROUND_HALF_UP);
        }
    }
}
