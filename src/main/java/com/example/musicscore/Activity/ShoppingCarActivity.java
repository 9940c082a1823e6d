/*
 * Shows the current user's shopping-cart rows from a local SQLite table and lets the user tick
 * rows, change quantities, remove rows and send the ticked rows to checkout. InitData reads every
 * row for the uid passed in the Intent into shoppingcarlist. It also fills a parallel isselect
 * list with one unticked flag per row. InitView then binds both lists through the inner adapter,
 * so InitData must run first. The total in sum is kept up to date step by step: the select-all
 * button, each row checkbox, the plus and minus buttons and the delete dialog each add or subtract
 * price times Count.
 */
package com.example.musicscore.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.musicscore.R;
import com.example.musicscore.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCarActivity extends AppCompatActivity implements View.OnClickListener {
    SQLiteDatabase DB;
    DatabaseHelper databaseHelper;
    ArrayList<HashMap<String, String>> shoppingcarlist;
    /**
     * One tick flag per row of shoppingcarlist at the same index; every removal must hit both
     * lists so the indices stay aligned.
     */
    ArrayList<Boolean> isselect;
    /**
     * Rebuilt on each buy press from the ticked rows and handed to SumitActivity.
     */
    ArrayList<HashMap<String, String>> SubmitList;
    ListView listView;

    ImageView ComeBackBtn;
    TextView sumprice;
    TextView buy_Btn;
    CheckBox selectAll;
    /**
     * Running total of price times Count over the ticked rows; select-all recomputes it from
     * scratch, while every other handler only adjusts it.
     */
    float sum = 0;
    /**
     * Changed only by the select-all button; single checkbox clicks leave it alone, so the next
     * select-all press acts on this flag and not on the current ticks.
     */
    boolean isselectall = false;

    goodlistadpater adapter;
    String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        // uid limits both the cart query in InitData and the delete in DeleteDialog to this user's
        // rows.
        uid = getIntent().getStringExtra("uid");
        InitData();
        InitView();

    }



    public void activityfinish(View v){
        finish();
    }

    private void InitView() {
        listView = findViewById(R.id.shoppingcarlist);
        listView.setDivider(null);//去掉分割线
        selectAll = findViewById(R.id.select_allBtn);
        ComeBackBtn = findViewById(R.id.id_comeback);
        ComeBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sumprice = findViewById(R.id.SumPrice);
        buy_Btn = findViewById(R.id.buy_Btn);
        buy_Btn.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        // The adapter gets the same list object, so rows removed from shoppingcarlist vanish from
        // getCount once notifyDataSetChanged runs.
        adapter = new goodlistadpater(this, shoppingcarlist);
        listView.setAdapter(adapter);

        //长按移除购物车中的项目
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DeleteDialog(position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_Btn:
                // Built fresh each time in list order, so it reflects only the rows ticked at the
                // moment of the press.
                SubmitList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < isselect.size(); i++) {
                    if (isselect.get(i)) {
                        HashMap<String, String> result = shoppingcarlist.get(i);
                        SubmitList.add(result);
                    }
                }
                // With nothing ticked, a toast asks the user to tick the items to buy and the
                // screen stays put.
                if(SubmitList.size()==0){
                    Toast.makeText(ShoppingCarActivity.this,"请勾选您想购买的商品",Toast.LENGTH_SHORT).show();

                }else{
                    Intent intent = new Intent(this, SumitActivity.class);
                    // The price passed on is the running total, not a sum recomputed from
                    // SubmitList.
                    intent.putExtra("sumprice",sum);
                    Bundle bundle = new Bundle();
                    // ArrayList and HashMap are Serializable, so the whole list can travel in the
                    // Bundle.
                    bundle.putSerializable("submitlist",SubmitList);
                    intent.putExtra("uid",uid);

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.select_allBtn:
                if (!isselectall) {//判断是否全选
                    // Reset, then total every row; for example rows with price "2.5" count "2" and
                    // price "10" count "1" give 2.5*2 + 10*1 = 15.0.
                    sum = 0;
                    for (int i = 0; i < isselect.size(); i++) {
                        isselect.set(i, true);
                    }
                    isselectall = true;
                    // Redraws the rows so each checkbox is set again from the updated isselect.
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < shoppingcarlist.size(); i++) {
                        HashMap<String, String> result = shoppingcarlist.get(i);
                        int count = Integer.valueOf(result.get("Count"));
                        float price = Float.valueOf(result.get("price"));
                        sum += count * price;
                    }
                    sumprice.setText(String.valueOf(sum));
                } else {
                    sum = 0;
                    for (int i = 0; i < isselect.size(); i++) {
                        isselect.set(i, false);
                    }
                    isselectall = false;
                    adapter.notifyDataSetChanged();
                    // Nothing is ticked, so the label is set to the fixed text "0.00" instead of
                    // formatting sum.
                    sumprice.setText("0.00");
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param position 当前点击项目位置
     */
    private void DeleteDialog(final int position) {
        // Asks for confirmation; cancel does nothing, while confirm removes the row from the
        // total, the database, both lists and the display.
        AlertDialog.Builder dialog = new AlertDialog.Builder(ShoppingCarActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("是否移除购物车");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is read before removal because its price, Count and _id are still needed
                // after the lists shift.
                HashMap<String, String> result = shoppingcarlist.get(position);
                // List.remove(int) returns the removed flag, so this both drops the tick and tests
                // it; a ticked row with price 3 and Count 2 lowers sum by 6.
                if (isselect.remove(position)) {
                    sum -= Float.valueOf(result.get("price")) * Integer.valueOf(result.get("Count"));
                    sumprice.setText(String.valueOf(sum));
                }
                String sql = "delete from shoppingcar where _id = ? and uid = ?";
                // The delete matches both the row _id and the uid, so only this user's row goes.
                DB.execSQL(sql, new Object[]{result.get("_id"), uid});
                // Removing at the same index as isselect above keeps the two lists aligned as
                // later rows shift down by one.
                shoppingcarlist.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.create().show();
    }

    /**
     * Caches the views looked up once per inflated row; getView finds the checkbox and count text
     * itself on every call.
     */
    static class Viewholder {
        ImageView ShoppingcarImg;
        TextView title;
        TextView priveTV;
        TextView count;
        CheckBox checkBox;
        ImageView minus;
        ImageView adds;
    }

    /**
     * Draws each cart row from data and its tick from the outer isselect; its button and checkbox
     * handlers update the outer sum and sumprice directly.
     */
    class goodlistadpater extends BaseAdapter {
        private static final String path = "http://shop.example";
        private Context context;
        /**
         * The list handed in by InitView, which is the shoppingcarlist object itself.
         */
        private ArrayList<HashMap<String, String>> data;

        public goodlistadpater(Context context, ArrayList<HashMap<String, String>> data) {
            this.data = data;
            this.context = context;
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
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            Viewholder viewholder;
            // Inflate and cache views only for a new row; a recycled row reuses the holder stored
            // in its tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_shoppingcar, viewGroup, false);
                viewholder = new Viewholder();
                viewholder.ShoppingcarImg = view.findViewById(R.id.item_img);
                viewholder.title = view.findViewById(R.id.goodname);
                viewholder.priveTV = view.findViewById(R.id.goodpriceshoppingcar);
                viewholder.minus = view.findViewById(R.id.minus_o);
                viewholder.adds = view.findViewById(R.id.add_o);
                view.setTag(viewholder);
            } else {
                viewholder = (Viewholder) view.getTag();
            }
            final CheckBox checkBox = view.findViewById(R.id.isselect);
            final TextView COUNT = view.findViewById(R.id.count);
            final String imageUrl = data.get(i).get("image");
            viewholder.title.setText(data.get(i).get("good_name"));
            viewholder.priveTV.setText(data.get(i).get("price"));
            // Loads the row's "image" URL into the thumbnail; a failure is logged, and returning
            // false keeps Glide's own handling in both callbacks.
            Glide.with(context).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    Log.e("message", String.valueOf(e));
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    return false;
                }
            }).into(viewholder.ShoppingcarImg);
            COUNT.setText(data.get(i).get("Count"));
            // Set on every bind because a recycled row still shows the checkbox state of the row
            // it last displayed.
            if (isselect.get(i)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // Listeners are replaced on each bind so they capture this position i and this row's
            // COUNT and checkBox.
            viewholder.adds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int count = Integer.valueOf(data.get(i).get("Count"));
                    COUNT.setText(String.valueOf(++count));
                    // shoppingcarlist and data are one list, so both puts write the same map.
                    shoppingcarlist.get(i).put("Count", String.valueOf(count));
                    data.get(i).put("Count", String.valueOf(count));
                    // Only a ticked row moves the total, by one unit price; at price 4.5, going
                    // from Count 2 to 3 adds 4.5.
                    if (checkBox.isChecked()) {
                        sum += Float.valueOf(data.get(i).get("price"));
                        sumprice.setText(String.valueOf(sum));
                    }
                }
            });
            viewholder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.valueOf(data.get(i).get("Count"));
                    // Count never drops below 1: at 1 the minus press offers to remove the row
                    // instead.
                    if(count>1){
                        COUNT.setText(String.valueOf(--count));
                        shoppingcarlist.get(i).put("Count", String.valueOf(count));
                        data.get(i).put("Count", String.valueOf(count));
                        if (checkBox.isChecked()) {
                            sum -= Float.valueOf(data.get(i).get("price"));
                            sumprice.setText(String.valueOf(sum));
                        }
                    }else {
                        DeleteDialog(i);
                    }

                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles from isselect rather than the box's own state and moves the total by
                    // price times Count; price 2.0 with Count 3 adds or subtracts 6.0.
                    if (!isselect.get(i)) {
                        checkBox.setChecked(true);
                        isselect.set(i, true);
                        float price = Float.valueOf(data.get(i).get("price"));
                        int Count = Integer.valueOf(data.get(i).get("Count"));
                        sum += price * Count;
                        sumprice.setText(String.valueOf(sum));

                    } else {
                        checkBox.setChecked(false);
                        isselect.set(i, false);
                        float price = Float.valueOf(data.get(i).get("price"));
                        int Count = Integer.valueOf(data.get(i).get("Count"));
                        sum -= price * Count;
                        sumprice.setText(String.valueOf(sum));
                    }
                }
            });
            return view;
        }
    }

    /**
     * 设置view高度等于宽度
     * @param mv 要设置的view
     */
    public static void setViewHeightByWidth(final View mv){
        // The pre-draw callback runs after layout has measured the view, so its measured width is
        // known when the height is set to match it.
        ViewTreeObserver vto = mv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int w = mv.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = mv.getLayoutParams();
                layoutParams.height = w;
                mv.setLayoutParams(layoutParams);
                // Unregisters itself so the resize happens once; returning true lets the pending
                // draw go ahead.
                mv.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * 通过数据库获取商品加入购物车的信息
     */
    private void InitData() {
        //初始化
        databaseHelper = new DatabaseHelper(this, "shoppingcar.db", null, 1);
        // Opened writable because DeleteDialog deletes rows through this same handle.
        DB = databaseHelper.getWritableDatabase();
        shoppingcarlist = new ArrayList<HashMap<String, String>>();
        isselect = new ArrayList<Boolean>();
        Cursor cursor = DB.rawQuery("select * from shoppingcar where uid = ?", new String[]{uid});
        // An empty result makes moveToFirst false, leaving both lists empty.
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> item = new HashMap<String, String>();
                // Every column is stored as a string under its column name; other code reads
                // "_id", "Count", "price", "good_name" and "image" from these maps.
                String[] columnNames = cursor.getColumnNames();//获取字段名
                String Message = "";
                for (String columnName : columnNames) {
                    Message += (columnName + ": " + cursor.getString(cursor.getColumnIndex(columnName)) + "\n");
                    item.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
                }
                shoppingcarlist.add(item);
                // Each row starts unticked, matching the initial sum of 0.
                isselect.add(false);
                Log.i("message", Message);
            } while (cursor.moveToNext());
        }
        Log.e("message",shoppingcarlist.toString());
    }
}
