package torn.gui.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import torn.util.Disposable;
import torn.util.Disposables;

/**
 *  An advanced frame. This class adds following features to {@link JFrame}:
 *
 *  <ul>
 *    <li>Support for {@link #setStatusBar(Component) status bar} that is placed
 *      on the bottom of frame, and {@link #setToolBar(Component) tool bar} that
 *      is placed on the top of frame
 *    <li>Support for frame {@link #addDisposable(Object) disposables} that are
 *      disposed together with the frame
 *    <li>Modality support among child frames
 *    <li>Parent/child hierarchy of frames and subframes with cascading iconification
 *  </ul>
 */

public class TornFrame extends JFrame implements Disposable {



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // FINALS and STATIC VARIABLES
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  private static boolean cascadeIconify = true;
  private static boolean cascadeClose = true;
  private static boolean showParentWhenClosing = true;
  private static Image defaultIconImage;


  /**
   *  Sets iconification mode for TornFrames. If set to <tt>true</tt>, then
   *  when one of parent frames is iconified/deiconified, all of his child
   *  frames will be iconified/deiconified too.
   */

  public static void setCascadeIconify(boolean value)
  {
    cascadeIconify = value;
  }


  /** Returns iconification mode - possible values are explained in {@link #setCascadeIconify(boolean)}. */

  public static boolean getCascadeIconify()
  {
    return cascadeIconify;
  }


  /**
   *  Sets cascading close mode for TornFrames. If set to <tt>true</tt>, then when
   *  one of parent frames is closed, all of his child frames will be closed too.
   */

  public static void setCascadeClose(boolean value)
  {
    cascadeClose = value;
  }


  /** Returns cascade close value - possible values are explained in {@link #setCascadeClose(boolean)}. */

  public static boolean setCascadeClose()
  {
    return cascadeClose;
  }


  /**
   *  Sets whether or not to make the parent frame visible when a
   *  TornFrame is closed (hidden).
   */

  public static void setShowParentWhenClosing(boolean showParentWhenClosing)
  {
    TornFrame.showParentWhenClosing = showParentWhenClosing;
  }


  /**
   *  Returns current rule for parent showing when closing the children (controlled via
   *  {@link #setShowParentWhenClosing} method).
   */

