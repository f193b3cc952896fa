package com.talvetra.pelrovel.api.beans;

public class RoomPQuickProfile extends RoomProfile {
}
