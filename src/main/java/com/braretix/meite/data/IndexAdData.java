/*
 * Banner ad bean with an image URL and a link URL; both start as "", so the getters return ""
 * rather than null until a setter stores null.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

public final class IndexAdData implements JsonInterface {
   private String ImgUrl = "";
   private String Url = "";

   public final String getImgUrl() {
      return this.ImgUrl;
   }

   public final void setImgUrl(String imgUrl) {
      this.ImgUrl = imgUrl;
   }

   public final String getUrl() {
      return this.Url;
   }

   public final void setUrl(String url) {
      this.Url = url;
   }
}
