package fr.zenberel.modules.menu;

import android.app.Application;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.appswitch.ModuleAppSwitchFactory;
import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.dynamic.ModuleDynamicFactory;
import fr.zenberel.modules.favourites.ModuleFavouritesFactory;
import fr.zenberel.modules.practicalinfos.ModulePracticalInfosFactory;
import fr.zenberel.modules.socialplus.ModuleSocialPlusFactory;
import fr.zenberel.modules.supermodule.ModuleSuperModuleFactory;

/**
 * Sets up storage and images, and registers every module factory with the configuration.
 */
public class MainApplication extends Application {

    // Picasso keeps one singleton per process and refuses a second one
    private static boolean picassoSet;

    @Override
    public void onCreate() {
        super.onCreate();
        // Conceal, Hawk's default encryption, needs native code that is not always there
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        if (!picassoSet) {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
            picassoSet = true;
        }

        Config.registerFactory(new ModuleAppSwitchFactory());
        Config.registerFactory(new ModuleArticleFactory());
        Config.registerFactory(new ModuleDynamicFactory());
        Config.registerFactory(new ModulePracticalInfosFactory());
        Config.registerFactory(new ModuleSocialPlusFactory());
        Config.registerFactory(new ModuleFavouritesFactory());
        Config.registerFactory(new ModuleSuperModuleFactory());
    }
}
