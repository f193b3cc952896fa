/*
 * Gives subclasses toJson, which serializes the runtime object's fields with a new Gson.
 */
package com.talvetra.pelrovel.livesdk.facade.business;

import com.google.gson.Gson;

public class JsonSerializeClass {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
