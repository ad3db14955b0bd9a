/*
 * Team member whose public fields headImg and nickName are set directly, with no getters.
 */
package com.ObteRa.obtera.bean;

/**
 * 我的团队:下级分销成员
 */
public class MyTeamBean extends BaseVO {

    public String headImg;
    public String nickName;
}
