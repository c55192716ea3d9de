/*
 * Contact item holding mobile, landline and mail values read from the CMS JSON.
 */
package fr.zenberel.modules.common.model.item;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * With itself as the default, a payload that has no type and is read directly as Contact resolves
 * to this class rather than to Article.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true, defaultImpl = Contact.class)
public class Contact extends BaseItem {

    private String mobile;
    private String telephone;
    private String mail;

    @Nullable
    public String getMobile() {
        return mobile;
    }

    @Nullable
    public String getTelephone() {
        return telephone;
    }

    @Nullable
    public String getMail() {
        return mail;
    }
}
