/*
 * Receives the WeChat pay result: onCreate and onNewIntent hand the launching intent to the SDK,
 * which calls back onResp. On success it reads the order and user ids saved under "ordermessage",
 * posts them to the server and deletes that user's rows from the local shoppingcar table. On
 * failure it hides the success layout and shows the failure one. The handler field takes the
 * server reply and only logs when resultCode is "0", while the two buttons either close the screen
 * or open GridAct.
 */
package com.example.musicscore.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.musicscore.Activity.GridAct;
import com.example.musicscore.R;
import com.example.musicscore.db.DatabaseHelper;
import com.example.musicscore.util.ConnectServer;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler,View.OnClickListener {

	private IWXAPI api;

	public static final String appid = "YOUR_WECHAT_APP_ID";
	LinearLayout successContent;
	LinearLayout FailContent;
	//回到首页
	ImageView comeback_btn;
	//继续下单
	RelativeLayout success_btn;

	String order_id;//订单id
	String uid;//用户id
	//数据库相关
	DatabaseHelper databaseHelper;
	SQLiteDatabase db;
	//读取本地xml文件
	SharedPreferences sharedPreferences;
	/**
	 * Server replies arrive here; 1400 is the same code passed to ConnectServer.post in onResp, so
	 * messages with other codes are ignored.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what ==1400){
				String result=(String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					if(resultCode.equals("0")){
						Log.e("message","修改成功");
					}
				}catch (Exception e){

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);

		InitView();

		//数据库相关
		databaseHelper = new DatabaseHelper(this, "shoppingcar.db", null, 1);
		db = databaseHelper.getWritableDatabase();

		api = WXAPIFactory.createWXAPI(this, appid);
		// db is opened first because onResp, reached through handleIntent, deletes rows with it.
		api.handleIntent(getIntent(), this);
	}

	private void InitView() {
		successContent = findViewById(R.id.successcontent);
		FailContent = findViewById(R.id.failcontent);
		comeback_btn = findViewById(R.id.ComeBackBtn_pay);
		success_btn = findViewById(R.id.success_btn);

		comeback_btn.setOnClickListener(this);
		success_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.ComeBackBtn_pay:
				finish();
				break;
			case R.id.success_btn:
				startActivity(new Intent(WXPayEntryActivity.this,GridAct.class));
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The activity can be reused for a later result, so the new intent replaces the stored one
		// and goes through the same SDK dispatch.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("coyc", "onPayFinish, errCode = " + resp.errCode);

		// Only pay responses are handled; other response types leave the screen unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				//0=支付成功
				Toast.makeText(WXPayEntryActivity.this,"支付成功",Toast.LENGTH_SHORT).show();

				sharedPreferences = getSharedPreferences("ordermessage", MODE_PRIVATE);
				order_id = sharedPreferences.getString("order_id", "");
				uid = sharedPreferences.getString("uid", "");
				// Form-encoded body, e.g. uid 7 and order 42 give "user_id=7&order_id=42".
				String url = "user_id=" + uid + "&order_id=" + order_id;
				new ConnectServer(handler).post(url, 1400);

				//清空该用户的购物车
				String sql = "delete from shoppingcar where  uid = ?";
				// The bound parameter keeps uid out of the SQL text; this runs right after the
				// post is started, without waiting for the server reply.
				db.execSQL(sql, new Object[]{uid});
			} else {
				Toast.makeText(WXPayEntryActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
				successContent.setVisibility(View.INVISIBLE);
				FailContent.setVisibility(View.VISIBLE);
			}		}
	}
}
