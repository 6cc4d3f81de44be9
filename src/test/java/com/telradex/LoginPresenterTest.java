package com.telradex;

import com.telradex.module.tools.Preferences;
import com.telradex.mvp.contract.LoginContract;
import com.telradex.mvp.presenter.LoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The account module's login against the running stand-in server. */
@RunWith(Host.class)
public class LoginPresenterTest {

    @Test
    public void loginChecksThePasswordOnTheServer() throws Exception {
        String phone = "13800000003";
        Host.register(phone, "abc12345");
        List<String> outcome = new ArrayList<>();
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(new LoginContract.View() {
            public void onError(String info) { outcome.add(info); }
            public void onSuccess(int type) { outcome.add("success " + type); }
            public void success(int type, Object data) {}
            public void error(int type, Object msg) {}
            public void showLoading() {}
            public void dismissLoading() {}
        });
        presenter.login(phone, "abc12399");
        Host.await(() -> outcome.size() == 1, 5000);
        presenter.login(phone, "abc12345");
        Host.await(() -> outcome.size() == 2, 5000);
        assertEquals(Arrays.asList("用户密码输入错误", "success " + LoginContract.TYPE_LOGIN), outcome);
        assertEquals(phone, Preferences.INSTANCE.getPhone());
    }
}
