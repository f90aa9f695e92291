/*
 * Sets the screen's title and hosts LocksListFragment in fragment_content.
 */
package com.dratemex.boogoo.ui;

import android.os.Bundle;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.fragment.LocksListFragment;

/**
 * 我锁定的人: hosts LocksListFragment.
 */
public class LocksActviity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locks);
		initTitleBar();
		setTitle("我锁定的人");
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_content, new LocksListFragment()).commit();
		}
	}
}
