package torn.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/** A pane displayed in a popup window shared by all instances of PopupPane.
    The popup window is created the first time a PopupPane is displayed, and
    again whenever the owner's top-level window changes. As the popup's size is
    obtained from the content pane, it should have proper Min- and MaxSize
    constraints.
    
    While the popup is shown, the components of the owner's window are
    "grabbed": a mouse press anywhere in them, or moving, resizing, showing,
    hiding, opening, closing or iconifying that window, hides the popup.
    ESCAPE hides it as well.
*/
public class PopupPane {
    
    // The only one popup window shared by everybody.
    private static JWindow popupWindow;
    /**
     * Weakly held so the popup does not keep a closed parent window alive; compared by identity to
     * spot a new top-level window.
     */
    private static WeakReference popupWindowParent; // To track changes of the top Window
    /**
     * Only one PopupPane can be shown at a time; a non-null value means the window is showing its
     * pane.
     */
    private static PopupPane popupWindowOwner; // When != null, then it is visible
    
    private final JComponent owner; // Used to find the parent window
    private final JComponent pane;
    private boolean autoHandleHidePopup = true;
    private boolean focusOnShow = true;
    private static MouseGrabber mouseGrabber = null;
    private boolean ignoreOwnerClicked;
    
    public PopupPane(JComponent owner, JComponent content) {
        assert owner != null: "Owner cannot be null";
        assert content != null: "Pane cannot be null";
        this.owner = owner;
        pane = content;
    }
    
