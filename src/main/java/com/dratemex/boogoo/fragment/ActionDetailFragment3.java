/*
 * Shows participants in a grid. The list is supplied from outside through setPersonData, and the
 * adapter is refreshed each time.
 */
package com.dratemex.boogoo.fragment;

import android.os.Bundle;
import android.widget.GridView;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.JoinPersonsAdapter;
import com.dratemex.boogoo.base.BaseFragment;
import com.dratemex.boogoo.netbean.ActionJoins;

import java.util.ArrayList;

public class ActionDetailFragment3 extends BaseFragment {
	
	private JoinPersonsAdapter mAdapter;
	private GridView mGridView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setView(R.layout.fragment_aciton_detail_3);
		
		initView();
	}

	
	private void initView(){
		
		mAdapter = new JoinPersonsAdapter(getContext());
		mGridView = (GridView)findViewById(R.id.mGridView);
		mGridView.setAdapter(mAdapter);
	}
	
	/**
	 * Only valid after onActivityCreated, because mAdapter is created there and is null before it.
	 */
	public void setPersonData(ArrayList<ActionJoins> users){

		mAdapter.setImgs(users);
		mAdapter.notifyDataSetChanged();
	}
	
	
}
