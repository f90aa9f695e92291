/*
 * Handles the avatar step of sign-up. The camera and gallery buttons, and both choices of the
 * error dialog, start an image request; that result is sent to a crop intent, and the crop result
 * sets `path` and shows the image. Next sends `path` to the server for a head check. On success
 * the reply string is forwarded, together with mobile, code, gender and birthday, to
 * SetNickFragment. `tempFile` is saved and restored with instance state because the camera writes
 * to it and the later result rebuilds its Uri from it.
 */
package com.dratemex.boogoo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.EventCountManager;
import com.dratemex.boogoo.network.CheckHeadPage;
import com.dratemex.boogoo.ui.CropImageActivity;
import com.dratemex.boogoo.ui.LoginActivity1;
import com.dratemex.boogoo.ui.view.DatePickerView;
import com.dratemex.boogoo.ui.view.ErrorHeadDialog;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.utils.CropUtils;
import com.dratemex.boogoo.utils.FileUtils;
import com.dratemex.boogoo.utils.StickerSpan;

import java.io.File;

//设置头像
public class SetHeadFragment extends BaseFragment {

    private ImageButton ib_back;
    private DatePickerView datePicker;//出生年月
    private View layout_next;
    private TextView tv_des;

    private ImageView iv_camera;
    private ImageView iv_gallery;
    private String mobile = "";
    private String code = "";
    private String gender = "";
    private String birthday = "";
    /**
     * Target file for camera output. The initializer creates a new name on each construction, so
     * `onActivityCreated` overwrites it with the saved name after a recreation.
     */
    private String tempFile = FileUtils.TEMP + FileUtils.getPhotoFileName();
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Request codes chained in `onActivityResult`: take photo or pick from gallery leads to crop,
     * and crop leads to reading the cropped path.
     */
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

    private ImageView iv_head;
    /**
     * Filesystem path of the cropped image. It stays null until a crop result arrives, and Next
     * refuses to continue while it is empty.
     */
    private String path;

    /**
     * The birthday is stored under the key "age", and `initData` must read it back with the same
     * key.
     */
    public static SetHeadFragment getInstence(String mobile, String code, String gender, String birthday){
        SetHeadFragment fragment = new SetHeadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile",mobile);
        bundle.putString("gender",gender);
        bundle.putString("age",birthday);
        bundle.putString("code",code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring the saved name before any request result is handled keeps `onActivityResult`
        // pointed at the file the camera actually wrote, even if the host was recreated while the
        // camera app was in front.
        if (savedInstanceState != null)
            tempFile = savedInstanceState.getString("tempFile", tempFile);
        setView(R.layout.fragment_set_head);
        initData();
        initView();
        initListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempFile", tempFile);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if(bundle!=null) {
            mobile = bundle.getString("mobile");
            code = bundle.getString("code");
            gender = bundle.getString("gender");
            birthday = bundle.getString("age");
        }
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        datePicker = (DatePickerView) findViewById(R.id.datePicker);
        layout_next = findViewById(R.id.layout_next);
        tv_des = (TextView) findViewById(R.id.tv_des);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        iv_head = (ImageView) findViewById(R.id.iv_head);

        SpannableString showString = new SpannableString("好的照片可以让你获得更多心，你可以用它来兑换各种布咕鸟活动，不限次数的免费旅行了...");
        StickerSpan span = new StickerSpan(getContext(),R.drawable.icon_heart);
        // Indices 12 to 13 cover exactly one character, the thirteenth of the text, which is
        // replaced by the heart sticker. Editing the text shifts which character the sticker
        // covers.
        showString.setSpan(span,12,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_des.setText(showString);
    }

    private void initListener() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity1)getActivity()).popBackStack();
            }
        });

        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture intent is built inside the callback passed to `checkPermission`,
                // with camera and storage permissions requested. `EXTRA_OUTPUT` makes the camera
                // write the image into `tempFile`, which is why the result branch ignores the
                // returned intent.
                checkPermission(new BaseFragmentActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(getContext(), new File(tempFile)));
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }
                }, R.string.ask_again, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery picking only requests storage permission. The chosen image comes back as
                // the result intent's data Uri.
                checkPermission(new BaseFragmentActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Intent intent = new Intent(Intent.ACTION_PICK,null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                }, R.string.ask_again, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });


        layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `path` is set only by a completed crop, so a cancelled or failed pick leaves
                // this guard in place.
                if(TextUtils.isEmpty(path)){
                    Toast.makeText(getContext(),"请设置头像",Toast.LENGTH_SHORT).show();
                }else{
                    EventCountManager.onEvent(getContext(),"login_photo_btn");
                    showWaitDialog("校验头像");
                    CheckHeadPage page = new CheckHeadPage(new BaseHttpUtils.HttpCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            hideWaitDialog();
                            ((LoginActivity1)getActivity()).add(SetNickFragment.getInstence(mobile,code,gender,birthday,data),"");
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            hideWaitDialog();
                            // Server code "4008" opens the re-pick dialog. Any other error is
                            // toasted only while the fragment is not finishing, so no toast needs
                            // a context after teardown.
                            if(errCode.equals("4008")){
                                showDialog();
                            }else if(!isFinish()){
                                Toast.makeText(getContext(),errMsg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    page.post(page.getParams(path));
                }
            }
        });
    }

    //提示
    private void showDialog(){
        final ErrorHeadDialog dialog = new ErrorHeadDialog(getContext(), R.style.CustomDialog);
        dialog.show();
        dialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermission(new BaseFragmentActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Intent intent = new Intent(Intent.ACTION_PICK,null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                }, R.string.ask_again, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        dialog.setNoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermission(new BaseFragmentActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(getContext(), new File(tempFile)));
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }
                }, R.string.ask_again, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than `RESULT_OK` are ignored, so cancelling at any stage keeps the
        // previous `path` and head image.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
                // The crop input is rebuilt from `tempFile` rather than taken from the intent,
                // because with `EXTRA_OUTPUT` set the camera's result data need not carry the
                // image.
                startActivityForResult(CropUtils.invokeSystemCrop(getUriForFile(getContext(), new File(tempFile))), PHOTO_REQUEST_CUT);
            } else if (requestCode == PHOTO_REQUEST_GALLERY) {
                // A gallery result without data is ignored and no crop is started.
                if (data != null){
                    startActivityForResult(CropUtils.invokeSystemCrop(data.getData()), PHOTO_REQUEST_CUT);
                }
            } else if (requestCode == PHOTO_REQUEST_CUT) {
                // The cropped file's path is read from CropUtils rather than from the result
                // intent, so the output location is decided by the crop intent that CropUtils
                // built.
                path = CropUtils.getPath(false);//得到裁剪后的图片路径
                initHeadImage();
            }
        }
    }

    private void initHeadImage(){
        CommUtils.setImage("file://"+path,iv_head, App.getEmptyOption());
    }

    /**
     * Alternative crop through the app's own CropImageActivity, asking for a 1:1 aspect via the
     * width and height extras. It reuses `PHOTO_REQUEST_CUT`, so its result goes through the same
     * path-reading branch.
     */
    private void startCutActivity(Uri uri) {
        Intent intent = new Intent(getContext(), CropImageActivity.class);
        intent.setData(uri);
        intent.putExtra("width", 1);
        intent.putExtra("height", 1);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private Uri getUriForFile(Context context, File file){
        if(context==null||file==null){
            throw new NullPointerException();
        }
        Uri uri;
        if(Build.VERSION.SDK_INT>=24){
            uri = FileProvider.getUriForFile(context.getApplicationContext(),"com.dratemex.boogoo.fileprovider", file);
        }else{
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
