/*
 * Runs the app's main screen: a bottom bar of five tabs, each backed by a fragment tagged "tab1"
 * to "tab5" in one shared container, which are hidden and shown rather than replaced, so each
 * keeps its state. onCreate builds the views and selects tab 0, then tab 2 after 100 ms. It then
 * logs in to the Tencent IM SDK, starts MTA statistics, refreshes the stored profile and asks the
 * server for an update. setTab is the single entry for switching tabs, and currentIndex records
 * the active one. The back key needs two presses within three seconds to exit, and a LoginOutEvent
 * on EventBus closes the screen.
 */
package com.dratemex.boogoo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.LoginOutEvent;
import com.dratemex.boogoo.fragment.FriendsListFragment;
import com.dratemex.boogoo.fragment.TabFragment1;
import com.dratemex.boogoo.fragment.TabFragment3;
import com.dratemex.boogoo.fragment.TabFragment4;
import com.dratemex.boogoo.fragment.TabFragment5;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UpDate;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.CheckUpdatePage;
import com.dratemex.boogoo.network.GetMineInfoPage;
import com.dratemex.boogoo.tim.TIMManager;
import com.dratemex.boogoo.tim.model.FriendshipInfo;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.FileUtils;
import com.dratemex.boogoo.utils.PackageAndDeviceUtils;
import com.dratemex.boogoo.utils.PushUtil;
import com.githang.statusbar.StatusBarCompat;
import com.huawei.android.pushagent.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Index (0 to 4) of the visible tab; -1 means none yet, so the first setTab call is never
     * rejected as a repeat of the current tab.
     */
    private int currentIndex = -1;
    private RelativeLayout layout_bottom;
    private View view_bottom;
    private FrameLayout fragment_content;

    private RelativeLayout tab1;
    private RelativeLayout tab2;
    private ImageView tab3;
    private RelativeLayout tab4;
    private RelativeLayout tab5;
    private ImageView tab1_image;
    private ImageView tab2_image;
    private ImageView tab4_image;
    private ImageView tab5_image;
    private TextView tab1_tv;
    private TextView tab2_tv;
    private TextView tab4_tv;
    private TextView tab5_tv;
    private TextView tv_count;

    /**
     * Must run after setContentView and before initListener and setTab, which dereference these
     * views; findViewById returns null for any id missing from main_activity.
     */
    private void initView() {
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        view_bottom = findViewById(R.id.view_bottom);
        tab1 = (RelativeLayout) findViewById(R.id.tab1);
        tab2 = (RelativeLayout) findViewById(R.id.tab2);
        tab3 = (ImageView) findViewById(R.id.tab3);
        tab4 = (RelativeLayout) findViewById(R.id.tab4);
        tab5 = (RelativeLayout) findViewById(R.id.tab5);

        tv_count = (TextView) findViewById(R.id.tv_count);

        tab1_image = (ImageView) findViewById(R.id.tab1_image);
        tab2_image = (ImageView) findViewById(R.id.tab2_image);
        tab4_image = (ImageView) findViewById(R.id.tab4_image);
        tab5_image = (ImageView) findViewById(R.id.tab5_image);

        tab1_tv = (TextView) findViewById(R.id.tab1_tv);
        tab2_tv = (TextView) findViewById(R.id.tab2_tv);
        tab4_tv = (TextView) findViewById(R.id.tab4_tv);
        tab5_tv = (TextView) findViewById(R.id.tab5_tv);

        fragment_content = (FrameLayout) findViewById(R.id.fragment_content);
    }

    /**
     * Each tab gets its own listener instance, but the instances hold no state, so they behave
     * identically and dispatch on the clicked view's id.
     */
    private void initListener() {
        tab1.setOnClickListener(new TabClickListener());
        tab2.setOnClickListener(new TabClickListener());
        tab3.setOnClickListener(new TabClickListener());
        tab4.setOnClickListener(new TabClickListener());
        tab5.setOnClickListener(new TabClickListener());
    }

    /**
     * Hides the bar and the separate view_bottom together; GONE also frees their layout space,
     * unlike INVISIBLE.
     */
    public void hideTab() {
        layout_bottom.setVisibility(View.GONE);
        view_bottom.setVisibility(View.GONE);
    }

    public void showTab() {
        layout_bottom.setVisibility(View.VISIBLE);
        view_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setTranslucent(getWindow(), true);
        setContentView(R.layout.main_activity);

        // EventBus registration here is paired with unregister in onDestroy, so LoginOutEvent is
        // delivered only while this activity exists.
        FileUtils.initFolder();
        EventBus.getDefault().register(this);

        initTitleBar();
        hideTitle();
        initView();
        initListener();
        // If CommUtils.isLogin returns false, setTab(0) changes nothing and currentIndex stays -1.
        setTab(0);
        TIMManager.initTIM(getApplicationContext());
        loginChat();
        checkTime();
        loadData();

        // Fragment commits run asynchronously, so a fragment added by setTab(0) cannot be found by
        // tag until its transaction executes. After the 100 ms delay it can, and tab 2 then hides
        // it. Trace for a logged-in user: setTab(0) adds "tab1" and sets currentIndex 0; 100 ms
        // later setTab(2) hides "tab1", adds "tab3" and sets currentIndex 2.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTab(2);
            }
        }, 100);

        // The update dialog can appear over tab 2 once the server answers; forceUpdate may then
        // close the activity.
        checkUpDate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to this already running instance is passed to handleIntent.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
    }

    /**
     * Maps each bottom view id to a tab index 0 to 4. Tabs 1 and 4 also record an
     * EventCountManager event before switching.
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab1:
                    EventCountManager.onEvent(getBaseContext(), "chat_list");
                    setTab(0);
                    break;
                case R.id.tab2:
                    setTab(1);
                    break;
                case R.id.tab3:
                    setTab(2);
                    break;
                case R.id.tab4:
                    EventCountManager.onEvent(getBaseContext(), "article_list");
                    setTab(3);
                    break;
                case R.id.tab5:
                    setTab(4);
                    break;
            }
        }
    }

    /**
     * Builds one transaction that hides every other tab fragment found by tag and adds or shows
     * the target. Fragments are created on first use and kept afterwards, and the transaction is
     * committed with commitAllowingStateLoss.
     */
    public void setTab(int index) {
        // Re-selecting the current tab is ignored, except tab 2, whose re-selection runs the
        // change() branch below.
        if (currentIndex == index && index != 2) {
            return;
        }
        // Every tab except 2 requires a login; if CommUtils.isLogin returns false, the icons,
        // fragments and currentIndex stay as they were.
        if (index == 0 || index == 1 || index == 3 || index == 4) {
            if (!CommUtils.isLogin(this)) {
                return;
            }
        }
        setTabView(index);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Lookups use the same tags passed to add(), so fragments restored by the FragmentManager
        // after recreation are reused instead of duplicated.
        TabFragment1 tabFragment1 = (TabFragment1) fragmentManager.findFragmentByTag("tab1");
        FriendsListFragment tabFragment2 = (FriendsListFragment) fragmentManager.findFragmentByTag("tab2");
        TabFragment3 tabFragment3 = (TabFragment3) fragmentManager.findFragmentByTag("tab3");
        TabFragment4 tabFragment4 = (TabFragment4) fragmentManager.findFragmentByTag("tab4");
        TabFragment5 tabFragment5 = (TabFragment5) fragmentManager.findFragmentByTag("tab5");
        switch (index) {
            case 0:
                if (tabFragment2 != null) {
                    fragmentTransaction.hide(tabFragment2);
                }
                if (tabFragment3 != null) {
                    fragmentTransaction.hide(tabFragment3);
                }
                if (tabFragment4 != null) {
                    fragmentTransaction.hide(tabFragment4);
                }
                if (tabFragment5 != null) {
                    fragmentTransaction.hide(tabFragment5);
                }
                if (tabFragment1 == null) {
                    tabFragment1 = new TabFragment1();
                    fragmentTransaction.add(R.id.fragment_content, tabFragment1, "tab1");
                } else {
                    fragmentTransaction.show(tabFragment1);
                }
                break;
            case 1:
                if (tabFragment1 != null) {
                    fragmentTransaction.hide(tabFragment1);
                }
                if (tabFragment3 != null) {
                    fragmentTransaction.hide(tabFragment3);
                }
                if (tabFragment4 != null) {
                    fragmentTransaction.hide(tabFragment4);
                }
                if (tabFragment5 != null) {
                    fragmentTransaction.hide(tabFragment5);
                }
                if (tabFragment2 == null) {
                    tabFragment2 = new FriendsListFragment();
                    fragmentTransaction.add(R.id.fragment_content, tabFragment2, "tab2");
                } else {
                    // The friends list gets refresh() each time it is shown again, but not on its
                    // first creation.
                    tabFragment2.refresh();
                    fragmentTransaction.show(tabFragment2);
                }
                break;
            case 2:
                if (tabFragment1 != null) {
                    fragmentTransaction.hide(tabFragment1);
                }
                if (tabFragment2 != null) {
                    fragmentTransaction.hide(tabFragment2);
                }
                if (tabFragment4 != null) {
                    fragmentTransaction.hide(tabFragment4);
                }
                if (tabFragment5 != null) {
                    fragmentTransaction.hide(tabFragment5);
                }
                if (tabFragment3 == null) {
                    tabFragment3 = new TabFragment3();
                    fragmentTransaction.add(R.id.fragment_content, tabFragment3, "tab3");
                } else {
                    // currentIndex still holds the previous tab here, so change() runs only when
                    // tab 2 is tapped while already active. Arriving from another tab just shows
                    // the fragment.
                    if (currentIndex == 2) {
                        tabFragment3.change();
                    }
                    fragmentTransaction.show(tabFragment3);
                }
                break;
            case 3:
                if (tabFragment1 != null) {
                    fragmentTransaction.hide(tabFragment1);
                }
                if (tabFragment2 != null) {
                    fragmentTransaction.hide(tabFragment2);
                }
                if (tabFragment3 != null) {
                    fragmentTransaction.hide(tabFragment3);
                }
                if (tabFragment5 != null) {
                    fragmentTransaction.hide(tabFragment5);
                }
                if (tabFragment4 == null) {
                    tabFragment4 = new TabFragment4();
                    fragmentTransaction.add(R.id.fragment_content, tabFragment4, "tab4");
                } else {
                    fragmentTransaction.show(tabFragment4);
                }
                break;
            case 4:
                if (tabFragment1 != null) {
                    fragmentTransaction.hide(tabFragment1);
                }
                if (tabFragment2 != null) {
                    fragmentTransaction.hide(tabFragment2);
                }
                if (tabFragment3 != null) {
                    fragmentTransaction.hide(tabFragment3);
                }
                if (tabFragment4 != null) {
                    fragmentTransaction.hide(tabFragment4);
                }
                if (tabFragment5 == null) {
                    tabFragment5 = new TabFragment5();
                    fragmentTransaction.add(R.id.fragment_content, tabFragment5, "tab5");
                } else {
                    fragmentTransaction.show(tabFragment5);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when called after the activity state has been
        // saved, which can happen with the delayed setTab(2).
        fragmentTransaction.commitAllowingStateLoss();

        // Leaving tab 2, or switching between other tabs, calls reset() on an existing
        // TabFragment3. The call does not wait for the commit above to execute.
        if (tabFragment3 != null && index != 2) {
            tabFragment3.reset();
        }

        // Updated last, after the comparisons above that read the previous value.
        currentIndex = index;
    }

    /**
     * Restyles the bar for the chosen index. The selected tab gets its "_select" icon and a yellow
     * label, and the rest get "_normal" icons and gray labels. The centre tab3 icon uses
     * tab_3_normal only when index is 2 and tab_3_press otherwise; it has no text label.
     */
    private void setTabView(int index) {
        switch (index) {
            case 0:
                tab1_image.setImageResource(R.drawable.tab_1_select);
                tab2_image.setImageResource(R.drawable.tab_2_normal);
                tab3.setImageResource(R.drawable.tab_3_press);
                tab4_image.setImageResource(R.drawable.tab_4_normal);
                tab5_image.setImageResource(R.drawable.tab_5_normal);

                // ARGB literals: 0xffffff00 is opaque yellow, and 0xff909090 is opaque gray.
                tab1_tv.setTextColor(0xffffff00);
                tab2_tv.setTextColor(0xff909090);
                tab4_tv.setTextColor(0xff909090);
                tab5_tv.setTextColor(0xff909090);
                break;
            case 1:
                tab1_image.setImageResource(R.drawable.tab_1_normal);
                tab2_image.setImageResource(R.drawable.tab_2_select);
                tab3.setImageResource(R.drawable.tab_3_press);
                tab4_image.setImageResource(R.drawable.tab_4_normal);
                tab5_image.setImageResource(R.drawable.tab_5_normal);

                tab1_tv.setTextColor(0xff909090);
                tab2_tv.setTextColor(0xffffff00);
                tab4_tv.setTextColor(0xff909090);
                tab5_tv.setTextColor(0xff909090);
                break;
            case 2:
                tab1_image.setImageResource(R.drawable.tab_1_normal);
                tab2_image.setImageResource(R.drawable.tab_2_normal);
                tab3.setImageResource(R.drawable.tab_3_normal);
                tab4_image.setImageResource(R.drawable.tab_4_normal);
                tab5_image.setImageResource(R.drawable.tab_5_normal);

                tab1_tv.setTextColor(0xff909090);
                tab2_tv.setTextColor(0xff909090);
                tab4_tv.setTextColor(0xff909090);
                tab5_tv.setTextColor(0xff909090);
                break;
            case 3:
                tab1_image.setImageResource(R.drawable.tab_1_normal);
                tab2_image.setImageResource(R.drawable.tab_2_normal);
                tab3.setImageResource(R.drawable.tab_3_press);
                tab4_image.setImageResource(R.drawable.tab_4_select);
                tab5_image.setImageResource(R.drawable.tab_5_normal);

                tab1_tv.setTextColor(0xff909090);
                tab2_tv.setTextColor(0xff909090);
                tab4_tv.setTextColor(0xffffff00);
                tab5_tv.setTextColor(0xff909090);
                break;
            case 4:
                tab1_image.setImageResource(R.drawable.tab_1_normal);
                tab2_image.setImageResource(R.drawable.tab_2_normal);
                tab3.setImageResource(R.drawable.tab_3_press);
                tab4_image.setImageResource(R.drawable.tab_4_normal);
                tab5_image.setImageResource(R.drawable.tab_5_select);

                tab1_tv.setTextColor(0xff909090);
                tab2_tv.setTextColor(0xff909090);
                tab4_tv.setTextColor(0xff909090);
                tab5_tv.setTextColor(0xffffff00);
                break;
        }
    }

    /**
     * Created on the thread that constructs the activity, so message 101 is handled there and
     * clears the exit flag three seconds after the first back press.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                finish = false;
            }
        }
    };

    /**
     * True during the three-second window after a first back press, while a second press exits.
     */
    private boolean finish = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // TabFragment3 gets the back key first; when its onKeyBack returns true, the press is
            // consumed and the exit countdown is not started.
            TabFragment3 tabFragment3 = (TabFragment3) getSupportFragmentManager().findFragmentByTag("tab3");
            if (tabFragment3 != null && tabFragment3.onKeyBack()) {
                return true;
            }
            // On a second press inside the window, the key goes to the default handling, which
            // closes the activity.
            if (finish) {
                return super.onKeyDown(keyCode, event);
            } else {
                finish = true;
                Toast.makeText(this, "再按一次将推出应用程序", Toast.LENGTH_SHORT).show();
                // Each first press queues its own message 101, so a press right after a reset can
                // be cleared early by an older pending message.
                mHandler.sendEmptyMessageDelayed(101, 3000);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Skips the login when UserManager has no user data. Otherwise it logs in with pkid and
     * userSig, and the setup in onSuccess runs only after a successful login. A failed login is
     * only logged, with no retry.
     */
    private void loginChat() {
        UserData userData = UserManager.getInstance().getUserData();
        if (userData == null) {
            return;
        }
        Log.d("", "yhj:pkid" + userData.pkid);
        com.tencent.imsdk.TIMManager.getInstance().login(userData.pkid, userData.userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d("", "yhj:login failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                // In order: offline push is enabled, the tab1 messages are reloaded, PushUtil and
                // FriendshipInfo instances are obtained, the IM user is stored and vendor push is
                // registered.
                setOffLine();

                refreshMessage();
                PushUtil.getInstance();
                UserManager.getInstance().setTIMUser(UserManager.getInstance().getUserData());
                FriendshipInfo.getInstance();
                registerPush();
            }
        });
    }

    /**
     * 设置是否APNS离线推送开关
     */
    public void setOffLine() {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        com.tencent.imsdk.TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    public void registerPush() {
        // Registers only in the app's main process, so other processes of the same app do not
        // register again.
        if (MsfSdkUtils.isMainProcess(this)) {
            String manufacturer = Build.MANUFACTURER;
            Log.d("", "wxy:注册小米服务：" + manufacturer);
            // Locale.ENGLISH keeps the lowercase mapping fixed; under a Turkish locale "XIAOMI"
            // would lower to a dotless ı and fail the match. Other manufacturers register no
            // vendor push.
            if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
                Log.d("", "wxy:注册小米服务");
                MiPushClient.registerPush(this, App.MIPUSH_APPID, App.MIPUSH_APPKEY);
            } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
                PushManager.requestToken(this);
            }
        }
    }

    /**
     * Badge for the unread count: 250 shows "99", 5 shows "5", and 0 or any negative value hides
     * the badge.
     */
    public void refreshCount(int count) {
        if (count >= 100) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText("99");
        } else if (count > 0 && count < 100) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(count + "");
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this event on the main thread by the onEventMainThread naming, so finish()
     * runs on the UI thread.
     */
    public void onEventMainThread(LoginOutEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FriendshipInfo's data is cleared when this activity is destroyed.
        EventBus.getDefault().unregister(this);
        FriendshipInfo.getInstance().clear();
    }

    /**
     * Refreshes the saved profile only when a user is already stored; failures are ignored and the
     * stored data is kept.
     */
    private void loadData() {
        if (UserManager.getInstance().getUserData() == null) {
            return;
        }
        GetMineInfoPage httpPage = new GetMineInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                UserManager.getInstance().saveUserData(data);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
        httpPage.post(httpPage.getParams());
    }

    private void checkTime() {
        try {
            // MtaSDkException is caught and ignored, so a failed statistics start does not stop
            // the rest of onCreate.
            StatConfig.init(this);
            StatConfig.setDebugEnable(true);
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.3.1");
        } catch (MtaSDkException e) {
        }

        // A remote custom property of "0" closes the app
        if (StatConfig.getCustomProperty("finish", "100").equals("0")) {
            // finish() does not return from onCreate, so loadData, the delayed setTab(2) and
            // checkUpDate are still called. If the property is absent, the default "100" keeps the
            // activity open.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("", "yhj:onActivityResult1");
    }

    /**
     * Reloads the tab1 list only if that fragment already exists. If tab 0 has never been shown,
     * there is nothing to reload here.
     */
    public void refreshMessage() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TabFragment1 tabFragment1 = (TabFragment1) fragmentManager.findFragmentByTag("tab1");
        if (tabFragment1 != null) {
            tabFragment1.load();
        }
    }

    private void checkUpDate() {
        CheckUpdatePage httpPage = new CheckUpdatePage(new BaseHttpUtils.HttpCallBack<UpDate>() {
            @Override
            public void onSuccess(UpDate data) {
                initUpDate(data);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
            }
        });
        // Sends the installed version code as a string; a failure is ignored and no dialog
        // appears.
        httpPage.post(httpPage.getParams(PackageAndDeviceUtils.getVersionCode(this) + ""));
    }

    /**
     * An update is offered only when is_update is "1". isMust "1" gives the blocking dialog, and
     * any other value gives the dismissable one.
     */
    private void initUpDate(UpDate data) {
        if (data.is_update.equals("1")) {
            if (data.isMust.equals("1")) {
                forceUpdate(data.url);
            } else {
                normalUpdate(data.url);
            }
        }
    }

    /**
     * Blocking dialog: it cannot be cancelled or closed by touching outside. Both buttons end the
     * activity, and "upgrade" first opens the URL with ACTION_VIEW.
     */
    private void forceUpdate(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("发现新版本是否升级")
                .setCancelable(false)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        // Any cancel of the dialog also closes the activity.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Optional dialog: "upgrade" opens the URL with ACTION_VIEW but leaves this activity open. The
     * negative button and a normal cancel only dismiss the dialog.
     */
    private void normalUpdate(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("发现新版本是否升级")
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
