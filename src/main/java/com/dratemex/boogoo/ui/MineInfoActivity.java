/*
 * Lets the signed-in user edit a profile of text fields, gender, birthday, interest texts and
 * photos, starting from the user data cached in UserManager. Each text edit shows at once in its
 * view and is stored in editMap under a server field name, and save posts the whole map through
 * SetUserInfoPage. Most free text goes out to SetUserInfoActivity and returns through
 * onActivityResult, while nickname, gender and birthday use local dialogs. Photos are picked or
 * captured, cropped, uploaded at once with UpFilePage, then loadData reloads the profile and
 * initData redraws everything.
 */
package com.dratemex.boogoo.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.view.WheelTime;
import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshUserDataEvent;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.GetMineInfoPage;
import com.dratemex.boogoo.network.SetUserInfoPage;
import com.dratemex.boogoo.network.UpFilePage;
import com.dratemex.boogoo.ui.view.TimePickerView;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.CropUtils;
import com.dratemex.boogoo.utils.FileUtils;
import com.dratemex.boogoo.utils.PopupWindowUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Handles every click itself through onClick, which routes by view id; initListener decides which
 * views reach it.
 */
public class MineInfoActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Row containers for the profile fields; nick, sex and age edit in local dialogs, and the
     * other five open SetUserInfoActivity, with the matching tv_ field showing the value.
     */
    private LinearLayout nick_layout, sex_layout, age_layout, sign_layout,
            work_layout, company_layout, from_layout, foot_layout;
    private TextView tv_nick, tv_sex, tv_age, tv_sign, tv_work, tv_company, tv_from, tv_foot,
            tv_cancel, tv_save;
    /**
     * Six photo slots. image1 opens the head photo screen, and image2 to image6 carry as tag the
     * pkid of the photo they show, or null when empty, which clickImage uses to choose between
     * viewing and adding.
     */
    private ImageView image1, image2, image3, image4, image5, image6;
    /**
     * Interest texts. When the user has no value for one, it keeps the text the layout gave it,
     * and onClick compares that against fixed sample strings.
     */
    private TextView tv_talk, tv_unLike, tv_music, tv_movie, tv_motion, tv_book, tv_local, tv_eat;
    /**
     * Clickable areas for the six interest texts; the clicks land on these views, not on the tv_
     * fields above.
     */
    private View view_music, view_movie, view_motion, view_book, view_local, view_eat;

    /**
     * Request codes for the photo flow; they stay below 100, so they never clash with the codes
     * 100 to 112 used for the text editors.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果

    /**
     * Local path of the last cropped image, set when the crop returns and read by initHeadImage
     * for the upload.
     */
    private String path;
    /**
     * Pending profile changes keyed by server field name. A later edit of the same field
     * overwrites the earlier value, and an empty map makes save finish without a request.
     */
    private HashMap<String, String> editMap = new HashMap<>();
    /**
     * Built once per activity and kept in its saved state, so the camera output and the crop input
     * that follows point to the same file, also in a new instance built while the camera is in front.
     */
    private String tempFile = FileUtils.TEMP + FileUtils.getPhotoFileName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            tempFile = savedInstanceState.getString("tempFile", tempFile);
        setContentView(R.layout.activity_mine_info);
        // Registered here and unregistered in onDestroy, so onEventMainThread only runs while the
        // activity exists.
        EventBus.getDefault().register(this);
        // initView has to run before initData and initListener, because both use the view fields
        // it fills.
        initTitle();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFile", tempFile);
    }

    private void initTitle() {
        initTitleBar();
        hideTitle();
    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_save = (TextView) findViewById(R.id.tv_save);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        image5 = (ImageView) findViewById(R.id.image5);
        image6 = (ImageView) findViewById(R.id.image6);

        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_work = (TextView) findViewById(R.id.tv_work);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_foot = (TextView) findViewById(R.id.tv_foot);

        nick_layout = (LinearLayout) findViewById(R.id.nick_layout);
        sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
        age_layout = (LinearLayout) findViewById(R.id.age_layout);
        sign_layout = (LinearLayout) findViewById(R.id.sign_layout);
        work_layout = (LinearLayout) findViewById(R.id.work_layout);
        company_layout = (LinearLayout) findViewById(R.id.company_layout);
        from_layout = (LinearLayout) findViewById(R.id.from_layout);
        foot_layout = (LinearLayout) findViewById(R.id.foot_layout);

        tv_talk = (TextView) findViewById(R.id.tv_talk);
        tv_unLike = (TextView) findViewById(R.id.tv_unLike);

        tv_music = (TextView) findViewById(R.id.tv_music);
        tv_movie = (TextView) findViewById(R.id.tv_movie);
        tv_motion = (TextView) findViewById(R.id.tv_motion);
        tv_book = (TextView) findViewById(R.id.tv_book);
        tv_local = (TextView) findViewById(R.id.tv_local);
        tv_eat = (TextView) findViewById(R.id.tv_eat);

        view_music = findViewById(R.id.view_music);
        view_movie = findViewById(R.id.view_movie);
        view_motion = findViewById(R.id.view_motion);
        view_book = findViewById(R.id.view_book);
        view_local = findViewById(R.id.view_local);
        view_eat = findViewById(R.id.view_eat);
    }

    /**
     * Copies the cached UserData into the views. It runs again after every successful loadData, so
     * each step must fully overwrite what an earlier call left behind.
     */
    private void initData() {
        // Reads the cached user rather than the server; imgs has to be non-null, since its size is
        // read below.
        UserData userData = UserManager.getInstance().getUserData();
        tv_nick.setText(userData.nickName);
        tv_sex.setText(UserManager.getInstance().getSexName());
        tv_age.setText(userData.birthday);
        tv_sign.setText(userData.signature);
        tv_work.setText(userData.job);
        tv_company.setText(userData.industry);
        tv_from.setText(userData.country);
        tv_foot.setText(userData.trace);
        tv_unLike.setText(userData.dislike);

        // 征途，喜好
        if (!TextUtils.isEmpty(userData.something))
            tv_talk.setText(userData.something);
        if (!TextUtils.isEmpty(userData.dislike))
            tv_unLike.setText(userData.dislike);
        if (!TextUtils.isEmpty(userData.music))
            tv_music.setText(userData.music);
        if (!TextUtils.isEmpty(userData.movie))
            tv_movie.setText(userData.movie);
        if (!TextUtils.isEmpty(userData.sport))
            tv_motion.setText(userData.sport);
        if (!TextUtils.isEmpty(userData.book))
            tv_book.setText(userData.book);
        if (!TextUtils.isEmpty(userData.place))
            tv_local.setText(userData.place);
        if (!TextUtils.isEmpty(userData.food))
            tv_eat.setText(userData.food);

        // Tags are cleared first because a reload can return fewer photos; a stale pkid would make
        // clickImage open the wall for a slot that is now empty.
        image1.setTag(null);
        image2.setTag(null);
        image3.setTag(null);
        image4.setTag(null);
        image5.setTag(null);
        image6.setTag(null);

        // Slot n shows imgs[n] only when the list has more than n entries. For example, three
        // photos fill image1 to image3 and clear image4 to image6, and the null bitmap keeps a
        // picture from an earlier call from staying.
        if (userData.imgs.size() > 0) {
            CommUtils.setImage(userData.imgs.get(0).url, image1);
            image1.setTag(userData.imgs.get(0).pkid);
        } else {
            image1.setImageBitmap(null);
        }

        if (userData.imgs.size() > 1) {
            CommUtils.setImage(userData.imgs.get(1).url, image2);
            image2.setTag(userData.imgs.get(1).pkid);
        } else {
            image2.setImageBitmap(null);
        }

        if (userData.imgs.size() > 2) {
            CommUtils.setImage(userData.imgs.get(2).url, image3);
            image3.setTag(userData.imgs.get(2).pkid);
        } else {
            image3.setImageBitmap(null);
        }

        if (userData.imgs.size() > 3) {
            CommUtils.setImage(userData.imgs.get(3).url, image4);
            image4.setTag(userData.imgs.get(3).pkid);
        } else {
            image4.setImageBitmap(null);
        }

        if (userData.imgs.size() > 4) {
            CommUtils.setImage(userData.imgs.get(4).url, image5);
            image5.setTag(userData.imgs.get(4).pkid);
        } else {
            image5.setImageBitmap(null);
        }

        if (userData.imgs.size() > 5) {
            CommUtils.setImage(userData.imgs.get(5).url, image6);
            image6.setTag(userData.imgs.get(5).pkid);
        } else {
            image6.setImageBitmap(null);
        }
    }

    /**
     * Only the views registered here reach onClick. The interest TextViews other than tv_talk and
     * tv_unLike get no listener, so their areas take the taps.
     */
    private void initListener() {
        nick_layout.setOnClickListener(this);
        sex_layout.setOnClickListener(this);
        age_layout.setOnClickListener(this);
        sign_layout.setOnClickListener(this);
        work_layout.setOnClickListener(this);
        company_layout.setOnClickListener(this);
        from_layout.setOnClickListener(this);
        foot_layout.setOnClickListener(this);

        tv_save.setOnClickListener(this);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);
        image5.setOnClickListener(this);
        image6.setOnClickListener(this);

        tv_cancel.setOnClickListener(this);

        tv_talk.setOnClickListener(this);
        tv_unLike.setOnClickListener(this);

        view_music.setOnClickListener(this);
        view_movie.setOnClickListener(this);
        view_motion.setOnClickListener(this);
        view_book.setOnClickListener(this);
        view_local.setOnClickListener(this);
        view_eat.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Every SetUserInfoActivity launch passes a type and uses request code
     * 100 plus that type. For example, the music area sends type 6 with code 106, and
     * onActivityResult maps each code back to its TextView.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.nick_layout:
                setNick();
                break;
            case R.id.sex_layout:
                selectSex();
                break;
            case R.id.age_layout:
                setAge();
                break;
            case R.id.sign_layout:
                // The current text goes along as data so the editor starts with it.
                intent = new Intent(MineInfoActivity.this, SetUserInfoActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("data", tv_sign.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.work_layout:
                intent = new Intent(MineInfoActivity.this, SetUserInfoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("data", tv_work.getText().toString());
                startActivityForResult(intent, 101);
                break;
            case R.id.company_layout:
                intent = new Intent(MineInfoActivity.this, SetUserInfoActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("data", tv_company.getText().toString());
                startActivityForResult(intent, 102);
                break;
            case R.id.from_layout:
                intent = new Intent(MineInfoActivity.this, SetUserInfoActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("data", tv_from.getText().toString());
                startActivityForResult(intent, 103);
                break;
            case R.id.foot_layout:
                intent = new Intent(MineInfoActivity.this, SetUserInfoActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("data", tv_foot.getText().toString());
                startActivityForResult(intent, 104);
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.image1:
                // image1 skips clickImage and opens SetHeadActivity with the first photo's url, or
                // with an empty url when the user has no photos.
                if (UserManager.getInstance().getUserData().imgs.size() > 0) {
                    intent = new Intent(this, SetHeadActivity.class);
                    intent.putExtra("url", UserManager.getInstance().getUserData().imgs.get(0).url);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, SetHeadActivity.class);
                    intent.putExtra("url", "");
                    startActivity(intent);
                }
                break;
            case R.id.image2:
            case R.id.image3:
            case R.id.image4:
            case R.id.image5:
            case R.id.image6:
                clickImage(v);
                break;
            case R.id.tv_cancel:
                // Leaves without a request; anything held in editMap is dropped with the activity.
                finish();
                break;
            case R.id.tv_talk:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 5);
                // While the view still shows this fixed sample text, no data extra is sent, so the
                // editor opens empty instead of prefilled. The same check repeats below for each
                // interest with its own sample text.
                if (!tv_talk.getText().toString()
                        .equals("喜欢旅行、超喜欢旅行，曾梦想仗剑走天涯，因为工作太忙没去成，喜欢摄影，喜欢挑战；希望每次旅途认识更多朋友。"))
                    intent.putExtra("data", tv_talk.getText().toString());
                startActivityForResult(intent, 105);
                break;
            case R.id.tv_unLike:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 12);
                if (!tv_unLike.getText().toString().equals("比如：小鲜肉、肌肉男、妈宝、哗哗哗......"))
                    intent.putExtra("data", tv_unLike.getText().toString());
                startActivityForResult(intent, 112);
                break;
            case R.id.view_music:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 6);
                if (!tv_music.getText().toString().equals("编辑你最喜欢的音乐"))
                    intent.putExtra("data", tv_music.getText().toString());
                startActivityForResult(intent, 106);
                break;
            case R.id.view_movie:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 7);
                if (!tv_movie.getText().toString().equals("编辑你最喜欢的电影"))
                    intent.putExtra("data", tv_movie.getText().toString());
                startActivityForResult(intent, 107);
                break;
            case R.id.view_motion:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 8);
                if (!tv_motion.getText().toString().equals("编辑你最喜欢的运动"))
                    intent.putExtra("data", tv_motion.getText().toString());
                startActivityForResult(intent, 108);
                break;
            case R.id.view_book:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 9);
                if (!tv_book.getText().toString().equals("编辑你最喜欢的书籍"))
                    intent.putExtra("data", tv_book.getText().toString());
                startActivityForResult(intent, 109);
                break;
            case R.id.view_local:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 10);
                if (!tv_local.getText().toString().equals("编辑你最喜欢的地方"))
                    intent.putExtra("data", tv_local.getText().toString());
                startActivityForResult(intent, 110);
                break;
            case R.id.view_eat:
                intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtra("type", 11);
                if (!tv_eat.getText().toString().equals("编辑你最喜欢的美食"))
                    intent.putExtra("data", tv_eat.getText().toString());
                startActivityForResult(intent, 111);
                break;
            default:
                break;
        }
    }

    /**
     * For a slot showing a photo, opens ImageWallActivity at that photo. For an empty slot, offers
     * album or camera for a new photo.
     */
    private void clickImage(View v) {
        final Object tag = v.getTag();
        if (tag != null) {
            Intent intent = new Intent(this, ImageWallActivity.class);
            UserData user = UserManager.getInstance().getUserData();
            int position = 0;
            String id = (String) tag;
            // Searches the current photo list for the tag's pkid, so the index follows the list as
            // it is now; the first match wins.
            for (int i = 0; i < user.imgs.size(); i++) {
                if (id.equals(user.imgs.get(i).pkid)) {
                    position = i;
                    break;
                }
            }
            // The whole list goes to the wall, including the first photo that image1 shows.
            intent.putExtra("Data", user.imgs);
            // Tags on image2 to image6 hold the pkid of imgs 1 to 5, because imgs 0 belongs to
            // image1, so a match gives i of at least 1 and the wall gets i minus 1. For example,
            // image3 tagged with imgs[2].pkid sends index 1. If no pkid matches, position stays 0
            // and the index sent is -1.
            intent.putExtra("index", position - 1);
            startActivity(intent);
        } else {
            // Empty slot: the popup lists album at position 0 and camera at position 1, in the
            // order the switch below expects.
            final PopupWindowUtils utils = new PopupWindowUtils(this);
            ArrayList<String> array = new ArrayList<>();
            array.add("相册");
            array.add("相机");
            utils.initPopuptWindow(array, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    utils.hidePopupWindow();
                    switch (position) {
                        case 0:
                            // The gallery intent starts only from the superPermission callback
                            // handed to checkPermission together with the storage permission.
                            checkPermission(new CheckPermListener() {
                                @Override
                                public void superPermission() {
                                    Intent intentFromGallery = new Intent(
                                            Intent.ACTION_PICK, null);
                                    intentFromGallery.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    startActivityForResult(intentFromGallery,
                                            PHOTO_REQUEST_GALLERY);
                                }
                            }, R.string.ask_again, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            break;
                        case 1:
                            // The camera path asks for both the camera and the storage permission
                            // before its callback builds the capture intent.
                            checkPermission(new CheckPermListener() {
                                @Override
                                public void superPermission() {
                                    Intent intentFromCapture = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The capture is written to tempFile, so the
                                    // PHOTO_REQUEST_TAKEPHOTO branch in onActivityResult reads
                                    // that file instead of looking for an image in the result
                                    // intent.
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                            getUriForFile(MineInfoActivity.this, new File(tempFile)));
                                    startActivityForResult(intentFromCapture,
                                            PHOTO_REQUEST_TAKEPHOTO);
                                }
                            }, R.string.ask_again, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            break;
                        default:
                            break;
                    }
                }
            });
            utils.showPopupWindow();
        }

    }

    /**
     * Sends all pending changes in one request, or closes straight away when nothing was edited.
     */
    private void save() {
        if (editMap.size() != 0) {
            showWaitDialog("保存中");
            SetUserInfoPage page = new SetUserInfoPage(new BaseHttpUtils.HttpCallBack<String>() {

                @Override
                public void onSuccess(String data) {
                    hideWaitDialog();
                    // This activity is still registered at this point, so its own
                    // onEventMainThread also receives the event and starts loadData just before
                    // finish.
                    EventBus.getDefault().post(new RefreshUserDataEvent());
                    finish();
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                    hideWaitDialog();
                    Toast.makeText(MineInfoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }

            });
            page.post(page.getParams(editMap));
        } else {
            // Nothing changed, so no request is made and the success message is shown anyway.
            Toast.makeText(MineInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows a custom nickname dialog. A new name only goes into editMap and the view, and save
     * sends it later.
     */
    private void setNick() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_set_nick);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText that
        // setContentView placed in the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et_nick = (EditText) window.findViewById(R.id.et_nick);
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);

        tv_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Input is trimmed, so a name of spaces alone counts as empty; an empty name shows
                // a toast and leaves the dialog open.
                String nick = et_nick.getText().toString().trim();
                if (!TextUtils.isEmpty(nick)) {
                    alertDialog.dismiss();
                    editMap.put("nickName", nick);
                    tv_nick.setText(nick);
                } else
                    Toast.makeText(MineInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Popup positions 0 and 1 follow the list order above, and the popup is hidden only after one
     * of them is chosen.
     */
    private void selectSex() {
        final PopupWindowUtils utils = new PopupWindowUtils(this);
        ArrayList<String> array = new ArrayList<>();
        array.add("男");
        array.add("女");
        utils.initPopuptWindow(array, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        editMap.put("gender", "1");// 1-男，2-女
                        tv_sex.setText("男");
                        utils.hidePopupWindow();
                        break;
                    case 1:
                        editMap.put("gender", "2");// 1-男，2-女
                        tv_sex.setText("女");
                        utils.hidePopupWindow();
                        break;
                    default:
                        break;
                }
            }
        });
        utils.showPopupWindow();
    }

    /**
     * Opens a year-month-day picker preset to the stored birthday; on confirm, the picked date is
     * stored as birthday and shown.
     */
    private void setAge() {
        Date date = null;
        UserData user = UserManager.getInstance().getUserData();
        // A birthday that is null or not in yyyy-MM-dd form throws here. The exception is only
        // logged, and date stays null.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(user.birthday);
        } catch (Exception ec) {
            Log.d("", "dev:e:" + ec.getMessage());
        }

        final TimePickerView pvTime = new TimePickerView(this, WheelTime.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // With current year Y, the wheel spans the years Y-150 to Y.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 150, calendar.get(Calendar.YEAR));
        // Today is the start value used when the stored birthday did not parse; a parsed date
        // replaces it below.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        if (date != null)
            pvTime.setTime(date);

        pvTime.show();
        pvTime.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pvTime.dismiss();
            }
        });

        pvTime.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.dismiss();
                // The string from getSelectDate is both shown and sent as is, so its format is the
                // one the server receives.
                String birthday = pvTime.getSelectDate();
                editMap.put("birthday", birthday);
                tv_age.setText(birthday);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_sign.setText(bundle.getString("value"));
            } else if (requestCode == 101) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_work.setText(bundle.getString("value"));
            } else if (requestCode == 102) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_company.setText(bundle.getString("value"));
            } else if (requestCode == 103) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_from.setText(bundle.getString("value"));
            } else if (requestCode == 104) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_foot.setText(bundle.getString("value"));
            } else if (requestCode == 105) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_talk.setText(bundle.getString("value"));
            } else if (requestCode == 106) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_music.setText(bundle.getString("value"));
            } else if (requestCode == 107) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_movie.setText(bundle.getString("value"));
            } else if (requestCode == 108) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_motion.setText(bundle.getString("value"));
            } else if (requestCode == 109) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_book.setText(bundle.getString("value"));
            } else if (requestCode == 110) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_local.setText(bundle.getString("value"));
            } else if (requestCode == 111) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_eat.setText(bundle.getString("value"));
            } else if (requestCode == 112) {
                Bundle bundle = data.getBundleExtra("data");
                editMap.put(bundle.getString("key"), bundle.getString("value"));
                tv_unLike.setText(bundle.getString("value"));
            } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
                Log.d("", "dev:tempFile:" + tempFile);
                // The camera wrote to tempFile, so the crop reads the same file through a URI
                // built the same way as the one given to the camera.
                startActivityForResult(CropUtils.invokeSystemCrop(getUriForFile(getBaseContext(), new File(tempFile))),
                        PHOTO_REQUEST_CUT);

            } else if (requestCode == PHOTO_REQUEST_GALLERY) {
                // The gallery result carries the chosen image URI in data; a null intent skips the
                // crop.
                if (data != null) {
                    Uri uri = data.getData();
                    Intent intent = CropUtils.invokeSystemCrop(uri);
                    startActivityForResult(intent, PHOTO_REQUEST_CUT);
                }

            } else if (requestCode == PHOTO_REQUEST_CUT) {
                // Takes the crop output path from CropUtils and uploads it at once, apart from
                // save and editMap.
                path = CropUtils.getPath(false);
                initHeadImage();
            }
        }

    }

    /**
     * Opens CropImageActivity on the given URI with width and height extras of 1 and 1. Its result
     * uses the same PHOTO_REQUEST_CUT code as the system crop.
     */
    private void startCutActivity(Uri uri) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setData(uri);
        intent.putExtra("width", 1);
        intent.putExtra("height", 1);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Uploads the image at path. On success the profile is fetched again, so the new photo and its
     * pkid reach the slots through initData.
     */
    private void initHeadImage() {
        showWaitDialog("保存中...");
        UpFilePage page = new UpFilePage(new BaseHttpUtils.HttpCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                hideWaitDialog();
                loadData();
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                hideWaitDialog();
                // Error code 4008 gets its own dialog from dialog_err_head; any other failure
                // shows the server message as a toast.
                if (errCode.equals("4008"))
                    showDialog();
                else
                    Toast.makeText(MineInfoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        page.post(page.getParams(path));
    }

    /**
     * Shows a one-button dialog laid out by dialog_err_head; the button only dismisses it.
     */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_err_head);

        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Fetches the profile, stores it in UserManager and redraws through initData. The text views
     * are rewritten from the fetched data, while editMap keeps its entries.
     */
    private void loadData() {
        GetMineInfoPage page = new GetMineInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {

            @Override
            public void onSuccess(UserData data) {
                UserManager.getInstance().saveUserData(data);
                initData();
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
        page.post(page.getParams());
    }

    /**
     * EventBus calls this on the main thread for each RefreshUserDataEvent, including the one that
     * save posts.
     */
    public void onEventMainThread(RefreshUserDataEvent event) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Builds a URI another app can open for the file. From API 24 it is a content URI from the
     * app's FileProvider authority, because file URIs sent in intents throw
     * FileUriExposedException there; before that it is a plain file URI. A null context or file
     * throws NullPointerException.
     */
    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.dratemex.boogoo.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
