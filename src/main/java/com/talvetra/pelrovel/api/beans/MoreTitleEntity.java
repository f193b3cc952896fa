/*
 * Holds one page of titles: Gson fills nextIndex from "next_index" and lists by its own name.
 */
package com.talvetra.pelrovel.api.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreTitleEntity {
    @SerializedName("next_index")
    public String nextIndex;
    public List<String> lists;
}
