package com.zenbevio.secure.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Delivers posted results (what 1) to their task on the main thread. */
class InternalHandler extends Handler {

    InternalHandler() {
        // Bound to the main looper, so finish runs on the main thread whichever thread sends the
        // message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            result.task.finish(result.data);
        }
    }
}