    private static JWindow createWindow(final Window parent) {
        JWindow result;
        
        // Focus workaround for Java 1.2 and 1.3
        String specVersion = System.getProperty("java.specification.version");
        // The focus workaround is used only when the reported specification version begins with
        // 1.2 or 1.3.
        boolean workaround = specVersion.startsWith("1.3") || specVersion.startsWith("1.2");

        result = new FixedPopup(parent, workaround);
        
        JRootPane popupRootPane = result.getRootPane(); 
        
        // Close popup on ESCAPE. The new window cannot take the focus yet, so a window-wide binding
        // would never be registered; the root pane is an ancestor of whatever has the focus.
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action closeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                hidePopupWindow(true);
            }
        };

        GUIUtils.addKeyBinding (popupRootPane, closeAction, escape, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        return result;
    }

    /**
     * Gets the shared window ready for this instance: rebuilds it when the owner's top window
     * changed, installs this pane, and regrabs the parent window's listeners.
     */
    private void grabPopupWindow() {
        Window parent = SwingUtilities.windowForComponent(owner);
        
        // Create the popup window if missing or if the parent window changed
        if (popupWindow == null || popupWindowParent.get() != parent) {
            // Detach previous popup window (if any)
            if (popupWindow != null) {
                popupWindow.dispose();
            }
            // Create it
            popupWindow = createWindow(parent);
            // New windows has no relation with any instance
            popupWindowParent = new WeakReference(parent);
            // The new window shows no pane yet, so the next check always installs this one.
            popupWindowOwner = null;
        }
        
        if (popupWindowOwner != this) {
            // Detach the current window's pane from it's old owner
            if (popupWindowOwner != null) {
                popupWindow.hide();
            }
            // Assign popup window to current instance
            popupWindow.setContentPane(pane);
            popupWindowOwner = this;
        }
        
        // Old grabs are released before regrabbing so listeners are not added twice and a window
        // that has become hidden is dropped.
        releaseMouseGrabber();
        
        if (autoHandleHidePopup) {
            addMouseGrabber(parent);
        }
    }

    /** Set popup windows's coordinates and size, then display. */
    public final void show(int x, int y) {
        show(new Point(x, y));
    }

    /** Set popup windows's coordinates and size, then display. */
    public void show(Point location) {
        grabPopupWindow();
        
        // Compute new size & location
        popupWindow.setLocation(location);        
        // The window is first sized to its preferred size and then moved or shrunk to fit on the
        // screen.
        popupWindow.setSize(popupWindow.getPreferredSize());
        popupWindow.validate();
        GUIUtils.adjustOnScreen(popupWindow);

        // Showing an already visible window again would only bring it back to front.
        if (!popupWindow.isShowing()) 
            popupWindow.show();

        // The window itself takes no keys, so the focus goes to the content's first focusable
        // component, or to the content.
        if (focusOnShow) {
            Component first = popupWindow.getFocusTraversalPolicy().getDefaultComponent(popupWindow);
            (first != null ? first : pane).requestFocus();
        }
    }

    /** Hide popup pane, if this instance currently owns the popup window. */
    public void hide() {
        if (popupWindowOwner == this) hidePopupWindow(false);
    }

    /** Is this popup pane's content visible? */
    public boolean isVisible() {
        return popupWindowOwner == this;
    }

    public JComponent getPane() {
        return pane;
    }

    /**
     * userRequest is true for ESCAPE; then the popup hides only if its owner permits automatic
     * hiding. A call from hide() always closes it.
     */
    private static void hidePopupWindow(boolean userRequest) {
        if (popupWindowOwner != null && 
            (!userRequest || popupWindowOwner.autoHandleHidePopup)) {
            popupWindow.setVisible(false);
            releaseMouseGrabber();
            popupWindowOwner = null;
        }
    }
    
    /** This utility popup window always takes focus when shown. */
    private static final class FixedPopup 
            extends JWindow implements FocusListener, Runnable {
        
        private final boolean workaround; 
        
        public FixedPopup(Window parent, boolean workaround) {
            super(parent);
            this.workaround = workaround;
            if (workaround) addFocusListener(this);
        }

        public void focusLost(FocusEvent e) {
        }

        public void focusGained(FocusEvent e) {
            // Under the workaround, gaining focus sends a WINDOW_ACTIVATED event to this window by
            // hand.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));            
        }

        public void requestFocus() {
            super.requestFocus();
            // With the workaround, a TAB key press is dispatched later
            if (workaround) SwingUtilities.invokeLater(this);
        }
        
        public void run(){
            // The synthetic TAB press is sent after the current event completes, through
            // invokeLater in requestFocus.
            dispatchEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 
                    System.currentTimeMillis(), 0, KeyEvent.VK_TAB, '\t'));
        }
    }

    // Event settings
    
    public void setAutoHandleHidePopup(boolean autoHandleHidePopup) {
        this.autoHandleHidePopup = autoHandleHidePopup;
    }
    
    public boolean getAutoHandleHidePopup() {
        return autoHandleHidePopup;
    }
    
    public void setFocusOnShow(boolean focusOnShow) {
        this.focusOnShow = focusOnShow;
    }

    public boolean getFocusOnShow() {
        return focusOnShow;
    }
    
    // MouseGrabber stuff
    
    private static void releaseMouseGrabber() {
        if (mouseGrabber != null) mouseGrabber.ungrabContainers();
    }
    
    private static void addMouseGrabber(Window owner) {        
        if (mouseGrabber == null) mouseGrabber = new MouseGrabber();
        mouseGrabber.grabContainer(owner);
    }
        
    /** If true, mouse presses on the owner or its children do not hide the popup. */
    public void setIgnoreOwnerClicked(boolean ignoreOwnerClicked) {
        this.ignoreOwnerClicked = ignoreOwnerClicked;
    }
    
    public boolean getIgnoreOwnerClicked() {
        return ignoreOwnerClicked;
    }
    
    /** Grabs all AWT container events, and remembers it to be later ungrabbed. */
    static final class MouseGrabber implements MouseListener, MouseMotionListener, WindowListener, ComponentListener {
        
        final ArrayList grabbed = new ArrayList();

        // Recursively grab components
        void grabContainer(Container parent) {
            // The popup window itself is never grabbed, otherwise clicks inside it would close it.
            if (parent == popupWindow) return;
            
            if (parent instanceof Window) {
                ((Window)parent).addWindowListener(this);
                ((Window)parent).addComponentListener(this);
                grabbed.add(parent);
            }
        
            // The component tree is read under the AWT tree lock so it cannot change while
            // listeners are added.
            synchronized (parent.getTreeLock()) {
                Component[] components = parent.getComponents();
                
                for (int i = 0; i < components.length; i++) {
                    Component component = components[i];
                    // Hidden components are skipped along with all their children.
                    if (component.isVisible()) {
                        component.addMouseListener(this);
                        component.addMouseMotionListener(this);
                        grabbed.add(component);
                        if (component instanceof Container) {
                            grabContainer((Container)component);
                        }
                    }
                }
            }
        }
        
        void ungrabContainers() {
            int count = grabbed.size();
            for (int i = 0; i < count; i++) {
                Component c = (Component)grabbed.get(i);
                // A window gets only window and component listeners; the mouse listeners go on its
                // child components.
                if (c instanceof Window) {
                    ((Window)c).removeWindowListener(this);
                    ((Window)c).removeComponentListener(this);
                } else {
                    c.removeMouseListener(this);
                    c.removeMouseMotionListener(this);
                }
            }
            grabbed.clear();
        }

        private void closePopup() {
            // When no popup is shown, the leftover grabs are simply released.
            if (popupWindowOwner != null)
                popupWindowOwner.hide();
            else
                ungrabContainers();
        }

        private boolean ignoreEvent(MouseEvent e) {
            if (popupWindowOwner == null || !popupWindowOwner.ignoreOwnerClicked)
                return false;
            
            Component source = (Component)e.getSource();
            JComponent owner = popupWindowOwner.owner;
            
            // We should go up and see if this source is owner
            do {
                // Walks up the parent chain so presses on children of the owner also count as the
                // owner.
                if (source == owner) return true;
                source = source.getParent();
            } while (source != null);
            
            return false;
        }
        
        // MouseListener
        
        public void mousePressed(MouseEvent e) {
            // Closing happens on press rather than click so the popup is gone before the press
            // reaches its target.
            if (!ignoreEvent(e))
                closePopup();
        };
        
        // Release is an empty slot now
        
        public void mouseReleased(MouseEvent e) {};

        public void mouseClicked(MouseEvent e) {}
        
        public void mouseEntered(MouseEvent e)  {}
        
        public void mouseExited(MouseEvent e)  {}
        
        // MouseMotionListener

        public void mouseDragged(MouseEvent e) {}
        
        public void mouseMoved(MouseEvent e)  {}
        
        // ComponentListener
        
        public void componentResized(ComponentEvent e)  {closePopup();}

        public void componentMoved(ComponentEvent e)    {closePopup();}
        
        public void componentShown(ComponentEvent e)    {closePopup();}
        
        public void componentHidden(ComponentEvent e)   {closePopup();}

        // WindowListener
        
        public void windowOpened(WindowEvent e)         {closePopup();}
        
        public void windowClosing(WindowEvent e)        {closePopup();}
        
        public void windowClosed(WindowEvent e)         {closePopup();}
        
        public void windowIconified(WindowEvent e)      {closePopup();}
        
        public void windowDeiconified(WindowEvent e)    {closePopup();}
        
        public void windowActivated(WindowEvent e)      {}
        
        public void windowDeactivated(WindowEvent e)    {}
    }
}
