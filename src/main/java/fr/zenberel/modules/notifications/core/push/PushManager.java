package fr.zenberel.modules.notifications.core.push;

import android.support.annotation.Nullable;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.rest.RestClientProxy;
import fr.zenberel.modules.notifications.core.rest.dto.RegistrationDTO;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Push registration of this install. The registration id is kept in Hawk by whoever receives it
 * from the push service; the CMS server learns it together with the selected apps.
 */
@EBean
public class PushManager {

    static final String REGISTRATION_ID_KEY = "PUSH_REGISTRATION_ID";

    @Bean
    SettingsManager settingsManager;

    @Bean
    RestClientProxy restClient;

    @Nullable
    public String getRegistrationId() {
        return Hawk.get(REGISTRATION_ID_KEY);
    }

    /**
     * Sends the registration with the selected app ids and the uid; without an id nothing is sent.
     */
    @Background
    public void forceSendRegistration(@Nullable String registrationId) {
        if (!StringUtils.hasLength(registrationId)) {
            return;
        }
        RegistrationDTO registration = new RegistrationDTO();
        registration.registrationId = registrationId;
        registration.uid = settingsManager.getUid();
        registration.appIds = ConfigLoaderManager.getSelectedAppIds();
        try {
            restClient.sendRegistration(registration);
        } catch (Exception e) {
            Logger.warn("", e);
        }
    }
}
