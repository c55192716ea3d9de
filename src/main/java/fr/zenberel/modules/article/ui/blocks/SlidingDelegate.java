/*
 * Builds an article's sliding-content section. It inflates the stub, shows a header, and adds a
 * horizontal list that snaps one page at a time, with a title and previous/next arrows. The
 * current page index is shared by three parts: the scroll listener sets it from the first visible
 * page once scrolling settles, the arrows move it and scroll, and refreshHeader reads it to update
 * the title and arrows. A page whose title matches the parent article name is moved to the front
 * and opened first; otherwise the highlighted content index is the start page.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.SlidingContent;
import fr.zenberel.modules.common.model.item.article.SlidingContentItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

public class SlidingDelegate extends BlockDelegate {

    private final ArticleFragment articleFragment;
 /**
  * Title of an item to move to the front and open first; when it is null or empty, no reordering
  * happens.
  */
 @Nullable
    private String parentArticleName;

    private TextView title;
    private View nextView;
    private View previousView;
    @Nullable
    private List<SlidingContentItem> items;
    /**
     * Current page; the arrows keep it between 0 and items.size() - 1.
     */
    private int index = 0;
    private RecyclerView flipper;

    public SlidingDelegate(@NonNull Article article, @NonNull ViewStub viewStub, @NonNull ArticleFragment articleFragment, @Nullable String parentArticleName) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
        this.parentArticleName = parentArticleName;
    }

    @Override
    public void init(@NonNull Context ctx) {
        // If any data or the stub is missing, nothing is inflated and the view fields stay null;
        // refreshHeader then returns early because items is null.
        if (article == null) return;

        SlidingContent slidingContent = article.getSlidingContent();
        if (slidingContent == null) return;
        if (slidingContent.getSectionTitle() == null) return;
        if (!CollectionUtils.hasItems(slidingContent.getContent())) return;
        if (viewStub == null) return;
        ViewStub stub = viewStub.get();
        if (stub == null) return;

        // Inflating takes the stub out of the hierarchy, so this path runs once per stub.
        final ViewGroup container = (ViewGroup) stub.inflate();
        TextView headerText = container.findViewById(R.id.header);
        applySectionStyle(headerText, R.string.article_section_video);
        headerText.setText(slidingContent.getSectionTitle());

        flipper = container.findViewById(R.id.flipper);
        // Snapping makes a fling stop on a single page, so one page is fully visible when
        // scrolling settles.
        new PagerSnapHelper().attachToRecyclerView(flipper);
        flipper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the settled state updates the index; drags and flings in progress leave the
                // header unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    SlidingDelegate.this.index = layoutManager.findFirstVisibleItemPosition();
                    refreshHeader();

                    // The page that came into view is laid out again so its WebView height is
                    // measured anew.
                    View itemVisible = layoutManager.findViewByPosition(index);
                    itemVisible.requestLayout();
                }
            }
        });
        SlidingAdapter adapter = new SlidingAdapter(articleFragment);
        adapter.addAll(slidingContent.getContent());
        flipper.setAdapter(adapter);
        previousView = container.findViewById(R.id.previousView);
        title = container.findViewById(R.id.title);
        nextView = container.findViewById(R.id.nextView);
        // The adapter's own list, so that the reordering below is what the pages show.
        items = adapter.getItems();

        if (items != null) {
            // The default start page, used unless a title match below overrides it.
            SlidingDelegate.this.index = slidingContent.getHighlightContent();
            boolean hasParentName = StringUtils.hasLength(parentArticleName);
            if (hasParentName) {
                int i = 0;
                for (SlidingContentItem item : items) {
                    if (parentArticleName.equals(item.getTitle())) {
                        // Example: with items A, B, C and parent name "C", the match at i = 2
                        // gives C, A, B and start page 0. The loop breaks at once because the list
                        // has just changed under the iterator.
                        items.remove(i);
                        items.add(0, item);
                        SlidingDelegate.this.index = 0;
                        break;
                    }
                    i++;
                }
            }

            previousView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing on the first page.
                    if (SlidingDelegate.this.index > 0) {
                        SlidingDelegate.this.index--;
                        flipper.smoothScrollToPosition(SlidingDelegate.this.index);
                    }
                }
            });

            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three items, next works from pages 0 and 1 and stops at 2.
                    if (SlidingDelegate.this.index < items.size() - 1) {
                        SlidingDelegate.this.index++;
                        flipper.smoothScrollToPosition(SlidingDelegate.this.index);
                    }
                }
            });
        }

        // Jumps without animation to the start page, then shows its title and arrows.
        flipper.scrollToPosition(this.index);
        refreshHeader();
    }

    private void refreshHeader() {
        if(items == null) return;
        // Example: with a single item, index 0 is both ends, so both arrows become INVISIBLE; they
        // are hidden but still take their space in the layout.
        title.setText(items.get(index).getTitle());
        previousView.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        nextView.setVisibility(index == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
