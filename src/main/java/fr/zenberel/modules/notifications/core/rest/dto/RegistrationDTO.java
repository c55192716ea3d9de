package fr.zenberel.modules.notifications.core.rest.dto;

import java.util.List;

/**
 * Push registration of this install: its push id, its uid and the apps it follows.
 */
public class RegistrationDTO {
    public String registrationId;
    public String uid;
    public List<Integer> appIds;
}
