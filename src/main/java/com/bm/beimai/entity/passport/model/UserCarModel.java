/*
 * Serializable user vehicle record: int ids, flags and mileage, plus string names, icon, vin, gear
 * and year fields.
 */
package com.bm.beimai.entity.passport.model;

import java.io.Serializable;

public class UserCarModel implements Serializable {

    /**
     * The carlevel code list continues on the comment line that follows, inside the same
     * declaration.
     */
    public int carmodelid, caryearid, isdefault,
            factoryid,carbrandid,
            carlevel,//1-A0车|小型车,2-A级车|紧凑型车,3-B级车|中型车,4-C级车-----,5-A0+A级车-----------
//                6-B+C级车--------,7-SUV|----,8-MPV|-----,9-跑车,10-微面,11-皮卡,12-A00级车-----,13-第二代功臣车------,14-第二代A0级--------,15-第二代A级--------
            id, mileage, userid;
    public String carmodelname, caryearname,
            factoryname,
            carallname, caricon, userpl,
            runtime, vin, usergear, usercaryear;
}
