/*
 * ListView adapter for goods rows, each a HashMap read through the keys image, goods_name and
 * price. Row views are reused through a holder kept in the view's tag. The image value is loaded
 * as a URL with Glide.
 */
package com.example.musicscore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.musicscore.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodListAdapter extends BaseAdapter {

    private ArrayList<HashMap<String,String>> data;
    private Context context;

    private static final String path="http://musicscore.example";


    public GoodListAdapter(Context mcontext,ArrayList<HashMap<String,String>> mdata){
        data=mdata;
        context=mcontext;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        Viewholder viewholder=null;

        // Only a fresh row is inflated and gets a new holder; a recycled row already carries its
        // holder in the tag.
        if(view==null)
        {
            view= LayoutInflater.from(context).inflate(R.layout.goodlistitem,viewGroup,false);
            viewholder=new Viewholder();
            viewholder.imageView=view.findViewById(R.id.goodimg);
            viewholder.textView=view.findViewById(R.id.goodtitile);
            viewholder.priveTV=view.findViewById(R.id.goodprice);
            view.setTag(viewholder);
        }else{
            viewholder=(Viewholder)view.getTag();
        }

        String urlpath=data.get(i).get("image");
        Log.e("message",urlpath);
        viewholder.textView.setText(data.get(i).get("goods_name"));
        viewholder.priveTV.setText(data.get(i).get("price"));

        // Glide binds the request to the ImageView, which replaces any load still pending for a
        // recycled row.
        Glide.with(context).load(urlpath).into(viewholder.imageView);

        return view;
    }


    static class Viewholder{

        ImageView imageView;
        TextView textView;
        TextView priveTV;
    }
}
