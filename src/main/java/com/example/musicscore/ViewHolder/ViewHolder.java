/*
 * Inflates a row layout once, tags the inflated view with its holder and caches child views by id
 * so repeated lookups skip findViewById. get builds a new holder when no recycled view is passed,
 * otherwise it returns the holder stored in that view's tag.
 */
package com.example.musicscore.ViewHolder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder
{
    private final SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    private ViewHolder(Context context,ViewGroup parent,int layoutId,int position){
        this.mPosition=position;
        this.mViews=new SparseArray<>();
        mConvertView= LayoutInflater.from(context).inflate(layoutId,parent,false);
        // The tag is what lets get() recover this holder when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(Context context,View convertView,ViewGroup parent,int layoutId,int position){
        if(convertView==null){
            return new ViewHolder(context,parent,layoutId,position);
        }
        return (ViewHolder)convertView.getTag();
    }
    public View getConvertView(){
        return mConvertView;
    }

    /**
     * 通过控件Id获取对应的控件，如果没有则加入mViews,则实例化控件并将它存到view中。此时mView中会存有viewId和对应的view。
     */
    public <T extends View> T getView(int viewId){
        View view = mViews.get(viewId);
        // On a miss the lookup result is cached; an id absent from the layout caches null, so it
        // is searched again on every call.
        if(view==null){
            view=mConvertView.findViewById(viewId);
            mViews.put(viewId,view);
        }
        return (T)  view;
    }

    public int getPosition(){
        return  mPosition;
    }
}
