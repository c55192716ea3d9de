package fr.zenberel.modules.common.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A content source of the configuration: the module that shows it ("module", a factory key), how
 * many dashboard tiles it may have, and its parameters ("params").
 */
public class Source implements Serializable {

    private long id;
    private String module;
    private int maxTiles = 1;
    private HashMap<String, Object> params;

    public long getId() {
        return id;
    }

    public int getMaxTiles() {
        return maxTiles;
    }

    /**
     * The registered factory of the source's module, or null when none has that key.
     */
    @Nullable
    public BaseModuleFactory getFactory() {
        return Config.getFactory(module);
    }

    @Nullable
    private Object get(String key) {
        return params == null ? null : params.get(key);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return defaultValue;
    }

    @Nullable
    public String getString(@NonNull String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /**
     * A structured parameter read into the given type, e.g. a list of models; null when absent or
     * of another shape.
     */
    @Nullable
    public <T> T getObject(@NonNull String key, @NonNull TypeReference<T> type) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        try {
            return CustomJacksonHttpMessageConverter.createObjectMapper().convertValue(value, type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
