/*
 * Lets the user pick one of two exchange options, or neither, and reports the choice through the
 * EventBus. The starting choice and a JoinActionData arrive as intent extras. initData fills the
 * labels from that data, works out how many first-option places the user can take, and wires the
 * two rows as toggles over the shared type field. Confirming posts a SelectLikeEvent with the
 * current type and closes the screen, so the caller learns the choice from that event, not from an
 * activity result.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.event.SelectLikeEvent;
import com.dratemex.boogoo.netbean.JoinActionData;
import com.dratemex.boogoo.utils.CommUtils;

import de.greenrobot.event.EventBus;

public class SelectLikeActivity extends BaseFragmentActivity {

    private JoinActionData mData;

    private TextView tv_subtitle;
    private LinearLayout layout1, layout2;
    private TextView tv_1, tv_num1, tv_2, tv_num2;
    private ImageView iv_check1, iv_check2;
    private TextView tv_yes;

    /**
     * Current choice: -1 none, 0 the first option, 1 the second. It starts from the intent extra
     * and only the row listeners change it. initData treats any value other than -1 and 0 like 1.
     */
    private int type = -1;
    /**
     * Number of first-option places the user can take; zero blocks selecting that row.
     */
    private int maxPerson = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_like);
        // Order matters: initTitle reads type and mData, initView binds the views, and initData
        // needs both.
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        initTitleBar();
        setTitle("使用好感值");
        type = getIntent().getIntExtra("type", -1);
        mData = (JoinActionData) getIntent().getSerializableExtra("data");
    }

    private void initView() {
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        iv_check1 = (ImageView) findViewById(R.id.iv_check1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        iv_check2 = (ImageView) findViewById(R.id.iv_check2);
        tv_yes = (TextView) findViewById(R.id.tv_yes);

        tv_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the choice even when it is -1, so the receiver also gets the no-selection
                // case.
                EventBus.getDefault().post(new SelectLikeEvent(type));
                finish();
            }
        });
    }

    private void initData() {
        // Mirror the incoming type on the two check boxes before any click.
        if (type == -1){
            iv_check1.setImageResource(R.drawable.box_uncheck);
            iv_check2.setImageResource(R.drawable.box_uncheck);
        } else if (type == 0){
            iv_check1.setImageResource(R.drawable.box_checked);
            iv_check2.setImageResource(R.drawable.box_uncheck);
        } else {
            iv_check1.setImageResource(R.drawable.box_uncheck);
            iv_check2.setImageResource(R.drawable.box_checked);
        }
        tv_subtitle.setText("您目前有好感值" + mData.myLikeNum + "个");
        tv_1.setText("全额兑换(剩余" + mData.unlimitLikeUsersLeft + "个可用名额)");

        // num is how many whole multiples of unlimitLikeUserNums fit in myLikeNum; when the
        // divisor is 0, num stays 0 instead of dividing by zero. Example: 25 and 10 give 2.
        int num = 0;
        if (CommUtils.IntegerObject(mData.action.unlimitLikeUserNums) != 0){
            num = CommUtils.IntegerObject(mData.myLikeNum) / CommUtils.IntegerObject(mData.action.unlimitLikeUserNums);
        }

        // Capped by the places still open: 2 affordable with 5 left gives 2, and 2 affordable with
        // 1 left gives 1.
        maxPerson = Math.min(num, CommUtils.IntegerObject(mData.unlimitLikeUsersLeft));

        tv_num1.setText("可全额兑换" + maxPerson + "个名额");
        tv_2.setText("限额兑换(最多可兑换" + mData.action.limitLikeNumber + "好感值)");
        // Shows the deduction for the second option as the smaller of the cap and the amount held,
        // e.g. cap 30 with 25 held shows -25.
        tv_num2.setText("-" + Math.min(CommUtils.IntegerObject(mData.action.limitLikeNumber), CommUtils.IntegerObject(mData.myLikeNum)));

        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to the first option from none or from the second needs at least one
                // place; with none, a toast is shown and type is kept. Clicking it while it is
                // selected clears the choice.
                if (type == -1) {
                    if (maxPerson == 0){
                        Toast.makeText(SelectLikeActivity.this, "无可用名额", Toast.LENGTH_SHORT).show();
                    }else {
                        type = 0;
                        iv_check1.setImageResource(R.drawable.box_checked);
                        iv_check2.setImageResource(R.drawable.box_uncheck);
                    }
                } else if (type == 0) {
                    type = -1;
                    iv_check1.setImageResource(R.drawable.box_uncheck);
                    iv_check2.setImageResource(R.drawable.box_uncheck);
                } else {
                    if (maxPerson == 0){
                        Toast.makeText(SelectLikeActivity.this, "无可用名额", Toast.LENGTH_SHORT).show();
                    }else {
                        type = 0;
                        iv_check1.setImageResource(R.drawable.box_checked);
                        iv_check2.setImageResource(R.drawable.box_uncheck);
                    }
                }
            }
        });

        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second option has no availability check: it is selected from any other state
                // and cleared when clicked while selected.
                if (type == -1) {
                    type = 1;
                    iv_check1.setImageResource(R.drawable.box_uncheck);
                    iv_check2.setImageResource(R.drawable.box_checked);
                } else if (type == 1) {
                    type = -1;
                    iv_check1.setImageResource(R.drawable.box_uncheck);
                    iv_check2.setImageResource(R.drawable.box_uncheck);
                } else {
                    type = 1;
                    iv_check1.setImageResource(R.drawable.box_uncheck);
                    iv_check2.setImageResource(R.drawable.box_checked);
                }
            }
        });
    }
}
