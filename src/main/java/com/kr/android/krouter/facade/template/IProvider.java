package com.kr.android.krouter.facade.template;

import android.content.Context;

/**
 * A service the router creates and initialises once.
 */
public interface IProvider {

    void initialize(Context context);
}
