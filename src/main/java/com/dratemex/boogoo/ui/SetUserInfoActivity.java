/*
 * Lets the user edit one profile text field, chosen by the integer extra "type" (0 to 12), and
 * returns the edited text to the caller. The field starts with the text from the "data" extra.
 * onCreate reads both extras, then initView fills the EditText and initData sets the length hint
 * and input limit for that type. Tapping the title bar's right button packs getKey()'s field name
 * and the current text into a Bundle under the extra "data", then finishes with RESULT_OK.
 */
package com.dratemex.boogoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;

/**
 * 方法说明：修改个人信息
 */
public class SetUserInfoActivity extends BaseFragmentActivity {

    /**
     * Selects which field is edited and drives getKey, initData and showEmptyToast alike; it
     * defaults to 0, the signature, when the extra is absent.
     */
    private int type = 0;
    private EditText editText;
    private TextView textView;
    /**
     * Initial text for the editor; it is never null after onCreate.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_userinfo);
        initTitle();
        type = getIntent().getIntExtra("type", 0);
        data = getIntent().getStringExtra("data");
        // A missing or empty extra becomes "", so initView always passes a non-null string to
        // setText.
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        // initView must run before initData, because initData uses the textView and editText that
        // it looks up.
        initView();
        initData();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("个人中心");
        setRightTitle("完成");
        setRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is returned as entered; an empty value is not rejected here.
                String value = editText.getText().toString();

                Bundle bundle = new Bundle();
                // The caller receives the pair inside a Bundle, not as plain extras; for type 1 it
                // holds key "job" and the typed value.
                bundle.putString("key", getKey());
                bundle.putString("value", value);
                Intent intent = new Intent();
                intent.putExtra("data", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Shows a type-specific prompt asking for input; a type outside 0 to 12 shows nothing.
     */
    private void showEmptyToast(){
        switch (type) {
            case 0:
                Toast.makeText(SetUserInfoActivity.this,"请输入签名",Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(SetUserInfoActivity.this,"请输入职业",Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(SetUserInfoActivity.this,"请输入行业",Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(SetUserInfoActivity.this,"请输入家乡",Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(SetUserInfoActivity.this,"请输入经常去的地方",Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(SetUserInfoActivity.this,"请随便写点什么吧",Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(SetUserInfoActivity.this,"请输入喜欢的音乐",Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(SetUserInfoActivity.this,"请输入喜欢的电影",Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(SetUserInfoActivity.this,"请输入喜欢的运动",Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(SetUserInfoActivity.this,"请输入喜欢的书籍",Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(SetUserInfoActivity.this,"请输入喜欢的地方",Toast.LENGTH_SHORT).show();
                break;
            case 11:
                Toast.makeText(SetUserInfoActivity.this,"请输入喜欢的美食",Toast.LENGTH_SHORT).show();
                break;
            case 12:
                Toast.makeText(SetUserInfoActivity.this,"请输入不喜欢的",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.textView);
        editText = (EditText) findViewById(R.id.editText);
        // Runs before initData installs the length filter; a filter acts only on later edits, so
        // it does not shorten this preset text.
        editText.setText(data);
    }

    /**
     * Maps type to the field name sent back to the caller, for example 3 gives "country" and 12
     * gives "dislike"; any other type gives an empty string.
     */
    public String getKey() {
        String str = "";
        switch (type) {
            case 0:
                str = "signature";
                break;
            case 1:
                str = "job";
                break;
            case 2:
                str = "industry";
                break;
            case 3:
                str = "country";
                break;
            case 4:
                str = "trace";
                break;
            case 5:
                str = "something";
                break;
            case 6:
                str = "music";
                break;
            case 7:
                str = "movie";
                break;
            case 8:
                str = "sport";
                break;
            case 9:
                str = "book";
                break;
            case 10:
                str = "place";
                break;
            case 11:
                str = "food";
                break;
            case 12:
                str = "dislike";
                break;
        }
        return str;
    }

    private void initData() {
        // Limit used when type is outside 0 to 12; in that case the hint text is also left unset.
        int length = 16;
        switch (type) {
            case 0:
                // Each case shows the hint "at most N characters" and sets the same N as the
                // limit: types 0, 5 and 12 allow 32, 200 and 200, and types 1 to 4 allow 15.
                textView.setText("最多编辑" + "32" + "个字");
                length = 32;
                break;
            case 1:
                textView.setText("最多编辑" + "15" + "个字");
                length = 15;
                break;
            case 2:
                textView.setText("最多编辑" + "15" + "个字");
                length = 15;
                break;
            case 3:
                textView.setText("最多编辑" + "15" + "个字");
                length = 15;
                break;
            case 4:
                textView.setText("最多编辑" + "15" + "个字");
                length = 15;
                break;
            case 5:
                textView.setText("最多编辑" + "200" + "个字");
                length = 200;
                break;
            case 6:
                textView.setText("最多编辑" + "20" + "个字");
                length = 20;
                break;
            case 7:
                textView.setText("最多编辑" + "20" + "个字");
                length = 20;
                break;
            case 8:
                textView.setText("最多编辑" + "20" + "个字");
                length = 20;
                break;
            case 9:
                textView.setText("最多编辑" + "20" + "个字");
                length = 20;
                break;
            case 10:
                textView.setText("最多编辑" + "20" + "个字");
                length = 20;
                break;
            case 11:
                textView.setText("最多编辑" + "20" + "个字");
                length = 20;
                break;
            case 12:
                textView.setText("最多编辑" + "200" + "个字");
                length = 200;
                break;
        }
        // setFilters replaces any filters already on the view, and LengthFilter drops typed or
        // pasted characters beyond length, so with type 0 a 33rd character is rejected.
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        editText.setFilters(filters);
    }
}
