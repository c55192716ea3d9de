package fr.zenberel.modules.article.ui.widget;

import android.os.Looper;
import android.widget.FrameLayout;

import fr.zenberel.modules.article.ModuleArticleFactory;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.stubs.CmsServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleWidgetViewTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        CacheManager_.getInstance_(RuntimeEnvironment.getApplication()).clear();
        server = new CmsServer(new File("src/test/resources/cms/article")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTileShowsTheFirstItemOfItsSource() throws Exception {
        Source source = CustomJacksonHttpMessageConverter.createObjectMapper()
                .readValue("{\"id\": 10, \"module\": \"article\"}", Source.class);
        WidgetHolder holder = new WidgetHolder(1, "News", source, 1, true, new TileView());
        BaseWidgetView view = new ModuleArticleFactory().buildWidgetView(holder, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertTrue(view instanceof ArticleWidgetView);

        view.init(holder);
        ArticleWidgetView tile = (ArticleWidgetView) view;
        for (int i = 0; i < 1500 && tile.getItem() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Town hall", tile.title.getText().toString());
        assertEquals("Open today", tile.description.getText().toString());
        assertEquals("Town hall", tile.getItem().getData().getName());
    }
}
