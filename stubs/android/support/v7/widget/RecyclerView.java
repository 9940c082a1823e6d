// Stand-in for the support library's RecyclerView (not served here): a LinearLayout holding one item view per adapter position.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * No scrolling and no recycling: every adapter position gets its own holder, created,
 * bound and added as a child. All children are rebuilt on setAdapter and on
 * Adapter.notifyDataSetChanged. Orientation comes from a LinearLayoutManager (vertical by default).
 */
public class RecyclerView extends LinearLayout {

    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) layoutManager.recyclerView = null;
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
            if (layout instanceof LinearLayoutManager) {
                setOrientation(((LinearLayoutManager) layout).getOrientation());
            }
        }
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.attached.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.attached.add(this);
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    void rebuild() {
        removeAllViews();
        // Items show even with no layout manager set; the real RecyclerView skips layout then.
        if (adapter != null) adapter.fill(this);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> attached = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Rebuilds the item views of every RecyclerView showing this adapter. */
        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<RecyclerView>(attached)) rv.rebuild();
        }

        void fill(RecyclerView parent) {
            int count = getItemCount();
            for (int position = 0; position < count; position++) {
                // The view type is always 0; the real class asks getItemViewType(position) for
                // each item.
                VH holder = onCreateViewHolder(parent, 0);
                onBindViewHolder(holder, position);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }
}
