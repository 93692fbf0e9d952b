/*
 * Holds a set of temporary access credentials together with endpoint, region and bucket fields,
 * with one getter and one setter per field. Expiration is the only private field and the only int.
 * All the other fields are public strings, so they can be read or assigned directly as well as
 * through the accessors.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

public final class AliyunTokenData implements JsonInterface {
   /**
    * A direct assignment and the matching setter change the same field, so either way the getters
    * return the latest value.
    */
   public String AccessKeyId;
   public String AccessKeySecret;
   private int Expiration;
   public String SecurityToken;
   public String EndPoint;
   public String RegionId;
   public String Bucket;

   public final String getAccessKeyId() {
      return this.AccessKeyId;
   }

   public final void setAccessKeyId(String accessKeyId) {
      this.AccessKeyId = accessKeyId;
   }

   public final String getAccessKeySecret() {
      return this.AccessKeySecret;
   }

   public final void setAccessKeySecret(String accessKeySecret) {
      this.AccessKeySecret = accessKeySecret;
   }

   /**
    * Returns the raw int as stored; nothing here converts or checks it.
    */
   public final int getExpiration() {
      return this.Expiration;
   }

   public final void setExpiration(int expiration) {
      this.Expiration = expiration;
   }

   public final String getSecurityToken() {
      return this.SecurityToken;
   }

   public final void setSecurityToken(String securityToken) {
      this.SecurityToken = securityToken;
   }

   public final String getEndPoint() {
      return this.EndPoint;
   }

   public final void setEndPoint(String endPoint) {
      this.EndPoint = endPoint;
   }

   public final String getRegionId() {
      return this.RegionId;
   }

   public final void setRegionId(String regionId) {
      this.RegionId = regionId;
   }

   public final String getBucket() {
      return this.Bucket;
   }

   public final void setBucket(String bucket) {
      this.Bucket = bucket;
   }
}
