/*
 * Holds the parsed app configuration as a process-wide instance, next to a static registry of
 * module factories that turn items into screens, dialogs or intents. parse builds a fresh Config
 * from the CMS JSON tree. It reads sources first so menu entries and dashboard widgets can be
 * linked to them by id, then merges the shipped tile layouts with the configuration's own.
 * ConfigLoaderManager hands the result to setInstance, so getInstance returns either the empty
 * default or a fully parsed configuration. getDataModelUi asks the factories in registration order
 * and falls back to links and videos, and showUi presents whatever object it produced.
 */
package fr.zenberel.modules.common.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.common.widget.model.UiLayouts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The app configuration in use, and the registry of the module factories.
 */
public class Config {

    /**
     * Default tile layouts shipped with the app, overridden by the configuration's.
     */
    static final String DEFAULT_LAYOUTS_ASSET = "ui_layouts.json";

    /**
     * A LinkedHashMap keeps registration order, which getDataModelUi follows. Registering a second
     * factory under an existing key replaces the first but keeps the first one's place in that
     * order. Every access locks on the map itself.
     */
    private static final Map<String, BaseModuleFactory> factories = new LinkedHashMap<>();
    /**
     * Volatile, so a Config installed from the loader's background thread is seen with all the
     * fields parse set before setInstance. It starts as an empty Config whose lists are empty and
     * whose uiLayouts is a bare UiLayouts.
     */
    private static volatile Config instance = new Config();

    /**
     * Another version (configuration id) of the same app, e.g. a season.
     */
    public static class Version {
        /**
         * Filled by Jackson from each element of the "versions" array in parse.
         */
        public int id;
        public String name;
    }

    /**
     * Read from the root "id" with asInt, so it is 0 when the key is absent.
     */
    private int id;
    /**
     * Stays null when the configuration has no non-null "appConfig".
     */
    @Nullable
    private AppConfig appConfig;
    /**
     * These four lists are filled only in parse, and their getters hand out the live lists
     * themselves.
     */
    private final ArrayList<Version> versions = new ArrayList<>();
    private final ArrayList<Source> sources = new ArrayList<>();
    private final ArrayList<MenuModuleHolder> menu = new ArrayList<>();
    private final ArrayList<DashboardConfiguration> dashboards = new ArrayList<>();
    /**
     * Replaced in parse by the shipped defaults merged with the configuration's layouts.
     */
    private UiLayouts uiLayouts = new UiLayouts();
    /**
     * Taken with root.get, so it is null when the key is absent and a JSON null node when the key
     * holds null.
     */
    private JsonNode tutorial;

    /**
     * The loaded configuration, or an empty one before the first load.
     */
    @NonNull
    public static Config getInstance() {
        return instance;
    }

    /**
     * Called by ConfigLoaderManager after a load succeeds, replacing the whole configuration in
     * one volatile write.
     */
    static void setInstance(@NonNull Config config) {
        instance = config;
    }

    public static void registerFactory(@NonNull BaseModuleFactory factory) {
        synchronized (factories) {
            // Replaces any factory already registered under the same key.
            factories.put(factory.getKey(), factory);
        }
    }

    @Nullable
    public static BaseModuleFactory getFactory(@Nullable String key) {
        synchronized (factories) {
            return factories.get(key);
        }
    }

    public int getId() {
        return id;
    }

    @Nullable
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @NonNull
    public ArrayList<Version> getVersions() {
        return versions;
    }

    @NonNull
    public ArrayList<Source> getSources() {
        return sources;
    }

    @Nullable
    public Source getSource(long id) {
        // Linear scan that returns the first match, so when two sources share an id the first one
        // in "sources" wins, also for the menu and widget links made in parse.
        for (Source source : sources) {
            if (source.getId() == id) {
                return source;
            }
        }
        return null;
    }

    /**
     * The menu entries, in configuration order.
     */
    @NonNull
    public ArrayList<MenuModuleHolder> getMenu() {
        return menu;
    }

    @NonNull
    public ArrayList<DashboardConfiguration> getDashboards() {
        return dashboards;
    }

    @Nullable
    public DashboardConfiguration getDashboard(int reference) {
        // First match wins; null when no dashboard has that reference.
        for (DashboardConfiguration dashboard : dashboards) {
            if (dashboard.reference == reference) {
                return dashboard;
            }
        }
        return null;
    }

    /**
     * The tutorial screens by language ("tutorial": {"fr": [...]}), or null.
     */
    @Nullable
    public JsonNode getTutorial() {
        return tutorial;
    }

    @NonNull
    public UiLayouts getUiLayouts() {
        return uiLayouts;
    }

