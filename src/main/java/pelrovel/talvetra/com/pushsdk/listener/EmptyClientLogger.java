/*
 * Implements IClientLogger without any data: each of its six String methods returns null, and its
 * one int method returns 0.
 */
package pelrovel.talvetra.com.pushsdk.listener;

import com.dorviria.pipline.MomoInterface.logger.IClientLogger;

public final class EmptyClientLogger implements IClientLogger {

    @Override
    public String a() {
        return null;
    }


    @Override
    public String b() {
        return null;
    }


    @Override
    public int c() {
        return 0;
    }


    @Override
    public String d() {
        return null;
    }


    @Override
    public String e() {
        return null;
    }

    @Override
    public String f() {
        return null;
    }


    @Override
    public String g() {
        return null;
    }
}
