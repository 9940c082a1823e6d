/*
 * RecyclerView adapter for waterfall image rows. Each string is appended to the prefix_mark string
 * resource and loaded as a URI into a CustSimleDraweeView. HVtag sets the cell size from the
 * screen resolution and also tells the view which side to keep fixed when it fits the loaded
 * image. Clicks and long clicks are forwarded to AdapterView listeners.
 */
package com.example.musicscore.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.musicscore.R;
import com.example.musicscore.ViewHolder.ListRecyclerVH;
import com.example.musicscore.util.PhoneUtils;

import java.util.List;

public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerVH>{

    List<String> data;
    private AdapterView.OnItemClickListener itemClickListener;
    private  AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Rows that are already bound keep their old size until they are bound again after setHVtag.
     */
    private int HVtag=1;
    Context context;

    public void setHVtag(int HVtag) {
        this.HVtag = HVtag;
    }

    public ListRecyclerAdapter(List<String> data) {
        this.data = data;
    }
    @Override
    public ListRecyclerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is saved here because onBindViewHolder needs it for the resolution and the
        // string resource.
        context=parent.getContext();
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_img,null);
        ListRecyclerVH vh=new ListRecyclerVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ListRecyclerVH vh, final int position) {
        int res[]=PhoneUtils.getResolution(context);
        ViewGroup.LayoutParams layoutParams=vh.img.getLayoutParams();
        // If the image has no layout params yet, fresh MATCH_PARENT params are made and then sized
        // below.
        if(layoutParams==null){
            layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        //根据tag来判断是竖着的瀑布流还是横着的瀑布流
        if(HVtag==0) {
            // With res {1080,1920}, HVtag 0 gives a 540 x 1632 cell, while any other value gives
            // 1080 x 960.
            layoutParams.width = res[0] / 2;
            layoutParams.height=(int)(0.85*res[1]);
        }else{
            layoutParams.width = res[0] ;
            layoutParams.height = res[1] / 2 ;
        }

        vh.img.setLayoutParams(layoutParams);
        // Fit-size makes the view rescale one side to the image's aspect ratio once the image has
        // loaded.
        vh.img.setIsFitSize(true);
        vh.img.setHVtag(HVtag);
        vh.img.setImageURI(Uri.parse(context.getString(R.string.prefix_mark)+data.get(position)));

        vh.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(null,v,position,0);
            }
        });
        vh.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(itemLongClickListener!=null)
                    itemLongClickListener.onItemLongClick(null,v,position,0);
                // The long press is consumed even when no listener is set.
                return true;
            }
        });
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
