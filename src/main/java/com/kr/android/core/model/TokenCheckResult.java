package com.kr.android.core.model;

/**
 * Answer of the server's token check; a success carries no data.
 */
public class TokenCheckResult {
}
