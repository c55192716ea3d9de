/*
 * Builds the article's video section. When the article has videos and the stub is still available,
 * it inflates the stub, styles the header and adds one tappable row per video, in list order, with
 * a thumbnail and a name. A tap asks Config for a screen for the video, and the result is started
 * only when it is an Intent.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.List;

public class VideoDelegate extends BlockDelegate {

    public VideoDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(@NonNull Context ctx) {
        final List<Video> videos = article.getVideos();
        if (!CollectionUtils.hasItems(videos)) return;
        if (viewStub == null) return;
        ViewStub stub = viewStub.get();
        if (stub == null) return;
        final ViewGroup container = (ViewGroup) stub.inflate();

        TextView headerText = container.findViewById(R.id.header);
        applySectionStyle(headerText, R.string.article_section_video);

        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        for (final Video video : videos) {
            // The container supplies the layout params, but the row is not attached here; addView
            // below attaches it once.
            View view = layoutInflater.inflate(R.layout.lp_article_video_item, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result need not be an Intent; any other kind of result is ignored, so
                    // the tap does nothing.
                    Object intent = Config.getInstance().getDataModelUi(v.getContext(), video, true, null);
                    if (intent instanceof Intent)
                        v.getContext().startActivity((Intent) intent);
                }
            });

            // fit() waits until the ImageView has a size, and centerCrop fills it by cutting off
            // the overflow.
            Picasso.get()
                    .load(video.getThumbnail())
                    .fit()
                    .centerCrop()
                    .into((ImageView) view.findViewById(R.id.thumbnail));

            TextView titleText = view.findViewById(R.id.title);
            titleText.setText(video.getName());

            // Rows go after the header in list order.
            container.addView(view);
        }
    }
}
