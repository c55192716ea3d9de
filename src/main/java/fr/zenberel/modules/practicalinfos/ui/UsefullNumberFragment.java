/*
 * Number-list fragment for useful numbers, built on BaseNumberFragment. It shows the list that
 * PracticalInfo provides, titled from a string resource, with the call button enabled.
 */
package fr.zenberel.modules.practicalinfos.ui;

import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.model.PhoneNumber;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class UsefullNumberFragment extends BaseNumberFragment {

    @Override
    protected List<PhoneNumber> getPhoneNumbers(PracticalInfo practicalInfo) {
        return practicalInfo.getUsefullNumbers();
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.phone_numbers);
    }

    @Override
    protected boolean shouldShowCallButton() {
        return true;
    }

}
