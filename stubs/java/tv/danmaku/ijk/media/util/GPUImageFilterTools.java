// Stand-in for ijkplayer's GPUImageFilterTools (tv.danmaku.ijk, not served by any registry): makes
// the colour filter of a beauty setting. NORMAL passes the picture through; LOOKUP_SHU would colour
// it through a lookup image, which this stand-in does not apply, so it passes it through too.
package tv.danmaku.ijk.media.util;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public final class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, LOOKUP_SHU
    }

    private GPUImageFilterTools() {
    }

    public static BasicFilter createFilterForType(Context context, FilterType type, int lookupResId) {
        return new NormalFilter();
    }
}
