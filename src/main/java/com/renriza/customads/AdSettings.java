package com.renriza.customads;

/**
 * Settings an AdManager is built with; CustomAds holds one and nothing sets it yet.
 */
public class AdSettings {
}
