/*
 * Checks that a push registration reaches the stub CMS server only after a registration id has
 * been stored, and that the posted JSON carries that id, the settings uid and the selected app
 * ids. The test points the shared ClientConfig at a local CmsServer and makes the background
 * executor run tasks inline. It calls forceSendRegistration once before and once after writing the
 * id to Hawk, then reads the bodies the server recorded under the registration path. The finally
 * block puts back the default executor and stops the server, so later tests in the same JVM do not
 * inherit the inline executor.
 */
package fr.zenberel.modules.notifications.core.push;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void registrationGoesWithSelectedAppsAndUidOnlyOnceAnIdIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CmsServer server = new CmsServer(new File("src/test/resources/cms/appswitch")).start();
        // ClientConfig is a process-wide singleton, so setting rootUrl here sends every request
        // the manager makes to the stub.
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        // the background send runs at once, so "nothing sent" is known when the call returns
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            PushManager pushManager = PushManager_.getInstance_(context);
            // The selected apps are set before any send, so the expected appIds array comes from
            // this list, in this order.
            ConfigLoaderManager.setSelectedApps(Arrays.asList(101, 102));

            // No id is stored under REGISTRATION_ID_KEY yet, so the manager is expected to skip
            // the send and leave the server's list empty.
            pushManager.forceSendRegistration(pushManager.getRegistrationId());
            assertTrue(server.getPosts("/push/registration").isEmpty());

            // Writing under the manager's own key makes the next getRegistrationId call return
            // device-1.
            Hawk.put(PushManager.REGISTRATION_ID_KEY, "device-1");
            pushManager.forceSendRegistration(pushManager.getRegistrationId());
            List<String> posts = server.getPosts("/push/registration");
            // Exactly one post is expected; a second entry would mean the earlier call had also
            // sent.
            assertEquals(1, posts.size());
            JsonNode body = new ObjectMapper().readTree(posts.get(0));
            assertEquals("device-1", body.get("registrationId").asText());
            assertEquals(SettingsManager_.getInstance_(context).getUid(), body.get("uid").asText());
            // JsonNode.toString gives compact JSON, so the expected text has no spaces and keeps
            // the list order 101, 102.
            assertEquals("[101,102]", body.get("appIds").toString());
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            server.stop();
        }
    }
}
