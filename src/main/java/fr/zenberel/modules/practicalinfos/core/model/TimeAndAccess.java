/*
 * Holds the hours and contact details of a place as Converter.fromDTO builds them: the non-blank
 * schedule lines, an optional address, phone and mail, and a coordinate pair, all set once and
 * then only read.
 */
package fr.zenberel.modules.practicalinfos.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * Opening hours, one line each, and the ways to reach the place.
 */
public class TimeAndAccess implements Serializable {

	private List<String> times;
	@Nullable private String address;
	@Nullable private String phone;
	@Nullable private String mail;
	/**
	 * The converter fills these from primitive DTO doubles, so there is no null case and an unset
	 * value arrives as 0.0.
	 */
	private double gpsLat;
	private double gpsLon;

	public TimeAndAccess(List<String> times, @Nullable String address, @Nullable String phone,
						 @Nullable String mail, double gpsLat, double gpsLon) {
		this.times = times;
		this.address = address;
		this.phone = phone;
		this.mail = mail;
		this.gpsLat = gpsLat;
		this.gpsLon = gpsLon;
	}

	public List<String> getTimes() {
		return times;
	}

	@Nullable
	public String getAddress() {
		return address;
	}

	@Nullable
	public String getPhone() {
		return phone;
	}

	@Nullable
	public String getMail() {
		return mail;
	}

	public double getGpsLat() {
		return gpsLat;
	}

	public double getGpsLon() {
		return gpsLon;
	}
}
