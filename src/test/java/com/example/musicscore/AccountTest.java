package com.example.musicscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.musicscore.Activity.GridAct;
import com.example.musicscore.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.Phonenum_login)).setText(mobile);
        ((TextView) login.findViewById(R.id.Password_login)).setText(password);
        click(login, R.id.Login_btn);
        return login;
    }

    @Test
    public void logsInAndReachesTheMainScreen() throws Exception {
        call("name=li&mobile=13900000001&email=li@example.com&password=pw1&hobby=piano", 500);
        LoginActivity login = login("13900000001", "pw1");
        waitFor(login::isFinishing);
        GridAct grid = next(login);
        TextView email = grid.findViewById(R.id.email_tv);
        waitFor(() -> email.getText().toString().equals("li@example.com"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        call("name=wang&mobile=13900000002&email=w@example.com&password=right&hobby=", 500);
        LoginActivity login = login("13900000002", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败，请检查手机号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }
}
