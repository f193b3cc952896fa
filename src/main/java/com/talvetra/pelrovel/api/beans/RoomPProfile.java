package com.talvetra.pelrovel.api.beans;

public class RoomPProfile extends RoomProfile {
}
