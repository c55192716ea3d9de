/*
 * Subclass that wires SettingsFragment into the annotations framework: it supplies the two manager
 * beans, keeps the content view for lookups and triggers afterViews once the view exists. onCreate
 * installs this instance's notifier while init_ registers the fragment as its listener, then
 * restores the previous notifier. onViewCreated fires that notifier, which calls onViewChanged and
 * thus afterViews. FragmentBuilder_ creates instances with the builder's arguments attached.
 */
package fr.zenberel.modules.settings.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are assigned before super.onCreate so they are in place for any later lifecycle
        // step.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null instead of
        // failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps the destroyed view hierarchy from being held by the
        // fragment.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        settingsManager = SettingsManager_.getInstance_(getActivity());
        pushManager = PushManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Sole path into afterViews, reached through the notifier fired in onViewCreated.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            // args holds whatever was set on the builder before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
