/*
 * Handles the result of a ping request. It hides the main canvas's form layer, disposes the second
 * form layer, then opens form 29 if Config.useAlternateStart is set, otherwise form 1.
 */
package com.taobao;

import com.taobao.net.ResponseListener;
import com.taobao.state.Config;
import com.taobao.state.Logger;

class PingCallback implements ResponseListener {
    private final MainCanvas screen;

    PingCallback(MainCanvas screen) {
        this.screen = screen;
    }

    public void onResult(int type, int requestId, String message, Object data, byte[] bytes) {
        Logger.trace("ping callback:" + requestId);
        MainCanvas.getFormLayer(this.screen).setVisible(false);
        MainCanvas.getFormLayer2(this.screen).dispose();
        if (!Config.useAlternateStart) {
            this.screen.gotoForm(1, null, 1);
        } else {
            this.screen.gotoForm(29, null, 29);
        }
    }
}
