package com.kr.android.core.feature.geetest;

/**
 * What the slide captcha page is opened for, sent to it as JSON.
 */
public class GeeTestParams {

    private int what;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
