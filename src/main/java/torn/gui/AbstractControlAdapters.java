/*
 * Wraps several Swing and project input components in AbstractControl, which exposes a value as an
 * Object plus change listeners. Each overload returns an anonymous adapter that passes get and set
 * through to the component and casts between Object and the component's own value type. Components
 * that report their own change events receive listeners directly. For the text field and the combo
 * box, each ChangeListener is wrapped in an EventForwarder that turns document or action events
 * into ChangeEvents with the component as source. Removal finds that wrapper again by comparing
 * the identity of the wrapped listener.
 */
package torn.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import torn.util.CollectionUtils;

/**
 *
 * Adapter for controls.
 *
 * @see AbstractControl
 */
public class AbstractControlAdapters {

    /**
     * Returns the first forwarder whose wrapped listener is the same object as changeListener, or
     * null; entries that are not EventForwarders are skipped, which matters for the combo box,
     * whose array holds every ActionListener registered on it.
     */
    private static EventForwarder findEventForwarderMasqueradingAs(EventListener[] listeners, ChangeListener changeListener) {
        for (int i=0; i<listeners.length; i++) {
            EventListener listener = listeners[i];
            if ((listener instanceof EventForwarder) && ((EventForwarder) listener).listener==changeListener) {
                return (EventForwarder) listener; // found 
            }
        }

        return null;
    }

    public static AbstractControl asAbstractControl(final NumericField field) {
        return new AbstractControl() {
            public Object getValue() {
                return field.getValue(true);
            }
            public void setValue(Object value) {
                // The value is cast, so setValue requires a Number.
                field.setValue((Number) value);
            }
            public void addChangeListener(ChangeListener listener) {
                field.addChangeListener(listener);
            }
            public void removeChangeListener(ChangeListener listener) {
                field.removeChangeListener(listener);
            }
        };
    }

    /**
     * Fires change events on text insertion and removal in the document. Every forwarder is
     * remembered, so each listener can be removed by its original reference.
     */
    public static AbstractControl asAbstractControl(final JTextField field) {
        return new AbstractControl() {

            // Holds every forwarder added through this adapter, because removal searches this list
            // rather than the document's listeners.
            final ArrayList forwarders = new ArrayList();

            public Object getValue() {
                return field.getText();
            }
            public void setValue(Object value) {
                // A null value shows an empty field; any non-null value must be a String because
                // of the cast.
                field.setText( value==null ? "" : (String) value);
            }
            public void addChangeListener(ChangeListener listener) {
                // A new forwarder is made on each call, so adding the same listener twice
                // registers two forwarders and needs two removals.
                EventForwarder forwarder = new EventForwarder(listener, field);
                forwarders.add(forwarder);
                field.getDocument().addDocumentListener(forwarder);
            }
            public void removeChangeListener(ChangeListener listener) {
                // One matching forwarder is removed per call; listeners never added are ignored.
                EventForwarder forwarder = findEventForwarderMasqueradingAs((EventListener[]) forwarders.toArray(new EventListener[0]), listener);
                if (forwarder!=null) {
                    field.getDocument().removeDocumentListener(forwarder);
                    forwarders.remove(forwarder);
                }
            }
        };

    }

    public static AbstractControl asAbstractControl(final DateField field) {
        return new AbstractControl() {
            public Object getValue() {
                return field.getValue();
            }
            public void setValue(Object date) {
                // The cast means only Date values, or null, are accepted.
                field.setValue( (Date) date);
            }
            public void addChangeListener(ChangeListener listener) {
                field.addChangeListener(listener);
            }
            public void removeChangeListener(ChangeListener listener) {
                field.removeChangeListener(listener);
            }
        };
    }

    public static AbstractControl asAbstractControl(final TimeField field) {
        return new AbstractControl() {
            public Object getValue() {
                return field.getValue();
            }
            public void setValue(Object date) {
                // Same Date cast as the DateField adapter.
                field.setValue( (Date) date);
            }
            public void addChangeListener(ChangeListener listener) {
                field.addChangeListener(listener);
            }
            public void removeChangeListener(ChangeListener listener) {
                field.removeChangeListener(listener);
            }
        };
    }

    public static AbstractControl asAbstractControl(final JCheckBox checkBox) {
        return new AbstractControl() {
            public Object getValue() {
                // Always returns a Boolean, never null.
                return Boolean.valueOf( checkBox.isSelected());
            }
            public void setValue(Object bool) {
                // Only Boolean.TRUE selects the box; null, FALSE and any other value clear it.
                checkBox.setSelected(Boolean.TRUE.equals(bool));
            }
            public void addChangeListener(ChangeListener listener) {
                checkBox.addChangeListener(listener);
            }
            public void removeChangeListener(ChangeListener listener) {
                checkBox.removeChangeListener(listener);
            }
        };
    }

