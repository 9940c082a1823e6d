/*
 * Goods list screen. On create it posts the uid under request code 1100. The handler turns each
 * entry of the reply's data array into a map of id, goods_name, price and image, then refreshes
 * the list. Tapping a row opens GoodsActivity with that row's id and the uid.
 */
package com.example.musicscore.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.musicscore.R;
import com.example.musicscore.adapter.GoodListAdapter;
import com.example.musicscore.util.ConnectServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopActivity extends AppCompatActivity {
    ListView goodslist;
    /**
     * The same list is handed to the adapter, so adding to it and calling notifyDataSetChanged
     * updates the ListView; only the main-thread handler adds to it.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    GoodListAdapter adapter;
    String uid;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1100) {
                try {
                    JSONArray jsonArray = new JSONObject((String) msg.obj).getJSONArray("data");
                    // If any entry lacks a field, getString throws and the catch swallows it.
                    // Entries added before that entry stay in data, but notifyDataSetChanged is
                    // skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("id", object.getString("id"));
                        item.put("goods_name", object.getString("goods_name"));
                        item.put("price", object.getString("price"));
                        item.put("image", ConnectServer.getServer() + object.getString("image"));
                        data.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        uid = getIntent().getStringExtra("uid");
        findViewById(R.id.ComeBackBtn_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goodslist = findViewById(R.id.goodslist);
        adapter = new GoodListAdapter(this, data);
        goodslist.setAdapter(adapter);
        goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopActivity.this, GoodsActivity.class);
                // position indexes data directly, since data is the list the adapter was built on.
                intent.putExtra("goodsid", data.get(position).get("id"));
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        });
        // The request starts only after the adapter is attached, so the reply always finds a list
        // to refresh.
        new ConnectServer(handler).post("uid=" + uid, 1100);
    }
}
