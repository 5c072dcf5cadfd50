package torn.util;

import java.util.ArrayList;

/**
 * This class make order operations with disposable classes (classes that
 * implement {@link Disposable} interface. In particular, it keeps tracks of
 * disposable objects and then invokes {@link Disposable#dispose} method
 * on all of them. An instance of class calls {@link Disposable#dispose()} on all
 * added disposable objects <B>together</B> after {@link #disposeAll()} has been
 * called.
 *
 */
public class Disposables
{
  /**
   * Stays null until the first add, and is set to null again after disposeAll.
   */
  private ArrayList list = null;

  public Disposables()
  {
  }

  /**
   * Adds disposable object to send {@link Disposable#dispose} message
   * when only invoked {@link #disposeAll} method of this class.
   */
  public void add(Disposable disp)
  {
    assert disp!=null;
    // Small initial capacity, since few disposables are usually added.
    if (list == null) list = new ArrayList(3);
    list.add(disp);
  }

  /**
   * Removes disposable object so that it is not disposed when
   * {@link #disposeAll()} method of this class is invoked.
   *
   */
  public void remove(Disposable disposable)
  {
    assert disposable!=null;
    // Removes one equal entry only; an object added twice stays registered once.
    if (list != null) list.remove(disposable);
  }

  /**
   * Invokes {@link Disposable#dispose} method for all added objects. This
   * method can be used in a pair with {@link #add(Disposable)} so when you delivered
   * disposable object and you need to properly dispose it when some event occurs in this
   * class you can simply add it by {@link #add(Disposable)}, map it to an event and
   * it will be disposed when this event occurs.
   * Note that after this moment this instance is in "initial" state, it has neither
   * disposable objects nor internal collection, you can use it then again. This method clears
   * the contents of this disposable list.
   *
   * @exception NullPointerException may be thrown when null objects are added to collection of disposables
   */
  public void disposeAll()
  {
    if (list != null) {
      int size = list.size();
      // Disposed in add order. If a dispose throws, the list is kept, so the earlier objects would
      // be disposed again on the next call.
      for (int i = 0; i < size; i++) ((Disposable)list.get(i)).dispose();
      // Reset after disposal so the instance can be reused from an empty state.
      list = null;
    }
  }

}
