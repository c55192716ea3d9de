/*
 * Fills the fields of PDFFragment from its arguments, its article manager and its layout, and
 * makes some of its UI callbacks run only on the main thread while its view exists.
 * FragmentBuilder_ puts each argument into a Bundle under a fixed key, and build() attaches that
 * Bundle to a new instance. onCreate then reads the Bundle and registers the fragment with its own
 * view-change notifier. onViewCreated fires that notifier, which looks up every view and calls
 * afterViews. The volatile viewDestroyed_ flag, cleared in onCreateView and set in onDestroyView,
 * decides whether a wrapped callback reaches the parent.
 */
package fr.zenberel.components.pdf;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PDFFragment_
  extends PDFFragment
  implements HasViews, OnViewChangedListener
{

  public final static String SOURCE_ID_ARG = "sourceIdArg";
  public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
  public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
  public final static String IS_CUSTOMIZABLE_ARG = "customizable";
  public final static String ANALYTICS_ARG = "analytics";
  public final static String ID_ARG = "id";
  public final static String NAME_ARG = "name";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  /**
   * Starts true, so wrapped callbacks made before onCreateView are dropped. It is volatile because
   * background threads read it before posting work.
   */
  private volatile boolean viewDestroyed_ = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers listeners with whichever notifier is current, so this fragment's own
    // notifier is swapped in first. The previous one is put back afterwards so other setups are
    // not affected. init_ runs before super.onCreate, so the fields are already filled when the
    // parent's onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // Null before onCreateView and after onDestroyView, so any lookup made then yields null
    // instead of throwing.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root returned by the parent is kept for internalFindViewById. The flag is cleared only
    // once that root exists.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    viewDestroyed_ = false;
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references after the parent's teardown keeps the fragment from holding the
    // discarded view tree. Setting the flag last makes tasks still queued for the main thread skip
    // their call.
    contentView_ = null;
    loading = null;
    horizontalProgressBar = null;
    loadingText = null;
    empty = null;
    error = null;
    retryButton = null;
    pdfContainer = null;
    loadingLayout = null;
    pdfView = null;
    viewDestroyed_ = true;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    // getActivity() is used here, so the fragment must already be attached when onCreate runs.
    articleManager = ArticleManager_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated, so view lookups and afterViews happen only once the
    // view passed in exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // An id that is missing from the layout gives null. A cast below fails only if a view with
    // that id has another type. afterViews is called last, so it sees every field assigned.
    loading = hasViews.internalFindViewById(R.id.loading);
    horizontalProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.horizontal_progress_bar));
    loadingText = ((TextView) hasViews.internalFindViewById(R.id.loading_text));
    empty = hasViews.internalFindViewById(R.id.empty);
    error = hasViews.internalFindViewById(R.id.error);
    retryButton = hasViews.internalFindViewById(R.id.retry_button);
    pdfContainer = hasViews.internalFindViewById(R.id.pdf_container);
    loadingLayout = hasViews.internalFindViewById(R.id.loading_layout);
    pdfView = ((PDFView) hasViews.internalFindViewById(R.id.pdf_view));
    afterViews();
  }

  /**
   * Each field is set only when its key is present, so absent keys keep the field's default. For
   * example, builder().sourceId(5).build() assigns only sourceId = 5. A key stored with a null
   * value sets the field to null.
   */
  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      if (args_.containsKey(SOURCE_ID_ARG)) {
        sourceId = args_.getLong(SOURCE_ID_ARG);
      }
      if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
        overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
      }
      if (args_.containsKey(MODULE_MESSAGE_ARG)) {
        moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
      }
      if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
        isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
      }
      if (args_.containsKey(ANALYTICS_ARG)) {
        analytics = args_.getString(ANALYTICS_ARG);
      }
      if (args_.containsKey(ID_ARG)) {
        id_ = args_.getString(ID_ARG);
      }
      if (args_.containsKey(NAME_ARG)) {
        name = args_.getString(NAME_ARG);
      }
    }
  }

  @Override
  public void setTitle(final String title) {
    // On the main thread the parent runs at once, but only if the view still exists. From any
    // other thread the call is posted to the main thread with zero delay. The flag is checked
    // again when the task runs, because the view may be destroyed between posting and running. In
    // both cases a call made while the view is gone is silently dropped.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setTitle(title);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        public void run() {
          if (!viewDestroyed_) {
            PDFFragment_.super.setTitle(title);
          }
        }

      }, 0L);
    }
  }

  @Override
  protected void setLoadingState(final boolean active) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.setLoadingState(active);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        public void run() {
          if (!viewDestroyed_) {
            PDFFragment_.super.setLoadingState(active);
          }
        }

      }, 0L);
    }
  }

  @Override
  protected void showToast(final String message, final int duration) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.showToast(message, duration);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        public void run() {
          if (!viewDestroyed_) {
            PDFFragment_.super.showToast(message, duration);
          }
        }

      }, 0L);
    }
  }

  /**
   * The arguments are final so the posted task can capture them. The parent then receives the same
   * item, flag, count and possibly null action on the main thread.
   */
  @Override
  public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.redirectDataModel(item, isFromConfig, removeCount, action);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        public void run() {
          if (!viewDestroyed_) {
            PDFFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
          }
        }

      }, 0L);
    }
  }

  @Override
  protected void onArticleLoaded(final Article article) {
    // An article or an error reported by a background load after the view is gone never reaches
    // the parent's handler.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.onArticleLoaded(article);
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        public void run() {
          if (!viewDestroyed_) {
            PDFFragment_.super.onArticleLoaded(article);
          }
        }

      }, 0L);
    }
  }

  @Override
  protected void onArticleError() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (!viewDestroyed_) {
        super.onArticleError();
      }
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        public void run() {
          if (!viewDestroyed_) {
            PDFFragment_.super.onArticleError();
          }
        }

      }, 0L);
    }
  }

  /**
   * Each setter writes one value into the args Bundle under the key that injectFragmentArguments_
   * reads, and returns the builder so calls can be chained.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, PDFFragment>
  {


    @Override
    public PDFFragment build() {
      PDFFragment_ fragment_ = new PDFFragment_();
      // A fresh fragment gets the Bundle as its arguments. These are read only when its onCreate
      // runs.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ sourceId(long sourceId) {
      args.putLong(SOURCE_ID_ARG, sourceId);
      return this;
    }

    public FragmentBuilder_ overrideTitle(String overrideTitle) {
      args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
      return this;
    }

    public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
      args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
      return this;
    }

    public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
      args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
      return this;
    }

    public FragmentBuilder_ analytics(String analytics) {
      args.putString(ANALYTICS_ARG, analytics);
      return this;
    }

    public FragmentBuilder_ id(String id) {
      args.putString(ID_ARG, id);
      return this;
    }

    public FragmentBuilder_ name(String name) {
      args.putString(NAME_ARG, name);
      return this;
    }

  }

}
