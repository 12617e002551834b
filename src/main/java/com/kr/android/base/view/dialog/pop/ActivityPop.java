package com.kr.android.base.view.dialog.pop;

/**
 * Token handed to a pop's show and dismiss hooks; it carries no data.
 */
public class ActivityPop {
}