    /**
     * The screen, dialog or intent that shows the item: the first one a registered factory gives,
     * else, for a link, the app's web view or (external link) an intent viewing its URL, for a
     * video an intent viewing its URL; null when nothing shows it.
     */
    @Nullable
    public Object getDataModelUi(@NonNull Context context, @NonNull BaseItem item, boolean isFromConfig, @Nullable Action action) {
        // The values are copied under the lock, so the factories run without holding it and a
        // registration during the loop cannot disturb the iteration.
        ArrayList<BaseModuleFactory> candidates;
        synchronized (factories) {
            candidates = new ArrayList<>(factories.values());
        }
        for (BaseModuleFactory factory : candidates) {
            // The first factory to return non-null wins, and later factories are not asked.
            Object ui = factory.startModule(context, item, isFromConfig, action);
            if (ui != null) {
                return ui;
            }
        }
        // Only Network and Video items get a fallback. An internal Network with an empty URL skips
        // the web view and, since url is empty, ends with null.
        String url = null;
        if (item instanceof Network) {
            url = ((Network) item).getUrl();
            // a link that stays in the app opens in the app's web view
            if (!((Network) item).isExternal() && StringUtils.hasLength(url)) {
                return WebViewActivity_.intent(context).url(url).get();
            }
        } else if (item instanceof Video) {
            url = ((Video) item).getUrl();
        }
        // Reached for external links, videos and other item types. Anything without a URL,
        // including non-Network non-Video items whose url stays null, gives null.
        return StringUtils.hasLength(url) ? new Intent(Intent.ACTION_VIEW, Uri.parse(url)) : null;
    }

    /**
     * Shows what getDataModelUi or a factory gave: a fragment builder through the listener, a
     * dialog, or an intent started from the listener's context. Anything else is ignored.
     */
    @SuppressWarnings("unchecked")
    public static void showUi(@NonNull ModuleFragmentListener listener, @Nullable Object ui) {
        // The checks run in this order. An Intent given to a listener that is not a Context falls
        // to the last branch and is only logged.
        if (ui instanceof FragmentBuilder) {
            listener.startFragment((FragmentBuilder<?, ? extends AbstractModuleFragment>) ui);
        } else if (ui instanceof Dialog) {
            ((Dialog) ui).show();
        } else if (ui instanceof Intent && listener instanceof Context) {
            ((Context) listener).startActivity((Intent) ui);
        } else if (ui != null) {
            Logger.warn("Can't show %s", ui);
        }
    }

    /**
     * Reads a configuration (the "data" of GET /config[/{appId}]). Menu entries and widgets share
     * the Source objects of "sources"; those naming an unknown source are left out.
     */
    @NonNull
    static Config parse(@NonNull Context context, @NonNull JsonNode root) throws IOException {
        // A JSON array, string or missing node is rejected before anything is built.
        if (!root.isObject()) {
            throw new IOException("Not a configuration: " + root);
        }
        // Built from the HTTP converter's factory, so nested objects bind with the same settings
        // as the REST responses.
        ObjectMapper mapper = CustomJacksonHttpMessageConverter.createObjectMapper();
        Config config = new Config();
        config.id = root.path("id").asInt();
        if (root.hasNonNull("appConfig")) {
            config.appConfig = mapper.treeToValue(root.get("appConfig"), AppConfig.class);
        }
        // path returns a missing node when a key is absent, and iterating it yields nothing, so an
        // absent array leaves its list empty.
        for (JsonNode node : root.path("versions")) {
            config.versions.add(mapper.treeToValue(node, Version.class));
        }
        // Sources must be read before the menu and dashboards, because both resolve their "source"
        // ids through getSource.
        for (JsonNode node : root.path("sources")) {
            config.sources.add(mapper.treeToValue(node, Source.class));
        }
        for (JsonNode node : root.path("menu")) {
            // A missing "source" reads as 0 and only matches a source whose id is 0. Entries with
            // no matching source are dropped.
            Source source = config.getSource(node.path("source").asLong());
            if (source != null) {
                // Counts only the entries kept so far, so dropped entries leave no gaps. For
                // example, with three entries where the second names an unknown source, the kept
                // ones get positions 0 and 1. The position is also the default order.
                int position = config.menu.size();
                MenuModuleHolder holder = new MenuModuleHolder(node.path("id").asInt(), text(node, "title"),
                        node.path("configurable").asBoolean(false), position, source);
                // Entries are visible unless "visible" is false.
                holder.setVisible(node.path("visible").asBoolean(true));
                holder.setOrder(node.path("order").asInt(position));
                config.menu.add(holder);
            }
        }
        // Every dashboard is kept, even one whose widgets were all dropped.
        for (JsonNode node : root.path("dashboards")) {
            config.dashboards.add(parseDashboard(mapper, config, node));
        }
        config.tutorial = root.get("tutorial");
        // Defaults come first and the configuration's layouts are merged on top. init runs last,
        // so it works on the merged set.
        config.uiLayouts = readDefaultLayouts(context, mapper);
        if (root.hasNonNull("uiLayouts")) {
            config.uiLayouts.override(mapper.treeToValue(root.get("uiLayouts"), UiLayouts.class));
        }
        config.uiLayouts.init(context.getResources());
        return config;
    }

