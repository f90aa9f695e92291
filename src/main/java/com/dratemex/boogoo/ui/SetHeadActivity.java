/*
 * Lets the user replace their profile picture: the current image from the launching intent's "url"
 * extra is shown, and a popup offers either the gallery or the camera, each behind a permission
 * check. Results pass through onActivityResult in a fixed chain: a gallery pick or a camera shot
 * goes to the system crop, and the crop's output path is uploaded with CheckHeadPage. On success
 * the profile is fetched again and RefreshUserDataEvent is posted. tempFile ties the camera step
 * to the crop step, and path ties the crop step to the upload.
 */
package com.dratemex.boogoo.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshUserDataEvent;
import com.dratemex.boogoo.manager.UserManager;
import com.dratemex.boogoo.netbean.UserData;
import com.dratemex.boogoo.network.CheckHeadPage;
import com.dratemex.boogoo.network.GetMineInfoPage;
import com.dratemex.boogoo.ui.view.ErrorHeadDialog;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.CropUtils;
import com.dratemex.boogoo.utils.FileUtils;
import com.dratemex.boogoo.utils.PopupWindowUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class SetHeadActivity extends BaseFragmentActivity {

    /* 拍照 */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /* 从相册中选取照片 */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /* 把拍照的图片裁剪成头像 */
    private static final int PHOTO_REQUEST_CUT = 3;

    private TextView tv_yes;
    private ImageView user_header;
    /**
     * Image address from the launching intent, shown only until an upload succeeds; loadData then
     * shows the icon stored in UserManager.
     */
    String url = "";
    /**
     * Set from CropUtils.getPath(false) when a crop returns RESULT_OK, and read by initHeadImage
     * as the file to upload.
     */
    private String path;
    /**
     * The camera writes to this path and the crop step reads from it, so both must use the same
     * value. It is fixed once per activity and kept in its saved state, so a new instance built
     * while the camera is in front reads the same file.
     */
    private String tempFile = FileUtils.TEMP + FileUtils.getPhotoFileName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored name is used only when it is present, so a first start keeps the freshly
        // generated name.
        if (savedInstanceState != null)
            tempFile = savedInstanceState.getString("tempFile", tempFile);
        setContentView(R.layout.activity_set_head);
        initTitle();
        initView();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This pairs with the restore in onCreate; without it, a result arriving after recreation
        // would crop a newly named file the camera never wrote.
        outState.putString("tempFile", tempFile);
    }

    private void initTitle() {
        url = getIntent().getStringExtra("url");
        initTitleBar();
        // The right-hand "完成" only closes the screen; the upload has already happened after
        // cropping, so nothing is saved here.
        setRightTitle("完成");
        setRightTitleClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        user_header = (ImageView) findViewById(R.id.user_header);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        CommUtils.setImage(url, user_header, App.getHttpEmptyOption());
    }

    private void initListener() {
        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, and the item order must match the switch
                // below: position 0 is "相册" (gallery) and position 1 is "拍摄" (camera).
                final PopupWindowUtils utils = new PopupWindowUtils(SetHeadActivity.this);
                ArrayList<String> array = new ArrayList<String>();
                array.add("相册");
                array.add("拍摄");
                utils.initPopuptWindow(array, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent,
                            View view, int position, long id) {
                        // The popup is hidden before any permission prompt or picker appears over
                        // it.
                        utils.hidePopupWindow();
                        switch (position) {
                            case 0:
                                // The gallery needs only the storage permission; superPermission
                                // is the callback that starts the picker once checkPermission lets
                                // it run.
                                checkPermission(new CheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        // PHOTO_REQUEST_GALLERY makes onActivityResult send
                                        // this result on to the crop step.
                                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                                    }
                                }, R.string.ask_again, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                break;
                            case 1:
                                checkPermission(new CheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        // 调用系统相机
                                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera is handed a URI to write into, so the full
                                        // photo lands in tempFile instead of coming back in the
                                        // result intent.
                                        intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // getUriForFile gives a FileProvider content URI on API
                                        // 24+ and a plain file URI below it.
                                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(SetHeadActivity.this, new File(tempFile)));
                                        startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, so backing out of the camera, gallery or
        // crop leaves the current picture and sends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // The camera's result intent is not read; the crop input is the file the
                    // camera wrote at tempFile.
                    startActivityForResult(CropUtils.invokeSystemCrop(getUriForFile(getBaseContext(), new File(tempFile))), PHOTO_REQUEST_CUT);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    // A gallery pick gives its image URI in data; without data there is nothing to
                    // crop, and the chain stops here.
                    if (data != null) {
                        startActivityForResult(CropUtils.invokeSystemCrop(data.getData()), PHOTO_REQUEST_CUT);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    path = CropUtils.getPath(false);
                    initHeadImage();
                    break;
                default:
                    break;
            }
        }
    }

    private void initHeadImage() {
        // The wait dialog is closed in both callbacks, so every outcome of the request clears it.
        showWaitDialog("保存中...");
        CheckHeadPage page = new CheckHeadPage(new BaseHttpUtils.HttpCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                hideWaitDialog();
                // After the server accepts the image, the profile is fetched again, so the picture
                // shown is the server's stored icon, not the local crop.
                loadData();
                EventBus.getDefault().post(new RefreshUserDataEvent());
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                hideWaitDialog();
                // Error code "4008" opens ErrorHeadDialog so the user can choose a new picture;
                // any other failure only shows the server's message.
                if (errorCode.equals("4008")) {
                    showDialog();
                } else {
                    Toast.makeText(SetHeadActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The cropped file and the current user's token from UserManager go in one post.
        page.post(page.getParams(path, UserManager.getInstance().getToken()));
    }

    private void showDialog() {
        // "Yes" repeats the gallery flow and "no" repeats the camera flow, with the same request
        // codes, so their results run through the same crop-and-upload chain. The camera reuses
        // tempFile and overwrites the earlier shot.
        final ErrorHeadDialog dialog = new ErrorHeadDialog(this, R.style.CustomDialog);
        dialog.show();
        dialog.setYesListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                }, R.string.ask_again, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });
        dialog.setNoListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // 调用系统相机
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(SetHeadActivity.this, new File(tempFile)));
                        startActivityForResult(intentFromCapture, PHOTO_REQUEST_TAKEPHOTO);
                    }
                }, R.string.ask_again, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });
    }

    private void loadData() {
        // On success the user data is saved before the icon is read back from UserManager, so the
        // image matches the stored data. Failures are ignored and the picture stays as it was.
        GetMineInfoPage page = new GetMineInfoPage(new BaseHttpUtils.HttpCallBack<UserData>() {

            @Override
            public void onSuccess(UserData data) {
                UserManager.getInstance().saveUserData(data);
                CommUtils.setImage(UserManager.getInstance().getIcon(), user_header, App.getHttpEmptyOption());
            }

            @Override
            public void onFailure(String errorCode, String msg) {
            }
        });
        page.post(page.getParams());
    }

    // API 24+ needs a content URI from the FileProvider instead of a file URI
    private Uri getUriForFile(Context context, File file) {
        // Both arguments are needed to build the URI, so a null fails here at once rather than
        // inside the provider or Uri call.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority string must match a provider declared in the manifest, and the file
            // must sit under a path configured for that provider; otherwise FileProvider throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.dratemex.boogoo.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
