package com.talvetra.pelrovel.connect.bean;

public class ContributionInfoEntity {
}
