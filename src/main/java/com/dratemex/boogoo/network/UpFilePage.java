/*
 * Builds a multipart upload of a local file to /boo/file/upload, tagged with type "heads" and
 * module "1" besides the token. parse reports success for any response without reading it.
 */
package com.dratemex.boogoo.network;

import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.manager.UserManager;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class UpFilePage extends BaseHttpUtils {

    public UpFilePage(HttpCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if(callBack!=null){
            callBack.onSuccess("修改成功");
        }
    }

    public RequestParams getParams(String path) {
        RequestParams params = new RequestParams();
        params.add("token", UserManager.getInstance().getToken());
        params.add("type","heads");
        params.add("module","1");
        File file = new File(path);
        // If the path cannot be opened, the stack trace is printed and the params are returned
        // without a file part.
        try {
            params.put("file",file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String getAction() {
        return "/boo/file/upload";
    }
}
