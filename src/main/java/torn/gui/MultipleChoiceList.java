package torn.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import torn.util.ResourceManager;

public class MultipleChoiceList extends JComponent {
    
    static final Color unselectedListColor = new Color(255, 255, 240);
    static final ImageIcon
            iconAdd = ResourceManager.getIcon("add.gif"),
            iconDelete = ResourceManager.getIcon("delete.gif");
    
    private MultipleChoiceModel model;

    private JButton addButton = new JButton(iconAdd);
    private JButton deleteButton = new JButton(iconDelete);
    private JList selectedList;
    private JList unselectedList;
    private JPanel buttonBox;
    private boolean editable = true;
    private boolean enabled = true;
    private boolean sorted = false;
    private ListCellRenderer renderer = null;
    private PopupList popup = null;

    private static final Insets buttonMargin = new Insets(0, 0, 0, 0);
    private static final Border buttonBoxBorder = new EmptyBorder(4, 4, 2, 4);
    private static final ResourceBundle bundle = ResourceBundle.getBundle("torn/text/misc");
    
    // Listener attached to unselectedItems.
    // Updates state of the "Add" button.
    private ListDataListener unselectedItemsChangeHandler = new ListDataListener() {
        void updateAddButton() {
            addButton.setEnabled (enabled && model.getUnselectedItems().getSize() > 0);
        }
        public void intervalAdded(ListDataEvent event) {
            updateAddButton();    
        }
        public void intervalRemoved(ListDataEvent event) {
            updateAddButton();
        }
        public void contentsChanged(ListDataEvent ev) {
            updateAddButton();
        }
    };  


    /** Construct a MultipleChoiceList using a plain ListModel.
     *  @param model Underlying list of items. It is enclosed in a DefaultMultipleChoiceModel.
     */
    public MultipleChoiceList(ListModel model) {
        // The model's current size is used as the visible row count, so with sorting on all items
        // show without scrolling; an empty model gives zero rows.
        this(model, model.getSize(), true);    
    }
    
    /** Construct a MultipleChoiceList using a plain ListModel.
     *  @param model ListModel containing all items. It is enclosed in a DefaultMultipleChoiceModel.
     *  @param visibleRowCount Number of rows shown at once in the internal list.
     */
    public MultipleChoiceList(ListModel model, int visibleRowCount) {
        this(model, visibleRowCount, true);
    }
    
    /** Construct a MultipleChoiceList using a plain ListModel.
     *  @param model ListModel containing all items. It is enclosed in a DefaultMultipleChoiceModel.
     *  @param visibleRowCount Number of rows shown at once in the internal list.
     *  @param sorted Determines if the list will be sorted automatically.
     *  @see DefaultMultipleChoiceModel
     */
    public MultipleChoiceList(ListModel model, int visibleRowCount, boolean sorted) {
        this(new DefaultMultipleChoiceModel(model), visibleRowCount, sorted);
    }
    
    /** Construct a MultipleChoiceList using user-defined MultipleChoiceModel.
     *  @param model Any implementation of the MultipleChoiceModel interface.
     */
    public MultipleChoiceList(MultipleChoiceModel model, int visibleRowCount, boolean sorted) {
        this.sorted = sorted;
        
        setModel(model);
        
        // Create GUI
        selectedList = createSelectedList(visibleRowCount);
        buttonBox = createButtonBox();
        // Height is pinned to the preferred height and width may grow to 32767, so the vertical
        // BoxLayout hands all extra height to the scroll pane.
        buttonBox.setMaximumSize(new Dimension(Short.MAX_VALUE, buttonBox.getPreferredSize().height));
        
        // All space must be allocated to the scroll pane
        
        JScrollPane selectedScrollPane = new JScrollPane(selectedList);
        // Without a large maximum size BoxLayout would not stretch the scroll pane past its
        // preferred size.
        selectedScrollPane.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(selectedScrollPane);
        add(buttonBox);

        // Call *Size() to accomodate the panel to the JScrollPane
        setMinimumSize(getMinimumSize());
        // Freezing the sizes computed from the children makes later size queries return these
        // values rather than recomputing them.
        setPreferredSize(getPreferredSize());
        setMaximumSize(getMaximumSize());
        
        // setModel skipped this because there was no old model and selectedList was still null, so
        // the buttons are set here once the list exists.
        updateButtons();
    }
    
    /** Associate a new list model with this MultipleChoiceList. 
     *  It is enclosed in a DefaultMultipleChoiceModel.
     */
    public void setListModel(ListModel model) {
        setModel (new DefaultMultipleChoiceModel(model));
    }
    
