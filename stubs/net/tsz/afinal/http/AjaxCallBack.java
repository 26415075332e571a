// Stand-in for afinal's AjaxCallBack: what a FinalHttp request reports, always on the main thread: onStart, then
// onLoading(total, done) while the body arrives (at most about once a second, and once at the end of a non-empty body), then onSuccess with
// the result or onFailure with the error, the HTTP status (0 when no answer came) and a message.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
