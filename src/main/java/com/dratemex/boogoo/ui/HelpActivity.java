package com.dratemex.boogoo.ui;

/**
 * 使用说明: the web page screen, opened with the extras "url" and "title" as WebActivity is.
 */
public class HelpActivity extends WebActivity {
}
