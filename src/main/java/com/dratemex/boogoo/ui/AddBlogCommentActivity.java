/*
 * Lets the user write a comment on the blog passed in the "mData" extra and send it. initTitle
 * reads that blog before any listener can use it. The send handler posts the text and the blog's
 * pkid through AddCommentPage while a wait dialog shows. On success it shows the server's message,
 * posts a RefreshComment event on EventBus so a subscribed list reloads, and closes. On failure it
 * shows the error and stays open, so the same text can be sent again.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.base.BaseHttpUtils;
import com.dratemex.boogoo.event.RefreshComment;
import com.dratemex.boogoo.netbean.BlogData;
import com.dratemex.boogoo.network.AddCommentPage;

import de.greenrobot.event.EventBus;

/**
 * 与blogid关联
 */
public class AddBlogCommentActivity extends BaseFragmentActivity {
	private BlogData blog;
	private ImageButton ib_back;
	private TextView tv_send;
	private EditText et_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_blog_comment);

		initTitle();
		initView();
		initListener();
	}

	private void initTitle() {
		// The starter must put a BlogData under "mData", because its pkid is read when the comment
		// is sent.
		blog = (BlogData) getIntent().getSerializableExtra("mData");

		initTitleBar();
		hideTitle();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_comment = (EditText) findViewById(R.id.et_comment);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String comment = et_comment.getText().toString();
				// TextUtils.isEmpty catches only null or zero-length text, which gets a prompt and
				// no request. Text made only of spaces still passes and is sent.
				if (TextUtils.isEmpty(comment)) {
					Toast.makeText(AddBlogCommentActivity.this, "请填写评论",
							Toast.LENGTH_SHORT).show();
				} else {
					showWaitDialog("提交中");
					AddCommentPage page = new AddCommentPage(
							new BaseHttpUtils.HttpCallBack<String>() {
								@Override
								public void onSuccess(String data) {
									hideWaitDialog();
									Toast.makeText(AddBlogCommentActivity.this,
											data, Toast.LENGTH_SHORT).show();
									EventBus.getDefault().post(
											new RefreshComment());
									// The event goes out before finish, so a list screen under
									// this one, registered on EventBus, already knows to reload
									// when it comes back.
									finish();
								}

								@Override
								public void onFailure(String errCode,
										String errMsg) {
									hideWaitDialog();
									Toast.makeText(AddBlogCommentActivity.this,
											errMsg, Toast.LENGTH_SHORT).show();
								}
							});
					page.post(page.getParams(blog.pkid, comment));
				}
			}
		});
	}
}
