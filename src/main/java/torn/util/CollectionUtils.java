package torn.util;

import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class contains various static methods which have something to do with
 * collections (mainly {@link java.util.Collection}).
 *
 */
public class CollectionUtils
{
    /**
     * Null-safe equality, true when both are null; used by SingletonList.contains.
     */
    private static boolean eq(Object o1, Object o2)
                { return o1==null ? (o2==null) : o1.equals(o2); }

    /**
     * Returns new Collection which will contain elements of <I>c</I> but not of <I>minus</I>.
     *
     * @param c elements from this collection are copied; <I>c</I> can not be null
     * @param minus those elements of <I>c</I> which are contained in this collection
     *              are not copied.
     * @return A new collection which is a element-wise difference from <I>c</I> and <I>minus</I>.
     *
     */
    public static Collection difference(Collection c, Collection minus)
    {
        // Both branches return a fresh collection, so the caller may modify the result without
        // touching c or minus.
        int s1=c.size();
        int s2=minus.size();
        // An empty side leaves nothing to subtract; the copy keeps c's order and duplicates.
        if (s1==0 || s2==0) return new ArrayList(c);
        // The hashed copy is built from the smaller side, and a linear scan is used while the
        // other side is tiny.
        if (s1>s2) {  //large c, relatively small minus
            // With fewer than 4 elements in minus, a pairwise scan of minus for each element of c
            // beats building a HashSet.
            if (s2<4) return difference_mode1(c,minus);
            else return difference_mode3(c,minus);
        } else {  // large minus, relatively small c
            // With c of at most 4 elements, the pairwise scan is used even though minus is larger.
            if (s1<=4) return difference_mode1(c,minus);
            else return difference_mode2(c,minus);
        }
    }

    /**
     * Linear-scan difference: keeps c's order and duplicates, uses equals, and matches null only
     * against null.
     */
    private static Collection difference_mode1(Collection c, Collection minus)
    {
        Collection collection = new ArrayList(c.size());
        // Taking the snapshot once avoids creating an iterator over minus for every element of c.
        Object[] minusArray=minus.toArray();
        Iterator iter1 = c.iterator();
        Object o1;
        loop:
        while (iter1.hasNext()) {
            o1 = iter1.next();
            if (o1==null){
                for (int i=0;i<minusArray.length;i++){
                    // Labelled continue skips the add for this element as soon as one match is
                    // found.
                    if (minusArray[i]==null) continue loop;
                }
            } else {
                for (int i=0;i<minusArray.length;i++){
                    if ( o1.equals(minusArray[i])) continue loop;
                }
            }
            collection.add(o1);
        }
        return collection;
    }

    /**
     * Hashes c, so the result is a HashSet: duplicates of c collapse and c's order is lost, unlike
     * the other modes.
     */
    private static Collection difference_mode2(Collection c, Collection minus)
    {
        Collection difference = new HashSet(c);
        // ArrayList gets indexed access so no iterator is allocated; the result is the same as the
        // iterator branch.
        if (minus instanceof ArrayList) {
            ArrayList alist = (ArrayList) minus;
            int size = alist.size();
            for (int i=0;i<size;i++) {
                difference.remove(alist.get(i));
            }
        }
        else {
            Iterator iter = minus.iterator();
            while (iter.hasNext()) difference.remove(iter.next());
        }
        return difference;
    }

    /**
     * Hashes minus and keeps c's order and duplicates; for example c=[a,b,a,c] and minus={a,x,y,z}
     * give [b,c].
     */
    private static Collection difference_mode3(Collection c, Collection minus)
    {
        Collection minusSet = new HashSet(minus);
        Collection difference = new ArrayList(c.size());
        if (c instanceof ArrayList) {
            ArrayList alist = (ArrayList) c;
            int size = alist.size();
            Object o;
            for (int i=0;i<size;i++) {
                if (!minusSet.contains(o=alist.get(i))) difference.add(o);
            }
        }
        else {
            Iterator iter = c.iterator();
            Object o;
            while (iter.hasNext()) {
                if (!minusSet.contains(o=iter.next())) difference.add(o);
            }
        }
        return difference;
    }

