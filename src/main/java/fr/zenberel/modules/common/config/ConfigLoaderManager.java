/*
 * Chooses which configuration id to load, fetches that configuration from the CMS on a background
 * thread, and installs the parsed result through Config.setInstance. load tries the network first
 * and writes the raw tree to lp_config/{id}.json in the app's files folder only after it parsed,
 * then falls back to parsing that file when the download or its parsing fails. The selected app
 * ids and the forced id persist in Hawk, while the temporary id lives only in a static field.
 * ConfigRestClient makes the call through AbstractRestClientProxy's execute, with a RestTemplate
 * that reads responses only as JSON.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Loads the app configuration from the CMS (GET /config or /config/{appId}) and makes it
 * Config.getInstance(). Each loaded configuration is kept in the app's files, and used when the
 * CMS cannot be reached. Also keeps which apps the user selected (Hawk).
 */
public class ConfigLoaderManager {

    /**
     * Both methods are called on the background thread that ran the load, not on the main thread.
     */
    public interface OnConfigurationLoaded {
        void onConfigurationLoaded();

        void onConfigurationError();
    }

    /**
     * Holds the ids joined by commas as one string, e.g. "12,7".
     */
    private static final String SELECTED_APPS_KEY = "lp_config_selected_apps";
    /**
     * Holds an int, where DEFAULT_APP means nothing is forced.
     */
    private static final String FORCED_APP_ID_KEY = "lp_config_forced_app_id";
    private static final String FOLDER = "lp_config";
    /**
     * No app id: the CMS's default configuration.
     */
    private static final int DEFAULT_APP = 0;

    /**
     * Set for the rest of this process only.
     */
    @Nullable
    private static volatile Integer temporaryAppId;

    /**
     * Keeps the application context when there is one, so the manager does not hold on to an
     * activity.
     */
    private final Context context;

    public ConfigLoaderManager(@NonNull Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LanguageHelper.init(this.context);
    }

