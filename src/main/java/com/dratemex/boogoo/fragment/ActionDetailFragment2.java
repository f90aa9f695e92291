package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.ActionAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.netbean.ActionData;

import java.util.ArrayList;

/**
 * The second page of the activity detail: the activity's HTML content and, below it, the
 * recommended activities as rows of the activity list (a row opens that activity). The host may
 * hand the data over before the page's view exists; it is shown once the view is made.
 */
public class ActionDetailFragment2 extends BaseFragment {

	private WebView mWebView;
	private View layout_rec;
	private LinearLayout layout_rec_list;

	private String bodyHtml;
	private ArrayList<ActionData> recActions;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_aciton_detail_2);

		mWebView = (WebView) findViewById(R.id.mWebView);
		layout_rec = findViewById(R.id.layout_rec);
		layout_rec_list = (LinearLayout) findViewById(R.id.layout_rec_list);
		showData();
	}

	public void setHtmlData(String bodyHtml, ArrayList<ActionData> recActions) {
		this.bodyHtml = bodyHtml;
		this.recActions = recActions;
		showData();
	}

	private void showData() {
		if (mWebView == null) {
			return;
		}
		mWebView.loadDataWithBaseURL(null, bodyHtml == null ? "" : bodyHtml, "text/html", "UTF-8", null);
		layout_rec_list.removeAllViews();
		if (recActions == null || recActions.size() == 0) {
			layout_rec.setVisibility(View.GONE);
			return;
		}
		layout_rec.setVisibility(View.VISIBLE);
		ActionAdapter adapter = new ActionAdapter(getContext(), recActions);
		for (int i = 0; i < recActions.size(); i++) {
			layout_rec_list.addView(adapter.getView(i, null, layout_rec_list));
		}
	}
}
