/*
 * Process-wide holder for the URL, session and runnable delegates. initDelegates installs the
 * default URL and runnable implementations, while the session delegate is only set through
 * setMomoSessionDelegate.
 */
package pelrovel.talvetra.com.liveapi.delegate;

import pelrovel.talvetra.com.liveapi.iml.RunnableDelegate;
import pelrovel.talvetra.com.liveapi.iml.UrlDelegate;

public class DelegateCenter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DelegateCenter instance = new DelegateCenter();

    private IUrlDelegate urlDelegate;
    private IMomoSessionDelegate momoSessionDelegate;
    private IRunnableDelegate runnableDelegate;

    private DelegateCenter(){

    }

    public static DelegateCenter getInstance() {
        return instance;
    }

    public synchronized IUrlDelegate getUrlDelegate(){
        return this.urlDelegate;
    }

    public synchronized void setUrlDelegate(IUrlDelegate urlDelegate){
        this.urlDelegate = urlDelegate;
    }

    public synchronized void setMomoSessionDelegate(IMomoSessionDelegate momoSessionDelegate){
        this.momoSessionDelegate = momoSessionDelegate;
    }

    public synchronized IMomoSessionDelegate getMomoSessionDelegate(){
        return this.momoSessionDelegate;
    }

    /**
     * Unlike the URL and session accessors, this getter and its setter are not synchronized.
     */
    public IRunnableDelegate getRunnableDelegate() {
        return runnableDelegate;
    }

    public void setRunnableDelegate(IRunnableDelegate runnableDelegate) {
        this.runnableDelegate = runnableDelegate;
    }

    /**
     * Replaces any URL or runnable delegate set earlier, so tasks queued in a previous
     * RunnableDelegate are no longer reachable through this center; the session delegate is left
     * untouched.
     */
    public void initDelegates(){
        this.setUrlDelegate(new UrlDelegate());
        this.setRunnableDelegate(new RunnableDelegate());
    }
}
