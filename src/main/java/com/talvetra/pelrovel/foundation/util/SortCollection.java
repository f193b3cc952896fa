/*
 * Orders StarsEntity objects by their thumbs count, highest first. compare casts both arguments,
 * so any other type throws ClassCastException.
 */
package com.talvetra.pelrovel.foundation.util;

import com.talvetra.pelrovel.api.beans.RoomProfile;

import java.util.Comparator;

public class SortCollection implements Comparator<Object> {
    @Override
    public int compare(Object collection1, Object collection2) {
        return compareByThumbs((RoomProfile.DataEntity.StarsEntity) collection1, (RoomProfile.DataEntity.StarsEntity) collection2);
    }


    public int compareByThumbs(RoomProfile.DataEntity.StarsEntity collection1, RoomProfile.DataEntity.StarsEntity collection2) {
        // If either side is null, the result is 0. Otherwise thumbs 10 against 4 gives -1, which
        // puts the entity with 10 first.
        if (null != collection1 && null != collection2) {
            if (collection1.getThumbs() > collection2.getThumbs()) {
                return -1;

            } else if (collection1.getThumbs() < collection2.getThumbs()) {
                return 1;
            }
            return 0;
        }
        return 0;
    }
}
