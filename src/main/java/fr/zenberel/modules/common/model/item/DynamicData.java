package fr.zenberel.modules.common.model.item;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * A live value shown with an item, e.g. "Snow depth: 120 cm".
 */
public class DynamicData implements Serializable {

    private String label;
    private String value;
    private String unit;

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @Nullable
    public String getUnit() {
        return unit;
    }
}
