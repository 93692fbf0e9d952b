package com.braretix.meite.event;

/**
 * Placeholder model
 */


public class PlaceholderModel {
}
