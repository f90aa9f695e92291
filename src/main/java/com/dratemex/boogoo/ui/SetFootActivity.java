/*
 * Edits a short list of text entries that arrive as one comma-separated string and leave as one
 * again. The incoming string is split into foots, each entry is shown as an inflated row in
 * container, and adding or deleting updates both the list and the rows. The right title button
 * joins the list with commas and returns it in a Bundle under "value" with RESULT_OK; with an
 * empty list it finishes without setting a result.
 */
package com.dratemex.boogoo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;

import java.util.ArrayList;

public class SetFootActivity extends BaseFragmentActivity {

    /**
     * Holds the entries; container is kept with one row per element.
     */
    private ArrayList<String> foots = new ArrayList<>();
    private EditText et;
    private TextView tv_add;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_foot);

        String foot = getIntent().getStringExtra("data");
        initTitle();
        // initView must run before splitArray and initData because initData fills container.
        initView();
        splitArray(foot);
        initData();
    }

    private void splitArray(String foot) {
        if (!TextUtils.isEmpty(foot)){
            // Example: "a,b,c" gives three entries; empty pieces between commas stay as empty
            // strings, and split drops trailing empty ones.
            String[] array = foot.split(",");
            if (array != null){
                for (int i = 0; i < array.length; i++) {
                    foots.add(array[i]);
                }
            }
        }
    }

    private void initTitle() {
        initTitleBar();
        setTitle("个人中心");
        setRightTitle("完成");
        setRightTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foots.size() == 0) {
                    finish();
                } else {
                    // Joins without a trailing comma, so entries a and b become "a,b".
                    String foot = "";
                    for (int i = 0; i < foots.size(); i++) {
                        if (i == 0){
                            foot = foots.get(i);
                        } else {
                            foot = foot + "," + foots.get(i);
                        }
                    }
                    
                    Bundle bundle = new Bundle();
                    // The key is always empty; the caller finds this Bundle under the "data"
                    // extra.
                    bundle.putString("key", "");
                    bundle.putString("value", foot);

                    Intent intent = new Intent();
                    intent.putExtra("data", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initView() {
        et = (EditText) findViewById(R.id.et);
        tv_add = (TextView) findViewById(R.id.tv_add);
        container = (LinearLayout) findViewById(R.id.container);

        tv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = et.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(SetFootActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (container.getChildCount() >= 3) {
                    Toast.makeText(SetFootActivity.this, "只能添加三个足迹", Toast.LENGTH_SHORT).show();
                } else {
                    foots.add(str);
                    initData();
                }
            }
        });
    }

    private void initData() {
        // Rebuilds every row from foots, so calling it after each add keeps rows and entries in
        // step.
        container.removeAllViews();
        for (int i = 0; i < foots.size(); i++) {
            container.addView(getItemView(foots.get(i)));
        }
    }

    private View getItemView(final String foot) {
        final View item = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_foot, null);
        TextView tv = (TextView) item.findViewById(R.id.tv);
        ImageView iv_delete = (ImageView) item.findViewById(R.id.iv_delete);
        tv.setText(foot);

        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row directly, without a rebuild, so container and foots keep the
                // same length.
                container.removeView(item);
                foots.remove(foot);
            }
        });
        return item;
    }
}
