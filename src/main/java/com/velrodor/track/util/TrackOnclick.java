package com.velrodor.track.util;

/**
 * Implemented by list adapters whose rows carry a follow button. The adapter hands the row's bean
 * to the listener when the button is tapped.
 */
public interface TrackOnclick {

	interface TrackOnClickListener {
		void onClick(Object bean);
	}

	void setTrackOnClickListener(TrackOnClickListener trackOnClickListener);
}
