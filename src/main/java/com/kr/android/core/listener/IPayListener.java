/*
 * Receives a payment's outcome: success with both order ids, failure with a message, or cancel.
 */
package com.kr.android.core.listener;

/**
 * Result of a payment.
 */
public interface IPayListener {

    void onSuccess(String sdkOrderId, String cpOrderId, String extraParams);

    void onFailed(String cpOrderId, String msg);

    void onCancel(String cpOrderId);
}
