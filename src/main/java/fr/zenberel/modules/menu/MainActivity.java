/*
 * Launcher activity: loads the app configuration, then either hands over to the app-switch screen
 * when no app is selected yet or fills the drawer menu and shows the dashboard. Loading reports
 * back through onConfigurationLoaded or onConfigurationError, and both repost to the UI thread. An
 * error reveals a view that retries when tapped. The drawer lists visible menu entries sorted by
 * order, each row made by its entry's module factory, followed by a settings row. A tap closes the
 * drawer and opens the module screen or settings.
 */
package fr.zenberel.modules.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.appswitch.ModuleAppSwitchFactory;
import fr.zenberel.modules.appswitch.ui.AppSwitchActivity_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.StaticMenuItemHolder;
import fr.zenberel.modules.common.ui.BaseModuleActivity;
import fr.zenberel.modules.favourites.ModuleFavouritesFactory;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;
import fr.zenberel.modules.settings.ui.SettingsFragment;
import fr.zenberel.modules.settings.ui.SettingsFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The launcher: loads the app configuration, shows its menu in a drawer (one row per entry, built
 * by the entry's module, then a settings row) and its dashboard as the root screen.
 */
public class MainActivity extends BaseModuleActivity implements ConfigLoaderManager.OnConfigurationLoaded {

    /**
     * View type of the settings row. onCreateViewHolder tells this row apart by the value alone,
     * so module factories' view types must differ from -1.
     */
    private static final int SETTINGS_VIEW_TYPE = -1;

    private final MenuAdapter menuAdapter = new MenuAdapter();
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private View configError;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_menu_activity);
        drawer = findViewById(R.id.menu_drawer);
        // The toggle draws the drawer icon and, registered as the drawer listener, keeps that icon
        // in step with the drawer's slide.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.lp_menu_open, R.string.lp_menu_close);
        drawer.addDrawerListener(drawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView menuList = findViewById(R.id.menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(menuAdapter);
        configError = findViewById(R.id.menu_config_error);
        configError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConfiguration();
            }
        });
        loadConfiguration();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the restore so the icon matches whether the drawer came back open or
        // closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer; any other item goes
        // to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first instead of leaving the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void loadConfiguration() {
        // Hides a previous error and shows loading before every attempt, including retries from
        // the error view.
        configError.setVisibility(View.GONE);
        setLoadingState(true);
        // A new ConfigLoaderManager is made for each attempt, with this activity as both context
        // and listener.
        new ConfigLoaderManager(this).loadConfigurationOrTryDownload(this);
    }

    @Override
    public void onConfigurationLoaded() {
        // called from the loading thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result may arrive after the activity has started finishing; it is then
                // dropped so no fragment is started.
                if (isFinishing()) {
                    return;
                }
                setLoadingState(false);
                showConfiguration();
            }
        });
    }

    @Override
    public void onConfigurationError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingState(false);
                // The error view stays visible until tapped, and its click listener calls
                // loadConfiguration again.
                configError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showConfiguration() {
        // The app-switch module lets the user choose the app first; it comes back here once chosen
        if (ConfigLoaderManager.getSelectedAppIds().isEmpty()) {
            // The first source whose factory is ModuleAppSwitchFactory is used. If there is none,
            // the menu is built even though no app is selected.
            for (Source source : Config.getInstance().getSources()) {
                if (source.getFactory() instanceof ModuleAppSwitchFactory) {
                    AppSwitchActivity_.intent(this).sourceId(source.getId()).start();
                    // This activity ends here and the menu is never built; the app-switch screen
                    // takes over.
                    finish();
                    return;
                }
            }
        }

        List<MenuModuleHolder> entries = new ArrayList<>();
        for (MenuModuleHolder entry : Config.getInstance().getMenu()) {
            // the favourites entry shows only where the configuration supports favourites
            if (entry.isVisible() && (!(entry.getSource().getFactory() instanceof ModuleFavouritesFactory)
                    || FavoriteUserPreferenceManager.isSupported())) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<MenuModuleHolder>() {
            @Override
            public int compare(MenuModuleHolder lhs, MenuModuleHolder rhs) {
                // Ascending by order, for example orders 3, 1, 2 give 1, 2, 3. Collections.sort is
                // stable, so equal orders keep their configuration order.
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        menuAdapter.setEntries(entries);
        // The dashboard becomes the screen shown under the menu once the entries are set.
        startFragmentWithTag(null, new DashboardFragment(), false, true);
    }

    private void openEntry(int position) {
        drawer.closeDrawer(GravityCompat.START);
        // Any position past the module entries gives null, which means the settings row.
        MenuModuleHolder entry = menuAdapter.getEntry(position);
        if (entry == null) {
            SettingsFragment settings = SettingsFragment_.builder().build();
            AppConfig appConfig = Config.getInstance().getAppConfig();
            // Without an AppConfig the settings screen opens with no editor info or terms URL.
            if (appConfig != null) {
                settings.setEditorInfo(appConfig.getEditorInfo());
                settings.setCguUrl(appConfig.getCguUrl());
            }
            startFragmentWithTag(null, settings, false, false);
            return;
        }
        // The entry's title is passed to the factory along with its source. A null builder means
        // nothing is opened, though the drawer has already closed.
        FragmentBuilder<?, ? extends AbstractModuleFragment> builder = entry.getSource().getFactory()
                .buildModuleFragmentBuilder(this, entry.getSource(), entry.getTitle());
        if (builder != null) {
            Config.showUi(this, builder);
        }
    }

    /**
     * The configuration's menu entries, each row made by its module's factory, then the settings row.
     */
    private class MenuAdapter extends RecyclerView.Adapter<BaseClickableViewHolder> implements BaseClickableViewHolder.OnItemClicked {

        private final List<MenuModuleHolder> entries = new ArrayList<>();
        // the factory that gave each view type
        private final SparseArray<BaseModuleFactory> factories = new SparseArray<>();

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list
         * don't reach it, then redraws every row.
         */
        void setEntries(@NonNull List<MenuModuleHolder> entries) {
            this.entries.clear();
            this.entries.addAll(entries);
            notifyDataSetChanged();
        }

        /**
         * Null for the settings row.
         */
        @Nullable
        MenuModuleHolder getEntry(int position) {
            // For example, with 4 entries, positions 0 to 3 are entries and position 4 is the
            // settings row.
            return position < entries.size() ? entries.get(position) : null;
        }

        @Override
        public int getItemCount() {
            // The extra row is settings, so it shows even when the configuration has no visible
            // entries.
            return entries.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            MenuModuleHolder entry = getEntry(position);
            if (entry == null) {
                return SETTINGS_VIEW_TYPE;
            }
            BaseModuleFactory factory = entry.getSource().getFactory();
            // onCreateViewHolder receives only the view type, so each type is mapped to the
            // factory that produced it. RecyclerView asks for a position's type before creating a
            // holder of that type. If two factories return the same type, the later put wins.
            int viewType = factory.getGenericViewType(null, entry);
            factories.put(viewType, factory);
            return viewType;
        }

        @NonNull
        @Override
        public BaseClickableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == SETTINGS_VIEW_TYPE) {
                return new StaticMenuItemHolder(parent);
            }
            return factories.get(viewType).createGenericViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseClickableViewHolder holder, int position) {
            MenuModuleHolder entry = getEntry(position);
            if (entry == null) {
                ((StaticMenuItemHolder) holder).title.setText(R.string.lp_menu_settings);
            } else {
                entry.getSource().getFactory().bindGenericViewHolder(holder, null, entry);
            }
            // Set on every bind because holders are recycled between positions.
            holder.setCallback(this);
        }

        @Override
        public void onItemClicked(int position) {
            openEntry(position);
        }
    }
}
