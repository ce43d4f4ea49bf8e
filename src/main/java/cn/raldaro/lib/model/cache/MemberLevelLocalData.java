/*
 * Caches member levels and the level upgrade rule in the local LitePal database. Each add method
 * replaces its whole table with the new rows, and the read methods return whatever the last add
 * stored.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.member.MemberLevelItemInfo;
import cn.raldaro.lib.model.bean.member.MemberLevelRuleInfo;

import java.util.List;

import org.litepal.LitePal;

public class MemberLevelLocalData {

    //查找会员等级表用户记录数
    public static int geMemberLevelRecordNum(long storeId){
        return LitePal.where("storeId=?",String.valueOf(storeId)).count(MemberLevelItemInfo.class);
    }

    public static void addMemberLevel(List<MemberLevelItemInfo> list){
        // A null or empty list leaves the cached levels untouched; otherwise the rows of every
        // store are deleted before the new rows are saved.
        if(list!=null && list.size()>0){
            LitePal.deleteAll(MemberLevelItemInfo.class);
            for(MemberLevelItemInfo item :list){
                item.save();
            }
        }

    }

    //获得会员等级列表
    public static List<MemberLevelItemInfo> getLevelList(){
        return LitePal.findAll(MemberLevelItemInfo.class);
    }

    public static void addMemberLevelRule(MemberLevelRuleInfo ruleInfo){
        if(ruleInfo!=null){
            // Deleting first keeps at most one rule row, which is why getLevelRule and
            // getLevelType read element 0.
            LitePal.deleteAll(MemberLevelRuleInfo.class);
            ruleInfo.save();

        }

    }
    //获得会员升级规则对象
    public static MemberLevelRuleInfo getLevelRule(){
        List<MemberLevelRuleInfo> ruleInfoList =LitePal.findAll(MemberLevelRuleInfo.class);
        if(ruleInfoList!=null && ruleInfoList.size()>0){
            return ruleInfoList.get(0);
        }
        return null;
    }

    /**
     * Returns the levelType of the stored rule, or 0 when no rule is cached.
     */
    public static int getLevelType(){
        List<MemberLevelRuleInfo> ruleInfoList =LitePal.findAll(MemberLevelRuleInfo.class);
        if(ruleInfoList!=null && ruleInfoList.size()>0){
            return ruleInfoList.get(0).getLevelType();
        }
        return 0;
    }


    //获得会员等级规则列表
    public static List<MemberLevelRuleInfo> getLevelRuleList(){
        return LitePal.findAll(MemberLevelRuleInfo.class);
    }


}