    /**
     * The ids of the apps the user selected, in selection order; a new list each time.
     */
    @NonNull
    public static List<Integer> getSelectedAppIds() {
        List<Integer> ids = new ArrayList<>();
        // Nothing stored reads as "", whose split gives one empty piece that is skipped, so the
        // list comes back empty. "12,7" gives [12, 7].
        String stored = Hawk.get(SELECTED_APPS_KEY, "");
        for (String id : stored.split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    public static void setSelectedApps(@Nullable List<Integer> appIds) {
        // Null ids are skipped. A null or empty list stores "", which reads back as an empty list.
        StringBuilder stored = new StringBuilder();
        if (appIds != null) {
            for (Integer id : appIds) {
                if (id != null) {
                    stored.append(stored.length() > 0 ? "," : "").append(id);
                }
            }
        }
        Hawk.put(SELECTED_APPS_KEY, stored.toString());
    }

    /**
     * The configuration id loaded from now on, also after a restart.
     */
    public static void forceAppId(int appId) {
        // Forcing DEFAULT_APP stores 0, which getAppIdToLoad treats as no forced id.
        Hawk.put(FORCED_APP_ID_KEY, appId);
    }

    /**
     * The configuration id loaded next, until the process ends (e.g. a version chosen in the
     * settings, applied by a restart of the activities).
     */
    public static void temporaryForceAppId(int appId) {
        // Volatile, because it is read on the loading thread.
        temporaryAppId = appId;
    }

    /**
     * The temporary id, else the forced id, else the first selected app, else the default.
     */
    static int getAppIdToLoad() {
        // Read once into a local, so the null check and the return see the same value even if
        // another thread changes it in between.
        Integer temporary = temporaryAppId;
        if (temporary != null) {
            return temporary;
        }
        // Example: no temporary id, forced id 0 and selected "12,7" give 12. With nothing selected
        // either, the result is DEFAULT_APP.
        int forced = Hawk.get(FORCED_APP_ID_KEY, DEFAULT_APP);
        if (forced != DEFAULT_APP) {
            return forced;
        }
        List<Integer> selected = getSelectedAppIds();
        return selected.isEmpty() ? DEFAULT_APP : selected.get(0);
    }

    public void loadConfigurationOrTryDownload(@NonNull OnConfigurationLoaded callback) {
        // The id is chosen when this call is made, not when the background task runs.
        loadConfigurationOrTryDownload(getAppIdToLoad(), callback);
    }

    /**
     * Downloads the configuration off the main thread, else takes the stored one, and calls back
     * from that thread.
     */
    public void loadConfigurationOrTryDownload(final int appId, @NonNull final OnConfigurationLoaded callback) {
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                // The network call and the file access both block here, off the main thread.
                Config config = load(appId);
                if (config != null) {
                    // Installed before the callback, so code run from onConfigurationLoaded reads
                    // the new configuration through Config.getInstance.
                    Config.setInstance(config);
                    DashboardManager.getInstance().clearDashboardCache();
                    callback.onConfigurationLoaded();
                } else {
                    callback.onConfigurationError();
                }
            }
        });
    }

    @Nullable
    private Config load(int appId) {
        ObjectMapper mapper = CustomJacksonHttpMessageConverter.createObjectMapper();
        // One file per app id, e.g. lp_config/0.json for the default configuration.
        File file = new File(new File(context.getFilesDir(), FOLDER), appId + ".json");
        try {
            // RuntimeException is caught too, so any unchecked failure of the call or the parse
            // falls through to the stored copy.
            JsonNode data = new ConfigRestClient(context).getConfiguration(appId);
            Config config = Config.parse(context, data);
            // Stored only after parse succeeded, so a response that cannot be parsed never
            // replaces the stored copy. store only logs its own failures, and the new
            // configuration is still returned.
            store(file, mapper.writeValueAsBytes(data));
            return config;
        } catch (RestException | IOException | RuntimeException e) {
            Logger.warn("Can't download the configuration %d", e, appId);
        }
        // Reached only after the download failed. A missing or unreadable file ends in null, which
        // leads to onConfigurationError.
        if (file.exists()) {
            try {
                return Config.parse(context, mapper.readTree(file));
            } catch (IOException | RuntimeException e) {
                Logger.warn("Can't read the stored configuration %d", e, appId);
            }
        }
        return null;
    }

    private static void store(File file, byte[] content) {
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        // The content is written to a .tmp file and then renamed, so the stored file is replaced
        // only by a complete write. If the write or the rename fails, the previous file stays as
        // it was.
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(content);
        } catch (IOException e) {
            Logger.warn("Can't store the configuration", e);
            return;
        }
        if (!tmp.renameTo(file)) {
            Logger.warn("Can't store the configuration");
        }
    }

    /**
     * Envelope of the configuration, kept as a JSON tree.
     */
    static class ConfigResultDTO extends ResultDTO<JsonNode> {
    }

    /**
     * The configuration call, through the common REST set-up (headers, request factory, errors).
     */
    private static final class ConfigRestClient extends AbstractRestClientProxy implements RestClientSupport, RestClientRootUrl {

        /**
         * Its converters are replaced in the constructor by a single
         * CustomJacksonHttpMessageConverter.
         */
        private RestTemplate restTemplate = new RestTemplate();
        /**
         * Prefix of the request URL, changed only through setRootUrl. getConfiguration appends the
         * path to it.
         */
        private String rootUrl = "";

        ConfigRestClient(Context context) {
            // These inherited fields are assigned before configureRestClient, which runs last in
            // the constructor.
            commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context);
            baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context);
            this.context = context;
            // Clearing first leaves the Jackson converter as the only one, so the body is read as
            // ConfigResultDTO with data kept as a JSON tree.
            restTemplate.getMessageConverters().clear();
            restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
            configureRestClient();
        }

        JsonNode getConfiguration(final int appId) throws RestException {
            JsonNode data = execute(new RestExecutor<JsonNode>() {
                @Override
                public ResultDTO<JsonNode> execute() {
                    // DEFAULT_APP asks for "/config"; app 12 asks for "/config/12".
                    String path = appId == DEFAULT_APP ? "/config" : "/config/" + appId;
                    return restTemplate.exchange(rootUrl.concat(path), HttpMethod.GET, null, ConfigResultDTO.class).getBody();
                }
            }).getData();
            // An envelope without data becomes a RestException, so load falls back to the stored
            // file.
            if (data == null) {
                throw new RestException(RestException.NO_RESPONSE, "No configuration");
            }
            return data;
        }

        @Override
        protected RestClientSupport getRestClientSupport() {
            // The client serves as its own RestClientSupport and RestClientRootUrl, so the base
            // class reaches the template and the root URL through it.
            return this;
        }

        @Override
        protected RestClientRootUrl getRestClientRootUrl() {
            return this;
        }

        @Override
        public RestTemplate getRestTemplate() {
            return restTemplate;
        }

        @Override
        public void setRestTemplate(RestTemplate restTemplate) {
            this.restTemplate = restTemplate;
        }

        @Override
        public String getRootUrl() {
            return rootUrl;
        }

        @Override
        public void setRootUrl(String rootUrl) {
            this.rootUrl = rootUrl;
        }
    }
}
