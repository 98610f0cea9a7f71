package com.velrodor.receiver;

/**
 * A screen that reloads its data when RefeshReceiver gets the refresh broadcast.
 */
public interface Reqable {

	/**
	 * Called by RefeshReceiver to request the data again.
	 */
	public interface ReqListener {
		public void listenerreqdata();
	}

	public void setReqListener(ReqListener reqListener);
}
