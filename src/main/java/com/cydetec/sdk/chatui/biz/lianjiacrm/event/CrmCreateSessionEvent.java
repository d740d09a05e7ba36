package com.cydetec.sdk.chatui.biz.lianjiacrm.event;

import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmSkillGroupResponseBean;

/**
 * A skill group was chosen on a CRM card.
 */
public class CrmCreateSessionEvent {
    public final CrmSkillGroupResponseBean.SkillGroup skillGroup;

    public CrmCreateSessionEvent(CrmSkillGroupResponseBean.SkillGroup skillGroup) {
        this.skillGroup = skillGroup;
    }
}
