// Stand-in for the afinal library (net.tsz.afinal), written from the app's callers.
package net.tsz.afinal.http;

/**
 * Receives the outcome of a FinalHttp request, on the main thread.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status when the server answered with an error, else 0
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