    /**
     * Replaces the model and moves the Add-button listener over to the new one; rejects null. The
     * visible lists are rebuilt through the current sorted setting.
     */
    public void setModel(MultipleChoiceModel model) {
        MultipleChoiceModel oldModel = this.model;
        
        if (model == null) 
            throw new IllegalArgumentException("Null model");

        // Unhooks the old model first, otherwise its changes would keep toggling the Add button.
        if (this.model != null) {
            this.model.getUnselectedItems().removeListDataListener(unselectedItemsChangeHandler);
        }
        
        this.model = model;
        
        this.model.getUnselectedItems().addListDataListener(unselectedItemsChangeHandler);

        // Sorted views of the old model are disposed, so the old model no longer holds them.
        if (selectedList != null) {
            if (sorted) ((ListSorter)selectedList.getModel()).dispose();
            selectedList.setModel(createSelectedListModel());
        }

        if (unselectedList != null) {
            if (sorted) ((ListSorter)unselectedList.getModel()).dispose();
            unselectedList.setModel (createUnselectedListModel());
        }
        
        // On the first call from the constructor selectedList is still null, so updateButtons
        // would fail; the constructor calls it itself afterwards.
        if (oldModel != null) {
            updateButtons();
        }
    }

    /** List items will be rendered with this renderer.
     *  @param renderer Renderer used to render list items.
     */
    public void setRenderer (ListCellRenderer renderer) {
        // The lists may not exist yet; the renderer is kept so lists created later pick it up.
        if (selectedList != null) {
            selectedList.setCellRenderer(renderer);
        }

        if (unselectedList != null) {
            unselectedList.setCellRenderer(renderer);
        }
        
        this.renderer = renderer;
    }
    
    /** Close popup, if visible. */
    public void hidePopup() {
        if (popup != null) {
            popup.hide();
        }
    }

    /** Show popup with unselected items. */
    public void showPopup() {
        // The popup is placed at the Add button's top-left screen corner; this needs the button to
        // be showing on screen.
        Point startLocation = addButton.getLocationOnScreen();
        Point add_point = new Point(startLocation.x, startLocation.y);
        
        // The popup list is created lazily on first use and then reused, so later model and
        // renderer changes reach it through unselectedList.
        if (popup == null) {
            unselectedList = createUnselectedList();
            popup = new PopupList(MultipleChoiceList.this, unselectedList);
        }
        popup.show(add_point);
    }
    
    /** Specify if the list will be sorted. 
     *  @param sorted If true, a sorted view of underlying models will be displayed.
     */
    public void setSorted(boolean sorted) {
        // Each list's model is swapped between a ListSorter view and the raw model list; a
        // discarded ListSorter is disposed. The cast assumes the list still holds the ListSorter
        // set while sorted was true.
        if (this.sorted != sorted) {
            if (sorted) {
                // Switching to sorted mode
                if (selectedList != null) {
                    selectedList.setModel(new ListSorter(model.getSelectedItems()));
                }
                if (unselectedList != null) {
                    unselectedList.setModel(new ListSorter(model.getUnselectedItems()));
                }
                this.sorted = true;
            } else {
                // Switching to unsorted mode
                if (selectedList != null) {
                    ((ListSorter)selectedList.getModel()).dispose();
                    selectedList.setModel(model.getSelectedItems());
                }
                if (unselectedList != null) {
                    ((ListSorter)unselectedList.getModel()).dispose();
                    unselectedList.setModel(model.getUnselectedItems());
                }
                this.sorted = false;
            }
        }
    }
    
