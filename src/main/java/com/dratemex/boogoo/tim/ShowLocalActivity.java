/*
 * Shows a location's coordinates as plain text under the title 位置.
 */
package com.dratemex.boogoo.tim;

import android.os.Bundle;
import android.widget.TextView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;

/**
 * 位置消息的地点：纬度和经度（extras "latitude"、"longitude"）。
 */
public class ShowLocalActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_local);
        initTitleBar();
        setTitle("位置");
        // A missing extra reads as 0, so the screen then shows 0.0 for that coordinate.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        TextView tv_local = (TextView) findViewById(R.id.tv_local);
        tv_local.setText("纬度 " + latitude + "\n经度 " + longitude);
    }
}
