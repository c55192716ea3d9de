/*
 * Checks how widget tiles choose a layout. A StaticTileAdapter gives view type 0, the base layout,
 * to a holder built without a tile view. Layouts read from JSON with the app's Jackson mapper can
 * override an empty UiLayouts. Once pushed into the Config singleton, a StaticWidgetView built on
 * such a layout adds its configured view, even when that view has no id.
 */
package fr.zenberel.modules.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.widget.model.UiLayouts;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TileLayoutsTest {

    /**
     * The mapper is set up as the REST converter sets it up, so the JSON here is read the way the
     * app reads its responses.
     */
    private final ObjectMapper mapper = CustomJacksonHttpMessageConverter.createObjectMapper();

    @Test
    public void aTileWithoutTileViewTakesTheBaseLayout() throws Exception {
        Source source = mapper.readValue("{\"id\": 1, \"module\": \"article\"}", Source.class);
        StaticTileAdapter<WidgetHolder> adapter = new StaticTileAdapter<>(RuntimeEnvironment.getApplication(), 8, 1);
        adapter.addAll(Collections.singletonList(new WidgetHolder(1, "News", source, 1, true, null)));
        // View type 0 is the base layout, per the test name.
        assertEquals(0, adapter.getItemViewType(0));
    }

    @Test
    public void configuredLayoutsOverrideAnEmptyBaseAndAViewWithoutIdIsStillAdded() throws Exception {
        UiLayouts layouts = new UiLayouts();
        // The override adds the LABEL layout to a UiLayouts that held nothing.
        layouts.override(mapper.readValue("{\"layouts\": [{\"id\": \"LABEL\", \"views\": [{\"type\": \"text\"}]}]}", UiLayouts.class));
        assertNotNull(layouts.getLayout("LABEL"));

        // This changes the shared Config instance, which the tile built next is expected to read
        // LABEL from.
        Config.getInstance().getUiLayouts().override(layouts);
        StaticWidgetView tile = new StaticWidgetView(new FrameLayout(RuntimeEnvironment.getApplication()), "LABEL");
        ViewGroup itemView = (ViewGroup) tile.itemView;
        // The configured view is expected to be the last child added to the item view.
        View added = itemView.getChildAt(itemView.getChildCount() - 1);
        assertTrue(added instanceof TextView);
        // The JSON gives the text view no id, so it keeps NO_ID and is still added.
        assertEquals(View.NO_ID, added.getId());
    }
}
