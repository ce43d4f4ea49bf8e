/*
 * Bundles member settings: age groups, levels, member sources and one level rule object, each held
 * in a plain field with a getter and setter. Nothing here links or validates the parts, and an
 * unset list or rule reads back as null.
 */
package cn.raldaro.lib.model.ViewModel;

import cn.raldaro.lib.model.bean.member.MemberLevelItemInfo;
import cn.raldaro.lib.model.bean.member.MemberLevelRuleInfo;
import cn.raldaro.lib.model.bean.store.StoreAgeGroupInfo;
import cn.raldaro.lib.model.bean.store.StoreMemberSourceInfo;

import java.util.List;

/**
 * 会员设置
 **/
public class MemberConfigResult {
    /**
     * These four fields share their names and types with fields in StoreConfigResult, so values
     * can be carried across one to one.
     */
    private List<StoreAgeGroupInfo> ageGroup;
    private List<MemberLevelItemInfo> level;
    private List<StoreMemberSourceInfo> source;
    private MemberLevelRuleInfo levelRule;

    public MemberLevelRuleInfo getLevelRule() {
        return levelRule;
    }

    public void setLevelRule(MemberLevelRuleInfo levelRule) {
        this.levelRule = levelRule;
    }

    public List<StoreAgeGroupInfo> getAgeGroup() {
        return ageGroup;
    }

    public List<MemberLevelItemInfo> getLevel() {
        return level;
    }

    public List<StoreMemberSourceInfo> getSource() {
        return source;
    }

    public void setAgeGroup(List<StoreAgeGroupInfo> ageGroup) {
        this.ageGroup = ageGroup;
    }

    public void setLevel(List<MemberLevelItemInfo> level) {
        this.level = level;
    }

    public void setSource(List<StoreMemberSourceInfo> source) {
        this.source = source;
    }
}
