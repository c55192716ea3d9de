/*
 * Drives a popup view that shows one map item and the actions available for it. The constructor
 * looks up the subviews, wires the close button and sets the favourite button's first visibility.
 * displayItem fills in the title, address, extra data, call, go, info and favourite actions and
 * the image for a given item, then shows the popup. The click listeners are replaced on each call
 * so they act on the current item. show and hide report visibility changes through
 * OnVisibilityChange.
 */
package fr.zenberel.modules.dynamic.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.ui.DynamicDataDelegate;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds references to root's subviews for its whole lifetime. The fragment decides whether the
 * info action is offered and handles it.
 */
class ItemPopupDelegate {


    private final AbstractModuleFragment fragment;
    private final View root;
    /**
     * Must be non-null: show always calls it, and hide calls it whenever the popup was visible.
     */
    private final OnVisibilityChange callback;
    private final ImageView image;
    private final TextView title;
    private final TextView address;
    private final ViewGroup dynamicDataContainer;
    private final View call;
    private final View go;
    private final View info;
    private final ImageView favorite;

    ItemPopupDelegate(@NonNull AbstractModuleFragment fragment, @NonNull View root, OnVisibilityChange callback) {
        this.fragment = fragment;
        this.root = root;
        this.callback = callback;

        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        // Only a listener is needed for the close button, so it is not kept as a field.
        final View close = root.findViewById(R.id.close);
        address = root.findViewById(R.id.address);
        dynamicDataContainer = root.findViewById(R.id.dynamicDataContainer);

        call = root.findViewById(R.id.call);
        go = root.findViewById(R.id.go);
        info = root.findViewById(R.id.info);
        favorite = root.findViewById(R.id.favorite);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A missing app config hides the favourite button. displayItem sets it again for each
        // item.
        AppConfig config = Config.getInstance().getAppConfig();
        if (config != null && config.isFavoriteSupport()) {
            favorite.setVisibility(View.VISIBLE);
        } else {
            favorite.setVisibility(View.GONE);
        }
    }

    /**
     * If the item has no data, the method returns before touching any view, so the popup keeps its
     * earlier contents and visibility.
     */
    void displayItem(@NonNull Configuration configuration, @NonNull final Item item) {
        final BaseItem data = item.getData();
        if (data == null) {
            return;
        }
        title.setText(data.getName());

        String fullAddress = null;
        if (data.getAddress() != null) {
            fullAddress = data.getAddress().toFormattedString();
        }
        // A final copy of the address, so the go listener can capture it.
        final String printableAddress = fullAddress;
        if (StringUtils.hasLength(fullAddress)) {
            address.setText(fullAddress);
            address.setVisibility(View.VISIBLE);
        } else {
            address.setVisibility(View.GONE);
        }

        // Only Article data fills the dynamic-data container. For any other type the container is
        // hidden.
        if (data instanceof Article) {
            Article article = (Article) data;
            DynamicDataDelegate.populate(article, dynamicDataContainer);
        } else {
            dynamicDataContainer.setVisibility(View.GONE);
        }

        // Mobile numbers come first. For example, a Contact with both numbers gives [mobile,
        // telephone], and that list is passed to launchPhone.
        final List<String> phones = new ArrayList<>();
        if (data instanceof Contact) {
            Contact contact = (Contact) data;
            if (StringUtils.hasLength(contact.getMobile())) {
                phones.add(contact.getMobile());
            }
            if (StringUtils.hasLength(contact.getTelephone())) {
                phones.add(contact.getTelephone());
            }
        } else if (data instanceof Article) {
            Article article = (Article) data;
            if (StringUtils.hasLength(article.getMobilePhoneNumber())) {
                phones.add(article.getMobilePhoneNumber());
            }
            if (StringUtils.hasLength(article.getPhoneNumber())) {
                phones.add(article.getPhoneNumber());
            }
        }

        if (phones.size() > 0) {
            call.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.launchPhone(v.getContext(), phones);
                }
            });
        } else {
            call.setVisibility(View.GONE);
            // The listener is cleared so a hidden button does not keep the previous item's
            // numbers.
            call.setOnClickListener(null);
        }

        final LatLng position = data.getPosition();
        // Coordinates take priority. With a null position but a non-empty address, the map is
        // launched with the address text instead.
        if (position != null || StringUtils.hasLength(fullAddress)) {
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != null) {
                        IntentUtils.launchMap(v.getContext(), data.getName(), position.latitude, position.longitude);
                    } else {
                        IntentUtils.launchMap(v.getContext(), data.getName(), printableAddress);
                    }
                }
            });
            go.setVisibility(View.VISIBLE);
        } else {
            go.setVisibility(View.GONE);
        }

        // The info button is visible only when the fragment reports that it can redirect to this
        // data. Its listener is set either way.
        info.setVisibility(fragment.canRedirectDataModel(item.getData(), false) ? View.VISIBLE : View.GONE);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.redirectDataModel(item.getData());
            }
        });

        // Only items with a nonzero id take part in favourites, where the app config supports them.
        // The button's image shows the stored state.
        AppConfig config = Config.getInstance().getAppConfig();
        favorite.setVisibility(data.getId() != 0 && config != null && config.isFavoriteSupport() ? View.VISIBLE : View.GONE);
        // The listener is cleared first, so an item with id 0 does not inherit the previous item's
        // toggle.
        favorite.setOnClickListener(null);
        if (data.getId() != 0) {
            favorite.setImageResource(FavoriteUserPreferenceManager.contains(favorite.getContext(), data) ? R.drawable.lp_dynamic_favorite_on : R.drawable.lp_dynamic_favorite_off);
            favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle returns the new stored state, which picks the icon.
                    boolean isFavorite = FavoriteUserPreferenceManager.toggle(favorite.getContext(), data);
                    favorite.setImageResource(isFavorite ? R.drawable.lp_dynamic_favorite_on : R.drawable.lp_dynamic_favorite_off);
                }
            });
        }

        // The configuration's placeholder URL is the fallback. A non-empty item image URL replaces
        // it, and if neither is set the local placeholder drawable is shown.
        String imageUrl = configuration.getPlaceholderUrl();
        if (item.getData() != null && StringUtils.hasLength(item.getData().getImageURL())) {
            imageUrl = item.getData().getImageURL();
        }
        if (StringUtils.hasLength(imageUrl)) {
            // The image is only scaled down to the list-item image size and centred inside, with
            // the placeholder shown while it loads.
            Picasso.get().load(imageUrl)
                    .resizeDimen(R.dimen.lp_common_list_item_image_width, R.dimen.lp_common_list_item_image_height)
                    .onlyScaleDown().centerInside()
                    .placeholder(R.drawable.widget_placeholder)
                    .into(image);
        } else {
            image.setImageResource(R.drawable.widget_placeholder);
        }

        // show runs on every successful display, so onShow fires even when the popup was already
        // visible.
        show();
    }

    private void show() {
        root.setVisibility(View.VISIBLE);
        callback.onShow();
    }

    public void hide() {
        // The check makes repeated hides do nothing. onHide fires only on a change from visible to
        // gone.
        if (root.getVisibility() == View.VISIBLE) {
            root.setVisibility(View.GONE);
            callback.onHide();
        }
    }

    /**
     * Implemented by the popup's owner, which is told each time the popup is shown or hidden.
     */
    interface OnVisibilityChange {

        void onShow();

        void onHide();
    }
}
