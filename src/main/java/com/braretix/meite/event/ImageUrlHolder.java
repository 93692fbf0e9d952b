/*
 * Immutable wrapper for one image URL string, stored as passed to the constructor.
 */
package com.braretix.meite.event;

/**
 * Image URL holder
 */


public final class ImageUrlHolder {

  public ImageUrlHolder(String imgurl) {
    super();
    this.imageUrl = imgurl;
  }


  private String imageUrl;

  public final String getImageUrl() {
    return imageUrl;
  }
}
