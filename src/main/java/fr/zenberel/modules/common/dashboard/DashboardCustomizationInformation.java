package fr.zenberel.modules.common.dashboard;

import java.util.List;

/**
 * The user's dashboard arrangement as sent to the CMS server.
 */
public class DashboardCustomizationInformation {
    public String appId;
    public String uid;
    public List<WidgetCustomizationInformation> tiles;
}
