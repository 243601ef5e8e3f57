package com.drataro.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Set with PMS.setOnReceivePushListener: asked before a push is notified, false suppresses the
 * notification.
 */
public interface OnReceivePushListener {
    boolean onReceive(Context context, Bundle bundle);
}
