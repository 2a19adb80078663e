/*
 * Reads a base parameter's relation describers to find how it depends on others.
 * getParamDependency keeps the describers whose related names include the related parameter's
 * name. getLastMagnitudeForRelation takes the smallest magnitude among those describers.
 * getParamDependencies gathers every related name once, in first-seen order.
 */
package com.peldevan.model.util;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;

import java.util.ArrayList;
import java.util.List;

public class RelationUtil {

  public static List<RelationDescriber> getParamDependency(AParameter<?> base, AParameter<?> related){
    List<RelationDescriber> res = new ArrayList<RelationDescriber>();
    for(RelationDescriber rd : base.getRelationDescribers()){
      if(rd.getRelatedParam().contains(related.getName())){
        res.add(rd);
      }
    }
    return res;
  }

  public static List<String> getParamDependencies(AParameter<?> base){
    List<String> res = new ArrayList<String>();
    for(RelationDescriber rd : base.getRelationDescribers()){
      for(String name: rd.getRelatedParam()){
        if(!res.contains(name)){
          res.add(name);
        }
      }
    }
    return res;
  }

  /**
   * An empty list yields false.
   */
  public static boolean isRelatioTypeMagnitudeMatch(List<RelationType> lstDes, RelationType describer){
    for(RelationType rd : lstDes){
      if(rd.getMagnitude() == describer.getMagnitude()){
        return true;
      }
    }
    return false;
  }

  public static int getLastMagnitudeForRelation(AParameter<?> base, AParameter<?> related){
    // Starts at 100, so 100 comes back when nothing links the two parameters; magnitudes 3 and 1
    // give 1.
    int minMagnitude = 100;
    for(RelationDescriber rd : getParamDependency(base, related)){
      if(minMagnitude > rd.getType().getMagnitude()){
        minMagnitude = rd.getType().getMagnitude();
      }
    }
    return minMagnitude;
  }


}
