/*
 * Passes one PLIJKCommand with empty success and error callbacks to the PLStream singleton through
 * addCommand.
 */
package com.talvetra.pelrovel.media.ext.factory;

public class Test {
    public void sendCommand() {
        PLStream.getInstance().addCommand(new PLIJKCommand(new PLCommandResult.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new PLCommandResult.ErrorListener() {
            @Override
            public void onError(int code) {

            }
        }));
    }
}
