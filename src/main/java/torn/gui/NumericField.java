/*
 * Wraps a JTextField in a component that holds one Number of a class chosen at construction
 * (Integer, Long, Double, BigInteger or BigDecimal) and lets the user type, step or calculate it.
 * A per-class NumericContext decides which characters may be typed, parses and formats text,
 * checks the range and steps the value. The inner NumericDocument consults it on every insert and
 * remove, writes the parsed result to the shared value field and fires a ChangeEvent. The reverse
 * direction goes through updateContent, which rewrites the document from value after setValue, the
 * formatting setters and the up/down actions, applying the decimal digit limit and zero padding.
 * Optional spinner arrows or a calculator button sit right of the text field, placed by a private
 * layout manager, and the arrow keys trigger the same up/down actions.
 */
package torn.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import torn.dynamic.MethodInvocation;
import torn.util.NumberRange;
import torn.util.ResourceManager;

/**
 * Text field which allows only numeric characters as an input.
 */
public class NumericField extends JComponent {

    /** Allow edit of the displayed value */
    public static final int ALLOW_EDIT           = 1;

    /** Display editing buttons */
    public static final int UP_DOWN_BUTTONS      = 2;

    /** Typed characters overwrite the characters at the caret position */ 
    public static final int OVERWRITE_EDIT       = 4;

    /** Protect content against value out of range */
    public static final int STRICT_RANGE_CHECKING= 8;
    
    /** Display special button which shows calculator */
    public static final int CALCULATOR           = 16;

    /**
     * Upper limit on digits after the decimal point, or -1 for no limit; enforced both while
     * typing, where the excess is trimmed from the end of the text, and when updateContent formats
     * the value.
     */
    private int maxDecimalDigits = -1;
    /**
     * Only has an effect when a limit is set: updateContent then appends zeros up to the limit, so
     * 2.5 with a limit of 3 is shown as 2.500.
     */
    private boolean padWithZeros = false;
    /**
     * The contexts translate this character to and from '.' when parsing and formatting, and the
     * Double and BigDecimal typing filters accept it.
     */
    private char decimalPointChar = '.';
    /**
     * Created only with UP_DOWN_BUTTONS; its class follows the look and feel and updateUI may
     * replace it.
     */
    private Spinner spinner;
    /**
     * Created only with CALCULATOR, null otherwise.
     */
    private JButton calculatorButton;
    private JTextField textField;
    /**
     * Created during field initialisation so the constructor can fill it before the text field
     * exists.
     */
    private NumericDocument document = new NumericDocument();
    /**
     * Chosen once from the constructor's class argument and never replaced; all parsing, range and
     * stepping logic goes through it.
     */
    private NumericContext numericContext;
    /**
     * Instance of numericContext.getNumberClass(), or null after setValue(null). Document edits
     * replace it only when the new text parses, so it holds the result of the last accepted edit
     * or update rather than every keystroke; empty text is stored as zero.
     */
    private Number value;

    /**
     * Bound in the constructor to upAction and downAction whatever flags are set, so the arrow
     * keys step the value even without spinner buttons.
     */
    private static final KeyStroke KEY_UP = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    private static final KeyStroke KEY_DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    
    // Bit map
    private final int flags;

    /**
     * One pane shared by every NumericField, created on first use and cleared and reconfigured by
     * showCalculator before each dialog.
     */
    private static CalculatorPane __calculatorPane = null;
    /**
     * Bound on the calculator dialog's root pane to the OK and cancel actions.
     */
    private static final KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    /**
     * Default value and default step of BigDecimalContext.
     */
    private static final BigDecimal ZERO = new BigDecimal(0);
    private static final BigDecimal ONE = new BigDecimal(1);
        
    // *** Support methods ***		
	private boolean isFlagSet(int flag) {
	    // True only when every bit of flag is set, so a combined mask such as ALLOW_EDIT |
	    // OVERWRITE_EDIT needs both bits.
	    return (flags & flag) == flag;
	}

	/**
	 * Editable field with spinner buttons for the given number class.
	 */
	public NumericField(Class c) {
		this(c, UP_DOWN_BUTTONS | ALLOW_EDIT);
	}
	
