/*
 * Tests the login screen against the StubServer. open builds LoginActivity and stores it in the
 * login field that every view helper reads, so each test calls it first. sendCode types a phone
 * number, taps send, waits for the success toast and then reads the code the server issued; logIn
 * types a code and taps the sure button. The tests check the send button's countdown, where a
 * login leads and what SqlUtils keeps. They also check that nothing is sent with empty fields, how
 * a stopped server or a refusal is shown, and that the two links in the privacy text open
 * WebViewActivity with the right page and title.
 */
package com.quavidex.phoneticacquisition;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavidex.phoneticacquisition.activity.AmbientNoiseActivity;
import com.quavidex.phoneticacquisition.activity.LoginActivity;
import com.quavidex.phoneticacquisition.activity.WebViewActivity;
import com.quavidex.phoneticacquisition.activity.WriteInformationActivity;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS code, log in, agreement / privacy: all from the login screen. */
public class LoginTest extends JobBase {

    private LoginActivity login;

    private LoginActivity open() {
        // Builds and sets up a fresh activity on every call and keeps it in login.
        return login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText phone() {
        return login.findViewById(R.id.account_number);
    }

    private EditText code() {
        return login.findViewById(R.id.verification_code);
    }

    private Button send() {
        return login.findViewById(R.id.send_the_verification_code);
    }

    private void toast(String text) {
        // ShadowToast.showedToast matches any toast shown so far, not only the latest, so this
        // waits until the text has appeared at all.
        waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Types the phone, asks for a code and waits for the server's answer; returns the code. */
    private String sendCode(String mobile) {
        phone().setText(mobile);
        send().performClick();
        toast(login.getString(R.string.register_check_code_succ));
        // The code the server generated for that number, read from the server instead of from an
        // SMS.
        return server.lastCode(mobile);
    }

    private void logIn(String smsCode) {
        code().setText(smsCode);
        login.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void sendCodeCountsDownAndComesBack() {
        open();
        String sms = sendCode("13800138000");
        assertNotNull(sms);
        assertTrue(server.requests().contains("user/checkCode"));
        // While the countdown runs, the button is disabled and its label is a number of seconds
        // followed by the retry text.
        assertFalse(send().isEnabled());
        assertTrue(send().getText().toString(), send().getText().toString().matches("\\d+秒后重新获取"));
        // 61 s on the looper clock runs the countdown past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(login.getString(R.string.get_verification_code), send().getText().toString());
        assertTrue(send().isEnabled());
    }

    @Test
    public void knownUserLogsInAfterWrongCode() {
        // what the HTTP client writes to the log
        StringBuilder log = new StringBuilder();
        Logger http = Logger.getLogger("okhttp3.OkHttpClient");
        // Collects each log message as one line; flush and close have nothing to do.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.append(record.getMessage()).append('\n');
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        http.addHandler(handler);
        open();
        String sms = sendCode("13800138000");
        // A code that can never equal the real one: 111111 if the issued code is 000000, otherwise
        // 000000.
        logIn(sms.equals("000000") ? "111111" : "000000");
        toast("验证码错误");
        // A refused code keeps the screen open.
        assertFalse(login.isFinishing());
        logIn(sms);
        waitUntil("login", login::isFinishing);
        // A known user with a full profile goes on to AmbientNoiseActivity.
        assertEquals(AmbientNoiseActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u1001", SqlUtils.getShareUserid());
        assertEquals("13800138000", SqlUtils.getSharePhone());
        assertEquals("张晓明", SqlUtils.getShareName());
        assertEquals("28", SqlUtils.getShareAge());
        assertEquals(login.getString(R.string.male), SqlUtils.getShareSex());
        assertEquals("杭州市", SqlUtils.getShareCity());
        // Auth state 3 for this known user, compared with 2 for the new phone in
        // newPhoneLogsInToProfileForm.
        assertEquals(3, SqlUtils.getAuthStates());
        // Removed before the checks, so those checks do not leave the handler on the shared
        // logger.
        http.removeHandler(handler);
        assertTrue(log.toString(), log.toString().contains("user/registerOrLogin"));
        // The log must name the endpoint but contain neither the phone number nor the code.
        assertFalse(log.toString(), log.toString().contains("13800138000") || log.toString().contains(sms));
    }

    @Test
    public void newPhoneLogsInToProfileForm() {
        open();
        logIn(sendCode("13900139000"));
        waitUntil("login", login::isFinishing);
        // A phone the server has not seen becomes a new user, the second entry in its users array,
        // and goes to the profile form.
        assertEquals(WriteInformationActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900139000", SqlUtils.getSharePhone());
        assertEquals(server.data().getAsJsonArray("users").get(1).getAsJsonObject().get("userId").getAsString(),
                SqlUtils.getShareUserid());
        assertEquals("", SqlUtils.getShareName());
        // Auth state 2 and an empty name mark a user without a profile yet.
        assertEquals(2, SqlUtils.getAuthStates());
    }

    @Test
    public void emptyFieldsSendNothing() {
        open();
        // Both buttons start disabled, so the click on send that follows must send nothing.
        assertFalse(send().isEnabled());
        assertFalse(login.findViewById(R.id.btn_sure).isEnabled());
        send().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone().setText("13800138000");
        assertTrue(send().isEnabled());
        assertFalse(login.findViewById(R.id.btn_sure).isEnabled());
        // With a phone but an empty code, sure stays disabled, so this click sends nothing either.
        logIn("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No request reached the server at all, which confirms that both disabled clicks did
        // nothing.
        assertTrue(server.requests().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void networkFailureShowsMessageAndFreesButton() {
        // Stopped before the screen opens, so every request from it fails to connect.
        serverDown();
        open();
        phone().setText("13800138000");
        send().performClick();
        toast(login.getString(R.string.network_error));
        // After a failure the button gets its label back and is enabled at once, with no
        // countdown.
        assertEquals(login.getString(R.string.get_verification_code), send().getText().toString());
        assertTrue(send().isEnabled());
        // Clears the first toast so the next wait must see a second failure.
        ShadowToast.reset();
        logIn("123456");
        toast(login.getString(R.string.network_error));
        assertFalse(login.isFinishing());
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        open();
        phone().setText("1380013");
        send().performClick();
        // The toast carries the server's own refusal text for the short number.
        toast("手机号码格式不正确");
        assertEquals(login.getString(R.string.get_verification_code), send().getText().toString());
        assertTrue(send().isEnabled());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        open();
        TextView text = login.findViewById(R.id.login_privacy_policy);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two clickable spans, checked in text order against expected and titles.
        assertEquals(2, links.length);
        String[] expected = {server.url() + "files/common/agreement/index.html",
                server.url() + "files/common/privacy/index.html"};
        String[] titles = {login.getString(R.string.user_agreement), login.getString(R.string.privacy_policy)};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            // The click starts WebViewActivity from the login screen; that intent is then built
            // into a page so its URL and title can be checked.
            links[i].onClick(text);
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.web_view);
            assertEquals(expected[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        }
    }
}
