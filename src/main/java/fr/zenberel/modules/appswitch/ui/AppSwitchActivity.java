package fr.zenberel.modules.appswitch.ui;

import android.content.Intent;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.ui.BaseModuleActivity;
import fr.zenberel.modules.menu.MainActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the app list until the user has chosen an app and its configuration is loaded, then goes
 * on to the launcher, which shows that app.
 */
@EActivity(resName = "lp_appswitch_container")
public class AppSwitchActivity extends BaseModuleActivity implements ConfigLoaderManager.OnConfigurationLoaded {

    @Extra("sourceIdArg")
    long sourceId;

    @Extra("moduleTitleArg")
    String overidedTitle;

    @AfterViews
    void afterViews() {
        // A recreated screen keeps the list and the loading that the system restored.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            startFragmentWithTag(null, AppSwitchFragment_.builder().sourceId(sourceId).overrideTitle(overidedTitle).build(), false, true);
        }
    }

    /**
     * Called by AppSwitchLoadingFragment on the main thread once the chosen app's configuration is
     * the current one: back to the launcher that asked for a choice, else a new launcher.
     */
    @Override
    public void onConfigurationLoaded() {
        if (getCallingActivity() == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The loading fragment has shown the error; the list stays for another try.
     */
    @Override
    public void onConfigurationError() {
    }
}
