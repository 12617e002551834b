/*
 * Carries the settings for opening a web page as a Parcelable: header visibility, orientation,
 * title, URL and extra parameters held as a string. Instances are built with the public
 * constructor. They are rebuilt from a Parcel through CREATOR, which reads the fields in the order
 * writeToParcel writes them.
 */
package com.kr.android.core.webview.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebViewInfo implements Parcelable {

    /**
     * Reads two ints and then three strings, in exactly the order writeToParcel writes them.
     * Changing the order or a type on one side but not the other puts values into the wrong
     * fields.
     */
    protected WebViewInfo(Parcel in) {
        headVisibility = in.readInt();
        orientation = in.readInt();
        webViewTitle = in.readString();
        url = in.readString();
        otherParamsJson = in.readString();
    }

    /**
     * The Parcelable machinery uses CREATOR to rebuild single instances and to allocate arrays of
     * them.
     */
    public static final Creator<WebViewInfo> CREATOR = new Creator<WebViewInfo>() {
        @Override
        public WebViewInfo createFromParcel(Parcel in) {
            return new WebViewInfo(in);
        }

        @Override
        public WebViewInfo[] newArray(int size) {
            return new WebViewInfo[size];
        }
    };

    public int getHeadVisibility() {
        return headVisibility;
    }

    public void setHeadVisibility(int headVisibility) {
        this.headVisibility = headVisibility;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Takes a boxed Integer that is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public String getWebViewTitle() {
        return webViewTitle;
    }

    public void setWebViewTitle(String webViewTitle) {
        this.webViewTitle = webViewTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private int headVisibility;
    private int orientation;
    private String webViewTitle = "";
    private String url;

    public void setOtherParamsJson(String otherParamsJson) {
        this.otherParamsJson = otherParamsJson;
    }

    public String getOtherParamsJson() {
        return otherParamsJson;
    }

    /**
     * Kept as an unparsed string; this class never reads its contents.
     */
    private String otherParamsJson;

    public WebViewInfo(int headVisibility, int orientation, String webViewTitle, String url, String otherParamsJson){
        this.headVisibility = headVisibility;
        this.orientation = orientation;
        this.webViewTitle = webViewTitle;
        this.url = url;
        this.otherParamsJson = otherParamsJson;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(headVisibility);
        dest.writeInt(orientation);
        dest.writeString(webViewTitle);
        dest.writeString(url);
        dest.writeString(otherParamsJson);
    }
}
