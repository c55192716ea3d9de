package fr.zenberel.modules.practicalinfos.core.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * A named phone number. The header names the section the number is listed under.
 */
public class PhoneNumber implements Serializable {

	@Nullable private String header;
	@Nullable private String name;
	@Nullable private String number;

	public PhoneNumber(@Nullable String header, @Nullable String name, @Nullable String number) {
		this.header = header;
		this.name = name;
		this.number = number;
	}

	@Nullable
	public String getHeader() {
		return header;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getNumber() {
		return number;
	}
}