    public static AbstractControl asAbstractControl(final ColorField field) {
        return new AbstractControl() {
            public Object getValue() {
                return field.getValue();
            }
            public void setValue(Object color) {
                field.setValue( (Color) color);
            }
            public void addChangeListener(ChangeListener listener) {
                field.addChangeListener(listener);
            }
            public void removeChangeListener(ChangeListener listener) {
                field.removeChangeListener(listener);
            }
        };
    }

    public static AbstractControl asAbstractControl(final JComboBox combo) {
        // With no values array, the selected item itself is the value.
        return asAbstractControl(combo, null);
    }

    public static AbstractControl asAbstractControl(final JComboBox combo, final Object[] values) {
        return new AbstractControl() {
            public Object getValue() {
                if (values==null) {
                    return combo.getSelectedItem();
                } else {
                    // With a values array, combo index i maps to values[i], so the two must line
                    // up and an item must be selected, because index -1 is outside the array.
                    return values[ combo.getSelectedIndex() ];
                }
            }
            public void setValue(Object value) {
                if (values==null)
                    combo.setSelectedItem(value);
                 else {
                     // An unknown value selects index 0: for values {A, B, C}, setValue(D) selects
                     // the first entry, and getValue then returns A.
                     int index = CollectionUtils.indexOf(values, value);
                    if (index!=-1) {
                        combo.setSelectedIndex(index);
                    } else {
                        combo.setSelectedIndex(0);
                    }
                 }
            }
            public void addChangeListener(ChangeListener listener) {
                // The listener is notified on each action event of the combo; no forwarder list is
                // kept, so removal searches the combo's own action listeners.
                combo.addActionListener(new EventForwarder(listener, combo));
            }
            public void removeChangeListener(ChangeListener listener) {
                // Removes at most one matching forwarder per call; a listener that was never added
                // is ignored.
                EventForwarder result = findEventForwarderMasqueradingAs(combo.getListeners(ActionListener.class), listener);
                if (result!=null) {
                    combo.removeActionListener(result);
                }
            }
        };

    }

    public static AbstractControl asAbstractControl(final JRadioGroup group) {
        return asAbstractControl(group, null);
    }

    public static AbstractControl asAbstractControl(final JRadioGroup group, final Object[] values) {
        return new AbstractControl() {

            public Object getValue() {
                if (values==null) {
                    return group.getSelectedItem();
                } else {
                    return values[ group.getSelectedIndex() ];
                }
            }
            public void setValue(Object value) {
                // Uses the same value mapping and index-0 fallback as the combo box version.
                if (values==null) group.setSelectedItem(value); else {
                    int index = CollectionUtils.indexOf(values, value);
                    if (index!=-1) {
                        group.setSelectedIndex(index);
                    } else {
                        group.setSelectedIndex(0);
                    }
                }
            }
            public void addChangeListener(ChangeListener listener) {
                // The group reports its own changes, so listeners are registered on it directly
                // with no wrapper.
                group.addChangeListener(listener);
            }
            public void removeChangeListener(ChangeListener listener) {
                group.removeChangeListener(listener);
            }
        };
    }

    /**
     * Helper class that forwards Swing events to single listener.
     */
    static final class EventForwarder implements ActionListener, DocumentListener {
        /**
         * Removal matches on the identity of this reference.
         */
        final ChangeListener listener;
        /**
         * Used as the source of every ChangeEvent this forwarder fires.
         */
        final Object         field;

        EventForwarder(ChangeListener listener, Object field) {
            this.listener = listener;
            this.field    = field;
        }

        public void actionPerformed(ActionEvent event) {
            // Action events come only from the combo box registration.
            listener.stateChanged(new ChangeEvent(field));
        }

        // DocumentListener

        public void changedUpdate(DocumentEvent event) {
        }

        /**
         * Only insertions and removals notify; changedUpdate ignores attribute changes, and
         * replacing the text with setText can fire a removal and then an insertion, giving the
         * listener two events.
         */
        public void insertUpdate(DocumentEvent event) {
            listener.stateChanged(new ChangeEvent(field));
        }

        public void removeUpdate(DocumentEvent event) {
            listener.stateChanged(new ChangeEvent(field));
        }

    }

}
