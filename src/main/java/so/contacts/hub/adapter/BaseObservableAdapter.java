/*
 * Abstract Adapter base that owns a DataSetObservable, so subclasses get observer registration and
 * unregistration for free. Subclasses still supply the row count, the row views and the remaining
 * Adapter methods.
 */
package so.contacts.hub.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class BaseObservableAdapter implements Adapter {

    /**
     * Holds every registered observer, but nothing in this class notifies it, so notifying
     * observers of changes is left to code outside it.
     */
    private DataSetObservable observable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