    private JPanel createButtonBox() {
        addButton.setMargin(buttonMargin);
        deleteButton.setMargin(buttonMargin);
        addButton.setToolTipText(bundle.getString("add"));
        deleteButton.setToolTipText(bundle.getString("delete"));
        
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
    
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                minusSelection();
            }
        });
        
        // The strut, button, strut, button, glue order keeps both buttons packed at the left edge.
        JPanel bb = new JPanel(null);
        bb.setLayout(new BoxLayout (bb, BoxLayout.X_AXIS));
        bb.add(Box.createHorizontalStrut(10));
        bb.add(addButton);
        bb.add(Box.createHorizontalStrut(6));
        bb.add(deleteButton);
        bb.add(Box.createHorizontalGlue());
        bb.setBorder(buttonBoxBorder);
        
        return bb;
    }
    
    private JList createSelectedList(int visibleRowCount) {
        final JList selectedList = new JList(createSelectedListModel());
        selectedList.setVisibleRowCount(visibleRowCount);
        
        if (renderer != null) selectedList.setCellRenderer(renderer);
        
        selectedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectedList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent ev) {
                // Skips intermediate events while the user drags a selection, updating the Delete
                // button only once it settles.
                if (ev.getValueIsAdjusting()) return;
                deleteButton.setEnabled(enabled && !selectedList.getSelectionModel().isSelectionEmpty());
            }
        });
        selectedList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                switch (ev.getKeyCode()) {
                case KeyEvent.VK_DELETE:
                    minusSelection();
                    break;
                default:
                }
            }
        });
        return selectedList;
    }
    
    private JList createUnselectedList() {
        // Create the list
        final JList unselectedList = new JList(createUnselectedListModel());
        unselectedList.setBackground(unselectedListColor);
        
        if (renderer != null)
            unselectedList.setCellRenderer(renderer);
        
        unselectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        unselectedList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent ev) {
                Object selected = unselectedList.getSelectedValue();
                if (selected != null) {
                    // Only when released over the list
                        if (unselectedList.contains(ev.getPoint())) {
                        selectItem(selected);
                        hidePopup();
                    }
                }
            }
        });
        
        // Allow for key-based selection too
        unselectedList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                int keyCode = ev.getKeyCode();
                if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER) {
                    Object selected = unselectedList.getSelectedValue();
                    if (selected != null) {
                        selectItem(selected);
                        hidePopup();
                    }
                }
            }
        });
        
        return unselectedList;
    }
    
    
    private ListModel createSelectedListModel() {
        return sorted ? new ListSorter(model.getSelectedItems()) : model.getSelectedItems();
    }

    private ListModel createUnselectedListModel() {
        return sorted ? new ListSorter(model.getUnselectedItems()) : model.getUnselectedItems();
    }

    /**
     * Moves the highlighted items to the unselected side and keeps a cursor in the selected list.
     * Does nothing when not editable or when nothing is highlighted.
     */
    private void minusSelection() {
        if (!editable) return;
        
        // Mostly delegated to the model
        // We need to update selectedList, though
        
        Object[] selected = selectedList.getSelectedValues();
        if (selected == null || selected.length == 0)
            return;
        
        // Cursor position from the selection (just try to be smart):
        int[] selectedIndices = selectedList.getSelectedIndices();
        // Each highlighted index at or before the lead moves the cursor back by one, giving the
        // lead's position after removal. Example: indices {1,3}, lead 3, gives cursor 1.
        int lead = selectedList.getLeadSelectionIndex();
        int cursor = lead;
        for (int i = 0; i < selectedIndices.length; i++)
            if (selectedIndices[i] <= lead)
                cursor--;
        
        // Unselect items
        selectedList.clearSelection();
        model.deselectItems(selected);

        // Adjust selection
        if (cursor == -1 && model.getSelectedItems().getSize() > 0)
            cursor = 0;
        
        // The cursor may now lie past the end of the shortened list.
        if (cursor != -1)
            selectedList.setSelectedIndex(cursor);
        
    }
    
    /** Returns a Collection of all selected items. */
    public Collection getSelectedItems() {
        ListModel list = model.getSelectedItems();
        return GUIUtils.collectAll(list, new ArrayList(list.getSize()));
    }

    /** Returns Object[] array of all selected items. */
    public Object[] getSelectedItemsArray() {
        ListModel list = model.getSelectedItems();
        int size = list.getSize();
        Object[] results = new Object[size];
        for (int i = 0; i < size; ++i) {
            results[i] = list.getElementAt(i);
        }
        return results;
    }

    /** Select specified item. */
    public void selectItem(Object item) {
        model.selectItem(item);
        // The new item is highlighted and scrolled into view only when nothing is highlighted yet,
        // so an existing highlight is kept.
        if (selectedList.isSelectionEmpty()) {
            selectedList.setSelectedValue(item, true);
        }
    }

    // Deselect given item.
    public void deselectItem(Object item) {
        model.deselectItem(item);
    }
    
    /** Select all items in the unselectedList. */
    public void selectAll() {
        model.selectAll();
    }

    /** Deselect all items in the selectedList. */
    public void deselectAll() {
        model.deselectAll();
    }
    
    
    /** Set selected items.
     *  Other items will be unselected. */
    public void setSelectedItems(Object[] items) {
        model.setSelectedItems(items);
  	}
    
    /** Select items in the collection,
     *  and unselect all remaining. */
    public void setSelectedItems(Collection items) {
        // A null collection throws NullPointerException here.
        model.setSelectedItems(items.toArray());
    }
    
    /** Is specified item currently selected? */
    public boolean isItemSelected(Object item) {
        return model.isItemSelected(item);
    }
    
    private void updateButtons() {
        addButton.setEnabled (enabled && model.getUnselectedItems().getSize() > 0);
        deleteButton.setEnabled (enabled && !selectedList.getSelectionModel().isSelectionEmpty());
    }
    

    /**
     * Only the selected list is disabled directly; the buttons follow through updateButtons, which
     * reads the enabled field.
     */
    public void setEnabled (boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        // The buttons have to be toggled directly
        selectedList.setEnabled(enabled);
        updateButtons();
    }
    
    /** Show or hide the buttons that add and remove items. */
    public void setEditable(boolean editable) {
        if (this.editable == editable) return;
        this.editable = editable;
        // The button box is added back at the end, below the scroll pane, which matches its place
        // in the layout.
        if (editable) 
            add(buttonBox);
        else
            remove(buttonBox);
    }
    
    /** Is this component editable? */
    public boolean isEditable() {
        return editable;
    }
    
    /** Is this component enabled? */
    public boolean isEnabled() {
        return enabled;
    }
    
    // Delegate functions
    
    public void addMultipleSelectionListener(MultipleSelectionListener listener) {
        model.addMultipleSelectionListener(listener);
    }
    
    public void removeMultipleSelectionListener(MultipleSelectionListener listener) {
        model.removeMultipleSelectionListener(listener);
    }
    
}
