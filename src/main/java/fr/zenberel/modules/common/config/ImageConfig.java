package fr.zenberel.modules.common.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

/**
 * An image of the configuration, given by its URL.
 */
public class ImageConfig implements Serializable {

    @Nullable
    private final String url;

    public ImageConfig(@Nullable String url) {
        this.url = url;
    }

    /**
     * The Picasso request for the image (icons at the screen's density), or null without a URL.
     */
    @Nullable
    public RequestCreator load(@NonNull Context context, boolean isIcon) {
        if (!StringUtils.hasLength(url)) {
            return null;
        }
        return Picasso.get().load(isIcon ? ServerUtils.getIconUrlDependingOnScreenDPI(context, url) : url);
    }
}
