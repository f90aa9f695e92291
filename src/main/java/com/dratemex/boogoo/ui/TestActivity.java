/*
 * An empty activity that adds nothing to BaseFragmentActivity.
 */
package com.dratemex.boogoo.ui;

import com.dratemex.boogoo.base.BaseFragmentActivity;

public class TestActivity extends BaseFragmentActivity {
}
