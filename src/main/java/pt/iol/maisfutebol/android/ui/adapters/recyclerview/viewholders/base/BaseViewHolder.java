package pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder
 * @param <T> refers to type of item
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {



    public T item;
    public int position = 0;

    /**
     * setupViews() runs inside the super constructor, so subclass field initializers and subclass
     * constructor bodies have not run yet when it is called.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        setupViews();
    }

    public abstract void setupViews();

    public void setItem(T item) {
        this.item = item;
    }

    /**
     * Binds the item to the views. The base goes through setItem, so a holder that overrides
     * setItem is bound by bind() as well; holders that override bind() call super.bind() to keep
     * the item.
     */
    public void bind(T item) {
        setItem(item);
    }

    public void setItemAndPosition(T item, int position) {
        this.item = item;
        this.position = position;
    }

    public T getItem() {
        return item;
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity. Returns null when the chain
     * ends without one, for example with an application context.
     */
    public Activity findActivity(Context context) {
        while(context instanceof ContextWrapper) {
            if(context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the item view itself. The
     * parent only supplies layout params.
     */
    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }
}