	/**
	 * Throws IllegalArgumentException when both CALCULATOR and UP_DOWN_BUTTONS are set or when c
	 * is not one of the five supported classes. The context must exist before value and the
	 * document are initialised, since updateContent formats value through it. ALLOW_EDIT is not
	 * implied: without it the document ignores every typed insertion and removal.
	 */
	public NumericField(Class c, int flags) {
		this.flags = flags;

		// Calculator and up/down buttons are mutually exclusive
		if (isFlagSet(CALCULATOR) && isFlagSet(UP_DOWN_BUTTONS)) {
			throw new IllegalArgumentException();
		}
		
		// Installs the shared layout; the setLayout override refuses any other manager.
		setLayout(defaultLayout);
		
		// Create numeric context
		numericContext = createContext(c);
		if (numericContext == null) {
			throw new IllegalArgumentException("Class " + c.getName() + " not supported");
		}
		
		// Create initial value
		value = numericContext.getDefault();
		
		// Init document
		document.updateContent();

		// create textfield
		textField = new JTextField();
		// Every keystroke and paste into the text field passes through NumericDocument's
		// character, parse and range checks.
		textField.setDocument(document);
		add(textField);

		if (isFlagSet(UP_DOWN_BUTTONS)) {
			// The spinner class depends on the current look and feel; updateUI swaps it if that
			// changes later.
			if ("Metal".equals(UIManager.getLookAndFeel().getID())) {
				spinner = new MetalSpinner(textField, upAction, downAction);
			} else {
				spinner = new DefaultSpinner(textField, upAction, downAction);
			}
			add(spinner);
		
		} else if (isFlagSet(CALCULATOR)) {
			calculatorButton = new AuxiliaryButton(textField, 
				ResourceManager.getIcon("calculator.gif"));
			
			calculatorButton.setMargin(new Insets(0, 4, 0, 4));
			
			calculatorButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showCalculator();
				}
			});
			
			add(calculatorButton);
		}
	
		// Key accelerators
		GUIUtils.addKeyBinding(this, upAction, KEY_UP,   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		GUIUtils.addKeyBinding(this, downAction, KEY_DOWN, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

    /**
     * Lazy creation without locking; it is reached only from showCalculator, which runs from the
     * button's action listener.
     */
    private static CalculatorPane getCalculatorPane() {
        if (__calculatorPane == null) {
            __calculatorPane = new CalculatorPane();
        }
        return __calculatorPane;
    }

	/**
	 * Opens a modal dialog around the shared calculator pane, primed with the stored value, and
	 * writes the pane's result back through setValue when OK is chosen. Without a maxDecimalDigits
	 * limit the pane is given 12 digits. Because the dialog is modal, show blocks until one of the
	 * actions disposes it.
	 */
	private void showCalculator() {
        // Null when the field is not inside a Frame; JDialog then uses a shared hidden owner
        // frame.
        final Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);
        final CalculatorPane calculatorPane = getCalculatorPane();
        
        // getValue(false) returns the stored value even while the text is empty or a lone minus
        // sign.
        Number value = getValue(false);
        calculatorPane.clear();
        calculatorPane.setMaxDecimalDigits(
        		maxDecimalDigits != -1 ? maxDecimalDigits : 12);
        calculatorPane.setDecimalPointCharacter(decimalPointChar);
        if (value != null) {
        	calculatorPane.setDisplayedValue(numericContext.toBigDecimal(value));
        }
        final JDialog dialog = new JDialog(frame, "", true);
        dialog.setResizable(false);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        // If the pane reports no value the dialog stays open; otherwise the value is converted to
        // the field's class, which for Integer, Long and BigInteger drops any fraction, and
        // setValue reformats the text and notifies listeners.
        ExtendedAction okAction = new ExtendedAction("ok") {
            public void actionPerformed(ActionEvent e) {
                BigDecimal value = calculatorPane.getDisplayedValue();
                if (value != null) {
       				NumericField.this.setValue(numericContext.fromBigDecimal(value));
                    dialog.dispose();
                }
            }
        };
        // Cancel is built from a MethodInvocation naming the dialog's dispose method; nothing in
        // it writes to the field.
        Action cancelAction = new GenericAction("cancel", new MethodInvocation(dialog, "dispose", null));
        
        // Button labels come from the torn/text/dialogs bundle; a missing bundle or key throws
        // MissingResourceException.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("torn/text/dialogs");
        JButton okButton = GUIUtils.createButton(resourceBundle.getString("ok"));
        okButton.addActionListener(okAction);
        JButton cancelButton = GUIUtils.createButton(resourceBundle.getString("cancel"));
        cancelButton.addActionListener(cancelAction);
        JPanel bottomPanel = GUIUtils.createButtonPanel(SwingConstants.CENTER, 0, 2);
        bottomPanel.add(okButton);
        bottomPanel.add(cancelButton);
        bottomPanel.setBorder(new EmptyBorder(4, 0, 0, 0));

        // Accelerator keys
        dialog.getRootPane().setDefaultButton(okButton);
        // Escape and Enter act from any focused component inside the dialog.
        GUIUtils.addKeyBinding(dialog.getRootPane(), cancelAction, ESCAPE,
        		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        GUIUtils.addKeyBinding(dialog.getRootPane(), okAction, ENTER,
        		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(calculatorPane, BorderLayout.CENTER);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        contentPanel.setBorder(new EmptyBorder(6, 6, 6, 6));
        dialog.setContentPane(contentPanel);
        dialog.pack();
        GUIUtils.centerOn(dialog, calculatorButton);
        dialog.show();
	}

	/**
	 * Matches classes by identity, so subclasses and primitive classes such as int.class get null
	 * and the constructor rejects them.
	 */
	private NumericContext createContext(Class c) {
		if (c == Integer.class) {
			return new IntegerContext();
		} else if (c == BigDecimal.class) {
			return new BigDecimalContext();
		} else if (c == BigInteger.class) {
			return new BigIntegerContext();
		} else if (c == Double.class) {
			return new DoubleContext();
		} else if (c == Long.class) {
			return new LongContext();
		} else {
			return null;
		}
	}
	
	/**
	 * Only the shared defaultLayout instance is accepted; any other manager, including null,
	 * throws IllegalArgumentException.
	 */
	public void setLayout(LayoutManager layout) {
		if (layout != defaultLayout) {
			throw new IllegalArgumentException("Custom layouts not allowed");
		}
		super.setLayout(layout);
	}

	/**
	 * Called by Layout.layoutContainer. While editable, the spinner gets a square as wide as the
	 * component is high and the calculator button its minimum width, both at the right edge;
	 * otherwise the text field fills everything. At 140x20 with a spinner, the text field is 120
	 * wide and the spinner covers x 120 to 140.
	 */
	void layoutContainer() {
		Dimension size = getSize();

		if (isFlagSet(UP_DOWN_BUTTONS) && editable) {
			int buttonSize = size.height;
			textField.setBounds(0, 0, size.width - buttonSize, size.height);
			spinner.setBounds(size.width - buttonSize, 0, buttonSize, size.height);

		} else if (isFlagSet(CALCULATOR) && editable) {
			Dimension buttonSize = calculatorButton.getMinimumSize();
			textField.setBounds(0, 0, size.width - buttonSize.width, size.height);
			calculatorButton.setBounds(size.width - buttonSize.width, 0,
										buttonSize.width, size.height);

		} else {
			textField.setBounds(0, 0, size.width, size.height);
		}
	}

    public boolean isEditable() {
        return editable;
    }

    /**
     * Reads this class's own flag, which setEnabled maintains.
     */
    public boolean isEnabled() {
        return enabled;
    }
        
	/**
	 * Keeps the text field, the button and the editable flag in step; passing the current value
	 * does nothing.
	 */
	public void setEditable(boolean editable) {
		if (editable != this.editable) {
			textField.setEditable(editable);
			this.editable = editable;
			
			// revalidate is needed because layoutContainer gives the spinner or the calculator
			// button space only while editable.
			if (isFlagSet(UP_DOWN_BUTTONS)) {
				spinner.setEnabled(editable);
				revalidate();
			} else if (isFlagSet(CALCULATOR)) {
				calculatorButton.setEnabled(editable);
				revalidate();
			}
		}
	}

    /**
     * Forwards the state to the text field and whichever button exists; no revalidate follows
     * because the layout ignores the enabled state.
     */
    public void setEnabled(boolean enabled) {
    	if (enabled != this.enabled) {
			textField.setEnabled(enabled);
			this.enabled = enabled;
			
			if (isFlagSet(UP_DOWN_BUTTONS)) {
				spinner.setEnabled(enabled);
			} else if (isFlagSet(CALCULATOR)) {
				calculatorButton.setEnabled(enabled);
			}
        }
    }

    /** 
     * Set range of accepted values. If minimal value is greater than maximal value
     * and assertions are enabled, an AssertionError will be thrown.
     */ 
    public void setRange(NumberRange range) {
    	// Bounds must be of the field's number class, or null for no bound, since each context
    	// casts them; the current text and value are not rechecked against the new range.
    	numericContext.setRange(range);
    }
    
    /**
     * Set amount of value which is incremented or decremented by the up/down action.
     * @param amount Number instance of type determined by input class.
     */
    public void setIncrementAmount(Number amount) {
    	// Must be positive and of the field's number class, since each context casts it.
    	numericContext.setIncrementAmount(amount);
    }
    
    /**
     * Same as getValue(true).
     */
    public final Number getValue() {
    	return getValue(true);
    }

	/** @return value of the numeric field. If user still types in value and
	* <code>complete</code> is set to true, the method returns null.
	*/
	public Number getValue(boolean complete) {
		// Empty text and a lone minus sign parse to zero, so value may hold 0 while the user is
		// still typing; complete reads report such states as null instead.
		if (complete && incompleteContent()) {
			return null;
		} else {
			return value;
		}
	}
	
	/**
     * Get the text being inputted, irregardless whether the text is 
     * valid or not.
     */
    public String getTypedText() {
        try {
            // Offsets 0 to getLength() are always valid, so the InternalError branch is not
            // reached in normal use.
            return document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            throw new InternalError();
        }
    }
	
	/**
	 * Checks that the content is not a lone minus sign.
	 */
	public boolean isContentValid() {
		try {
			// Unlike incompleteContent, an empty field counts as valid here.
			return !(document.getLength() == 1 && document.getText(0, 1).equals("-"));
		} catch (BadLocationException e) {
			throw new InternalError();
		}
	}
	
	/**
	 * Checks whether the content is empty or a lone minus sign.
	 */
	private boolean incompleteContent() {
		try {
			return (document.getLength() == 0 ||
				(document.getLength() == 1 && document.getText(0, 1).equals("-")));
		} catch (BadLocationException e) {
			throw new InternalError();
		}
	}

	public void requestFocus() {
		textField.requestFocus();
	}
	
	/**
	 * Null clears the text; any other value must be an instance of exactly the context's class, so
	 * an Integer passed to a Long field throws IllegalArgumentException. The value is not checked
	 * against the range, and updateContent may replace it with a truncated value when
	 * maxDecimalDigits is set.
	 */
	public void setValue(Number value) {
		if (value == null) {
			this.value = value;
			document.updateContent();
			fireStateChanged();
		} else if (!numericContext.getNumberClass().isInstance(value)) {
			throw new IllegalArgumentException("Bad type of argument : " + value.getClass().getName() +
					", should be instance of " + numericContext.getNumberClass().getName() + " class");
		} else {
			this.value = value;
			document.updateContent();
			fireStateChanged();
		}
	}

	/**
	 * Adds requiredZeros zeros, first adding the decimal point when text has none:
	 * appendZeros("7", 2) gives "7.00" and appendZeros("2.5", 2) gives "2.500". The capacity
	 * covers the text, the point and the zeros.
	 */
	private String appendZeros(String text, int requiredZeros) {
	    StringBuffer sb = new StringBuffer(text.length() + requiredZeros + 1);
	    sb.append(text);
	    if (text.indexOf(decimalPointChar) == -1) {
	        sb.append(decimalPointChar);
	    }
	    while (--requiredZeros >= 0) {
	        sb.append('0');
	    }
	    return sb.toString();
	}
	
	/**
	 * Counts characters after the first decimal point: in "12.345" the point is at index 2, so 6 -
	 * 1 - 2 = 3; text without a point gives 0.
	 */
	private int countDecimalDigits(StringBuffer text) {
	    int idx = indexOf(text, decimalPointChar);
	    if (idx != -1) {
	        return text.length() - 1 - idx;
	    }
	    return 0;
	}
	
	/**
	 * Same count for a String, used by updateContent.
	 */
	private int countDecimalDigits(String text) {
	    int idx = text.indexOf(decimalPointChar);
	    if (idx != -1) {
	        return text.length() - 1 - idx;
	    }
	    return 0;
	}
	
	/**
	 * Linear search for one character, because StringBuffer offers indexOf only for String
	 * arguments.
	 */
	private static int indexOf(StringBuffer text, int ch) {
	    int n = text.length();
	    for (int i = 0; i < n; i++) {
	        if (text.charAt(i) == ch) {
	            return i;
	        }
	    }
	    return -1;
	}

	public JTextField getTextComponent() {
	    return textField;
	}

    /**
     * Takes effect at once by reformatting the current value.
     */
    public void setPadWithZeros(boolean pad) {
        padWithZeros = pad;
        document.updateContent();
    }

    public boolean getPadWithZeros() {
        return padWithZeros;
    }

    /**
     * -1 removes the limit and smaller values throw. A new limit reformats the text, which may
     * truncate the stored value.
     */
    public void setMaxDecimalDigits(int digits) {
        if (digits < -1) {
            throw new IllegalArgumentException();
        } else if (maxDecimalDigits != digits) {
            maxDecimalDigits = digits;
            document.updateContent();
        }
    }
    
    /**
     * @return maximal number of decimal digits or -1 if not specified.
     */
    public int getMaxDecimalDigits() {
        return maxDecimalDigits;
    }

    /**
     * Reformats the current value with the new character.
     */
    public void setDecimalPointCharacter(char c) {
        decimalPointChar = c;
        document.updateContent();
    }
    
    public char getDecimalPointCharacter() {
        return decimalPointChar;
    }
    
    public void setHorizontalAlignment(int alignment) {
        textField.setHorizontalAlignment(alignment);
    }
    
    public int getHorizontalAlignment() {
        return textField.getHorizontalAlignment();
    }
    
    public void selectAll() {
        textField.selectAll();
    }
    
	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	/**
	 * Notify all registered listeners of a change
	 */
	protected void fireStateChanged() {
		// The listener array holds class and listener pairs, visited from last to first; one
		// ChangeEvent is created lazily and shared by all listeners.
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent e = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ChangeListener.class) {
				if (e == null) {
					e = new ChangeEvent(this);
				}
				((ChangeListener)listeners[i+1]).stateChanged(e);
			}
		}
	}
	
	// *** Actions on buttons ***
    private Action upAction = new AbstractAction() {
        // Moves focus to the text field, then steps value by the context's increment, clamped at
        // the maximum. A null value is first replaced by the default, zero, if that lies within
        // range, and otherwise stays null so the press has no effect.
        public void actionPerformed(ActionEvent e) {
        	textField.requestFocus();
            if (value == null && numericContext.isWithinRange(numericContext.getDefault())) {
                value = numericContext.getDefault();
                document.updateContent();
				fireStateChanged();
            } else if (value == null) {
            	return;
            } else {
            	value = numericContext.increment(value);
				document.updateContent();
				fireStateChanged();
            }
        }
    };

    /**
     * Mirror of upAction, stepping down and clamping at the minimum.
     */
    private Action downAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            textField.requestFocus();
            if (value == null && numericContext.isWithinRange(numericContext.getDefault())) {
                value = numericContext.getDefault();
                document.updateContent();
				fireStateChanged();
            } else if (value == null) {
                return;
            } else {
	            value = numericContext.decrement(value);
                document.updateContent();
				fireStateChanged();
            }
        }
    };
    
    /**
     * Replaces the spinner only when the look and feel switches between Metal and anything else,
     * reusing the same text field and actions.
     */
    public void updateUI() {
        if (isFlagSet(UP_DOWN_BUTTONS)) {
            boolean metal = "Metal".equals(UIManager.getLookAndFeel().getID());
            if (metal != (spinner instanceof MetalSpinner)) {
                remove(spinner);
                if (metal) {
                    spinner = new MetalSpinner(textField, upAction, downAction);
                } else {
                    spinner = new DefaultSpinner(textField, upAction, downAction);
                }
                add(spinner);
                revalidate();
            }
        }
    }
	
    // *** State members ***

	private boolean enabled = true;
	/**
	 * Read by layoutContainer, so the spinner or calculator button loses its space while the field
	 * is not editable.
	 */
	private boolean editable = true;
    
	// *** Static structures ***
	
	private static final LayoutManager defaultLayout = new Layout();

	/**
	 * Manager without state of its own, shared by all instances: sizes come from the text field's
	 * preferred size and placement is delegated to NumericField.layoutContainer. Component
	 * constraints and names are ignored.
	 */
	static final class Layout implements LayoutManager2 {
		public void addLayoutComponent(Component comp, Object constraints) {
		}
		public void addLayoutComponent(String name, Component comp) {
		}
		public void removeLayoutComponent(Component comp) {
		}
		public Dimension minimumLayoutSize(Container parent) {
			NumericField field = (NumericField)parent;
			Dimension size = field.textField.getPreferredSize();
			// Room for a square button the height of the field plus 20 pixels of text; for a
			// 100x20 text field this is 40x20.
			return new Dimension(20 + size.height, size.height);
		}
		public Dimension preferredLayoutSize(Container parent) {
			NumericField field = (NumericField)parent;
			Dimension size = field.textField.getPreferredSize();
			// Text field width plus a square button plus 20, so 140x20 for a 100x20 text field,
			// whether or not a button is shown.
			return new Dimension(20 + size.width + size.height, size.height);
		}
		public Dimension maximumLayoutSize(Container parent) {
			NumericField field = (NumericField)parent;
			Dimension size = field.textField.getPreferredSize();
			// Stretches horizontally without limit but never beyond the text field's preferred
			// height.
			return new Dimension(Integer.MAX_VALUE, size.height);
		}
		public void layoutContainer(Container parent) {
			NumericField field = (NumericField)parent;
			field.layoutContainer();
		}
		public void invalidateLayout(Container parent) {
		}
		public float getLayoutAlignmentX(Container parent) {
			return 0.5f;
		}
		public float getLayoutAlignmentY(Container parent) {
			return 0.5f;
		}
	}

	// *** Document ***
	final class NumericDocument extends PlainDocument {
		/**
		 * Scratch buffer reused by insertString and remove to build the candidate text before the
		 * document is changed.
		 */
		final StringBuffer buf	= new StringBuffer();
		
		/**
		 * Builds the text the edit would produce, checks it, and only then changes the document,
		 * so rejected edits leave text and value untouched. Each character must pass isCharAllowed
		 * at its target offset, so a minus sign is accepted only at position 0; the result must
		 * parse and, with STRICT_RANGE_CHECKING, lie in range.
		 */
		public void insertString(int offset, String str, AttributeSet attrs) 
				throws BadLocationException {

			if (!isFlagSet(ALLOW_EDIT)) return;

			int length = str.length();
			for (int i = 0; i < length; i++) {
				if (!numericContext.isCharAllowed(offset + i, str.charAt(i))) {
					return;
				}
			}
			
			length = str.length();
			// In overwrite mode the inserted characters replace as many existing ones: inserting
			// "9" at offset 1 into "123" gives "193".
			if (isFlagSet(OVERWRITE_EDIT)) {
			    buf.setLength(0);
				buf.append(getText(0, offset)).append(str);
				if (getLength() > offset + length) {
					buf.append(getText(offset + length, getLength() - length - offset));
				}
			} else {
			    buf.setLength(0);
				buf.append(getText(0, offset)).append(str).append(getText(offset, getLength() - offset));
			}

			// Check whether max decimal digits isn't violated; the excess is cut from the end of
			// the text, wherever the insertion was
			int excessiveDigits = 0;
			if (maxDecimalDigits != -1) {
			    int decimalDigits = countDecimalDigits(buf);
			    if (decimalDigits > maxDecimalDigits) {
			        excessiveDigits = decimalDigits - maxDecimalDigits;
	                // With a limit of 2, inserting "9" just after the point in "1.25" gives
	                // "1.925", three digits, so one is cut and the candidate becomes "1.92".
	                buf.setLength(buf.length() - excessiveDigits);
			    }
			}
			
			// See if value is acceptable for given numeric context (and potentially
			// also specficied by constraints)
			Number newValue = numericContext.parse(buf.toString());
			// A null parse means the text is no number of this class, as with two decimal points
			// or a value beyond the int or long range.
			if (newValue == null || (isFlagSet(STRICT_RANGE_CHECKING) && !numericContext.isWithinRange(newValue))) {
				return;
			}

			if (isFlagSet(OVERWRITE_EDIT)) {
				if (getLength() > offset + length) {
					// super.remove skips this class's remove override, which would refuse in
					// overwrite mode.
					super.remove(offset, length);
				} else {
	                super.remove(offset, getLength() - offset);
				}
			}
			
			// The typed text goes in first and the excess digits come off the end afterwards, so
			// the document ends up equal to the candidate checked above.
			super.insertString(offset, str, attrs);
			if (excessiveDigits > 0) {
				super.remove(getLength() - excessiveDigits, excessiveDigits);
			}
			// value comes from the candidate parse, so an empty or lone-minus result stores zero.
			value = newValue;
			fireStateChanged();
		}

		/**
		 * Ignored in overwrite mode and without ALLOW_EDIT, so backspace and delete do nothing
		 * there. Otherwise the remaining text must parse and, with STRICT_RANGE_CHECKING, lie in
		 * range; deleting the 5 from "-5" leaves "-", which parses to zero when negatives are
		 * allowed.
		 */
		public void remove(int offset, int length)
				throws BadLocationException {

			if (!isFlagSet(ALLOW_EDIT) || isFlagSet(OVERWRITE_EDIT)) return;

			buf.setLength(0);
			buf.append(getText(0, offset)).append(getText(offset + length, getLength() - (offset + length)));
			Number newValue = numericContext.parse(buf.toString());
			if (newValue == null || (isFlagSet(STRICT_RANGE_CHECKING) && !numericContext.isWithinRange(newValue))) {
				return;
			}
		
			super.remove(offset, length);
			value = newValue;
			fireStateChanged();
		}
		 
		/** Replaces the document content with the formatted value */
        public void updateContent() {
			// Uses the superclass insert and remove so that the filtering overrides, which reject
			// edits without ALLOW_EDIT, cannot block reformatting.
			try {
				if (getLength() > 0) {
					super.remove(0, getLength());
				}
				if (value != null) {
					String text = numericContext.format(value);
					if (maxDecimalDigits != -1) {
					    // Exponent notation is written out, so that the digits counted and cut are
					    // fraction digits: 1.2345E-4 becomes 0.00012345.
					    if (text.indexOf('E') != -1) {
					        text = new BigDecimal(text.replace(decimalPointChar, '.')).toPlainString().replace('.', decimalPointChar);
					    }
					    int decimalDigits = countDecimalDigits(text);
					    if (decimalDigits > maxDecimalDigits) {
                            text = text.substring(0, text.length() - (decimalDigits - maxDecimalDigits));
                            // The stored value becomes the parse of the cut text, so a Double
                            // 3.14159 with a limit of 2 becomes 3.14 both on screen and in value.
                            value = numericContext.parse(text);
                        } else 
                        if (padWithZeros && decimalDigits < maxDecimalDigits) {
                            text = appendZeros(text, maxDecimalDigits - decimalDigits);
                        }
	                }
					super.insertString(0, text, null);
				}
				// Listeners are notified on every reformat, including those caused by
				// setPadWithZeros and setDecimalPointCharacter.
				fireStateChanged();
			} catch (BadLocationException e) {
				throw new InternalError();	// shouldn't happen
			}
		}
	}

	
	// *** Contexts ***
	
	static abstract class NumericContext {
		/**
		 * Per-class strategy used by the field and its document: number class and default, range
		 * and step settings, the typing filter, text conversion both ways, the range test, clamped
		 * stepping, and conversion to and from BigDecimal for the calculator.
		 */
		abstract public Class getNumberClass();
		abstract public Number getDefault();
		abstract public void setRange(NumberRange range);
		abstract public void setIncrementAmount(Number incrementAmount);
		abstract public boolean isCharAllowed(int offset, char c);
		abstract public Number parse(String text);
		abstract public String format(Number value);
		abstract public boolean isWithinRange(Number value);
		abstract public Number increment(Number value);
		abstract public Number decrement(Number value);
		abstract public BigDecimal toBigDecimal(Number value);
		abstract public Number fromBigDecimal(BigDecimal value);
	}

	/**
	 * Unbounded integers; a null min or max means no bound, and a minus sign may be typed only
	 * when min is null or negative.
	 */
	final static class BigIntegerContext extends NumericContext {
		BigInteger min = null;
		BigInteger max = null;
		BigInteger inc = BigInteger.ONE;

		public Class getNumberClass() {
			return BigInteger.class;
		}
		public Number getDefault() {
			return BigInteger.ZERO;
		}
		public void setRange(NumberRange range) {
			min = (BigInteger)range.getMin();
			max = (BigInteger)range.getMax();
	        assert(min == null || max == null || min.compareTo(max) <= 0) : "min > max";
		}
		public void setIncrementAmount(Number incrementAmount) {
			inc = (BigInteger)incrementAmount;
	        assert(inc.compareTo(BigInteger.ZERO) > 0);
		}
		public boolean isCharAllowed(int offset, char c) {
			if (c == '-') {
			    return (offset == 0 && (min == null || min.compareTo(BigInteger.ZERO) < 0));
			} else {
			    return (c >= '0' && c <= '9');
			}
		}
		public Number parse(String text) {
			Number n = null;
			// A lone minus sign or empty text counts as zero so the user can clear the field or
			// start a negative number; a lone minus with a non-negative minimum goes to BigInteger
			// and is rejected.
			if ((min == null || min.compareTo(BigInteger.ZERO) < 0) && text.equals("-")) {
				n = BigInteger.ZERO;
			}
			else 
			if (text.equals("")) {
				n = BigInteger.ZERO;
			} else {
				try {
	                n = new BigInteger(text);
	            } catch (NumberFormatException e) {
	                n = null;
	            }
			}
			return n;
		}
        public String format(Number value) {
            return value.toString();
        }
		public boolean isWithinRange(Number value) {
			BigInteger val = (BigInteger)value;
			return ((min == null || val.compareTo(min) >= 0) && (max == null || val.compareTo(max) <= 0));
		}
		/**
		 * Adds the step and clamps to max; BigInteger arithmetic cannot overflow.
		 */
		public Number increment(Number value) {
			BigInteger val = (BigInteger)value;
			val = val.add(inc);
			if (max != null && val.compareTo(max) > 0) {
				val = max;
			}
			return val;
		}
		public Number decrement(Number value) {
			BigInteger val = (BigInteger)value;
			val = val.subtract(inc);
			if (min != null && val.compareTo(min) < 0) {
				val = min;
			}
			return val;
		}
        public BigDecimal toBigDecimal(Number value) {
            return new BigDecimal(((BigInteger)value));
        }
        public Number fromBigDecimal(BigDecimal value) {
            // Drops any fraction, so 2.9 becomes 2.
            return value.toBigInteger();
        }
    }

	/**
	 * Inner rather than static because parsing, formatting and the typing filter use the field's
	 * decimalPointChar. Null bounds mean no bound.
	 */
	final class BigDecimalContext extends NumericContext {
		BigDecimal min = null;
		BigDecimal max = null;
		BigDecimal inc = ONE;

		public Class getNumberClass() {
			return BigDecimal.class;
		}
		public Number getDefault() {
			return ZERO;
		}
		public void setRange(NumberRange range) {
			min = (BigDecimal)range.getMin();
			max = (BigDecimal)range.getMax();
	        assert(min == null || max == null || min.compareTo(max) <= 0) : "min > max";
		}
		public void setIncrementAmount(Number incrementAmount) {
			inc = (BigDecimal)incrementAmount;
	        assert(inc.compareTo(ZERO) > 0);
		}
		public boolean isCharAllowed(int offset, char c) {
			if (c == '-') {
				return (offset == 0 && (min == null || min.compareTo(ZERO) < 0));
			} else {
			    return (c >= '0' && c <= '9' || c == decimalPointChar);
			}
		}
        public String format(Number value) {
            // BigDecimal.toString may use exponent notation such as 1E+3; updateContent expands it
            // only when a decimal digit limit is set.
            String text = value.toString();
            if (decimalPointChar != '.') {
                text = text.replace('.', decimalPointChar);
            }
            return text;
        }
		public Number parse(String text) {
			Number n = null;
			if ((min == null || min.compareTo(ZERO) < 0) && text.equals("-")) {
				n = ZERO;
			}
			else 
			if (text.equals("")) {
				n = ZERO;
			} else {
			    try {
                    // The custom point is turned back into '.' before the text reaches the
                    // BigDecimal constructor.
                    if (decimalPointChar != '.') {
                        text = text.replace(decimalPointChar, '.');
                    }
                    n = new BigDecimal(text);
                } catch (NumberFormatException e) {
                    n = null;
                }
			}
			return n;
		}
		public boolean isWithinRange(Number value) {
			BigDecimal val = (BigDecimal)value;
			return ((min == null || val.compareTo(min) >= 0) && (max == null || val.compareTo(max) <= 0));
		}
		public Number increment(Number value) {
			BigDecimal val = (BigDecimal)value;
			val = val.add(inc);
			if (max != null && val.compareTo(max) > 0) {
				val = max;
			}
			return val;
		}
		public Number decrement(Number value) {
			BigDecimal val = (BigDecimal)value;
			val = val.subtract(inc);
			if (min != null && val.compareTo(min) < 0) {
				val = min;
			}
			return val;
		}
        public BigDecimal toBigDecimal(Number value) {
            return (BigDecimal)value;
        }
        public Number fromBigDecimal(BigDecimal value) {
            return value;
        }
    }
	
	/**
	 * Bounds default to plus and minus Double.MAX_VALUE, so a minus sign can be typed unless
	 * setRange gives a non-negative minimum.
	 */
	final class DoubleContext extends NumericContext {
		double min = -Double.MAX_VALUE;
		double max = Double.MAX_VALUE;
		double inc = 1;

		public Class getNumberClass() {
			return Double.class;
		}
		public Number getDefault() {
			return new Double(0);
		}
		public void setRange(NumberRange range) {
			min = (range.getMin() == null) ? -Double.MAX_VALUE : ((Double)range.getMin()).doubleValue();
			max = (range.getMax() == null) ? Double.MAX_VALUE : ((Double)range.getMax()).doubleValue();
			assert(min <= max) : "min > max";
		}
		public void setIncrementAmount(Number incrementAmount) {
			inc = ((Double)incrementAmount).doubleValue();
			assert(inc > 0);
		}
		public boolean isCharAllowed(int offset, char c) {
			if (c == '-') {
			    return (min < 0 && offset == 0);
			} else {
			    return (c >= '0' && c <= '9' || c == decimalPointChar);
			}
		}
        public String format(Number value) {
            // Double.toString switches to exponent notation for very large or small magnitudes,
            // such as 1.0E10.
            String text = value.toString();
            if (decimalPointChar != '.') {
                text = text.replace('.', decimalPointChar);
            }
            return text;
        }
		public Number parse(String text) {
			if ((min < 0 && text.equals("-")) || (text.equals(""))) {
				return new Double(0);
			} else {
                try {
                    if (decimalPointChar != '.') {
                        text = text.replace(decimalPointChar, '.');
                    }
                    return new Double(text);
                } catch (NumberFormatException e) {
                    return null;
                }
			}
		}
		public boolean isWithinRange(Number value) {
			double val = ((Double)value).doubleValue();
			return val >= min && val <= max;
		}
		public Number increment(Number value) {
			double val = ((Double)value).doubleValue();
			val += inc;
			if (val > max) {
				val = max;
			}
			return new Double(val);
		}
		public Number decrement(Number value) {
			double val = ((Double)value).doubleValue();
			val -= inc;
			if (val < min) {
				val = min;
			}
			return new Double(val);
		}
        public BigDecimal toBigDecimal(Number value) {
            // The BigDecimal(double) constructor gives the exact binary expansion, so 0.1 becomes
            // 0.1000000000000000055511151231257827021181583404541015625.
            return new BigDecimal(((Double)value).doubleValue());
        }
        public Number fromBigDecimal(BigDecimal value) {
            return new Double(value.doubleValue());
        }
    }

    /**
     * Long values with stepping that catches wrap-around; bounds default to the full long range.
     */
    final static class LongContext extends NumericContext {
		long min = Long.MIN_VALUE;
		long max = Long.MAX_VALUE;
		long inc = 1;

		public Class getNumberClass() {
			return Long.class;
		}
		public Number getDefault() {
			return new Long(0);
		}
		public void setRange(NumberRange range) {
			min = (range.getMin() == null) ? Long.MIN_VALUE : ((Long)range.getMin()).longValue();
			max = (range.getMax() == null) ? Long.MAX_VALUE : ((Long)range.getMax()).longValue();
			assert(min <= max) : "min > max";
		}
		public void setIncrementAmount(Number incrementAmount) {
			inc = ((Long)incrementAmount).longValue();
			assert(inc > 0);
		}
		public boolean isCharAllowed(int offset, char c) {
			if (c == '-') {
			    return (min < 0 && offset == 0);
			} else {
			    return (c >= '0' && c <= '9');
			}
		}
		public Number parse(String text) {
			if ((min < 0 && text.equals("-")) || (text.equals(""))) {
				return new Long(0);
			} else {
                try {
                    return new Long(Long.parseLong(text));
                } catch (NumberFormatException e) {
                    return null;
				}
			}
		}
		public boolean isWithinRange(Number value) {
			long val = ((Long)value).longValue();
			return val >= min && val <= max;
		}
		public Number increment(Number value) {
			long val = ((Long)value).longValue();
			val += inc;
			// Because inc is positive, a sum smaller than the original can only come from
			// wrap-around, which is clamped to max: Long.MAX_VALUE - 1 plus 5 wraps negative and
			// yields max.
			if (val > max || val < ((Long)value).longValue()) {
				val = max;
			}
			return new Long(val);
		}
		public Number decrement(Number value) {
			long val = ((Long)value).longValue();
			val -= inc;
			// Wrap-around below Long.MIN_VALUE shows up as a result larger than the original and
			// is clamped to min.
			if (val < min || val > ((Long)value).longValue()) {
				val = min;
			}
			return new Long(val);
		}
        public String format(Number value) {
            return value.toString();
        }
        public BigDecimal toBigDecimal(Number value) {
            return BigDecimal.valueOf(((Long)value).longValue());
        }
        public Number fromBigDecimal(BigDecimal value) {
            // longValue drops the fraction and, for values outside the long range, keeps only the
            // low-order 64 bits.
            return new Long(value.longValue());
        }
    }

	/**
	 * Same rules as LongContext, applied to int values.
	 */
	final static class IntegerContext extends NumericContext {
		int min = Integer.MIN_VALUE;
		int max = Integer.MAX_VALUE;
		int inc = 1;

		public Class getNumberClass() {
			return Integer.class;
		}
		public Number getDefault() {
			return new Integer(0);
		}
		public void setRange(NumberRange range) {
			min = (range.getMin() == null) ? Integer.MIN_VALUE : ((Integer)range.getMin()).intValue();
			max = (range.getMax() == null) ? Integer.MAX_VALUE : ((Integer)range.getMax()).intValue();
			assert(min <= max) : "min > max";
		}
		public void setIncrementAmount(Number incrementAmount) {
			inc = ((Integer)incrementAmount).intValue();
			assert(inc > 0);
		}
		public boolean isCharAllowed(int offset, char c) {
			if (c == '-') {
			    return (min < 0 && offset == 0);
			} else {
			    return (c >= '0' && c <= '9');
			}
		}
		public Number parse(String text) {
			if ((min < 0 && text.equals("-")) || (text.equals(""))) {
				return new Integer(0);
			} else {
                try {
                    // Text beyond the int range makes parseInt throw, so such typing is rejected.
                    return new Integer(Integer.parseInt(text));
                } catch (NumberFormatException e) {
                    return null;
				}
			}
		}
        public String format(Number value) {
            return value.toString();
        }
		public boolean isWithinRange(Number value) {
			int val = ((Integer)value).intValue();
			return val >= min && val <= max;
		}
		public Number increment(Number value) {
			int val = ((Integer)value).intValue();
			val += inc;
			// With the default max, 2147483646 + 5 wraps to a negative number smaller than the
			// original, so the result is clamped to 2147483647.
			if (val > max || val < ((Integer)value).intValue()) {
				val = max;
			}
			return new Integer(val);
		}
		public Number decrement(Number value) {
			int val = ((Integer)value).intValue();
			val -= inc;
			if (val < min || val > ((Integer)value).intValue()) {
				val = min;
			}
			return new Integer(val);
		}
        public BigDecimal toBigDecimal(Number value) {
            return BigDecimal.valueOf(((Integer)value).intValue());
        }
        public Number fromBigDecimal(BigDecimal value) {
            // intValue drops the fraction and keeps only the low-order 32 bits of larger values.
            return new Integer(value.intValue());
        }
    }
}
