/*
 * Keeps a List and exposes it both as a java.util.List and as a Swing ListModel, firing list data
 * events after each change made through this class so that attached views redraw. Single-element
 * changes report just that index; bulk changes whose positions are not tracked report
 * contentsChanged over 0 to Integer.MAX_VALUE. Iterators, subList and getContent hand out the
 * backing list itself, so changes made through them fire no events.
 */
package torn.gui;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractListModel;

/**
 * A list model that represents lists as a collection
 * and a ListModel. 
 */
public class CollectionListModel 
    extends AbstractListModel 
    implements java.util.List 
{
    /**
     * Backing list; it is replaced wholesale by setContent.
     */
    private List list;

    public CollectionListModel () { 
	list = new java.util.ArrayList();
    }

    public CollectionListModel ( Collection elems ) {
	// Copies the given elements, so later changes to that collection are not seen here.
	list = new java.util.ArrayList(elems);
    }

    public int getSize () { return list.size(); }
    public int size () { return list.size(); }

    public Object getElementAt ( int index ) { return list.get(index); }
    public Object get ( int index ) { return list.get(index); }

    public boolean add ( Object element ) {
	// The new element's index is the size before adding.
	int index = list.size();
	list.add(element);
	fireIntervalAdded( this, index, index );
	return true;
    }

    public void add ( int index, Object element ) {
	list.add( index, element );
	fireIntervalAdded( this, index, index );
    }

    public boolean remove ( Object element ) {
	final int index = list.indexOf(element);
	if (index != -1) {
	    // Removes by position so that the event reports the same index that indexOf found; only
	    // the first equal element goes.
	    list.remove(index);
	    fireIntervalRemoved( this, index, index );
	    return true;
	}
	return false;
    }

    public Object remove ( int index ) {
	final Object elem = list.remove(index);
	fireIntervalRemoved( this, index, index );
	return elem;
    }

    /**
     * Changes made directly to this list fire no events.
     */
    public List getContent () { return list; }

    public Object set ( int index, Object element ) {
	final Object retval = list.set(index, element);
	fireContentsChanged( this, index, index );
	return retval;
    }

    public void set ( Collection el ) {
	list.clear();
	list.addAll(el);
	// Reports the whole range as changed, since the old and the new sizes may differ.
	fireContentsChanged( this, 0, Integer.MAX_VALUE );
    }

    public void setContent ( java.util.List l ) { 
	// Adopts the given list itself rather than copying it.
	list = l;
	fireContentsChanged( this, 0, Integer.MAX_VALUE );
    }

    // List methods.
    //

    public void clear () {
	if (list.size() > 0) {
	    // The size is captured before clearing because the removed interval ends at the old last
	    // index; an empty list fires nothing.
	    int index1_event = list.size();
	    list.clear();
	    fireIntervalRemoved( this, 0, index1_event - 1);
	}
    }

    public boolean addAll ( Collection col ) {
	if (col.size() > 0) {
	    int index1_event = list.size();
	    list.addAll(col);
	    // Example: three elements plus two added gives an added interval of 3 to 4.
	    fireIntervalAdded( this, index1_event, list.size() - 1 );
	    return true;
	} else 
	    return false;
    }

    public boolean addAll ( int index, Collection col ) {
	if (col.size() > 0) {
	    list.addAll(index, col);
	    // Reports col.size() new positions starting at index.
	    fireIntervalAdded( this, index, index + col.size() - 1 );
	    return true;
	} else
	    return false;
    }

    public boolean removeAll( Collection c ) {
	final boolean changed = list.removeAll(c);
	if (changed) 
	    fireContentsChanged( this, 0, Integer.MAX_VALUE );
	return changed;
    }

    public boolean retainAll( Collection c ) {
	// An empty list can lose nothing, so it returns without calling retainAll.
	if (list.size() == 0)
	    return false;
	
	final boolean changed = list.retainAll(c);
	if (changed)
	    fireContentsChanged( this, 0, Integer.MAX_VALUE );
	return changed;
    }

    public boolean contains ( Object elem ) { return list.contains(elem); }
    public boolean containsAll ( Collection c ) { return list.containsAll(c); }

    public Object[] toArray () { return list.toArray(); }
    public Object[] toArray ( Object a[] ) { return list.toArray(a); }

    public List subList ( int fromIndex, int toIndex ) { return list.subList(fromIndex, toIndex); }

    public Iterator iterator () { return list.iterator(); }

    public ListIterator listIterator () { return list.listIterator(); }
    public ListIterator listIterator ( int index ) { return list.listIterator(index); }

    public int indexOf( Object o ) { return list.indexOf(o); }
    public int lastIndexOf ( Object o ) { return list.lastIndexOf(o); }

    public boolean isEmpty () { return list.isEmpty(); }
}
