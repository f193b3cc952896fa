package com.talvetra.pelrovel.api.beans;

public class CharmUpdate {
}