    /**
     * Union with duplicate removal across the two inputs. The result type and order depend on the
     * sizes: an ArrayList for small inputs, a HashSet otherwise.
     */
    public static Collection sum(Collection c1, Collection c2)
    {
        int s1=c1.size();
        int s2=c2.size();
        // When one side is empty the other is copied as is, keeping its own duplicates.
        if (s1==0) { return new ArrayList(c2); } else
        if (s2==0) { return new ArrayList(c1); } else
        if (s1<4 && s2<4) { return sum_mode1(c1,c2); } else
            return sum_mode2(c1,c2);
    }

    /**
     * Result holds all of c2 first, then the elements of c1 not equal to any element of c2.
     * Duplicates within c1 are kept, for example c1=[a,a], c2=[b] gives [b,a,a].
     */
    private static Collection sum_mode1(Collection c1, Collection c2)
    {
        ArrayList collection = new ArrayList(c1.size()+c2.size());
        Iterator iter1 = c1.iterator();
        // c2 is added before c1 is scanned, so c2's elements always come first in the result.
        collection.addAll(c2);
        Object[] c2Array = c2.toArray();
        Object o1;
        loop:
        while (iter1.hasNext())
        {
            o1=iter1.next();
            if (o1==null){
                for (int i=0;i<c2Array.length;i++){
                    if (c2Array[i]==null) continue loop;
                }
            } else {
                for (int i=0;i<c2Array.length;i++){
                    if (o1.equals(c2Array[i])) continue loop;
                }
            }
            collection.add(o1);
        }
        return collection;
    }

    private static Collection sum_mode2(Collection c1, Collection c2)
    {
        // A HashSet drops duplicates in both inputs and does not keep order.
        Collection collection = new HashSet(c1);
        collection.addAll(c2);
        return collection;
    }

    /**
     * Creates and returns the collection which has {@link Collection#iterator() } method which
     * iterates over elements of <I>c1</I> first and them over <I>c2</I>.
     * Note that returned collection is not unmodifiable, removing elements in it yields
     * removing elements in argumented collections.
     *
     */
    public static Collection union(Collection c1, Collection c2)
    {
        // A live view, not a copy: size is the sum of both sizes, so elements present in both are
        // counted twice.
        return new UnionCollection(c1,c2);
    }

    /**
     * Live list view; index i below first.size() maps to the first list, and later indices map
     * into the second.
     */
    public static List unionList(List l1, List l2)
    {
        return new UnionList(l1,l2);
    }

    /**
     * Creates and returns {@link List} which contains precisely one element (given by object).
     */
    public static List singleton(Object object)
    {
        // Read-only one-element list; the element may be null.
        return new SingletonList(object);
    }


    public static boolean contains(Object[] array, Object elm)
    {
        return indexOf(array,elm)!=-1;
    }

    /**
     * Returns the index of the first element equal to elm (matching null to null), or -1; array
     * must not be null.
     */
    public static int indexOf(Object[] array, Object elm)
    {
        if (elm==null) {
            for (int i=0, length=array.length ; i<length ; i++) {
                if (array[i]==null) return i;
            }
        } else {
            for (int i=0, length=array.length ; i<length ; i++) {
                if ( elm.equals(array[i])) return i;
            }
        }
        return -1;
    }

    /**
     * Same matching as indexOf but scans from the end, so it returns the highest matching index or
     * -1.
     */
    public static int lastIndexOf(Object[] array, Object elm)
    {
        if (elm==null) {
            for (int i=array.length-1;i>=0;i--) {
                if (array[i]==null) return i;
            }
        } else {
            for (int i=array.length-1;i>=0;i--) {
                if ( elm.equals(array[i])) return i;
            }
        }
        return -1;
    }

    /**
    * Creates and returns the new collection which will contain elements based on collection <I>c</I>
    * and function <I>f</I>:
    * For each object <I>o</I> in <I>c</I> the object <I>f(o)</I>
    * is contained in the new collection. The returned collection is not modifiable.
    *
    * @param c a collection of objects
    * @param f a function mapping objects
    * @return new collection, or null if <I>c</I> is null
    *
    */
    public static Collection createMappedCollection(Collection c, Function f)
    {
        // The view is read-only; every mutator throws UnsupportedOperationException.
        return createMappedCollection(c, f, false);
    }

    /**
     * Live read-only view; each get re-invokes f, and results are not cached.
     */
    public static List createMappedList(List l, Function f)
    {
        return createMappedList(l, f, false);
    }

