/*
 * Registration screen that checks input and then sends it to a server in stages. Leaving the phone
 * field with a valid number posts it under code 100; the code button starts a countdown and posts
 * the phone under 200; the register button checks fields locally and posts phone and entered code
 * under 300. When the 300 reply has resultCode "0", Sign posts the full user data under 500 behind
 * a progress dialog. Every reply returns to the single handler, which reads resultCode and
 * resultMess from the JSON and branches on msg.what, using the same numbers passed to post.
 */
package com.example.musicscore.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.musicscore.Model.User;
import com.example.musicscore.R;
import com.example.musicscore.util.ConnectServer;
import com.example.musicscore.util.TimeCountUtil;
import com.example.musicscore.util.ValidateUtil;

import org.json.JSONObject;

public class SignActivity extends AppCompatActivity implements View.OnClickListener,View.OnFocusChangeListener{
    TextView Go_LoginBtn,Sign_btn,GetCheckNum_btn;
    TextView statement_btn;
    EditText Username_ed,PhoneNum_ed,Email_ed,Password_ed,CheckPass_ed,Hobby_ed,CheckNum_ed;
    /**
     * Created only in Sign and dismissed in the 500 case of the handler.
     */
    ProgressDialog SignProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initView();
        initData();
    }

    private void initData() {
        // Html.fromHtml renders the font tag so the second half of the prompt shows in a different
        // color.
        Go_LoginBtn.setText(Html.fromHtml("已经有账号？<font color='#84c1ff'>点击去登录</font>"));
    }

    private void initView() {
        Go_LoginBtn = findViewById(R.id.Go_Login);
        Sign_btn = findViewById(R.id.Sign_btn_signactivity);
        GetCheckNum_btn = findViewById(R.id.GetCheckNum_btn);
        Username_ed = findViewById(R.id.Username_ed);
        PhoneNum_ed = findViewById(R.id.Phonenum_ed);
        Email_ed = findViewById(R.id.Email_ed);
        CheckNum_ed = findViewById(R.id.CheckNum_ed);
        Password_ed = findViewById(R.id.Password_ed_SignActivity);
        CheckPass_ed  = findViewById(R.id.CheckPassword_ed);
        Hobby_ed = findViewById(R.id.Hobby_ed);
        statement_btn = findViewById(R.id.statement);
        statement_btn.setOnClickListener(this);
        Go_LoginBtn.setOnClickListener(this);
        Sign_btn.setOnClickListener(this);
        GetCheckNum_btn.setOnClickListener(this);
        // Only the phone and email fields are checked, and only when they lose focus.
        PhoneNum_ed.setOnFocusChangeListener(this);
        Email_ed.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Go_Login:
                Intent intent = new Intent(this,LoginActivity.class);
                intent.putExtra("outlogut",true);
                startActivity(intent);
                break;
            case R.id.Sign_btn_signactivity:
                // The checks run in order and only the first failure is shown; when all pass,
                // registration waits for the 300 reply.
                if(!Password_ed.getText().toString().equals(CheckPass_ed.getText().toString())){
                    Toast.makeText(this,"两次输入密码不一致",Toast.LENGTH_LONG).show();
                }else if(Email_ed.getText().toString().equals("")){
                    Toast.makeText(this,"邮箱不能为空",Toast.LENGTH_LONG).show();
                }else if(Username_ed.getText().toString().equals("")){
                    Toast.makeText(this,"用户名不能为空",Toast.LENGTH_LONG).show();
                }else if(PhoneNum_ed.getText().toString().equals("")){
                    Toast.makeText(this,"手机号不能为空",Toast.LENGTH_LONG).show();
                }else{
                    String sign_postdata = "mobile="+ PhoneNum_ed.getText().toString() +"&value="+CheckNum_ed.getText().toString();
                    new ConnectServer(handler).post(sign_postdata,300);
                }
                break;
            case R.id.GetCheckNum_btn:
                // 60000*1 ms is a 60-second countdown with a tick every 1000 ms, driven on the
                // button itself.
                TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000*1, 1000, GetCheckNum_btn);
                timeCountUtil.start();
                String checknum_postdata = "mobile="+ PhoneNum_ed.getText().toString();
                new ConnectServer(handler).post(checknum_postdata,200);
                break;
            case R.id.statement:
                startActivity(new Intent(this,StatementActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.Phonenum_ed:
                if(!hasFocus){
                    if(ValidateUtil.validatePhoneNumber(PhoneNum_ed.getText().toString())){
                        // Posts the bare number rather than a key=value pair like the other
                        // requests.
                        new ConnectServer(handler).post(PhoneNum_ed.getText().toString(),100);
                    }else{
                        Toast.makeText(getApplicationContext(),"请输入正确的手机",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.Email_ed:
                if(!hasFocus){
                    if(!ValidateUtil.validatemail(Email_ed.getText().toString())){
                        Toast.makeText(getApplicationContext(),"请输入正确的邮箱",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
    /**
     * Handles the four request kinds; msg.obj carries the response text and msg.what picks the
     * case.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String resultCode = "";
            String resultMess = "";
            String response = (String) msg.obj;
            try {
                JSONObject signObject = new JSONObject(response);
                resultCode = signObject.getString("resultCode");
                resultMess = signObject.getString("resultMess");
            }catch (Exception e){}
            switch (msg.what){
                case 100:
                    // Across these cases a resultCode of "0" means success.
                    if(resultCode.equals("0")){
                        Toast.makeText(SignActivity.this,"该手机可以注册",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(SignActivity.this,"该手机已被注册",Toast.LENGTH_LONG).show();
                    }
                    Toast.makeText(SignActivity.this,resultMess,Toast.LENGTH_LONG).show();
                    break;
                case 200:
                    // Shows the raw resultCode rather than a message.
                    Toast.makeText(SignActivity.this,resultCode,Toast.LENGTH_LONG).show();
                    break;
                case 300:
                    if(resultCode.equals("0")){
                        // Only a verified code leads on to the actual registration request.
                        Sign();
                    }else{
                        Toast.makeText(SignActivity.this,"验证失败",Toast.LENGTH_SHORT).show();
                    }
                    Toast.makeText(SignActivity.this,resultMess,Toast.LENGTH_LONG).show();
                    break;
                case 500:
                    // The dialog is closed and the screen finishes whether registration succeeded
                    // or not.
                    SignProgressDialog.dismiss();
                    if(resultCode.equals("0")){
                        Toast.makeText(SignActivity.this,"注册成功",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(SignActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * The dialog is not cancelable, so the user cannot act until the 500 reply dismisses it.
     */
    private void Sign(){
        SignProgressDialog = new ProgressDialog(this);
        SignProgressDialog.setTitle("注册");
        SignProgressDialog.setMessage("正在注册中，请稍等......");
        SignProgressDialog.setCancelable(false);
        SignProgressDialog.show();
        String hobby = Hobby_ed.getText().toString();
        String sign_postdata = makeString(new User( Username_ed.getText().toString() ,PhoneNum_ed.getText().toString(),Email_ed.getText().toString(),Password_ed.getText().toString(),hobby));
        new ConnectServer(handler).post(sign_postdata,500);
    }
    //组装post字符串
    private String makeString(User user){
        // Uri.encode percent-encodes each value, so an input such as "a&b" becomes "a%26b" and
        // cannot split the form fields.
        return "name=" + Uri.encode(user.getName()) + "&mobile=" + Uri.encode(user.getMobile()) + "&email=" + Uri.encode(user.getEmail()) + "&password=" + Uri.encode(user.getPassword()) + "&hobby=" + Uri.encode(user.getHobby());
    }
}