  public static boolean getShowParentWhenClosing()
  {
    return showParentWhenClosing;
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // INSTANCE FIELDS
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  private Image iconImage;        // own icon image of this frame, or null
  private Container statusBarPane, toolBarPane, contentPane;
  private Component statusBar, toolBar;
  private TornFrame parent;
  private boolean modalState = false;
  private int showCounter = 0;    // number of times this frame has been shown

  // modality support
  protected TornFrame modalRoot, modalDescendant;
  private List children;


  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // FRAME HIERARCHY
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~


  /**
   *  Creates a TornFrame with no parent.
   *
   *  @param  title title of the frame
   */

  public TornFrame(String title)
  {
    this(null, title);
  }


  /**
   *  Creates a TornFrame with parent frame.
   *
   *  @param  parent     parent frame or <tt>null</tt> if no parent
   *  @param  title      title of the frame
   */

  public TornFrame(TornFrame parent, String title)
  {
    super(title);
    this.parent = parent;
    // Cached here because setStatusBar and setToolBar later replace the real content pane with a
    // wrapper panel; getContentPane keeps returning the user's pane, not the wrapper.
    contentPane = super.getContentPane();
    // The close box is handled in processWindowEvent; JFrame must not hide a blocked frame first.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    if (parent != null)
      parent.childAddedNotify(this);
    // Done after the parent is linked, so a frame without its own icon shows the parent's icon, or
    // the default icon when there is no parent.
    updateIconImage();
  }


  /**
   *  Sets modality of this frame. Doesn't change current
   *  showing state.
   */

  public void setModal(boolean modal)
  {
    if (modalState != modal) {
      modalState = modal;
      if (parent != null)
        parent.childModalStateChangedNotify(this);
    }
  }


  /** Determines if this TornFrame is modal or not. */

  public boolean isModal()
  {
    return modalState;
  }


  public Container getContentPane()
  {
    return contentPane;
  }


  public void setContentPane(Container c)
  {
    if (contentPane != c) {
      // The new pane goes into the innermost wrapper: the tool bar pane if present, else the
      // status bar pane, else straight into the frame; the old pane leaves its wrapper first.
      if (toolBarPane != null || statusBarPane != null)
        contentPane.getParent().remove(contentPane);
      if (toolBarPane != null)
        toolBarPane.add(c, BorderLayout.CENTER);
      else if (statusBarPane != null)
        statusBarPane.add(c, BorderLayout.CENTER);
      else
        super.setContentPane(c);
      contentPane = c;
    }
  }


  /**
   *  Sets component to be a status bar for this frame. Its location
   *  will be at the bottom of frame.
   */

  public void setStatusBar(Component c)
  {
    if (statusBar != c) {

      // The status bar must wrap the tool bar pane when one exists, so the nesting is always
      // status bar pane outside, tool bar pane inside.
      Container container = toolBarPane == null ? contentPane : toolBarPane;

      // If there was no status bar set yet, then add extra panel to hold
      // the frame's main contents and the status bar. Otherwise adjust the
      // status bar only.

      if (statusBar == null) {
        statusBarPane = new JPanel(new BorderLayout());
        statusBarPane.add(c, BorderLayout.SOUTH);
        statusBarPane.add(container, BorderLayout.CENTER);
        // From here the frame's real content pane is the wrapper, while getContentPane still
        // returns the user's pane.
        super.setContentPane(statusBarPane);
      } else if (c == null) {
        // Removing the status bar puts the wrapped container back as the frame's content pane.
        super.setContentPane(container);
        statusBarPane = null;
      } else {
        statusBarPane.remove(statusBar);
        statusBarPane.add(c, BorderLayout.SOUTH);
      }

      statusBar = c;
    }
  }


  /**
   *  Returns status bar if there is any, or <tt>null</tt>
   *  if status bar has not been set.
   */

  public Component getStatusBar()
  {
    return statusBar;
  }


  public void setToolBar(Component c)
  {
    if (toolBar != c) {

      // If there was no tool bar set yet, then add extra panel to hold the
      // frame's main contents and the tool bar. Otherwise adjust the tool
      // bar only.

      if (toolBar == null) {
        toolBarPane = new JPanel(new BorderLayout());
        toolBarPane.add(c, BorderLayout.NORTH);
        toolBarPane.add(contentPane, BorderLayout.CENTER);
        if (statusBarPane != null)
          statusBarPane.add(toolBarPane);
        else
          super.setContentPane(toolBarPane);
      } else if (c == null) {
        if (statusBarPane != null) {
          statusBarPane.remove(toolBarPane);
          statusBarPane.add(contentPane, BorderLayout.CENTER);
        } else
          super.setContentPane(contentPane);
        toolBarPane = null;
      } else {
        toolBarPane.remove(toolBar);
        toolBarPane.add(c, BorderLayout.NORTH);
      }

      toolBar = c;
    }
  }


  /**
   *  Returns tool bar if there is any, or <tt>null</tt>
   *  if tool bar has not been set.
   */

  public Component getToolBar()
  {
    return toolBar;
  }


  /** Returns parent frame or <tt>null</tt> if this frame has no parent. */

  public final TornFrame getParentFrame()
  {
    return parent;
  }


  /**
   *  Sets specified parent frame for this frame. If this frame has already
   *  set a different parent, current parent will be lost. Specify value of
   *  <tt>null</tt> to remove parent.
   */

  public void setParentFrame(TornFrame parent)
  {
    if (this.parent != parent) {
      TornFrame lastParent = this.parent;
      // Cleared before notifying the old parent so that its modal update runs while this frame is
      // already detached.
      this.parent = null;
      if (lastParent != null)
        lastParent.childRemovedNotify(this);
      this.parent = parent;
      if (parent != null)
        parent.childAddedNotify(this);
    }
  }


  /** Returns unmodifiable list of child frames. */

  public final List getChildFramesList()
  {
    // An empty list is returned when no child was ever added; callers cannot change the result
    // either way.
    return children == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(children);
  }


  /** Determines if this frame is a (direct/indirect) descendant of the specified ancestor frame.  */

  public boolean isDescendantOf(TornFrame frame)
  {
    // Starts with this frame, so a frame counts as its own descendant.
    for (TornFrame ancestor = this; ancestor != null; ancestor = ancestor.getParentFrame()) {
      if (ancestor == frame)
        return true;
    }
    return false;
  }


  /** Notifies parent frame that another child frame has been added to it. */

  protected void childAddedNotify(TornFrame child)
  {
    if (children == null)
      children = new ArrayList(4);
    children.add(child);
    if (child.isModal())
      updateModalArrangement();
  }


  /** Notifies parent frame that another child frame has been removed from it. */

  protected void childRemovedNotify(TornFrame child)
  {
    // Creating the list here lets a remove come before any add without a null check.
    if (children == null)
      children = new ArrayList(4);
    children.remove(child);
    if (child.isModal())
      updateModalArrangement();
  }


  /** Notifies parent frame that one if its children has been made visible. */

  protected void childShownNotify(TornFrame child)
  {
    if (child.isModal())
      updateModalArrangement();
  }


  /** Notifies parent frame that one if its children has been hidden (closed). */

  protected void childHiddenNotify(TornFrame child)
  {
    if (child.isModal())
      updateModalArrangement();
  }


  /**
   *  Method to call when modality of a child frame changes. If showing state is not
   *  changed (usual way) then this method does the same as {@link #childShownNotify}
   *  or {@link #childHiddenNotify} methods.
   */

  protected void childModalStateChangedNotify(TornFrame child)
  {
    if (child.isShowing())
      updateModalArrangement();
  }


  /** Determines if this frame should be activable according to openes of its modal frames. */

  protected boolean canBeActivated()
  {
    // Only the frame that currently holds modal focus may be activated; every other frame in the
    // tree is disabled.
    return getModalFocusFrame() == this;
  }


  /**
   *  Gets descendant frame that should be focused now - some other child frame,
   *  modal root of this child (of an ancestor of this frame) or this frame.
   */

  protected TornFrame getModalFocusFrame()
  {
    // A showing modal frame below this one takes focus first; otherwise the root's modal frame,
    // which may be this frame itself.
    if (modalDescendant != null)
      return modalDescendant;
    if (modalRoot != null)
      return modalRoot.modalDescendant;
    return this;
  }


  /**
   *  Rearranges current modality of this frame and all its descendants. Must be notified
   *  about all changes related to frame modality or hierarchy.
   */

  protected void updateModalArrangement()
  {
    // Update start only from root of all open modal frames
    if (modalRoot != null && modalRoot.modalDescendant != this)
      modalRoot.updateModalArrangement();
    else {
      TornFrame descendant = findActiveModalDescendant();
      // Nothing is re-enabled or forwarded when the active modal descendant has not changed.
      if (descendant != modalDescendant) {
        modalDescendant = descendant;
        setEnabled(canBeActivated());
        if (children != null && !children.isEmpty()) {
          for (Iterator i = children.iterator(); i.hasNext(); ) {
            TornFrame child = (TornFrame) i.next();
            // Children get this frame as root only while it has a modal descendant; null clears
            // the root again.
            child.modalRootChangedNotify(modalDescendant == null ? null : this);
          }
        }
      }
    }
  }


  /** Finds modal children frame (if any) of this frame. */

  protected TornFrame findActiveModalDescendant()
  {
    if (children == null || children.isEmpty())
      return null;

    TornFrame descendant = null;
    for (Iterator i = children.iterator(); i.hasNext(); ) {
      TornFrame child = (TornFrame) i.next();
      TornFrame descdt = null;  // descdt -> descendant
      // A showing modal child ends the search on its branch; its own children are not searched.
      if (child.isShowing() && child.isModal())
        descdt = child;
      else
        descdt = child.findActiveModalDescendant();
      if (descdt != null) {
        // Only one open modal frame is allowed per tree; a second one is an illegal state, not a
        // choice between them.
        if (descendant != null)
          throw new IllegalComponentStateException("Frame \"" + getTitle() + "\" has two or more open modal descendant frames");
        descendant = descdt;
      }
    }

    return descendant;
  }


  protected void modalRootChangedNotify(TornFrame newRoot)
  {
    modalRoot = newRoot;
    setEnabled(canBeActivated());
    // Propagation stops at the modal frame itself, so its own children keep their previous modal
    // root; a cleared root (null) reaches every descendant.
    if ((newRoot == null || newRoot.modalDescendant != this) && children != null && !children.isEmpty()) {
      for (Iterator i = children.iterator(); i.hasNext(); ) {
        TornFrame child = (TornFrame) i.next();
        child.modalRootChangedNotify(newRoot);
      }
    }
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // ICON IMAGE
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~


  /**
   *  Sets icon image to use in frame decoration and in iconified mode. To use
   *  default icon image set this property to <tt>null</tt>. The effective icon
   *  image is then passed on to the superclass.
   */

  public void setIconImage(Image icon)
  {
    iconImage = icon;
    updateIconImage();
  }


  /** Gets image set by {@link #setIconImage}, or icon image of the parent frame, or default icon image. */

  public Image getIconImage()
  {
    if (iconImage != null)
      return iconImage;
    // Walks up the parent chain, so changing a parent's icon changes what children report, though
    // their Swing icon updates only on their next updateIconImage.
    if (parent != null)
      return parent.getIconImage();
    return defaultIconImage;
  }


  /** Updates value assigned to Swing icon image holder property. */

  private void updateIconImage()
  {
    super.setIconImage(getIconImage());
  }


  /**
   *  Sets default image to use as a decoration of a frame that has no
   *  own icon image (see {@link #setIconImage}) set.
   */

  public static void setDefaultImageIcon(Image defaultIconImage)
  {
    TornFrame.defaultIconImage = defaultIconImage;
  }


  /** Gets default image used as a decoration of a frame that has no own icon image assigned. */

  public static Image getDefaultIconImage()
  {
    return defaultIconImage;
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // SHOWING
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~


  /**
   *  Weak reference to the frame that was activated last, or <tt>null</tt>.
   *  The referenced frame may be invisible.
   */

  private static WeakReference topmostFrameRef = null;


  /**
   *  Returns the frame that was activated last, or <tt>null</tt> if there
   *  is no such a frame yet. This method returns only frames that are still showing (visible).
   */

  public static TornFrame getTopmostFrame()
  {
    TornFrame frame = topmostFrameRef == null ? null : (TornFrame) topmostFrameRef.get();
    if (frame != null && frame.isShowing())
      return frame;
    else
      return null;
  }


  protected void processWindowEvent(WindowEvent e)
  {
    // The superclass runs first so window listeners see the event before the close, cascade and
    // modal handling below.
    super.processWindowEvent(e);
    switch (e.getID()) {

      case WindowEvent.WINDOW_CLOSING:
        // A disabled frame is blocked by an open modal frame, so its close button does nothing.
        if (isEnabled())
          close();
        return;

      case WindowEvent.WINDOW_ICONIFIED:
        if (cascadeIconify)
          iconifyChildFrames();
        return;

      case WindowEvent.WINDOW_DEICONIFIED:
        if (cascadeIconify)
          deiconifyChildFrames();
        return;

      case WindowEvent.WINDOW_ACTIVATED:
        if (!canBeActivated()) {
          getToolkit().beep();
          // Activation of a blocked frame is answered by a beep and by bringing the modal frame to
          // the front.
          getModalFocusFrame().show();
        }
        // Recorded even when activation was refused; getTopmostFrame checks visibility again.
        topmostFrameRef = new WeakReference(this);
        return;
    }

  }


  /**
   *  Makes this frame visible. Brings this frame to front. The frame is not
   *  shown if {@link #canShowFrame()} method returns <tt>false</tt>.
   */

  public void show()
  {
    if (isDisposed())
      throw new IllegalComponentStateException("Cannot show TornFrame that has been disposed");
    if (!isShowing()) {
      // A subclass can veto showing; then the counter is not increased and the parent is not told.
      if (!canShowFrame())
        return;
      super.show();
      showCounter++;
      if (parent != null)
        parent.childShownNotify(this);
      frameWasShown();
    } else {
      // Calling show on a showing frame restores it from iconified state and raises it instead of
      // showing it again.
      if (getState() != Frame.NORMAL)
        setState(Frame.NORMAL);
      super.toFront();
    }
  }


  /**
   *  Hides this frame. Child frames are closed if cascading close is on, and
   *  the parent frame is shown if so configured. No resources are released;
   *  use {@link #dispose} for that.
   */

  public void hide()
  {
    if (isShowing()) {
      // The reference is cleared so getTopmostFrame does not return a hidden frame.
      if (topmostFrameRef != null && topmostFrameRef.get() == this)
        topmostFrameRef = null;
      // Children close before this frame hides, so they hide before the parent is notified.
      if (cascadeClose)
        closeChildFrames();
      super.hide();
      if (parent != null) {
        parent.childHiddenNotify(this);
        // Hiding a child can show its parent again, which may bring the parent to the front.
        if (showParentWhenClosing == true)
          parent.show();
      }
      frameWasHidden();
    }
  }


  /**
   *  This method is called before frame can be shown to permit this frame
   *  to accept/decline showing it. Default implementation returns <tt>true</tt>.
   */

  protected boolean canShowFrame()
  {
    return true;
  }


  /** This method is called after the frame has been shown successfully. */

  protected void frameWasShown()
  {
  }


  /** This method is called after the frame has been hidden successfully. */

  protected void frameWasHidden()
  {
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // ICONIFICATION AND DISPOSAL
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~


  protected void iconifyChildFrames()
  {
    if (children == null || children.isEmpty())
      return;
    for (Iterator i = children.iterator(); i.hasNext(); ) {
      TornFrame frame = (TornFrame) i.next();
      frame.setState(Frame.ICONIFIED);
    }
  }


  protected void deiconifyChildFrames()
  {
    if (children == null || children.isEmpty())
      return;
    for (Iterator i = children.iterator(); i.hasNext(); ) {
      TornFrame frame = (TornFrame) i.next();
      frame.setState(Frame.NORMAL);
    }
  }


  /** Closes all children frames that are currently open. */

  protected void closeChildFrames()
  {
    if (children == null || children.isEmpty())
      return;
    for (Iterator i = children.iterator(); i.hasNext(); ) {
      TornFrame frame = (TornFrame) i.next();
      if (frame.isShowing())
        frame.close();
    }
  }


  /** Disposes all children frames. */

  protected void disposeChildFrames()
  {
    if (children == null || children.isEmpty())
      return;
    // Copied to an array because each child's dispose calls setParentFrame(null), which removes it
    // from this list while the loop runs.
    Object[] frames = children.toArray();
    for (int i = 0; i < frames.length; i++)
      ((JFrame) frames[i]).dispose();
  }


  /**
   *  Handles the window-closing event by releasing the frame's system
   *  resources through {@link #disposeSystemResources}.
   */

  public void close()
  {
    disposeSystemResources();
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // DISPOSING
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~


  private final Disposables disposables = new Disposables();


  /** Gets disposables collection. */

  public final Disposables getDisposables()
  {
    return disposables;
  }


  /** A convenience method for quick adding of disposables. */

  public final void addDisposable(Object disposable)
  {
    if (disposable instanceof Disposable)
      disposables.add((Disposable) disposable);
  }


  /** Invokes {@link javax.swing.JFrame#dispose} and disposes system resources. */

  public void disposeSystemResources()
  {
    super.dispose();
  }


  /**
   *  Disposes frame (shall be called when the frame is no longer needed to free all
   *  resources allocated by the frame). This method disposes all children frames
   *  as well as all disposables added using {@link #addDisposable}.
   */

  public synchronized void dispose()
  {
    // The flag makes a second dispose do nothing.
    if (this.isDisposed)
      return;
    // Children are disposed before this frame so their own cleanup still finds their parent alive.
    disposeChildFrames();
    disposeSystemResources();
    disposables.disposeAll();
    removeNotify();
    // Detaching at the end removes this frame from its parent's list and updates the parent's
    // modal state.
    setParentFrame(null);
    this.isDisposed = true;
    try {
      finalize();
    } catch (Throwable t) {}
  }


  private boolean isDisposed = false;


  /**
   *  Determines whether or not this frame is disposed. A disposed frame cannot
   *  be shown any more.
   */

  public final boolean isDisposed()
  {
    return isDisposed;
  }


  /** Returns <tt>true</tt> if this frame has been shown at most once. */

  public final boolean isShownFirstTime()
  {
    // Zero counts as well, so this is also true before the first show.
    return showCounter <= 1;
  }
}