    /**
    * Creates and returns the new collection which will contain elements based on collection <I>c</I>
    * and function <I>f</I>:
    * For each object <I>o</I> in <I>c</I> the object <I>f(o)</I>
    * is contained in the new collection.
    *
    * @param c a collection of objects
    * @param f a function mapping objects
    * @param modifiable if true the returned collection is modifiable i.e. can
    *                   be modified (by {@link Collection#add}, {@link Collection#remove},
    *                   {@link Collection#retainAll}, {@link Collection#removeAll},
    *                   {@link Collection#addAll}, {@link Iterator#remove})
    *                   and the result of these operations is reflected in the original <I>c</I> collection
    * @return new collection, or null if <I>c</I> is null
    *
    */
    public static Collection createMappedCollection(Collection c, Function f, boolean modifiable)
    {
        if (c==null) { return null; }
        // Live view: f runs on every iteration, so the view tracks later changes to c.
        return new MappedCollection(c,f,modifiable);
    }

    /**
    * Creates and returns the new list which will contain elements based on <I>l</I> list
    * and function <I>f</I>:
    * For each object <I>o</I> in <I>c</I> the object <I>f(o)</I>
    * is contained in the new collection.
    *
    * @param l a collection of objects
    * @param f a function mapping objects
    * @param modifiable if true the returned list is modifiable i.e. can
    *                   be modified (by {@link Collection#add}, {@link Collection#remove},
    *                   {@link Collection#retainAll}, {@link Collection#removeAll},
    *                   {@link Collection#addAll}, {@link Iterator#remove})
    *                   and the result of these operations is reflected in the original <I>l</I> list
    * @return new collection, or null if <I>l</I> is null
    *
    */
    public static List createMappedList(List l, Function f, boolean modifiable)
    {
        if (l==null) { return null; }
        // Mutators on the view pass their arguments to l unmapped; f is applied only when reading.
        return new MappedList(l,f,modifiable);
    }

    /**
    * Maps each element of {@link Collection} by the specified (mapping) function
    * and returns results in the {@link ArrayList} object.
    *
    * @param c a collection of objects
    * @param f a function mapping objects
    * @return new collection, or null if <I>c</I> is null
    *
    */
    public static Collection mapCollection(Collection c, Function f)
    {
        // Unlike createMappedCollection this is eager: f runs once per element now, and the result
        // is detached from c.
        if (c==null) { return null; }
        int size = c.size();
        // An empty input still yields a new empty list, never the input itself.
        if (size==0) { return new ArrayList(); }
        ArrayList result = new ArrayList(size);
        // ArrayList gets indexed access; other collections are iterated, and the result order
        // follows the iterator.
        if (c instanceof ArrayList) {
            ArrayList ar=(ArrayList)c;
            for (int i=0;i<size;i++) result.add(f.invoke(ar.get(i)));
        } else {
            for (Iterator iter=c.iterator();iter.hasNext();) result.add(f.invoke(iter.next()));
        }
        return result;
    }

    /**
    * Maps each element of {@link List} by the specified (mapping) function
    * and returns results in the {@link ArrayList} object.
    *
    * @param l a list of objects
    * @param f a function mapping objects
    * @return new list, or null if <I>l</I> is null
    *
    */
    public static List mapList(List l, Function f)
    {
        if (l==null) { return null; }
        int size = l.size();
        if (size==0) { return new ArrayList(); }
        ArrayList result = new ArrayList(size);
        if (l instanceof ArrayList) {
            ArrayList ar=(ArrayList)l;
            for (int i=0;i<size;i++) result.add(f.invoke(ar.get(i)));
        } else {
            for (Iterator iter=l.iterator();iter.hasNext();) result.add(f.invoke(iter.next()));
        }
        return result;
    }

    /**
    * Maps each element of array <I>a</I> by the specified (mapping) function <I>f</I>
    * and returns results in a new array of the given component type.
    *
    * @param f a function mapping objects
    * @return new array result, or null if <I>a</I> is null
    *
    */
    public static Object[] mapArray(Class resultComponentType, Object[] a, Function f)
    {
        if (a==null) { return null; }
        int size = a.length;
        // Storing f's results throws ArrayStoreException if a result does not fit
        // resultComponentType.
        Object[] result = (Object[])java.lang.reflect.Array.newInstance(resultComponentType, size);
        for (int i=0;i<size;i++) result[i]=f.invoke(a[i]);
        return result;
    }

