package com.talvetra.pelrovel.im.packethandler.cmsg.entity;

/**
 * Base of the JSON bodies that BodyParser reads into entities.
 */
public abstract class BaseEntity {
}
