package com.talvetra.pelrovel.sopiple.business.params;

/**
 * Base of every request's params; Gson writes a subclass's fields as the params JSON.
 */
public abstract class BaseParams {
}