    /**
    * Maps each element of array <I>a</I> by the specified (mapping) function <I>f</I>
    * and returns results in a new array.
    *
    * @param a a list of objects
    * @param f a function mapping objects
    * @return new array object, or null if <I>a</I> is null
    *
    */
    public static Object[] mapArray(Object[] a, Function f)
    {
        // Result has component type Object, whatever the runtime type of a.
        if (a==null) return null;
        int size = a.length;
        Object[] result = new Object[size];
        for (int i=0;i<size;i++) result[i]=f.invoke(a[i]);
        return result;
    }

    /**
    * Scans all element in collection <I>c</I> and returns object for which
    * {@link Function#invoke(Object)} returns {@link Boolean#TRUE}. Returns
    * null if no such object found.
    * Takes the advantage of {@link ArrayList} if collection <I>c</I> implements this type.
    *
    * @param c a list of objects
    * @param f a function to evaluate for each element in <I>c</I>
    * @return first object in <I>c</I> for which <I>f</I> evaluates to {@link Boolean#TRUE} or
             null (if no object matched).
    */
    public static Object findThat(Collection c, Function f)
    {
        // Only Boolean.TRUE counts as a match; a null or non-Boolean result is skipped. The
        // ArrayList path avoids creating an iterator.
        if (c instanceof ArrayList) {
            ArrayList ar=(ArrayList)c;
            // size is read once, so elements appended by f during the scan are not visited.
            int size = ar.size();
            for (int i=0;i<size;i++) {
                Object o=ar.get(i);
                if (Boolean.TRUE.equals(f.invoke(o))) return o;
            }
        } else {
            for (Iterator iter=c.iterator();iter.hasNext();) {
                Object o=iter.next();
                if (Boolean.TRUE.equals(f.invoke(o))) return o;
            }
        }
        return null;
    }

    /**
    * Scans all element in collection <I>a</I> and returns object for which
    * {@link Function#invoke(Object)} returns {@link Boolean#TRUE}. Returns
    * null if no such object found.
    *
    * @param a array of objects
    * @param f a function to evaluate for each element in <I>a</I>
    * @return first object in <I>a</I> for which <I>f</I> evaluates to {@link Boolean#TRUE} or
             null (if no object matched).
    */
    public static Object findThat(Object[] a, Function f)
    {
        // Throws NullPointerException if a is null, unlike mapArray.
        for (int i=0,size=a.length;i<size;i++) {
            Object o=a[i];
            if (Boolean.TRUE.equals(f.invoke(o))) return o;
        }
        return null;
    }


    /**
    * Scans all element in collection <I>c</I> and execute function <I>f</I>
    * for each object in the collection. Throws exception if function <I>f</I>
    * throws exception for some object in the collection.
    * Takes the advantage of {@link ArrayList} if collection <I>c</I> implements this type.
    *
    * @param c collection of objects
    * @param f function to evaluate for each object given collection <I>c</I>
    */
    public static void forEach(Collection c, Function f)
    {
        // Results of f are ignored. On the ArrayList path the size is fixed at the start, so
        // removals made by f can raise IndexOutOfBoundsException.
        if (c instanceof ArrayList) {
            ArrayList ar=(ArrayList)c;
            int size = ar.size();
            for (int i=0;i<size;i++) {
                Object o=ar.get(i);
                f.invoke(o);
            }
        } else {
            for (Iterator iter=c.iterator();iter.hasNext();) {
                Object o=iter.next();
                f.invoke(o);
            }
        }
    }

    /**
    * Scans all element in array <I>a</I> and execute function <I>f</I>
    * for each object in the array. Throws exception if function <I>f</I>
    * throws exception for some object in the collection.
    *
    * @param a array of objects
    * @param f function to evaluate for each object given array <I>c</I>
    */
    public static void forEach(Object[] a, Function f)
    {
        for (int i=0,size=a.length;i<size;i++) {
            f.invoke(a[i]);
        }
    }

