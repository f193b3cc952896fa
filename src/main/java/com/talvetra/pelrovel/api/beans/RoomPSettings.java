package com.talvetra.pelrovel.api.beans;

public class RoomPSettings extends RoomSettings {
}
