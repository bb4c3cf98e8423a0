/*
 * Stores and reads relationship records through a RelationshipDao that it fetches from Config's
 * database helper the first time any method needs it. Every method first makes sure the DAO field
 * is set and then passes its work to a single DAO call. The only logic of its own is in
 * addRelationship, which looks the record up first and then chooses between update and insert.
 */
package so.contacts.hub.businessbean.impl;

import java.util.List;

import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.database.RelationshipDao;

/**
 * 人脉关系网络，数据库操作类
 */
public class RelationshipDBImpl extends RelationshipBean {

    /**
     * Null until the first method call, then reused for the life of this object; nothing here
     * resets it.
     */
    RelationshipDao relationshipDB;

    /**
     * 向数据库中添加一条关系网络，已存在则更新
     */
    public void addRelationship(RelationshipBean pRelationshipInfo) {
        if (relationshipDB == null) {
            relationshipDB = Config.getDatabaseHelper().getRelationshipDao();
        }

        // findByKey decides the branch: when it returns a match, the record is updated in place,
        // otherwise a new row is inserted, so calling this twice with the same key gives one row.
        RelationshipBean _temp = relationshipDB.findByKey(pRelationshipInfo);

        if (_temp != null) {
            relationshipDB.update(pRelationshipInfo);
        } else {
            relationshipDB.insert(pRelationshipInfo);
        }

    }

    /**
     * 获取差异关系网络
     */
    public List<RelationshipBean> findDiffRelationship() {
        if (relationshipDB == null) {
            relationshipDB = Config.getDatabaseHelper().getRelationshipDao();
        }

        return relationshipDB.findAllWithStatusNot();
    }
    
    
    /**
     * 按号码摘要获取差异关系网络
     */
    public List<RelationshipBean> findDiffRelationshipByMobileSummaries(List<String> pSummaryNumbers) {
        if (relationshipDB == null) {
            relationshipDB = Config.getDatabaseHelper().getRelationshipDao();
        }

        return relationshipDB.findByMobileSummariesExcludingStatus(pSummaryNumbers);
    }

    
    /**
     * 获取所有关系网络
     */
    @Override
    public List<RelationshipBean> getAllRelationshipFromDB() {
        if (relationshipDB == null) {
            relationshipDB = Config.getDatabaseHelper().getRelationshipDao();
        }

        return relationshipDB.findAll();
    }

    /**
     * 保存关系网络到数据库
     */
    @Override
    public void saveNetRelationshipToDB(List<RelationshipBean> pRelationshipInfos) {
        if (relationshipDB == null) {
            relationshipDB = Config.getDatabaseHelper().getRelationshipDao();
        }

        // The whole list goes to the DAO's replaceAll in one call; whatever replacement it does
        // happens there, not here.
        relationshipDB.replaceAll(pRelationshipInfos);
    }

    /**
     * 更新网络
     */
    public void updateRelationship(RelationshipBean pRelationshipInfo) {
        if (relationshipDB == null) {
            relationshipDB = Config.getDatabaseHelper().getRelationshipDao();
        }

        // Goes straight to update with no existence check, unlike addRelationship, so a record
        // with no stored match is not inserted here.
        relationshipDB.update(pRelationshipInfo);
    }
    
    public List<RelationshipBean> findRelationshipByMobileSummaries(List<String> pSummaryNumbers){
        if (relationshipDB == null) {
            relationshipDB = Config.getDatabaseHelper().getRelationshipDao();
        }

        return relationshipDB.findByMobileSummaries(pSummaryNumbers);

    }
    
}