    /**
    * Joins two arrays into one. The result has all elements from <I>array1</I>
    * first and elements from <I>array2</I> on the rest of position in the new
    * array. The component type of resulted array is Object.
    *
    */
    public static Object[] join(Object[] array1, Object[] array2)
    {
        // Throws NullPointerException if any argument array is null; empty arrays are allowed.
        int n1=array1.length;
        int n2=array2.length;
        Object[] result=new Object[n1+n2];
        System.arraycopy(array1,0,result,0,n1);
        System.arraycopy(array2,0,result,n1,n2);
        return result;
    }
    /**
    * Joins two arrays into one. The result has all elements from <I>array1</I>
    * first and elements from <I>array2</I> on the rest of position in the new
    * array. The component type of resulted array is <I>resultComponentType</I>.
    *
    */
    public static Object[] join(Class resultComponentType, Object[] array1, Object[] array2)
    {
        int n1=array1.length;
        int n2=array2.length;
        // arraycopy throws ArrayStoreException if an element does not fit resultComponentType.
        Object[] result=(Object[])Array.newInstance(resultComponentType,n1+n2);
        System.arraycopy(array1,0,result,0,n1);
        System.arraycopy(array2,0,result,n1,n2);
        return result;
    }
    /**
    * Joins three arrays into one. The result has all elements from <I>array1</I>
    * first, then elements from <I>array2</I> and then elements from <I>array3</I>.
    * The component type of resulted array is Object.
    *
    */
    public static Object[] join(Object[] array1, Object[] array2, Object[] array3)
    {
        int n1=array1.length;
        int n2=array2.length;
        int n3=array3.length;
        Object[] result=new Object[n1+n2+n3];
        System.arraycopy(array1,0,result,0,n1);
        System.arraycopy(array2,0,result,n1,n2);
        System.arraycopy(array3,0,result,n1+n2,n3);
        return result;
    }
    /**
    * Joins three arrays into one. The result has all elements from <I>array1</I>
    * first, then elements from <I>array2</I> and then elements from <I>array3</I>.
    * The component type of resulted array is <I>resultComponentType</I>.
    *
    */
    public static Object[] join(Class resultComponentType, Object[] array1, Object[] array2, Object[] array3)
    {
        int n1=array1.length;
        int n2=array2.length;
        int n3=array3.length;
        Object[] result=(Object[])Array.newInstance(resultComponentType, n1+n2+n3);
        System.arraycopy(array1,0,result,0,n1);
        System.arraycopy(array2,0,result,n1,n2);
        System.arraycopy(array3,0,result,n1+n2,n3);
        return result;
    }
    /**
    * Joins four arrays into one. The result has all elements from <I>array1</I>
    * first, followed by the elements of <I>array2</I>, <I>array3</I> and <I>array4</I>.
    * The component type of resulted array is Object.
    *
    */
    public static Object[] join(Object[] array1, Object[] array2, Object[] array3, Object[] array4)
    {
        int n1=array1.length;
        int n2=array2.length;
        int n3=array3.length;
        int n4=array4.length;
        Object[] result=new Object[n1+n2+n3+n4];
        System.arraycopy(array1,0,result,0,n1);
        System.arraycopy(array2,0,result,n1,n2);
        System.arraycopy(array3,0,result,n1+n2,n3);
        System.arraycopy(array4,0,result,n1+n2+n3,n4);
        return result;
    }

    /**
    * Joins four arrays into one. The result has all elements from <I>array1</I>
    * first, followed by the elements of <I>array2</I>, <I>array3</I> and <I>array4</I>.
    * The component type of resulted array is <I>resultComponentType</I>.
    *
    */
    public static Object[] join(Class resultComponentType, Object[] array1, Object[] array2, Object[] array3, Object[] array4)
    {
        int n1=array1.length;
        int n2=array2.length;
        int n3=array3.length;
        int n4=array4.length;
        Object[] result=(Object[])Array.newInstance(resultComponentType, n1+n2+n3+n4);
        System.arraycopy(array1,0,result,0,n1);
        System.arraycopy(array2,0,result,n1,n2);
        System.arraycopy(array3,0,result,n1+n2,n3);
        System.arraycopy(array4,0,result,n1+n2+n3,n4);
        return result;
    }

    /**
    * Compares two collections if they contain exactly the same elements.
    */
    public static boolean compare(Collection c1, Collection c2)
    {
        // A null collection counts as equal to an empty one, so compare(null, empty) is true.
        if (c1==c2) {
            return true;
        } else if (c1==null){
            return (c2==null || c2.isEmpty());
        } else if (c2==null) {
            return c1.isEmpty();
        } else {
            // Two-way containsAll compares element sets only: [a,a,b] and [a,b] compare equal,
            // since multiplicity and order are ignored.
            return !(!c1.containsAll(c2) || !c2.containsAll(c1));
        }
    }

