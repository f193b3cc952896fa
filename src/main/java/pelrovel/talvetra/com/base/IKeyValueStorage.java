/*
 * Joins SharedPreferences reading and editing into one openable type.
 */
package pelrovel.talvetra.com.base;

import android.content.SharedPreferences;

public interface IKeyValueStorage extends SharedPreferences, SharedPreferences.Editor {
    IKeyValueStorage open();
}
