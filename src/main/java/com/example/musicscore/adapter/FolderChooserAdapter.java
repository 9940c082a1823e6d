/*
 * RecyclerView adapter that shows FolderChooserInfo entries as rows of an icon and a name. A tap
 * on a row hands the view, its position and the entry to the callback given at construction. Long
 * presses are swallowed.
 */
package com.example.musicscore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.musicscore.Activity.FolderChooserActivity;
import com.example.musicscore.R;
import com.example.musicscore.entity.FolderChooserInfo;

import java.util.List;

public class FolderChooserAdapter extends RecyclerView.Adapter {

    /**
     * Raw list; every element must be a FolderChooserInfo because onBindViewHolder casts it.
     */
    private List mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private FolderChooserActivity.ItemClickCallback callback;


    public FolderChooserAdapter(Context context, List mData, FolderChooserActivity.ItemClickCallback mcall) {
        this.mContext = context;
        this.mData = mData;
        this.callback = mcall;
        mInflater=LayoutInflater.from(context);
    }



    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.folder_chooser_item, parent, false);
        Holder holder = new Holder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FolderChooserInfo info = (FolderChooserInfo) mData.get(position);
        Holder myholder=(Holder)holder;
        // A null name is shown as an empty string.
        myholder.name.setText(info.getName()==null?"":info.getName());
        myholder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and entry are captured at bind time, so the callback gets the
                // values from the row's last bind.
                callback.onClick(v,position,info);
            }
        });
        myholder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // getImage is used as a drawable resource id.
        myholder.image.setImageResource(info.getImage());
    }


    class Holder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        LinearLayout container;
        public Holder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
            name=itemView.findViewById(R.id.name);
            // The layout with id view is the clickable container for the whole row.
            container=itemView.findViewById(R.id.view);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