    /**
     * Fixed read-only list over the given array without copying it; later writes to the array show
     * through.
     */
    private static final class UArrayList extends AbstractList {
        final Object[] array;

        UArrayList(Object[] array) {
            // Fails at construction, so null cannot reach size or get later.
            if (array==null) throw new NullPointerException();
            this.array=array;
        }

        public int size() { return array.length; }

        /**
         * Returns a copy so callers cannot write into the backing array through the result.
         */
        public Object[] toArray() { return (Object[]) array.clone(); }

        public Object get(int index) { return array[index]; }

        /**
         * Set is refused; add and remove are refused by AbstractList.
         */
        public Object set(int index, Object element) {
            throw new UnsupportedOperationException();
        }

        public int indexOf(Object o) {
            if (o==null) {
                for (int i=0;i<array.length;i++) {
                    if (array[i]==null) return i;
                }
            } else {
                for (int i=0;i<array.length;i++) {
                    if (o.equals(array[i])) return i;
                }
            }
            return -1;
        }

        public boolean contains(Object o) {
            return indexOf(o)!=-1;
        }
    }

    public static List asUnmodifiableList(Object[] array) {
        return new UArrayList(array);
    }

    /**
     * Read-through view: iteration maps each element with function. The modifiable flag only
     * controls whether mutators reach the backing collection.
     */
    private static final class MappedCollection extends AbstractCollection
    {
        final Collection collection;
        final Function function;
        final boolean modifiable;

        public MappedCollection(Collection collection, Function function, boolean modifiable) {
            this.collection=collection;
            this.function=function;
            this.modifiable=modifiable;
        }

        public int size() { return collection.size(); }

        public Iterator iterator()
        {
            return new Iterator() {
                final Iterator iter = collection.iterator();

                public boolean hasNext() {
                    return iter.hasNext();
                }

                public Object next() {
                    return function.invoke(iter.next());
                }

                public void remove() {
                    if (!modifiable) {
                        throw new UnsupportedOperationException();
                    }
                    // Removes the source element behind the value last returned by next.
                    iter.remove();
                }
            };
        }

        public boolean add(Object element) {
            if (!modifiable) {
                throw new UnsupportedOperationException();
            }
            // The element is stored unmapped, so reading it back returns function applied to it.
            return collection.add(element);
        }

        public boolean remove(Object element) {
            if (!modifiable) {
                throw new UnsupportedOperationException();
            }
            // Removal matches against source elements, not mapped values.
            return collection.remove(element);
        }

        public boolean addAll(Collection c) {
            if (!modifiable) {
                throw new UnsupportedOperationException();
            }
            return collection.addAll(c);
        }

        public boolean removeAll(Collection c) {
            if (!modifiable) {
                throw new UnsupportedOperationException();
            }
            return collection.removeAll(c);
        }

        public boolean retainAll(Collection c) {
            if (!modifiable) {
                throw new UnsupportedOperationException();
            }
            return collection.retainAll(c);
        }

    }

    /**
     * List view where get and iteration apply function on each access; size equals the source
     * size.
     */
    private static final class MappedList extends AbstractList
    {
        final List list;
        final Function function;
        final boolean modifiable;

        public MappedList(List l, Function function, boolean modifiable) {
            this.list=l;
            this.function=function;
            this.modifiable=modifiable;
        }

        public int size() { return list.size(); }

        public Iterator iterator()
        {
            return new Iterator() {
                final Iterator iter = list.iterator();

                public boolean hasNext() {
                    return iter.hasNext();
                }

                public Object next() {
                    return function.invoke(iter.next());
                }

                public void remove() {
                    if (!modifiable) throw new UnsupportedOperationException();
                    iter.remove();
                }
            };
        }

        /**
         * function runs on every get; a costly function is repeated on each access.
         */
        public Object get(int index) { return function.invoke(list.get(index)); }

        public Object set(int index, Object element) {
            if (!modifiable) throw new UnsupportedOperationException();
            // Returns the replaced source element unmapped, unlike remove(int), which maps it.
            return list.set(index,element);
        }

