/*
 * Wraps one item view and finds its child views by id. Each lookup is cached so repeated binds
 * skip findViewById. The setters return this so calls can be chained.
 */
package cn.raldaro.lib.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    private SparseArray<View> views = new SparseArray<>();
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder setTextColor(int viewId, int color)
    {
        // Throws ClassCastException if the id names a view that is not a TextView.
        TextView view = (TextView) getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resourceId)
    {
        ImageView imageView = (ImageView) getView(viewId);
        imageView.setImageResource(resourceId);
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence text)
    {
        TextView textView = (TextView) getView(viewId);
        textView.setText(text);
        return this;
    }

    public <T extends View> T getView(int id)
    {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        T t = (T) views.get(id);
        // On a cache miss the view is found with findViewById. A null result is stored too, and
        // the next call for that id searches again.
        if(t == null)
        {
            t = (T) itemView.findViewById(id);
            views.put(id, t);
        }
        return t;
    }
}
