/*
 * Implements the audio wrapper listener with empty callbacks; the one int-returning method, b,
 * always returns 0.
 */
package pelrovel.talvetra.com.pushsdk.listener;

import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;

public class NoOpAudioWrapperListener implements ExtAudioWrapper.PushFilterAudioWrapperListener {
    @Override
    public void a() {

    }

    @Override
    public void a(String s) {
    }

    @Override
    public void a(boolean b) {
    }

    @Override
    public int b() {
        //do nothing
        return 0;
    }
}
