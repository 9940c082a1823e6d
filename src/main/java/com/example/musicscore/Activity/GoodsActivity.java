/*
 * Shows one product loaded from the server and lets the user add it to a local cart table.
 * onCreate reads the product and user ids, InitView wires the buttons, and InitData sends the
 * request and opens the cart database. The handler parses the reply, fills the views and keeps the
 * price, name and image URL. The add button later writes these values, with the two ids, as a cart
 * row.
 */
package com.example.musicscore.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.musicscore.R;
import com.example.musicscore.db.DatabaseHelper;
import com.example.musicscore.util.ConnectServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsActivity extends AppCompatActivity implements View.OnClickListener {
    String goodsid,uid;
    TextView goodname_goods,price_goods;
    WebView goodscontent;
    /**
     * Server base that is prefixed to the relative image path from the reply to form a loadable
     * URL.
     */
    private static final String path=ConnectServer.getServer();
    ImageView GoodsImage,comebackBtn;
    TextView AddshoppingcarBtn;
    /**
     * These are set only by the handler; until the reply is parsed they are null, and an add press
     * stores whatever they hold at that moment.
     */
    String price,good_name,IMA;
    Context context;
    SQLiteDatabase db;
    DatabaseHelper databaseHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        context=this;
        goodsid=getIntent().getStringExtra("goodsid");
        uid=getIntent().getStringExtra("uid");
        InitView();
        InitData();
    }
    ConnectServer connectServer;
    private void InitData() {
        connectServer = new ConnectServer(handler);
        // The handler acts only on messages whose what is 1200, the same number passed here with
        // the form-encoded goods_id.
        connectServer.post("goods_id=" + goodsid,1200 );
        // The database is named shoppingcar.db at version 1, and db stays open for the add
        // button's inserts.
        databaseHelper=new DatabaseHelper(this,"shoppingcar.db",null,1);
        db=databaseHelper.getWritableDatabase();
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply is expected as an object whose "data" string holds a JSON array; only its
            // first product is used.
            if (msg.what == 1200) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    JSONArray goodsArray = new JSONArray(data);
                    Log.e("message", goodsArray.toString());
                    JSONObject goods = goodsArray.getJSONObject(0);
                    String con=goods.getString("content");
                    price=goods.getString("price");
                    good_name=goods.getString("goods_name");
                     IMA=goods.getString("image");
                    // The stored image URL already includes the server prefix, so the cart row
                    // keeps a full URL.
                    IMA=path+IMA;
                    Log.e("message",con);
                    Log.e("message",IMA);
                    Glide.with(context).load(IMA).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Log.e("message", String.valueOf(e));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(GoodsImage);
                    goodname_goods.setText(good_name);
                    price_goods.setText("￥"+price);
                    // The content field is loaded into the WebView as a URL, not as inline HTML.
                    goodscontent.loadUrl(con);
                } catch (Exception e) {

                }
            }
        }
    };
    private void InitView() {
        GoodsImage=findViewById(R.id.goodsimg_goodsactivity);
        comebackBtn=findViewById(R.id.ComeBackBtn_goodsactivity);
        goodname_goods=findViewById(R.id.goodname_goods);
        price_goods=findViewById(R.id.price_goods);
        goodscontent=findViewById(R.id.goodscontent);
        AddshoppingcarBtn=findViewById(R.id.addshoppingcar);
        comebackBtn.setOnClickListener(this);
        AddshoppingcarBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ComeBackBtn_goodsactivity:finish();
            break;
            case R.id.addshoppingcar:
                // Each press inserts a new row with Count 1. Nothing shown here merges it with an
                // existing row for the same product.
                ContentValues values=new ContentValues();
                values.put("uid",uid);
                values.put("goods_id",goodsid);
                values.put("Count",1);
                values.put("price",price);
                values.put("image",IMA);
                values.put("good_name",good_name);
                db.insert("shoppingcar",null,values);
                Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show();
                break;
            default:break;
        }
    }
}