        public boolean add(Object element) {
            if (!modifiable) throw new UnsupportedOperationException();
            return list.add(element);
        }

        public boolean remove(Object element) {
            if (!modifiable) throw new UnsupportedOperationException();
            return list.remove(element);
        }

        public Object remove(int index) {
            if (!modifiable) throw new UnsupportedOperationException();
            // The removed source element is mapped before it is returned, so the result matches
            // what get returned.
            return function.invoke(list.remove(index));
        }

        public boolean addAll(Collection c) {
            if (!modifiable) throw new UnsupportedOperationException();
            return list.addAll(c);
        }

        public boolean removeAll(Collection c) {
            if (!modifiable) throw new UnsupportedOperationException();
            return list.removeAll(c);
        }

        public boolean retainAll(Collection c) {
            if (!modifiable) throw new UnsupportedOperationException();
            return list.retainAll(c);
        }

    }

    /**
     * Concatenated live view; the two sources are not copied and are not checked for overlap.
     */
    private static final class UnionCollection extends AbstractCollection
    {
        final Collection first;
        final Collection second;

        public UnionCollection(Collection first, Collection second) {
            this.first=first;
            this.second=second;
        }

        public int size() { return first.size()+second.size(); }

        public Iterator iterator()
        {
            return new Iterator() {
                Iterator firstIter=first.iterator();
                Iterator secondIter=second.iterator();
                Iterator iter=firstIter;
                Iterator last=firstIter;

                public boolean hasNext() {
                    if (iter.hasNext()) return true;
                    // The switch happens at most once; after the second iterator runs out, hasNext
                    // stays false.
                    if (iter==firstIter) {
                        iter=secondIter;
                        return iter.hasNext();
                    } else return false;
                }

                public Object next() {
                    // Calling hasNext first ensures the switch to the second iterator happens
                    // before reading.
                    if (!hasNext()) throw new NoSuchElementException();
                    last=iter;
                    return iter.next();
                }

                public void remove() {
                    // Delegates to the iterator that returned the last element, so the element is
                    // removed from whichever source it came from, even after hasNext has switched.
                    last.remove();
                }
            };
        }
    }

    private static final class UnionList extends AbstractList
    {
        final List first;
        final List second;

        public UnionList(List first, List second) {
            this.first=first;
            this.second=second;
        }

        public int size() { return first.size()+second.size(); }

        /**
         * For example, with first.size()=3, index 4 reads second.get(1). A negative index goes to
         * first, which throws.
         */
        public Object get(int index) {
            final int fsize = first.size();
            if (index<fsize) return first.get(index);
            else return second.get(index-fsize);
        }

        public Iterator iterator()
        {
            return new Iterator() {
                Iterator firstIter=first.iterator();
                Iterator secondIter=second.iterator();
                Iterator iter=firstIter;
                Iterator last=firstIter;

                public boolean hasNext() {
                    if (iter.hasNext()) return true;
                    if (iter==firstIter) {
                        iter=secondIter;
                        return iter.hasNext();
                    } else return false;
                }

                public Object next() {
                    if (!hasNext()) throw new NoSuchElementException();
                    last=iter;
                    return iter.next();
                }

                public void remove() {
                    last.remove();
                }
            };
        }
    }

    private static final class SingletonList extends AbstractList
    {
        final Object object;

        public SingletonList(Object object) { this.object=object; }

        public int size() { return 1; }

        public Iterator iterator()
        {
            return new Iterator() {
                // Flag ensures exactly one call to next succeeds; a second call throws
                // NoSuchElementException.
                boolean hasNext=true;

                public boolean hasNext() {
                    return hasNext;
                }

                public Object next() {
                    if (hasNext) {
                        hasNext=false;
                        return object;
                    } else throw new NoSuchElementException();
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }

        public boolean contains(Object o) {
            return eq(object,o);
        }

        public Object get(int index) {
            // Only index 0 is valid because size is fixed at 1.
            if (index!=0) throw new IndexOutOfBoundsException("index = "+index+", size = 1");
            return object;
        }
    }


    public static Object[] toArray(Collection c, Class componentType)
    {
        // The array is sized exactly, so toArray fills it in place; componentType must accept
        // every element.
        return c.toArray( (Object[])Array.newInstance(componentType, c.size())) ;
    }

}
