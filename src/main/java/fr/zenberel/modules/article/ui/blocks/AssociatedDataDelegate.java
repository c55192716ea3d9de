/*
 * Shows an article's associated items grouped into categories, one category at a time. When the
 * article has categories, init inflates the stub and wires previous and next arrows that move
 * index through the list. It then calls refreshSelectedItem, which rebuilds the item rows for the
 * selected category. The view fields are set during init, and the listeners and
 * refreshSelectedItem depend on them, so those run only after a successful inflate. Tapping a row
 * hands its item to the fragment's redirectDataModel.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.ArticleFragment;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

public class AssociatedDataDelegate extends BlockDelegate {

    /**
     * Position of the selected category. The arrow listeners keep it between 0 and
     * categories.size() - 1, and nothing resets it after init.
     */
    private int index = 0;
    private final ArticleFragment articleFragment;

    private ViewGroup list;
    private View previousView;
    private TextView title;
    private View nextView;
    private ArrayList<AssociatedDataCategory> categories;

    public AssociatedDataDelegate(Article article, ViewStub viewStub, ArticleFragment articleFragment) {
        super(article, viewStub);
        this.articleFragment = articleFragment;
    }

    @Override
    public void init(@NonNull Context context) {
        // Kept in a field because the click listeners and refreshSelectedItem read it later.
        categories = article.getAssociatedArticles();

        if (CollectionUtils.hasItems(categories)) {
            if (viewStub != null) {
                // The stub is held weakly and may already be collected, in which case nothing is
                // shown. A ViewStub can be inflated only once, so init is meant to run a single
                // time.
                ViewStub stub = viewStub.get();
                if (stub != null) {
                    ViewGroup view = (ViewGroup) stub.inflate();

                    TextView header = view.findViewById(R.id.header);
                    applySectionStyle(header, R.string.article_section_video);
                    // Runs after applySectionStyle, so the header ends up showing the article's
                    // own section title rather than the string resource.
                    header.setText(article.getAssociatedArticleSectionTitle());

                    list = view.findViewById(R.id.list);

                    View slidingHeader = view.findViewById(R.id.slidingHeader);
                    previousView = view.findViewById(R.id.previousView);
                    title = view.findViewById(R.id.title);
                    nextView = view.findViewById(R.id.nextView);

                    previousView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clamped at the first category, so a tap there changes nothing.
                            if (index > 0) {
                                index--;
                                refreshSelectedItem();
                            }
                        }
                    });

                    nextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clamped at the last category. With 3 categories, index stops at 2.
                            if (index < categories.size() - 1) {
                                index++;
                                refreshSelectedItem();
                            }
                        }
                    });

                    // With a single category the arrows and title strip are hidden, and the call
                    // below still fills the list.
                    if (categories.size() <= 1) {
                        slidingHeader.setVisibility(View.GONE);
                    }

                    refreshSelectedItem();
                }
            }
        }
    }

    private void refreshSelectedItem() {
        final AssociatedDataCategory category = categories.get(index);

        title.setText(category.getName());
        // INVISIBLE rather than GONE keeps each arrow's space, so the title does not shift. With 3
        // categories, index 0 hides previous, index 1 shows both arrows and index 2 hides next.
        previousView.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        nextView.setVisibility(index == categories.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // Clears the rows of the previously selected category before the new ones are added.
        list.removeAllViews();

        if (category.getData() != null) {
            Context context = list.getContext();

            for (final BaseItem associatedData : category.getData()) {
                // A null data list or a null item is skipped, which leaves the list empty or
                // shorter instead of failing.
                if (associatedData != null) {
                    // Inflated against the list so it gets the list's layout params, but not
                    // attached yet; addView at the end attaches it.
                    ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lp_article_complex_block_associated_article_item, list, false);
                    ImageView image = itemView.findViewById(R.id.image);
                    TextView itemTitle = itemView.findViewById(R.id.title);
                    TextView description = itemView.findViewById(R.id.description);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // associatedData is captured for each row separately, so every row
                            // redirects to its own item.
                            articleFragment.redirectDataModel(associatedData);
                        }
                    });

                    // A missing or empty URL shows the placeholder directly and skips the Picasso
                    // request.
                    if (StringUtils.hasLength(associatedData.getImageURL())) {
                        Picasso.get().load(associatedData.getImageURL())
                                .resizeDimen(R.dimen.lp_common_list_item_image_width, R.dimen.lp_common_list_item_image_height)
                                .onlyScaleDown()
                                .centerCrop()
                                .placeholder(R.drawable.widget_placeholder)
                                .into(image);
                    } else {
                        image.setImageResource(R.drawable.widget_placeholder);
                    }

                    itemTitle.setText(associatedData.getName());

                    if (StringUtils.hasLength(associatedData.getDescription())) {
                        description.setText(StringUtils.fromHtml(associatedData.getDescription()));
                    } else {
                        description.setText("");
                    }

                    list.addView(itemView);
                }
            }
        }
    }
}
