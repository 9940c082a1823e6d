/*
 * Login screen. It posts the phone number and password as a URL-encoded form under request code
 * 400 and handles the reply on the main thread. A reply with resultCode "0" opens GridAct with
 * user_id as the uid extra and closes this screen. Any other reply, one that fails to parse, or
 * the empty text sent after a network error shows the failure toast instead.
 */
package com.example.musicscore.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.musicscore.R;
import com.example.musicscore.util.ConnectServer;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText PhoneNum_ed, Password_ed;
    TextView Login_btn, Go_SignBtn;
    /**
     * Built during activity construction, so it is bound to the main looper; ConnectServer's
     * worker thread sends the reply here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 400) {
                try {
                    JSONObject loginObject = new JSONObject((String) msg.obj);
                    if (loginObject.getString("resultCode").equals("0")) {
                        Intent intent = new Intent(LoginActivity.this, GridAct.class);
                        // user_id is read as an int and passed as an int extra.
                        intent.putExtra("uid", loginObject.getInt("user_id"));
                        startActivity(intent);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                }
                Toast.makeText(LoginActivity.this, "登录失败，请检查手机号和密码", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        PhoneNum_ed = findViewById(R.id.Phonenum_login);
        Password_ed = findViewById(R.id.Password_login);
        Login_btn = findViewById(R.id.Login_btn);
        Go_SignBtn = findViewById(R.id.Go_Sign);
        Login_btn.setOnClickListener(this);
        Go_SignBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Login_btn:
                // Uri.encode escapes & and +, so the password p&w+3 is sent as p%26w%2B3 and
                // cannot split the form.
                String login_postdata = "mobile=" + Uri.encode(PhoneNum_ed.getText().toString()) + "&password=" + Uri.encode(Password_ed.getText().toString());
                // 400 selects the login path in ConnectServer and comes back as msg.what.
                new ConnectServer(handler).post(login_postdata, 400);
                break;
            case R.id.Go_Sign:
                startActivity(new Intent(this, SignActivity.class));
                break;
            default:
                break;
        }
    }
}
