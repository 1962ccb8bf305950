package com.zenbevio.secure.async;

import java.util.concurrent.Callable;

/** The background call, holding the params given to execute. */
abstract class Worker implements Callable {

    /**
     * The arguments that call() passes on to doInBackground.
     */
    Object[] params;
}
