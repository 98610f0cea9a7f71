package com.velrodor.optional.module;

/**
 * The watchlist order sent to and read from the server, as JSON [{"GPS":..,"PlateID":..}].
 * GPS lists the stocks in order, each as intToChar(market) followed by the code, joined by
 * commas; PlateID is the group ("0" for the default group).
 */
public class OptionalSort {

	private String GPS;
	private String PlateID;

	public String getGPS() {
		return GPS;
	}

	public void setGPS(String gPS) {
		GPS = gPS;
	}

	public String getPlateID() {
		return PlateID;
	}

	public void setPlateID(String plateID) {
		PlateID = plateID;
	}
}
