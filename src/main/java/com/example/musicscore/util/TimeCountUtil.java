/*
 * Counts down on a TextView used as the verification-code button, showing the remaining seconds
 * and blocking clicks until the timer ends, then restoring the prompt text and clickability.
 */
package com.example.musicscore.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCountUtil extends CountDownTimer {
    private Activity mActivity;
    private TextView mtextView;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval,TextView textView) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        mActivity = activity;
        mtextView=textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mtextView.setClickable(false);//设置不可点击
        // Integer division truncates, so 59500 ms left shows "(59)".
        mtextView.setText("("+millisUntilFinished/1000 + ")");//设置倒计时时间
    }

    @Override
    public void onFinish() {
        mtextView.setText("获取验证码");
        mtextView.setClickable(true);//重新获得点击
    }
}
