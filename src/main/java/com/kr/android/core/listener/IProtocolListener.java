package com.kr.android.core.listener;

import org.json.JSONObject;

/**
 * Told of the privacy agreement's result after the user agrees or refuses.
 */
public interface IProtocolListener {

    void onResult(JSONObject result);
}
