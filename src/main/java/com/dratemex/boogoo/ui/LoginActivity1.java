package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.fragment.LoginFragment1;
import com.dratemex.boogoo.utils.FileUtils;

/**
 * 登录: hosts the login, register and reset-password pages. It opens on LoginFragment1 (mobile);
 * each next page is added on top with add(), and popBackStack() (or Back) returns to the one below.
 */
public class LoginActivity1 extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        // The register flow's photo is taken into FileUtils.TEMP before MainActivity has made it.
        FileUtils.initFolder();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_content, new LoginFragment1()).commit();
        }
    }

    public void add(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_content, fragment, tag).addToBackStack(tag).commit();
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }
}
