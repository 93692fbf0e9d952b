/*
 * Member record holding a MemberInfoListData.MemberInfoBean, a name and an int position, plus four
 * static action strings for adding, updating, deleting and adding to an index.
 */
package com.braretix.meite.event;

import com.braretix.meite.data.MemberInfoListData;

/**
 * Member record with its change actions
 */


public class MemberRecord {

  public String getMemberName() {
    return memberName;
  }

  public void setMemberName(String memberName) {
    this.memberName = memberName;
  }

  public MemberRecord() {
    super();
  }


  public MemberInfoListData.MemberInfoBean memberInfo;
  private String memberName;
  public int position;

  public static String addMemberAction = "add_member";
  public static String updateMemberAction = "update_member";
  public static String deleteMemberAction = "del_member";
  public static String addMemberToIndexAction = "add_member_to_index";


  /**
   * Stores the bean as given; memberName stays null and position 0 until set.
   */
  public MemberRecord(MemberInfoListData.MemberInfoBean memberInfo) {
    super();
    this.memberInfo = memberInfo;
  }
}
