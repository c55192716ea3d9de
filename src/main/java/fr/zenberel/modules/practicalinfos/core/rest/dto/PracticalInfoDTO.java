package fr.zenberel.modules.practicalinfos.core.rest.dto;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * The practical information of a source as the CMS sends it. Enabled flags default to true when
 * absent, as the source flags do.
 */
public class PracticalInfoDTO {

	private boolean timesAndAccessEnabled = true;
	private boolean municipalServicesEnabled = true;
	private boolean usefulNumbersEnabled = true;
	@Nullable private TimesAndAccessDTO timesAndAccess;
	@Nullable private List<MunicipalServiceDTO> municipalServices;
	@Nullable private List<NumberDTO> usefulNumbers;

	public boolean isTimesAndAccessEnabled() {
		return timesAndAccessEnabled;
	}

	public boolean isMunicipalServicesEnabled() {
		return municipalServicesEnabled;
	}

	public boolean isUsefulNumbersEnabled() {
		return usefulNumbersEnabled;
	}

	@Nullable
	public TimesAndAccessDTO getTimesAndAccess() {
		return timesAndAccess;
	}

	@Nullable
	public List<MunicipalServiceDTO> getMunicipalServices() {
		return municipalServices;
	}

	@Nullable
	public List<NumberDTO> getUsefulNumbers() {
		return usefulNumbers;
	}

	/**
	 * Opening hours come as one text, one line per period.
	 */
	public static class TimesAndAccessDTO {
		@Nullable private String schedule;
		@Nullable private String address;
		@Nullable private String phone;
		@Nullable private String mail;
		private double latitude;
		private double longitude;

		@Nullable
		public String getSchedule() {
			return schedule;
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

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}

	public static class MunicipalServiceDTO {
		@Nullable private String name;
		@Nullable private List<NumberDTO> numbers;

		@Nullable
		public String getName() {
			return name;
		}

		@Nullable
		public List<NumberDTO> getNumbers() {
			return numbers;
		}
	}

	/**
	 * The category is read for the useful numbers only; a municipal service's numbers are listed
	 * under the service's name.
	 */
	public static class NumberDTO {
		@Nullable private String category;
		@Nullable private String name;
		@Nullable private String phone;

		@Nullable
		public String getCategory() {
			return category;
		}

		@Nullable
		public String getName() {
			return name;
		}

		@Nullable
		public String getPhone() {
			return phone;
		}
	}
}
