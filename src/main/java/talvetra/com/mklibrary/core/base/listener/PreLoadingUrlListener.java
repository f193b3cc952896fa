/*
 * Two URL checks, one named for the step before override handling and one for the step before
 * loading.
 */
package talvetra.com.mklibrary.core.base.listener;

public interface PreLoadingUrlListener {

    boolean beforeShouldOverrideUrlLoading(String url);

    boolean beforeLoadUrl(String url);
}
