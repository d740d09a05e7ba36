package com.cydetec.sdk.chatui.biz.lianjiacrm.bean;

import java.util.List;

/**
 * A CRM card offering skill groups to talk to; isClickable false once one was chosen.
 */
public class CrmSkillGroupResponseBean {
    public boolean isClickable;
    public List<SkillGroup> skillgroups;

    public static class SkillGroup {
        public String skillName;
    }
}
