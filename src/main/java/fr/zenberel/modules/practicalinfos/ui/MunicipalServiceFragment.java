/*
 * Number-list fragment for municipal services, built on BaseNumberFragment. It merges the phone
 * numbers of every municipal service into one list, titles the screen from a string resource and
 * enables the call button.
 */
package fr.zenberel.modules.practicalinfos.ui;

import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.model.MunicipalService;
import fr.zenberel.modules.practicalinfos.core.model.PhoneNumber;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MunicipalServiceFragment extends BaseNumberFragment {

    @Override
    protected List<PhoneNumber> getPhoneNumbers(PracticalInfo practicalInfo) {
        ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
        for (MunicipalService municipalService : practicalInfo.getMunicipalServices()) {
            phoneNumbers.addAll(municipalService.getServices());
        }
        return phoneNumbers;
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.minucipale_servicves);
    }

    @Override
    protected boolean shouldShowCallButton() {
        return true;
    }
}
