package com.talvetra.pelrovel.data.molivedao.entity;

import java.io.Serializable;

/**
 * Base of the rows that the molive DAOs read and write through PelrovelProvider.
 */
public abstract class BaseEntity implements Serializable {
}
