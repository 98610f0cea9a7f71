/*
 * Holds one DELETE response body and, when run on the UI thread from DeleteWarningByIdTask, passes
 * it to the warning screen's handlerWarningDataDone.
 */
package com.velrodor.httpclient;

import com.velrodor.personal.interfaces.WarningInterface;

class DeleteWarningByIdManagerReply implements Runnable {
    private final WarningInterface util;
    private final String responseString;

    DeleteWarningByIdManagerReply(WarningInterface util, String responseString) {
        this.util=util;
        this.responseString=responseString;
    }

    @Override
    public void run() {
        util.handlerWarningDataDone(responseString);
    }
}
