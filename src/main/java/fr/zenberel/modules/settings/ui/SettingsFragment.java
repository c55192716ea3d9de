/*
 * Builds the app's settings screen from an XML preference resource, hides entries that do not
 * apply to the current client config, language or version list, and handles taps on action
 * entries. Setup runs in two steps: onCreate loads the preferences, then afterViews calls
 * configureSettings. editorInfo and cguUrl must therefore be set through their setters before the
 * view is built, or their entries stay hidden. While resumed, the fragment listens to the default
 * shared preferences; a change of version or language is acted on and followed by a prompt that
 * relaunches the app task. Tapping the version entry four times copies build and device
 * identifiers to the clipboard and shows them in a dialog.
 */
package fr.zenberel.modules.settings.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.settings.R;
import fr.zenberel.modules.tutorial.core.TutorialManager;
import fr.zenberel.modules.tutorial.ui.TutorialActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragmentCompat
													implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Filled in by SettingsFragment_ before onCreate runs; read only when building the info
	 * dialog.
	 */
	@Bean
	SettingsManager settingsManager;

	@Bean
	PushManager pushManager;

	/**
	 * Number of taps on the version entry needed to open the info dialog.
	 */
	private static final int HIDDEN_FEATURE_COUNT = 4;

	/**
	 * Taps counted since the last dialog; it lives only in this instance, so it starts again at
	 * zero when the fragment is recreated.
	 */
	private int hiddenFeatureClickCount;

	/**
	 * Version label built in configureSettings and reused as the first line of the info dialog;
	 * null until configureSettings has run.
	 */
	private String version;

	/**
	 * Set from outside through the setters; a null or empty value hides the matching entry when
	 * the settings are configured.
	 */
	private String editorInfo, cguUrl;

	/**
	 * Left empty because the preferences are added in onCreate instead.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.settings);
	}

	@AfterViews
	protected void afterViews() {
		// Runs once the view exists, when SettingsFragment_ fires its view-changed notifier from
		// onViewCreated.
		configureSettings();
	}

	protected void configureSettings() {

		// findPreference can return null if the XML lacks the key; both configure methods check
		// for that before use.
		ListPreference languages_pref = (ListPreference) findPreference(getString(R.string.preference_language_key));
		configureLanguages(languages_pref);

		ListPreference version_pref = (ListPreference) findPreference(getString(R.string.preference_version_key));
		configureVersion(version_pref);

		// Non-mountain customers lose these five entries even when configureVersion or
		// configureLanguages left them visible.
		if (!ClientConfig.getInstance().isCustomerTypeMountain()) {

			findPreference(getString(R.string.preference_section_i18n_key)).setVisible(false);
			findPreference(getString(R.string.preference_version_key)).setVisible(false);
			findPreference(getString(R.string.preference_distance_key)).setVisible(false);
			findPreference(getString(R.string.preference_temperature_key)).setVisible(false);
			findPreference(getString(R.string.preference_help_key)).setVisible(false);
		}

		if (!StringUtils.hasLength(editorInfo)) // editor info is Optional
			findPreference(getString(R.string.preference_info_editor_key)).setVisible(false);

		if (StringUtils.isEmpty(cguUrl))
			findPreference(getString(R.string.preference_cgu_key)).setVisible(false);

		// The tutorial entry is kept only when a tutorial screen exists for the current two-letter
		// language code; the click handler checks this again.
		if (!TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value()))
			findPreference(getString(R.string.preference_tutorial_key)).setVisible(false);

		version = "1.0 (2019051415)";

		String rootUrl = ClientConfig.getInstance().rootUrl;
		rootUrl = rootUrl.replace("cms", "");
		version += "-"+rootUrl.substring(rootUrl.indexOf("http://") + 7, rootUrl.indexOf("."));

		findPreference(getString(R.string.preference_info_version_key)).setTitle(version);
	}

	/**
	 * Lists the fixed resource entries first, then one entry per available locale, whose key is
	 * its language code and whose label is that language's name in its own language.
	 */
	private void configureLanguages(ListPreference languages_pref) {
		// A missing entry is only logged; when the client config disallows a language choice the
		// entry is hidden instead.
		if (languages_pref == null) {
			Logger.warn("The language pref entry is null");
			return;
		} else if (!ClientConfig.getInstance().languageChoice) {
			languages_pref.setVisible(false);
			return;
		}
		final Resources resources = getResources();
		ArrayList<Locale> availableLocales = LanguageHelper.getAvailableLocales(resources);

		CharSequence[] keys = resources.getTextArray(R.array.preference_language_entries_keys);
		CharSequence[] labels = resources.getTextArray(R.array.preference_language_entries_labels);

		int keysLength = keys.length;
		int labelsLength = labels.length;

		// On a size mismatch the preference keeps whatever entries its XML declares.
		if (keysLength != labelsLength) {
			Logger.warn("There is not the same amount of entries for languages preference keys(%d) and labels(%d)", keysLength, labelsLength);
			return;
		}

		// Both arrays grow by the number of locales: 2 fixed entries and 3 locales give arrays of
		// 5, with the locales written to indexes 2 to 4.
		keys = Arrays.copyOf(keys, keys.length + availableLocales.size());
		labels = Arrays.copyOf(labels, labels.length + availableLocales.size());

		for (int i = 0; i < availableLocales.size(); i++ ) {
			final Locale locale = availableLocales.get(i);
			keys[keysLength + i] = locale.getLanguage();
			labels[labelsLength + i] = locale.getDisplayLanguage(locale);
		}

		languages_pref.setEntryValues(keys);
		languages_pref.setEntries(labels);
	}

	/**
	 * Shows a version picker only when the config lists more than one version; keys are the
	 * version ids as strings, labels their names, and the current config id is preselected;
	 * otherwise the entry is hidden.
	 */
	private void configureVersion(ListPreference versionPref) {
		if (versionPref == null) {
			return;
		}

		final ArrayList<Config.Version> versions = Config.getInstance().getVersions();
		if (versions != null && versions.size() > 1) {
			final CharSequence[] keys = new CharSequence[versions.size()];
			final CharSequence[] labels = new CharSequence[versions.size()];

			int i = 0;
			for (Config.Version version : versions) {
				keys[i] = String.valueOf(version.id);
				labels[i] = version.name;
				i++;
			}

			versionPref.setEntryValues(keys);
			versionPref.setEntries(labels);
			versionPref.setDefaultValue(String.valueOf(Config.getInstance().getId()));
			// This runs from onViewCreated, before onResume registers the change listener, so
			// storing the current id here does not raise the restart prompt.
			versionPref.setValue(String.valueOf(Config.getInstance().getId()));
		} else {
			versionPref.setVisible(false);
		}
	}

	/**
	 * Returns true only for taps handled here; taps on the version entry below the threshold
	 * return false, like unknown keys.
	 */
	@Override
	public boolean onPreferenceTreeClick(Preference preference) {

		final String key = preference.getKey();
		if (key == null) {
			return false;
		}

		if (key.equals(getString(R.string.preference_help_key))) {
			HelpActivity_.intent(this).start();
		} else if (key.equals(getString(R.string.preference_tutorial_key))) {
			if(TutorialManager.hasScreenForLanguage(LanguageHelper.getLanguageISO2Value())) {
				Intent tutorialIntent = new Intent(getContext(), TutorialActivity.class);
				IntentUtils.safelyStartActivity(getContext(), tutorialIntent);
			}
		} else if (key.equals(getString(R.string.preference_contact_key))) {
			// The address is looked up by resource name in the host app's package at runtime, so
			// the app must define a string with this name.
			String contact_mail = getString(getResources().getIdentifier("contact_mail", "string", getActivity().getPackageName()));
			IntentUtils.launchMail(getActivity(), contact_mail, null);
		} else if (key.equals(getString(R.string.preference_rate_app_key))) {
			// The store page opens only after the user confirms the dialog.
			DialogUtils.confirmDialog(getActivity(), R.string.preference_rate_app_label, R.string.lp_settings_rate_app_warning, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.launchPlayStore(getActivity(), getActivity().getPackageName());
				}
			}).show();
		} else if (key.equals(getString(R.string.preference_issue_key))) {
			String contact_mail = getString(getResources().getIdentifier("contact_support_mail", "string", getActivity().getPackageName()));
			IntentUtils.launchMail(getActivity(), contact_mail, null);
		} else if (key.equals(getString(R.string.preference_cgu_key))) {
			startActivity(WebViewActivity_.intent(this).url(cguUrl).get());
		} else if (key.equals(getString(R.string.preference_info_editor_key))) {
			Logger.debug("start activity " + editorInfo);
			WebViewActivity_.intent(this).url(editorInfo).start();
		} else if (key.equals(getString(R.string.preference_info_version_key))) {
			// Taps 1 to 3 only count and return false; the fourth resets the count to 0 and opens
			// the dialog, so taps 5 to 8 open it again.
			hiddenFeatureClickCount++;
			if (hiddenFeatureClickCount >= HIDDEN_FEATURE_COUNT) {

				hiddenFeatureClickCount = 0;
				displayDevInfoDialog();
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	private void displayDevInfoDialog() {

		// One line each for the version label, push registration id, user id and the first line of
		// the bundled git.log asset.
		String ids = version +
						"\nPush Id : " + pushManager.getRegistrationId() +
						"\nUid : " + settingsManager.getUid() +
						"\nGit : " + getGitCommitHash();

		// The same text is copied to the clipboard before the dialog is shown, when a clipboard
		// service exists.
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if(clipboard != null) {
			ClipData clip = ClipData.newPlainText("ids", ids);
			clipboard.setPrimaryClip(clip);
		}

		DialogUtils.simpleDialog(getActivity(), "Info", ids);
	}

	@NonNull
	private String getGitCommitHash() {

		// Returns an empty string when the asset cannot be opened or read, or has no lines.
		BufferedReader reader = null;
		String hash = "";
		try {
			reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("git.log"), "UTF-8"));

			// only the first line holds the hash
			String h = reader.readLine();
			if (h != null) {
				hash = h;
			}
		} catch (IOException e) {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					// ignored
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return hash;
	}

	/**
	 * Registers a callback to be invoked when a change happens to a preference.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so only changes made while the screen is in the
		// foreground are handled.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Unregisters the listener set in onResume().
	 */
	@Override
	public void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(getString(R.string.preference_version_key))) {
			// The stored id is parsed, falling back to the current config id, and passed to the
			// config loader as a forced app id before the restart prompt.
			ConfigLoaderManager.temporaryForceAppId(Integer.parseInt(sharedPreferences.getString(key, String.valueOf(Config.getInstance().getId()))));
			showRestartDialog();

		} else if (key.equals(getString(R.string.preference_language_key))) {

			// clear cache
			CacheManager_.getInstance_(getContext()).clear();
			// Both branches end in the same restart prompt; the language branch clears the cache
			// first.
			showRestartDialog();
		}
	}

	/**
	 * The only button restarts the app; if the dialog is dismissed another way, the new value
	 * stays stored but no restart happens.
	 */
	private void showRestartDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.season_restart);
		builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				restart();
			}
		});
		builder.show();
	}

	/**
	 * Relaunches the app's launch activity in a fresh task, clearing the current one; does nothing
	 * if the fragment is detached or the package has no launch intent.
	 */
	private void restart() {
		FragmentActivity activity = getActivity();
		if(activity != null) {
			Context baseContext = activity.getBaseContext();
			Intent i = baseContext.getPackageManager()
					.getLaunchIntentForPackage(baseContext.getPackageName());
			if(i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}

	/**
	 * Must be called before the view is created, as configureSettings reads it to decide
	 * visibility.
	 */
	public void setEditorInfo(String editorInfo) {
		this.editorInfo = editorInfo;
	}

	/**
	 * Same timing rule as setEditorInfo: a value set after configureSettings leaves the entry
	 * hidden.
	 */
	public void setCguUrl(String cguUrl) {
		this.cguUrl = cguUrl;
	}
}
