/*
 * Holds one recycler row and caches its image view, found by the id img. It lets the adapter
 * attach click and long-click listeners to the whole row.
 */
package com.example.musicscore.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.musicscore.R;
import com.example.musicscore.ui.CustSimleDraweeView;

public class ListRecyclerVH extends RecyclerView.ViewHolder {
    public CustSimleDraweeView img;

    public ListRecyclerVH(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.img);
    }

    public void setListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }
}