    /**
     * Builds one dashboard from its JSON node. Widgets whose source is unknown are skipped, and
     * the rest are numbered by the count kept so far.
     */
    private static DashboardConfiguration parseDashboard(ObjectMapper mapper, Config config, JsonNode node) throws IOException {
        ArrayList<WidgetHolder> widgets = new ArrayList<>();
        for (JsonNode widget : node.path("widgets")) {
            Source source = config.getSource(widget.path("source").asLong());
            if (source == null) {
                continue;
            }
            int id = widget.path("id").asInt();
            // A missing uuid gets a random one, which differs on every parse of the same
            // configuration.
            String uuid = text(widget, "uuid");
            // Bound only when "tileView" is present and not null; otherwise null is passed.
            TileView tileView = widget.hasNonNull("tileView") ? mapper.treeToValue(widget.get("tileView"), TileView.class) : null;
            // Defaults: typeId STATIC_RENDER_VIEW_ID, enabled true, configurable false, and
            // tileReference the widget's own id.
            WidgetHolder holder = new WidgetHolder(id, text(widget, "title"),
                    uuid != null ? uuid : UUID.randomUUID().toString(),
                    widget.path("typeId").asInt(WidgetHolder.STATIC_RENDER_VIEW_ID),
                    widget.path("enabled").asBoolean(true),
                    widget.path("configurable").asBoolean(false),
                    widgets.size(), source, text(widget, "itemId"), text(widget, "categoryId"),
                    widget.path("tileReference").asLong(id), tileView);
            holder.setVisible(widget.path("visible").asBoolean(true));
            // Unlike menu entries, widgets take no "order" from the JSON: their order is their
            // index among the kept widgets.
            holder.setOrder(widgets.size());
            widgets.add(holder);
        }
        // reference reads 0 when absent. OFF is the fallback given to EnumUtils.safeValueOf for
        // the customization. An ImageConfig is built even when its URL is null.
        return new DashboardConfiguration(node.path("id").asInt(), node.path("reference").asLong(),
                EnumUtils.safeValueOf(DashboardCustomization.class, text(node, "customization"), DashboardCustomization.OFF),
                node.path("showTitle").asBoolean(false), node.path("showLogo").asBoolean(false),
                text(node, "title"), text(node, "subtitle"), widgets, text(node, "headerLayout"),
                text(node, "titleColor"), text(node, "subtitleColor"), text(node, "analyticsName"),
                ColorUtils.parseColor(text(node, "backgroundColor")),
                new ImageConfig(text(node, "backgroundImageURL")), new ImageConfig(text(node, "logoURL")),
                node.path("fillHeight").asBoolean(false));
    }

    /**
     * The layouts of the asset ui_layouts.json ({"layouts": [...]}), or none.
     */
    @NonNull
    private static UiLayouts readDefaultLayouts(Context context, ObjectMapper mapper) {
        UiLayouts layouts = null;
        // A missing asset or malformed JSON both surface as IOException (Jackson's parse errors
        // extend it) and are only logged at debug level.
        try (InputStream in = context.getAssets().open(DEFAULT_LAYOUTS_ASSET)) {
            layouts = mapper.readValue(in, UiLayouts.class);
        } catch (IOException e) {
            Logger.debug("No default layouts: " + e.getMessage());
        }
        // Either failure is replaced by layouts bound from {"layouts": []}, so the caller always
        // receives an object built from a layouts array.
        if (layouts == null || layouts.getLayouts() == null) {
            layouts = mapper.convertValue(mapper.createObjectNode().set("layouts", mapper.createArrayNode()), UiLayouts.class);
        }
        return layouts;
    }

    @Nullable
    private static String text(JsonNode node, String key) {
        // A missing key or JSON null gives null. A number or boolean comes back as its text, so 5
        // gives "5". An object or array gives Jackson's asText result, an empty string.
        JsonNode value = node.get(key);
        return value == null || value.isNull() ? null : value.asText();
    }
}
