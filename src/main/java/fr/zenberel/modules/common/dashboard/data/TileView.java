/*
 * Serializable description of a tile's look: label type, background colour or image, icon, size in
 * grid units, text colour and a removable flag. It is filled either by the full constructor or,
 * when parsed, by the no-arg constructor plus the string setters, which turn colour strings into
 * ints through ColorUtils and URLs into ImageConfig. getLayoutId turns the label type into a
 * layout id through Config's UI layouts, and StaticTileAdapter uses that id as the view type.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.widget.model.LayoutCfg;

import java.io.Serializable;

public class TileView implements Serializable {

    public final static String TILE_TYPE_STATIC = "STATIC";
    public final static String TILE_TYPE_DYNAMIC = "DYNAMIC";

    /**
     * Lookup goes by constant name through get, not by the numeric id.
     */
    public enum LabelType {
        NONE(0),
        TEXTBOX(1),
        NAME(2);

        public final int id;

        LabelType(int id) {
            this.id = id;
        }

        /**
         * Case-sensitive name match; for example "NAME" gives NAME, but "name", null or an unknown
         * value gives NONE.
         */
        public static LabelType get(String name) {
            for (LabelType labelType : values()) {
                {
                    if (labelType.name().equals(name)) {
                        return labelType;
                    }
                }
            }

            return LabelType.NONE;
        }

        @Override
        public String toString() {
            return this.name();
        }
    }

    private int id;
    private LabelType labelType;
    private String configType;

    @ColorInt
    private int backgroundColor;

    private ImageConfig backgroundImage;
    private ImageConfig icon;

    /**
     * Width and height default to 6 grid units when parsing supplies no size.
     */
    private int width = 6;
    private int height = 6;

    @ColorInt
    private int textColor = Color.WHITE;

    private boolean removable;

    @SuppressWarnings("unused")
    public TileView() {
        //needed for parsing
    }

    public TileView(int id, LabelType labelType, String configType, int backgroundColor, ImageConfig backgroundImage, ImageConfig icon, int width, int height, int textColor, boolean removable) {
        this.id = id;
        this.labelType = labelType;
        this.configType = configType;
        this.backgroundColor = backgroundColor;
        this.backgroundImage = backgroundImage;
        this.icon = icon;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
        this.removable = removable;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public LabelType getLabelType() {
        // A labelType missing after parsing is reported as NONE, so callers never see null.
        return (labelType == null) ? LabelType.NONE : labelType;
    }

    @Nullable
    public String getConfigType() {
        return configType;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColorStr) {
        // Unlike setTextColor, no fallback colour is passed to the parser here.
        this.backgroundColor = ColorUtils.parseColor(backgroundColorStr);
    }

    @Nullable
    public ImageConfig getBackgroundImage() {
        return backgroundImage;
    }

    @Nullable
    public ImageConfig getIcon() {
        return icon;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        backgroundImage = new ImageConfig(backgroundImageURL);
    }

    public void setIconURL(String iconURL) {
        this.icon = new ImageConfig(iconURL);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColorStr) {
        // Passes white as the second argument, matching the field's default.
        this.textColor = ColorUtils.parseColor(textColorStr, Color.WHITE);
    }

    public int getLayoutId() {
        // Looks the layout up by the label type's name; with no layout found it returns 0, which
        // the adapter also uses for tiles without a TileView.
        LayoutCfg layoutCfg = Config.getInstance().getUiLayouts().getLayout(getLabelType().name());
        return (layoutCfg != null) ? layoutCfg.getLayoutId() : 0;
    }

    public boolean isRemovable() {
        return removable;
    }
}
