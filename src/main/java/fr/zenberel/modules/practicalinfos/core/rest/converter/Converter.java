/*
 * Maps a PracticalInfoDTO to the model in one pass. The public fromDTO walks the services and
 * useful numbers, and it delegates the times-and-access block and each service's numbers to two
 * private overloads.
 */
package fr.zenberel.modules.practicalinfos.core.rest.converter;

import android.support.annotation.Nullable;

import fr.zenberel.modules.practicalinfos.core.model.MunicipalService;
import fr.zenberel.modules.practicalinfos.core.model.PhoneNumber;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;
import fr.zenberel.modules.practicalinfos.core.model.TimeAndAccess;
import fr.zenberel.modules.practicalinfos.core.rest.dto.PracticalInfoDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the CMS data into the model. Missing lists become empty lists, so the screens can always
 * iterate them.
 */
public final class Converter {

	private Converter() {
	}

	/**
	 * Expects a non-null dto. The enabled flags pass through unchanged, even when the matching
	 * content is empty.
	 */
	public static PracticalInfo fromDTO(PracticalInfoDTO dto) {
		List<MunicipalService> services = new ArrayList<>();
		if (dto.getMunicipalServices() != null) {
			for (PracticalInfoDTO.MunicipalServiceDTO serviceDTO : dto.getMunicipalServices()) {
				// A service's numbers are listed under its name
				services.add(new MunicipalService(fromDTO(serviceDTO.getName(), serviceDTO.getNumbers())));
			}
		}
		List<PhoneNumber> usefulNumbers = new ArrayList<>();
		if (dto.getUsefulNumbers() != null) {
			for (PracticalInfoDTO.NumberDTO numberDTO : dto.getUsefulNumbers()) {
				// A useful number's header is its own category, so consecutive numbers with the
				// same category form one group in PhoneNumberAdapter.
				usefulNumbers.add(new PhoneNumber(numberDTO.getCategory(), numberDTO.getName(), numberDTO.getPhone()));
			}
		}
		return new PracticalInfo(dto.isTimesAndAccessEnabled(),
								 dto.isMunicipalServicesEnabled(),
								 dto.isUsefulNumbersEnabled(),
								 fromDTO(dto.getTimesAndAccess()),
								 services,
								 usefulNumbers);
	}

	@Nullable
	private static TimeAndAccess fromDTO(@Nullable PracticalInfoDTO.TimesAndAccessDTO dto) {
		if (dto == null) {
			return null;
		}
		// One row per non-blank line of the schedule
		List<String> times = new ArrayList<>();
		if (dto.getSchedule() != null) {
			// Splits on LF or CRLF. For example, "Mon 9-12\r\n\r\nTue 9-12" gives "Mon 9-12", ""
			// and "Tue 9-12", and the blank middle entry is skipped below. Kept lines are not
			// trimmed.
			for (String line : dto.getSchedule().split("\\r?\\n")) {
				if (!line.trim().isEmpty()) {
					times.add(line);
				}
			}
		}
		return new TimeAndAccess(times, dto.getAddress(), dto.getPhone(), dto.getMail(), dto.getLatitude(), dto.getLongitude());
	}

	private static List<PhoneNumber> fromDTO(@Nullable String header, @Nullable List<PracticalInfoDTO.NumberDTO> numbers) {
		List<PhoneNumber> phoneNumbers = new ArrayList<>();
		if (numbers != null) {
			for (PracticalInfoDTO.NumberDTO numberDTO : numbers) {
				// The service name becomes the header of each of its numbers, so a service with a
				// null name gives numbers that never start a group.
				phoneNumbers.add(new PhoneNumber(header, numberDTO.getName(), numberDTO.getPhone()));
			}
		}
		return phoneNumbers;
	}
}
