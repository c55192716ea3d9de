/*
 * Menu row holder whose whole item view is the title TextView, so the root of the inflated layout
 * must be a TextView.
 */
package fr.zenberel.modules.common.menu;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

public class StaticMenuItemHolder extends BaseClickableViewHolder {
    public final TextView title;

    public StaticMenuItemHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.lp_config_sliding_menu_item);
        title = (TextView) itemView;
    }
}
