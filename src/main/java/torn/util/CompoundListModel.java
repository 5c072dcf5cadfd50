package torn.util;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Opaque list model that can effectively virtually merge several other list models into one.
    The resulted list model has contents of all these model merged in the order in which they
    were added. The class instance listens to its member list models and fires suitable events
    when one of these models fires event. Do not modify any of this model by other class when it
    use this compound model, even modifying this compound model directly (adding, removing models)
    can yield to incorrect state (eg. duplicated events).
*/
public class CompoundListModel extends AbstractListModel
{
    /**
     * Order of this list defines each member model's offset in the merged index space.
     */
    private final ArrayList models = new ArrayList();

    /**
     * Translates each member event into merged indices by adding the sizes of the models listed
     * before the source.
     */
    private final ListDataListener listener= new ListDataListener() {
        public void intervalAdded(ListDataEvent e) {
            // Offsets use member sizes at event time; for example, a remove in the second model at
            // index 2, after a first model of 5 elements, fires as index 7.
            int before=elementsBefore((ListModel)e.getSource());
            fireIntervalAdded(CompoundListModel.this, before+e.getIndex0(), before+e.getIndex1());
        }
        public void intervalRemoved(ListDataEvent e) {
            int before=elementsBefore((ListModel)e.getSource());
            fireIntervalRemoved(CompoundListModel.this, before+e.getIndex0(), before+e.getIndex1());
        }
        public void contentsChanged(ListDataEvent e) {
            int before=elementsBefore((ListModel)e.getSource());
            fireContentsChanged(CompoundListModel.this, before+e.getIndex0(), before+e.getIndex1());
        }
    };

    /**
     * Sums the sizes of models before the given one; for a model not in the list, or for null, it
     * gives the total size.
     */
    private int elementsBefore(ListModel model)
    {
        int result=0;
        for (int i=0,size=models.size();i<size;i++) {
            ListModel m=(ListModel)models.get(i);
            if (m==model) {
                break;
            }
            result+=m.getSize();
        }
        return result;
    }

    /** Creates and returns new empty compound list model.
    */
    public CompoundListModel() {
        super();
    }

    /** Creates and returns new compound list model which fully contents <I>model</I> list model.
    */
    public CompoundListModel(ListModel model) {
        super();
        models.add(model);
        model.addListDataListener(listener);
    }

    /** Creates and returns new compound list model which fully contents <I>model1</I> and <I>model2</I> list models.
        Elements from <I>model1</I> precedes elements from <I>model2</I>..
    */
    public CompoundListModel(ListModel model1, ListModel model2) {
        super();
        models.add(model1);
        models.add(model2);
        model1.addListDataListener(listener);
        model2.addListDataListener(listener);
    }

    /** Adds <I>model</I> to the compound list model so that contents of <I>model</I> are appended
        at the end of this model.
    */
    public void addModel(ListModel model) {
        // Duplicates are ignored, so one model is never counted twice or given two listeners.
        if (models.contains(model)) return;
        models.add(model);
        // Computed after adding, so before is the old total and the new interval lands at the end.
        int before=elementsBefore(model);
        if (model.getSize()>0) {
            fireIntervalAdded(this, before, before + model.getSize()-1);
        }
        model.addListDataListener(listener);
    }
    /** Removes <I>model</I> from the compound list model.
    */
    public void removeModel(ListModel model) {
        if (!models.contains(model)) return;
        // Offset must be taken before removal, while the model is still in the list.
        int before=elementsBefore(model);
        models.remove(model);
        model.removeListDataListener(listener);
        if (model.getSize()>0) {
            fireIntervalRemoved(this, before, before+model.getSize()-1);
        }
    }
    /** Removes all models from this compound list model.
    */
    public void clearModels() {
        clearModelsExcept(null);
    }

    /** Sets given list model as the single model in this compound list model i.e. removes
        all other list models from this compound model and adds new list model.
    */
    public void setModel(ListModel model) {
        addModel(model);
        clearModelsExcept(model);
    }
    /** Removes all models from this compound list model except given one (if non-null).
    */
    private void clearModelsExcept(ListModel rem) {
        // low..high tracks a pending run of removed indices in the merged list, with indices
        // already shifted by earlier removals.
        int low=0, high=-1;
        for (int k=0, size=models.size();k<size;k++) {
            ListModel model=(ListModel)models.get(k);
            // The kept model breaks the run: the pending run is fired, and the next run starts
            // after the kept model's elements.
            if (model==rem) {
                if (high>=low) fireIntervalRemoved(this, low, high);
                low+=rem.getSize();
                high=low-1;
            } else {
                model.removeListDataListener(listener);
                high+=model.getSize();
                // Stepping k back after the removal keeps the next model from being skipped.
                models.remove(k); k--; size--;
            }
        }
        if (high>=low) fireIntervalRemoved(this, low, high);
    }

    public int getSize() {
        return elementsBefore(null);
    }

    public Object getElementAt(int index) {
        for (int k=0, size=models.size();k<size;k++) {
            ListModel model=(ListModel)models.get(k);
            // Walks the models, subtracting each size until the index falls inside one; returns
            // null when the index is past the end.
            if (index<model.getSize()) return model.getElementAt(index);
            index-=model.getSize();
        }
        return null;
    }


}
