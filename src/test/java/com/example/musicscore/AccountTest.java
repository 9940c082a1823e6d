/*
 * Runs the login and sign-up screens under Robolectric against the backend that AppTest starts.
 * Accounts are created either directly with the register call, code 500, or through the sign-up
 * form. Each test uses its own mobile number because the backend is shared. Helpers fill fields
 * and click buttons, then poll the main looper until the reply from the worker thread has been
 * handled.
 */
package com.example.musicscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import android.view.View;

import com.example.musicscore.Activity.GridAct;
import com.example.musicscore.Activity.LoginActivity;
import com.example.musicscore.Activity.SignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Returns right after the click, before any reply arrives, so callers must wait for the
     * outcome themselves.
     */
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
        // isFinishing turns true only in the success branch, where the handler calls finish.
        waitFor(login::isFinishing);
        GridAct grid = next(login);
        TextView email = grid.findViewById(R.id.email_tv);
        waitFor(() -> email.getText().toString().equals("li@example.com"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        call("name=wang&mobile=13900000002&email=w@example.com&password=right&hobby=", 500);
        LoginActivity login = login("13900000002", "wrong");
        // Waits for any toast to appear, then checks that it is the login failure text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败，请检查手机号和密码", ShadowToast.getTextOfLatestToast());
        // A refused login must leave the login screen open.
        assertTrue(!login.isFinishing());
    }

    /**
     * The password contains & and +, so registering and logging in also exercise the form
     * encoding.
     */
    private SignActivity signForm(String mobile, String email) {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        ((TextView) sign.findViewById(R.id.Username_ed)).setText("zhao");
        ((TextView) sign.findViewById(R.id.Phonenum_ed)).setText(mobile);
        ((TextView) sign.findViewById(R.id.Email_ed)).setText(email);
        ((TextView) sign.findViewById(R.id.Password_ed_SignActivity)).setText("p&w+3");
        ((TextView) sign.findViewById(R.id.CheckPassword_ed)).setText("p&w+3");
        return sign;
    }

    @Test
    public void registersWithTheSmsCodeAndTheNumberIsThenTaken() throws Exception {
        SignActivity sign = signForm("13900000003", "zhao@example.com");
        click(sign, R.id.GetCheckNum_btn);
        // lastCode is the code the backend issued for that number; once it is non-null, the
        // send-code request has been served.
        waitFor(() -> server.lastCode("13900000003") != null);
        ((TextView) sign.findViewById(R.id.CheckNum_ed)).setText(server.lastCode("13900000003"));
        click(sign, R.id.Sign_btn_signactivity);
        waitFor(sign::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // The raw form needs the escaped password p%26w%2B3, the same text the login screen
        // produces from p&w+3.
        assertTrue(call("mobile=13900000003&password=p%26w%2B3", 400).contains("\"resultCode\":\"0\""));
        // Logging in with the plain password through the screen must also reach the main screen.
        waitFor(login("13900000003", "p&w+3")::isFinishing);

        SignActivity again = signForm("13900000003", "zhao@example.com");
        View phone = again.findViewById(R.id.Phonenum_ed);
        // Calls the focus listener directly, since losing focus on the phone field starts the
        // already-registered check.
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        waitFor(() -> ShadowToast.showedToast("该手机已被注册"));
    }

    @Test
    public void registrationNeedsEveryField() throws Exception {
        SignActivity sign = signForm("13900000004", "");
        click(sign, R.id.Sign_btn_signactivity);
        // Checked without waiting, because the empty-email check shows its toast before any
        // request is sent.
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!sign.isFinishing());
    }

    @Test
    public void accountScreensLinkToEachOtherAndToTheStatement() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.Go_Sign);
        SignActivity sign = next(login);
        click(sign, R.id.statement);
        TextView statement = next(sign).findViewById(R.id.content_textpage);
        assertEquals(sign.getString(R.string.statement_text), statement.getText().toString());
        // getNextStartedActivity consumes each started Intent, so after the statement screen was
        // taken, next returns the screen opened by Go_Login.
        click(sign, R.id.Go_Login);
        assertTrue(next(sign) instanceof LoginActivity);
    }
}
