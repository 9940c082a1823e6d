/*
 * Order confirmation screen. It shows the total passed in, and on submit posts the user id, a
 * goods string built from the submitted items and the total under request code 1300. A reply with
 * resultCode "0" saves order_id and uid to the ordermessage preferences, then builds a WeChat pay
 * request from the reply's fields and sends it. Any other reply, a parse error or a missing
 * payment field shows the order-failed toast.
 */
package com.example.musicscore.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.musicscore.R;
import com.example.musicscore.util.ConnectServer;
import com.example.musicscore.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SumitActivity extends AppCompatActivity implements View.OnClickListener {
    TextView sumprice_tv, submit_Btn;
    float sumprice;
    ArrayList<HashMap<String, String>> submitlist;
    String uid;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1300) {
                try {
                    JSONObject order = new JSONObject((String) msg.obj);
                    if (order.getString("resultCode").equals("0")) {
                        SharedPreferences.Editor editor = getSharedPreferences("ordermessage", MODE_PRIVATE).edit();
                        editor.putString("order_id", order.getString("order_id"));
                        editor.putString("uid", uid);
                        // commit writes synchronously, so the order id is stored before the
                        // payment request is sent.
                        editor.commit();
                        // pay throws if a payment field is missing. The catch then shows the
                        // failure toast, although the preferences were already saved.
                        pay(order);
                        return;
                    }
                } catch (Exception e) {
                }
                Toast.makeText(SumitActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sumit);
        // A missing extra gives 0, shown as ￥0.0; a total of 12.5 shows as ￥12.5.
        sumprice = getIntent().getFloatExtra("sumprice", 0);
        submitlist = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("submitlist");
        uid = getIntent().getStringExtra("uid");
        sumprice_tv = findViewById(R.id.sumprice_sumit);
        submit_Btn = findViewById(R.id.submit_Btn);
        sumprice_tv.setText("￥" + sumprice);
        submit_Btn.setOnClickListener(this);
        findViewById(R.id.ComeBackBtn_sumit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ComeBackBtn_sumit:
                finish();
                break;
            case R.id.submit_Btn:
                String goods = "";
                for (HashMap<String, String> item : submitlist) {
                    // The comma is added only once goods is non-empty; items with goods_id 3,
                    // Count 2 and goods_id 7, Count 1 give 3:2,7:1.
                    goods += (goods.equals("") ? "" : ",") + item.get("goods_id") + ":" + item.get("Count");
                }
                new ConnectServer(handler).post("user_id=" + uid + "&goods=" + goods + "&total=" + sumprice, 1300);
                break;
            default:
                break;
        }
    }

    //调起微信支付
    private void pay(JSONObject order) throws Exception {
        // The app id comes from WXPayEntryActivity and is registered before sendReq uses it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.appid);
        api.registerApp(WXPayEntryActivity.appid);
        PayReq req = new PayReq();
        req.appId = WXPayEntryActivity.appid;
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.packageValue = order.getString("package");
        req.sign = order.getString("sign");
        // sendReq returns false when the request is not handed over; the toast then asks the user
        // to check that WeChat is installed.
        if (!api.sendReq(req)) {
            Toast.makeText(this, "无法调起微信支付，请确认已安装微信", Toast.LENGTH_LONG).show();
        }
    }
}
